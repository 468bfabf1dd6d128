/*
 * Loads machine exception statistics for a ShiftView. loadShiftStats and loadShiftDetails query
 * two different exception-machine endpoints under codes 1 and 2, and each shows the loading state
 * first. dispatchResult sends code 1 to onShiftStats and code 2 to onShiftDetails.
 */
package com.jalrofen.onnled.jcmes.ui.statistic.report;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

public class ShiftPresenter extends BasePresenter<ShiftView> {

    private StatisticModel model;

    public ShiftPresenter(ShiftView view) {
        this.view = view;
        model = new StatisticModel();
    }

    @Override
    public DisposableHolder createDisposables() {
        return model;
    }

    /**
     * Gives callers the same model instance whose subscriptions this presenter exposes through
     * createDisposables.
     */
    public StatisticModel getModel() {
        return model;
    }

    public void loadShiftStats(Map map) {
        if (model != null) {
            view.showLoading();
            model.queryShiftStats(1,map,this);
        }
    }
    public void loadShiftDetails(Map map) {
        if (model != null) {
            view.showLoading();
            model.queryShiftDetails(2,map,this);
        }
    }

    @Override
    protected void dispatchResult(int requestCode, MdlBaseHttpResp resp) {
        switch (requestCode){
            case 1:
                view.onShiftStats(resp);
                break;
            case 2:
                view.onShiftDetails(resp);
                break;
        }
    }
}
