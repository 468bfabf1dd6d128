/*
 * Presenter for a configuration screen that turns each view action into a DeviceConfigRequest call
 * tagged with a fixed request id and passes itself as the callback. dispatchResult maps that id
 * back to the matching WorkshopAlarmCallback method. Every request method shows the loading
 * indicator first, and no case in dispatchResult hides it.
 */
package com.jalrofen.onnled.jcmes.ui.console.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.console.callback.WorkshopAlarmCallback;
import com.jalrofen.onnled.jcmes.ui.console.device.DeviceConfigRequest;

import java.util.Map;

public class ConfigPresenter extends BasePresenter<WorkshopAlarmCallback> {

    /**
     * Created once in the constructor and also returned by createDisposables, so the same object
     * sends requests and serves as this presenter's holder.
     */
    private DeviceConfigRequest api;

    public ConfigPresenter(WorkshopAlarmCallback callback) {
        view = callback;
        api = new DeviceConfigRequest();
    }

    public void loadAlarmInfo(Map map) {
        // api is set in the constructor, so this check passes unless the field is reassigned.
        if (null != api) {
            view.showLoading();
            api.updateEntry(6, map, this);
        }
    }

    public void saveAlarmInfo(Map map) {
        if (null != api) {
            view.showLoading();
            api.deleteEntry(7, map, this);
        }
    }

    public void addMachine(Map map) {
        if (null != api) {
            view.showLoading();
            api.submitForm(1, map, this);
        }
    }

    public void updateMachine(Map map) {
        if (null != api) {
            view.showLoading();
            api.submitBatch(2, map, this);
        }
    }

    public void loadWorkshops() {
        if (null != api) {
            view.showLoading();
            api.fetchAll(4, this);
        }
    }

    public void uploadImage(String key, String value) {
        if (null != api) {
            view.showLoading();
            api.requestByKeys(3, key, value, this);
        }
    }


    @Override
    protected void dispatchResult(int requestId, MdlBaseHttpResp resp) {
        // Ids match the request methods above. For example, uploadImage sends 3, so its reply goes
        // to onMapResponse. An id with no case falls through the switch and is dropped.
        switch (requestId) {
            case 1:
                view.onBaseResponse(resp);
                break;
            case 2:
                view.onEmptyResponse(resp);
                break;
            case 4:
                view.onWorkshopList(resp);
                break;
            case 3:
                view.onMapResponse(resp);
                break;
            case 6:
                view.onAlarmInfo(resp);
                break;
            case 7:
                view.onErrorResponse(resp);
                break;
        }
    }


    @Override
    public DisposableHolder createDisposables() {
        // Returns the request object itself as the holder.
        return api;
    }
}
