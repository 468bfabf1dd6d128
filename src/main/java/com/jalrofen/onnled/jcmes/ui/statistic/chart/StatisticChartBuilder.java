/*
 * Builds ECharts option objects with the abel533 GsonOption API for a production-statistics
 * screen: lamp-state charts, efficiency and rate lines, work-order and schedule Gantt charts, and
 * shift progress bars. The String[]- and String-returning entry points turn entity lists into
 * category labels and per-series arrays, pass them to the GsonOption builders, and return each
 * option's toString() JSON. The builders share the layout helpers and the static label and color
 * tables, and series order is tied by index to legend names and palette colors. Many options embed
 * JavaScript function source as strings for tooltips, labels and custom rendering, so the value
 * layout written from Java must match the indices those functions read. Some entry points change
 * their input: one sorts the list in place, and the schedule Gantt writes durations and status
 * text back onto the entities.
 */
package com.jalrofen.onnled.jcmes.ui.statistic.chart;

import com.jalrofen.onnled.jcmes.format.OrderStatusText;
import com.jalrofen.onnled.jcmes.format.PeriodUnit;
import com.jalrofen.onnled.jcmes.entity.MdlScheduleClassesItem;
import com.jalrofen.onnled.jcmes.entity.echar.MdlEcharTricolour;
import com.jalrofen.onnled.jcmes.entity.echar.MdlEcharWorkOrder;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticClassInfo;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticEfficiency;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticGanttMachineInfo;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticGanttMachineTask;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticOEEAll;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticOEEMachine;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.github.abel533.echarts.DataZoom;
import com.github.abel533.echarts.axis.CategoryAxis;
import com.github.abel533.echarts.axis.TimeAxis;
import com.github.abel533.echarts.axis.ValueAxis;
import com.github.abel533.echarts.code.AxisType;
import com.github.abel533.echarts.code.DataZoomType;
import com.github.abel533.echarts.code.Orient;
import com.github.abel533.echarts.code.Position;
import com.github.abel533.echarts.code.SeriesType;
import com.github.abel533.echarts.code.Trigger;
import com.github.abel533.echarts.code.Y;
import com.github.abel533.echarts.data.Data;
import com.github.abel533.echarts.json.GsonOption;
import com.github.abel533.echarts.series.Bar;
import com.github.abel533.echarts.series.Line;
import com.github.abel533.echarts.series.Pie;
import com.github.abel533.echarts.series.Series;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Static helpers only. Each method that returns a GsonOption creates a new one, so the only shared
 * state is the static arrays below; these are public except lampColors, and the non-final ones can
 * be reassigned by callers.
 */
public class StatisticChartBuilder {

    /**
     * Period label sets as strings: quarters 1 to 4, week days 1 to 7 and months 1 to 12.
     */
    public static final Object[] quarterNumbers = {"1", "2", "3", "4"};
    public static final Object[] weekDayNumbers = {"1", "2", "3", "4", "5", "6", "7"};
    public static final Object[] monthNumbers = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
    /**
     * Thirty day labels, "1" through "30".
     */
    public static final Object[] dayNumbers = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30"};
    /**
     * Twenty-five hour marks from "00:00" through "24:00", so both ends of a day get a label.
     */
    public static final Object[] hourLabels = {"00:00", "01:00", "02:00", "03:00", "04:00", "05:00",
            "06:00", "07:00", "08:00", "09:00", "10:00", "11:00",
            "12:00", "13:00", "14:00", "15:00", "16:00", "17:00",
            "18:00", "19:00", "20:00", "21:00", "22:00", "23:00", "24:00"};
    /**
     * Names of the four lamp states in a fixed order: green, yellow, red, off. Index k here
     * matches lampColors[k] and the k-th series array passed to the lamp charts. Reordering one of
     * them without the others mismatches names, colors and data.
     */
    public static final Object[] lampLabels = {"绿灯", "黄灯", "红灯", "关灯"};
    /**
     * Colors in the same order as lampLabels. Only buildLampStackedBar uses this array; the other
     * lamp charts repeat the same four hex values literally, so a color change must be made in
     * both places.
     */
    private static Object[] lampColors = new String[]{"#35c28f", "#e1bb00", "#ed5559", "#939393"};
    /**
     * Default series names for buildStackedBar and buildDailyStackedBar when the caller passes
     * null. Its length then caps how many series those methods draw and how many tooltip lines
     * they write.
     */
    public static Object[] machineStatusNames = new String[]{"设备故障", "模具故障", "正常黄灯", "未装模具", "调试", "缺料", "空闲", "其他"};
    /**
     * Default colors for the stacked bars when colors is null. ECharts assigns palette colors to
     * series by index and starts over from the beginning when there are more series than colors.
     */
    public static final Object[] chartPalette = {
            "#ed5559", "#e1bb00", "#35c28f", "#4DE8B4", "#ff7f50", "#32cd32",
            "#87aefa", "#7AC261", "#870dfa", "#39C261", "#8722fa", "#87C261", "#8733fa", "#41C261", "#8755fa",
            "#15C261", "#8766fa", "#95C261", "#8777fa", "#36C261",};

    /**
     * Shared frame for most charts. The legend occupies the top 15% and the grid starts at 16%,
     * just below it. containLabel keeps rotated axis labels inside the grid area, so they do not
     * spill past the edges.
     */
    public static void applyCommonLayout(GsonOption option) {
        option.title().show(false);
        option.legend().top("0%").height("15%").textStyle().color("#939393").fontSize(10);
        option.grid().top("16%").left("2%").right("2%").width("96%").height("84%").containLabel(true);
    }

    /**
     * Adds an inside (wheel and drag) zoom whose first window shows about twelve categories. With
     * 12 or fewer the end is 100%; otherwise it is 1200 / categoryCount percent in integer
     * division, e.g. 24 bars give 50% and 25 bars give 48%. zoomLock keeps that window width while
     * the user pans. A categoryCount of 0 takes the first branch, so it never divides by zero.
     */
    public static void applyZoomLayout(GsonOption option, int categoryCount) {
        applyCommonLayout(option);
        DataZoom zoom = new DataZoom();
        zoom.show(true).type(DataZoomType.inside).start(0).end(categoryCount <= 12 ? 100 : 1200 / categoryCount).zoomLock(true);
        option.dataZoom(zoom);
    }

    /**
     * Layout for the single-row machine status strip. There is no legend band, so the grid starts
     * at 0% and fills 70% of the height. The zoom has no start or end, so the whole axis is
     * visible at first.
     */
    public static void applyCompactLayout(GsonOption option, Object category) {
        option.title().show(false);
        option.grid().top("0%").left("2%").right("4%").width("94%").height("70%").containLabel(true);
        DataZoom zoom = new DataZoom();
        zoom.show(true).type(DataZoomType.inside);
        option.dataZoom(zoom);
    }

    /**
     * Single smooth line of proficiency percent per category, drawn from series[0] (strings when
     * called from buildEfficiencyCharts). The tooltip shows the category, then the period label,
     * then the series name and value followed by %.
     */
    public static GsonOption buildProficiencyChart(String label, int dataCount, double maxValue, Object[] categoryLabels, Object[]... series) {
        GsonOption option = new GsonOption();
        applyCommonLayout(option);
        option.title().show(false);
        option.tooltip().trigger(Trigger.axis).formatter("{b}" + label + "<br/>{a} : {c}%");
        option.tooltip().trigger(Trigger.axis).formatter("{b}" + label + "<br/>{a} : {c}%").textStyle().fontSize(10);
        option.color("#35c28f");
        option.backgroundColor("#1a1a1a");
        option.legend("熟练度").legend().show(true);
        option.tooltip().trigger(Trigger.axis).textStyle().fontSize(10);

        ValueAxis valueAxis = new ValueAxis();
        // Fixed 200% ceiling for the value axis, matching the 0 to 200 window of the y zoom below.
        valueAxis.max(200).axisLabel().formatter("{value}%").rotate(45).textStyle().fontSize(8);
        option.yAxis(valueAxis);

        CategoryAxis categoryAxis = new CategoryAxis();
        categoryAxis.axisLine().onZero(true);
        categoryAxis.boundaryGap(false).data(categoryLabels).axisLabel().textStyle().fontSize(8);
        option.xAxis(categoryAxis);

        Line line = new Line();
        // Two mark lines share this series. valueData draws a horizontal reference at 100%.
        // startData draws a vertical marker at category index dataCount - 1, and its label
        // function shows the marker's value plus one, so a marker at index 6 is labeled 7.
        Data valueData = new Data();
        Data startData = new Data();
        startData.xAxis(dataCount - 1).itemStyle().normal().color("#ff7f50");
        startData.itemStyle().normal().label().formatter("function(params) {return (parseInt( params.value) + 1)+'';}");
        valueData.yAxis(100).itemStyle().normal().color("#ed5559");
        line.markLine().data(valueData, startData);

        // series[0] is required.
        line.smooth(true).name("熟练度").data(series[0]).itemStyle().normal().lineStyle().color("#35c28f");
        option.series(line);

        // Two locked inside zooms. The y window spans the full 0 to 200 range. The x window starts
        // on category indices 0 to 10, which is eleven categories, and zoomLock keeps that width
        // while panning.
        DataZoom yZoom = new DataZoom();
        yZoom.yAxisIndex(0).type(DataZoomType.inside).startValue(0).endValue(200).show(true);
        yZoom.zoomLock(true);

        DataZoom xZoom = new DataZoom();
        xZoom.xAxisIndex(0).type(DataZoomType.inside).startValue(0).endValue(10).show(true);
        xZoom.zoomLock(true);
        option.dataZoom(yZoom, xZoom);
        return option;
    }

    /**
     * Two smooth lines: output hours from series[0] and effective working hours from series[1].
     * Both entries are read directly, so passing fewer than two arrays throws
     * ArrayIndexOutOfBoundsException. The tooltip names both series in hours under the category
     * and period label.
     */
    public static GsonOption buildWorkHoursLine(String label, int dataCount, Object[] categoryLabels, Object[]... series) {
        GsonOption option = new GsonOption();
        applyCommonLayout(option);
        option.tooltip().trigger(Trigger.axis).formatter("{b}" + label + "<br/>{a} : {c}小时 <br/>{a1} : {c1}小时").textStyle().fontSize(10);
        option.backgroundColor("#1a1a1a");
        option.color("#35c28f", "#e1bb00");
        option.legend("产出工时", "实际有效工时");
        ValueAxis valueAxis = new ValueAxis();
        valueAxis.name("小时").axisLabel().textStyle().fontSize(8);
        valueAxis.axisLabel().formatter("{value}");
        option.yAxis(valueAxis);

        CategoryAxis categoryAxis = new CategoryAxis();
        categoryAxis.min(0);
        categoryAxis.axisLine().onZero(true);
        categoryAxis.boundaryGap(false).data(categoryLabels).axisLabel().textStyle().fontSize(8);
        option.xAxis(categoryAxis);

        Line line = new Line();
        line.smooth(true).name("产出工时").data(series[0]).itemStyle().normal().lineStyle();
        // Only the first line carries the vertical marker at index dataCount - 1, labeled
        // one-based as in buildProficiencyChart. There is no 100 reference line here, because
        // these values are hours rather than percents.
        Data startData = new Data();
        startData.xAxis(dataCount - 1).itemStyle().normal().color("#ff7f50");
        startData.itemStyle().normal().label().formatter("function(params) {return (parseInt( params.value) + 1)+'';}");
        line.markLine().data(startData);

        Line line2 = new Line();
        line2.smooth(true).name("实际有效工时").data(series[1]).itemStyle().normal().lineStyle();
        option.series(line, line2);

        // Locked x zoom that starts on categories 0 to 10. The y axis is not zoomed, so it scales
        // to the data.
        DataZoom zoom = new DataZoom();
        zoom.xAxisIndex(0).type(DataZoomType.inside).startValue(0).endValue(10).show(true);
        zoom.zoomLock(true);
        option.dataZoom(zoom);
        return option;
    }

    /**
     * Stacked percent bars with one category per machine and one series per lamp state. Every bar
     * uses the same stack name, so the four values pile into one column; it reaches 100 when the
     * four rates of a machine sum to 100. Series beyond the four lamp labels are ignored, and
     * fewer series simply draw fewer bars.
     */
    public static GsonOption buildLampStackedBar(Object[] categoryLabels, Object[]... series) {
        GsonOption option = new GsonOption();
        applyZoomLayout(option, categoryLabels.length);
        option.backgroundColor("#1a1a1a");
        option.color(lampColors);
        option.legend(lampLabels);
        // The tooltip always lists four entries. {a1}..{a3} and {c1}..{c3} refer to the second
        // through fourth series by position.
        option.tooltip().trigger(Trigger.axis).formatter("设备:{b} <br/>{a} : {c}% <br/>{a1} : {c1}% <br/>{a2} : {c2}% <br/>{a3} : {c3}%");
        option.tooltip().textStyle().fontSize(10);

        ValueAxis valueAxis = new ValueAxis();
        valueAxis.max(100).axisLabel().formatter("{value}%").rotate(45).textStyle().fontSize(8);
        option.yAxis(valueAxis);

        CategoryAxis categoryAxis = new CategoryAxis();
        categoryAxis.axisLine().onZero(false);
        categoryAxis.axisLabel().rotate(45).textStyle().fontSize(8);
        categoryAxis.boundaryGap(true).data(categoryLabels);
        option.xAxis(categoryAxis);

        List<Series> seriesList = new ArrayList<>();
        // Number of bars drawn is min(series.length, 4), e.g. five arrays draw four bars.
        int count = series.length > lampLabels.length ? lampLabels.length : series.length;
        for (int i = 0; i < count; i++) {
            Bar bar = new Bar(lampLabels[i].toString());
            bar.stack("总量").data(series[i]).barWidth(20);
            seriesList.add(bar);
        }
        option.series(seriesList);
        return option;
    }

    /**
     * Same stacked percent chart as buildLampStackedBar, but the tooltip title is the category
     * followed by label instead of a machine prefix. Exactly four series are read, series[0]
     * through series[3], so a shorter varargs array throws ArrayIndexOutOfBoundsException.
     */
    public static GsonOption buildLampStackedBarByLabel(String label, Object[] categoryLabels, Object[]... series) {
        GsonOption option = new GsonOption();
        applyZoomLayout(option, categoryLabels.length);
        option.backgroundColor("#1a1a1a");
        option.color("#35c28f", "#e1bb00", "#ed5559", "#939393");
        option.legend("绿灯", "黄灯", "红灯", "关灯");
        option.tooltip().trigger(Trigger.axis).formatter("{b}" + label + " <br/>{a} : {c}% <br/>{a1} : {c1}% <br/>{a2} : {c2}% <br/>{a3} : {c3}%");
        option.tooltip().textStyle().fontSize(10);

        ValueAxis valueAxis = new ValueAxis();
        valueAxis.max(100).axisLabel().formatter("{value}%").rotate(45).textStyle().fontSize(8);
        option.yAxis(valueAxis);

        CategoryAxis categoryAxis = new CategoryAxis();
        categoryAxis.axisLine().onZero(false);
        categoryAxis.axisLabel().rotate(45).textStyle().fontSize(8);
        categoryAxis.boundaryGap(true).data(categoryLabels);
        option.xAxis(categoryAxis);

        List<Series> seriesList = new ArrayList<>();
        Bar greenBar = new Bar("绿灯");
        greenBar.stack("总量").data(series[0]).barWidth(20);
        Bar yellowBar = new Bar("黄灯");
        yellowBar.stack("总量").data(series[1]).barWidth(20);
        Bar redBar = new Bar("红灯");
        redBar.stack("总量").data(series[2]).barWidth(20);
        Bar closeBar = new Bar("关灯");
        closeBar.stack("总量").data(series[3]).barWidth(20);
        seriesList.add(greenBar);
        seriesList.add(yellowBar);
        seriesList.add(redBar);
        seriesList.add(closeBar);
        option.series(seriesList);
        return option;
    }

    /**
     * Pie of the four lamp totals. labels fixes the number of slices, and values must hold at
     * least labels.length entries. The tooltip function treats each value as seconds: it divides
     * by 3600 and prints hours to two decimals, so 5400 shows as 1.50. Slice labels show each
     * slice's share through {d}%.
     */
    public static GsonOption buildLampPie(Object[] labels, float[] values) {
        GsonOption option = new GsonOption();
        option.backgroundColor("#1a1a1a");
        option.color("#35c28f", "#e1bb00", "#ed5559", "#939393");
        option.legend().data(labels);
        option.legend().show(true).x("right").orient(Orient.vertical);
        option.tooltip().trigger(Trigger.item).formatter("function(params){ var res = params.seriesName + '<br/>' + params.name + ' : '; var str_hour = parseFloat(params.value/3600); str_hour   = str_hour.toFixed(2);                                                                                    return res + str_hour + '小时' ;}");
        // Pairs labels and values by index into named data items. Their order follows labels, and
        // that order also decides which of the four palette colors each slice gets.
        Data[] data = new Data[labels.length];
        for (int i = 0; i < data.length; i++) {
            data[i] = new Data(labels[i].toString(), values[i]);
        }

        Pie pie = new Pie();
        pie.name("详细数据").type(SeriesType.pie).radius("60%").center("50%", "50%").data(data).itemStyle().emphasis().shadowBlur(10).shadowOffsetX(0).shadowColor("#e1bb00");
        pie.label().normal().formatter("{b}:{d}%").textStyle().fontSize(10);
        option.tooltip().textStyle().fontSize(10);
        option.series(pie);

        return option;
    }

    /**
     * Stacked hour bars per machine, with caller-chosen series names and colors. A null for either
     * falls back to machineStatusNames or chartPalette. The number of bars drawn is
     * min(series.length, seriesNames.length).
     */
    public static GsonOption buildStackedBar(Object[] seriesNames, Object[] colors, Object[] categoryLabels, Object[]... series) {
        if (colors == null) {
            colors = chartPalette;
        }
        if (seriesNames == null) {
            seriesNames = machineStatusNames;
        }
        GsonOption option = new GsonOption();
        applyZoomLayout(option, categoryLabels.length);
        // Runs after applyZoomLayout and overrides the grid top and height it set, leaving 18%
        // above the grid for the legend.
        option.grid().top("18%").height("82%");
        option.backgroundColor("#1a1a1a");
        option.color(colors);
        option.legend(seriesNames);
        // Writes one tooltip line per series name: the first uses {a} and {c}, later ones {aN} and
        // {cN}. With three names the result is 设备:{b}<br/>{a} : {c}h<br/>{a1} : {c1}h<br/>{a2} :
        // {c2}h. The lines follow seriesNames even when fewer series arrays are passed.
        StringBuilder builder = new StringBuilder();
        builder.append("设备:{b}");
        for (int i = 0; i < seriesNames.length; i++) {
            if (i == 0) {
                builder.append("<br/>{a} : {c}h");
            } else {
                builder.append("<br/>{a" + i + "} : {c" + i + "}h");
            }
        }
        option.tooltip().trigger(Trigger.axis).formatter(builder.toString());
        option.tooltip().textStyle().fontSize(10);

        ValueAxis valueAxis = new ValueAxis();
        valueAxis.axisLabel().formatter("{value}h").rotate(45).textStyle().fontSize(8);
        option.yAxis(valueAxis);

        CategoryAxis categoryAxis = new CategoryAxis();
        categoryAxis.axisLine().onZero(false);
        categoryAxis.axisLabel().rotate(45).textStyle().fontSize(8);
        categoryAxis.boundaryGap(true).data(categoryLabels);
        option.xAxis(categoryAxis);

        List<Series> seriesList = new ArrayList<>();
        // Series arrays and names are paired by index. Any extra arrays beyond the name count are
        // dropped, e.g. ten arrays with the eight default names draw eight bars.
        int count = series.length > seriesNames.length ? seriesNames.length : series.length;
        for (int i = 0; i < count; i++) {
            Bar bar = new Bar(seriesNames[i].toString());
            bar.stack("总量").data(series[i]).barWidth(20);
            seriesList.add(bar);
        }
        option.series(seriesList);
        return option;
    }

    /**
     * Same stacked hour chart as buildStackedBar, for date categories: the tooltip title has a
     * date prefix instead of a machine prefix. colors comes before seriesNames here but after it
     * in buildStackedBar, so swapping calls between the two methods mixes up names and colors.
     */
    public static GsonOption buildDailyStackedBar(Object[] colors, Object[] seriesNames, Object[] categoryLabels, Object[]... series) {
        GsonOption option = new GsonOption();
        applyZoomLayout(option, categoryLabels.length);
        option.grid().top("18%").height("82%");
        if (colors == null) {
            colors = chartPalette;
        }
        if (seriesNames == null) {
            seriesNames = machineStatusNames;
        }
        option.backgroundColor("#1a1a1a");
        option.color(colors);
        option.legend(seriesNames);
        //给工具提示 设置 数据Tip
        StringBuilder builder = new StringBuilder();
        builder.append("日期:{b}");
        for (int i = 0; i < seriesNames.length; i++) {
            if (i == 0) {
                builder.append("<br/>{a} : {c}h");
            } else {
                builder.append("<br/>{a" + i + "} : {c" + i + "}h");
            }
        }
        option.tooltip().trigger(Trigger.axis).formatter(builder.toString());
        option.tooltip().textStyle().fontSize(10);

        ValueAxis valueAxis = new ValueAxis();
        valueAxis.axisLabel().formatter("{value}h").rotate(45).textStyle().fontSize(8);
        option.yAxis(valueAxis);

        CategoryAxis categoryAxis = new CategoryAxis();
        categoryAxis.axisLine().onZero(false);
        categoryAxis.axisLabel().rotate(45).textStyle().fontSize(8);
        categoryAxis.boundaryGap(true).data(categoryLabels);
        option.xAxis(categoryAxis);

        List<Series> seriesList = new ArrayList<>();
        // Same bound as in buildStackedBar: the shorter of the series arrays and the names decides
        // the bar count.
        int count = series.length > seriesNames.length ? seriesNames.length : series.length;
        for (int i = 0; i < count; i++) {
            Bar bar = new Bar(seriesNames[i].toString());
            bar.stack("总量").data(series[i]).barWidth(20);
            seriesList.add(bar);
        }
        option.series(seriesList);
        return option;
    }

    /**
     * Draws one horizontal strip of consecutive state segments. data[i] names the state of segment
     * i and series[i] holds its value, so series needs at least data.length entries. Every bar
     * stacks on the single hidden category "s", so each segment starts where the previous one ends
     * along the time axis.
     */
    public static GsonOption buildMachineStatusBar(Object[] series, Object[] data) {
        GsonOption option = new GsonOption();

        option.backgroundColor("#1a1a1a");
        option.legend().show(false);

        List<Series> seriesList = new ArrayList<>();
        Object[] seriesColors = new Object[data.length];
        for (int i = 0; i < data.length; i++) {
            // Appending the index keeps series names distinct when a state repeats; green, red,
            // green become 绿灯0, 红灯1, 绿灯2.
            Bar bar = new Bar(data[i].toString() + i);
            bar.stack("s").data(series[i]).barGap("0").barWidth("50");
            seriesList.add(bar);

            // Segment color comes from the state name. The three lamp names get their lamp colors
            // and anything else gets the off color. option.color is applied by series index, so
            // seriesColors must stay parallel to seriesList. A null data[i] already throws
            // NullPointerException at toString above.
            String color;
            if (data[i].equals("绿灯")) {
                color = "#35c28f";
            } else if (data[i].equals("黄灯")) {
                color = "#e1bb00";
            } else if (data[i].equals("红灯")) {
                color = "#ed5559";
            } else {
                color = "#939393";
            }
            seriesColors[i] = color;
        }
        option.color(seriesColors);

        // Time on x and one hidden category on y, so the stack grows horizontally instead of as a
        // column.
        TimeAxis valueAxis = new TimeAxis();
        valueAxis.axisLabel().textStyle().fontSize(8);
        valueAxis.splitLine().show(false);
        option.xAxis(valueAxis);

        CategoryAxis categoryAxis = new CategoryAxis();
        categoryAxis.boundaryGap(false).name("").data("s").show(false);
        categoryAxis.axisLine().show(false).onZero(true);
        categoryAxis.axisTick().show(false);
        option.yAxis(categoryAxis);

        // Applied after the axes are set; it adds the grid and zoom, and the tooltip is then
        // turned off, so hovering a segment shows nothing.
        applyCompactLayout(option, 1440);
        option.tooltip().show(false);
        option.series(seriesList);

        return option;
    }

    /**
     * Maps a three-character lamp code to a color. 001, 010, 100 and 000 give the colors this
     * class uses for green, yellow, red and off, matching the characters lampCharForCode returns
     * for the same codes. 111 and 222 get two extra colors, and any other code keeps the initial
     * fallback string. A null code throws NullPointerException, because a switch on a String calls
     * hashCode on it.
     */
    public static String colorForCode(String code) {
        String color = "#00000000";
        switch (code) {
            case "001":
                color = "#35c28f";
                break;
            case "010":
                color = "#e1bb00";
                break;

            case "100":
                color = "#ed5559";
                break;

            case "000":
                color = "#939393";
                break;
            case "111":
                color = "#FF9800";
                break;
            case "222":
                color = "#03A9F4";
                break;
        }
        return color;
    }

    /**
     * Single-character lamp name for the codes handled by colorForCode. 000 and every code not
     * listed return the off character, so 111 and 222, which have their own colors, are labeled as
     * off.
     */
    public static String lampCharForCode(String code) {
        String color = "关";
        switch (code) {
            case "001":
                color = "绿";
                break;
            case "010":
                color = "黄";
                break;

            case "100":
                color = "红";
                break;

            case "000":
                color = "关";
                break;
        }
        return color;
    }

    /**
     * Custom-series Gantt of work orders over one day. Each item's value array is [row, start,
     * end, duration, ...]. Row selects one of five fixed lanes named in data, and start and end
     * place the rectangle on a millisecond axis. All orders write into the same five lanes, so
     * items from different orders share rows.
     */
    public static GsonOption buildWorkOrderGantt(List<MdlEcharWorkOrder> listEchar) {
        String[] strings = new String[]{"工单编号", "实际有效时长", "无效时长", "黄灯等待浪费", "红灯等待浪费", "关机时长", "绿灯占比", "黄灯占比", "红灯占比", "关灯占比", "红", "黄", "绿", "关"};
        Object[] data = new Object[]{"状态秒表", "状态统计", "无效明细", "无效占比", "工单工序"};
        GsonOption option = new GsonOption();
        Custom custom = new Custom();
        // encode maps value[1] and value[2] to the x dimension and value[0] to y, which matches
        // what the render function reads through api.value.
        custom.encode(new Encode(new Integer[]{1, 2}, 0)).itemStyle().normal().opacity(0.8).opacity(1.0);
        // Render function source. It converts start and end to pixels, draws a rectangle one
        // category band high centered on the row, and clips it to the grid rectangle so bars are
        // cut at the axis limits instead of drawing outside.
        String strFunction = "function (params, api) {" +
                "var categoryIndex = api.value(0);" +
                "var start = api.coord([api.value(1), categoryIndex]);" +
                "var end = api.coord([api.value(2), categoryIndex]);" +
                "var height = api.size([0, 1])[1] * 1;" +
                "return {" +
                "       type: 'rect'," +
                "       shape: echarts.graphic.clipRectByRect({" +
                "               x: start[0]," +
                "               y: start[1] - height / 2," +
                "               width: end[0] - start[0]," +
                "               height: height" +
                "               }, {" +
                "               x: params.coordSys.x," +
                "               y: params.coordSys.y," +
                "               width: params.coordSys.width," +
                "               height: params.coordSys.height" +
                "               })," +
                "       style: api.style()," +
                "       onmouseover: () => {" +
                "           }" +
                "       };" +
                "}";
        custom.renderItem(strFunction);
        List<Data> listData = new ArrayList<>();
        for (int i = 0; i < listEchar.size(); i++) {
            MdlEcharWorkOrder order = listEchar.get(i);
            List<MdlEcharTricolour> mtStatusList = order.getListMTStatus();
            List<MdlEcharTricolour> mtStatisticsList = order.getListMTStatistics();
            List<MdlEcharTricolour> invalidTimeList = order.getListInvalidTime();
            List<MdlEcharTricolour> invalidTimeStatisticsList = order.getListInvalidTimeStatistics();
            // Row 0 holds the raw state intervals: one rectangle per status change, named with the
            // lamp character and colored by the lamp code.
            for (int j = 0; j < mtStatusList.size(); j++) {
                MdlEcharTricolour tricolour = mtStatusList.get(j);
                Data data1 = new Data(lampCharForCode(tricolour.getColor()));
                data1.value(0, tricolour.getChangeSecond(), tricolour.getEndSecond(), tricolour.getDuration()).itemStyle().normal().color(colorForCode(tricolour.getColor()));
                listData.add(data1);
            }
            // Row 4 holds the order itself, only when mpId is nonzero. value also carries mpId and
            // status at indices 4 and 5. The color cycles through six colors by the order's
            // position in the list, so the seventh order reuses the first order's color, and the
            // bar label shows the work order number.
            if (order.getMpId() != 0) {
                Data data1 = new Data(order.getWorkOrderNo());
                data1.value(4, order.getChangeSecond(), order.getEndSecond(), order.getDuration(), order.getMpId(), order.getStatus()).itemStyle().normal().color(lampColorByIndex(i % 6));
                data1.itemStyle().normal().label().show(true).position(Position.inside).formatter("function(params) {return params.name+'';}").textStyle().color("#212121").fontSize(8);
                listData.add(data1);
            }

            // Row 1 holds per-state totals. value[4] is that state's share of the order duration
            // in percent, e.g. 900 of 3600 gives 25.0. When the order duration is null or 0 the
            // share stays 100. The tooltip prints this share only for row 3.
            for (int j = 0; j < mtStatisticsList.size(); j++) {
                MdlEcharTricolour tricolour = mtStatisticsList.get(j);
                Data data1 = new Data(tricolour.getName());
                double p = 100.0;
                if (order.getDuration() != null && order.getDuration() != 0) {
                    p = tricolour.getDuration().doubleValue() * 100.0 / order.getDuration().doubleValue();
                }
                data1.value(1, tricolour.getChangeSecond(), tricolour.getEndSecond(), tricolour.getDuration(), p).itemStyle().normal().color(colorForCode(tricolour.getColor()));
                listData.add(data1);
            }
            // Row 2 holds individual invalid-time intervals, with no share value.
            for (int j = 0; j < invalidTimeList.size(); j++) {
                MdlEcharTricolour tricolour = invalidTimeList.get(j);
                Data data1 = new Data(tricolour.getName());
                data1.value(2, tricolour.getChangeSecond(), tricolour.getEndSecond(), tricolour.getDuration()).itemStyle().normal().color(colorForCode(tricolour.getColor()));
                listData.add(data1);
            }
            // Row 3 holds invalid-time totals with the same percent share as row 1. For this row
            // the tooltip prints the share instead of a duration.
            for (int j = 0; j < invalidTimeStatisticsList.size(); j++) {
                MdlEcharTricolour tricolour = invalidTimeStatisticsList.get(j);
                Data data1 = new Data(tricolour.getName());
                double p = 100.0;
                if (order.getDuration() != null && order.getDuration() != 0) {
                    p = tricolour.getDuration().doubleValue() * 100.0 / order.getDuration().doubleValue();
                }
                data1.value(3, tricolour.getChangeSecond(), tricolour.getEndSecond(), tricolour.getDuration(), p).itemStyle().normal().color(colorForCode(tricolour.getColor()));
                listData.add(data1);
            }
        }

        // Items from every order go into this one series; row and color are the only things that
        // separate them.
        custom.data(listData.toArray());
        option.series(custom);
        // Tooltip function. Row 3 shows value[4] to one decimal plus %. Every other row reads
        // value[3] as milliseconds and prints days, hours, minutes and seconds, skipping zero
        // parts: 3723000 gives 1时2分3秒. A duration under one second prints only the marker and
        // name.
        String strTooltipFormatter = "function(params) {" +
                "var type = parseInt(params.value[0]);" +
                "var str='';" +
                "str += params.marker + params.name + ':  ';" +
                "if(type==3)" +
                " str += params.value[4].toFixed(1) + '%';" +
                "else {" +
                "       var ms = parseInt(params.value[3]);" +
                "       var day = parseInt(ms/86400000);" +
                "       var hour = parseInt(ms/3600000  - day * 24);" +
                "       var minute = parseInt(ms/60000 -(day * 24 + hour)*60);" +
                "       var seconds = parseInt(ms/1000 - ((day * 24 + hour)*60 + minute)*60);" +
                "       if(day>0) str += day + '天';" +
                "       if(hour>0) str += hour + '时';" +
                "       if(minute>0) str += minute + '分';" +
                "       if(seconds>0) str += seconds + '秒';" +
                "       }" +
                "return str;}";
        option.tooltip().formatter(strTooltipFormatter);
        option.title().show(false);
        option.legend().data("bar", "error").textStyle().color("#939393");
        option.backgroundColor("#1a1a1a");
        DataZoom dataZoom = new DataZoom();
        // Zoom window is at least 30 minutes, in milliseconds.
        dataZoom.type(DataZoomType.inside).minValueSpan(30 * 60 * 1000).start(0).end(100);         //起始显示数据百分比
        option.dataZoom(dataZoom);


        option.grid().top("0%").bottom("3%").left("1%").right("4%").containLabel(true);
        // The x axis runs from 0 to 24 hours in milliseconds, so item start and end are
        // milliseconds from the start of the day. The label function prints HH:MM with zero
        // padding, e.g. 5400000 becomes 01:30. Whole days are subtracted first, so the 24-hour end
        // is labeled 00:00.
        ValueAxis valueAxis = new ValueAxis();
        valueAxis.show(true).min(0).max(1 * 24 * 60 * 60 * 1000).scale(true).axisLabel().formatter("function(val) { var seconds = parseInt(val)/1000;var day = parseInt(seconds/86400);var hour = parseInt(seconds/3600  - day * 24);var minute = parseInt(seconds/60 -(day * 24 + hour)*60);var str='';if(hour>=10)str+=hour+':';else str+='0'+hour+':';if(minute>=10)str+=minute+'';else str+='0'+minute;return str;}").textStyle().fontSize(8);
        option.xAxis(valueAxis);

        // Lane names; the position of each name here is the row number items write in value[0].
        CategoryAxis categoryAxis = new CategoryAxis();
        categoryAxis.data(data).axisLabel().rotate(60).textStyle().fontSize(8);
        option.yAxis(categoryAxis);
        option.tooltip().show(true);
        return option;
    }

    /**
     * Schedule Gantt with a factory-calendar row on top and one row per machine below it. Null
     * lists count as empty. Every item's value is [row, start, end, end - start, type, entity],
     * with type 0 for a class and 1 for a task. The whole entity sits in value[5], so the tooltip
     * reads its fields by name after serialization.
     */
    public static GsonOption buildScheduleGantt(Object startTime, Object endTime, List<StatisticClassInfo> listClass, List<StatisticGanttMachineInfo> listMachine) {
        if (listClass == null) listClass = new ArrayList<>();
        if (listMachine == null) listMachine = new ArrayList<>();
        GsonOption option = new GsonOption();
        Custom custom = new Custom();
        // Same encode as buildWorkOrderGantt. The render function below draws bars at 80% of the
        // band height.
        custom.encode(new Encode(new Integer[]{1, 2}, 0)).itemStyle().normal().opacity(0.5);
        String strFunction = "function (params, api) {" +
                "var categoryIndex = api.value(0);" +
                "var start = api.coord([api.value(1), categoryIndex]);" +
                "var end = api.coord([api.value(2), categoryIndex]);" +
                "var height = api.size([0, 1])[1] * 1;" +
                "return {" +
                "       type: 'rect'," +
                "       shape: echarts.graphic.clipRectByRect({" +
                "               x: start[0]," +
                "               y: start[1] - height / 2," +
                "               width: end[0] - start[0]," +
                "               height: height*0.8" +
                "               }, {" +
                "               x: params.coordSys.x," +
                "               y: params.coordSys.y," +
                "               width: params.coordSys.width," +
                "               height: params.coordSys.height" +
                "               })," +
                "       style: api.style()," +
                "       onmouseover: () => {" +
                "           }" +
                "       };" +
                "}";

        custom.renderItem(strFunction);

        // Lane labels: index 0 is the calendar and index i + 1 is machine i, matching value[0] of
        // every item.
        Object[] data = new Object[listMachine.size() + 1];
        List<Data> listData = new ArrayList<>();
        data[0] = "工厂日历";
        for (int i = 0; i < listClass.size(); i++) {
            StatisticClassInfo classInfo = listClass.get(i);
            Data data1 = new Data(classInfo.getClazzName());
            // Class bar on row 0. Its color comes from genreColorByIndex, with a thin white border
            // and rounded ends; the class name is drawn inside the bar.
            data1.value(0, classInfo.getEstimatedStartTime(), classInfo.getEstimatedEndTime(), classInfo.getEstimatedEndTime() - classInfo.getEstimatedStartTime(), 0, classInfo).itemStyle().normal().color(genreColorByIndex(classInfo.getGenre())).borderColor("#ffffff").borderWidth(1).borderRadius(30);
            data1.itemStyle().normal().label().show(true).position(Position.inside).formatter("function(params) {return params.name+'';}").textStyle().color("#ffffff").fontSize(8);
            listData.add(data1);
        }
        // For each machine, the task durations are summed first, written back onto the machine
        // entity, and used in its row label. The label divides by 3600, so durations are seconds;
        // 27000 is 7.5 hours before formatting.
        for (int i = 0; i < listMachine.size(); i++) {
            List<StatisticGanttMachineTask> listMT = listMachine.get(i).getMpList();
            long duration = 0;
            for (int j = 0; j < listMT.size(); j++) {
                duration += listMT.get(j).getDuration();
            }
            listMachine.get(i).setDuration(duration);
            data[i + 1] = listMachine.get(i).getCoding() + " " + CommonUtils.formatTwoDigits(((double) duration) / (60 * 60)) + "h";
            for (int j = 0; j < listMT.size(); j++) {
                StatisticGanttMachineTask task = listMT.get(j);
                // Also writes the status display text onto each task, so it is serialized with the
                // task and the tooltip can show it as statusNmae.
                task.setStatusNmae(OrderStatusText.getOrderStatus(task.getStatus()));
                Data data1 = new Data(task.getWorkOrderNo());
                // Task bar on its machine's row; its color follows the task status through
                // statusColorByIndex.
                data1.value(i + 1, task.getEstimatedStartTime(), task.getEstimatedEndTime(), task.getEstimatedEndTime() - task.getEstimatedStartTime(), 1, task).itemStyle().normal().color(statusColorByIndex(task.getStatus())).borderColor("#ffffff").borderWidth(1).borderRadius(30);
                data1.itemStyle().normal().label().show(true).position(Position.inside).formatter("function(params) {return params.name+'';}").textStyle().color("#ffffff").fontSize(8);
                listData.add(data1);
            }
        }

        custom.data(listData.toArray());
        option.series(custom);
        // Tooltip branches on value[4]. Type 0 shows the class's spellName, start, end and
        // duration. Any other type shows the work order and the task fields amount, statusNmae,
        // mno, mname, norm and pname, then start, end and duration. Timestamps get 8 hours added
        // before toJSON, which prints UTC, so the text shows UTC+8 time as yyyy/MM/dd HH:mm:ss.
        // duration is split into hours, minutes and seconds; 3725 gives 1时2分5秒.
        String strTooltipFormatter = "function(params) {var type = parseInt(params.value[4]);var str='';if(type==0) {       str += params.marker;       str+='<br/>'+params.name + ':  '+params.value[5].spellName;       " +
                "str+='<br/>'+'开始时间:  ';       str+= new Date(params.value[5].estimatedStartTime + 8*60*60*1000).toJSON().substr(0,19).replace('T', ' ').replace(/-/g, '/');" +
                "       str+='<br/>'+'结束时间:  ';       str+= new Date(params.value[5].estimatedEndTime + 8*60*60*1000).toJSON().substr(0,19).replace('T', ' ').replace(/-/g, '/');       " +
                "str+='<br/>'+'持续时长:  ';       var hour = parseInt(params.value[5].duration / 3600);       var minute =parseInt(params.value[5].duration % 3600 / 60);       var seconds =parseInt(params.value[5].duration % 60);       " +
                "str+= hour +'时'+minute+'分' + seconds +'秒';}else {       str += params.marker;       str += '<br/>工单:'+ params.name;       str+='<br/>'+'数量:  '+params.value[5].amount;       str+='<br/>'+'状态:  '+params.value[5].statusNmae;       " +
                "str+='<br/>'+'料号:  '+params.value[5].mno;" +
                "       str+='<br/>'+'品名:  '+params.value[5].mname;       str+='<br/>'+'规格:  '+params.value[5].norm;       " +
                "str+='<br/>'+'工序:  '+params.value[5].pname;       str+='<br/>'+'预始:  ';       str+= new Date(params.value[5].estimatedStartTime + 8*60*60*1000).toJSON().substr(0,19).replace('T', ' ').replace(/-/g, '/');       " +
                "str+='<br/>'+'预结:  ';       str+= new Date(params.value[5].estimatedEndTime + 8*60*60*1000).toJSON().substr(0,19).replace('T', ' ').replace(/-/g, '/');" +
                "       str+='<br/>'+'时长:  ';       var hour = parseInt(params.value[5].duration / 3600);       " +
                "var minute =parseInt(params.value[5].duration % 3600 / 60);       var seconds =parseInt(params.value[5].duration % 60);       str+= hour +'时'+minute+'分' + seconds +'秒';       }" +
                "return str;}";

        option.tooltip().position(Position.inside).formatter(strTooltipFormatter).textStyle().fontSize(8);
        option.title().show(false);
        option.legend().data("bar", "error").textStyle().color("#939393");
        option.backgroundColor("#1a1a1a");
        option.grid().top("0%").bottom("3%").left("1%").right("4%").containLabel(true);

        ValueAxis valueAxis = new ValueAxis();
        // Time axis at the top. startTime and endTime fix the visible range, and the render
        // function clips bars that fall outside it.
        valueAxis.type(AxisType.time).position(Y.top).show(true).min(startTime).max(endTime).scale(true).axisLabel().textStyle().fontSize(8);
        option.xAxis(valueAxis);
        CategoryAxis categoryAxis = new CategoryAxis();
        // inverse puts row 0, the calendar, at the top, with machines listed downward in list
        // order. margin 0 keeps the labels against the axis line.
        categoryAxis.data(data).inverse(true).min(0).axisLabel().margin(0).rotate(0).textStyle().fontSize(8);
        categoryAxis.axisLabel();
        option.yAxis(categoryAxis);

        DataZoom dataZoomY = new DataZoom();
        // Horizontal zoom on the time axis allows a window of at least 1 hour, in milliseconds.
        // The start and end times and the estimated task times must therefore be epoch
        // milliseconds.
        dataZoomY.orient(Orient.horizontal).type(DataZoomType.inside).xAxisIndex(0).minValueSpan(1 * 60 * 60 * 1000).zoomLock(false);

        DataZoom dataZoomY2 = new DataZoom();
        // Vertical zoom shows at least 10 rows and starts on the first 10 (indices 0 to 10). zoomLock
        // keeps that span while the user scrolls.
        dataZoomY2.orient(Orient.vertical).type(DataZoomType.inside).yAxisIndex(0).minValueSpan(10).startValue(0).endValue(10).zoomLock(true);

        option.dataZoom(dataZoomY, dataZoomY2);

        option.tooltip().show(true);
        return option;
    }

    /**
     * Sorts listAll in place and returns two JSON strings. [0] is a pie of the lamp totals summed
     * across all rows. [1] is the per-machine stacked lamp percentages in sorted order. A null
     * list returns null; an empty list gives zero totals and no bars.
     */
    public static String[] buildOeeSummary(List<StatisticOEEAll> listAll) {
        if (listAll == null) return null;
        // Raw Comparator whose compare casts both arguments to StatisticOEEAll; null elements sort
        // last.
        Collections.sort(listAll, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareOee((StatisticOEEAll) o1, (StatisticOEEAll) o2);
            }

            // Descending by green share, compared via cross products of green and total
            public int compareOee(StatisticOEEAll first, StatisticOEEAll second) {
                if (first == null && second == null) return 0;
                if (first == null) return 1;
                if (second == null) return -1;
                // Compares by cross products instead of dividing by totals. For A with green 30 of
                // 60 and B with green 20 of 25, compare(A, B) compares 20*60=1200 with 30*25=750
                // and returns a positive result, so B (80%) sorts before A (50%).
                return Double.compare(second.getGreen() * (first.getClose() + first.getRed() + first.getYellow() + first.getGreen()),
                        first.getGreen() * (second.getClose() + second.getRed() + second.getYellow() + second.getGreen()));
            }
        });
        // data holds machine codes, values[k][i] holds the percent of lamp state k for machine i,
        // and valuesAllOEE holds the raw per-state sums that feed the pie.
        String[] data = new String[listAll.size()];
        Object[][] values = new Object[4][listAll.size()];
        float[] valuesAllOEE = new float[4];
        for (int i = 0; i < listAll.size(); i++) {
            data[i] = listAll.get(i).getCoding();

            valuesAllOEE[0] += listAll.get(i).getGreen();
            valuesAllOEE[1] += listAll.get(i).getYellow();
            valuesAllOEE[2] += listAll.get(i).getRed();
            valuesAllOEE[3] += listAll.get(i).getClose();

            float t = listAll.get(i).getGreen() + listAll.get(i).getYellow() + listAll.get(i).getRed() + listAll.get(i).getClose();
            // A zero total becomes 1 so the division below cannot divide by zero. Each rate is
            // rounded to two decimals: green 1234 of 5000 gives 12340000 / 5000 = 2468, then
            // 24.68.
            if (t == 0) t = 1;
            float greenRate = Math.round(listAll.get(i).getGreen() * 10000L / t) / 100f;
            float yellowRate = Math.round(listAll.get(i).getYellow() * 10000L / t) / 100f;
            float redRate = Math.round(listAll.get(i).getRed() * 10000L / t) / 100f;
            float closeRate = Math.round(10000L * listAll.get(i).getClose() / t) / 100f;
            values[0][i] = greenRate;
            values[1][i] = yellowRate;
            values[2][i] = redRate;
            values[3][i] = closeRate;
        }
        // Both charts follow the lampLabels order, so index 0 is green in the pie and in the first
        // stacked series.
        GsonOption option = buildLampPie(lampLabels, valuesAllOEE);
        GsonOption option2 = buildLampStackedBar(data, values);
        String[] result = new String[2];
        result[0] = option.toString();
        result[1] = option2.toString();
        return result;
    }

    /**
     * Like buildOeeSummary but without sorting. Categories come from each row's x-axis value in
     * list order, and lastName becomes the suffix of the bar tooltip title. values always has four
     * rows, which meets the four series that buildLampStackedBarByLabel reads.
     */
    public static String[] buildOeeMachineChart(List<StatisticOEEMachine> listAll, String lastName) {
        if (listAll == null) return null;
        Object[] data = new Object[listAll.size()];
        Object[][] values = new Object[4][listAll.size()];
        float[] valuesAllOEE = new float[4];
        for (int i = 0; i < listAll.size(); i++) {
            data[i] = listAll.get(i).getXAxis();

            // Same zero guard and two-decimal percent rounding as in buildOeeSummary.
            float t = listAll.get(i).getGreen() + listAll.get(i).getYellow() + listAll.get(i).getRed() + listAll.get(i).getClose();
            if (t == 0) t = 1;
            float greenRate = Math.round(listAll.get(i).getGreen() * 10000L / t) / 100f;
            float yellowRate = Math.round(listAll.get(i).getYellow() * 10000L / t) / 100f;
            float redRate = Math.round(listAll.get(i).getRed() * 10000L / t) / 100f;
            float closeRate = Math.round(10000L * listAll.get(i).getClose() / t) / 100f;
            values[0][i] = greenRate;
            values[1][i] = yellowRate;
            values[2][i] = redRate;
            values[3][i] = closeRate;

            // The pie sums are raw values, which its tooltip shows as hours by dividing by 3600.
            valuesAllOEE[0] += listAll.get(i).getGreen();
            valuesAllOEE[1] += listAll.get(i).getYellow();
            valuesAllOEE[2] += listAll.get(i).getRed();
            valuesAllOEE[3] += listAll.get(i).getClose();
        }
        GsonOption option = buildLampPie(lampLabels, valuesAllOEE);
        GsonOption option2 = buildLampStackedBarByLabel(lastName, data, values);
        String[] result = new String[2];
        result[0] = option.toString();
        result[1] = option2.toString();
        return result;
    }

    /**
     * Returns two JSON strings: [0] the proficiency line and [1] output hours against effective
     * hours. dateType "month" or "week" selects its own period suffix, and anything else selects
     * the day suffix. A null dateType throws NullPointerException at equals.
     */
    public static String[] buildEfficiencyCharts(List<StatisticEfficiency> list, int dataCount, String dateType) {
        Object[] xAxis = new Object[list.size()];
        String[] proficiency = new String[list.size()];
        Object[] output = new Object[list.size()];
        Object[] workTime = new Object[list.size()];
        double maxProficiency = 0;
        for (int i = 0; i < list.size(); i++) {
            xAxis[i] = list.get(i).getxAxis();
            double num = list.get(i).getProficiency();
            // A proficiency of 0 is charted as "100" instead of 0.
            if (num == 0) proficiency[i] = "100";
            else proficiency[i] = num + "";
            // Both hour values are rounded half-up to two decimals through BigDecimal before
            // charting.
            output[i] = new BigDecimal(list.get(i).getStandardOutputHours()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            workTime[i] = new BigDecimal(list.get(i).getEffectiveWorkingHours()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            if (!(maxProficiency > num)) {
                maxProficiency = num;
            }
        }
        GsonOption option = buildProficiencyChart(dateType.equals("month") ? "(月份)" : dateType.equals("week") ? "(日期)" : "(日)", dataCount, maxProficiency, xAxis, proficiency);
        GsonOption option2 = buildWorkHoursLine(dateType.equals("month") ? "(月份)" : dateType.equals("week") ? "(日期)" : "(日)", dataCount, xAxis, output, workTime);
        String[] result = new String[2];
        result[0] = option.toString();
        result[1] = option2.toString();
        return result;
    }

    /**
     * Returns [0] the four lamp-rate lines and [1] open rate against green rate, all as strings
     * per category; green appears in both charts. The period suffix comes from PeriodUnit for
     * dateType, wrapped in parentheses.
     */
    public static String[] buildEfficiencyRateCharts(List<StatisticEfficiency> list, int dataCount, String dateType) {
        Object[] xAxis = new Object[list.size()];
        String[][] lampRate = new String[4][list.size()];
        String[][] powerRate = new String[2][list.size()];
        for (int i = 0; i < list.size(); i++) {
            xAxis[i] = list.get(i).getxAxis();
            double powerPate = list.get(i).getOpenRate();
            double greenRate = list.get(i).getGreenRate();
            double yellowRate = list.get(i).getYellowRate();
            double redRate = list.get(i).getRedRate();
            double offRate = list.get(i).getCloseRate();
            lampRate[0][i] = greenRate + "";
            lampRate[1][i] = yellowRate + "";
            lampRate[2][i] = redRate + "";
            lampRate[3][i] = offRate + "";
            powerRate[0][i] = powerPate + "";
            powerRate[1][i] = greenRate + "";
        }
        // The suffix follows the category in both tooltip titles, e.g. {b} followed by the period
        // symbol in parentheses.
        StringBuilder builder = new StringBuilder();
        builder.append("(");
        builder.append(PeriodUnit.getPeriodUnitSymbol(dateType));
        builder.append(")");
        GsonOption option = buildRateLineChart(builder.toString(), dataCount, 0, xAxis, lampRate);
        GsonOption option2 = buildPowerRateChart(builder.toString(), dataCount, xAxis, powerRate);
        String[] result = new String[2];
        result[0] = option.toString();
        result[1] = option2.toString();
        return result;
    }

    /**
     * Up to four lamp-rate lines, each filled only when its series exists. All four Line objects
     * are still passed to option.series, so missing ones become series without data. The tooltip
     * and legend always name four.
     */
    public static GsonOption buildRateLineChart(String dataLabel, int dataCount, double maxValue, Object[] categoryLabels, Object[]... series) {
        GsonOption option = new GsonOption();
        applyCommonLayout(option);
        option.tooltip().trigger(Trigger.axis).formatter("{b}" + dataLabel + "<br/>{a} : {c}% <br/>{a1} : {c1}% <br/>{a2} : {c2}% <br/>{a3} : {c3}%").textStyle().fontSize(10);
        option.color("#35c28f", "#e1bb00", "#ed5559", "#939393");
        option.backgroundColor("#1a1a1a");
        option.legend("绿灯率", "黄灯率", "红灯率", "关灯率").legend().show(true);
        option.tooltip().trigger(Trigger.axis).textStyle().fontSize(10);

        ValueAxis valueAxis = new ValueAxis();
        valueAxis.axisLabel().formatter("{value}%").rotate(45).textStyle().fontSize(8);
        option.yAxis(valueAxis);

        CategoryAxis categoryAxis = new CategoryAxis();
        categoryAxis.axisLine().onZero(true);
        categoryAxis.boundaryGap(false).data(categoryLabels).axisLabel().textStyle().fontSize(8);
        option.xAxis(categoryAxis);

        Line line = new Line();
        // A horizontal reference at 100% and a vertical marker at dataCount - 1, set up as in
        // buildProficiencyChart.
        Data valueData = new Data();
        Data startData = new Data();
        startData.xAxis(dataCount - 1).itemStyle().normal().color("#ff7f50");
        startData.itemStyle().normal().label().formatter("function(params) {return (parseInt( params.value) + 1)+'';}");
        valueData.yAxis(100).itemStyle().normal().color("#ed5559");
        line.markLine().data(valueData, startData);
        if (series.length >= 1) {
            line.smooth(true).name("绿灯率").data(series[0]).itemStyle().normal().lineStyle().color("#35c28f");
            line.markLine().data(valueData);
        }

        Line lineY = new Line();
        if (series.length >= 2) {
            lineY.smooth(true).name("黄灯率").data(series[1]).itemStyle().normal().lineStyle().color("#e1bb00");
            lineY.markLine().data(valueData);
        }

        Line lineR = new Line();
        if (series.length >= 3) {
            lineR.smooth(true).name("红灯率").data(series[2]).itemStyle().normal().lineStyle().color("#ed5559");
            lineR.markLine().data(valueData);
        }

        Line lineC = new Line();
        if (series.length >= 4) {
            lineC.smooth(true).name("关灯率").data(series[3]).itemStyle().normal().lineStyle().color("#939393");
            lineC.markLine().data(valueData);
        }
        option.series(line, lineY, lineR, lineC);

        // Only a y zoom, locked to the 0 to 200 range; the x axis shows every category.
        DataZoom zoom = new DataZoom();
        zoom.yAxisIndex(0).type(DataZoomType.inside).startValue(0).endValue(200).show(true);
        zoom.zoomLock(true);
        option.dataZoom(zoom);
        return option;
    }

    /**
     * Open-rate and green-rate lines, each added to its Line only when the series exists. The
     * layout and mark lines match buildRateLineChart.
     */
    public static GsonOption buildPowerRateChart(String dataLabel, int dataCount, Object[] categoryLabels, Object[]... series) {
        GsonOption option = new GsonOption();
        applyCommonLayout(option);
        option.tooltip().trigger(Trigger.axis).formatter("{b}" + dataLabel + "<br/>{a} : {c}%");
        option.tooltip().trigger(Trigger.axis).formatter("{b}" + dataLabel + "<br/>{a} : {c}% <br/>{a1} : {c1}% <br/>").textStyle().fontSize(10);
        option.color("#21A3FC", "#35c28f");
        option.backgroundColor("#1a1a1a");
        option.legend("开机率", "绿灯率").legend().show(true);
        option.tooltip().trigger(Trigger.axis).textStyle().fontSize(10);

        ValueAxis valueAxis = new ValueAxis();
        valueAxis.axisLabel().formatter("{value}%").rotate(45).textStyle().fontSize(8);
        option.yAxis(valueAxis);

        CategoryAxis categoryAxis = new CategoryAxis();
        categoryAxis.axisLine().onZero(true);
        categoryAxis.boundaryGap(false).data(categoryLabels).axisLabel().textStyle().fontSize(8);
        option.xAxis(categoryAxis);

        Line line = new Line();
        Data valueData = new Data();
        Data startData = new Data();
        startData.xAxis(dataCount - 1).itemStyle().normal().color("#ff7f50");
        startData.itemStyle().normal().label().formatter("function(params) {return (parseInt( params.value) + 1)+'';}");
        valueData.yAxis(100).itemStyle().normal().color("#ed5559");
        line.markLine().data(valueData, startData);
        if (series.length >= 1) {
            line.smooth(true).name("开机率").data(series[0]).itemStyle().normal().lineStyle().color("#21A3FC");
            line.markLine().data(valueData);
        }
        Line line2 = new Line();
        if (series.length >= 2) {
            line2.smooth(true).name("绿灯率").data(series[1]).itemStyle().normal().lineStyle().color("#35c28f");
            line2.markLine().data(valueData);
        }
        option.series(line, line2);

        // Locked y zoom over 0 to 200, as in buildRateLineChart.
        DataZoom zoom = new DataZoom();
        zoom.yAxisIndex(0).type(DataZoomType.inside).startValue(0).endValue(200).show(true);
        zoom.zoomLock(true);
        option.dataZoom(zoom);
        return option;
    }

    /**
     * Returns JSON for a shift progress chart, or null when the item or its machine progress list
     * is null.
     */
    public static String buildMachineProgressJson(MdlScheduleClassesItem clazzItem) {
        GsonOption option;
        if (clazzItem != null && clazzItem.getMachineToolProgresses() != null) {
            Object[][] values = new Object[2][clazzItem.getMachineToolProgresses().size()];
            Object[] data = new Object[clazzItem.getMachineToolProgresses().size()];
            List<MdlScheduleClassesItem.MachineItem> listMachineItems = clazzItem.getMachineToolProgresses();
            // Shift length in hours from start and end in milliseconds. A span of zero or less is
            // treated as a 24-hour day.
            double totalHour = CommonUtils.roundTwoDigits(((double) clazzItem.getEndTime() - (double) clazzItem.getStartTime()) / 3600 / 1000);
            if (totalHour <= 0) totalHour = 24;
            double maxHour = 0;
            for (int i = 0; i < listMachineItems.size(); i++) {
                // Sum and finished times are divided by 3600, so they are seconds. Each is capped
                // at the shift length: with an 8-hour shift, a 9.5-hour sum is charted as 8.
                double sumH = CommonUtils.roundTwoDigits(listMachineItems.get(i).getSumTime() / 3600);
                double finishH = CommonUtils.roundTwoDigits(listMachineItems.get(i).getFinishTime() / 3600);
                values[0][i] = (sumH > totalHour) ? totalHour : sumH;
                values[1][i] = (finishH > totalHour) ? totalHour : finishH;
                data[i] = listMachineItems.get(i).getCoding();
                // maxHour is the largest capped value of either series and becomes the x-axis
                // maximum, so the longest bar reaches the right edge.
                if (maxHour < (double) values[1][i]) maxHour = (double) values[1][i];
                if (maxHour < (double) values[0][i]) maxHour = (double) values[0][i];
            }
            // Header text: workshop and class names, then the shift start and end formatted by
            // CommonUtils.
            StringBuilder builder = new StringBuilder();
            builder.append(clazzItem.getWorkShopName());
            builder.append(" ");
            builder.append(clazzItem.getClassName());
            builder.append(" ");
            builder.append(CommonUtils.formatMonthDayTime(clazzItem.getStartTime()));
            builder.append(" - ");
            builder.append(CommonUtils.formatMonthDayTime(clazzItem.getEndTime()));

            option = buildFinishProgressBars(builder.toString(), maxHour, values, data);
            return option.toString();
        } else {
            return null;
        }
    }

    /**
     * Horizontal progress bars per machine: values[0] is total hours and values[1] is finished
     * hours. barGap -100% places the second bar exactly over the first, so finished shows as a
     * fill inside total. The tooltip reads params[0] and params[1], so two series are expected.
     */
    public static GsonOption buildFinishProgressBars(String clazzName, double maxTime, Object[][] values, Object[] data) {
        GsonOption option = new GsonOption();
        option.title().textStyle().fontSize(14);
        option.grid().top("4%").bottom("1%").left("1%").right("7%").containLabel(true);
        option.backgroundColor("#2b2b2b");

        option.legend("总工时", "已完成");
        option.legend().show(false);
        option.color("#FD7901", "#16A401");

        // Tooltip percent is finished over total, truncated by parseInt: 3 of 8 hours gives 37%.
        // If either value is 0 or below, it prints 0%.
        String formatStr = "function(params) { var finishTime =  parseFloat(params[1].value) ;var maxTime =  parseFloat(params[0].value) ; var res = params[0].name + '<br/>';if(finishTime>0 && maxTime>0){   res += '百分比:' + parseInt( finishTime * 100 / maxTime) + '%<br/>' ;}else{   res += '百分比:0%<br/>' ;}res += '已完成:' + finishTime + 'h<br/>' ;res += '总工时:' + maxTime + 'h'; return res;}";
        option.tooltip().trigger(Trigger.axis).formatter(formatStr);
        option.tooltip().textStyle().fontSize(10);
        ValueAxis valueAxis = new ValueAxis();
        valueAxis.position(Y.top).max(maxTime).axisLabel().formatter("{value}").textStyle().fontSize(8);
        option.xAxis(valueAxis);

        CategoryAxis categoryAxis = new CategoryAxis();
        // inverse lists the first machine at the top.
        categoryAxis.inverse(true).axisLine().onZero(false);
        categoryAxis.axisLabel().rotate(60).textStyle().fontSize(8);
        categoryAxis.boundaryGap(true).data(data);
        option.yAxis(categoryAxis);

        List<Series> seriesList = new ArrayList<>();
        // Index 0 gets the total styling with its label outside on the right; every later index
        // gets the finished styling with its label inside.
        for (int i = 0; i < values.length; i++) {
            Bar bar = new Bar();
            if (i == 0) {
                bar.name("总工时").data(values[i]).barGap("-100%").barMaxWidth(20).animation(true)
                        .label().normal().color("#939393").position(Position.right).show(true);
                bar.label().normal().textStyle().fontSize(8);
                bar.itemStyle().normal().barBorderRadius(10);
            } else {
                bar.name("已完成").data(values[i]).barGap("-100%").barMaxWidth(20).animation(true)
                        .label().normal().color("#212121").position(Position.inside).show(true);
                bar.label().normal().textStyle().fontSize(8);
                bar.itemStyle().normal().barBorderRadius(10);
            }
            seriesList.add(bar);
        }
        option.series(seriesList);

        // Locked y zoom showing categories 0 to 20 at first.
        DataZoom zoom = new DataZoom();
        zoom.yAxisIndex(0).type(DataZoomType.inside).startValue(0).endValue(20).zoomLock(true);
        option.dataZoom(zoom);
        return option;
    }

    /**
     * Color for index 0 to 5, used by buildWorkOrderGantt with i % 6. Any other index returns the
     * same color as 0.
     */
    public static String lampColorByIndex(int id) {
        String color = "#1AD57E";
        switch (id) {
            case 0:
                color = "#1AD57E";
                break;
            case 1:
                color = "#F5CD8C";
                break;
            case 2:
                color = "#ffffff";
                break;
            case 3:
                color = "#FF9800";
                break;
            case 4:
                color = "#C8CC61";
                break;
            case 5:
                color = "#1A2DD5";
                break;
        }
        return color;
    }

    /**
     * Task bar color by status value 2 to 6. Status 3 and every value not listed share the same
     * fallback color.
     */
    public static String statusColorByIndex(int id) {
        String color = "#FF9800";
        switch (id) {
            case 6:
                color = "#35c28f";
                break;
            case 4:
                color = "#e1bb00";
                break;
            case 3:
                color = "#FF9800";
                break;
            case 2:
                color = "#ed5559";
                break;
            case 5:
                color = "#0000ff";
                break;
        }
        return color;
    }

    /**
     * Class bar color by genre. Genre 1 gets its own color; -2, -1, 0 and every other value get
     * #FF9800.
     */
    public static String genreColorByIndex(int genre) {
        String color = "#FF9800";
        switch (genre) {
            case 1:
                color = "#35c28f";
                break;
            case -2:
            case -1:
            case 0:
                color = "#FF9800";
                break;
        }
        return color;
    }

}
