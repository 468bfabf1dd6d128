/*
 * Loads machine lists for a MachineListCallback view through a DeviceTaskPresenter model, encoding
 * in the token whether the request is for more items. dispatchResult decodes the token back into
 * the boolean passed to onMachineItemList. createDisposables hands the model to the base class.
 */
package com.jalrofen.onnled.jcmes.ui.console.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.console.callback.MachineListCallback;
import com.jalrofen.onnled.jcmes.ui.console.device.DeviceTaskPresenter;

import java.util.Map;

public class ConsoleModePresenter extends BasePresenter<MachineListCallback> {
    private DeviceTaskPresenter model;

    public ConsoleModePresenter(MachineListCallback callback) {
        super();
        this.view = callback;
        this.model = new DeviceTaskPresenter();
    }

    public void load(Map map, boolean isMore) {
        if (model != null) {
            // For example, load(map, true) sends token 11, which returns as
            // onMachineItemList(response, true); load(map, false) sends token 1 and yields false.
            // No loading indicator is shown.
            model.loadDeviceTasks(isMore ? 11 :
                    1, map, this);
        }
    }

    // token is the request code the call above passed to the model
    @Override
    protected void dispatchResult(int token, MdlBaseHttpResp response) {
        switch (token) {
            case 1:
                view.onMachineItemList(response, false);
                break;
            case 11:
                view.onMachineItemList(response, true);
                break;
            default:
                break;
        }
    }

    @Override
    public DisposableHolder createDisposables() {
        return model;
    }
}
