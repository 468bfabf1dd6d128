/*
 * Presenter for a SettingSimpleCallback view that has a single action. loadLanguage shows loading
 * and asks LanguageSettingRequest to run its call with code 0, with this presenter as the
 * callback. The request also serves as the subscription holder that createDisposables returns.
 */
package com.jalrofen.onnled.jcmes.ui.personal.setting.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.personal.setting.callback.SettingSimpleCallback;
import com.jalrofen.onnled.jcmes.ui.personal.setting.request.LanguageSettingRequest;

import java.util.Map;

public class LanguageSettingPresenter extends BasePresenter<SettingSimpleCallback> {

    private LanguageSettingRequest request;

    public LanguageSettingPresenter(SettingSimpleCallback view) {
        this.view = view;
        this.request = new LanguageSettingRequest();

    }

    public void loadLanguage(Map params) {
        if (request != null) {
            view.showLoading();
            request.loadLanguage(0, params, this);
        }
    }

    @Override
    protected void dispatchResult(int code, MdlBaseHttpResp response) {
        // The code is never checked, so every result reaches onResult whatever its code is.
        view.onResult(response);
    }

    @Override
    public DisposableHolder createDisposables() {
        return request;
    }

}
