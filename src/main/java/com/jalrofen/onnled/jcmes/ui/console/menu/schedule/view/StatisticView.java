/*
 * Callbacks for statistics screens; unlike the other view interfaces here, both methods are
 * abstract, so every implementor must handle work-shop statistics and the untyped Object array
 * response.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.schedule.view;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.List;

public interface StatisticView extends MvpView {

    void onScreenWorkShapsLoaded(MdlBaseHttpResp<List<StatisticScreenWorkShap>> resp);

    void onObjectsLoaded(MdlBaseHttpResp<Object[]> resp);

}
