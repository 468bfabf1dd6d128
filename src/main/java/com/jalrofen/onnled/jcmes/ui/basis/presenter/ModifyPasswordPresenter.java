/*
 * Runs two report calls for an ApplyCallback view through a ReportApi model: login loads with code
 * 1 and register submits with code 2. Both show loading first. dispatchResult maps code 1 to
 * onSuccess and code 2 to onFailure, and drops any other code.
 */
package com.jalrofen.onnled.jcmes.ui.basis.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.basis.callback.ApplyCallback;
import com.jalrofen.onnled.jcmes.ui.basis.model.ReportApi;

import java.util.Map;

public class ModifyPasswordPresenter extends BasePresenter<ApplyCallback> {
    private ReportApi model;

    public ModifyPasswordPresenter(ApplyCallback view) {
        this.view = view;
        model = new ReportApi();
    }

    /**
     * The map is typed String to String, so callers cannot put non-string values into the request.
     */
    public void login(Map<String, String> map) {
        if (null != model) {
            view.showLoading();
            model.loadReport(1, map, this);
        }
    }

    public void register(Map<String, String> map) {
        if (null != model) {
            view.showLoading();
            model.submitReport(2, map, this);
        }
    }

    @Override
    protected void dispatchResult(int what, MdlBaseHttpResp resp) {
        switch (what) {
            case 1:
                view.onSuccess(resp);
                break;

            case 2:
                view.onFailure(resp);
                break;
        }
    }

    @Override
    public DisposableHolder createDisposables() {
        return model;
    }
}
