/*
 * Robolectric tests for the dialog activity that picks the machine a task starts on and returns it
 * as an activity result. open() queues two machines and starts the picker with task count 5, the
 * given status, 8 (sent as pid), the given machine id and position 1. It then waits for the
 * machine request. One test taps a chip and confirms; the other covers a task already on a machine
 * and a task with no machine.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.machine.MdlMachine;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** E9: picking the machine a task starts on. */
public class DialogChangeMachineActivityTest extends AppTestBase {

    static final String MACHINES = "productionbase/app/AppMachineToolController/selectMachineToolBypid";

    Activity open(int status, String mtid) {
        server.answer(MACHINES, json("[{'id':12,'coding':'CNC-01'},{'id':13,'coding':'CNC-02'}]"));
        logIn();
        DialogChangeMachineActivity.start(caller(), 5, status, 8, mtid, 1);
        Activity screen = launchNext("the machine picker");
        idleUntil("the machines", () -> server.last(MACHINES) != null);
        return screen;
    }

    static ViewGroup chips(Activity screen) {
        return screen.findViewById(R.id.flowLayout1);
    }

    @Test
    public void returnsTheTappedMachineWithTheTaskPosition() {
        Activity screen = open(0, "12");
        idleUntil("the chips", () -> chips(screen).getChildCount() == 2);

        assertEquals(8, server.last(MACHINES).json().get("pid").getAsInt());
        assertTrue(visibleTexts(screen).contains("任务数量:5"));
        assertTrue(visibleTexts(screen).containsAll(java.util.Arrays.asList("CNC-01", "CNC-02")));
        // Tapping the second chip picks CNC-02, id 13. Confirming finishes with result code 16,
        // the position 1 given at start, and that machine.
        chips(screen).getChildAt(1).performClick();
        screen.findViewById(R.id.btnConfirm).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(16, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(1, result.getIntExtra("position", -1));
        assertEquals(13, ((MdlMachine) result.getParcelableExtra("machine")).getId());
    }

    @Test
    public void aTaskAlreadyOnAMachineKeepsItAndNoMachineMeansNoStart() {
        // Status 5 with machine 12 leaves only CNC-01 as a chip, and confirming without a tap
        // returns that machine.
        Activity screen = open(5, "12");
        idleUntil("the chips", () -> chips(screen).getChildCount() == 1);
        assertEquals("[CNC-01]", visibleTexts(chips(screen)).toString());
        screen.findViewById(R.id.btnConfirm).performClick();
        assertEquals(12, ((MdlMachine) shadowOf(screen).getResultIntent().getParcelableExtra("machine")).getId());

        // Status 3 with no machine id shows no chips, so confirming must keep the screen open and
        // show a toast instead.
        Activity none = open(3, null);
        // Clears earlier toasts so the latest one can only come from this confirm press.
        ShadowToast.reset();
        none.findViewById(R.id.btnConfirm).performClick();
        assertEquals("设备必须选择才能开始加工!", ShadowToast.getTextOfLatestToast());
        assertFalse(none.isFinishing());
        assertEquals(0, chips(none).getChildCount());
    }
}
