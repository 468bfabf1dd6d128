/*
 * Builds ECharts option objects for the statistic screens with the echarts-java GsonOption API,
 * using one shared singleton. Bar builders apply a common legend, grid and inside-zoom layout.
 * They then add an axis tooltip with one line per legend entry and stack one series per legend
 * row. Pie builders add vertical legends, percentage labels and a JavaScript tooltip function that
 * shows values as days, hours, minutes and seconds. A fixed ten-colour palette and a ten-name
 * fallback legend are shared by every builder.
 */
package com.jalrofen.onnled.jcmes.ui.statistic.chart;

import com.github.abel533.echarts.DataZoom;
import com.github.abel533.echarts.axis.CategoryAxis;
import com.github.abel533.echarts.axis.ValueAxis;
import com.github.abel533.echarts.code.DataZoomType;
import com.github.abel533.echarts.code.Orient;
import com.github.abel533.echarts.code.SeriesType;
import com.github.abel533.echarts.code.Trigger;
import com.github.abel533.echarts.data.Data;
import com.github.abel533.echarts.json.GsonOption;
import com.github.abel533.echarts.series.Bar;
import com.github.abel533.echarts.series.Pie;
import com.github.abel533.echarts.series.Series;
import com.github.abel533.echarts.style.itemstyle.Emphasis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StatisticChartOptions {
  /**
   * The holder creates the instance when getInstance first touches it; the constructor is still
   * public, so separate instances can be created.
   */
  protected static class InstanceHolder {
    public static StatisticChartOptions instance = new StatisticChartOptions();
  }

  public static StatisticChartOptions getInstance() {
    return InstanceHolder.instance;
  }

  /**
   * Ten colours assigned to series and slices in order, one per legend slot of a ten-entry legend.
   */
  private List<String> colors = new ArrayList<>();
  /**
   * Fallback legend for the bar builders when no legend list is usable.
   */
  private List<String> legendNames;

  public StatisticChartOptions() {
    colors.add("#ff7f50");
    colors.add("#fdbf01");
    colors.add("#ed5559");
    colors.add("#e1bb00");
    colors.add("#32cd32");
    colors.add("#35c28f");
    colors.add("#4DE8B4");
    colors.add("#2AC261");
    colors.add("#f07f50");
    colors.add("#a5a4a4");

    legendNames  = new ArrayList<>();
    legendNames.add("#设备故障");
    legendNames.add("#模具故障");
    legendNames.add("#正常黄灯");
    legendNames.add("#未装模具");
    legendNames.add("#调试");
    legendNames.add("#缺料");
    legendNames.add("#空闲");
    legendNames.add("#用餐");
    legendNames.add("#休息");
    legendNames.add("#其他");
  }

  /**
   * Static shared layout; the bar builders then raise the grid top and shrink its height.
   */
  public static void applyCommonLayout(GsonOption option, int legendCount, int xAxisDataCount) {
    option.title().show(false);
    option.legend().top("0%");
    // More than five legend entries get double the legend height, leaving room for a second row.
    if(legendCount <= 5) {
      option.legend().height("17%");
    }else{
      option.legend().height("34%");
    }
    option.legend().textStyle().color("#939393");
    option.legend().textStyle().fontSize(10);
    option.grid().top("16%");
    option.grid().left("2%");
    option.grid().right("2%");
    option.grid().width("96%");
    option.grid().height("84%");
    option.grid().containLabel(true);
    DataZoom dataZoom = new DataZoom();
    dataZoom.show(true);
    dataZoom.type(DataZoomType.inside);
    dataZoom.start(0);
    // The window shows about twelve categories: 24 entries gives end 50, and 35 gives 1200/35 = 34
    // by integer division; zoomLock keeps that width fixed so the user pans rather than zooms.
    dataZoom.end(xAxisDataCount <= 12 ? 100 : 1200 / xAxisDataCount);
    dataZoom.zoomLock(true);
    option.dataZoom(dataZoom);
  }

  /**
   * Falls back to legendNames when the legend is null or empty.
   */
  public GsonOption buildBarOption(List<String> legendList, List<String> xAxis, Object yAxisData[][]) {
    if(legendList == null || legendList.size() == 0)
      legendList = legendNames;

    GsonOption option = new GsonOption();
    applyCommonLayout(option, legendList.size(), xAxis.size());
    option.grid().top("18%");
    option.grid().height("82%");
    option.backgroundColor("#1a1a1a");//背景色
    option.color(colors.toArray());//颜色
    option.legend(legendList.toArray());//图例
    StringBuilder sb = new StringBuilder();
    sb.append("设备:{b}");
    // Builds the axis tooltip template; for three entries: "设备:{b}<br/>{a} : {c}h<br/>{a1} :
    // {c1}h<br/>{a2} : {c2}h", where the first series uses unindexed placeholders.
    for(int i = 0; i < legendList.size(); i++) {
      if(i == 0)
        sb.append("<br/>{a} : {c}h");
      else
        sb.append("<br/>{a" + i + "} : {c" + i + "}h");
    }
    option.tooltip()
        .trigger(Trigger.axis)
        .formatter(sb.toString());
    option.tooltip().textStyle().fontSize(10);

    ValueAxis valueAxis = new ValueAxis();
    valueAxis.axisLabel().formatter("{value}h").rotate(45).textStyle().fontSize(8);
    option.yAxis(valueAxis);//y轴

    CategoryAxis categoryAxis = new CategoryAxis();
    categoryAxis.axisLine().onZero(false);
    categoryAxis.axisLabel().rotate(45).textStyle().fontSize(8);
    categoryAxis.boundaryGap(true).data(xAxis.toArray());
    option.xAxis(categoryAxis);//x轴

    List<Series> series = new ArrayList<Series>();

    // Series count is the smaller of data rows and legend names, so every bar gets a legend name.
    int count = yAxisData.length > legendList.size() ? legendList.size() : yAxisData.length;
    for(int i = 0; i < count; i++) {
      Bar bar1 = new Bar(legendList.get(i));
      // The shared stack name piles all reasons for one category into a single column.
      bar1.stack("总量").data(Arrays.asList(yAxisData[i])).barWidth("20");
      series.add(bar1);
    }
    option.series((List)series);
    return option;
  }

  /**
   * Expects datas to hold at least names.size() values, read by matching index.
   */
  public GsonOption buildPieOption(List<String> names, Double[] datas) {
    GsonOption option = new GsonOption();
    option.backgroundColor("#1a1a1a");
    option.color(colors.toArray());
    option.legend(names.toArray());
    option.legend().show(true).x("right").orient(Orient.vertical);
    // The JavaScript function treats the value as seconds and omits zero parts: 90061 gives
    // 1天1时1分1秒, and 0 gives just the name and colon.
    option.tooltip()
        .trigger(Trigger.item)
        .formatter("function(params){ " +
            "var res = params.seriesName + '<br/>' + params.name + ' : '; " +
            "var seconds = parseInt(params.value); " +
            "var str_day = parseInt(seconds/86400); " +
            "var str_hour = parseInt(seconds/3600  - str_day * 24); " +
            "var str_minute = parseInt(seconds / 60 - (str_day * 24 + str_hour)*60 ); " +
            "var str_second = parseInt(seconds - ((str_day * 24 + str_hour)*60 +str_minute)*60); " +
            "if(str_day>0)  res += str_day+'天'; " +
            "if(str_hour>0) res += str_hour+'时'; " +
            "if(str_minute>0) res += str_minute+'分'; " +
            "if(str_second>0) res += str_second+'秒'; " +
            "return res;}");
    option.tooltip().textStyle().fontSize(10);
    Data[] datasIns = new Data[names.size()];
    for(int index = 0; index < datasIns.length; ++ index) {
      datasIns[index] = new Data(names.get(index), datas[index]);
    }

    Pie pie = new Pie();
    pie.name("详细数据").type(SeriesType.pie).radius("60%").center("50%", "50%").data(datasIns)
        .itemStyle().emphasis()
        .shadowBlur(10)
        .shadowOffsetX(0)
        .shadowColor("#e1bb00");

    // Slice labels show the name and the share of the whole pie.
    pie.label().normal().formatter("{b}: {d}%").textStyle().fontSize(10);
    option.series(pie);
    return option;
  }

  /**
   * Unlike buildBarOption, only a null legend falls back; an empty list is used as given.
   */
  public GsonOption buildDailyBarOption(List<String> legendList, List<String> xAxis, String yAxisData[][]) {
    GsonOption option = new GsonOption();
    if(legendList == null) {
      legendList = legendNames;
    }
    applyCommonLayout(option, legendList.size(), xAxis.size());
    option.grid().top("18%");
    option.grid().height("82%");
    option.backgroundColor("#1a1a1a");//背景色
    option.color(colors.toArray());//颜色
    option.legend(legendList.toArray());//图例
    StringBuilder sb = new StringBuilder();
    // Same template as buildBarOption but with a date header line.
    sb.append("日期:{b}");
    for(int i = 0; i < legendList.size(); i++) {
      if(i == 0)
        sb.append("<br/>{a} : {c}h");
      else
        sb.append("<br/>{a" + i + "} : {c" + i + "}h");
    }
    option.tooltip()
        .trigger(Trigger.axis)
        .formatter(sb.toString());
    option.tooltip().textStyle().fontSize(10);

    ValueAxis valueAxis = new ValueAxis();
    valueAxis.axisLabel().formatter("{value}h").rotate(45).textStyle().fontSize(8);
    option.yAxis(valueAxis);//y轴

    CategoryAxis categoryAxis = new CategoryAxis();
    categoryAxis.axisLine().onZero(false);
    categoryAxis.axisLabel().rotate(45).textStyle().fontSize(8);
    categoryAxis.boundaryGap(true).data(xAxis.toArray());
    option.xAxis(categoryAxis);//x轴

    List<Series> series = new ArrayList<Series>();

    int count = yAxisData.length > legendList.size() ? legendList.size() : yAxisData.length;

    for(int i = 0; i < count; i++) {
      Bar bar1 = new Bar(legendList.get(i));
      // Passes the row array straight to data and gives the bar width as a number.
      bar1
          .stack("总量")
          .data(yAxisData[i])
          .barWidth(20);
      series.add(bar1);
    }
    option.series((List)series);
    return option;
  }

  /**
   * Builds the same option as buildPieOption: the same colours, legend, seconds tooltip, slice
   * data and labels.
   */
  public GsonOption buildPieChartOption(List<String> names, Double[] datas) {
    GsonOption option = new GsonOption();
    option.backgroundColor("#1a1a1a");
    option.color(colors.toArray());
    option.legend(names.toArray());
    option.legend().show(true).x("right").orient(Orient.vertical);
    option.tooltip()
        .trigger(Trigger.item)
        .formatter("function(params){ " +
            "var res = params.seriesName + '<br/>' + params.name + ' : '; " +
            "var seconds = parseInt(params.value); " +
            "var str_day = parseInt(seconds/86400); " +
            "var str_hour = parseInt(seconds/3600  - str_day * 24); " +
            "var str_minute = parseInt(seconds / 60 - (str_day * 24 + str_hour)*60 ); " +
            "var str_second = parseInt(seconds - ((str_day * 24 + str_hour)*60 +str_minute)*60); " +
            "if(str_day>0)  res += str_day+'天'; " +
            "if(str_hour>0) res += str_hour+'时'; " +
            "if(str_minute>0) res += str_minute+'分'; " +
            "if(str_second>0) res += str_second+'秒'; " +
            "return res;}");
    option.tooltip().textStyle().fontSize(10);
    Data[] datasIns = new Data[names.size()];
    for(int index = 0; index < datasIns.length; ++ index) {
      datasIns[index] = new Data(names.get(index), datas[index]);
    }

    Pie pie = new Pie();
    pie.name("详细数据").type(SeriesType.pie).radius("60%").center("50%", "50%").data(datasIns)
        .itemStyle().emphasis()
        .shadowBlur(10)
        .shadowOffsetX(0)
        .shadowColor("#e1bb00");

    pie.label().normal().formatter("{b}: {d}%").textStyle().fontSize(10);
    option.series(pie);
    return option;
  }
}
