/*
 * Presenter that sends changeover-related queries through ConsoleRecordRequest, each with the
 * loading indicator shown and a fixed id, and routes the replies to ChangeoverRecordCallback.
 */
package com.jalrofen.onnled.jcmes.ui.console.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.console.callback.ChangeoverRecordCallback;
import com.jalrofen.onnled.jcmes.ui.console.device.ConsoleRecordRequest;

import java.util.Map;

public class SystemPresenter extends BasePresenter<ChangeoverRecordCallback> {

    /**
     * Set in the constructor and returned by createDisposables, so it both issues requests and
     * serves as the holder.
     */
    private ConsoleRecordRequest api = null;

    public SystemPresenter(ChangeoverRecordCallback callback) {
        this.view = callback;
        api = new ConsoleRecordRequest();
    }


    public void requestMachineItem(Map map) {
        if (null != api) {
            view.showLoading();
            api.queryRecords(1, map, this);
        }
    }

    public void requestChangeoverRecords(Map map) {
        if (null != api) {
            view.showLoading();
            // Id 11 differs from id 1, so record and machine-item replies reach different view
            // methods even though both go through ConsoleRecordRequest.
            api.queryRecordDetail(11, map, this);
        }
    }

    public void saveChangeover(Map map) {
        if (null != api) {
            view.showLoading();
            // The map goes through queryRecordSummary, and id 2 sends the reply to
            // onChangeoverSaved.
            api.queryRecordSummary(2, map, this);
        }
    }

    @Override
    protected void dispatchResult(int requestId, MdlBaseHttpResp resp) {
        // Ids not listed are ignored, and no case hides the loading indicator.
        switch (requestId) {
            case 1:
                view.onMachineItem(resp);
                break;
            case 2:
                view.onChangeoverSaved(resp);
                break;
            case 3:
                view.onChangeoverDeleted(resp);
                break;
            case 11:
                view.onChangeoverRecords(resp);
                break;
        }
    }


    @Override
    public DisposableHolder createDisposables() {
        return api;
    }
}
