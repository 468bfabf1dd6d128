package com.jalrofen.onnled.jcmes.ui.statistic.report;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.List;

/**
 * Display hooks for GanttPresenter results. The empty default bodies let a screen implement only
 * what it shows.
 */
public interface GanttView extends MvpView {

    default void showWorkShapes(MdlBaseHttpResp<List<StatisticScreenWorkShap>> data) {};

    /**
     * Receives the schedule chart as a string in the response data.
     */
    default void showGanttChart(MdlBaseHttpResp<String> data) {}

}
