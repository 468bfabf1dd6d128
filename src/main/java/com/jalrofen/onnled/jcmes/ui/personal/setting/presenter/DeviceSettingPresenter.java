/*
 * Runs device settings actions for a SettingOperationCallback view. Each action shows loading,
 * then hands DeviceSettingRequest a code, its arguments and this presenter as the callback.
 * dispatchResult later routes each response by that code. The same request object also holds the
 * subscriptions and is returned from createDisposables.
 */
package com.jalrofen.onnled.jcmes.ui.personal.setting.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.personal.setting.callback.SettingOperationCallback;
import com.jalrofen.onnled.jcmes.ui.personal.setting.request.DeviceSettingRequest;

import java.util.Map;

public class DeviceSettingPresenter extends BasePresenter<SettingOperationCallback> {

    /**
     * Built in the constructor. It serves both as the call runner and as the DisposableHolder that
     * createDisposables returns.
     */
    private DeviceSettingRequest request;

    public DeviceSettingPresenter(SettingOperationCallback view) {
        this.view = view;
        this.request = new DeviceSettingRequest();
    }

    public void loadDevices(Map params) {
        if (request != null) {
            view.showLoading();
            // Passes code 2, so a response from this call is delivered to onMapFailed in
            // dispatchResult.
            request.loadDevices(2, params, this);
        }
    }

    public void saveDevices(Map params) {
        if (request != null) {
            view.showLoading();
            // Passes code 5, so the response is routed to onOperationFailed.
            request.saveDevices(5, params, this);
        }
    }

    public void changeDevicePassword(String oldPass, String newPass) {
        if (request != null) {
            view.showLoading();
            // Passes code 3, so the response reaches onMapLoaded. Both strings are forwarded
            // unchanged.
            request.changeDevicePassword(3, oldPass, newPass, this);
        }
    }

    public void clearDevices() {
        if (request != null) {
            view.showLoading();
            // Passes code 4 with no params, so the response reaches onOperationConfig.
            request.clearDevices(4, this);
        }
    }

    @Override
    protected void dispatchResult(int code, MdlBaseHttpResp response) {
        // Every code is matched against an int literal. A code with no case reaches no view
        // method.
        switch (code) {
            case 1:
                view.onSaved(response);
                break;
            case 2:
                view.onMapFailed(response);
                break;
            case 3:
                view.onMapLoaded(response);
                break;
            case 4:
                view.onOperationConfig(response);
                break;
            case 5:
                view.onOperationFailed(response);
                break;
        }
    }

    @Override
    public DisposableHolder createDisposables() {
        return request;
    }
}
