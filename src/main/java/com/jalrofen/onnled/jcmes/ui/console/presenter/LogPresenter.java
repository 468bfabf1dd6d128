/*
 * Presenter that sends a machine info request through ConsoleSettingRequest with id 1 and routes
 * replies by id to MachineManagerCallback. Id 1 reaches onMachineInfo and id 0 reaches
 * onMachineManagerItem.
 */
package com.jalrofen.onnled.jcmes.ui.console.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.console.callback.MachineManagerCallback;
import com.jalrofen.onnled.jcmes.ui.console.device.ConsoleSettingRequest;

import java.util.Map;

public class LogPresenter extends BasePresenter<MachineManagerCallback> {

    private ConsoleSettingRequest api = null;

    public LogPresenter(MachineManagerCallback callback) {
        this.view = callback;
        api = new ConsoleSettingRequest();
    }

    public void requestMachineInfo(Map s) {
        if (null != api) {
            view.showLoading();
            api.saveSettings(1, s, this);
        }
    }


    @Override
    protected void dispatchResult(int requestId, MdlBaseHttpResp resp) {
        // A reply with any other id is ignored because the switch has no default.
        switch (requestId) {
            case 0:
                view.onMachineManagerItem(resp);
                break;
            case 1:
                view.onMachineInfo(resp);
                break;
        }
    }


    @Override
    public DisposableHolder createDisposables() {
        // The request object is returned as this presenter's holder.
        return api;
    }
}
