/*
 * Checks the picker that the change button on DialogTaskInfoActivity opens for a task. The picker
 * asks CHOICES for the task's machines and the classes of three days, shows the machines as
 * children of a flow layout and the classes as list rows, and on confirm returns the picked
 * machine and class with result code 16. DialogTaskInfoActivityTest supplies the task answer and
 * opens the task page.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.listofplans;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.machine.MdlClassInfo;
import com.jalrofen.onnled.jcmes.entity.machine.MdlMachine;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** C5: another machine and class for the task, from the machines and the next three days' classes. */
public class DialogChangeClassMachineActivityTest extends AppTestBase {

    /**
     * Request path for the machines and classes the task may move to.
     */
    private static final String CHOICES = "production/taskList/showChangeTaskAllInfo";

    @Test
    public void returnsThePickedMachineAndClass() {
        logIn();
        // The task info answer must be stubbed before the task page opens.
        server.answer(DialogTaskInfoActivityTest.INFO, DialogTaskInfoActivityTest.info(2));
        // Two machines with ids 3 and 4, and two classes with ids 5 and 6.
        server.answer(CHOICES, map("machineToolList", list(map("id", 3, "coding", "CNC-3"), map("id", 4, "coding", "CNC-4")),
                "shiftsInfoList", list(map("id", 5, "clazzName", "早班", "startTime", 1700000000000L, "endTime", 1700028800000L),
                        map("id", 6, "clazzName", "晚班", "startTime", 1700030000000L, "endTime", 1700060000000L))));
        Activity task = DialogTaskInfoActivityTest.open(2);
        task.findViewById(R.id.btnChangeMachineAndClass).performClick();
        Activity page = launchNext("the machine and class picker");

        RecyclerView classes = page.findViewById(R.id.recyclerView);
        idleUntil("the classes", () -> rows(classes).size() == 2);
        assertEquals(1, server.last(CHOICES).json().get("tid").getAsInt());
        assertEquals(21, server.last(CHOICES).json().get("mpid").getAsInt());
        // dayAmount 3 asks for the classes of three days.
        assertEquals(3, server.last(CHOICES).json().get("dayAmount").getAsInt());
        ViewGroup machines = page.findViewById(R.id.flowLayout1);
        assertEquals(2, machines.getChildCount());

        page.findViewById(R.id.btnConfirm).performClick(); // the task's own machine is picked already
        // Confirming with no class picked shows the class-required toast and returns no result.
        assertEquals("班次必须选择!", ShadowToast.getTextOfLatestToast());
        // Child 1 is CNC-4, machine id 4.
        machines.getChildAt(1).performClick();
        // Row 1 is the class "晚班".
        rows(classes).get(1).findViewById(R.id.layoutClass).performClick();
        tapAgain(page.findViewById(R.id.btnConfirm));

        // The picker finishes with result code 16, with the picks as the parcelable extras
        // "machine" and "classinfo".
        assertEquals(16, shadowOf(page).getResultCode());
        Intent result = shadowOf(page).getResultIntent();
        assertEquals(4, ((MdlMachine) result.getParcelableExtra("machine")).getId());
        assertEquals("晚班", ((MdlClassInfo) result.getParcelableExtra("classinfo")).getClazzName());
    }
}
