/*
 * Presenter that turns production-screen actions into ConsoleFileRequest calls tagged with ids and
 * routes replies to ProduceReasonCallback through dispatchResult. endProduce and
 * endProduceAndContinue both use id 2, so both replies reach onEndProduceList.
 * loadExceptionReasons issues two requests back to back, and each reply is dispatched on its own.
 */
package com.jalrofen.onnled.jcmes.ui.console.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.console.callback.ProduceReasonCallback;
import com.jalrofen.onnled.jcmes.ui.console.device.ConsoleFileRequest;

import java.util.Map;

public class NetworkPresenter extends BasePresenter<ProduceReasonCallback> {

    /**
     * Set in the constructor and returned by createDisposables, so it both sends the requests and
     * serves as the holder.
     */
    private ConsoleFileRequest api = null;

    public NetworkPresenter(ProduceReasonCallback callback) {
        this.view = callback;
        api = new ConsoleFileRequest();
    }

    public void loadMachineProcess(Map map) {
        if (null != api) {
            view.showLoading();
            api.addFileEntry(1, map, this);
        }
    }

    public void endProduce(Map map) {
        if (null != api) {
            view.showLoading();
            api.removeFileEntry(2, map, this);
        }
    }

    public void endProduceAndContinue(Map map) {
        if (null != api) {
            view.showLoading();
            api.renameFileEntry(2, map, this);
        }
    }

    public void loadBadProduceReasons(Map map) {
        if (null != api) {
            view.showLoading();
            api.moveFileEntry(4, map, this);
        }
    }


    public void getCombinationInfo(Map map) {
        if (null != api) {
            view.showLoading();
            api.copyFileEntry(6, map, this);
        }
    }

    public void submitEndProduce(Map map) {
        if (null != api) {
            view.showLoading();
            api.listFileEntries(7, map, this);
        }
    }

    public void loadExceptionReasons() {
        if (null != api) {
            view.showLoading();
            // A second request follows right away. One showLoading call covers both, and neither
            // of their cases hides it.
            api.fetchFileInfo(34, this);
            api.fetchFileList(33, this);
        }
    }

    public void uploadFile(String uuid, String path) {
        if (null != api) {
            view.showLoading();
            // Id 35 routes the reply to onStringMapResponse. uuid and path go to the request
            // unchanged by this presenter.
            api.uploadFile(35, uuid, path, this);
        }
    }

    @Override
    protected void dispatchResult(int requestId, MdlBaseHttpResp resp) {
        // Cases 2, 4, 6 and 7 hide the loading indicator before calling the view; cases 1, 33, 34
        // and 35 do not.
        switch (requestId) {
            case 1:
                view.onMachineItem(resp);
                break;
            case 2:
                view.hideLoading();
                view.onEndProduceList(resp);
                break;
            case 4:
                view.hideLoading();
                view.onBadProduceReason(resp);
                break;
            case 6:
                view.hideLoading();
                view.onCombinationInfo(resp);
                break;
            case 7:
                view.hideLoading();
                view.onEndProduceRecords(resp);
                break;
            case 33:
            case 34:
                // Called once per reply: loadExceptionReasons yields true for id 34 and false for
                // id 33.
                view.onExceptionReasonList(resp, requestId == 34);
                break;
            case 35:
                view.onStringMapResponse(resp);
                break;
        }
    }

    @Override
    public DisposableHolder createDisposables() {
        return api;
    }
}
