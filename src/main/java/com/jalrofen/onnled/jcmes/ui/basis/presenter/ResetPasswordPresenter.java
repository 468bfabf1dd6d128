/*
 * Sends control requests for a UserCallback view through a ControlApi model. login posts with code
 * 1 and register fetches with code 2, both after showing loading. dispatchResult sends code 1 to
 * onUserLoaded and code 2 to onFailure.
 */
package com.jalrofen.onnled.jcmes.ui.basis.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.basis.callback.UserCallback;
import com.jalrofen.onnled.jcmes.ui.basis.model.ControlApi;

import java.util.Map;

public class ResetPasswordPresenter extends BasePresenter<UserCallback> {
    private ControlApi model;

    public ResetPasswordPresenter(UserCallback view) {
        this.view = view;
        model = new ControlApi();
    }

    public void login(Map map) {
        if (null != model) {
            view.showLoading();
            model.postControl(1, map, this);
        }
    }

    public void register(Map map) {
        if (null != model) {
            view.showLoading();
            // The fetch uses code 2, so its reply is reported through onFailure rather than
            // onUserLoaded.
            model.fetchControl(2, map, this);
        }
    }

    @Override
    public DisposableHolder createDisposables() {
        return model;
    }

    @Override
    protected void dispatchResult(int what, MdlBaseHttpResp resp) {
        // Codes other than 1 and 2 are dropped.
        switch (what) {
            case 1:
                view.onUserLoaded(resp);
                break;

            case 2:
                view.onFailure(resp);
                break;
        }
    }
}
