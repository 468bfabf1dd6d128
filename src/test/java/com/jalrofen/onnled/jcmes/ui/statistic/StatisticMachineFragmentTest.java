/*
 * Checks the man-machine efficiency tab. One stubbed row feeds both the proficiency chart and the
 * output chart. The query must carry day and team 1 with no today flag, and the previous-day
 * button must re-query exactly one day earlier.
 */
package com.jalrofen.onnled.jcmes.ui.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.widgets.echart.TEChartWebView;

import org.junit.Test;

/** E16: man-machine efficiency: the proficiency curve and the output curve. */
public class StatisticMachineFragmentTest extends AppTestBase {

    @Test
    public void chartsProficiencyAndOutput() {
        String path = "production/web/efficiencyStatisticsController/selectHoursStatisticsByClassIds";
        server.answer(path, json("[{'xAxis':'15','proficiency':1.25,'standardOutputHours':8.5,'effectiveWorkingHours':7.25}]"));
        View root = selectTab(ProductionStatisticFragmentTest.openStatistics(server, 1).getView(), "人机效率").getView();
        TEChartWebView proficiency = root.findViewById(R.id.eChart1);
        TEChartWebView output = root.findViewById(R.id.eChart2);
        // Only the proficiency chart is awaited; the output chart is asserted straight after,
        // because both are drawn from the same answer.
        idleUntil("the curves", () -> proficiency.getOptionJson() != null && proficiency.getOptionJson().contains("1.25"));

        assertTrue(output.getOptionJson(), output.getOptionJson().contains("8.5") && output.getOptionJson().contains("7.25"));
        JsonObject query = server.last(path).json();
        assertEquals("day", query.get("dateType").getAsString());
        assertEquals(1, query.get("tid").getAsInt());
        assertFalse(query.has("today"));

        root.findViewById(R.id.tvDateLastDay).performClick();
        // The date is read from the first query. 86_400_000 ms is 24 hours, so the previous-day
        // request must carry exactly that much less.
        long date = query.get("date").getAsLong();
        idleUntil("the day before", () -> server.last(path).json().get("date").getAsLong() == date - 86_400_000L);
    }
}
