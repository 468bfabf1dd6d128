/*
 * Presenter that issues three machine lookups through ConsoleStatusRequest. Each shows the loading
 * indicator and is tagged with an id, and each reply goes to MachineInfoCallback by that id.
 */
package com.jalrofen.onnled.jcmes.ui.console.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.console.callback.MachineInfoCallback;
import com.jalrofen.onnled.jcmes.ui.console.device.ConsoleStatusRequest;

import java.util.Map;

public class ServicePresenter extends BasePresenter<MachineInfoCallback> {

    private ConsoleStatusRequest api = null;

    public ServicePresenter(MachineInfoCallback callback) {
        this.view = callback;
        api = new ConsoleStatusRequest();
    }

    public void bindMachine(Map map) {
        if (null != api) {
            view.showLoading();
            // Id 2 routes the bind reply to onBaseResponse.
            api.queryStatusHistory(2, map, this);
        }
    }

    public void loadMachineById(Map map) {
        if (null != api) {
            view.showLoading();
            api.queryStatus(1, map, this);
        }
    }

    public void loadMachineBySim(Map map) {
        if (null != api) {
            view.showLoading();
            // Id 3 routes the reply to onThricolourlightInfo, not onMachineInfo, so lookups by SIM
            // and by id land in different view methods.
            api.queryStatusDetail(3, map, this);
        }
    }


    @Override
    protected void dispatchResult(int requestId, MdlBaseHttpResp resp) {
        // No case calls hideLoading, and ids not listed are ignored.
        switch (requestId) {
            case 3:
                view.onThricolourlightInfo(resp);
                break;
            case 1:
                view.onMachineInfo(resp);
                break;
            case 2:
                view.onBaseResponse(resp);
                break;
        }
    }

    @Override
    public DisposableHolder createDisposables() {
        return api;
    }
}
