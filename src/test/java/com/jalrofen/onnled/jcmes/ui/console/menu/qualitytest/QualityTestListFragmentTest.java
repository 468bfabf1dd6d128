/*
 * Robolectric tests for the in-progress quality task page opened as console page 10004. Each test
 * queues a page of tasks built by task() on the stub server, opens the page through open() and
 * waits for the card text, then presses buttons and checks both the screen and the last request
 * body sent to each path. The inspection flow goes from the patrol button to the report activity,
 * feeds a result back, and waits for the patrol count to change. The close flow answers stopTask,
 * confirms the prompt dialog and waits for the card to go. task() and both paths are
 * package-visible, so the manager and work-order task list tests build the same cards from them.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.qualitytest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** D15: the user's quality tasks in progress (console page 10004) and the inspections started from a task. */
@Config(qualifiers = "w800dp-h1280dp") // a shop-floor tablet, so two task cards fit on the screen
public class QualityTestListFragmentTest extends AppTestBase {

    static final String LIST = "production/task/listTaskByQuery";
    /**
     * The manager test ends its tasks through this same stop path.
     */
    static final String STOP = "production/task/stopTask";

    /** A quality task in progress with first, patrol (2 of 5 done) and last (0 of 1) inspections. */
    static String task(int id, int status, String more) {
        // The more text goes after every default key, so a key it repeats (lastModeCount:0 in the
        // second test, workOrderNo in the manager test) comes later in the object, and those tests
        // expect the later value to be the one shown.
        return "{id:" + id + ",planName:'外观方案',workOrderNo:'WO-1',status:" + status + ",finishedAmount:40,amount:100,"
                + "mno:'P-1',mpid:101,mpStatus:6,hasFirstMode:true,firstModeId:41,hasPatrolMode:true,patrolModeId:42,"
                + "patrolModeCount:5,patrolModeActualCount:2,hasLastMode:true,lastModeId:43,lastModeCount:1,"
                + "inspectors:[{id:1,name:'张工'}]" + more + "}";
    }

    /**
     * Queues one page holding the given comma-separated tasks before opening, so the answer is in
     * place for the request the page makes when it opens, and returns only once the WO-1 card text
     * is on screen.
     */
    private Fragment open(String tasks) {
        server.answerPage(LIST, json("[" + tasks + "]"), 1);
        Fragment page = openConsolePage(10004, "质检任务");
        idleUntil("the tasks", () -> shows(page.getView(), "工单任务:WO-1"));
        return page;
    }

    @Test
    public void inspectsATaskAndEndsIt() {
        Fragment page = open(task(31, 10, ""));
        View root = page.getView();
        assertTrue(shows(root, "待检验\n40/100"));
        assertTrue(shows(root, "质检员:张工"));
        // The list request carries status 10, the same in-progress status the card was built with,
        // plus userId and tid of 1.
        JsonObject query = server.last(LIST).json();
        assertEquals(10, query.get("status").getAsInt());
        assertEquals(1, query.get("userId").getAsLong());
        assertEquals(1, query.get("tid").getAsLong());

        // Patrol maps to patrolModeId 42 from task(), so the report activity must get modeId 42
        // rather than the first (41) or last (43) mode id.
        root.findViewById(R.id.btnPatrol).performClick();
        ShadowActivity host = shadowOf(page.requireActivity());
        ShadowActivity.IntentForResult report = host.getNextStartedActivityForResult();
        assertEquals(QualityTestAddReportActivity.class.getName(), report.intent.getComponent().getClassName());
        assertEquals(42, report.intent.getIntExtra("modeId", 0));
        // The result names task 31 and modeType 2, and the card's patrol count goes from the 2 of
        // 5 built into task() to 3/5.
        host.receiveResult(report.intent, 137, new Intent().putExtra("id", 31).putExtra("modeType", 2));
        idleUntil("the patrol count", () -> shows(root, "巡检:3/5"));

        // The stop path is answered with no data before close is pressed, and the card must vanish
        // only after the prompt's confirm button; the request body then names task 31.
        server.answer(STOP, null);
        root.findViewById(R.id.btnClose).performClick();
        shownDialog().findViewById(R.id.prompt_dialog_confirm).performClick();
        idleUntil("the task removed", () -> !shows(root, "工单任务:WO-1"));
        assertEquals(31, server.last(STOP).json().get("id").getAsInt());
    }

    @Test
    public void statusAndCountsDecideTheButtonsAndTheSearchSendsItsQuery() {
        Fragment page = open(task(31, 10, ",lastModeCount:0") + "," + task(32, 20, ""));
        View root = page.getView();
        // Card 0 is task 31: with lastModeCount 0 its last button is gone while patrol stays
        // visible. Card 1 is task 32 at status 20: close is gone and first is not shown.
        assertEquals(View.GONE, all(root, R.id.btnLast).get(0).getVisibility());
        assertEquals(View.VISIBLE, all(root, R.id.btnPatrol).get(0).getVisibility());
        assertEquals(View.GONE, all(root, R.id.btnClose).get(1).getVisibility());
        assertFalse(all(root, R.id.btnFirst).get(1).isShown());

        ((EditText) root.findViewById(R.id.edSearch)).setText("WO-9");
        // Typing WO-9 and pressing search must send a list request whose query field is exactly
        // that text.
        root.findViewById(R.id.btnSearch).performClick();
        idleUntil("the search", () -> "WO-9".equals(server.last(LIST).json().get("query").getAsString()));
    }
}
