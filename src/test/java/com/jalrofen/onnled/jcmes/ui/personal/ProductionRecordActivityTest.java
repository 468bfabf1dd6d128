/*
 * Checks the production record page. On open it requests the current year's January record and
 * shows the totals, the month's hours and a day row. It shows salaries only when the team
 * setting's outputLeaderboardMode is 1. Tapping a month child requests that month, and tapping the
 * day row starts the day detail page with the day record and the user id. answerMonth primes each
 * month answer; open also primes the setting and waits for January's hours.
 */
package com.jalrofen.onnled.jcmes.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.MdlRecordDay;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** F2: the production record by year and month, with its day rows. */
public class ProductionRecordActivityTest extends AppTestBase {

    static final String MONTH = "production/record/process/getPersonalProcessRecord";
    static final String SETTING = "user/app/AppTeamController/getTeamSettingById";
    /**
     * YEAR and DAY are read from the clock when the class loads, so the expected date strings
     * follow the current year. DAY is noon on January 12 (month index 0) in the default time zone.
     */
    static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);
    static final long DAY = new Calendar.Builder().setDate(YEAR, 0, 12).setTimeOfDay(12, 0, 0).build().getTimeInMillis();

    /**
     * Every month request receives this answer until it is primed again. It holds one day of 8.5
     * hours with a salary of 200, and the given month hours, which appear with an h suffix (30.25
     * becomes 30.25h, 31 becomes 31h).
     */
    private void answerMonth(double monthHours) {
        Map<String, Object> day = new HashMap<>();
        day.put("workDate", DAY);
        day.put("outputWorkHours", 8.5);
        day.put("daySalary", 200);
        Map<String, Object> month = new HashMap<>();
        month.put("totalOutputWorkHours", 120.5);
        month.put("monthOutputWorkHours", monthHours);
        month.put("totalSalary", 3000);
        month.put("monthSalary", 800);
        month.put("outputWorkHours", Collections.singletonList(day));
        server.answer(MONTH, month);
    }

    private Activity open(int leaderboardMode) {
        logIn();
        // The setting answer carries only the leaderboard mode field.
        server.answer(SETTING, Collections.singletonMap("outputLeaderboardMode", leaderboardMode));
        answerMonth(30.25);
        // as the header's production record entry opens it
        Activity page = Robolectric.buildActivity(ProductionRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductionRecordActivity.class)).setup().get();
        // The record loads asynchronously, so the test waits for the month hours before returning
        // the page.
        idleUntil("January's record", () -> visibleTexts(page).contains("30.25h"));
        return page;
    }

    @Test
    public void showsTheMonthAndItsDaysAndOpensADay() {
        Activity page = open(1);
        idleUntil("the salary", () -> visibleTexts(page).contains("¥800"));

        JsonObject query = server.last(MONTH).json();
        // Months are sent as the year, a hyphen and a two-digit month, with no yearPosition field.
        assertEquals(YEAR + "-01", query.get("date").getAsString());
        assertFalse(query.has("yearPosition"));
        // The team setting is requested for team id 1.
        assertEquals(1, server.last(SETTING).json().get("tid").getAsLong());
        List<String> texts = visibleTexts(page);
        assertTrue(texts.contains(String.valueOf(YEAR)));
        assertTrue(texts.contains("120.5h"));
        assertTrue(texts.contains("¥200"));

        ViewGroup months = page.findViewById(R.id.layoutMonth);
        // Child 0 of the month strip is January, so child 2 requests the date YEAR-03.
        months.getChildAt(2).performClick();
        idleUntil("March's days", () -> server.last(MONTH).json().get("date").getAsString().equals(YEAR + "-03")
                && page.findViewById(R.id.groupDay) != null);

        page.findViewById(R.id.groupDay).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProductionRecordDayDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The day row's record travels as a parcelable extra whose work date is DAY.
        assertEquals(DAY, ((MdlRecordDay) detail.getParcelableExtra("_DATE")).getWorkDate().longValue());
        assertEquals(1L, detail.getLongExtra("_UID", 0));
    }

    @Test
    public void salaryShowsOnlyInLeaderboardModeOneAndAMonthShowsItsDaysOnce() {
        Activity page = open(0);
        idleUntil("the team setting", () -> server.last(SETTING) != null);
        List<String> texts = visibleTexts(page);
        assertFalse(texts.contains("¥800"));
        assertFalse(texts.contains("¥200"));

        // A new answer with 31 month hours makes the reload recognisable by its text.
        answerMonth(31);
        ((ViewGroup) page.findViewById(R.id.layoutMonth)).getChildAt(0).performClick();
        idleUntil("January again", () -> visibleTexts(page).contains("31h"));
        // Reselecting January must replace the day rows rather than add to them, so 8.5h appears
        // once.
        assertEquals(1, Collections.frequency(visibleTexts(page), "8.5h"));
    }
}
