/*
 * Robolectric test for the activity that lists the quality tasks of one work order, started the
 * way the work-order screens start it. The test builds the activity from the intent that
 * startWithProcedure left on a caller activity, checks the header and the list request, and runs
 * the same patrol-report round trip as the fragment test. It then delivers a second intent through
 * newIntent and checks that the list follows the new order. Finally the toolbar button must open
 * the work order's detail screen and finish the list.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.qualitytest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.ui.console.menu.workorder.WorkOrderDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** D20: the quality tasks of one work order (and procedure), as the work order screens open them. */
public class QualityTestTaskListActicityTest extends AppTestBase {

    @Test
    public void listsTheOrdersTasksCountsAnInspectionAndFollowsANewOrder() {
        logIn();
        server.answerPage(QualityTestListFragmentTest.LIST, json("[" + QualityTestListFragmentTest.task(31, 10, "") + "]"), 1);
        Activity host = caller();
        // Order 9 (WO-1) with procedure 21 (注塑): the list request must carry woid 9 and pid 21,
        // and the header shows both the order number and the procedure.
        QualityTestTaskListActicity.startWithProcedure(host, 9, "WO-1", 21, "注塑");
        // The activity is built from the intent the caller started, so the extras under test are
        // exactly those that startWithProcedure wrote.
        ActivityController<QualityTestTaskListActicity> controller =
                Robolectric.buildActivity(QualityTestTaskListActicity.class, shadowOf(host).getNextStartedActivity()).setup();
        Activity page = controller.get();
        View root = page.getWindow().getDecorView();

        idleUntil("the tasks", () -> shows(root, "工单任务:WO-1"));
        assertTrue(shows(root, "工单编号:WO-1\n工序:注塑"));
        JsonObject query = server.last(QualityTestListFragmentTest.LIST).json();
        assertEquals(9, query.get("woid").getAsInt());
        assertEquals(21, query.get("pid").getAsInt());

        page.findViewById(R.id.btnPatrol).performClick();
        ShadowActivity.IntentForResult report = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(42, report.intent.getIntExtra("modeId", 0));
        shadowOf(page).receiveResult(report.intent, 137, new Intent().putExtra("id", 31).putExtra("modeType", 2));
        idleUntil("the patrol count", () -> shows(root, "巡检:3/5"));

        // start() without a procedure is handed to the running activity through newIntent, so the
        // same instance must request order 10 and leave pid out of that request.
        QualityTestTaskListActicity.start(host, 10, "WO-2");
        controller.newIntent(shadowOf(host).getNextStartedActivity());
        idleUntil("the new order's tasks", () -> server.last(QualityTestListFragmentTest.LIST).json().get("woid").getAsInt() == 10);
        assertFalse(server.last(QualityTestListFragmentTest.LIST).json().has("pid"));
        assertTrue(shows(root, "工单编号:WO-2"));

        page.findViewById(R.id.toolbarRight).performClick();
        // The detail intent is read from the application's started activities, not the list
        // activity's; it carries the current order id 10, and the list finishes itself.
        Intent order = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WorkOrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(10, order.getIntExtra("_WORK_ORDER_ID", 0));
        assertTrue(page.isFinishing());
    }
}
