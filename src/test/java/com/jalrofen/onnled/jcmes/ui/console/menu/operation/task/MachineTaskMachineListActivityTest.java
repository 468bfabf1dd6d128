/*
 * Covers the machine list of tasks to claim, one machine's waiting-task list, and claiming from
 * either screen, against stubbed endpoints. openMachines opens the machine list in a given mode
 * state, with one machine row. Mode 3 shows a button that opens that machine's task list for a
 * result. Claiming in the task list finishes it, and FINISH_RESULT_CODE handed back then finishes
 * the machine list. openTasks opens the task list directly; the drag and fold/search tests use it.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.operation.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.stream.Collectors;

/** D11: the machines with tasks to claim, a machine's waiting tasks, and claiming one. */
@Config(qualifiers = "w800dp-h1280dp") // a shop-floor tablet, so a task group fits on the screen
public class MachineTaskMachineListActivityTest extends AppTestBase {

    static final String MACHINES = "production/app/AppMachineProduceController/selectShiftsMP";
    static final String TASKS = "production/app/AppMachineProduceController/getMachineProduceCustom8ByMtid";
    /**
     * Claims go to the Gantt adjustment endpoint, with the claimed mpids in sourceMpId.
     */
    static final String CLAIM = "production/web/GanttChart/ganttAdjust";
    /** Waiting tasks (status 5): the list shows only tasks still to be set up. */
    static final String TIMES = "status:5,estimatedStartTime:1700000000000,estimatedEndTime:1700003600000";

    /**
     * The mode state decides which buttons the machine rows show: with 3 the task-list button is
     * visible, with 2 it is gone.
     */
    private Activity openMachines(int modeState) {
        logIn();
        // The shift spans 28,800,000 ms (8 hours) and the deadline is 86,400,000 ms (24 hours)
        // after its start; wid 2, mtid 7 and mpid 301 feed the later requests.
        server.answer(MACHINES, json("[{wid:2,mtid:7,mpid:301,coding:'M07',clazzName:'早班',workOrderNo:'WO-301',amount:30,"
                + "cstartTime:1700000000000,cendTime:1700028800000,deadline:1700086400000," + TIMES + "}]"));
        Activity host = caller();
        MachineTaskMachineListActivity.start(host, modeState);
        Activity page = Robolectric.buildActivity(MachineTaskMachineListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        idleUntil("the machines", () -> shows(page.getWindow().getDecorView(), "工单编号:WO-301"));
        return page;
    }

    @Test
    public void claimsAWaitingTaskOfAMachine() {
        Activity machines = openMachines(3);
        // Tasks 401 and 402 share wosid 5 and form one group, while 403 has its own; pno "10" and
        // pname "注塑" make the "工序:10/注塑" line.
        server.answerPage(TASKS, json("[{mpid:401,wosid:5,workOrderNo:'WO-401',mno:'P-1',pno:'10',pname:'注塑'," + TIMES + "},"
                + "{mpid:402,wosid:5,workOrderNo:'WO-401',pname:'注塑'," + TIMES + "},"
                + "{mpid:403,wosid:6,workOrderNo:'WO-403',mname:'外壳'," + TIMES + "}]"), 3);

        machines.findViewById(R.id.btnChange2).performClick();
        Intent next = shadowOf(machines).getNextStartedActivityForResult().intent;
        Activity tasks = Robolectric.buildActivity(MachineTaskListActivity.class, next).setup().get();
        idleUntil("the tasks", () -> shows(tasks.getWindow().getDecorView(), "WO-403"));
        // The task list asks for the tasks of mtid 7, taken from the machine row.
        assertEquals(7, server.last(TASKS).json().get("mtid").getAsInt());
        assertTrue(shows(tasks.getWindow().getDecorView(), "工序:10/注塑"));

        server.answer(CLAIM, null);
        tasks.findViewById(R.id.btnChange1).performClick();
        shownDialog().findViewById(R.id.btnConfirm).performClick();
        idleUntil("the claim", tasks::isFinishing);
        JsonObject body = server.last(CLAIM).json();
        // findViewById returns the first row's claim button, so only task 401 is claimed, with the
        // machine's mtid 7 and wid 2.
        assertEquals("[401]", body.get("sourceMpId").toString());
        assertEquals(7, body.get("sourceMid").getAsInt());
        assertEquals(2, body.get("wid").getAsInt());
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());

        // FINISH_RESULT_CODE from the task list closes the machine list as well.
        shadowOf(machines).receiveResult(next, MachineTaskMachineListActivity.FINISH_RESULT_CODE, null);
        assertTrue(machines.isFinishing());
    }

    @Test
    public void claimsFromTheMachineListAndARefusalKeepsTheScreen() {
        Activity machines = openMachines(2);
        // Mode 2 hides the task-list button, leaving only the direct claim.
        assertEquals(View.GONE, machines.findViewById(R.id.btnChange2).getVisibility());
        server.answer(CLAIM, 1001, "已被领取", null);

        machines.findViewById(R.id.btnChange1).performClick();
        shownDialog().findViewById(R.id.btnConfirm).performClick();
        idleUntil("the refusal", () -> ShadowToast.showedToast("已被领取"));
        // A refusal shows both the server's message and a generic retry toast, and the screen
        // stays open.
        assertTrue(ShadowToast.showedToast("领取失败，请稍后重试"));
        assertFalse(machines.isFinishing());
        // From the machine list the claim carries the machine row's own mpid, 301.
        assertEquals("[301]", server.last(CLAIM).json().get("sourceMpId").toString());
    }

    /** A machine's task list, opened as the machine list opens it, once it shows its last task. */
    private Activity openTasks(String tasks) {
        logIn();
        // The page total reported equals the number of rows given.
        server.answerPage(TASKS, json(tasks), json(tasks).getAsJsonArray().size());
        Activity host = caller();
        // The arguments 2 and 7 match the wid and mtid of the machine row in openMachines.
        MachineTaskListActivity.start(host, 2, 7, "M07");
        Activity page = Robolectric.buildActivity(MachineTaskListActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        idleUntil("the tasks", () -> shows(page.getWindow().getDecorView(), "WO-402"));
        return page;
    }

    @Test
    public void aDraggedTaskLandsWhereItIsDropped() {
        Activity tasks = openTasks("[{mpid:401,wosid:4,workOrderNo:'WO-401'," + TIMES + "},{mpid:402,wosid:5,workOrderNo:'WO-402',"
                + TIMES + "},{mpid:403,wosid:6,workOrderNo:'WO-403'," + TIMES + "}]");
        RecyclerView list = tasks.findViewById(R.id.recyclerView);
        // Row 0 (WO-401) is dragged down to position 2, so the order becomes WO-402, WO-403,
        // WO-401.
        dragRowDown(tasks, list, 0, 2);
        assertEquals(list("WO-402", "WO-403", "WO-401"),
                rows(list).stream().map(r -> ((TextView) r.findViewById(R.id.tvWorkOrder)).getText().toString()).collect(Collectors.toList()));
    }

    @Test
    public void searchesByCustomerOrderAndFoldsAGroup() throws Exception {
        Activity tasks = openTasks("[{mpid:401,wosid:5,workOrderNo:'WO-401'," + TIMES + "},"
                + "{mpid:402,wosid:5,workOrderNo:'WO-402'," + TIMES + "}]");

        // Tapping the group header folds the wosid 5 group, so its second task, WO-402, is no
        // longer shown.
        tasks.findViewById(R.id.layoutWoinfo).performClick();
        idleUntil("the folded group", () -> !shows(tasks.getWindow().getDecorView(), "WO-402"));

        ((EditText) tasks.findViewById(R.id.edCustomerOrder)).setText("KH-9");
        // The customer order typed here is sent as the query field of a new TASKS request.
        tasks.findViewById(R.id.btnSearchOrder).performClick();
        idleUntil("the search", () -> server.last(TASKS).json().has("query"));
        assertEquals("KH-9", server.last(TASKS).json().get("query").getAsString());
    }
}
