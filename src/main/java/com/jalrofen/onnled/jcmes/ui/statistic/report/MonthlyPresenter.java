/*
 * Loads monthly OEE curve statistics for a WorkshopView and returns the results by request code.
 * loadMonthlyStats shows the loading state, then queries a StatisticModel under code 2 with this
 * presenter as the callback. dispatchResult maps codes 1 and 2 to onDateLabelsLoaded, passing the
 * code along, and code 3 to onWorkshopsLoaded.
 */
package com.jalrofen.onnled.jcmes.ui.statistic.report;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

public class MonthlyPresenter extends BasePresenter<WorkshopView> {

    private StatisticModel model;

    public MonthlyPresenter(WorkshopView view) {
        this.view = view;
        model = new StatisticModel();
    }

    @Override
    public DisposableHolder createDisposables() {
        return model;
    }

    public void loadMonthlyStats(Map map) {
        if (model != null) {
            view.showLoading();
            // The map needs an Integer "today" entry, which the model takes out of the map before
            // the request is sent.
            model.queryMonthlyStats(2, map, this);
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
