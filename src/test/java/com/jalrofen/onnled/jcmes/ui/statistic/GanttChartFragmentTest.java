/*
 * Tests the capacity load tab. The tab takes the first workshop from the workshop list. It asks
 * for the factory calendar and the machine task plan of that workshop over one day, and draws both
 * into one Gantt chart. Picking another workshop from the popup queries the plan again for it.
 */
package com.jalrofen.onnled.jcmes.ui.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.widgets.echart.TEChartWebView;

import org.junit.Test;

/** E18: capacity load: a Gantt chart of the factory calendar and each machine's planned tasks. */
public class GanttChartFragmentTest extends AppTestBase {

    static final String CALENDAR = "production/web/GanttChart/getFactoryCalendar";
    static final String TASKS = "production/web/GanttChart/getGanttMP";

    @Test
    public void chartsTheFirstWorkshopThenThePickedOne() {
        // Start is now. The calendar shift runs 8 hours (28,800,000 ms) and the task runs 1 hour
        // (3,600,000 ms, duration 3600 s), so both fall inside the queried day.
        long start = System.currentTimeMillis();
        server.answer("user/common/statistics/listWorkshopInfo", json("[{'wid':3,'workshopName':'一车间'},{'wid':4,'workshopName':'二车间'}]"));
        server.answer(CALENDAR, json("[{'clazzName':'早班','genre':1,'estimatedStartTime':" + start + ",'estimatedEndTime':" + (start + 28_800_000L) + "}]"));
        server.answer(TASKS, json("[{'id':12,'coding':'CNC-01','machineToolName':'车床','mpList':[{'workOrderNo':'WO-77','status':6,"
                + "'estimatedStartTime':" + start + ",'estimatedEndTime':" + (start + 3_600_000L) + ",'duration':3600}]}]"));
        View root = selectTab(ProductionStatisticFragmentTest.openStatistics(server, 1).getView(), "产能负载").getView();
        TEChartWebView chart = root.findViewById(R.id.echart1);
        // The machine's coding appears in the chart option only after the task answer is drawn.
        idleUntil("the Gantt chart", () -> chart.getOptionJson() != null && chart.getOptionJson().contains("CNC-01"));

        assertTrue(chart.getOptionJson().contains("工厂日历"));
        assertTrue(chart.getOptionJson().contains("早班"));
        assertTrue(visibleTexts(root).contains("一车间"));
        JsonObject query = server.last(TASKS).json();
        // With no workshop picked the first one in the list, wid 3, is used.
        assertEquals(3, query.get("wid").getAsInt());
        assertEquals(1, query.get("tid").getAsInt());
        // The query spans exactly one day, 86,400,000 ms from start to end.
        assertEquals(86_400_000L, query.get("endDay").getAsLong() - query.get("startDay").getAsLong());
        assertEquals(3, server.last(CALENDAR).json().get("wid").getAsInt());

        root.findViewById(R.id.btnWorkshop).performClick();
        // Popup index 1 is the second workshop, wid 4.
        pickFromPopup(1);
        idleUntil("the second workshop", () -> server.last(TASKS).json().get("wid").getAsInt() == 4);
        assertTrue(visibleTexts(root).contains("二车间"));
    }
}
