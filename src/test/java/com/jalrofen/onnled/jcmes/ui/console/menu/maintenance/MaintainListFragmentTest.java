/*
 * Exercises the maintainer's task list, opened as console page 10001, against stubbed endpoints
 * for listing, starting, pausing and returning tasks. task builds the row fixture shared with the
 * manager and info tests, and shown reads the rendered rows from rvMaintain. The waiting tab
 * requests status 1 and the in-progress tab requests 10 and 30. A start goes through
 * RepairFragmentTest.scanToStart, and the start request is sent only when the light's machine id
 * matches the task's mtId. Ending or returning a task removes its row, while suspend and continue
 * change the row in place.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.maintainrecord.MaintainStateActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** C19: the maintainer's tasks: start after scanning the machine's light, end, suspend, continue, return. */
public class MaintainListFragmentTest extends AppTestBase {

    /**
     * MINE, START and BACK are also used by the manager and info tests of this package.
     */
    public static final String MINE = "productionbase/task/listMaintainTaskByUserId";
    public static final String START = "productionbase/task/start";
    public static final String PAUSE = "productionbase/task/toPause";
    public static final String BACK = "productionbase/task/back";

    /**
     * Fixture for one task on machine 5 with one maintainer; the row renders cycleType 2 as type
     * 周. The status decides the buttons: 1 shows 开始保养 with no return button, 10 shows suspend, and
     * 30 shows 继续保养 with a return button but no suspend.
     */
    public static Map<String, Object> task(int id, int status) {
        return map("id", id, "status", status, "mtId", 5, "cycleType", 2, "schemeCoding", "BY-" + id, "mtCoding", "CNC-5",
                "maintainDate", "2024-05-01", "schemeDescribe", "润滑", "workshopName", "一车间", "lineName", "A线",
                "maintainerInfoList", list(map("id", 1, "name", "张工", "phone", "13800000000")));
    }

    /**
     * The manager page uses the same rvMaintain id, so MaintainManagerFragmentTest reads its rows
     * through this method too.
     */
    public static List<View> shown(Fragment page) {
        return rows((RecyclerView) page.getView().findViewById(R.id.rvMaintain));
    }

    @Test
    public void startsAWaitingTaskOnItsMachineAndEndsOneInProgress() {
        // The light maps the scanned SIM-5 to mtid 5, equal to the task's mtId, which is the case
        // that lets the start go through.
        server.answerPage(MINE, list(task(71, 1)), 1);
        server.answer(RepairFragmentTest.LIGHT, map("sim", "SIM-5", "mtid", 5));
        server.answer(START, null);
        Fragment page = openConsolePage(10001, "保养");
        idleUntil("the waiting tasks", () -> shown(page).size() == 1);
        View row = shown(page).get(0);
        assertEquals("编号:BY-71", text(row, R.id.tvTop));
        assertEquals("类型:周\n设备:CNC-5\n保养师:张工", text(row, R.id.tvLeft));
        assertEquals("状态:待保养\n保养日期:2024-05-01", text(row, R.id.tvRight));
        assertEquals("开始保养", text(row, R.id.btnMaintainOperation));
        assertFalse(row.findViewById(R.id.btnMaintainBack).isShown());
        // The waiting tab asks for status 1 only, serialised as the JSON array [1].
        assertEquals("[1]", server.last(MINE).json().get("statusList").toString());

        RepairFragmentTest.scanToStart(page, row.findViewById(R.id.btnMaintainOperation), "SIM-5");
        idleUntil("the start", () -> shown(page).isEmpty());
        assertEquals(71, server.last(START).json().get("taskId").getAsInt());

        // MINE is stubbed again before the in-progress tab is tapped, so the next list request
        // returns task 72 in status 10.
        server.answerPage(MINE, list(task(72, 10)), 1);
        page.getView().findViewById(R.id.btnMaintainDoing).performClick();
        idleUntil("the tasks in progress", () -> shown(page).size() == 1);
        assertEquals("[10,30]", server.last(MINE).json().get("statusList").toString());
        shown(page).get(0).findViewById(R.id.btnMaintainOperation).performClick();
        Intent end = shadowOf(page.requireActivity()).getNextStartedActivityForResult().intent;
        assertEquals(MaintainEndActivity.class.getName(), end.getComponent().getClassName());
        assertEquals(72, end.getIntExtra("id", -1));
        // Delivering result 2136 with id 72, as the end page answers, should remove that task's
        // row.
        shadowOf(page.requireActivity()).receiveResult(end, 2136, new Intent().putExtra("id", 72));
        idleUntil("the ended task to leave", () -> shown(page).isEmpty());

        tapAgain(page.getView().findViewById(R.id.btnMaintainHistory));
        assertEquals(MaintainStateActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLightOfAnotherMachineStartsNothing() {
        server.answerPage(MINE, list(task(71, 1)), 1);
        // The light belongs to machine 6 while the task is on machine 5, so the scan ends in a
        // refusal toast and no START request.
        server.answer(RepairFragmentTest.LIGHT, map("sim", "SIM-6", "mtid", 6));
        Fragment page = openConsolePage(10001, "保养");
        idleUntil("the waiting tasks", () -> shown(page).size() == 1);
        RepairFragmentTest.scanToStart(page, shown(page).get(0).findViewById(R.id.btnMaintainOperation), "SIM-6");
        idleUntil("the refusal", () -> "保养任务设备与二维码设备不对应！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.last(START));
    }

    @Test
    public void suspendContinueAndReturnActOnTheRow() {
        // Task 72 is in progress (10) and task 73 is suspended (30).
        server.answerPage(MINE, list(task(72, 10), task(73, 30)), 2);
        server.answer(PAUSE, null);
        server.answer(START, null);
        server.answer(BACK, null);
        Fragment page = openConsolePage(10001, "保养");
        page.getView().findViewById(R.id.btnMaintainDoing).performClick();
        idleUntil("the tasks in progress", () -> shown(page).size() == 2);
        assertEquals("继续保养", text(shown(page).get(1), R.id.btnMaintainOperation));
        assertFalse(shown(page).get(1).findViewById(R.id.btnMaintainSuspend).isShown());

        shown(page).get(0).findViewById(R.id.btnMaintainSuspend).performClick();
        idleUntil("the suspend", () -> "继续保养".equals(text(shown(page).get(0), R.id.btnMaintainOperation)));
        assertEquals(72, server.last(PAUSE).json().get("taskId").getAsInt());
        shown(page).get(1).findViewById(R.id.btnMaintainOperation).performClick();
        // Continue posts task 73 to the START endpoint, and the row then offers 结束保养.
        idleUntil("the continue", () -> "结束保养".equals(text(shown(page).get(1), R.id.btnMaintainOperation)));
        assertEquals(73, server.last(START).json().get("taskId").getAsInt());

        shown(page).get(1).findViewById(R.id.btnMaintainBack).performClick();
        MaintainManagerFragmentTest.confirmPrompt();
        // A return goes through the confirm prompt; row 73 then leaves, and task 72 remains as the
        // only row.
        idleUntil("the returned task to leave", () -> shown(page).size() == 1);
        assertEquals(73, server.last(BACK).json().get("taskId").getAsInt());
        assertTrue(text(shown(page).get(0), R.id.tvTop).endsWith("72"));
    }

    @Test
    public void aReturnConfirmedAfterARowAboveLeftReturnsItsOwnTask() {
        server.answerPage(MINE, list(task(72, 10), task(73, 30)), 2);
        server.answer(BACK, null);
        Fragment page = openConsolePage(10001, "保养");
        page.getView().findViewById(R.id.btnMaintainDoing).performClick();
        idleUntil("the tasks in progress", () -> shown(page).size() == 2);
        shown(page).get(0).findViewById(R.id.btnMaintainOperation).performClick();
        Intent end = shadowOf(page.requireActivity()).getNextStartedActivityForResult().intent;
        // The return prompt for row 1 (task 73) opens before the end result for task 72 arrives.
        // When the prompt is confirmed, 73 already sits at position 0, yet the BACK body must
        // still name 73 and not the task at the tapped position.
        shown(page).get(1).findViewById(R.id.btnMaintainBack).performClick();
        shadowOf(page.requireActivity()).receiveResult(end, 2136, new Intent().putExtra("id", 72)); // 72 ended meanwhile
        MaintainManagerFragmentTest.confirmPrompt();
        idleUntil("the return", () -> server.last(BACK) != null);
        assertEquals(73, server.last(BACK).json().get("taskId").getAsInt());
    }
}
