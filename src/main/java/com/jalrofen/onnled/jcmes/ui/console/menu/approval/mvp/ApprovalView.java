/*
 * Callbacks that ApprovalPresenter invokes by request code; each has an empty default body, so an
 * implementing screen overrides only what it uses.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.approval.mvp;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlCPersonLiableInfo;
import com.jalrofen.onnled.jcmes.entity.MdlRecordCheckItem;
import com.jalrofen.onnled.jcmes.entity.approval.MalApprovalInfo;
import com.jalrofen.onnled.jcmes.entity.approval.MdlRecommendation;
import com.jalrofen.onnled.jcmes.entity.operation.MdlBadProduceReason;
import com.jalrofen.onnled.jcmes.entity.operation.MdlExceptionReason;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.List;

public interface ApprovalView extends MvpView {
    default void showCheckItem(MdlBaseHttpResp<MdlRecordCheckItem> resp) {

    }


    default void showResult(  MdlBaseHttpResp resp) {

    }


    default void showPersonLiable(MdlBaseHttpResp<List<MdlCPersonLiableInfo>> resp) {
    }


    default void showBadProduceReason(MdlBaseHttpResp<MdlBadProduceReason> resp) {
    }

    default void showApprovalInfo(MdlBaseHttpResp<MalApprovalInfo> resp) {
    }

    /**
     * Called for codes 14 to 17 on success and on failure; on failure the response is one the
     * presenter built from the error message.
     */
    default void showApprovalResult(MdlBaseHttpResp resp,int requestCode) {

    }
    default void showRecommendations(MdlBaseHttpResp<List<MdlRecommendation>> resp) {

    }

    default void showApprovalList(MdlBaseHttpResp<List<MalApprovalInfo>> resp) {

    }

    /**
     * batch is true for the red-light wait-reason reply (code 34) and false for the yellow one
     * (code 33).
     */
    default void showExceptionReasons(MdlBaseHttpResp<List<MdlExceptionReason>> resp, boolean batch) {

    }
}
