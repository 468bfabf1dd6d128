/*
 * Tests the screen that ends a single-order run and reports its output. open() logs in, stubs the
 * run's details (INFO) and the bad-count reasons (REASONS), builds the activity from the given
 * intent, and returns once the process bad rows are filled. submit() types the good count and taps
 * confirm. The report then goes to END, or to END_NEXT when the screen was started as a quick
 * report. An answer listing hours shows a dialog, and its confirm closes the screen with RESULT_OK
 * and the mpid.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** D3: ending a run and reporting its output, opened as the workbench's main button does. */
public class EndProduceActivityTest extends AppTestBase {

    static final String INFO = "production/app/AppMachineProduceController/getStopProcessingById";
    static final String REASONS = "production/BadAmountController/queryReasonByTid";
    static final String END = "production/app/AppMachineProduceController/getStopProcessingDetermineById";
    static final String END_NEXT = "production/app/AppMachineProduceController/stopWordStartNextWord";

    /**
     * Each test must open the screen through here. The reasons answer gives the process row 缩水 and
     * the material row 毛刺. Waiting for one child in llProcessBadLabel means both answers have been
     * applied before a test types into a bad row.
     */
    private Activity open(Intent intent) {
        logIn();
        server.answer(INFO, json("{mpid:101,mtid:'7',mtcoding:'M07',machineToolName:'注塑机',workOrderNo:'WO-101',"
                + "mno:'P-1',mname:'外壳',pname:'注塑',amount:100,finishedamount:40,status:6,"
                + "mechanicidsName:[{id:1,name:'张工'}]}"));
        server.answer(REASONS, json("{badProcess:[{reason:'缩水'}],badMaterial:[{reason:'毛刺'}]}"));
        Activity page = Robolectric.buildActivity(EndProduceActivity.class, intent).setup().get();
        idleUntil("the bad rows", () -> ((LinearLayout) page.findViewById(R.id.llProcessBadLabel)).getChildCount() == 1);
        return page;
    }

    /**
     * Carries the same extras the workbench passes: run id 101 as a long, the machine sim S7 and
     * row position 0.
     */
    private static Intent fromWorkbench() {
        return new Intent(RuntimeEnvironment.getApplication(), EndProduceActivity.class)
                .putExtra("_MACHINE_PROCESS_ID", 101L).putExtra("_MACHINE_PROCESS_SIM", "S7").putExtra("_HANDLE_POSITION", 0);
    }

    /**
     * The 750 ms wait keeps every tap outside the 700 ms window in which the shared listener drops
     * a second tap, so two submits in a row both reach the screen.
     */
    private static void submit(Activity page, String good) throws InterruptedException {
        ((EditText) page.findViewById(R.id.etGoodProduceCount)).setText(good);
        Thread.sleep(750); // the screen's buttons share one listener
        page.findViewById(R.id.btnConfirm).performClick();
    }

    @Test
    public void reportsGoodAndBadCountsAndShowsTheHours() throws Exception {
        Activity page = open(fromWorkbench());
        assertTrue(shows(page.getWindow().getDecorView(), "工单编号:WO-101"));
        assertTrue(shows(page.getWindow().getDecorView(), "计划数量:100"));
        LinearLayout badRows = page.findViewById(R.id.llProcessBadLabel);
        assertEquals("缩水", ((EditText) badRows.findViewById(R.id.etRejectsReason)).getText().toString());
        ((EditText) badRows.findViewById(R.id.etRejectsCount)).setText("2");
        server.answer(END, json("[{uid:1,standardOutputHours:2.5,actualWorkingHours:2,comprehensiveOutputManHour:2.2,"
                + "manMachineRewardPunishment:10}]"));

        submit(page, "95");

        // The hours dialog shows standardOutputHours as 2.5 here; the combination screen formats
        // the same value as 2.50.
        idleUntil("the hours", () -> shownDialog() != null
                && shows(shownDialog().getWindow().getDecorView(), "2.5"));
        JsonObject body = server.last(END).json();
        assertEquals("95", body.get("goodAmount").getAsString());
        assertEquals("101", body.get("mpid").getAsString());
        // Exactly one bad record is sent, for the row given 2. It carries that row's reason text
        // and userId 1.
        assertEquals(1, body.getAsJsonArray("badAmountRecords").size());
        JsonObject bad = body.getAsJsonArray("badAmountRecords").get(0).getAsJsonObject();
        assertEquals(2, bad.get("amount").getAsDouble(), 0);
        assertEquals("缩水", bad.get("reason").getAsString());
        assertEquals(1, bad.get("userId").getAsLong());

        Dialog hours = shownDialog();
        hours.findViewById(R.id.dialog_confirm).performClick();
        idleUntil("the screen closed", page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(101, shadowOf(page).getResultIntent().getLongExtra("_PROCESS_END_MPID", 0));
    }

    @Test
    public void aBadCountTypedAfterARefusedReportIsSent() throws Exception {
        Activity page = open(fromWorkbench());
        // Only the next END call is refused, with code 1001. The count typed afterwards must
        // appear in the second report's body, not just on the screen.
        server.answerOnce(END, 1001, "报工失败", null);
        submit(page, "95");
        idleUntil("the refusal", () -> server.last(END) != null);

        LinearLayout badRows = page.findViewById(R.id.llProcessBadLabel);
        ((EditText) badRows.findViewById(R.id.etRejectsCount)).setText("2");
        server.answer(END, json("[]"));
        submit(page, "95");

        // END calls are counted because last() alone cannot tell the refused first report from the
        // second one.
        idleUntil("the second report", () -> server.calls().stream().filter(c -> c.path.equals(END)).count() == 2);
        JsonObject bad = server.last(END).json().getAsJsonArray("badAmountRecords").get(0).getAsJsonObject();
        assertEquals(2, bad.get("amount").getAsDouble(), 0);
        assertEquals("缩水", bad.get("reason").getAsString());
    }

    @Test
    public void countIsRequiredAndAboveThePlanAsksFirst() throws Exception {
        Activity page = open(fromWorkbench());

        // An empty good count is refused on the screen with a toast asking for it, and no request
        // is made.
        submit(page, "");
        assertEquals("请输入良品数!", ShadowToast.getTextOfLatestToast());
        // 120 is above the planned amount of 100, so a prompt comes first and nothing reaches END
        // until it is confirmed. The confirmed body still carries 120.
        submit(page, "120");
        Dialog confirm = shownDialog();
        assertTrue(shows(confirm.getWindow().getDecorView(), "报工数量超过任务数量"));
        assertNull(server.last(END));
        confirm.findViewById(R.id.prompt_dialog_confirm).performClick();
        idleUntil("the report", () -> server.last(END) != null);
        assertEquals("120", server.last(END).json().get("goodAmount").getAsString());
    }

    @Test
    public void quickReportContinuesWithTheNextTaskAndClosesWithoutTheUsersHours() throws Exception {
        logIn();
        // start(...) with true as its last argument produces the quick-report intent, which is
        // captured and passed to open() to build the screen.
        EndProduceActivity.start(caller(), 101, 0, true);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity page = open(intent);
        server.answer(END_NEXT, json("[{uid:9,standardOutputHours:1}]"));

        submit(page, "40");

        // Although END_NEXT answers with hours for uid 9, the screen closes with a success toast
        // and no hours dialog, and END is never called.
        idleUntil("the screen closed", page::isFinishing);
        assertEquals("结束加工成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("40", server.last(END_NEXT).json().get("goodAmount").getAsString());
        assertNull(server.last(END));
    }
}
