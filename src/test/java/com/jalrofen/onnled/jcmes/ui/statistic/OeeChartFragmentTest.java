/*
 * Tests the OEE curve tab. The tab asks for curve data by day, and draws the on rate into one
 * chart and the light rates into another. The month button then queries again by month.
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

/** E15: the OEE curve and the on-rate/green-light curve. */
public class OeeChartFragmentTest extends AppTestBase {

    @Test
    public void chartsTheCurvesOfTheChosenPeriod() {
        String path = "iotdata/web/oeeCurveController/selectOeeCurveByClassIds";
        server.answer(path, json("[{'xAxis':'15','openRate':0.81,'greenRate':0.62,'yellowRate':0.13,'redRate':0.05,'closeRate':0.2}]"));
        // Team type 2 is used since this tab exists for any team type.
        View root = selectTab(ProductionStatisticFragmentTest.openStatistics(server, 2).getView(), "OEE曲线").getView();
        // eChart2 holds the light rates such as green 0.62 and yellow 0.13, while eChart1 holds
        // the on rate 0.81.
        TEChartWebView oee = root.findViewById(R.id.eChart2);
        TEChartWebView rate = root.findViewById(R.id.eChart1);
        idleUntil("the curves", () -> oee.getOptionJson() != null && oee.getOptionJson().contains("0.62"));

        assertTrue(oee.getOptionJson().contains("0.13"));
        assertTrue(rate.getOptionJson(), rate.getOptionJson().contains("0.81"));
        JsonObject query = server.last(path).json();
        assertEquals("day", query.get("dateType").getAsString());
        assertEquals(1, query.get("tid").getAsInt());
        // The default day query sends no "today" field.
        assertFalse(query.has("today"));
        // With no filter picked the title names all workshops and all classes.
        assertTrue(((TextView) root.findViewById(R.id.tvEchartTitle2)).getText().toString().contains("全部车间 全部班次"));

        root.findViewById(R.id.tvMonth).performClick();
        idleUntil("the month", () -> "month".equals(server.last(path).json().get("dateType").getAsString()));
    }
}
