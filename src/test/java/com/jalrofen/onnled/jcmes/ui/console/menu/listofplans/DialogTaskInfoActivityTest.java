/*
 * Opens a single task's detail page against a server stub and checks what it shows and offers. The
 * page loads the task from its id and status extras and prints its fields into one content text.
 * It shows or hides buttons by task status and by whether the logged-in user is the task's changer
 * or mechanic. The operation button posts a status change, the move buttons post a Gantt
 * adjustment and then close the page, and the staff buttons open pickers only when the task has a
 * machine.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.listofplans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.machine.MdlClassInfo;
import com.jalrofen.onnled.jcmes.entity.machine.MdlMachine;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** C3: one task's detail; its operation button follows status and role, and its actions reach the server. */
public class DialogTaskInfoActivityTest extends AppTestBase {

    /**
     * Package-visible so the staff picker tests can answer and open the same task detail.
     */
    static final String INFO = "production/taskList/showTaskInfoAndStatus";
    private static final String START_MOULD = "production/app/AppMachineProduceController/updateStatusTo3";
    private static final String MOVE = "production/web/GanttChart/ganttAdjust";

    /** A task on machine 3 (workshop 2), user 1 being its mould changer. */
    static Map<String, Object> info(int status) {
        // mpid 21 matches the process id that open passes, and machine id 3 with wid 2 is what the
        // staff and move requests reuse.
        return map("mpid", 21, "status", status, "workOrderNo", "WO-21", "mno", "M-1", "pno", "P-1", "amount", 10,
                "finishedAmount", 4, "isOperation", 1, "sequence", 2, "estimatedStartTime", 1700000000000L,
                "machineTool", map("id", 3, "wid", 2, "coding", "CNC-3", "machineToolName", "车床"),
                "nowShiftsInfo", map("id", 5, "clazzName", "早班", "startTime", 1700000000000L, "endTime", 1700028800000L),
                "changeridName", list(map("id", 1, "name", "张工")),
                "mechanicidsName", list(map("id", 2, "name", "李工")));
    }

    /** Opened as the plans list opens it (DialogTaskInfoActivity.start). */
    static Activity open(int status) {
        // The id goes in as a long and the status as an int, the same extra types the plans page
        // sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogTaskInfoActivity.class)
                .putExtra("_MACHINE_PROCESS_ID", 21L).putExtra("_MACHINE_STATUS", status);
        Activity page = Robolectric.buildActivity(DialogTaskInfoActivity.class, intent).setup().get();
        // Non-empty content means the detail answer has been received and rendered, so callers can
        // read the buttons straight away.
        idleUntil("the task detail", () -> ((TextView) page.findViewById(R.id.tvContent)).getText().length() > 0);
        return page;
    }

    @Test
    public void startsTheMouldChangeOfItsChanger() {
        logIn();
        server.answer(INFO, info(3));
        server.answer(START_MOULD, null);
        Activity page = open(3);

        String text = ((TextView) page.findViewById(R.id.tvContent)).getText().toString();
        // Material is shown by its mno, the machine as coding/name, and the changer by name.
        assertTrue(text, text.contains("物料:M-1") && text.contains("设备:CNC-3/车床") && text.contains("换模师:张工"));
        assertEquals(21, server.last(INFO).json().get("mpid").getAsInt());
        TextView operation = page.findViewById(R.id.btnOperation);
        // Status 3, with user 1 as the changer, offers the start of the mould change.
        assertEquals("开始换模", operation.getText().toString());

        operation.performClick();
        // The label moves to 结束换模 only after the server accepts the start.
        idleUntil("the mould change start", () -> "结束换模".contentEquals(operation.getText()));
        // The mpid is sent as a string here, though the info request carries it as a number.
        assertEquals("21", server.last(START_MOULD).json().get("mpid").getAsString());
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statusAndRoleDecideTheButtons() {
        logIn();
        server.answer(INFO, info(5)); // processing is started by the mechanic (user 2), not user 1
        Activity notMechanic = open(5);
        assertFalse(notMechanic.findViewById(R.id.btnOperation).isShown());
        // Role only affects the operation button: move-to-top stays visible for a user who is not
        // the mechanic.
        assertTrue(notMechanic.findViewById(R.id.btnUptop).isShown());

        server.answer(INFO, info(7)); // a finished task offers no changes at all
        Activity done = open(7);
        for (int id : new int[]{R.id.btnOperation, R.id.btnChangeMachiner, R.id.btnUptop, R.id.btnChangeMachineAndClass}) {
            assertEquals(View.GONE, done.findViewById(id).getVisibility());
        }
        // A finished task still shows its progress in the content.
        assertTrue(((TextView) done.findViewById(R.id.tvContent)).getText().toString().contains("进度:"));
    }

    @Test
    public void movesTheTaskToTheTopOrToThePickedMachineAndClass() {
        logIn();
        server.answer(INFO, info(2));
        server.answer(MOVE, null);
        Activity page = open(2);

        page.findViewById(R.id.btnUptop).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        // The move to top needs a dialog confirm. It keeps machine 3, targets time 1700000000000,
        // and sends the task's mpid 21 as the single source.
        idleUntil("the move to the top", () -> server.last(MOVE) != null);
        assertEquals(3, server.last(MOVE).json().get("targetMid").getAsInt());
        assertEquals(1700000000000L, server.last(MOVE).json().get("targetTime").getAsLong());
        assertEquals(21, server.last(MOVE).json().get("sourceMpId").getAsJsonArray().get(0).getAsInt());
        // A successful move finishes the page by itself.
        idleUntil("the page to close", page::isFinishing);

        Activity other = open(2);
        tapAgain(other.findViewById(R.id.btnChangeMachineAndClass));
        Intent pick = shadowOf(other).getNextStartedActivityForResult().intent;
        assertEquals(DialogChangeClassMachineActivity.class.getName(), pick.getComponent().getClassName());
        MdlClassInfo night = new com.google.gson.Gson().fromJson(
                "{\"id\":6,\"clazzName\":\"晚班\",\"startTime\":1700030000000,\"endTime\":1700060000000}", MdlClassInfo.class);
        // Result code 16 carries the picked machine and class, so the move targets machine 4 at
        // the night class's startTime of 1700030000000.
        shadowOf(other).receiveResult(pick, 16, new Intent().putExtra("machine", new MdlMachine(4, "CNC-4"))
                .putExtra("classinfo", night));
        idleUntil("the move to machine 4", () -> server.last(MOVE).json().get("targetMid").getAsInt() == 4);
        assertEquals(1700030000000L, server.last(MOVE).json().get("targetTime").getAsLong());
        idleUntil("the page to close", other::isFinishing);
    }

    @Test
    public void aRefusedStartShowsWhyAndKeepsTheStatus() {
        logIn();
        server.answer(INFO, info(3));
        // Error code 1001 with a message is a refusal: the page must show that message, keep its
        // label and stay open.
        server.answer(START_MOULD, 1001, "模具未到位", null);
        Activity page = open(3);
        page.findViewById(R.id.btnOperation).performClick();
        idleUntil("the refusal", () -> "模具未到位".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("开始换模", ((TextView) page.findViewById(R.id.btnOperation)).getText().toString());
        assertFalse(page.isFinishing());
    }

    @Test
    public void aTaskWithoutAMachineOpensNoStaffPickerAndStays() {
        logIn();
        Map<String, Object> noMachine = info(2);
        // Without machineTool there is no machine or workshop to look staff up by.
        noMachine.remove("machineTool");
        server.answer(INFO, noMachine);
        Activity page = open(2);
        page.findViewById(R.id.btnChangeMachiner).performClick();
        tapAgain(page.findViewById(R.id.btnChangeChanger));
        // Neither staff button started an activity, and the detail's layout is still on screen.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(page.findViewById(R.id.layoutGroup).isShown());
    }
}
