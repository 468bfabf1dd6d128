/*
 * Drives the approval detail page against the fake server in three cases. A reviewer passes a
 * report with reward hours, an annotation, a good count and one bad-amount row. A reject and a
 * pass are each stopped by page checks before any request is sent. An applicant viewing a rejected
 * report is sent on to the resubmit page. The endpoint paths and the detail, open and confirm
 * helpers are also used by the fragment, recommendation and submit tests, so changing them affects
 * those files too.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.approval;

import static com.jalrofen.onnled.jcmes.ui.console.menu.approval.ApprovalFragmentTest.REJECT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.widgets.dialog.ConfirmDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

/** B8: the approval detail: the reviewer passes (with bad amounts) or rejects; the applicant resubmits. */
public class ApprovalActivityTest extends AppTestBase {

    /**
     * These are the paths the fake server answers by. server.last(path) returns the latest request
     * to a path, or null when that path was never called.
     */
    static final String DETAIL = "production/approval/getApprovalByMpId";
    static final String REASONS = "production/BadAmountController/queryReasonByTid";
    static final String PASS = "production/approval/submitApproval";
    static final String RECOMMEND = "production/approval/recommendationList";

    /**
     * Extends the list record for mpid 31 with reviewer and applicant ids, which decide whether
     * the review or the resubmit buttons show. The two times are 3600000 ms (one hour) apart with
     * start first, which the pass check requires. The single mechanic, id 1, becomes the default
     * person of each new bad-amount row.
     */
    static Map<String, Object> detail(int reviewer, int applicant, int status) {
        Map<String, Object> d = ApprovalFragmentTest.record(31, "WO-31", status);
        d.put("reviewer", reviewer);
        d.put("applicant", applicant);
        d.put("actualStartTime", 1700000000000L);
        d.put("actualEndTime", 1700003600000L);
        d.put("mechanicidsName", Collections.singletonList(map("id", 1, "name", "张工")));
        return d;
    }

    /**
     * The wait ends only once tvMachineNum shows the record's work order number, so the caller
     * must answer DETAIL before calling this.
     */
    static Activity open(String type) {
        ApprovalActivity.start(caller(), 31, type);
        Activity page = launchNext("the approval detail");
        idleUntil("the detail", () -> "WO-31".equals(((TextView) page.findViewById(R.id.tvMachineNum)).getText().toString()));
        return page;
    }

    /**
     * The empty idle lets the pending dialog transaction run so the fragment is attached. The
     * confirm button inside the first ConfirmDialog found is then clicked. When no dialog is
     * shown, the test fails here instead of going on without the request.
     */
    static void confirm(FragmentManager fm) {
        idleUntil("the confirmation", () -> true);
        for (Fragment f : fm.getFragments()) {
            if (f instanceof ConfirmDialog) {
                ((ConfirmDialog) f).getDialog().findViewById(R.id.prompt_dialog_confirm).performClick();
                return;
            }
        }
        throw new AssertionError("no confirmation shown");
    }

    @Test
    public void reviewerPassesWithHoursAnnotationAndABadAmount() {
        logIn();
        server.answer(DETAIL, detail(1, 5, 10));
        server.answer(REASONS, map("badProcess", Collections.singletonList(map("reason", "尺寸超差")),
                "badMaterial", new java.util.ArrayList<>()));
        server.answer(PASS, 1000, "审批成功", null);
        server.answer(RECOMMEND, Collections.singletonList(map("mpid", 32, "uname", "李四")));
        Activity page = open("approval");
        // The page requests the bad-amount reasons after the detail loads. Adding a bad row takes
        // its default reason from that answer, so the test waits for the request first.
        idleUntil("the bad-amount reasons", () -> server.last(REASONS) != null);

        assertEquals(31, server.last(DETAIL).json().get("mpId").getAsInt());
        assertTrue(page.findViewById(R.id.btnPass).isShown());
        assertEquals(View.GONE, page.findViewById(R.id.btnResubmit).getVisibility());
        assertTrue(page.findViewById(R.id.edAnnotation).isShown());
        assertTrue(page.findViewById(R.id.edRewardTime).isShown());
        ((EditText) page.findViewById(R.id.edRewardTime)).setText("1.5");
        ((EditText) page.findViewById(R.id.edAnnotation)).setText("做得好");
        ((EditText) page.findViewById(R.id.edGoodAmount)).setText("88");
        // Adds one process bad row, prefilled with the first mechanic from the detail and the
        // first process reason from REASONS.
        page.findViewById(R.id.btnProcessBadLabel).performClick();
        ViewGroup badRow = (ViewGroup) ((ViewGroup) page.findViewById(R.id.llProcessBadLabel)).getChildAt(0);
        assertEquals("张工", ((TextView) badRow.findViewById(R.id.etRejectsMan)).getText().toString());
        assertEquals("尺寸超差", ((TextView) badRow.findViewById(R.id.etRejectsReason)).getText().toString());
        ((EditText) badRow.findViewById(R.id.etRejectsCount)).setText("2");
        page.findViewById(R.id.btnPass).performClick();
        // The pass is posted only after this confirmation.
        confirm(((FragmentActivity) page).getSupportFragmentManager());

        // The status text changes only after the pass answer has been handled, so it marks the end
        // of the request.
        idleUntil("the pass", () -> "已通过".equals(((TextView) page.findViewById(R.id.tvStatus)).getText().toString()));
        JsonObject body = server.last(PASS).json();
        assertEquals(31, body.get("mpId").getAsInt());
        assertEquals("做得好", body.get("reason").getAsString());
        // The typed "1.5" and "88" are sent as numbers, and the delta of 0 requires exact values.
        assertEquals(1.5, body.get("rewardTime").getAsDouble(), 0);
        assertEquals(88, body.get("goodAmount").getAsDouble(), 0);
        assertEquals(1700000000000L, body.get("machineProduceStartTime").getAsLong());
        // There is one record for the one row: amount 2 comes from the typed count and userId 1
        // from the mechanic's id.
        JsonArray bad = body.getAsJsonArray("badAmountRecords");
        assertEquals(1, bad.size());
        assertEquals(2, bad.get(0).getAsJsonObject().get("amount").getAsDouble(), 0);
        assertEquals(1, bad.get(0).getAsJsonObject().get("userId").getAsInt());
        // A successful pass also loads the recommendation list and shows the next button.
        idleUntil("the recommendations", () -> page.findViewById(R.id.llRecommendation).isShown());
        assertTrue(visibleTexts(page.findViewById(R.id.llRecommendationList)).contains("李四"));
        assertTrue(page.findViewById(R.id.btnNext).isShown());
    }

    @Test
    public void rejectNeedsAnAnnotationAndInvertedTimesStopThePass() {
        logIn();
        Map<String, Object> d = detail(1, 5, 10);
        // Swapping the times puts the start one hour after the end, which the pass check rejects
        // with a toast.
        d.put("actualStartTime", 1700003600000L);
        d.put("actualEndTime", 1700000000000L);
        server.answer(DETAIL, d);
        server.answer(REJECT, 1000, "已驳回", null);
        Activity page = open("approval");
        FragmentManager fm = ((FragmentActivity) page).getSupportFragmentManager();

        // The annotation is still empty, so the reject is refused with a toast even after it is
        // confirmed.
        page.findViewById(R.id.btnPassNot).performClick();
        confirm(fm);
        assertEquals("拒绝驳回操作:批注不能为空", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.btnPass).performClick();
        confirm(fm);
        assertEquals("开始时间应早于结束时间", ShadowToast.getTextOfLatestToast());
        // Neither refused action sent a request.
        assertNull(server.last(PASS));
        assertNull(server.last(REJECT));

        ((EditText) page.findViewById(R.id.edAnnotation)).setText("数量不符");
        page.findViewById(R.id.btnPassNot).performClick();
        confirm(fm);
        idleUntil("the rejection", () -> "已驳回".equals(((TextView) page.findViewById(R.id.tvStatus)).getText().toString()));
        assertEquals("数量不符", server.last(REJECT).json().get("reason").getAsString());
        // No reward hours were typed, so the reject sends rewardTime 0.
        assertEquals(0, server.last(REJECT).json().get("rewardTime").getAsInt());
    }

    @Test
    public void applicantSeesNoReviewButtonsAndResubmitsARejectedReport() {
        logIn();
        server.answer(DETAIL, detail(5, 1, 19));
        Activity page = open("submit");

        assertEquals(View.GONE, page.findViewById(R.id.btnPass).getVisibility());
        TextView resubmit = page.findViewById(R.id.btnResubmit);
        assertEquals("重新提交", resubmit.getText().toString());
        // For the applicant, resubmit finishes this page and starts SubmitActivity with the same
        // mpId of 31.
        resubmit.performClick();

        assertTrue(page.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SubmitActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(31, next.getIntExtra("mpId", -1));
    }
}
