/*
 * Tests for the page where the applicant grades a finished repair. Each test answers the detail
 * path, opens RepairInfoGradeActivity with id 32 and waits for the info text. rate() simulates a
 * tap on a star bar. The first test sends one changed grade and a remark, then checks the posted
 * body and the result the page closes with. The second test gives a record with no repairTaskGrade
 * and checks that the page only shows a toast and posts nothing.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** C16: the applicant grades a finished repair, six star ratings and a remark. */
public class RepairInfoGradeActivityTest extends AppTestBase {

    /**
     * Path the grades are posted to; assertNull on its last call shows that nothing was sent.
     */
    private static final String GRADE = "productionbase/web/RepairTaskController/repairTaskGrade";

    /** Opened as the records' "to grade" tab opens it (RepairInfoGradeActivity.start, request 2137). */
    private static Activity open() {
        // The page loads the repair whose id comes from this extra, and it echoes the same id back
        // in its result intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RepairInfoGradeActivity.class).putExtra("id", 32);
        Activity page = Robolectric.buildActivity(RepairInfoGradeActivity.class, intent).setup().get();
        idleUntil("the repair", () -> ((TextView) page.findViewById(R.id.tvInfo)).getText().length() > 0);
        return page;
    }

    /** A tap on the rating bar of grade row i, at the given share of its width. */
    private static void rate(Activity page, int row, float share) {
        // Finds the star bar inside row `row` of llGrade; the rows are in the same order as the
        // grade fields, with row 0 being thoroughMaintenance.
        android.view.View bar = ((ViewGroup) page.findViewById(R.id.llGrade)).getChildAt(row).findViewById(R.id.rbGrade);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP event is enough for the bar to take a rating, at x = width × share
        // and y = 1. For example, share 0.3 is expected to give two stars.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getWidth() * share, 1, 0));
    }

    @Test
    public void sendsTheGradesOfTheRepair() {
        logIn();
        Map<String, Object> done = RepairEndActivityTest.detail(5);
        // The grade record's id 77 must be sent back as the body's id; the second test shows that
        // without this record no grade can be sent.
        done.put("repairTaskGrade", map("id", 77, "isauto", 1));
        server.answer(RepairEndActivityTest.DETAIL, done);
        server.answer(GRADE, null);
        Activity page = open();

        // Only this row is changed, so the other rows keep whatever value the page starts them
        // with.
        rate(page, 0, 0.3f); // two stars for 维修彻底
        ((EditText) page.findViewById(R.id.edRemarks)).setText("响应慢");
        page.findViewById(R.id.btnComment).performClick();

        idleUntil("the grades", () -> server.last(GRADE) != null);
        JsonObject body = server.last(GRADE).json();
        assertEquals(77, body.get("id").getAsInt());
        assertEquals(32, body.get("repairTaskId").getAsInt());
        // The tap at 0.3 of the width is expected to become 2 here.
        assertEquals(2, body.get("thoroughMaintenance").getAsInt());
        // The record carries no satisfaction and its row is never tapped, yet 4 is sent, so
        // untouched rows go out at the page's starting value.
        assertEquals(4, body.get("satisfaction").getAsInt());
        assertEquals("响应慢", body.get("gradeComment").getAsString());
        idleUntil("the page to close", page::isFinishing);
        // 2137 is the request code the records list starts this page with; the records test feeds
        // the same code back to drop the graded row.
        assertEquals(2137, shadowOf(page).getResultCode());
        assertEquals(32, shadowOf(page).getResultIntent().getIntExtra("id", -1));
    }

    @Test
    public void aRepairWithoutItsGradeRecordCannotBeGraded() {
        logIn();
        server.answer(RepairEndActivityTest.DETAIL, RepairEndActivityTest.detail(5));
        Activity page = open();
        page.findViewById(R.id.btnComment).performClick();
        // The page checks that it has the grade record before posting and tells the user to reopen
        // the page instead.
        assertEquals("未获取到信息，请重新进入", ShadowToast.getTextOfLatestToast());
        assertNull(server.last(GRADE));
    }
}
