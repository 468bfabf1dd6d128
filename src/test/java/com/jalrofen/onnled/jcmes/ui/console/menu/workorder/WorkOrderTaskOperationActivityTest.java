/*
 * Tests the task list of process 8 in work order 41 in its two modes, reusing the operation test's
 * endpoint paths. In mode 1 it lists startable tasks, and a tap asks a machine dialog for a
 * machine and then posts ASSIGN with the machine picked. In mode 2 it lists endable tasks, and a
 * tap opens the end screen that the task's status and combination flag call for.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.workorder;

import static com.jalrofen.onnled.jcmes.ui.console.menu.workorder.WorkOrderProcessOperationActivityTest.ASSIGN;
import static com.jalrofen.onnled.jcmes.ui.console.menu.workorder.WorkOrderProcessOperationActivityTest.ENDABLE;
import static com.jalrofen.onnled.jcmes.ui.console.menu.workorder.WorkOrderProcessOperationActivityTest.STARTABLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.machine.MdlMachine;
import com.jalrofen.onnled.jcmes.ui.console.menu.operation.EndProduceCombinationActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.operation.MachineOperationEndReplaceMouldActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** E8: the list of a process's tasks to start (mode 1) or end (mode 2). */
public class WorkOrderTaskOperationActivityTest extends AppTestBase {

    /**
     * Logs in, starts the screen through its helper with order 41, process 8 and the mode, and
     * launches the posted intent.
     */
    static Activity open(int mode) {
        logIn();
        WorkOrderTaskOperationActivity.start(caller(), 41, 8, mode);
        return launchNext("the task list");
    }

    /** The tappable row of the list that shows this text. */
    static View row(Activity screen, String text) {
        // Only rows currently attached to the RecyclerView are searched, so a row outside the
        // laid-out area is not found and fails the test.
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Returns the row's group view, which takes the tap, rather than the row itself.
            if (visibleTexts(list.getChildAt(i)).contains(text)) return list.getChildAt(i).findViewById(R.id.group);
        }
        throw new AssertionError("no row " + text + " in " + visibleTexts(list));
    }

    @Test
    public void startsTheTappedTaskOnTheMachinePicked() {
        // Two tasks: the first at status 0 with wosid 70 is shown as 待分配, and the second at status
        // 1 with mpid 9 is shown as 待排产.
        server.answer(STARTABLE, json("[{'pid':8,'wosid':70,'status':0,'amount':5,'workshopName':'一车间','coding':'CNC-01','mtid':'12'},"
                + "{'pid':8,'mpid':9,'status':1,'amount':6}]"));
        server.answer(ASSIGN, 1000, "已开始", null);
        Activity screen = open(1);
        idleUntil("the tasks", () -> visibleTexts(screen).contains("待排产:6"));

        assertTrue(visibleTexts(screen).contains("开始加工"));
        assertTrue(visibleTexts(screen).contains("待分配:5\n一车间-CNC-01"));
        assertEquals(41, server.last(STARTABLE).json().get("woid").getAsInt());

        // Tapping the second row sends status 1 and position 1 to the machine dialog.
        row(screen, "待排产:6").performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(DialogChangeMachineActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(1, pick.getIntExtra("status", -1));
        assertEquals(1, pick.getIntExtra("position", -1));

        // The result carries back position 1, so the start uses that task. It posts mpid 9, leaves
        // wosid out and sends mtid 13, the machine picked.
        shadowOf(screen).receiveResult(pick, 16, new Intent().putExtra("position", 1).putExtra("machine", new MdlMachine(13, "CNC-02")));
        idleUntil("the start", () -> "已开始".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject start = server.last(ASSIGN).json();
        assertEquals(9, start.get("mpid").getAsInt());
        assertFalse(start.has("wosid"));
        assertEquals(13, start.get("mtid").getAsInt());
    }

    @Test
    public void endingOpensTheScreenTheTaskStatusNeeds() throws Exception {
        // Status 4 shows as 换模中 and leads to the mould changeover end. Status 6 with ifCombination
        // 1 shows as 加工中 and leads to the combined end screen. The line under the percentage is
        // the workshop name, absent here, then a dash and the coding.
        server.answer(ENDABLE, json("[{'mpid':9,'status':4,'finishedPercentage':'50%','coding':'CNC-01'},"
                + "{'mpid':10,'status':6,'ifCombination':1,'finishedPercentage':'80%','coding':'CNC-02'}]"));
        Activity screen = open(2);
        idleUntil("the tasks", () -> visibleTexts(screen).contains("加工中:80%\n-CNC-02"));
        assertTrue(visibleTexts(screen).contains("结束加工"));

        row(screen, "换模中:50%\n-CNC-01").performClick();
        assertEquals(MachineOperationEndReplaceMouldActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        row(screen, "加工中:80%\n-CNC-02").performClick();
        Intent end = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EndProduceCombinationActivity.class.getName(), end.getComponent().getClassName());
    }
}
