/*
 * Serves a paged list and three single actions for a PrepareMaterialCallback view through a
 * ConsoleAlarmRequest model. load encodes its isMore flag as token 11 or 1, and dispatchResult
 * turns that back into the boolean for onPrepareMaterialList. save, delete and refresh show
 * loading and send under tokens 2, 3 and 4; each of their responses is followed by hideLoading.
 * The model is returned from createDisposables.
 */
package com.jalrofen.onnled.jcmes.ui.console.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.console.callback.PrepareMaterialCallback;
import com.jalrofen.onnled.jcmes.ui.console.device.ConsoleAlarmRequest;

import java.util.Map;

public class ConsoleTaskPresenter extends BasePresenter<PrepareMaterialCallback> {
    private ConsoleAlarmRequest model;

    public ConsoleTaskPresenter(PrepareMaterialCallback callback) {
        super();
        this.view = callback;
        this.model = new ConsoleAlarmRequest();
    }

    public void load(Map map, boolean isMore) {
        if (model != null) {
            // For example, load(map, false) sends token 1 and produces
            // onPrepareMaterialList(response, false); with isMore true the token is 11 and the
            // flag is true. No loading is shown, which matches the absence of hideLoading for
            // these tokens.
            model.addAlarm(isMore ? 11 : 1,
                    map, this);
        }
    }

    public void save(Map map) {
        if (model != null) {
            view.showLoading();
            // Token 2 reaches onSaveResponse, then hideLoading.
            model.removeAlarm(2, map, this);
        }
    }

    public void delete(Map map) {
        if (model != null) {
            view.showLoading();
            model.updateAlarm(3, map, this);
        }
    }

    public void refresh(Map map) {
        if (model != null) {
            view.showLoading();
            // Token 4 reaches onBaseResponse, then hideLoading.
            model.queryAlarms(4, map, this);
        }
    }

    // token is the request code the call above passed to the model
    @Override
    protected void dispatchResult(int token, MdlBaseHttpResp response) {
        // Cases 2, 3 and 4 call the view callback first and hideLoading second, pairing each
        // showLoading made by save, delete and refresh.
        switch (token) {
            case 1:
                view.onPrepareMaterialList(response, false);
                break;
            case 11:
                view.onPrepareMaterialList(response, true);
                break;
            case 4:
                view.onBaseResponse(response);
                view.hideLoading();
                break;
            case 2:
                view.onSaveResponse(response);
                view.hideLoading();
                break;
            case 3:
                view.onDeleteResponse(response);
                view.hideLoading();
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
