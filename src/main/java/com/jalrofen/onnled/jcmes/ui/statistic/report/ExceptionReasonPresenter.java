/*
 * Asks a StatisticModel for team data and forwards the reply to a TeamShiftView.
 * loadExceptionReasons sends the query under code 1 and, unlike the other presenters here, shows
 * no loading state. dispatchResult turns code 1 into onTeamLoaded and code 3 into onShiftsLoaded.
 */
package com.jalrofen.onnled.jcmes.ui.statistic.report;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

public class ExceptionReasonPresenter extends BasePresenter<TeamShiftView> {

    private StatisticModel model;

    public ExceptionReasonPresenter(TeamShiftView view) {
        this.view = view;
        model = new StatisticModel();
    }

    @Override
    public DisposableHolder createDisposables() {
        return model;
    }

    public void loadExceptionReasons(Map map) {
        if (model != null) {
            // The model answers this query through callback.onSuccess rather than
            // onSuccessWithFlag.
            model.queryExceptionReasons(1, map, this);
        }
    }

    @Override
    protected void dispatchResult(int requestCode, MdlBaseHttpResp resp) {
        switch (requestCode) {
            case 1:
                view.onTeamLoaded(resp);
                break;
            case 3:
                view.onShiftsLoaded(resp);
                break;
        }
    }
}
