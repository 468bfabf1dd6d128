/*
 * Robolectric tests for one machine's plan change screen, which lists the plans waiting on that
 * machine and moves one to the start of the first shift through the Gantt adjust path. open()
 * queues three answers before launching: the plan page (on the path the machine state test uses),
 * the machine's workshop, and that workshop's shifts. It then waits for the WO-77 row and for the
 * shift request. The tests cover the request chain from machine to workshop to shifts, the move
 * and its refusal, dragging rows, and search followed by clearing.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.stream.Collectors;

/** E4: the plan change of one machine: its waiting plans, moved to the start of the first shift. */
public class MachinePlanChangeActivityTest extends AppTestBase {

    static final String WORKSHOP = "productionbase/web/MachineToolController/selectWidByMtid";
    static final String SHIFTS = "production/web/shiftsSchedule/selectSevenDateShifts";
    static final String ADJUST = "production/web/GanttChart/ganttAdjust";
    static final long SHIFT = 1_700_000_000_000L;

    Activity open() {
        return open("[{'mpid':1165921992989593600,'status':5,'workOrderNo':'WO-77','mname':'轴','norm':'M8',"
                + "'pname':'粗车','amount':10,'shiftsInfo':{'id':1,'cid':2,'clazzName':'早班','startTime':" + SHIFT + "}},"
                + "{'mpid':10,'status':6,'workOrderNo':'WO-88'}]");
    }

    Activity open(String plans) {
        // The same JSON is parsed twice so that the third argument is the row count of the plan
        // array: 2 for the default plans and 3 in the drag test.
        server.answerPage(MachineStateActivityTest.TASKS, json(plans), json(plans).getAsJsonArray().size());
        server.answer(WORKSHOP, json("{'wid':3}"));
        server.answer(SHIFTS, json("[{'id':1,'cid':2,'clazzName':'早班','startTime':" + SHIFT + "}]"));
        logIn();
        // Machine 12 is named CNC-01; its id goes out as the string 12 in the plan, workshop and
        // move-source fields, but the move's target machine is sent as the number 12.
        MachinePlanChangeActivity.start(caller(), "12", "CNC-01");
        Activity screen = launchNext("the plan change screen");
        idleUntil("the plans", () -> visibleTexts(screen).contains("工单编号:WO-77"));
        // The shifts request carries wid 3 from the workshop answer and can come after the plan
        // rows, so the test waits for it on its own.
        idleUntil("the shifts", () -> server.last(SHIFTS) != null);
        return screen;
    }

    @Test
    public void listsPlansWaitingForSetupAndMovesOneToTheFirstShift() {
        server.answer(ADJUST, null);
        Activity screen = open();

        assertEquals("CNC-01 计划调整", visibleTexts(screen).get(1));
        // WO-88 has status 6 while WO-77 has status 5, and only WO-77 is listed.
        assertFalse(visibleTexts(screen).contains("工单编号:WO-88"));
        assertTrue(visibleTexts(screen).stream().anyMatch(t -> t.startsWith("早班")));
        JsonObject list = server.last(MachineStateActivityTest.TASKS).json();
        assertEquals("12", list.get("mtid").getAsString());
        // The plan request asks for order 2, the same value the machine state screen sends for its
        // to-do tab.
        assertEquals("[2]", list.get("orderBys").toString());
        assertEquals("12", server.last(WORKSHOP).json().get("mtid").getAsString());
        assertEquals(3, server.last(SHIFTS).json().get("wid").getAsInt());

        // The up-to-top button asks for confirmation in a dialog before the adjust request goes
        // out.
        screen.findViewById(R.id.btnUptop).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        idleUntil("the move", () -> "上班置顶成功!".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject move = server.last(ADJUST).json();
        assertEquals("12", move.get("sourceMid").getAsString());
        // The id is beyond the int range, so it has to be carried as a long through the list
        // answer and into the move request.
        assertEquals(1165921992989593600L, move.getAsJsonArray("sourceMpId").get(0).getAsLong()); // a full-size plan id
        assertEquals(12, move.get("targetMid").getAsInt());
        // The target time equals the startTime of the only shift answered, and wid 3 comes from
        // the workshop answer.
        assertEquals(SHIFT, move.get("targetTime").getAsLong());
        assertEquals(3, move.get("wid").getAsInt());
    }

    @Test
    public void aDraggedPlanLandsWhereItIsDropped() {
        Activity screen = open("[{'mpid':9,'status':5,'workOrderNo':'WO-77'},{'mpid':10,'status':5,'workOrderNo':'WO-78'},"
                + "{'mpid':11,'status':5,'workOrderNo':'WO-79'}]");
        RecyclerView plans = screen.findViewById(R.id.recyclerView);
        // Drags row 0 to position 2, so WO-77 moves from first to last while the other two keep
        // their order.
        dragRowDown(screen, plans, 0, 2);
        assertEquals(list("工单编号:WO-78", "工单编号:WO-79", "工单编号:WO-77"),
                rows(plans).stream().map(r -> ((TextView) r.findViewById(R.id.tvWorkOrder)).getText().toString()).collect(Collectors.toList()));
    }

    @Test
    public void searchSendsTheKeywordAndClearingDropsIt() {
        Activity screen = open();
        ((EditText) screen.findViewById(R.id.edCustomerOrder)).setText("WO-7");
        screen.findViewById(R.id.btnSearchOrder).performClick();
        idleUntil("the search", () -> server.last(MachineStateActivityTest.TASKS).json().has("query"));
        assertEquals("WO-7", server.last(MachineStateActivityTest.TASKS).json().get("query").getAsString());

        // Clearing is followed by another search press, and the next plan request must have no
        // query field at all.
        tapAgain(screen.findViewById(R.id.btnCancelOrder));
        tapAgain(screen.findViewById(R.id.btnSearchOrder));
        idleUntil("the plain list", () -> !server.last(MachineStateActivityTest.TASKS).json().has("query"));
    }

    @Test
    public void aRefusedMoveShowsTheServersReason() {
        // The adjust path answers with error code 1001 and a message, and the toast must show that
        // message text exactly.
        server.answer(ADJUST, 1001, "目标班次已满", null);
        Activity screen = open();
        // Plan requests are counted once the screen has loaded, so the final check can show that a
        // refused move brings no reload.
        int lists = (int) server.calls().stream().filter(c -> c.path.equals(MachineStateActivityTest.TASKS)).count();

        screen.findViewById(R.id.btnUptop).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        idleUntil("the refusal", () -> "目标班次已满".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(lists, server.calls().stream().filter(c -> c.path.equals(MachineStateActivityTest.TASKS)).count());
    }
}
