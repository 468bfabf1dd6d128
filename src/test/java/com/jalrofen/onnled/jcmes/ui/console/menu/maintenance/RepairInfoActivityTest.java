/*
 * Robolectric tests for the repair detail page, run against the stubbed server. Each test logs in
 * and answers the detail path first, because the page asks for the record as soon as it starts. It
 * then opens RepairInfoActivity through open() and waits for the info text to fill. The first test
 * uses the graded() record to check the text, grades and people shown. It also sends a comment
 * through the dialog and opens the machine's records. The second test uses an in-progress record
 * and checks that the end block, grade group and comment button stay hidden.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cb.ratingbar.CBRatingBar;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.machinerecord.MachineMaitenanceStateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** C15: a repair's detail with its grade, people and comments; a new comment; the machine's records. */
public class RepairInfoActivityTest extends AppTestBase {

    /**
     * Path the comment dialog posts to; the test answers it with an empty body and then reads back
     * what was sent.
     */
    private static final String COMMENT = "productionbase/web/RepairTaskController/repairTaskComment";

    /**
     * Builds on the shared fixture detail(5) and adds a remark and a full grade record, so every
     * graded part of the page has something to show.
     */
    static Map<String, Object> graded() {
        Map<String, Object> d = RepairEndActivityTest.detail(5);
        d.put("remark", "换了轴承");
        // Row 0 of llGrade shows thoroughMaintenance, so its value of 5 out of five stars is
        // expected to fill the bar to progress 100. gradeComment comes back as the text "评价备注:很好".
        d.put("repairTaskGrade", map("id", 77, "isauto", 0, "gradeComment", "很好", "overallRating", 4.5,
                "thoroughMaintenance", 5, "reliableSkills", 4, "timelyResponse", 4, "sanitaryCleanup", 3,
                "serviceAttitude", 5, "satisfaction", 4));
        return d;
    }

    /** Opened as a repair list's row opens it (RepairInfoActivity.start). */
    static Activity open(boolean showComment) {
        // The id 32 is expected to appear in the info text as "编号:WX-32". The page reads both
        // extras from the intent when it is created.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RepairInfoActivity.class)
                .putExtra("id", 32).putExtra("showComment", showComment);
        Activity page = Robolectric.buildActivity(RepairInfoActivity.class, intent).setup().get();
        // The detail arrives asynchronously, so assertions made right after setup() would see
        // empty views; an empty tvInfo means the record has not been bound yet.
        idleUntil("the repair", () -> ((TextView) page.findViewById(R.id.tvInfo)).getText().length() > 0);
        return page;
    }

    @Test
    public void showsTheRepairAndTakesAComment() {
        logIn();
        // Both answers must be in place before open(), since the page fetches the detail during
        // setup.
        server.answer(RepairEndActivityTest.DETAIL, graded());
        server.answer(COMMENT, null);
        Activity page = open(true);

        String info = ((TextView) page.findViewById(R.id.tvInfo)).getText().toString();
        // The record has no actual start or end, so those two lines are expected empty, followed
        // by the machine's workshop/line/name path.
        assertTrue(info, info.startsWith("编号:WX-32\n紧急级别:紧急\n申请完成:") && info.contains("\n实际开始:\n实际完成:\n设备:一车间/A线/CNC-5"));
        assertEquals("备注:换了轴承", ((TextView) page.findViewById(R.id.tvRemark)).getText().toString());
        assertTrue(visibleTexts(page).containsAll(list("评价备注:很好", "维修彻底", "满意度", "李工", "张工", "尽快")));
        ViewGroup grades = page.findViewById(R.id.llGrade);
        // The star progress is a float, so it is compared with a tolerance of 0.1.
        assertEquals(100f, ((CBRatingBar) grades.getChildAt(0).findViewById(R.id.rbGrade)).getStarProgress(), 0.1);

        page.findViewById(R.id.btnComment).performClick();
        // The comment box is a dialog that appears after the click, so the test waits for it to
        // exist and show before typing.
        idleUntil("the comment box", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tvRight)).setText("已验收");
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_dialog_confirm).performClick();
        // The new comment is expected as the first child of llComment, which shows the page puts
        // it above the older ones once the post succeeds.
        idleUntil("the new comment on top", () -> "已验收".equals(((TextView) ((ViewGroup) page.findViewById(R.id.llComment))
                .getChildAt(0).findViewById(R.id.tvItem1)).getText().toString()));
        // The posted body pairs the repair id from the intent with the typed text.
        assertEquals(32, server.last(COMMENT).json().get("id").getAsInt());
        assertEquals("已验收", server.last(COMMENT).json().get("comment").getAsString());

        tapAgain(page.findViewById(R.id.toolbarRight));
        Intent records = shadowOf(page).getNextStartedActivity();
        assertEquals(MachineMaitenanceStateActivity.class.getName(), records.getComponent().getClassName());
        // The records page gets the record's machine id as a long extra; a missing extra would
        // read as -1 here.
        assertEquals(5L, records.getLongExtra("machineId", -1));
    }

    @Test
    public void aRepairNotYetEndedHidesItsEndAndOffersNoComment() {
        logIn();
        // detail(3) gives a record that the test treats as not yet ended, so there is no end time
        // or grade to show.
        Map<String, Object> doing = RepairEndActivityTest.detail(3);
        server.answer(RepairEndActivityTest.DETAIL, doing);
        Activity page = open(false);
        // isShown() is false when the view or any ancestor is not visible, so these asserts hold
        // however the page hides the blocks.
        assertFalse(page.findViewById(R.id.llEnd).isShown());
        assertFalse(page.findViewById(R.id.groupGrade).isShown());
        assertFalse(page.findViewById(R.id.btnComment).isShown());
    }
}
