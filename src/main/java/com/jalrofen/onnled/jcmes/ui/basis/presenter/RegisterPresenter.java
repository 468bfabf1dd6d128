/*
 * Forwards two device requests for a ReviewCallback view to a DeviceApi model: login loads with
 * code 1 and register submits with code 2. Each shows loading first. dispatchResult routes code 1
 * to onSuccess and code 2 to onFailure.
 */
package com.jalrofen.onnled.jcmes.ui.basis.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.basis.callback.ReviewCallback;
import com.jalrofen.onnled.jcmes.ui.basis.model.DeviceApi;

import java.util.Map;

public class RegisterPresenter extends BasePresenter<ReviewCallback> {
    private DeviceApi model;

    public RegisterPresenter(ReviewCallback view) {
        this.view = view;
        model = new DeviceApi();
    }

    /**
     * params is passed to the model as a raw Map, so its key and value types are not checked here.
     */
    public void login(Map params) {
        if (null != model) {
            view.showLoading();
            model.loadDevice(1, params, this);
        }
    }

    public void register(Map params) {
        if (null != model) {
            view.showLoading();
            model.submitDevice(2, params, this);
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
