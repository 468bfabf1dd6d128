/*
 * Checks the machine form in both modes: add, opened from the machine list, and edit, opened from
 * a machine's detail. The form loads workshops and their production lines into two spinners, and
 * choosing a workshop refills the line spinner. Saving checks coding, then name, then workshop
 * line, showing a toast for the first one missing. It then posts the add or edit body, closes on
 * success, and stays open with the server's message on refusal. A successful add also posts one
 * event-bus event.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.machine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.utils.eventbus.EventBusUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.MdlEventBus;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** C9: a new machine from the machine list's add button, and an edit from the machine detail. */
public class AddModifyMachineActivityTest extends AppTestBase {

    private static final String WORKSHOPS = "user/app/AppWorkshopController/getAllWorkshopByTid";
    private static final String ADD = "productionbase/app/EquipmentManagementController/addAppEquipment";
    private static final String EDIT = "productionbase/app/EquipmentManagementController/editAppEquipment";

    /**
     * Event types received on the bus while this test object is registered.
     */
    private final List<Integer> events = new ArrayList<>();

    @Subscribe
    public void onEvent(MdlEventBus event) {
        events.add(event.eventType);
    }

    /**
     * Two workshops: 三车间 (id 3) with C线 (id 2), and 一车间 (id 4) with B线 (id 5) and A线 (id 6). So
     * position 1 picks 一车间 and, after it, A线.
     */
    private void workshops() {
        server.answer(WORKSHOPS, list(map("id", 3, "workshopName", "三车间", "productionLines",
                list(map("id", 2, "productionLineName", "C线"))),
                map("id", 4, "workshopName", "一车间", "productionLines",
                        list(map("id", 5, "productionLineName", "B线"), map("id", 6, "productionLineName", "A线")))));
    }

    private static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    @Test
    public void addsAMachineFromTheList() {
        MachineManagerFragmentTest.haveRole(1);
        workshops();
        server.answer(ADD, null);
        // An empty machine list is enough, since only its add button is used.
        server.answerPage(MachineManagerFragmentTest.LIST, list(), 0);
        Fragment list = openConsolePage(8, "设备管理");
        list.getView().findViewById(R.id.tvAddMachine).performClick();
        Activity page = launchNext("the machine form");
        assertEquals("新增设备", ((TextView) page.findViewById(R.id.toolbarTitle)).getText().toString());
        Spinner workshop = page.findViewById(R.id.spWorkshop);
        // Workshops load asynchronously; the spinner count shows they have arrived.
        idleUntil("the workshops", () -> workshop.getCount() == 2);

        page.findViewById(R.id.btnSave).performClick();
        // Coding is checked before name, so the first save with both empty shows the coding toast.
        assertEquals("设备编号不能为空", ShadowToast.getTextOfLatestToast());
        type(page, R.id.etCoding, "CNC-7");
        tapAgain(page.findViewById(R.id.btnSave));
        assertEquals("设备名称不能为空", ShadowToast.getTextOfLatestToast());
        type(page, R.id.etMachineToolName, "铣床");
        type(page, R.id.edNumber, "SN-7");
        workshop.setSelection(1);
        // Selecting 一车间 refills the line spinner with its two lines.
        idleUntil("the lines of 一车间", () -> ((Spinner) page.findViewById(R.id.spLine)).getCount() == 2);
        ((Spinner) page.findViewById(R.id.spLine)).setSelection(1);
        // btnDisable marks the new machine unused, which is sent as isUsed 0.
        tapAgain(page.findViewById(R.id.btnDisable));
        // Registering only now means the expected event can only come from this save.
        EventBusUtils.register(this);
        tapAgain(page.findViewById(R.id.btnSave));

        idleUntil("the add", () -> server.last(ADD) != null);
        JsonObject body = server.last(ADD).json();
        assertEquals("CNC-7", body.get("coding").getAsString());
        assertEquals("铣床", body.get("machineToolName").getAsString());
        assertEquals(4, body.get("wid").getAsInt());
        assertEquals(6, body.get("pid").getAsInt());
        assertEquals("SN-7", body.get("serialNumber").getAsString());
        assertEquals(0, body.get("isUsed").getAsInt());
        assertEquals(1, body.get("lockingEfficiency").getAsInt());
        // A new machine carries no id, which separates an add from an edit.
        assertTrue(!body.has("id"));
        idleUntil("the form to close", page::isFinishing);
        // Exactly one event, of type 45058, followed the successful add.
        assertEquals(list(45058), new ArrayList<Object>(events));
        EventBusUtils.unregister(this);
    }

    /**
     * The edit form fills from the detail and must send back fields it does not show as editable,
     * such as mesType and the repairer list.
     */
    @Test
    public void editsTheMachineOfTheDetailKeepingWhatItHad() {
        logIn();
        workshops();
        server.answer(MachineManagerDetailActivityTest.DETAIL, MachineManagerDetailActivityTest.info());
        server.answer(EDIT, null);
        Activity detail = MachineManagerDetailActivityTest.open(true);
        detail.findViewById(R.id.btnModify).performClick();
        Activity page = launchNext("the machine form");

        assertEquals("编辑设备", ((TextView) page.findViewById(R.id.toolbarTitle)).getText().toString());
        assertEquals("SN-2", ((EditText) page.findViewById(R.id.edNumber)).getText().toString());
        assertEquals("SIM-2", ((EditText) page.findViewById(R.id.tvSIM)).getText().toString());
        assertTrue(page.findViewById(R.id.swLock).isShown());
        // Line position 1 is A线 (id 6), the machine's line, selected once the workshops arrive.
        idleUntil("the machine's workshop and line", () -> ((Spinner) page.findViewById(R.id.spLine)).getSelectedItemPosition() == 1);
        type(page, R.id.etMachineToolName, "车床二号");
        page.findViewById(R.id.btnSave).performClick();

        idleUntil("the edit", () -> server.last(EDIT) != null);
        JsonObject body = server.last(EDIT).json();
        // The id is sent as a string.
        assertEquals("2", body.get("id").getAsString());
        assertEquals("车床二号", body.get("machineToolName").getAsString());
        assertEquals("SN-2", body.get("serialNumber").getAsString());
        assertEquals(4, body.get("wid").getAsInt());
        assertEquals(6, body.get("pid").getAsInt());
        assertEquals(0, body.get("lockingEfficiency").getAsInt());
        assertEquals(1, body.get("mesType").getAsInt());
        assertEquals("[3]", body.get("repairerList").toString());
        idleUntil("the form to close", page::isFinishing);
        // An edit must never go to the add endpoint.
        assertNull(server.last(ADD));
    }

    @Test
    public void aRefusedEditShowsWhyAndKeepsTheForm() {
        logIn();
        workshops();
        server.answer(MachineManagerDetailActivityTest.DETAIL, MachineManagerDetailActivityTest.info());
        // Error code 1001 with a message makes the save a refusal.
        server.answer(EDIT, 1001, "设备编号重复", null);
        Activity detail = MachineManagerDetailActivityTest.open(true);
        detail.findViewById(R.id.btnModify).performClick();
        Activity page = launchNext("the machine form");
        idleUntil("the workshops", () -> ((Spinner) page.findViewById(R.id.spWorkshop)).getCount() == 2);
        page.findViewById(R.id.btnSave).performClick();
        idleUntil("the refusal", () -> "设备编号重复".equals(ShadowToast.getTextOfLatestToast()));
        // The form stays open so the input can be corrected.
        assertTrue(!page.isFinishing());
    }

    /**
     * 三车间 has no productionLines, so it is listed but leaves the line spinner empty; saving then
     * shows a toast instead of posting.
     */
    @Test
    public void aWorkshopWithoutLinesIsShownButNoMachineIsSavedInIt() {
        MachineManagerFragmentTest.haveRole(1);
        server.answer(WORKSHOPS, list(map("id", 3, "workshopName", "三车间"),
                map("id", 4, "workshopName", "一车间", "productionLines", list(map("id", 5, "productionLineName", "B线")))));
        server.answerPage(MachineManagerFragmentTest.LIST, list(), 0);
        // a device tells the spinner's listener only of a changed selection; Robolectric by default of every one
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            openConsolePage(8, "设备管理").getView().findViewById(R.id.tvAddMachine).performClick();
            Activity page = launchNext("the machine form");
            idleUntil("the workshops", () -> ((Spinner) page.findViewById(R.id.spWorkshop)).getCount() == 2);
            type(page, R.id.etCoding, "CNC-7");
            type(page, R.id.etMachineToolName, "铣床");
            page.findViewById(R.id.btnSave).performClick();
            // With the first workshop selected and no line, the line check fails after coding and
            // name pass.
            assertEquals("车间产线不能为空", ShadowToast.getTextOfLatestToast());
            assertNull(server.last(ADD));
        } finally {
            // Cleared even on failure, so later tests get Robolectric's default spinner behaviour
            // again.
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }
}
