/*
 * Turns per-machine exception durations into two chart option strings: a pie of total duration per
 * reason and a stacked bar of hours per reason for each x-axis entry. Each builder first sums
 * durations per reason across all entries. It then ranks the reasons and keeps the top nine by
 * name, with a "其他" slot that groups the rest. Next it fills a legend-by-entry grid of hour
 * strings together with per-reason totals in raw duration units. Finally it hands both to the
 * StatisticChartOptions singleton. The input list comes back as the first element of the result.
 */
package com.jalrofen.onnled.jcmes.ui.statistic.chart;

import android.text.TextUtils;

import com.jalrofen.onnled.jcmes.entity.statistic.StatisticExceptionMachine;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticExceptionMachineAll;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticExceptionReason;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExceptionChartData {
  /**
   * Returns null for a null list; otherwise returns {sorted list, {pie JSON string, bar JSON
   * string}}, with machine names on the x axis.
   */
  public static Object[] buildAllMachinesData(List<StatisticExceptionMachineAll> datas) {
    if(datas == null) return null;
    List<String> legend = new ArrayList<>();
    List<String> xAxis = new ArrayList<>();

    // Machines with the largest total duration come first
    Collections.sort(datas, new Comparator() {
      @Override
      public int compare(Object o1, Object o2) {
        return compareTotals((StatisticExceptionMachineAll)o1, (StatisticExceptionMachineAll)o2);
      }
      // Sums each machine's durations and compares in reverse, giving descending order; the sort
      // reorders the caller's list in place, so the returned list and the x axis share this order.
      private int compareTotals(StatisticExceptionMachineAll o1, StatisticExceptionMachineAll o2) {
        double total1 = 0;
        double total2 = 0;

        for (int i = 0; i < o1.getWaitLightInfos().size(); ++i) {
          total1 += o1.getWaitLightInfos().get(i).getDuration();
        }
        for (int i = 0; i < o2.getWaitLightInfos().size(); ++i) {
          total2 += o2.getWaitLightInfos().get(i).getDuration();
        }
        return Double.compare(total2, total1);
      }
    });


    // Totals per reason name over every machine, in raw duration units; only these totals decide
    // which reasons get their own legend slot.
    Map<String, Double> exceptionData = new HashMap<>();
    for(StatisticExceptionMachineAll all : datas)
    {
      xAxis.add(all.getName());
      if(all.getWaitLightInfos() != null) {
        for(StatisticExceptionReason info : all.getWaitLightInfos())
        {
          Double tmpValue = exceptionData.get(info.getWaitLightReason());
          if(tmpValue == null) tmpValue = 0.0;
          tmpValue += info.getDuration();
          exceptionData.put(info.getWaitLightReason(), tmpValue);
        }
      }
    }
    List<Map.Entry<String, Double>> exceptionList = new ArrayList<>(exceptionData.entrySet());
    Collections.sort(exceptionList, new Comparator() {
      @Override public int compare(Object o1, Object o2) {
        return compareEntryValues((Map.Entry<String, Double>)o1, (Map.Entry<String, Double>)o2);
      }
      private int compareEntryValues(Map.Entry<String, Double> o1, Map.Entry<String, Double> o2) {
        return Double.compare(o2.getValue(), o1.getValue());
      }
    });
    // At most nine reasons by name; the tenth slot groups the rest
    for(int i = 0; i < exceptionList.size() && legend.size() < 10; i++) {
      // With ten or more distinct reasons the tenth entry becomes "其他"; with exactly nine there is
      // no grouping slot, so the legend has nine names.
      if(legend.size() == 9) {
        legend.add("其他");
      }else {
        legend.add(exceptionList.get(i).getKey());
      }
    }

    // Rows follow legend order and columns follow machine order, matching the bar option's one
    // series per legend entry; every cell is set to "0" before any value is written.
    String[][] arrays = new String[legend.size()][datas.size()];
    Double[] totals = new Double[legend.size()];

    Double tmp;
    for(int xIndex = 0; xIndex < datas.size(); ++ xIndex) {
      for (int legendIndex = 0; legendIndex < legend.size(); ++legendIndex) {
        if (TextUtils.isEmpty(arrays[legendIndex][xIndex])) {
          arrays[legendIndex][xIndex] = "0";
        }

        if (totals[legendIndex] == null) {
          totals[legendIndex] = 0.0;
        }

        // Scans this machine's reasons for the current legend slot; each duration becomes hours
        // rounded to two digits, e.g. 5400 gives 1.5.
        for (int innerIndex = 0; innerIndex < datas.get(xIndex).getWaitLightInfos().size(); ++innerIndex) {
          tmp = datas.get(xIndex).getWaitLightInfos().get(innerIndex).getDuration() / 3600;
          tmp = CommonUtils.roundTwoDigits(tmp);
          // A named slot takes the first matching reason and stops scanning; totals keep raw
          // durations because the pie tooltip formats them as seconds.
          if (legend.get(legendIndex).equals(datas.get(xIndex).getWaitLightInfos().get(innerIndex).getWaitLightReason())) {
            totals[legendIndex] += datas.get(xIndex).getWaitLightInfos().get(innerIndex).getDuration();
            arrays[legendIndex][xIndex] = String.valueOf(tmp);
            break;
          }else if(legend.get(legendIndex).equals("其他") && !legend.subList(0, legendIndex).contains(datas.get(xIndex).getWaitLightInfos().get(innerIndex).getWaitLightReason())) {
            totals[legendIndex] += datas.get(xIndex).getWaitLightInfos().get(innerIndex).getDuration();
            arrays[legendIndex][xIndex] = String.valueOf(Double.parseDouble(arrays[legendIndex][xIndex]) + tmp);
          }
        }
      }
    }
    // The pie uses the legend with raw totals, and the bar uses the legend, machine names and the
    // hour grid.
    return new Object[]{datas,
        new String[]{
            StatisticChartOptions.getInstance().buildPieOption(legend, totals).toString(),
            StatisticChartOptions.getInstance().buildBarOption(legend, xAxis, arrays).toString()}
    };
  }

  /**
   * Same aggregation as buildAllMachinesData, but it keeps the input order, takes x labels from
   * getXaxis and uses the daily bar and pie builders.
   */
  public static Object[] buildMachinesData(List<StatisticExceptionMachine> datas) {
    if(datas == null) return null;
    List<String> legend = new ArrayList<>();
    List<String> xAxis = new ArrayList<>();

    Map<String, Double> exceptionData = new HashMap<>();
    for(StatisticExceptionMachine all : datas)
    {
      xAxis.add(all.getXaxis());
      if(all.getWaitLightInfos() != null) {
        for(StatisticExceptionReason info : all.getWaitLightInfos())
        {
          Double tmpValue = exceptionData.get(info.getWaitLightReason());
          if(tmpValue == null) tmpValue = 0.0;
          tmpValue += info.getDuration();
          exceptionData.put(info.getWaitLightReason(), tmpValue);
        }
      }
    }
    List<Map.Entry<String, Double>> exceptionList = new ArrayList<>(exceptionData.entrySet());
    Collections.sort(exceptionList, new Comparator() {
      @Override public int compare(Object o1, Object o2) {
        return compareEntryValues((Map.Entry<String, Double>)o1, (Map.Entry<String, Double>)o2);
      }

      private int compareEntryValues(Map.Entry<String, Double> o1, Map.Entry<String, Double> o2) {
        return Double.compare(o2.getValue(), o1.getValue());
      }
    });
    // Same rule as above: at most nine named reasons plus "其他" when a tenth reason exists.
    for(int i = 0; i < exceptionList.size() && legend.size() < 10; i++) {
      if(legend.size() == 9) {
        legend.add("其他");
      }else {
        legend.add(exceptionList.get(i).getKey());
      }
    }

    String[][] arrays = new String[legend.size()][datas.size()];
    Double[] totals = new Double[legend.size()];
    Double tmp;

    for(int xIndex = 0; xIndex < datas.size(); ++ xIndex) {
      for (int legendIndex = 0; legendIndex < legend.size(); ++legendIndex) {
        if (TextUtils.isEmpty(arrays[legendIndex][xIndex])) {
          arrays[legendIndex][xIndex] = "0";
        }

        if (totals[legendIndex] == null) {
          totals[legendIndex] = 0.0;
        }

        for (int innerIndex = 0; innerIndex < datas.get(xIndex).getWaitLightInfos().size(); ++innerIndex) {
          tmp = datas.get(xIndex).getWaitLightInfos().get(innerIndex).getDuration() / 3600;
          tmp = CommonUtils.roundTwoDigits(tmp);
          if (legend.get(legendIndex).equals(datas.get(xIndex).getWaitLightInfos().get(innerIndex).getWaitLightReason())) {
            totals[legendIndex] += datas.get(xIndex).getWaitLightInfos().get(innerIndex).getDuration();
            arrays[legendIndex][xIndex] = String.valueOf(tmp);
            break;
          }else if(legend.get(legendIndex).equals("其他") && !legend.subList(0, legendIndex).contains(datas.get(xIndex).getWaitLightInfos().get(innerIndex).getWaitLightReason())) {
            totals[legendIndex] += datas.get(xIndex).getWaitLightInfos().get(innerIndex).getDuration();
            arrays[legendIndex][xIndex] = String.valueOf(Double.parseDouble(arrays[legendIndex][xIndex]) + tmp);
          }
        }
      }
    }

    // Result shape matches buildAllMachinesData: {input list, {pie JSON string, daily bar JSON
    // string}}.
    return new Object[]{datas,
        new String[]{
            StatisticChartOptions.getInstance().buildPieChartOption(legend, totals).toString(),
            StatisticChartOptions.getInstance().buildDailyBarOption(legend, xAxis, arrays).toString()}
    };
  }
}
