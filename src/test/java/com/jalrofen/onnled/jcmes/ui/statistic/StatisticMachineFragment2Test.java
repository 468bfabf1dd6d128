/*
 * Tests the machine waiting tab. The tab first charts the waiting reasons of every machine by day.
 * Tapping a machine's bar queries that machine and shows a second chart titled with its coding.
 * Two further tests cover the chart options directly. One checks the default reason names used
 * when a daily chart has no legend. The other checks that only reasons after the first nine are
 * summed into the "other" series.
 */
package com.jalrofen.onnled.jcmes.ui.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.ui.statistic.chart.StatisticChartOptions;
import com.jalrofen.onnled.jcmes.widgets.echart.TEChartWebView;

import org.junit.Test;

import java.util.Arrays;

/** E17: machine waiting: the waiting reasons of every machine, then of the machine tapped. */
public class StatisticMachineFragment2Test extends AppTestBase {

    /**
     * ALL charts every machine and ONE a single machine; the picker test reuses ALL as its page's
     * path.
     */
    static final String ALL = "production/web/lightWaitListController/selectMachineToolWaitLightListByClazzIds";
    static final String ONE = "production/web/lightWaitListController/newSingleMachineToolWaitLight";

    @Test
    public void chartsWaitingOfAllMachinesThenTheTappedOne() {
        server.answer(ALL, json("[{'id':12,'name':'CNC-01','waitLightInfos':[{'waitLightReason':'缺料','duration':600}]},"
                + "{'id':13,'name':'CNC-02','waitLightInfos':[{'waitLightReason':'换模','duration':300}]}]"));
        server.answer(ONE, json("[{'id':13,'coding':'CNC-02','name':'16','duration':300,'waitLightInfos':[{'waitLightReason':'换模','duration':300}]}]"));
        View root = selectTab(ProductionStatisticFragmentTest.openStatistics(server, 1).getView(), "设备等待").getView();
        TEChartWebView overview = root.findViewById(R.id.echart1);
        idleUntil("the overview", () -> overview.getOptionJson() != null && overview.getOptionJson().contains("CNC-02"));
        assertEquals("day", server.last(ALL).json().get("dateType").getAsString());
        // The single-machine chart stays hidden until a machine is tapped.
        assertFalse(root.findViewById(R.id.echart2).isShown());

        // Bar index 1 is the second machine, id 13.
        tapChart(overview, 1);
        idleUntil("the machine request", () -> server.last(ONE) != null);
        assertEquals(13, server.last(ONE).json().get("id").getAsInt());
        // The single-machine query names its period "type", where the overview uses "dateType".
        assertEquals("day", server.last(ONE).json().get("type").getAsString());
        TEChartWebView machine = root.findViewById(R.id.echart2);
        idleUntil("the machine chart", () -> machine.isShown() && machine.getOptionJson() != null && machine.getOptionJson().contains("换模"));
        // The title ends with the tapped machine's coding followed by the waiting label.
        assertTrue(((TextView) root.findViewById(R.id.tvEchartTitle2)).getText().toString().endsWith("CNC-02设备等待"));
    }

    @Test
    public void aDailyChartWithoutALegendNamesTheDefaultReasons() {
        // A null legend makes the option fall back to the default reason names.
        String option = StatisticChartOptions.getInstance().buildDailyBarOption(null, Arrays.asList("12-01"), new String[][]{{"1.5"}}).toString();
        assertTrue(option, option.contains("#设备故障"));
    }

    @Test
    public void theOtherSliceSumsOnlyTheReasonsBeyondTheNineNamed() {
        // Nine reasons of 7200 s each, then a tenth of 1800 s.
        StringBuilder reasons = new StringBuilder();
        for (int i = 1; i <= 9; i++) reasons.append("{'waitLightReason':'原因").append(i).append("','duration':7200},");
        reasons.append("{'waitLightReason':'原因10','duration':1800}");
        server.answer(ALL, json("[{'id':12,'name':'CNC-01','waitLightInfos':[" + reasons + "]}]"));
        View root = selectTab(ProductionStatisticFragmentTest.openStatistics(server, 1).getView(), "设备等待").getView();
        TEChartWebView overview = root.findViewById(R.id.echart1);
        idleUntil("the overview", () -> overview.getOptionJson() != null && overview.getOptionJson().contains("CNC-01"));

        for (JsonElement series : JsonParser.parseString(overview.getOptionJson()).getAsJsonObject().getAsJsonArray("series")) {
            if ("其他".equals(series.getAsJsonObject().get("name").getAsString())) {
                // Only the tenth reason is outside the nine named, so the other slice holds its
                // 1800 s as 0.5 hours.
                assertEquals(0.5, series.getAsJsonObject().getAsJsonArray("data").get(0).getAsDouble(), 0.001);
                return;
            }
        }
        // Reached only when no series is named 其他.
        throw new AssertionError("no 其他 series: " + overview.getOptionJson());
    }
}
