/*
 * Tests the resubmit page for mpid 31. It loads the approval detail, shows its bad-amount rows and
 * light-wait exceptions, and lets the user edit counts, remark and exceptions before confirming.
 * For a report in status 19 it posts to the resubmit path and finishes. For status 10 it posts to
 * the pass path and stays open when the server refuses. report builds the shared detail with one
 * process bad row and one exception.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.approval;

import static com.jalrofen.onnled.jcmes.ui.console.menu.approval.ApprovalActivityTest.DETAIL;
import static com.jalrofen.onnled.jcmes.ui.console.menu.approval.ApprovalActivityTest.PASS;
import static com.jalrofen.onnled.jcmes.ui.console.menu.approval.ApprovalActivityTest.REASONS;
import static com.jalrofen.onnled.jcmes.ui.console.menu.approval.ApprovalActivityTest.confirm;
import static com.jalrofen.onnled.jcmes.ui.console.menu.approval.ApprovalActivityTest.detail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.MdlPerson;
import com.jalrofen.onnled.jcmes.entity.board.MalExceptionInfo;
import com.jalrofen.onnled.jcmes.entity.operation.MdlExceptionReason;
import com.jalrofen.onnled.jcmes.ui.console.menu.andonreport.DialogExceptionReportActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/** B9: resubmitting a rejected report (or sending back a pending one) with edited counts, remark and exceptions. */
public class SubmitActivityTest extends AppTestBase {

    static final String RESUBMIT = "production/approval/resubmitApproval";

    /**
     * The wait ends once the work order number is shown, which means the DETAIL answer has been
     * bound.
     */
    private static Activity open() {
        SubmitActivity.start(caller(), 31);
        Activity page = launchNext("the resubmit page");
        idleUntil("the report", () -> "WO-31".equals(((TextView) page.findViewById(R.id.tvMachineNum)).getText().toString()));
        return page;
    }

    /**
     * Builds on the detail of reviewer 5 and applicant 1 with an old remark, one process bad row
     * of amount 3 by the mechanic with id 1, and one exception running 600000 ms.
     */
    private static Map<String, Object> report(int status) {
        Map<String, Object> d = detail(5, 1, status);
        d.put("remark", "旧备注");
        d.put("mtid", "7");
        d.put("badProcess", Collections.singletonList(map("type", 1, "amount", 3, "reason", "尺寸超差", "userId", 1,
                "userName", "张工")));
        Map<String, Object> exception = map("lightWaitListId", 7, "waitLightColor", "010", "startTime", 1700000000000L,
                "endTime", 1700000600000L, "personLiable", map("id", 5, "name", "李四"),
                "lightWaitReason", map("id", 1, "reason", "缺料"));
        d.put("lightWaitList", Collections.singletonList(exception));
        return d;
    }

    @Test
    public void resubmitsARejectedReportWithEditedCountsAndRemark() {
        logIn();
        server.answer(DETAIL, report(19));
        server.answer(REASONS, map("badProcess", Collections.singletonList(map("reason", "毛刺")), "badMaterial",
                new ArrayList<>()));
        server.answer(RESUBMIT, 1000, "已重新提交", null);
        Activity page = open();
        idleUntil("the reasons", () -> server.last(REASONS) != null);

        ViewGroup bad = page.findViewById(R.id.llProcessBadLabel);
        // Loaded amounts are shown as doubles, so 3 appears as "3.0".
        assertEquals("3.0", ((TextView) bad.getChildAt(0).findViewById(R.id.etRejectsCount)).getText().toString());
        ((EditText) bad.getChildAt(0).findViewById(R.id.etRejectsCount)).setText("4");
        // A newly added row takes the first reason from the REASONS answer.
        page.findViewById(R.id.btnProcessBadLabel).performClick();
        assertEquals("毛刺", ((TextView) bad.getChildAt(1).findViewById(R.id.etRejectsReason)).getText().toString());
        ((EditText) bad.getChildAt(1).findViewById(R.id.etRejectsCount)).setText("2");
        ((EditText) page.findViewById(R.id.etGoodProduceCount)).setText("85");
        ((EditText) page.findViewById(R.id.edRemarks)).setText("新备注");
        tapAgain(page.findViewById(R.id.btnButton)); // the add and submit buttons share one listener
        confirm(((FragmentActivity) page).getSupportFragmentManager());

        idleUntil("the resubmit", page::isFinishing);
        JsonObject body = server.last(RESUBMIT).json();
        assertEquals(31, body.get("mpid").getAsInt());
        assertEquals(85, body.get("goodAmount").getAsDouble(), 0);
        assertEquals("新备注", body.get("remark").getAsString());
        // The process bad total is the sum of the rows: 4 plus 2 gives 6, with one record sent per
        // row.
        assertEquals(6, body.get("badProcessAmount").getAsDouble(), 0);
        assertEquals(2, body.getAsJsonArray("badAmountRecords").size());
        assertTrue(ShadowToast.showedToast("已重新提交"));
    }

    @Test
    public void anEditedExceptionShowsItsNewPersonAndAPendingReportIsSentBackAsLoaded() {
        logIn();
        server.answer(DETAIL, report(10));
        server.answer(PASS, 1001, "已审批，不能撤回", null);
        Activity page = open();

        ViewGroup exceptions = page.findViewById(R.id.llException);
        // Tapping the second child of llException opens the exception editor for result, in model
        // 3, with that exception as a parcelable extra.
        exceptions.getChildAt(1).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(DialogExceptionReportActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(3, edit.intent.getIntExtra("model", -1));
        MalExceptionInfo edited = edit.intent.getParcelableExtra("exceptionInfo");
        edited.setPersonliable(new MdlPerson(6L, "王五"));
        edited.setLightWaitReason(new MdlExceptionReason(2, "断料"));
        // Sending the edited exception back as the result replaces the row's shown person and
        // reason.
        shadowOf(page).receiveResult(edit.intent, 2457, new Intent().putExtra("exceptionInfo", edited));
        assertTrue(visibleTexts(exceptions.getChildAt(1)).containsAll(java.util.Arrays.asList("王五", "断料")));

        // For a status-10 report, the button posts to the pass path rather than to RESUBMIT.
        page.findViewById(R.id.btnButton).performClick();
        confirm(((FragmentActivity) page).getSupportFragmentManager());
        idleUntil("the refusal", () -> "已审批，不能撤回".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject body = server.last(PASS).json();
        // The good count is sent as loaded (90), and the unedited remark is left out of the body.
        assertEquals(90, body.get("goodAmount").getAsDouble(), 0);
        assertFalse(body.has("remark"));
        // A refused request keeps the page open.
        assertFalse(page.isFinishing());
    }

    @Test
    public void aClearedGoodCountIsResubmittedAsLoaded() {
        logIn();
        server.answer(DETAIL, report(19));
        server.answer(RESUBMIT, 1000, "已重新提交", null);
        Activity page = open();
        ((EditText) page.findViewById(R.id.etGoodProduceCount)).setText("");
        page.findViewById(R.id.btnButton).performClick();
        confirm(((FragmentActivity) page).getSupportFragmentManager());

        idleUntil("the resubmit", page::isFinishing);
        assertEquals(90, server.last(RESUBMIT).json().get("goodAmount").getAsDouble(), 0);
    }
}
