/*
 * Presenter for an AddressListCallback view with three actions. Each action shows loading, then
 * has PrivacySettingRequest run a call tagged with its own code, with this presenter as the
 * callback. dispatchResult maps codes 1, 2 and 3 one-to-one onto the three view methods. The
 * request is also the DisposableHolder that createDisposables returns.
 */
package com.jalrofen.onnled.jcmes.ui.personal.setting.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.personal.setting.callback.AddressListCallback;
import com.jalrofen.onnled.jcmes.ui.personal.setting.request.PrivacySettingRequest;

import java.util.Map;

public class PrivacySettingPresenter extends BasePresenter<AddressListCallback> {

    private PrivacySettingRequest request;

    public PrivacySettingPresenter(AddressListCallback view) {
        this.view = view;
        this.request = new PrivacySettingRequest();
    }

    public void loadPrivacy() {
        if (request != null) {
            view.showLoading();
            // Takes no params. Passes code 1, so the response arrives at onAddressList.
            request.loadPrivacy(1, this);
        }
    }

    public void loadPrivacyDetail(Map params) {
        if (request != null) {
            view.showLoading();
            // Passes code 2, so the response arrives at onAddressAdded.
            request.loadPrivacyDetail(2, params, this);
        }
    }

    public void savePrivacy(Map params) {
        if (request != null) {
            view.showLoading();
            // Passes code 3, so the response arrives at onAddressRemoved.
            request.savePrivacy(3, params, this);
        }
    }

    @Override
    protected void dispatchResult(int code, MdlBaseHttpResp response) {
        // A code with no case reaches no view method.
        switch (code) {
            case 1:
                view.onAddressList(response);
                break;
            case 2:
                view.onAddressAdded(response);
                break;
            case 3:
                view.onAddressRemoved(response);
                break;
        }
    }

    @Override
    public DisposableHolder createDisposables() {
        return request;
    }
}
