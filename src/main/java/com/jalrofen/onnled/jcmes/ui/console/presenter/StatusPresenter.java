/*
 * Presenter that fetches machine lists and screen statistics through ConsoleLogRequest and routes
 * replies to StatisticCallback by request id.
 */
package com.jalrofen.onnled.jcmes.ui.console.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.console.callback.StatisticCallback;
import com.jalrofen.onnled.jcmes.ui.console.device.ConsoleLogRequest;

import java.util.Map;

public class StatusPresenter extends BasePresenter<StatisticCallback> {

    /**
     * Set in the constructor and returned by createDisposables, so one object sends the requests
     * and acts as the holder.
     */
    private ConsoleLogRequest api = null;

    public StatusPresenter(StatisticCallback callback) {
        this.view = callback;
        api = new ConsoleLogRequest();
    }


    /**
     * No loading indicator is shown. A refresh uses id 11 and a plain fetch uses id 1, so
     * requestMachineList(map, true) ends in onMachineManagerList(resp, true).
     */
    public void requestMachineList(Map map, boolean refresh) {
        if (null != api) {
            api.fetchLogs(refresh ? 11 : 1, map, this);
        }
    }

    public void requestScreenConditions(Map map) {
        if (null != api) {
            view.showLoading();
            // Only this method shows the loading indicator; id 13 sends the reply to
            // onWorkShapStatistics.
            api.fetchLogDetail(13, map, this);
        }
    }


    @Override
    protected void dispatchResult(int requestId, MdlBaseHttpResp resp) {
        // Ids 1 and 11 reach the same view method and differ only in the boolean. That boolean
        // carries the refresh choice made in requestMachineList through the round trip.
        switch (requestId) {
            case 1:
                view.onMachineManagerList(resp, false);
                break;
            case 11:
                view.onMachineManagerList(resp, true);
                break;
            case 13:
                view.onWorkShapStatistics(resp);
                break;
        }
    }

    @Override
    public DisposableHolder createDisposables() {
        return api;
    }
}
