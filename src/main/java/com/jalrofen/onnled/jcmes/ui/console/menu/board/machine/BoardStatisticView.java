/*
 * Callbacks through which BoardStatisticPresenter delivers each machine-board and statistic
 * response. Every method has an empty default body, so an implementing screen overrides only the
 * responses it cares about and the rest are ignored. onMachineBoardLoaded also receives the
 * presenter's isNew choice as isRefresh.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.board.machine;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlMachineBoardItemParsed;
import com.jalrofen.onnled.jcmes.entity.board.MdlOeeMachineItem;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.List;

public interface BoardStatisticView extends MvpView {

    default void onWorkShapesLoaded(MdlBaseHttpResp<List<StatisticScreenWorkShap>> respWorkShap) {

    }

    default void onMachineBoardLoaded(MdlBaseHttpResp<List<MdlMachineBoardItemParsed>> respMachineBoard, boolean isRefresh) {

    }

    default void onMachineBoardItemsLoaded(MdlBaseHttpResp<List<MdlMachineBoardItemParsed>> respMachineBoard) {

    }

    default void onRawDataLoaded(MdlBaseHttpResp mdlBaseResponse) {

    }

    default void onOeeMachinesLoaded(MdlBaseHttpResp<List<MdlOeeMachineItem>> respMachines) {

    }

    default void onSummaryLoaded(MdlBaseHttpResp status) {

    }

}
