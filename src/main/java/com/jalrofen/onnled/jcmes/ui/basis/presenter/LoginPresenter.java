/*
 * Drives a login request and a registration request for a SimpleCallback view through a CommonApi
 * model. Each call shows loading before handing the map to the model under a request code.
 * dispatchResult then turns code 1 into onSuccess and code 2 into onFailure.
 */
package com.jalrofen.onnled.jcmes.ui.basis.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.basis.callback.SimpleCallback;
import com.jalrofen.onnled.jcmes.ui.basis.model.CommonApi;

import java.util.Map;

public class LoginPresenter extends BasePresenter<SimpleCallback> {
    private CommonApi model;

    public LoginPresenter(SimpleCallback view) {
        this.view = view;
        model = new CommonApi();
    }

    @Override
    public DisposableHolder createDisposables() {
        return model;
    }

    public void login(Map map) {
        if (null != model) {
            view.showLoading();
            model.loadCommon(1, map, this);
        }
    }

    public void register(Map map) {
        if (null != model) {
            view.showLoading();
            // The register reply arrives as code 2, which dispatchResult sends to view.onFailure.
            model.submitCommon(2, map, this);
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
}
