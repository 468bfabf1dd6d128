/*
 * Loads daily efficiency statistics for a WorkshopView and returns the results by request code.
 * loadDailyStats shows the loading state, then asks a StatisticModel for the data under code 2 and
 * passes this presenter as the callback. dispatchResult sends codes 1 and 2 to onDateLabelsLoaded
 * with the code attached, and code 3 to onWorkshopsLoaded.
 */
package com.jalrofen.onnled.jcmes.ui.statistic.report;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

public class DailyPresenter extends BasePresenter<WorkshopView> {

    private StatisticModel model;

    public DailyPresenter(WorkshopView view) {
        this.view = view;
        model = new StatisticModel();
    }

    /**
     * The model is itself the DisposableHolder, so the subscriptions it records during its queries
     * are the ones this presenter exposes.
     */
    @Override
    public DisposableHolder createDisposables() {
        return model;
    }

    public void loadDailyStats(Map map) {
        if (model != null) {
            view.showLoading();
            // The map must hold an Integer "today" entry, because the model removes and unboxes it
            // before sending.
            model.queryDailyStats(2, map, this);
        }
    }

    @Override
    protected void dispatchResult(int requestCode, MdlBaseHttpResp resp) {
        switch (requestCode) {
            case 1:
                view.onDateLabelsLoaded(resp, 1);
                break;
            case 2:
                view.onDateLabelsLoaded(resp, 2);
                break;
            case 3:
                view.onWorkshopsLoaded(resp);
                break;

        }
    }
}
