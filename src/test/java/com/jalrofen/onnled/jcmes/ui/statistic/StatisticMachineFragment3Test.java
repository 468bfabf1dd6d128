/*
 * Drives the machine OEE tab of the statistics screen against a stubbed server. open() queues
 * answers for the all-machines lights, the single-machine days and the microscope, selects the
 * tab, and waits until the overview chart is drawn. The first test checks the overview query and
 * the load of the first listed machine. It then checks that tapping the second bar reloads the day
 * chart, the title and the microscope for that machine. The second test switches to year and to
 * week and checks the query's dateType and the title prefix for each.
 */
package com.jalrofen.onnled.jcmes.ui.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.widgets.echart.TEChartWebView;

import org.junit.Test;

import java.util.Calendar;

/** E14: machine OEE: the lights of every machine, then the days and the microscope of the machine tapped. */
public class StatisticMachineFragment3Test extends AppTestBase {

    static final String OEE_ALL = "user/common/statistics/listLightByClassListAndMtidList";
    static final String MACHINE = "user/common/statistics/singleMachineToolLight";
    static final String MICRO = "user/common/statistics/microscopic";

    View open() {
        // The two rows differ on purpose: id 12 comes first and is loaded on opening, and id 13
        // (CNC-02) at index 1 is the one a tap selects. CNC-02 also serves as the sign that the
        // overview answer has been drawn.
        server.answer(OEE_ALL, json("[{'machineToolId':12,'coding':'CNC-01','green':3600,'yellow':600,'red':300,'close':0},"
                + "{'machineToolId':13,'coding':'CNC-02','green':1800,'yellow':0,'red':0,'close':1800}]"));
        server.answer(MACHINE, json("[{'machineToolId':13,'xAxis':'16','localDate':1700000000000,'green':1800,'close':1800}]"));
        server.answer(MICRO, json("[{'mpId':9,'workOrderNo':'WO-77','status':6,'changeSecond':0,'duration':3600}]"));
        // Waiting on the rendered option rather than on the request means the answer has been
        // applied, not just sent.
        View root = selectTab(ProductionStatisticFragmentTest.openStatistics(server, 1).getView(), "设备OEE").getView();
        TEChartWebView overview = root.findViewById(R.id.echart1);
        idleUntil("the overview", () -> overview.getOptionJson() != null && overview.getOptionJson().contains("CNC-02"));
        return root;
    }

    @Test
    public void chartsAllMachinesThenTheTappedMachine() {
        View root = open();
        JsonObject overview = server.last(OEE_ALL).json();
        assertEquals("day", overview.get("dateType").getAsString());
        assertEquals(1, overview.get("tid").getAsInt());
        assertFalse(overview.has("workshopList"));
        assertTrue(root.findViewById(R.id.echart2).isShown());
        // Before any tap, the machine chart has already asked for id 12, the first row of the
        // overview answer.
        assertEquals(12, server.last(MACHINE).json().get("machineToolId").getAsInt());

        // Index 1 is the second bar, CNC-02, so every later request must carry id 13.
        tapChart(root.findViewById(R.id.echart1), 1);
        TEChartWebView machine = root.findViewById(R.id.echart2);
        // "16" is the xAxis of the stubbed machine answer, so finding it shows that answer was
        // drawn.
        idleUntil("the machine chart", () -> machine.getOptionJson() != null && machine.getOptionJson().contains("16"));
        assertTrue(machine.isShown());
        assertEquals(13, server.last(MACHINE).json().get("machineToolId").getAsInt());
        assertEquals("day", server.last(MACHINE).json().get("type").getAsString());
        // The microscope request is awaited on its own, because it may not yet be sent when the
        // machine chart draws.
        idleUntil("the microscope request", () -> server.last(MICRO) != null);
        assertEquals(13, server.last(MICRO).json().get("machineToolId").getAsInt());
        assertTrue(((TextView) root.findViewById(R.id.tvEchartTitle2)).getText().toString().endsWith("CNC-02设备OEE"));
        TEChartWebView microscope = root.findViewById(R.id.echart3);
        idleUntil("the microscope", () -> microscope.getOptionJson() != null && microscope.getOptionJson().contains("WO-77"));
    }

    @Test
    public void thePeriodButtonsAskForThatPeriod() {
        View root = open();
        root.findViewById(R.id.tvYear).performClick();
        // The year button sends "years" while the week button sends "week", so each wait matches
        // its own exact string.
        idleUntil("the year", () -> "years".equals(server.last(OEE_ALL).json().get("dateType").getAsString()));
        // The title must start with the current year followed by 年, so the expectation comes from
        // the clock instead of a fixed value.
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        assertTrue(((TextView) root.findViewById(R.id.tvEchartTitle1)).getText().toString().startsWith(year + "年"));

        root.findViewById(R.id.tvWeek).performClick();
        idleUntil("the week", () -> "week".equals(server.last(OEE_ALL).json().get("dateType").getAsString()));
        assertTrue(((TextView) root.findViewById(R.id.tvEchartTitle1)).getText().toString().startsWith("第"));
    }
}
