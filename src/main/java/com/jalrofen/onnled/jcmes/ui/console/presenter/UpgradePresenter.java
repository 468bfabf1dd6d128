/*
 * Presenter that sends two report requests through ConsoleMonitorRequest, showing the loading
 * indicator first, and routes each reply to MachineItemCallback by its id.
 */
package com.jalrofen.onnled.jcmes.ui.console.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.console.callback.MachineItemCallback;
import com.jalrofen.onnled.jcmes.ui.console.device.ConsoleMonitorRequest;

import java.util.Map;

public class UpgradePresenter extends BasePresenter<MachineItemCallback> {

    /**
     * Created in the constructor and returned from createDisposables, so one object both sends
     * requests and serves as the holder.
     */
    private ConsoleMonitorRequest api;

    public UpgradePresenter(MachineItemCallback view) {
        this.view = view;
        api = new ConsoleMonitorRequest();
    }


    /**
     * Id 1 routes the reply to showGetReportInfoResult.
     */
    public void requestReportInfo(Map map) {
        if (null != api) {
            view.showLoading();
            api.queryMonitorData(1, map, this);
        }
    }


    /**
     * Id 2 routes the report reply to showMachineReportResult.
     */
    public void submitMachineReport(Map map) {
        if (null != api) {
            view.showLoading();
            api.queryMonitorDetail(2, map, this);
        }
    }

    @Override
    protected void dispatchResult(int requestId, MdlBaseHttpResp resp) {
        // Unknown ids are ignored, and neither case hides the loading indicator shown by the
        // request methods.
        switch (requestId) {
            case 1:
                view.showGetReportInfoResult(resp);
                break;
            case 2:
                view.showMachineReportResult(resp);
                break;
        }
    }

    @Override
    public DisposableHolder createDisposables() {
        return api;
    }
}
