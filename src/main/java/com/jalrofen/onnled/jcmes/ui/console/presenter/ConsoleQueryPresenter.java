/*
 * Handles three operations for a WorkOrderMaterialCallback view through a TriColorLightPresenter
 * model. load, save and delete each show loading, then send their map under tokens 1, 2 and 3.
 * dispatchResult sends each token's response to its matching view callback. The model is also
 * returned as the DisposableHolder.
 */
package com.jalrofen.onnled.jcmes.ui.console.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.console.callback.WorkOrderMaterialCallback;
import com.jalrofen.onnled.jcmes.ui.console.device.TriColorLightPresenter;

import java.util.Map;

public class ConsoleQueryPresenter extends BasePresenter<WorkOrderMaterialCallback> {
    private TriColorLightPresenter model;

    public ConsoleQueryPresenter(WorkOrderMaterialCallback callback) {
        super();
        this.view = callback;
        this.model = new TriColorLightPresenter();
    }

    public void load(Map map) {
        if (model != null) {
            view.showLoading();
            // Token 1 returns through onPrepareMaterial.
            model.saveLightSettings(1, map, this);
        }
    }

    public void save(Map map) {
        if (model != null) {
            view.showLoading();
            // Token 2 returns through onSaveResponse.
            model.updateLightSettings(2, map, this);
        }
    }

    public void delete(Map map) {
        if (model != null) {
            view.showLoading();
            // Token 3 returns through onDeleteResponse.
            model.deleteLightSettings(3, map, this);
        }
    }

    // token is the request code the call above passed to the model
    @Override
    protected void dispatchResult(int token, MdlBaseHttpResp response) {
        // Tokens 1, 2 and 3 map one-to-one to the three view callbacks. Any other token is
        // ignored, and none of these cases calls hideLoading.
        switch (token) {
            case 1:
                view.onPrepareMaterial(response);
                break;
            case 2:
                view.onSaveResponse(response);
                break;
            case 3:
                view.onDeleteResponse(response);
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
