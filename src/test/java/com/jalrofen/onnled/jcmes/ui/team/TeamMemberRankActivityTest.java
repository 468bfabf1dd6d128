/*
 * Opens the member ranking for team 1 and checks its initial state. Both date fields must start at
 * today in the app's date format, and placeholder rows 0, 1 and 2 must show. Searching must set
 * the title to the first ranking type followed by today's date, with no server call.
 */
package com.jalrofen.onnled.jcmes.ui.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;

/** G13: the member ranking (no caller starts it): its filters, today's dates and its placeholder rows. */
public class TeamMemberRankActivityTest extends AppTestBase {

    @Test
    public void showsTheFiltersAndPlaceholderRowsAndNamesTheChosenRanking() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamMemberRankActivity.class).putExtra("tid", 1L);
        TeamMemberRankActivity page = Robolectric.buildActivity(TeamMemberRankActivity.class, intent).setup().get();
        // Today is formatted in the test with the same CommonUtils formatter, so the expected text
        // holds on any day.
        String today = CommonUtils.formatCalendarDate(Calendar.getInstance());

        assertEquals(today, ((TextView) page.findViewById(R.id.tvStartDate)).getText().toString());
        assertEquals(today, ((TextView) page.findViewById(R.id.tvEndDate)).getText().toString());
        assertTrue(visibleTexts(page).containsAll(Arrays.asList("0", "1", "2")));
        String firstType = page.getResources().getStringArray(R.array.team_rank_type)[0];

        page.findViewById(R.id.tvSearch).performClick();
        assertEquals(firstType + today, ((TextView) page.findViewById(R.id.tvRankType)).getText().toString());
        assertTrue(server.calls().isEmpty());
    }
}
