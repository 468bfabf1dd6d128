/*
 * Callbacks a view implements to receive screen work-shop statistics and operation lists; both
 * methods are empty defaults, so an implementor overrides only the ones it handles.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.schedule.view;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.operation.MdlOperation;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.List;

public interface OperationView extends MvpView {

    default void onStatisticsLoaded(MdlBaseHttpResp<List<StatisticScreenWorkShap>> resp) {

    }

    default void onOperationsLoaded(MdlBaseHttpResp<List<MdlOperation>> resp, boolean b) {

    }


}
