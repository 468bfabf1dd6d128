/*
 * Exercises the operation screen of process 8 in work order 41: its figures, its start and end
 * buttons and the screens they lead to. open() primes the process answer, logs in and calls the
 * screen's start helper. It then builds the posted intent through a controller kept in a field, so
 * a test can later take the screen through stop and restart to force a reload. The startable and
 * endable task lists decide which buttons show and where they lead. Starting a single task picks a
 * machine through a dialog activity, and that dialog's result posts ASSIGN.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.google.gson.Gson;
import com.jalrofen.onnled.jcmes.entity.machine.MdlMachine;
import com.jalrofen.onnled.jcmes.entity.team.MdlRoleInfo;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.console.menu.qualitytest.QualityTestTaskListActicity;
import com.jalrofen.onnled.jcmes.ui.console.menu.operation.EndProduceActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.operation.MachineOperationEndReplaceMouldActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** E7: one process of a work order: its figures, start and end of its tasks. */
public class WorkOrderProcessOperationActivityTest extends AppTestBase {

    /**
     * The process detail and task operation tests import these paths and reuse them.
     */
    static final String PROCESS = "production/app/wordCodeController/selectWosCode";
    static final String STARTABLE = "production/app/wordCodeController/selectOperationalMPList";
    static final String ENDABLE = "production/app/wordCodeController/selectOperationalWorkingMPList";
    static final String ASSIGN = "production/web/GanttChart/ganttAdjust";

    /**
     * Set by open() and replaced by every later call, so lifecycle steps act on the screen opened
     * last.
     */
    ActivityController<WorkOrderProcessOperationActivity> controller;

    Activity open() {
        // alreadyDistAmount 60 and notDistAmount 40 share one text view. percentageRemaining 45.5
        // may read as 45.50% or 45.5%, and the test accepts either.
        server.answer(PROCESS, json("{'pno':'20','pname':'精车','alreadyDistAmount':60,'notDistAmount':40,'percentageRemaining':45.5,"
                + "'finishedamount':45,'amount':100,'workOrderNo':'WO-77','orderNo':'SO-5','deadline':4102444800000,"
                + "'mno':'A1','mname':'轴','norm':'M8','remark':'加急'}"));
        logIn();
        WorkOrderProcessOperationActivity.start(caller(), 41, 8);
        // The screen is built from the intent the start helper posted, so its extras are exactly
        // those a caller sends.
        controller = Robolectric.buildActivity(WorkOrderProcessOperationActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        Activity screen = controller.get();
        idleUntil("the process", () -> visibleTexts(screen).contains("工序号:20"));
        return screen;
    }

    /**
     * isShown is true only when the view and all its ancestors are visible, so a view under a
     * hidden parent counts as not shown.
     */
    static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).isShown();
    }

    @Test
    public void showsTheProcessAndStartsItsTaskOnTheChosenMachine() {
        // A single startable task at status 0 with wosid 70 and machine id 12.
        server.answer(STARTABLE, json("[{'pid':8,'wosid':70,'status':0,'amount':5,'mtid':'12'}]"));
        server.answer(ENDABLE, json("[]"));
        // ASSIGN answers code 1000 with message 已开始, and the toast of that message marks the end
        // of the start.
        server.answer(ASSIGN, 1000, "已开始", null);
        Activity screen = open();

        List<String> texts = visibleTexts(screen);
        assertTrue(texts.contains("工序名:精车"));
        assertTrue(texts.contains("已分配:60\n未分配:40"));
        assertTrue(texts.contains("45.50%") || texts.contains("45.5%"));
        assertTrue(texts.stream().anyMatch(t -> t.startsWith("工单编号:WO-77\n订单号:SO-5") && t.contains("工单备注:加急")));
        idleUntil("the task requests", () -> server.last(STARTABLE) != null && server.last(ENDABLE) != null);
        // All three requests must carry woid 41 and pid 8.
        for (String path : new String[]{PROCESS, STARTABLE, ENDABLE}) {
            assertEquals(41, server.last(path).json().get("woid").getAsInt());
            assertEquals(8, server.last(path).json().get("pid").getAsInt());
        }
        idleUntil("the start button", () -> shown(screen, R.id.btnOperationStart));
        assertFalse(shown(screen, R.id.btnOperationEnd));
        assertFalse(shown(screen, R.id.btnQualityTest));

        // one startable task goes straight to picking its machine
        screen.findViewById(R.id.btnOperationStart).performClick();
        // With a single task the screen skips the task list and asks for a machine, passing amount
        // 5, the current mtid 12 and list position 0.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(DialogChangeMachineActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(5.0, pick.getDoubleExtra("amount", 0), 0);
        assertEquals("12", pick.getStringExtra("mtid"));
        assertEquals(0, pick.getIntExtra("position", -1));

        // Result code 16 returns machine 13 for position 0. The task has no mpid, so the start
        // posts wosid 70 with mtid 13 and status 0.
        shadowOf(screen).receiveResult(pick, 16, new Intent().putExtra("position", 0).putExtra("machine", new MdlMachine(13, "CNC-02")));
        idleUntil("the start", () -> "已开始".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject start = server.last(ASSIGN).json();
        assertEquals(70, start.get("wosid").getAsInt());
        assertEquals(13, start.get("mtid").getAsInt());
        assertEquals(0, start.get("status").getAsInt());
    }

    @Test
    public void theTaskCountAndStatusDecideWhereStartAndEndLead() {
        // Two startable tasks make start open the task list in mode 1. The one endable task, at
        // status 6 without combination, ends on EndProduceActivity.
        server.answer(STARTABLE, json("[{'pid':8,'status':1,'amount':5},{'pid':8,'status':1,'amount':6}]"));
        server.answer(ENDABLE, json("[{'mpid':9,'status':6,'ifCombination':0}]"));
        Activity screen = open();
        idleUntil("both buttons", () -> shown(screen, R.id.btnOperationStart) && shown(screen, R.id.btnOperationEnd));

        screen.findViewById(R.id.btnOperationStart).performClick();
        Intent list = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WorkOrderTaskOperationActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("_WORK_ORDER_MODEL", -1));

        screen.findViewById(R.id.btnOperationEnd).performClick();
        Intent end = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EndProduceActivity.class.getName(), end.getComponent().getClassName());

        // a changeover ends on the mould screen
        server.answer(ENDABLE, json("[{'mpid':9,'status':4}]"));
        // Taking the controller through stop and restart makes the screen load its lists again;
        // the wait counts ENDABLE calls up to two.
        controller.pause().stop().restart().start().resume();
        idleUntil("the reload", () -> server.calls().stream().filter(c -> c.path.equals(ENDABLE)).count() == 2);
        idleUntil("the end button", () -> shown(screen, R.id.btnOperationEnd));
        tapAgain(screen.findViewById(R.id.btnOperationEnd));
        assertEquals(MachineOperationEndReplaceMouldActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // the task list needs both ids
        screen.findViewById(R.id.btnTaskList).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WorkOrderProcessDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(8, detail.getIntExtra("_WORK_ORDER_PID", -1));
    }

    @Test
    public void qualityTestIsOfferedToInspectorsWithTheProcess() {
        // Opened twice, first with the default role and then after setting a role with id 19. Only
        // the second screen shows the quality test button, so the role in force at opening decides
        // the button.
        Activity screen = open();
        MyApp.getInstance().getTeamConfig().setRole(new Gson().fromJson("{'tid':1,'userRoles':[{'id':19}]}", MdlRoleInfo.class));
        Activity inspector = open();
        assertFalse(shown(screen, R.id.btnQualityTest));
        assertTrue(shown(inspector, R.id.btnQualityTest));

        inspector.findViewById(R.id.btnQualityTest).performClick();
        // The quality test list receives the order id and number plus the process id and name.
        Intent quality = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QualityTestTaskListActicity.class.getName(), quality.getComponent().getClassName());
        assertEquals(41, quality.getIntExtra("_WORK_ORDER_ID", -1));
        assertEquals("WO-77", quality.getStringExtra("_WORK_ORDER_WNO"));
        assertEquals(8, quality.getIntExtra("_WORK_ORDER_PID", -1));
        assertEquals("精车", quality.getStringExtra("_WORK_ORDER_PNAME"));
    }

    @Test
    public void aRefusedStartShowsTheReasonAndReloadsNothing() {
        // The task has mpid 9, so the start posts mpid. ASSIGN then refuses it with code 1001 and
        // its message.
        server.answer(STARTABLE, json("[{'pid':8,'mpid':9,'status':1,'amount':5}]"));
        server.answer(ENDABLE, json("[]"));
        server.answer(ASSIGN, 1001, "设备不可用", null);
        Activity screen = open();
        idleUntil("the start button", () -> shown(screen, R.id.btnOperationStart));
        // Counted before the start, so the final check proves the refusal caused no reload of the
        // startable list.
        long loads = server.calls().stream().filter(c -> c.path.equals(STARTABLE)).count();

        screen.findViewById(R.id.btnOperationStart).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, 16, new Intent().putExtra("position", 0).putExtra("machine", new MdlMachine(13, "CNC-02")));
        idleUntil("the refusal", () -> "设备不可用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(9, server.last(ASSIGN).json().get("mpid").getAsInt());
        assertEquals(loads, server.calls().stream().filter(c -> c.path.equals(STARTABLE)).count());
    }
}
