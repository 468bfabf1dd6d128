/*
 * Exercises one machine's program-mould list and the mould detail screen against stubbed
 * endpoints. The open helper logs in, stubs one page of moulds, and opens the list with the
 * machine id, the name and a program-mode flag. In program mode the list creates and deletes
 * moulds; in the other mode it selects the machine's mould and clears it. Creating goes from the
 * list to the detail for a result, and handing result code 2 back makes the list reload. The other
 * tests cover the detail's checks before saving and a material that has no procedures.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** D10: a machine's program moulds (no screen starts the list: opened by the Intent it reads) and the mould detail. */
public class MachineProgramMouldListActivityTest extends AppTestBase {

    /**
     * LIST pages moulds by mtId, SELECT sets or clears the machine's mould, DELETE removes one,
     * MNOS feeds the detail its materials with their procedures, and SAVE inserts a new mould.
     */
    static final String LIST = "productionbase/program/listProgramMouldByMtId";
    static final String SELECT = "productionbase/web/MachineToolController/changeProgramMould";
    static final String DELETE = "productionbase/program/deleteMould";
    static final String MNOS = "productionbase/program/listMaterialAndProcedure";
    static final String SAVE = "productionbase/program/insertMould";

    private Activity open(boolean programMode) {
        logIn();
        // Each entry nests the mould, its author and its material/procedure rows; the "模板名称:" and
        // "料号:" texts the tests wait for come from these fields.
        server.answerPage(LIST, json("[{programMould:{id:11,mtId:7,mouldName:'双腔模',gmtUpdate:1700000000000},userName:'张工',"
                + "detailList:[{mid:1,mno:'P-1',pid:21,pname:'注塑',singleProcessingAmount:2}]}]"), 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MachineProgramMouldListActivity.class)
                .putExtra("_MACHINE_ID", "7").putExtra("_MACHINE_ISPROGRAMMAN", programMode).putExtra("_MACHINE_NAME", "M07");
        Activity page = Robolectric.buildActivity(MachineProgramMouldListActivity.class, intent).setup().get();
        idleUntil("the moulds", () -> shows(page.getWindow().getDecorView(), "模板名称:双腔模"));
        return page;
    }

    @Test
    public void createsAMouldFromTheListAndTheListReloads() {
        Activity list = open(true);
        assertTrue(shows(list.getWindow().getDecorView(), "料号:P-1"));
        assertEquals("7", server.last(LIST).json().get("mtId").getAsString());

        // MNOS must be stubbed before the tap, because the detail requests materials as soon as it
        // opens.
        server.answer(MNOS, json("[{mid:1,mno:'P-1',procedureList:[{pid:21,pname:'注塑',singleProcessingAmount:2}]}]"));
        list.findViewById(R.id.toolbarRight).performClick();
        Intent next = shadowOf(list).getNextStartedActivityForResult().intent;
        ActivityController<MachineProgramMouldDetailActivity> detail =
                Robolectric.buildActivity(MachineProgramMouldDetailActivity.class, next).setup();
        Activity page = detail.get();
        // Reading the private mnoList field shows when the loaded materials have been stored,
        // which is what btnAdd needs.
        idleUntil("the materials", () -> org.robolectric.util.ReflectionHelpers.getField(page, "mnoList") != null);
        // The new row starts on the first material, P-1, with procedure pid 21, which the saved
        // body shows.
        page.findViewById(R.id.btnAdd).performClick();
        ((EditText) page.findViewById(R.id.etMouldName)).setText("三腔模");
        ((EditText) page.findViewById(R.id.ed3)).setText("3");
        server.answer(SAVE, null);
        page.findViewById(R.id.toolbarRight).performClick();

        idleUntil("the detail closed", page::isFinishing);
        JsonObject body = server.last(SAVE).json();
        assertEquals("三腔模", body.getAsJsonObject("programMould").get("mouldName").getAsString());
        assertEquals(7, body.getAsJsonObject("programMould").get("mtId").getAsInt());
        JsonObject row = body.getAsJsonArray("detailList").get(0).getAsJsonObject();
        assertEquals(21, row.get("pid").getAsInt());
        assertEquals(3, row.get("singleProcessingAmount").getAsDouble(), 0);
        // Result code 2 is the signal the list reacts to further down.
        assertEquals(2, shadowOf(page).getResultCode());

        // LIST calls are counted before the result is delivered, so the wait below passes only on
        // a load the result caused.
        long loads = server.calls().stream().filter(c -> c.path.equals(LIST)).count();
        shadowOf(list).receiveResult(next, 2, null);
        idleUntil("the list reloaded", () -> server.calls().stream().filter(c -> c.path.equals(LIST)).count() > loads);
    }

    @Test
    public void selectingClearingAndDeletingMoulds() {
        Activity list = open(false);
        // Code 1000 is taken as success, and its message is expected as the toast.
        server.answer(SELECT, 1000, "设置成功", null);

        // Tapping the entry's group selects mould 11 for the machine.
        list.findViewById(R.id.group).performClick();
        idleUntil("the selection", () -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(11, server.last(SELECT).json().get("mouldId").getAsInt());
        // Outside program mode the toolbar action clears the selection, which is sent as mouldId
        // 0.
        list.findViewById(R.id.toolbarRight).performClick();
        idleUntil("the clearing", () -> server.last(SELECT).json().get("mouldId").getAsInt() == 0);

        Activity program = open(true);
        server.answer(DELETE, 1000, "删除成功", null);
        // Deleting asks first, so the dialog's confirm button sends DELETE with the mould's id 11.
        program.findViewById(R.id.btnDelete).performClick();
        shownDialog().findViewById(R.id.btnConfirm).performClick();
        // After a successful delete the test waits for the list page itself to finish.
        idleUntil("the delete", () -> program.isFinishing());
        assertEquals(11, server.last(DELETE).json().get("id").getAsInt());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listsAMouldThatWasNeverUpdated() {
        logIn();
        // Leaving out gmtUpdate and sending an empty detailList must still render the mould's
        // name.
        server.answerPage(LIST, json("[{programMould:{id:12,mtId:7,mouldName:'单腔模'},userName:'张工',detailList:[]}]"), 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MachineProgramMouldListActivity.class)
                .putExtra("_MACHINE_ID", "7").putExtra("_MACHINE_ISPROGRAMMAN", true).putExtra("_MACHINE_NAME", "M07");
        Activity page = Robolectric.buildActivity(MachineProgramMouldListActivity.class, intent).setup().get();
        idleUntil("the mould", () -> shows(page.getWindow().getDecorView(), "模板名称:单腔模"));
    }

    @Test
    public void aMouldNeedsRowsAndAName() {
        logIn();
        server.answer(MNOS, json("[{mid:1,mno:'P-1',procedureList:[{pid:21,pname:'注塑',singleProcessingAmount:2}]}]"));
        Activity host = caller();
        // The null third argument opens the detail for a new mould, with no existing one to edit.
        MachineProgramMouldDetailActivity.start(host, "7", null);
        Activity page = Robolectric.buildActivity(MachineProgramMouldDetailActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        idleUntil("the materials", () -> server.last(MNOS) != null);
        // Idling after the MNOS call lets the loaded materials be applied before the first tap.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Saving with no rows fails first; after one row is added, the empty name fails next, and
        // neither attempt reaches SAVE.
        page.findViewById(R.id.toolbarRight).performClick();
        assertEquals("没有设置物料工序!", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.btnAdd).performClick();
        page.findViewById(R.id.toolbarRight).performClick();
        assertEquals("模板名称不能为空!", ShadowToast.getTextOfLatestToast());
        assertNull(server.last(SAVE));
    }

    @Test
    public void aMaterialWithoutProceduresLeavesTheRowAsItWas() {
        logIn();
        // P-2 has an empty procedureList, so choosing it leaves no procedure to fill the row with.
        server.answer(MNOS, json("[{mid:1,mno:'P-1',procedureList:[{pid:21,pname:'注塑',singleProcessingAmount:2}]},"
                + "{mid:2,mno:'P-2',procedureList:[]}]"));
        Activity host = caller();
        MachineProgramMouldDetailActivity.start(host, "7", null);
        Activity page = Robolectric.buildActivity(MachineProgramMouldDetailActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        idleUntil("the materials", () -> org.robolectric.util.ReflectionHelpers.getField(page, "mnoList") != null);
        page.findViewById(R.id.btnAdd).performClick();

        page.findViewById(R.id.btnMno).performClick();
        // Index 1 of the material popup is picked, and the row must keep P-1 and 注塑 instead of
        // switching.
        pickFromPopup(1);
        assertEquals("P-1", text(page, R.id.tvMno));
        assertEquals("注塑", text(page, R.id.tvPname));
    }
}
