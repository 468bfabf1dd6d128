/*
 * Drives an OperationView through a ScheduleRecordActions model kept in its own field and returned
 * from createDisposables. Both public methods pass a request code, the caller's map and this
 * presenter to the model without showing a loading state. dispatchResult then maps the code back
 * to a view callback.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.schedule.mvp.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.console.menu.schedule.task.ScheduleRecordActions;
import com.jalrofen.onnled.jcmes.ui.console.menu.schedule.view.OperationView;

import java.util.Map;

public class ScheduleSwitchPresenter extends BasePresenter<OperationView> {
    private ScheduleRecordActions model;

    public ScheduleSwitchPresenter(OperationView view) {
        this.view = view;
        model = new ScheduleRecordActions();
    }

    /**
     * fresh picks code 11 over 1; both reach onOperationsLoaded, which gets true for 11 and false
     * for 1.
     */
    public void loadSwitchItems(Map params, boolean fresh) {
        if (model != null)
            model.loadScheduleRecords(fresh ? 11 : 1, params, this);
    }

    public void submitItem(Map params) {
        if (model != null)
            model.loadScheduleRecordSummary(13, params, this);
    }

    @Override
    protected void dispatchResult(int requestCode, MdlBaseHttpResp resp) {
        switch (requestCode) {
            case 1:
                view.onOperationsLoaded(resp, false);
                break;
            case 11:
                view.onOperationsLoaded(resp, true);
                break;
            case 13:
                view.onStatisticsLoaded(resp);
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
