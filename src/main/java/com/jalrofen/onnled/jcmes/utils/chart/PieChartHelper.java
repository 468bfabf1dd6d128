/*
 * Styles an MPAndroidChart PieChart once in the constructor, then fills it with slices on each
 * showData call. The constructor sets the fixed look: no hole, hidden center text and entry
 * labels, and a vertical legend at the top right. showData switches the hole on with a transparent
 * fill and builds one data set whose values are drawn as percentages outside the slices with
 * leader lines. Both steps work on the shared chart field, so hole settings changed on the chart
 * directly are reset by the next showData.
 */
package com.jalrofen.onnled.jcmes.utils.chart;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.List;

public class PieChartHelper {
    /**
     * Public so callers can reach the chart for settings this helper does not cover.
     */
    public PieChart chart;

    public PieChartHelper(PieChart chart) {
        this.chart = chart;
        setupChart();
    }

    private void setupChart() {
        // The hole stays off until showData enables it, so the radius of 40 set next is replaced
        // there by 30 before the hole is ever drawn.
        chart.setDrawHoleEnabled(false);     // 设置饼状图为中间为圆孔样式
        chart.setHoleRadius(40f);            // 设置饼状图中间圆孔半径
        chart.setTransparentCircleRadius(35f); // 设置圆环宽度
        chart.setTransparentCircleColor(Color.GRAY);
        chart.setTransparentCircleAlpha(100); // 设置圆环不透明度
        chart.setDrawCenterText(false); // 绘制中间文字
        chart.setCenterText("民族");
        chart.setCenterTextColor(Color.parseColor("#a1a1a1"));
        chart.setCenterTextSizePixels(36);   // 设置中间文字字体大小
        chart.setCenterTextRadiusPercent(1f); // 设置中间文字区域半径百分比
        chart.setCenterTextTypeface(Typeface.DEFAULT);  // 设置中间文字字体
        chart.setCenterTextOffset(0f, 0f);   // 设置中间文字偏移位置（相对于中心）
        chart.setRotationAngle(0f);          // 设置初始旋转角度
        chart.setRotationEnabled(true);      // 启用旋转
        // With percent values on, each entry is drawn as its share of the total; for example
        // entries 30 and 10 are drawn as 75 % and 25 % through the PercentFormatter set in
        // showData.
        chart.setUsePercentValues(true);     // 使用百分比值
        chart.getDescription().setEnabled(false); // 禁用描述

        // 设置实体标签样式
        chart.setDrawEntryLabels(false); // 不绘制实体标签
        chart.setEntryLabelColor(Color.WHITE);
        chart.setEntryLabelTextSize(14f);
        chart.setEntryLabelTypeface(Typeface.DEFAULT_BOLD);


        // Offsets are left 20, top 8, right 75, bottom 8; the wide right margin leaves room for
        // the legend anchored at the top right.
        chart.setExtraOffsets(20, 8, 75, 8);
        chart.setBackgroundColor(Color.TRANSPARENT);


        // 设置拖拽减速  数越小减速效果越明显
        chart.setDragDecelerationFrictionCoef(0.75f);

        Legend l = chart.getLegend();
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(10f);
        l.setYOffset(10f);
        l.setXOffset(10f);
        l.setTextColor(Color.parseColor("#a1a1a1"));
        l.setTextSize(13);
    }

    /**
     * Colors are applied to the slices in order; call this after construction, since it relies on
     * the legend and percent settings made there.
     */
    public void showData(List<PieEntry> entries,List<Integer> colors) {
        chart.setDrawHoleEnabled(true);     // 设置饼状图为中间为圆孔样式
        chart.setHoleRadius(30f);            // 设置饼状图中间圆孔半径
        chart.setHoleColor(Color.TRANSPARENT);

        // The empty label keeps a data-set title out of the legend, which lists the entries' own
        // labels.
        PieDataSet set = new PieDataSet(entries, "");
        set.setColors(colors);
        set.setDrawValues(true);
        set.setValueTextSize(14f);
        set.setValueTextColor(Color.WHITE);
        set.setValueTypeface(Typeface.DEFAULT_BOLD);
        set.setValueLinePart1Length(0.4f);
        set.setValueLinePart2Length(0.4f);
        // The leader line starts at 80 % of the slice radius and runs outward in two parts, each
        // 0.4 long.
        set.setValueLinePart1OffsetPercentage(80f);
        set.setValueLineColor(Color.parseColor("#a1a1a1"));
        set.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);  //设置饼状Item文字显示位置

        set.setSliceSpace(0f); // 设置扇形之间的间隙
        set.setSelectionShift(10f); // 设置扇形选中时的平移效果

        PieData data = new PieData(set);
        data.setValueFormatter(new PercentFormatter());
        chart.setData(data);
        // invalidate forces a redraw so the new data shows at once.
        chart.invalidate();
    }
}
