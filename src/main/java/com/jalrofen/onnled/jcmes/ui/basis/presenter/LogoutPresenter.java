/*
 * Sends a logout request through LoginApi with code 0 and passes every response to
 * view.onUserInfo, whatever its code.
 */
package com.jalrofen.onnled.jcmes.ui.basis.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.basis.callback.UserInfoCallback;
import com.jalrofen.onnled.jcmes.ui.basis.model.LoginApi;

import java.util.Map;

public class LogoutPresenter extends BasePresenter<UserInfoCallback> {
    private LoginApi model;

    public LogoutPresenter(UserInfoCallback view) {
        this.view = view;
        model = new LoginApi();
    }

    public void logout(Map map) {
        if (null != model) {
            view.showLoading();
            // The request goes through the model's login method, and the map is passed on
            // unchanged.
            model.login(0, map, this);
        }
    }

    @Override
    protected void dispatchResult(int what, MdlBaseHttpResp resp) {
        // There is no switch on what, so any code reaches onUserInfo.
        view.onUserInfo(resp);
    }

    @Override
    public DisposableHolder createDisposables() {
        return model;
    }
}
