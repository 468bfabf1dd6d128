/*
 * Tests the screen that ends a mould change. open() stubs the change details (INFO) with a planned
 * 60 minutes and a 15-minute session, one earlier changeover at 40% (HISTORY) and an empty SAVE
 * answer, then waits until both are shown. The circulation button sends the progress typed in
 * etProgre as goodAmount, and the success button sends 100. Either one closes the screen with
 * RESULT_OK.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** D5: ending a mould change with its progress, after the earlier changeovers of the task. */
public class MachineOperationEndReplaceMouldActivityTest extends AppTestBase {

    static final String INFO = "production/app/AppMachineProduceController/getStopChangeModelById";
    static final String HISTORY = "production/app/AppMachineProduceController/selectChangeoverRecordInfo";
    static final String SAVE = "production/app/AppMachineProduceController/changeModelSuccess";

    private Activity open() {
        logIn();
        // The start and stop times are 15 minutes apart. Against changeModelTime 60, that is 25%
        // done in this session.
        long start = System.currentTimeMillis() - 15 * 60000;
        server.answer(INFO, json("{mtcoding:'M07',machineToolName:'注塑机',workOrderNo:'WO-101',changeModelTime:60,"
                + "startChangeMouldTime:" + start + ",stopChangeMouldTime:" + (start + 15 * 60000) + "}"));
        server.answer(HISTORY, json("[{changerName:'李四',workerProgre:40,description:'换了一半'}]"));
        server.answer(SAVE, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MachineOperationEndReplaceMouldActivity.class)
                .putExtra("_MACHINE_PROCESS_ID", 101L).putExtra("_MACHINE_PROCESS_SIM", "S7").putExtra("_HANDLE_POSITION", 0);
        Activity page = Robolectric.buildActivity(MachineOperationEndReplaceMouldActivity.class, intent).setup().get();
        idleUntil("the history and the machine", () -> shows(page.getWindow().getDecorView(), "换模师:李四")
                && shows(page.getWindow().getDecorView(), "工单编号:WO-101"));
        return page;
    }

    @Test
    public void showsTheHistoryAndHandsOnTheEnteredProgress() {
        Activity page = open();
        EditText progress = page.findViewById(R.id.etProgre);
        assertEquals("65", progress.getText().toString()); // 15 of 60 planned minutes on top of the earlier 40%

        progress.setText("70");
        page.findViewById(R.id.btnCirculation).performClick();

        idleUntil("the screen closed", page::isFinishing);
        // The typed 70 replaces the suggested 65 in the body, as goodAmount, together with the
        // run's mpid 101.
        assertEquals(70, server.last(SAVE).json().get("goodAmount").getAsInt());
        assertEquals("101", server.last(SAVE).json().get("mpid").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The result carries back the _HANDLE_POSITION 0 the screen was opened with.
        assertEquals(0, shadowOf(page).getResultIntent().getIntExtra("_HANDLE_POSITION", -1));
    }

    @Test
    public void progressBelowTheHistoryIsRefusedAndSuccessSendsAFullChange() {
        Activity page = open();

        ((EditText) page.findViewById(R.id.etProgre)).setText("30");
        page.findViewById(R.id.btnCirculation).performClick();
        assertEquals("进度需大于等于历史进度总和", ShadowToast.getTextOfLatestToast());
        assertNull(server.last(SAVE));

        // Success ignores the typed 30 and sends 100. The result's _REPLACE_MOULD_STATUS starts
        // with SUCCESS.
        page.findViewById(R.id.btnSuccess).performClick();
        idleUntil("the screen closed", page::isFinishing);
        assertEquals(100, server.last(SAVE).json().get("goodAmount").getAsInt());
        assertTrue(shadowOf(page).getResultIntent().getStringExtra("_REPLACE_MOULD_STATUS").startsWith("SUCCESS"));
    }
}
