/*
 * Drives the wait-reason report screen under Robolectric against the stubbed server that
 * AppTestBase provides. Each test logs in, stubs the machine lookup, and opens the screen with the
 * machine process id, SIM and handle position as extras. The first test picks a person and a
 * reason, types a description, and checks the report body and the result Intent. The second makes
 * the lookup fail, then checks that confirming sends no report and leaves the screen open.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * D12: reporting why a machine waits. No caller passes the workbench's wait request code, so the screen is
 * opened by the Intent the workbench's startOperationActivity builds for it.
 */
public class MachineOperationReportActivityTest extends AppTestBase {

    /**
     * INFO is requested when the screen opens, and its answer fills the header and the person
     * spinner; REPORT receives the confirmed reason.
     */
    static final String INFO = "production/app/AppMachineProduceController/getStartWaitingById";
    static final String REPORT = "production/app/AppMachineProduceController/getStartWaitingDetermineById";

    @Test
    public void reportsTheReasonAndThePersonLiable() {
        logIn();
        // The server lists 李四 (id 5) before 张工 (id 1), but the spinner puts 张工 first, so index 1
        // below picks 李四 and must send id 5.
        server.answer(INFO, json("{mtcoding:'M07',machineToolName:'注塑机',workOrderNo:'WO-101',amount:100,finishedamount:40,"
                + "personLiableInfoList:[{personLiableId:5,personLiableName:'李四'},{personLiableId:1,personLiableName:'张工'}]}"));
        // A null answer stands for an empty success body, which is enough for the screen to
        // finish.
        server.answer(REPORT, null);
        // The id 101 and SIM "S7" given here come back in the report body as mpid "101" and sim
        // "S7".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MachineOperationReportActivity.class)
                .putExtra("_MACHINE_PROCESS_ID", 101L).putExtra("_MACHINE_PROCESS_SIM", "S7").putExtra("_HANDLE_POSITION", 0);
        Activity page = Robolectric.buildActivity(MachineOperationReportActivity.class, intent).setup().get();
        idleUntil("the machine", () -> shows(page.getWindow().getDecorView(), "工单编号:WO-101"));
        assertTrue(shows(page.getWindow().getDecorView(), "40/100"));
        Spinner persons = page.findViewById(R.id.spinnerReasonP);
        assertEquals("张工", persons.getItemAtPosition(0)); // the user stands first

        // Person index 1 is 李四; reason index 3 is the entry the assertions expect as "设备故障".
        persons.setSelection(1);
        ((Spinner) page.findViewById(R.id.spinnerReason)).setSelection(3);
        ((EditText) page.findViewById(R.id.etInfo)).setText("电机过热");
        // Idling lets the spinner selection callbacks run before the tap reads them.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        page.findViewById(R.id.btnConfirm).performClick();

        idleUntil("the screen closed", page::isFinishing);
        JsonObject body = server.last(REPORT).json();
        assertEquals("5", body.get("personLiableId").getAsString());
        assertEquals("李四", body.get("personLiableName").getAsString());
        assertEquals("设备故障", body.get("waitReason").getAsString());
        assertEquals("电机过热", body.get("description").getAsString());
        assertEquals("S7", body.get("sim").getAsString());
        assertEquals("101", body.get("mpid").getAsString());
        // The chosen reason is also handed back to the caller under _WAIT_REASON.
        assertEquals("设备故障", shadowOf(page).getResultIntent().getStringExtra("_WAIT_REASON"));
    }

    @Test
    public void confirmingWithoutTheMachineSendsNothing() {
        logIn();
        // Code 1001 with a message is the refusal the test then waits for, so the screen never
        // gets a machine.
        server.answer(INFO, 1001, "无此任务", null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MachineOperationReportActivity.class)
                .putExtra("_MACHINE_PROCESS_ID", 101L).putExtra("_MACHINE_PROCESS_SIM", "S7").putExtra("_HANDLE_POSITION", 0);
        Activity page = Robolectric.buildActivity(MachineOperationReportActivity.class, intent).setup().get();
        idleUntil("the refusal", () -> server.last(INFO) != null);

        page.findViewById(R.id.btnConfirm).performClick();
        // An always-true condition just lets any pending work run once before the check.
        idleUntil("any request the tap sent", () -> true);
        assertNull(server.last(REPORT));
        assertFalse(page.isFinishing());
    }
}
