/*
 * Lets a ProcessView ask for a processing profile or its analysis. Each request shows the loading
 * indicator and hands the work to a ProcessModel with a fixed requestId (0x00 or 0x01).
 * dispatchResult uses that id to pick which view method receives the response.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.process.processing;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

public class ProcessPresenter extends BasePresenter<ProcessView> {
    private ProcessModel model;

    public ProcessPresenter(ProcessView view) {
        this.view = view;
        model = new ProcessModel();
    }

    /**
     * 加工档案
     */
    public void requestProfile(Map map) {
        if (model != null) {
            view.showLoading();
            model.fetchProfile(0x00, map, this);
        }
    }

    /**
     * 加工档案分析
     */
    public void requestAnalysis(Map map) {
        if (model != null) {
            view.showLoading();
            model.fetchAnalysis(0x01, map, this);
        }
    }

    /**
     * Loading is hidden before the switch, so it is hidden even for an id matching neither case.
     */
    @Override
    protected void dispatchResult(int requestId, MdlBaseHttpResp data) {
        view.hideLoading();
        switch (requestId) {
            case 0x00:
                view.showProfile(data);
                break;
            case 0x01:
                view.showAnalysis(data);
                break;
        }
    }

    /**
     * The model is the holder that collects each request's Disposable.
     */
    @Override
    public DisposableHolder createDisposables() {
        return model;
    }
}
