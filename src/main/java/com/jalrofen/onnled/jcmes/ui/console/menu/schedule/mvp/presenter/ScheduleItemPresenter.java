/*
 * Connects a StatisticView to a ScheduleClassActions model. Each public method shows the view's
 * loading state, then passes a request code, the caller's map and this presenter to the model.
 * dispatchResult maps that code back to a view callback, and createDisposables returns the same
 * model object.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.schedule.mvp.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.console.menu.schedule.task.ScheduleClassActions;
import com.jalrofen.onnled.jcmes.ui.console.menu.schedule.view.StatisticView;

import java.util.Map;

public class ScheduleItemPresenter extends BasePresenter<StatisticView> {
    private ScheduleClassActions model;

    public ScheduleItemPresenter(StatisticView view) {
        this.view = view;
        model = new ScheduleClassActions();
    }

    public void loadItems(Map params) {
        if (model != null) {
            view.showLoading();
            // Code 1 is matched in dispatchResult and routed to onObjectsLoaded.
            model.loadScheduleClassInfo(1, params, this);
        }
    }

    public void saveItem(Map params) {
        if (model != null) {
            view.showLoading();
            // Code 13 routes to onScreenWorkShapsLoaded; a code missing from the switch falls to
            // default and reaches no view method.
            model.loadScheduleClassList(13, params, this);
        }
    }

    @Override
    protected void dispatchResult(int requestCode, MdlBaseHttpResp resp) {
        switch (requestCode) {
            case 1:
                view.onObjectsLoaded(resp);
                break;
            case 13:
                view.onScreenWorkShapsLoaded(resp);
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
