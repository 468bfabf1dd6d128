/*
 * Handles loading and saving notification settings for a SettingUpdateCallback view. Each action
 * shows loading, then calls NotifySettingRequest with a code and this presenter as the callback.
 * dispatchResult maps that code back to a view method. The request doubles as the disposable
 * holder returned by createDisposables.
 */
package com.jalrofen.onnled.jcmes.ui.personal.setting.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.personal.setting.callback.SettingUpdateCallback;
import com.jalrofen.onnled.jcmes.ui.personal.setting.request.NotifySettingRequest;

import java.util.Map;

public class NotifySettingPresenter extends BasePresenter<SettingUpdateCallback> {

    private NotifySettingRequest request;

    public NotifySettingPresenter(SettingUpdateCallback view) {
        this.view = view;
        this.request = new NotifySettingRequest();
    }

    public void loadNotify(Map params) {
        if (request != null) {
            view.showLoading();
            // Passes code 1, so the response from this call is sent to onUpdated.
            request.loadNotify(1, params, this);
        }
    }

    public void saveNotify(Map params) {
        if (request != null) {
            view.showLoading();
            // Passes code 2, so the response from this call is sent to onUpdateError.
            request.saveNotify(2, params, this);
        }
    }

    @Override
    protected void dispatchResult(int code, MdlBaseHttpResp response) {
        // Codes other than 1 and 2 reach no view method.
        switch (code) {
            case 1:
                view.onUpdated(response);
                break;
            case 2:
                view.onUpdateError(response);
                break;
        }
    }

    @Override
    public DisposableHolder createDisposables() {
        return request;
    }
}
