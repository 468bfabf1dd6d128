/*
 * Display hooks that StatisticPresenter calls, one for each briefing request code. Every hook has
 * an empty default body, so a screen overrides only the results it actually shows.
 */
package com.jalrofen.onnled.jcmes.ui.statistic.report;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.statistic.MdlBriefingDeadline;
import com.jalrofen.onnled.jcmes.entity.statistic.MdlBriefingSummary;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.List;

public interface BriefingView extends MvpView {

    /**
     * The workshop list arrives with a blank placeholder at the head of the list and of each
     * nested list.
     */
    default void showWorkShapes(MdlBaseHttpResp<List<StatisticScreenWorkShap>> data) {};

    default void showSummary(MdlBaseHttpResp<MdlBriefingSummary> data) {}

    /**
     * Receives only the classes whose deadline data was non-empty, in their original order.
     */
    default void showDeadlines(MdlBaseHttpResp<List<MdlBriefingDeadline>> data) {}

    default void showDeadlinesDetail(MdlBaseHttpResp<List<MdlBriefingDeadline>> data) {}

    default void showDeadlinesByType(MdlBaseHttpResp<List<MdlBriefingDeadline>> data) {}
}
