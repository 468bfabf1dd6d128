/*
 * Checks the process detail screen, whose five tabs each fetch a different task list for work
 * order 41 and process 8. open() primes the process header from the operation test's PROCESS path,
 * logs in, starts the screen and waits for the process number. Tests prime the tab endpoints
 * before opening, then select tabs and wait for their rows. Running tasks offer a start step,
 * which is posted to START and followed by a reload of the processing list, and queued tasks offer
 * a pin, which is posted to TOP.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.workorder;

import static com.jalrofen.onnled.jcmes.ui.console.menu.workorder.WorkOrderProcessOperationActivityTest.PROCESS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.material.tabs.TabLayout;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** E10: a process's tasks in five tabs: to assign, to schedule, to process, processing, done. */
@Config(qualifiers = "w360dp-h640dp") // a common phone: the process header alone fills Robolectric's default 470dp
public class WorkOrderProcessDetailActivityTest extends AppTestBase {

    /**
     * Paths of four of the tabs; no answer is primed for the to-schedule tab here.
     */
    static final String TO_ASSIGN = "production/app/wordCodeController/selectWaitAllocatedSchedule";
    static final String TO_PROCESS = "production/app/wordCodeController/selectWaitWorkingMachineProduce";
    static final String PROCESSING = "production/app/wordCodeController/selectWorkingMachineTool";
    static final String DONE = "production/app/wordCodeController/selectCompleteMachineProduce";
    static final String TOP = "production/web/GanttChart/topping";
    static final String START = "production/app/AppMachineProduceController/updateStatusTo5";

    /**
     * The to-process tab (index 2) loads while the screen opens, so its answer has to be primed
     * before this is called.
     */
    Activity open() {
        server.answer(PROCESS, json("{'pno':'20','pname':'精车','percentageRemaining':40,'deadline':4102444800000}"));
        logIn();
        WorkOrderProcessDetailActivity.start(caller(), 41, 8);
        Activity screen = launchNext("the process detail");
        idleUntil("the process", () -> visibleTexts(screen).contains("工序号:20"));
        return screen;
    }

    /**
     * Counts calls to one path over the whole test, so a rise in the count shows that a reload
     * happened.
     */
    static long count(server.ServerStub stub, String path) {
        return stub.calls().stream().filter(c -> c.path.equals(path)).count();
    }

    @Test
    public void showsEachTabsTasks() {
        server.answer(TO_PROCESS, json("[{'mtid':'12','mtcoding':'CNC-01','machineToolName':'车床','lightType':1,"
                + "'workingMachineProduceVOS':[{'mpid':90,'status':5,'amount':5,'changeridName':[{'id':1,'name':'张工'}]}]}]"));
        server.answer(TO_ASSIGN, json("[{'status':0,'amount':3}]"));
        server.answer(DONE, json("[{'status':7,'amount':10,'goodAmount':8,'coding':'CNC-01'}]"));
        Activity screen = open();

        // the tab to process lists each machine's queued tasks with their machine
        assertEquals("待加工", ((TabLayout) screen.findViewById(R.id.tabState)).getTabAt(2).getText());
        idleUntil("the tasks to process", () -> visibleTexts(screen).stream().anyMatch(t -> t.startsWith("设备:CNC-01")));
        // The crew line shows the die changer's name from changeridName and an empty mechanic
        // field when none is given.
        assertTrue(visibleTexts(screen).toString(), visibleTexts(screen).contains("换模师:张工\n机械师:"));
        assertEquals(41, server.last(TO_PROCESS).json().get("woid").getAsInt());
        assertEquals(8, server.last(TO_PROCESS).json().get("pid").getAsInt());
        // The quality test button stays hidden for the role the default login gives.
        assertFalse(screen.findViewById(R.id.btnQualityTest).isShown());

        ((TabLayout) screen.findViewById(R.id.tabState)).getTabAt(0).select();
        // The to-assign row shows its amount of 3.
        idleUntil("the tasks to assign", () -> visibleTexts(screen).contains("3"));
        assertTrue(visibleTexts(screen).contains("待分配"));
        ((TabLayout) screen.findViewById(R.id.tabState)).getTabAt(4).select();
        // Done tasks show goodAmount over amount, 8/10.
        idleUntil("the done tasks", () -> visibleTexts(screen).contains("8/10"));
        assertTrue(visibleTexts(screen).stream().anyMatch(t -> t.startsWith("设备:CNC-01\n换模师:")));
    }

    @Test
    public void processingTasksOfferTheirNextStepToTheCrewAndQueuedOnesCanBePinned() throws Exception {
        // Three tasks on one machine. 91 and 92 are running (status 5) and differ only in their
        // mechanic id, and 93 is queued (status 3, isOperation 2). Exactly one 开始加工 is expected
        // and the start must post mpid 91, so 92 gets no start.
        server.answer(PROCESSING, json("[{'mtid':'12','mtcoding':'CNC-01','machineToolName':'车床','lightType':1,"
                + "'workingMachineProduceVOS':[{'mpid':91,'status':5,'isOperation':1,'amount':5,'percentageRemaining':0,'mechanicidsName':[{'id':1}]},"
                + "{'mpid':92,'status':5,'isOperation':1,'amount':5,'percentageRemaining':0,'mechanicidsName':[{'id':2}]},"
                + "{'mpid':93,'status':3,'isOperation':2,'amount':6}]}]"));
        server.answer(START, null);
        server.answer(TOP, null);
        Activity screen = open();

        ((TabLayout) screen.findViewById(R.id.tabState)).getTabAt(3).select();
        idleUntil("the running tasks", () -> visibleTexts(screen).contains("开始加工"));
        assertTrue(visibleTexts(screen).contains("CNC-01 车床"));
        assertEquals(1, visibleTexts(screen).stream().filter("开始加工"::equals).count());

        // Recorded before the tap, so the later wait proves the list was fetched again after the
        // start.
        long processing = count(server, PROCESSING);
        screen.findViewById(R.id.tvOperation).performClick();
        idleUntil("the start", () -> server.last(START) != null);
        assertEquals("91", server.last(START).json().get("mpid").getAsString());
        // The start body carries mpid alone, with no otherData field.
        assertFalse(server.last(START).json().has("otherData"));
        idleUntil("the reload", () -> count(server, PROCESSING) > processing);

        // The pin view exists only after the reloaded rows bind, so it is checked for null before
        // isShown.
        idleUntil("the queued task", () -> screen.findViewById(R.id.tvUpTop) != null && screen.findViewById(R.id.tvUpTop).isShown());
        screen.findViewById(R.id.tvUpTop).performClick();
        idleUntil("the pin", () -> server.last(TOP) != null);
        // The pinned task is the queued one, 93.
        assertEquals("93", server.last(TOP).json().get("mpid").getAsString());
    }
}
