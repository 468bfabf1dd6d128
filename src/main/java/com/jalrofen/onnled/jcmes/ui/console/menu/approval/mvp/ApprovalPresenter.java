/*
 * Drives the approval screen. Each public method sends a fixed request code to ApprovalModel with
 * itself as the callback, and dispatchResult then picks the ApprovalView method by that code.
 * Failures go through onFailure, where the four write actions are turned into a failed result, so
 * the view handles them in the same place as successes. The model also serves as the subscription
 * holder returned by createDisposables.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.approval.mvp;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

public class ApprovalPresenter extends BasePresenter<ApprovalView> {
    private ApprovalModel model;

    public ApprovalPresenter(ApprovalView view) {
        this.view = view;
        model = new ApprovalModel();
    }


    public void loadPersonLiable() {
        if (null != model) {
            model.loadPersonLiable(11, this);
        }
    }

    public void loadApprovalInfo(Map params) {
        if (null != model) {
            model.fetchApprovalInfo(13, params, this);
        }
    }

    /**
     * Shows loading before the request; the reply arrives under code 14 at showApprovalResult.
     */
    public void reject(Map params) {
        if (null != model) {
            view.showLoading();
            model.rejectApproval(14, params, this);
        }
    }

    public void approve(Map params) {
        if (null != model) {
            view.showLoading();
            model.approve(15, params, this);
        }
    }

    public void resubmitApproval(Map params) {
        if (null != model) {
            model.resubmitApproval(16,params, this);
        }
    }

    public void submitApproval(Map params) {
        if (null != model) {
            model.submitApproval(17,params, this);
        }
    }


    public void loadApprovalList(Map params) {
        if (null != model) {
            model.fetchApprovalList(22, params, this);
        }
    }
    public void loadBadProduceReasons(Map params) {
        if (null != model) {
            view.showLoading();
            model.fetchBadProduceReasons(20,params, this);
        }
    }

    /**
     * Starts two independent requests, red under 34 and yellow under 33, so the view receives two
     * showExceptionReasons calls, one per code.
     */
    public void loadLightWaitReasons() {
        if (null != model) {
            view.showLoading();
            model.fetchRedLightWaitReasons(34,this);
            model.fetchYellowLightWaitReasons(33,this);
        }
    }
    public void loadRecommendations() {
        if (null != model) {
            model.fetchRecommendations(21,this);
        }
    }

    @Override
    public void onFailure(int requestCode, Throwable error) {
        super.onFailure(requestCode, error);
        switch (requestCode){
            case 14:
            case 15:
            case 16:
            case 17:
                // The built response carries the error message, so the view can show why the
                // action failed; any other code gets only the base handling.
                view.showApprovalResult(new MdlBaseHttpResp(1001,false,error.getMessage(),0),requestCode);
                break;
        }
    }


    @Override
    protected void dispatchResult(int requestCode, MdlBaseHttpResp resp) {
        switch (requestCode) {
            case 2:
                view.showResult(resp);
                break;
            case 1:
                view.showCheckItem(resp);
                break;
            case 11:
                view.showPersonLiable(resp);
                break;
            case 13:
                view.showApprovalInfo(resp);
                break;
            case 14:
            case 15:
            case 16:
            case 17:
                // Passes the code on so one view method can tell reject (14), approve (15),
                // resubmit (16) and submit (17) apart.
                view.showApprovalResult(resp,requestCode);
                break;
            case 21:
                view.showRecommendations(resp);
                break;
            case 22:
                view.showApprovalList(resp);
                break;
            case 20:
                // This is the only branch that hides loading here; it answers
                // loadBadProduceReasons, which showed it.
                view.hideLoading();
                view.showBadProduceReason(resp);
                break;
            case 33:
            case 34:
                // The flag is true only for the red-light reply, code 34.
                view.showExceptionReasons(resp,requestCode == 34);
                break;

            default:
                break;
        }
    }

    @Override
    public DisposableHolder createDisposables() {
        // The model collects every Disposable its observers register, so returning it gives the
        // base class access to all pending requests of this presenter.
        return model;
    }
}
