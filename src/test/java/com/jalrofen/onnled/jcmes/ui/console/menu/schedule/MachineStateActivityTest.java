/*
 * Robolectric tests for one machine's state screen, whose four tabs show work to do, in progress,
 * done and hung up. open() logs in, starts the screen for machine 12 (CNC-01) with the shift type
 * and launches it. Each tab's rows come either from the plan path, with tabs told apart by their
 * orderBys value, or from the hung-up path. The first test walks through the tabs and the toolbar
 * link to the plan change screen; the second resumes a hung-up order and checks that the list is
 * requested again.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.widgets.dialog.InputPromptDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** E3: one machine's state in four tabs (to do, doing, done, hung up), opened from the schedule list. */
public class MachineStateActivityTest extends AppTestBase {

    static final String TASKS = "production/app/AppMachineProduceController/getMachineProduceCustom8ByMtid";
    static final String HUNG = "production/app/AppMachineProduceController/getPendingOrderByTid";
    static final String RESUME = "production/app/AppMachineProduceController/resumptionProduction";

    /**
     * Tests queue their answers before calling this, so the requests made while the screen opens
     * find them.
     */
    static FragmentActivity open() {
        logIn();
        MachineStateActivity.start(caller(), "12", "CNC-01", MachineStateActivity.TYPE_SHIFT);
        return (FragmentActivity) launchNext("the machine state screen");
    }

    @Test
    public void showsTheMachinesWorkInFourTabs() {
        server.answerPage(TASKS, json("[{'mpid':9,'status':6,'workOrderNo':'WO-77','workNum':'WO-77','mname':'轴',"
                + "'productionName':'轴','norm':'M8','mno':'A1','pname':'粗车','amount':10,'hasCustomCode':false,"
                + "'singleProcessingTime':60,'singleProcessingAmount':1}]"), 1);
        server.answerPage(HUNG, json("[{'mpid':8,'workOrderNo':'WO-66','mname':'套','pname':'精车','amount':5,"
                + "'submitId':2,'submitName':'李工','pendingOrderReason':'缺料'}]"), 1);

        FragmentActivity screen = open();
        assertEquals("CNC-01 状态", ((android.widget.TextView) screen.findViewById(R.id.toolbarTitle)).getText().toString());
        assertEquals(4, ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabCount());
        View todo = selectTab(screen.getWindow().getDecorView(), "待完成").getView();
        idleUntil("the to-do rows", () -> visibleTexts(todo).contains("工单编号:WO-77"));
        // to do asks for order 2, doing (the next page, made at once) for order 1
        assertTrue(server.calls().stream().anyMatch(c -> c.path.equals(TASKS) && "[2]".equals(c.json().get("orderBys").toString())));
        // The doing request can come after the to-do rows, so the test waits for it instead of
        // asserting it at once.
        idleUntil("the doing request", () -> server.calls().stream().anyMatch(c -> c.path.equals(TASKS) && "[1]".equals(c.json().get("orderBys").toString())));
        // The plan request names the machine with the string 12.
        assertEquals("12", server.last(TASKS).json().get("mtid").getAsString());

        View doing = selectTab(screen.getWindow().getDecorView(), "进行中").getView();
        idleUntil("the running rows", () -> visibleTexts(doing).stream().anyMatch(t -> t.startsWith("工单编号:WO-77")));
        // In the doing tab, status 6 reads 加工中, as in the schedule list.
        assertTrue(visibleTexts(doing).contains("加工中"));

        View done = selectTab(screen.getWindow().getDecorView(), "已完成").getView();
        // The done tab is checked only through its request, orderBys 0, because no done rows were
        // answered.
        idleUntil("the done request", () -> "[0]".equals(server.last(TASKS).json().get("orderBys").toString()));

        View hung = selectTab(screen.getWindow().getDecorView(), "挂单中").getView();
        idleUntil("the hung-up rows", () -> visibleTexts(hung).contains("工单编号:WO-66"));
        // The hung-up request sends mtid 12 as a number, unlike the string mtid in the plan
        // requests.
        assertEquals(12, server.last(HUNG).json().get("mtid").getAsInt());
        // only the user who hung an order up may resume it: this one was hung up by someone else
        assertFalse(hung.findViewById(R.id.tvRecovery).isShown());

        // The toolbar's right button opens the plan change screen with the machine id and name as
        // string extras.
        screen.findViewById(R.id.toolbarRight).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MachinePlanChangeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("_MACHINE_ID"));
        assertEquals("CNC-01", next.getStringExtra("_MACHINE_NAME"));
    }

    @Test
    public void resumingOwnHungUpOrderAsksThenReloads() {
        // This time the order was submitted by id 1, and unlike in the first test the resume text
        // 复产 appears for it.
        server.answerPage(HUNG, json("[{'mpid':8,'workOrderNo':'WO-66','submitId':1,'submitName':'张工'}]"), 1);
        server.answer(RESUME, null);

        FragmentActivity screen = open();
        View hung = selectTab(screen.getWindow().getDecorView(), "挂单中").getView();
        idleUntil("the hung-up rows", () -> visibleTexts(hung).contains("复产"));
        // Counts the hung-up requests before resuming, so the request made afterwards can be
        // detected.
        int lists = (int) server.calls().stream().filter(c -> c.path.equals(HUNG)).count();

        hung.findViewById(R.id.tvRecovery).performClick();
        // Idles the main looper so the prompt dialog fragment has been added before the test looks
        // for it among the fragments.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        InputPromptDialog ask = (InputPromptDialog) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof InputPromptDialog).findFirst().get();
        // Confirming must send the resume request for mpid 8 and then show the success toast.
        ask.getDialog().findViewById(R.id.prompt_dialog_confirm).performClick();

        idleUntil("the resumption", () -> "复产成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(8, server.last(RESUME).json().get("mpid").getAsInt());
        idleUntil("the reload", () -> server.calls().stream().filter(c -> c.path.equals(HUNG)).count() > lists);
        // the resumption's mpid stays out of the list request
        assertFalse(server.last(HUNG).json().has("mpid"));
    }
}
