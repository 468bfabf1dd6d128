/*
 * Callbacks for the report screen. When rows arrive, the first three receive data as a two-element
 * Object[]: the raw rows, then derived chart content. onShiftsLoaded has an empty default, so an
 * implementer need not override it.
 */
package com.jalrofen.onnled.jcmes.ui.statistic.report;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.List;

public interface ReportView extends MvpView {

    void onStatistics(MdlBaseHttpResp<Object[]> resp);

    void onChartData(MdlBaseHttpResp<Object[]> resp);

    void onQualityStats(MdlBaseHttpResp<Object[]> resp);

    void onDateLabel(MdlBaseHttpResp<String> resp);

    default void onShiftsLoaded(MdlBaseHttpResp<List<StatisticScreenWorkShap>> resp){
    }
}
