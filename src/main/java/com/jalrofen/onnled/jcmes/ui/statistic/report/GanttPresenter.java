/*
 * Connects GanttView to GanttModel. Each load method starts a fetch with request code 1 or 3 and
 * passes this presenter as the callback. dispatchResult then routes the result back to the view by
 * that same code. The model also serves as the disposable holder returned from createDisposables.
 */
package com.jalrofen.onnled.jcmes.ui.statistic.report;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

public class GanttPresenter extends BasePresenter<GanttView> {

    private GanttModel model;

    public GanttPresenter(GanttView view) {
        this.view = view;
        model = new GanttModel();
    }

    @Override
    public DisposableHolder createDisposables() {
        return model;
    }

    public void loadGantt(Map params) {
        // The guard makes a call after the model is gone a no-op.
        if (model == null) return;
        model.fetchGantt(1, params, this);
    }

    public void loadScheduleGantt(Map params) {
        if (model == null) return;
        // Only the schedule Gantt request shows the loading indicator before it starts.
        view.showLoading();
        model.fetchScheduleGantt(3, params, this);
    }

    @Override
    protected void dispatchResult(int flag, MdlBaseHttpResp data) {
        // The case values must match the codes passed in loadGantt and loadScheduleGantt. Any
        // other flag is dropped silently.
        switch (flag) {
            case 1:
                view.showWorkShapes(data);
                break;
            case 3:
                view.showGanttChart(data);
                break;
        }
    }

}
