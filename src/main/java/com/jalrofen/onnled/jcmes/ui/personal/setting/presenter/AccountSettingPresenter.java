/*
 * Drives the account settings screen. Each public action first puts the view into its loading
 * state, then asks AccountSettingRequest to run a remote call, giving it a fixed int code and this
 * presenter as the result callback. dispatchResult uses that same code to choose which view method
 * receives the response.
 */
package com.jalrofen.onnled.jcmes.ui.personal.setting.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.personal.setting.callback.SettingResultCallback;
import com.jalrofen.onnled.jcmes.ui.personal.setting.request.AccountSettingRequest;

import java.util.Map;

public class AccountSettingPresenter extends BasePresenter<SettingResultCallback> {

    /**
     * Created once in the constructor and returned by createDisposables, so the subscriptions it
     * collects are tied to this presenter.
     */
    private AccountSettingRequest request;

    public AccountSettingPresenter(SettingResultCallback view) {
        // view is the inherited field that every action and dispatchResult dereference, so it must
        // be set before any action runs.
        this.view = view;
        this.request = new AccountSettingRequest();
    }

    public void sendCode(Map params) {
        if (request != null) {
            view.showLoading();
            request.sendCode(1, params, this);
        }
    }

    public void bindEmail(Map params) {
        if (request != null) {
            view.showLoading();
            request.bindEmail(2, params, this);
        }
    }

    @Override
    protected void dispatchResult(int code, MdlBaseHttpResp response) {
        // Code 1 comes only from sendCode and code 2 only from bindEmail. Any other code matches
        // no case and is dropped.
        switch (code) {
            case 1:
                view.onCodeSent(response);
                break;
            case 2:
                view.onBound(response);
                break;
        }
    }

    @Override
    public DisposableHolder createDisposables() {
        return request;
    }
}
