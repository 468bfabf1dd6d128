/*
 * Exercises the repairer's task list, opened as console page 10000, against stubbed repair
 * endpoints. repair is the row fixture that RepairEndActivityTest extends, shown reads rows from
 * rvRepair, and scanToStart plays the camera scan that this list and the maintenance list need
 * before a start. The waiting tab requests status 2 and the in-progress tab requests 3 and 4. A
 * start sends the scanned SIM to the light endpoint and proceeds only if the light's mtid equals
 * the task's mtId. Starting, ending and returning remove a row, while suspend, resume and a new
 * estimated time change it in place.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.lib.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** C13: the repairer's tasks: start after scanning the machine's light, suspend, resume, return, ETA, end. */
public class RepairFragmentTest extends AppTestBase {

    public static final String MINE = "productionbase/web/RepairTaskController/selectRepairTaskByRepairer";
    /**
     * LIGHT is also stubbed by the maintenance list test for its own scan check.
     */
    public static final String LIGHT = "productionbase/app/AppTricolourLightController/getTricolourLightBySim";
    public static final String START = "productionbase/web/RepairTaskController/takeOverRepairTask";
    static final String SUSPEND = "productionbase/web/RepairTaskController/stopRepairTask";
    static final String RESUME = "productionbase/web/RepairTaskController/reStartRepairTask";
    static final String RETURN = "productionbase/web/RepairTaskController/rebackRepairTask";
    static final String ETA = "productionbase/web/RepairTaskController/updateRepairTask";

    /**
     * Fixture for one repair on machine 5 whose number and error code come from the id; for
     * example, 31 gives WX-31 and E31. Below, status 2 renders as waiting, 3 offers 结束维修 and 4
     * offers 继续维修.
     */
    public static Map<String, Object> repair(int id, int status) {
        return map("id", id, "status", status, "mtId", 5, "maintenanceNo", "WX-" + id, "emergencyName", "紧急",
                "errorCode", "E" + id, "coding", "CNC-5", "faultDescription", "主轴异响", "applyFinishTime", 1700000000000L,
                "repairerList", list(map("id", 1, "name", "张工")));
    }

    public static List<View> shown(Fragment page) {
        return rows((RecyclerView) page.getView().findViewById(R.id.rvRepair));
    }

    /** Taps the start button of a waiting row, and the scanner reads the light with this SIM. */
    static void scanToStart(Fragment page, View button, String sim) {
        // The camera permission is granted before the tap, because the tap is expected to start
        // CaptureActivity at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        button.performClick();
        Activity host = page.requireActivity();
        Intent scan = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scan result is a JSON string with type "3" and the SIM as content, delivered as
        // RESULT_OK to the host activity so the fragment's own result handling runs.
        shadowOf(host).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra(CaptureActivity.RESULT_STRING, "{\"type\":\"3\",\"content\":\"" + sim + "\"}"));
    }

    @Test
    public void startsAWaitingRepairOnItsMachineAndEndsOneInProgress() {
        server.answerPage(MINE, list(repair(31, 2)), 1);
        server.answer(LIGHT, map("sim", "SIM-5", "mtid", 5));
        server.answer(START, null);
        Fragment page = openConsolePage(10000, "维修");
        idleUntil("the waiting repairs", () -> shown(page).size() == 1);
        View row = shown(page).get(0);
        assertEquals("编号:WX-31", text(row, R.id.tvTop));
        assertEquals("紧急级别:紧急\n错误代码:E31\n设备:CNC-5\n维修师:张工", text(row, R.id.tvLeft));
        assertTrue(text(row, R.id.tvRight).startsWith("状态:待维修\n申请完成:"));
        assertEquals("开始维修", text(row, R.id.btnRepairOperation));
        assertFalse(row.findViewById(R.id.btnRepairSuspend).isShown());
        // The list request carries repairerId 1 and statusList [2].
        assertEquals(1, server.last(MINE).json().get("repairerId").getAsInt());
        assertEquals("[2]", server.last(MINE).json().get("statusList").toString());

        scanToStart(page, row.findViewById(R.id.btnRepairOperation), "SIM-5");
        idleUntil("the start", () -> shown(page).isEmpty());
        assertEquals("SIM-5", server.last(LIGHT).json().get("sim").getAsString());
        assertEquals(31, server.last(START).json().get("id").getAsInt());
        // A successful start toasts 开始维修 and removes the row from the waiting list.
        assertEquals("开始维修", ShadowToast.getTextOfLatestToast());

        server.answerPage(MINE, list(repair(32, 3)), 1);
        page.getView().findViewById(R.id.btnRepairDoing).performClick();
        idleUntil("the repairs in progress", () -> shown(page).size() == 1);
        assertEquals("[3,4]", server.last(MINE).json().get("statusList").toString());
        View doing = shown(page).get(0);
        assertEquals("结束维修", text(doing, R.id.btnRepairOperation));
        doing.findViewById(R.id.btnRepairOperation).performClick();
        Intent end = shadowOf(page.requireActivity()).getNextStartedActivityForResult().intent;
        assertEquals(RepairEndActivity.class.getName(), end.getComponent().getClassName());
        // Result 2135 with id 32 is what the end page returns, and it removes that row.
        shadowOf(page.requireActivity()).receiveResult(end, 2135, new Intent().putExtra("id", 32));
        idleUntil("the ended repair to leave", () -> shown(page).isEmpty());
    }

    @Test
    public void aLightOfAnotherMachineStartsNothing() {
        server.answerPage(MINE, list(repair(31, 2)), 1);
        server.answer(LIGHT, map("sim", "SIM-6", "mtid", 6));
        Fragment page = openConsolePage(10000, "维修");
        idleUntil("the waiting repairs", () -> shown(page).size() == 1);
        scanToStart(page, shown(page).get(0).findViewById(R.id.btnRepairOperation), "SIM-6");
        // mtid 6 differs from the repair's mtId 5, so no take-over request is made and the row
        // stays.
        idleUntil("the refusal", () -> "维修任务设备与二维码设备不对应！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.last(START));
        assertEquals(1, shown(page).size());
    }

    @Test
    public void suspendResumeReturnAndEtaActOnTheRow() {
        // Repair 32 is in progress (status 3) and repair 33 is suspended (status 4).
        server.answerPage(MINE, list(repair(32, 3), repair(33, 4)), 2);
        server.answer(SUSPEND, null);
        server.answer(RESUME, null);
        server.answer(RETURN, null);
        server.answer(ETA, null);
        Fragment page = openConsolePage(10000, "维修");
        page.getView().findViewById(R.id.btnRepairDoing).performClick();
        idleUntil("the repairs in progress", () -> shown(page).size() == 2);
        assertEquals("继续维修", text(shown(page).get(1), R.id.btnRepairOperation));

        shown(page).get(0).findViewById(R.id.btnRepairSuspend).performClick();
        idleUntil("the suspend", () -> "继续维修".equals(text(shown(page).get(0), R.id.btnRepairOperation)));
        assertEquals(32, server.last(SUSPEND).json().get("id").getAsInt());
        // Resume posts to RESUME, whereas the maintenance list's continue reuses its START
        // endpoint.
        shown(page).get(1).findViewById(R.id.btnRepairOperation).performClick();
        idleUntil("the resume", () -> "结束维修".equals(text(shown(page).get(1), R.id.btnRepairOperation)));
        assertEquals(33, server.last(RESUME).json().get("id").getAsInt());

        shown(page).get(1).findViewById(R.id.btnRepairUpdate).performClick();
        // tvComplete is tapped without changing the dialog's time, and the sent
        // estimatedFinishTime must still be later than the fixture's applyFinishTime.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvComplete).performClick();
        idleUntil("the new ETA", () -> server.last(ETA) != null);
        assertEquals(33, server.last(ETA).json().get("id").getAsInt());
        assertTrue(server.last(ETA).json().get("estimatedFinishTime").getAsLong() > 1700000000000L);
        assertTrue(text(shown(page).get(1), R.id.tvRight).contains("预计完成:"));

        shown(page).get(0).findViewById(R.id.btnRepairReturn).performClick();
        MaintainManagerFragmentTest.confirmPrompt();
        idleUntil("the returned repair to leave", () -> shown(page).size() == 1);
        assertEquals(32, server.last(RETURN).json().get("id").getAsInt());
        // substring(3) drops the three-character prefix 编号: to leave WX-33.
        assertEquals("WX-33", text(shown(page).get(0), R.id.tvTop).substring(3));
    }
}
