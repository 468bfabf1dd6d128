/*
 * Drives a SettingMapCallback view through two actions. submitPassword sends a params map, and
 * changePassword sends two strings. Each action shows loading, then calls PasswordSettingRequest
 * with a code and this presenter as the callback. dispatchResult turns that code back into a view
 * method. The request also acts as the subscription holder that createDisposables exposes.
 */
package com.jalrofen.onnled.jcmes.ui.personal.setting.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.personal.setting.callback.SettingMapCallback;
import com.jalrofen.onnled.jcmes.ui.personal.setting.request.PasswordSettingRequest;

import java.util.Map;

public class PasswordSettingPresenter extends BasePresenter<SettingMapCallback> {

    private PasswordSettingRequest request;

    public PasswordSettingPresenter(SettingMapCallback view) {
        this.view = view;
        this.request = new PasswordSettingRequest();
    }

    public void submitPassword(Map params) {
        if (request != null) {
            view.showLoading();
            // Passes code 2, so this call's response is delivered to onMapError.
            request.submitPassword(2, params, this);
        }
    }

    public void changePassword(String password, String energy) {
        if (request != null) {
            view.showLoading();
            // Passes code 3, so the response reaches onMapResult. password and energy are passed
            // on as the request's two string arguments.
            request.changePassword(3, password, energy, this);
        }
    }

    @Override
    protected void dispatchResult(int code, MdlBaseHttpResp response) {
        // Only codes 2 and 3 have cases. Any other code is dropped.
        switch (code) {
            case 2:
                view.onMapError(response);
                break;
            case 3:
                view.onMapResult(response);
                break;
        }
    }

    @Override
    public DisposableHolder createDisposables() {
        return request;
    }
}
