/*
 * Drives the man-machine page under Robolectric against stubbed server replies. Each test opens it
 * for one machine, A-01 with id 9, whose only class (id 5, 夜班) has a machinist list and a pool of
 * optional machinists. The test then edits the machinist rows and checks the toasts, the leave
 * dialog, or the JSON posted to the batch save. That body splits edits into inserts, deletes and
 * updates arrays, and the tests pin which edit lands in which array. Rows are looked up by a view
 * tag equal to the person's uid as a Long, so 31L matches and 31 does not.
 */
package com.jalrofen.onnled.jcmes.ui.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.widgets.dialog.ConfirmDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** G8: who works which machine in each class, with default person and proficiency, saved as changes. */
public class ManagerManMachineActivityTest extends AppTestBase {

    /**
     * Path of the classes query; its last request body must carry the wid, lineId and
     * machineToolId taken from the stubbed workshop tree.
     */
    static final String RELATIONS = "productionbase/web/manMachineRelation/selectManMachineRelation";
    /**
     * Path of the batch save; tests read the posted body back through server.last.
     */
    static final String SAVE = "productionbase/web/manMachineRelation/updateBatch";

    /** The page as the team tab's "人机管理" opens it, with the machinist row of the night class. */
    private ManagerManMachineActivity open() {
        // One machinist, 王五 (uid 31), flagged trueDefault at proficiency 100; the pool adds 赵六
        // (uid 32), the one pooled person not already on the machine.
        return open(Collections.singletonList(map("uid", 31, "name", "王五", "trueDefault", true, "proficiencyCoefficient", 100)),
                Arrays.asList(map("uid", 31, "name", "王五"), map("uid", 32, "name", "赵六")));
    }

    /**
     * Logs in and stubs a tree of one workshop, line and machine (wid 3, lineId 4, id 9) plus a
     * single class whose machinist lists come from the arguments. Both stubs are set before the
     * activity is built so they are in place for its first requests; it then waits until 王五 shows.
     */
    private ManagerManMachineActivity open(Object machinist, Object optionalMachinist) {
        logIn();
        server.answer("user/common/statistics/listWorkshopInfo", Collections.singletonList(map("wid", 3,
                "workshopName", "一车间", "productionLines", Collections.singletonList(map("lineId", 4,
                        "lineName", "一号线", "machineTools", Collections.singletonList(map("id", 9, "coding", "A-01")))))));
        server.answer(RELATIONS, Collections.singletonList(map("id", 5, "clazzName", "夜班",
                "machinist", machinist, "optionalMachinist", optionalMachinist,
                "inspectorFirst", new ArrayList<>(), "inspectorPatrol", new ArrayList<>(), "inspectorLast", new ArrayList<>())));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManagerManMachineActivity.class);
        ManagerManMachineActivity page = Robolectric.buildActivity(ManagerManMachineActivity.class, intent).setup().get();
        idleUntil("the machine's classes", () -> visibleTexts(page).contains("王五"));
        return page;
    }

    /**
     * The first child of layoutItemClazz holds the class's machinist rows, so lookups by uid tag
     * assume the machinist block stays at index 0.
     */
    private static ViewGroup machinists(ManagerManMachineActivity page) {
        return (ViewGroup) ((ViewGroup) page.findViewById(R.id.layoutItemClazz)).getChildAt(0);
    }

    @Test
    public void addsAMachinistChangesProficiencyAndSavesTheChanges() {
        ManagerManMachineActivity page = open();
        // Stub a successful save (code 1000 with the toast text 保存成功) before clicking, so the
        // toast wait below can succeed.
        server.answer(SAVE, 1000, "保存成功", null);

        // The classes query must carry the ids of the tree's only workshop, line and machine: 3, 4
        // and 9.
        JsonObject query = server.last(RELATIONS).json();
        assertEquals(3, query.get("wid").getAsInt());
        assertEquals(4, query.get("lineId").getAsInt());
        assertEquals(9, query.get("machineToolId").getAsInt());
        assertTrue(visibleTexts(page).containsAll(Arrays.asList("设备名称:A-01", "机械师", "王五", "100")));

        // Adding a row brings in 赵六, tagged 32L, so typing 85 into that row sets his proficiency.
        machinists(page).findViewById(R.id.btnItemAdd).performClick();
        assertTrue(visibleTexts(page).contains("赵六"));
        ((EditText) machinists(page).findViewWithTag(32L).findViewById(R.id.editItemOperator)).setText("85");
        page.findViewById(R.id.btnSave).performClick();
        idleUntil("the save", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        // 王五 is untouched, so deletes and updates stay empty; inserts holds one entry: uid 32,
        // machineToolId 9, the class id 5 as cid, and proficiency 85.
        JsonObject body = server.last(SAVE).json();
        JsonArray inserts = body.getAsJsonArray("inserts");
        assertEquals(1, inserts.size());
        assertEquals(32, inserts.get(0).getAsJsonObject().get("uid").getAsInt());
        assertEquals(9, inserts.get(0).getAsJsonObject().get("machineToolId").getAsInt());
        assertEquals(5, inserts.get(0).getAsJsonObject().get("cid").getAsInt());
        assertEquals(85, inserts.get(0).getAsJsonObject().get("proficiencyCoefficient").getAsInt());
        assertEquals(0, body.getAsJsonArray("deletes").size());
        assertEquals(0, body.getAsJsonArray("updates").size());
    }

    /** 王五 (the default) and 赵六 work the machine; 钱七 could. */
    private ManagerManMachineActivity openWithTwoMachinists() {
        // 赵六 has no trueDefault flag, so unlike 王五 he may be removed; 钱七 (uid 33) is the only
        // pooled person free for a swap.
        ManagerManMachineActivity page = open(Arrays.asList(map("uid", 31, "name", "王五", "trueDefault", true, "proficiencyCoefficient", 100),
                map("uid", 32, "name", "赵六", "proficiencyCoefficient", 100)),
                Arrays.asList(map("uid", 31, "name", "王五"), map("uid", 32, "name", "赵六"), map("uid", 33, "name", "钱七")));
        server.answer(SAVE, 1000, "保存成功", null);
        return page;
    }

    /**
     * Clicks save, waits for the success toast and returns the posted body; SAVE must already be
     * stubbed, as openWithTwoMachinists does, or the toast wait cannot succeed.
     */
    private JsonObject save(ManagerManMachineActivity page) {
        page.findViewById(R.id.btnSave).performClick();
        idleUntil("the save", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        return server.last(SAVE).json();
    }

    @Test
    public void aMachinistEditedThenRemovedIsOnlyDeleted() {
        ManagerManMachineActivity page = openWithTwoMachinists();
        // 赵六 is edited to 90 and then removed; the save must list him only under deletes, with no
        // update carrying the discarded edit.
        View zhao = machinists(page).findViewWithTag(32L);
        ((EditText) zhao.findViewById(R.id.editItemOperator)).setText("90");
        zhao.findViewById(R.id.btnItemOperatorRemove).performClick();

        JsonObject body = save(page);
        assertEquals(1, body.getAsJsonArray("deletes").size());
        assertEquals(32, body.getAsJsonArray("deletes").get(0).getAsJsonObject().get("uid").getAsInt());
        assertEquals(0, body.getAsJsonArray("updates").size());
    }

    @Test
    public void aSwappedMachinistIsDeletedAndTheNewOneKeepsTheTypedProficiency() {
        ManagerManMachineActivity page = openWithTwoMachinists();
        // Tapping the name opens the person picker; item 0 is expected to be 钱七, since the row is
        // then found under tag 33L.
        machinists(page).findViewWithTag(32L).findViewById(R.id.tvItemOperatorName).performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
        ((EditText) machinists(page).findViewWithTag(33L).findViewById(R.id.editItemOperator)).setText("90");

        // A swap goes out as a delete of uid 32 plus an insert of uid 33 with the proficiency
        // typed after the swap, 90, and never as an update.
        JsonObject body = save(page);
        assertEquals(1, body.getAsJsonArray("deletes").size());
        assertEquals(32, body.getAsJsonArray("deletes").get(0).getAsJsonObject().get("uid").getAsInt());
        assertEquals(1, body.getAsJsonArray("inserts").size());
        assertEquals(33, body.getAsJsonArray("inserts").get(0).getAsJsonObject().get("uid").getAsInt());
        assertEquals(90, body.getAsJsonArray("inserts").get(0).getAsJsonObject().get("proficiencyCoefficient").getAsInt());
        assertEquals(0, body.getAsJsonArray("updates").size());
    }

    @Test
    public void theDefaultAndTheLastPersonStayAndUnsavedChangesAskBeforeLeaving() {
        ManagerManMachineActivity page = open();

        // 王五 is the default, so removing him toasts 不能删除默认; after his select button is tapped, a
        // second remove is refused with 至少需要一位 because he is the class's only machinist.
        View wang = machinists(page).findViewWithTag(31L);
        wang.findViewById(R.id.btnItemOperatorRemove).performClick();
        assertEquals("不能删除默认", ShadowToast.getTextOfLatestToast());
        tapAgain(wang.findViewById(R.id.btnItemOperatorSelect));
        tapAgain(wang.findViewById(R.id.btnItemOperatorRemove));
        assertEquals("至少需要一位", ShadowToast.getTextOfLatestToast());

        // Leaving through toolbarLeft raises a ConfirmDialog; its cancel button finishes the page,
        // and no SAVE request has been recorded.
        page.findViewById(R.id.toolbarLeft).performClick();
        ConfirmDialog prompt = shownDialog(page, ConfirmDialog.class);
        prompt.getDialog().findViewById(R.id.prompt_dialog_cancle).performClick();
        assertTrue(page.isFinishing());
        assertNull(server.last(SAVE));
    }
}
