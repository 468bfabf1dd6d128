/*
 * Drives the approval statistic screens the same way as ApprovalPresenter. Each load method calls
 * ApprovalStatisticModel with a fixed request code and itself as the callback, and dispatchResult
 * routes the reply to an ApprovalStatisticView method by that code. For the two detail requests,
 * onFailure sends the view a failed response built from the error, so the view hears back on both
 * paths.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.approval.mvp;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

public class ApprovalStatisticPresenter extends BasePresenter<ApprovalStatisticView> {
    private ApprovalStatisticModel model;

    public ApprovalStatisticPresenter(ApprovalStatisticView view) {
        this.view = view;
        model = new ApprovalStatisticModel();
    }


    public void loadStatistic(Map params, int approvalType) {
        if (null != model) {
            // approvalType 0 maps to code 18 and any other value to 19; both arrive at showStatus
            // with the code, which is how the view tells them apart.
            model.fetchStatisticSummary(approvalType == 0 ? 18 : 19, params, this);
        }
    }
    public void loadSummary(Map params) {
        if (null != model) {
            model.fetchApprovalStatusFiltered(3,params, this);
        }
    }
    public void loadDetails(Map params) {
        if (null != model) {
            view.showLoading();
            model.fetchMpApprovals(5, params, this);
        }
    }

    public void loadMpDetails(Map params) {
        if (null != model) {
            view.showLoading();
            model.fetchMpRecords(4, params, this);
        }
    }
    public void loadScreen(Map params) {
        if (null != model) {
            model.fetchWorkShopScreen(7, params, this);
        }
    }

    @Override
    public void onFailure(int requestCode, Throwable e) {
        super.onFailure(requestCode, e);
        switch (requestCode){
            case 4:
                // Both detail requests show loading before sending, so on failure the view still
                // gets a response, here carrying the error message, through the same method as a
                // success.
                view.showMpDetails(new MdlBaseHttpResp(1001,false,e.getMessage(),0));
                break;
            case 5:
                view.showDetails(new MdlBaseHttpResp(1001,false,e.getMessage(),0));
                break;
            default:
                break;
        }
    }

    @Override
    protected void dispatchResult(int requestCode, MdlBaseHttpResp resp) {
        switch (requestCode) {
            case 3:
                view.showSummary(resp);
                break;
            case 18:
            case 19:
                // Passes the code through because one view method serves both approval types.
                view.showStatus(resp,requestCode);
                break;
            case 4:
                view.showMpDetails(resp);
                break;
            case 5:
                view.showDetails(resp);
                break;
            case 6:
                view.showRecords(resp);
                break;
            case 7:
                view.showScreen(resp);
                break;
            default:
                break;

        }
    }

    @Override
    public DisposableHolder createDisposables() {
        return model;
    }
}
