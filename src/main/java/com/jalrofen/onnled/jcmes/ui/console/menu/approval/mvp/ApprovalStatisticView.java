/*
 * Callbacks that ApprovalStatisticPresenter invokes with each reply; all default to doing nothing,
 * so a screen overrides only the ones for requests it makes.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.approval.mvp;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.approval.MalApprovalInfo;
import com.jalrofen.onnled.jcmes.entity.approval.MdlApprovalStatus;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.List;

public interface ApprovalStatisticView extends MvpView {
    default void showSummary(MdlBaseHttpResp<List<MalApprovalInfo>> resp) {

    }
    /**
     * requestCode is 18 when the presenter was given approvalType 0, otherwise 19.
     */
    default void showStatus(MdlBaseHttpResp<List<MdlApprovalStatus>> resp,int requestCode) {

    }
    /**
     * Also called with a failed response built from the error message when the details request
     * fails.
     */
    default void showDetails(MdlBaseHttpResp resp) {

    }

    default void showMpDetails(MdlBaseHttpResp resp) {

    }
    default void showScreen(MdlBaseHttpResp<List<StatisticScreenWorkShap>> resp) {

    }
    default void showRecords(MdlBaseHttpResp resp) {

    }
}
