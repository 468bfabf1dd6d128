/*
 * Fetches menu data for a MenuAuthCallback view through a DeviceMenuPresenter model, using two
 * requests told apart by token. load sends the map with token 0, and the response reaches
 * onMenuAndAuthList. refresh sends no map with token 1, and the response reaches onRecordDot.
 * Neither method shows a loading indicator.
 */
package com.jalrofen.onnled.jcmes.ui.console.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.console.callback.MenuAuthCallback;
import com.jalrofen.onnled.jcmes.ui.console.device.DeviceMenuPresenter;

import java.util.Map;

public class ConsoleStatePresenter extends BasePresenter<MenuAuthCallback> {
    private DeviceMenuPresenter model;

    public ConsoleStatePresenter(MenuAuthCallback callback) {
        super();
        this.view = callback;
        this.model = new DeviceMenuPresenter();
    }

    public void load(Map map) {
        if (model != null) {
            model.loadDeviceMenuWithAuth(0, map, this);
        }
    }

    public void refresh() {
        if (model != null) {
            model.loadDeviceMenu(1, this);
        }
    }

    // token is the request code the call above passed to the model
    @Override
    protected void dispatchResult(int token, MdlBaseHttpResp response) {
        // Zero is a real request code here, used by load. Any token other than 0 and 1 is dropped
        // by the default branch.
        switch (token) {
            case 0:
                view.onMenuAndAuthList(response);
                break;
            case 1:
                view.onRecordDot(response);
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
