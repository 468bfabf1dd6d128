/*
 * Drives a ReportView from three StatisticModel queries, each tagged with its own request code: 1
 * for the OEE summary, 2 for the machine chart and 4 for work-order quality data. Each load method
 * shows the loading state before it queries. dispatchResult routes each code to its matching view
 * method, and also maps code 3 to onDateLabel and code 5 to onShiftsLoaded.
 */
package com.jalrofen.onnled.jcmes.ui.statistic.report;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

public class ReportPresenter extends BasePresenter<ReportView> {

    private StatisticModel model;

    public ReportPresenter(ReportView view) {
        this.view = view;
        model = new StatisticModel();
    }

    @Override
    public DisposableHolder createDisposables() {
        return model;
    }

    public void loadStatistics(Map map) {
        if (model != null) {
            view.showLoading();
            model.queryStatistics(1, map, this);
        }
    }

    /**
     * The model picks its endpoint by whether the map holds "clazzIds". The map also needs a
     * "type" string whenever rows come back, because the chart label is chosen from it.
     */
    public void loadChartData(Map map) {
        if (model != null) {
            view.showLoading();
            model.queryChartData(2, map, this);
        }
    }

    public void loadQualityStats(Map map) {
        if (model != null) {
            view.showLoading();
            model.queryQualityStats(4, map, this);
        }
    }

    @Override
    protected void dispatchResult(int requestCode, MdlBaseHttpResp resp) {
        switch (requestCode) {
            case 1:
                view.onStatistics(resp);
                break;
            case 2:
                view.onChartData(resp);
                break;
            case 4:
                view.onQualityStats(resp);
                break;
            case 3:
                view.onDateLabel(resp);
                break;
            case 5:
                view.onShiftsLoaded(resp);
                break;
        }
    }
}
