/*
 * Robolectric test for the shift progress board opened as console page 57, which charts each
 * machine's progress in the first workshop's current shift and can step back to earlier shifts.
 * The test queues two workshops and one shift's progress, then waits for the title to read the
 * workshop and shift names. It then checks the requests and the chart option JSON, and finally
 * presses the previous-day button.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.widgets.echart.TEChartWebView;

import org.junit.Test;

/** E2: the shift progress board (console mnid 57), its chart and day stepping. */
public class ScheduleClassesFragmentTest extends AppTestBase {

    static final String PROGRESS = "production/web/MachineProduceController/progressForWorkShop";

    @Test
    public void chartsTheShiftOfTheFirstWorkshopAndStepsToThePreviousShift() throws Exception {
        long start = 1_700_000_000_000L;
        // Two workshops are answered, but the chart request carries only the first one, wid 3.
        server.answer(MachineScheduleFragmentTest.WORKSHOPS, json("[{'wid':3,'workshopName':'一车间'},{'wid':4,'workshopName':'二车间'}]"));
        server.answer(PROGRESS, json("[{'wid':3,'workShopName':'一车间','className':'早班','startTime':" + start
                + ",'endTime':" + (start + 8 * 3600_000L) + ",'machineToolProgresses':["
                + "{'mtid':1,'coding':'CNC-01','sumTime':7200,'finishTime':3600},{'mtid':2,'coding':'CNC-02','sumTime':18000,'finishTime':3600}]}]"));

        Fragment page = openConsolePage(57, "当班进度");
        TextView title = page.getView().findViewById(R.id.btnDateClasses);
        idleUntil("the shift", () -> "一车间 早班".equals(title.getText().toString()));

        JsonObject workshops = server.last(MachineScheduleFragmentTest.WORKSHOPS).json();
        // The workshop list is requested with pageId 10200, and the current shift with type 0 for
        // team 1.
        assertEquals(10200, workshops.get("pageId").getAsInt());
        JsonObject chart = server.last(PROGRESS).json();
        assertEquals(1, chart.get("tid").getAsInt());
        assertEquals(0, chart.get("type").getAsInt());
        assertEquals(3, chart.getAsJsonArray("wid").get(0).getAsInt());
        String option = ((TEChartWebView) page.getView().findViewById(R.id.echartScheduleClasses)).getOptionJson();
        // machines sorted by remaining time: CNC-02 (4 h left) before CNC-01 (1 h left)
        assertTrue(option, option.indexOf("CNC-02") > 0 && option.indexOf("CNC-02") < option.indexOf("CNC-01"));

        // The expected previous-shift request has type 1 and a dateTime of start plus 4 h, which
        // is halfway through the 8-hour shift answered above.
        page.getView().findViewById(R.id.tvDateLastDay).performClick();
        // (the board also reloads the current shift on its own timer, so the request is looked up among all)
        idleUntil("the previous shift", () -> server.calls().stream().anyMatch(c -> c.path.equals(PROGRESS)
                && c.json().get("type").getAsInt() == 1 && c.json().get("dateTime").getAsLong() == start + 4 * 3600_000L));
    }
}
