/*
 * Delivers workshop statistics and machine manager list results to a view.
 */
package com.jalrofen.onnled.jcmes.ui.console.callback;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlMachineManagerItem;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.List;

public interface StatisticCallback extends MvpView {
    /**
     * This one is an empty default, so implementers may skip workshop statistics, but
     * onMachineManagerList below is abstract and must be implemented.
     */
    default void onWorkShapStatistics(MdlBaseHttpResp<List<StatisticScreenWorkShap>> resp) {
    }

    void onMachineManagerList(MdlBaseHttpResp<List<MdlMachineManagerItem>> resp, boolean loadMore);
}
