/*
 * Tests the equipment workbench, console page 1, against stubbed answers for five things: the
 * machine list (PAGE), the user's display options, shift output, team setting and the people who
 * can be held liable. The builders machine, doing and waiting compose the JSON of one machine with
 * running, waiting and hung tasks. answerWorkbench installs all five answers, and the serial
 * dialog test reuses both. Each test opens the page through open(), taps buttons on the task rows,
 * then checks the request body, the toast, the reloaded rows or the activity started.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;

import com.jalrofen.onnled.jcmes.ui.console.menu.andonreport.DialogExceptionReportActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.operation.task.MachineTaskMachineListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import server.ServerStub;

/** D1, D2, D6, D7, D8: the equipment workbench (console page 1) and the actions on its task rows. */
public class MachineOperationFragmentTest extends AppTestBase {

    /**
     * The machine list is paged and loaded again after actions and on a 30 s timer; count(PAGE)
     * tracks those loads.
     */
    static final String PAGE = "production/app/AppMachineProduceController/findMachineProduceByPage";
    static final String CONFIG = "user/quickOperation/selectPersonalOperationByUid";
    static final String OUTPUT = "production/web/MachineProduceController/progressForPeople";
    static final String TEAM_SETTING = "user/app/AppTeamController/getTeamSettingById";
    static final String PERSONS = "production/app/AppMachineProduceController/getPersonLiableInfo";
    static final String START_MOULD = "production/app/AppMachineProduceController/updateStatusTo3";
    static final String START = "production/app/AppMachineProduceController/updateStatusTo5";
    static final String START_SERIAL = "production/app/AppMachineProduceController/serialMachiningStart";
    static final String LIGHT = "iotdata/query/iotController/sendIot";
    static final String HANG = "production/app/AppMachineProduceController/pendingOrder";
    static final String RESUME = "production/app/AppMachineProduceController/resumptionProduction";
    static final String TOP = "production/web/GanttChart/onekeyTop";
    static final String FINISH = "production/app/AppMachineProduceController/getStopProcessingDetermineById";
    static final String FINISH_NEXT = "production/app/AppMachineProduceController/stopWordStartNextWord";

    /**
     * The team setting most tests use; the team-setting test changes all four fields at once.
     */
    static final String SETTING = "{modeState:1,competeOpen:1,outputLeaderboardMode:0,quickWork:1}";
    static final String ME = "[{id:1,name:'张工'}]";

    /** One machine of a light type (1 automatic, 2 manual) and light, with its running, waiting and hung tasks. */
    static String machine(int lightType, String light, String doing, String waiting, String hung) {
        // lightStatus is quoted so its leading zeros survive. doing, waiting and hung are pasted
        // in as array contents, so several tasks are joined with commas and an empty string gives
        // an empty array.
        return "{mtid:'7',mtcoding:'M07',machineToolName:'注塑机',sim:'S7',lightType:" + lightType + ",lightStatus:'"
                + light + "',workingMachineProduceVOS:[" + doing + "],mpcs:[" + waiting + "],machineProduceStop:[" + hung + "]}";
    }

    /** A running task the user (id 1) works on as mechanic and mould changer. */
    static String doing(long mpid, int status, String more) {
        // more is pasted after changeridName and must begin with a comma. Tests also use it to
        // repeat a key set earlier, such as isOperation:0 or ifCombination:1, and rely on the
        // later value.
        return "{mpid:" + mpid + ",status:" + status + ",workOrderNo:'WO-" + mpid + "',pname:'注塑',amount:100,"
                + "finishedamount:40,percentageRemaining:0.4,isOperation:1,ifCombination:0,mechanicidsName:" + ME
                + ",changeridName:" + ME + more + "}";
    }

    /** A waiting task; workable 1 lets the user start it, 2 take it to the top. */
    static String waiting(long mpid, int status, String more) {
        return "{mpid:" + mpid + ",status:" + status + ",workOrderNo:'WO-" + mpid + "',amount:50,isOperation:1,workable:1,"
                + "mechanicidsName:" + ME + ",changeridName:" + ME + more + "}";
    }

    /**
     * Shorthand for one machine with running task 101 at the given status, waiting task 102 at
     * status 5, and nothing hung.
     */
    static String machine(int lightType, String light, int doingStatus) {
        return machine(lightType, light, doing(101, doingStatus, ""), waiting(102, 5, ""), "");
    }

    /** The backend's answers to the workbench: its machines, the user's display options, shift output and team. */
    static void answerWorkbench(ServerStub server, String machines, String teamSetting) {
        server.answerPage(PAGE, json("[" + machines + "]"), 1);
        server.answer(CONFIG, json("{openWorkOrderNo:1,openPno:1}"));
        server.answer(OUTPUT, json("{className:'早班',startTime:0,endTime:4102444800000,sumTime:28800,finishTime:5400}"));
        server.answer(TEAM_SETTING, json(teamSetting));
        // The people offered as liable when hanging up; the hang-up body carries this one, id 5
        // 李四.
        server.answer(PERSONS, json("[{personLiableId:5,personLiableName:'李四'}]"));
    }

    /**
     * Installs the answers and opens the page. It returns once the title M07 注塑机 is visible:
     * mtcoding and machine name joined by a space.
     */
    private Fragment open(String machines, String teamSetting) {
        answerWorkbench(server, machines, teamSetting);
        Fragment page = openConsolePage(1, "设备工作台");
        idleUntil("the machine list", () -> visibleTexts(page.getView()).contains("M07 注塑机"));
        return page;
    }

    @Test
    public void showsMachinesTasksAndShiftOutputAndReloadsEvery30s() {
        Fragment page = open(machine(1, "001", 6), SETTING);
        // sumTime 28800 s is 8 h and finishTime 5400 s is 1.5 h. 5400 / 28800 gives 18.75%.
        idleUntil("the shift output", () -> visibleTexts(page.getView()).contains("18.75% 1.5/8h"));

        View v = page.getView();
        for (String t : new String[]{"工单编号:WO-101", "加工中", "完成度:40/100", "工序:注塑", "机械师:张工", "抢单", "结束加工",
                "工单编号:WO-102"}) {
            assertTrue(t + " in " + visibleTexts(v), shows(v, t));
        }
        JsonObject body = server.last(PAGE).json();
        // The first load asks for page 1 with 10 per page.
        assertEquals("1", body.get("pageNow").getAsString());
        assertEquals("10", body.get("pageSize").getAsString());

        int loads = count(PAGE);
        // Advancing the main looper by 31 s, just past the 30 s period, must bring another load
        // with the same page size.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        idleUntil("the 30 s reload", () -> count(PAGE) > loads);
        assertEquals("10", server.last(PAGE).json().get("pageSize").getAsString());
    }

    @Test
    public void startsMouldChangeProcessingAndSerialProcessing() {
        // Task 101 at status 3 offers the mould-change start. 102 and 103 wait at status 5, and
        // 103 carries a serial group of 201 and 202.
        Fragment page = open(machine(2, "001", doing(101, 3, ""), waiting(102, 5, "") + ","
                + waiting(103, 5, ",serialMP:1,serialMachineProduceWork:[{mpid:201},{mpid:202}]"), ""), SETTING);
        // The list with 101 at status 4 is installed before the first tap, so the reload after the
        // start shows 结束换模.
        server.answer(START_MOULD, null).answer(START, null).answer(START_SERIAL, null);
        server.answerPage(PAGE, json("[" + machine(2, "001", doing(101, 4, ""), waiting(102, 5, "") + ","
                + waiting(103, 5, ",serialMP:1,serialMachineProduceWork:[{mpid:201},{mpid:202}]"), "") + "]"), 1);

        page.getView().findViewById(R.id.tvOperation1).performClick();
        assertEquals("开始换模", ShadowToast.getTextOfLatestToast());
        idleUntil("the mould change under way", () -> shows(page.getView(), "结束换模"));
        assertEquals("101", server.last(START_MOULD).json().get("mpid").getAsString());

        // Each waiting row has its own tvRecovery. The first starts 102 through START with its own
        // mpid.
        all(page.getView(), R.id.tvRecovery).get(0).performClick();
        idleUntil("the start", () -> server.last(START) != null);
        assertEquals("102", server.last(START).json().get("mpid").getAsString());
        // The second row's button is used only after a reload has redrawn both waiting rows.
        idleUntil("the reloaded tasks", () -> count(PAGE) >= 4 && all(page.getView(), R.id.tvRecovery).size() == 2);

        all(page.getView(), R.id.tvRecovery).get(1).performClick();
        idleUntil("the serial start", () -> server.last(START_SERIAL) != null);
        JsonObject serial = server.last(START_SERIAL).json();
        // A serial task starts through START_SERIAL with its members' ids, [201,202], as mpids and
        // without an mpid of its own.
        assertEquals("[201,202]", serial.get("mpids").toString());
        assertFalse(serial.has("mpid"));
    }

    @Test
    public void aMouldChangeWithoutItsStartTimeShowsTheMinutesAlreadyDone() {
        // With totalChangeModelTime 90 and no start time, progress reads 90/90.0 minutes.
        Fragment page = open(machine(2, "001", doing(101, 4, ",totalChangeModelTime:90"), waiting(102, 5, ""), ""), SETTING);
        assertTrue(visibleTexts(page.getView()).toString(), shows(page.getView(), "完成度:90/90.0(分钟)"));
    }

    @Test
    public void lightingYellowOnAManualMachineOpensTheExceptionReport() {
        // Light type 2 is the manual kind, with 001 as the current light.
        Fragment page = open(machine(2, "001", 6), SETTING);
        server.answer(LIGHT, null);

        page.getView().findViewById(R.id.btnYellow).performClick();

        idleUntil("the light switched", () -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject body = server.last(LIGHT).json();
        assertEquals("S7", body.get("sim").getAsString());
        assertEquals("001", body.get("lastStatus").getAsString());
        // The body carries the sim S7, the current light 001 as lastStatus and the new state 010,
        // without a position field.
        assertEquals("010", body.get("lightStatus").getAsString());
        assertFalse(body.has("position"));
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DialogExceptionReportActivity.class.getName(), report.getComponent().getClassName());
        // On this manual machine the exception report also opens, and the button turns into 结束黄灯.
        idleUntil("the end button", () -> shows(page.getView(), "结束黄灯"));
    }

    @Test
    public void hangsUpResumesAndTakesToTheTop() {
        // Waiting task 103 has workable 2, so its tvRecovery reads 置顶. Hung task 104 is the one
        // tvHang acts on.
        Fragment page = open(machine(2, "001", doing(101, 3, ""), waiting(103, 5, ",workable:2"),
                "{mpid:104,workOrderNo:'WO-104',amount:20,submitId:1,submitName:'张工'}"), SETTING);
        server.answer(HANG, null).answer(RESUME, null).answer(TOP, null);

        page.getView().findViewById(R.id.tvHangUp).performClick();
        // The reason is typed into dialog_tvRight. The body adds the liable person from PERSONS,
        // id 5 李四, to the running task's mpid.
        Dialog hang = shownDialog();
        ((EditText) hang.findViewById(R.id.dialog_tvRight)).setText("缺料");
        hang.findViewById(R.id.prompt_dialog_confirm).performClick();
        idleUntil("the hang-up", () -> "挂单成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject body = server.last(HANG).json();
        assertEquals(101, body.get("mpid").getAsLong());
        assertEquals(5, body.get("pendingOrderPersonLiableId").getAsLong());
        assertEquals("李四", body.get("pendingOrderPersonLiableName").getAsString());
        assertEquals("缺料", body.get("pendingOrderReason").getAsString());

        // Resuming needs a confirm and sends the hung task's mpid, 104.
        page.getView().findViewById(R.id.tvHang).performClick();
        shownDialog().findViewById(R.id.prompt_dialog_confirm).performClick();
        idleUntil("the resume", () -> "复产成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(104, server.last(RESUME).json().get("mpid").getAsLong());

        TextView top = (TextView) page.getView().findViewById(R.id.tvRecovery);
        assertEquals("置顶", top.getText().toString());
        top.performClick();
        shownDialog().findViewById(R.id.prompt_dialog_confirm).performClick();
        idleUntil("the take to top", () -> server.last(TOP) != null);
        assertEquals(103, server.last(TOP).json().get("mpid").getAsLong());
    }

    @Test
    public void quickButtonsReportOutputAndOpenTheReport() throws Exception {
        Fragment page = open(machine(2, "001", 6), SETTING);
        server.answer(FINISH_NEXT, null).answer(FINISH, null);

        // btnOperation3 sends FINISH_NEXT with goodAmount equal to the planned 100 and
        // finishedamount 40 as recorded, then the list reloads.
        page.getView().findViewById(R.id.btnOperation3).performClick();
        idleUntil("the output report", () -> server.last(FINISH_NEXT) != null);
        JsonObject body = server.last(FINISH_NEXT).json();
        assertEquals(101, body.get("mpid").getAsLong());
        assertEquals(100, body.get("goodAmount").getAsDouble(), 0);
        assertEquals(40, body.get("finishedamount").getAsDouble(), 0);
        idleUntil("the reload", () -> count(PAGE) >= 2);

        Thread.sleep(750); // the row's buttons share one listener, which ignores taps closer than 700 ms
        // btnOperation4 sends the final report through FINISH for the same task 101.
        page.getView().findViewById(R.id.btnOperation4).performClick();
        idleUntil("the final report", () -> server.last(FINISH) != null);
        assertEquals(101, server.last(FINISH).json().get("mpid").getAsLong());

        Thread.sleep(750);
        // The reload redraws the row, so the button is looked up again once it exists.
        // btnOperation2 opens EndProduceActivity instead of reporting.
        idleUntil("the row's buttons", () -> page.getView().findViewById(R.id.btnOperation2) != null);
        page.getView().findViewById(R.id.btnOperation2).performClick();
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EndProduceActivity.class.getName(), report.getComponent().getClassName());
    }

    @Test
    public void statusAndPermissionDecideTheMainButtonAndWhatItOpens() {
        // Four running tasks: 101 in a mould change (status 4); 105 and 106 processing (status 6,
        // with 106 a combination); and 107 at status 5 with isOperation 0.
        Fragment page = open(machine(1, "001", doing(101, 4, "") + "," + doing(105, 6, "") + ","
                + doing(106, 6, ",ifCombination:1") + "," + doing(107, 5, ",isOperation:0"), "", ""), SETTING);
        List<View> buttons = all(page.getView(), R.id.tvOperation1);
        assertEquals("结束换模", ((TextView) buttons.get(0)).getText().toString());
        assertEquals("结束加工", ((TextView) buttons.get(1)).getText().toString());
        // The task without permission has its main button gone, so only the first three buttons
        // are tapped.
        assertEquals(View.GONE, all(page.getView(), R.id.btnOperation1).get(3).getVisibility());

        Class<?>[] opened = {MachineOperationEndReplaceMouldActivity.class, EndProduceActivity.class,
                EndProduceCombinationActivity.class};
        for (int i = 0; i < opened.length; i++) {
            buttons.get(i).performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(opened[i].getName(), next.getComponent().getClassName());
            // i = 0 gives 101; i = 1 and 2 give 105 and 106, the two processing tasks.
            assertEquals(i == 0 ? 101 : 105 + i - 1, next.getLongExtra("_MACHINE_PROCESS_ID", 0));
            assertEquals("S7", next.getStringExtra("_MACHINE_PROCESS_SIM"));
        }
    }

    @Test
    public void teamSettingDecidesTheTopButtonsAndTheQuickArea() {
        // All four fields differ from SETTING. Together they give a 任务领取 button, no 抢单, output
        // ending in ¥ and the quick operation area gone.
        Fragment page = open(machine(1, "001", 6), "{modeState:2,competeOpen:0,outputLeaderboardMode:1,quickWork:0}");
        idleUntil("the task button", () -> shows(page.getView(), "任务领取"));

        assertFalse(shows(page.getView(), "抢单"));
        assertTrue(((TextView) page.getView().findViewById(R.id.tvOutput)).getText().toString().endsWith("¥"));
        assertEquals(View.GONE, page.getView().findViewById(R.id.layoutOperation).getVisibility());
        page.getView().findViewById(R.id.btnTask).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MachineTaskMachineListActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refusedAnswersShowTheirMessageAndAnEmptyReasonSendsNoHangUp() throws Exception {
        Fragment page = open(machine(2, "001", doing(101, 3, ""), "", ""), SETTING);
        // Both actions are refused with code 1001. For the mould change, the server's message is
        // shown as a toast and the button keeps its label 开始换模.
        server.answer(START_MOULD, 1001, "设备离线", null);
        server.answer(LIGHT, 1001, "离线", null);

        page.getView().findViewById(R.id.tvOperation1).performClick();
        idleUntil("the refusal", () -> "设备离线".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("开始换模", ((TextView) page.getView().findViewById(R.id.tvOperation1)).getText().toString());

        Thread.sleep(750); // the row's buttons share one listener
        page.getView().findViewById(R.id.tvHangUp).performClick();
        // Confirming with an empty reason is refused on the screen, and no HANG request is made.
        shownDialog().findViewById(R.id.prompt_dialog_confirm).performClick();
        assertEquals("原因不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.last(HANG));

        // The list is switched to a processing task so that the reload shows btnYellow before it
        // is tapped.
        server.answerPage(PAGE, json("[" + machine(2, "001", 6) + "]"), 1);
        page.getView().findViewById(R.id.btnRefresh).performClick();
        idleUntil("the reload", () -> page.getView().findViewById(R.id.btnYellow).getVisibility() == View.VISIBLE);
        page.getView().findViewById(R.id.btnYellow).performClick();
        // The light refusal shows its own fixed text instead of the server's message 离线, unlike
        // the other refusals here.
        idleUntil("the light refusal", () -> "三色灯请求失败".equals(ShadowToast.getTextOfLatestToast()));

        // From here on every list load is refused, and its message is shown as a toast.
        server.answer(PAGE, 1001, "班组已停用", null);
        Thread.sleep(750); // a second tap on the refresh button
        page.getView().findViewById(R.id.btnRefresh).performClick();
        idleUntil("the list refusal", () -> "班组已停用".equals(ShadowToast.getTextOfLatestToast()));
    }


    /**
     * Counts recorded calls to one path, so a test can wait for new loads beyond a known number.
     */
    int count(String path) {
        int n = 0;
        for (ServerStub.Call c : server.calls()) if (c.path.equals(path)) n++;
        return n;
    }
}
