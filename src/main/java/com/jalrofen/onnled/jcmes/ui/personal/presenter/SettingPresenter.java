/*
 * Sends one settings request for a ProcessingRecordView and returns its result to that view.
 * loadSetting shows the loading state first, then calls SettingRequest with id 0 and this
 * presenter as callback, and createDisposables hands the same SettingRequest to the base class.
 */
package com.jalrofen.onnled.jcmes.ui.personal.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.personal.request.SettingRequest;
import com.jalrofen.onnled.jcmes.ui.personal.view.ProcessingRecordView;

import java.util.Map;

public class SettingPresenter extends BasePresenter<ProcessingRecordView> {


    private SettingRequest request;

    public SettingPresenter(ProcessingRecordView view) {
        super();
        this.view = view;
        request = new SettingRequest();
    }

    public void loadSetting(Map map) {
        if (request != null) {
            view.showLoading();
            request.loadSetting(0, map, this);
        }
    }

    @Override
    protected void dispatchResult(int requestId, MdlBaseHttpResp result) {
        // Every request id ends here, and id 0 is the only one this presenter sends.
        view.showProcessingRecords(result);
    }

    @Override
    public DisposableHolder createDisposables() {
        return request;
    }
}
