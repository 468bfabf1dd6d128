/*
 * Builds a workbench whose running task 101 carries a serial group of two work orders, then opens
 * the serial dialog from the workbench's serial button. The test checks the dialog's rows, its
 * link to the process screen and dissolving the group through DISSOLVE. The workbench answers come
 * from MachineOperationFragmentTest's builders, so the JSON here follows their shapes.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.ui.console.menu.process.ProcessActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** D9: the serial (several work orders on one machine) dialog, opened from the workbench's serial button. */
@Config(qualifiers = "w360dp-h800dp") // a phone's height, so the dialog's list gets room below its header
public class DialogOperationSerialActivityTest extends AppTestBase {

    static final String DISSOLVE = "productionbase/app/AppMachineToolController/dissolutionMerge";

    @Test
    public void showsTheSerialWorksOpensOneAndDissolvesTheGroup() {
        // These fields are pasted after a comma onto task 101. serialMP 1 marks the task as a
        // group, and serialMachineProduceWork lists its members, whose finishedamount and amount
        // show as 20/50.
        String works = "serialMP:1,serialMachineProduceWork:[{mpid:201,workOrderNo:'WO-201',mno:'P-1',pname:'左壳',status:6,"
                + "amount:50,finishedamount:20,singleProcessingAmount:1},{mpid:202,workOrderNo:'WO-202',mno:'P-2',"
                + "pname:'右壳',status:6,amount:50,finishedamount:10,singleProcessingAmount:1}]";
        MachineOperationFragmentTest.answerWorkbench(server, MachineOperationFragmentTest.machine(1, "001",
                MachineOperationFragmentTest.doing(101, 6, "," + works), "", ""), MachineOperationFragmentTest.SETTING);
        Fragment workbench = openConsolePage(1, "设备工作台");
        idleUntil("the machine list", () -> shows(workbench.getView(), "M07 注塑机"));

        workbench.getView().findViewById(R.id.btnSerial).performClick();
        // The dialog is taken as the activity the serial button started, so it is tested with the
        // extras the workbench gives it.
        Activity page = launchNext("the serial dialog");

        assertEquals(DialogOperationSerialActivity.class, page.getClass());
        idleUntil("the serial rows", () -> shows(page.getWindow().getDecorView(), "WO-202"));
        assertTrue(shows(page.getWindow().getDecorView(), "料号:P-1"));
        assertTrue(shows(page.getWindow().getDecorView(), "设备编号:M07"));
        assertTrue(shows(page.getWindow().getDecorView(), "20/50"));

        page.findViewById(R.id.layoutGroup).performClick();
        Intent process = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProcessActivity.class.getName(), process.getComponent().getClassName());

        // Dissolving needs a confirm in a prompt dialog. The request carries the machine's mtid
        // '7' from the workbench answer, and success finishes the dialog with a toast asking for a
        // refresh.
        server.answer(DISSOLVE, null);
        page.findViewById(R.id.btnDissolution).performClick();
        shownDialog().findViewById(R.id.prompt_dialog_confirm).performClick();
        idleUntil("the dialog closed", page::isFinishing);
        assertEquals("解散组合成功，请刷新页面！", ShadowToast.getTextOfLatestToast());
        assertEquals("7", server.last(DISSOLVE).json().get("mtid").getAsString());
    }
}
