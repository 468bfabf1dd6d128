/*
 * Tests the screen that ends a combination order, where one run covers several processes, each
 * with its own good count and bad rows. open(firstPid, secondPid) stubs INFO with two processes
 * and the shared reasons, then waits for two process rows and a reasons request. Confirming posts
 * one body to END. Its machineProduceParams list follows the rows' screen order, and each entry
 * carries the pid as id, goodAmount and badAmountRecords. An hours answer then shows a dialog
 * whose confirm finishes the screen with RESULT_OK.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** D4: ending a combination order, one good count and bad rows per process. */
public class EndProduceCombinationActivityTest extends AppTestBase {

    static final String INFO = "production/app/AppMachineProduceController/newReadyStopProgramMouldProcessing";
    static final String END = "production/app/AppMachineProduceController/stopProgramMouldProcessingDetermine";

    @Test
    public void reportsEachProcessOfTheCombinationAndShowsTheHours() {
        Activity page = open(301, 302);
        LinearLayout rows = page.findViewById(R.id.produceListLayout);
        assertTrue(shows(rows, "左壳"));
        // tvNum shows only the machine's mtcoding from INFO, without its name.
        assertEquals("M07", ((android.widget.TextView) page.findViewById(R.id.tvNum)).getText().toString());

        // Only the first process gets a good count and only the second gets a bad row, so the body
        // shows whether each value stays with its own process.
        View second = rows.getChildAt(1);
        ((EditText) rows.getChildAt(0).findViewById(R.id.etPnameGoodProduceCount)).setText("38");
        second.findViewById(R.id.btnProcessBadLabel).performClick();
        ((EditText) second.findViewById(R.id.etRejectsCount)).setText("3");
        server.answer(END, json("[{uid:1,standardOutputHours:2.5,actualWorkingHours:2,comprehensiveOutputManHour:2.2,"
                + "manMachineRewardPunishment:10}]"));
        page.findViewById(R.id.btnConfirm).performClick();

        // The standard hours 2.5 are shown with two decimals here, unlike the single-order screen.
        idleUntil("the hours", () -> shownDialog() != null && shows(shownDialog().getWindow().getDecorView(), "2.50"));
        JsonObject body = server.last(END).json();
        assertEquals(101, body.get("mpid").getAsLong());
        JsonArray processes = body.getAsJsonArray("machineProduceParams");
        assertEquals(301, processes.get(0).getAsJsonObject().get("id").getAsInt());
        assertEquals(38, processes.get(0).getAsJsonObject().get("goodAmount").getAsDouble(), 0);
        // A process with no bad row added sends an empty badAmountRecords array rather than
        // leaving the field out.
        assertEquals(0, processes.get(0).getAsJsonObject().getAsJsonArray("badAmountRecords").size());
        JsonObject bad = processes.get(1).getAsJsonObject().getAsJsonArray("badAmountRecords").get(0).getAsJsonObject();
        assertEquals(3, bad.get("amount").getAsDouble(), 0);
        assertEquals("缩水", bad.get("reason").getAsString());

        shownDialog().findViewById(R.id.dialog_confirm).performClick();
        idleUntil("the screen closed", page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(101, shadowOf(page).getResultIntent().getLongExtra("_PROCESS_END_MPID", 0));
    }

    /** The screen over two processes with these pids. */
    private Activity open(int firstPid, int secondPid) {
        logIn();
        // Machine fields and mtId sit at the top level. Each pinfoList entry becomes one row under
        // produceListLayout, in the order given.
        server.answer(INFO, json("{startDate:1700000000000,mtcoding:'M07',machineToolName:'注塑机',mtId:'7',"
                + "pinfoList:[{pid:" + firstPid + ",pname:'左壳',mno:'P-1',amount:100,finishedAmount:40,singleProcessingAmount:1},"
                + "{pid:" + secondPid + ",pname:'右壳',mno:'P-2',amount:100,finishedAmount:40,singleProcessingAmount:1}]}"));
        server.answer(EndProduceActivityTest.REASONS, json("{badProcess:[{reason:'缩水'}],badMaterial:[{reason:'毛刺'}]}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EndProduceCombinationActivity.class)
                .putExtra("_MACHINE_PROCESS_ID", 101L).putExtra("_MACHINE_PROCESS_SIM", "S7").putExtra("_HANDLE_POSITION", 0);
        Activity page = Robolectric.buildActivity(EndProduceCombinationActivity.class, intent).setup().get();
        LinearLayout rows = page.findViewById(R.id.produceListLayout);
        // Waiting for both the rows and the reasons request puts them in place before a test adds
        // bad rows.
        idleUntil("the processes", () -> rows.getChildCount() == 2 && server.last(EndProduceActivityTest.REASONS) != null);
        return page;
    }

    @Test
    public void anAmountTypedAfterARefusedReportIsSent() throws Exception {
        Activity page = open(301, 302);
        View second = ((LinearLayout) page.findViewById(R.id.produceListLayout)).getChildAt(1);
        // The bad row is added empty before the refused report and filled only after it, so the
        // second body must read the row's current text.
        second.findViewById(R.id.btnProcessBadLabel).performClick();
        server.answerOnce(END, 1001, "报工失败", null);
        page.findViewById(R.id.btnConfirm).performClick();
        idleUntil("the refusal", () -> server.last(END) != null);

        ((EditText) second.findViewById(R.id.etRejectsCount)).setText("3");
        server.answer(END, json("[]"));
        Thread.sleep(750); // the confirm button's listener ignores a second tap within 700 ms
        page.findViewById(R.id.btnConfirm).performClick();

        // END calls are counted because the refused first report also counts as last() until the
        // second one lands.
        idleUntil("the second report", () -> server.calls().stream().filter(c -> c.path.equals(END)).count() == 2);
        JsonArray bad = server.last(END).json().getAsJsonArray("machineProduceParams").get(1).getAsJsonObject()
                .getAsJsonArray("badAmountRecords");
        // Only the single bad row added under the second process is sent, with the 3 typed after
        // the refusal.
        assertEquals(1, bad.size());
        assertEquals(3, bad.get(0).getAsJsonObject().get("amount").getAsDouble(), 0);
    }

    @Test
    public void badRowsAreAddedAndRemovedUnderTheirOwnProcess() throws Exception {
        // Pids 1 and 2 fall inside the ids 0 to 2 given to the first process's bad rows, so the
        // removal is checked where a bad row id equals a process pid.
        Activity page = open(1, 2);
        LinearLayout rows = page.findViewById(R.id.produceListLayout);
        LinearLayout firstBad = rows.getChildAt(0).findViewById(R.id.llProcessBadLabel);
        LinearLayout secondBad = rows.getChildAt(1).findViewById(R.id.llProcessBadLabel);
        for (int i = 0; i < 3; i++) { // the first process's bad rows get ids 0, 1 and 2
            if (i > 0) Thread.sleep(750); // the button's listener ignores a second tap within 700 ms
            rows.getChildAt(0).findViewById(R.id.btnProcessBadLabel).performClick();
        }

        // Adding and removing under the second process must leave the first process's three rows
        // in place: each process's buttons act only on their own llProcessBadLabel.
        rows.getChildAt(1).findViewById(R.id.btnProcessBadLabel).performClick();
        assertEquals(1, secondBad.getChildCount());
        secondBad.getChildAt(0).findViewById(R.id.btnRemove).performClick();
        assertEquals(0, secondBad.getChildCount());
        assertEquals(3, firstBad.getChildCount());
    }
}
