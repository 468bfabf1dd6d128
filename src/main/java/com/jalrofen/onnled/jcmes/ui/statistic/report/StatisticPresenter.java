/*
 * Connects BriefingView to BriefingModel. Each load method starts one model fetch with a fixed
 * request code (1, 3, 4, 5 or 6) and passes this presenter as the ResultCallback. dispatchResult
 * maps the same code back to the matching show method on the view. The model is returned from
 * createDisposables, so it is the holder for the subscriptions its fetches register. A new request
 * type needs a code that is unique here, plus a matching case.
 */
package com.jalrofen.onnled.jcmes.ui.statistic.report;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

public class StatisticPresenter extends BasePresenter<BriefingView> {

    private BriefingModel model;

    public StatisticPresenter(BriefingView view) {
        this.view = view;
        model = new BriefingModel();
    }

    @Override
    public DisposableHolder createDisposables() {
        return model;
    }

    public void loadWorkShapes(Map params) {
        // Each load method returns without doing anything when the model is null.
        if (model == null) return;
        model.fetchWorkShapes(1, params, this);
    }

    public void loadSummary(Map params) {
        if (model == null) return;
        model.fetchSummary(3, params, this);
    }

    public void loadDeadlines(Map params) {
        if (model == null) return;
        model.fetchDeadlines(4, params, this);
    }

    public void loadDeadlinesDetail(Map params) {
        if (model == null) return;
        model.fetchDeadlinesDetail(5, params, this);
    }

    public void loadDeadlinesByType(Map params) {
        if (model == null) return;
        model.fetchDeadlinesByType(6, params, this);
    }

    @Override
    protected void dispatchResult(int flag, MdlBaseHttpResp data) {
        // Each case must stay in step with the code its load method passes. For example,
        // loadDeadlinesDetail sends 5, which reaches showDeadlinesDetail. A flag with no case is
        // ignored.
        switch (flag) {
            case 1:
                view.showWorkShapes(data);
                break;
            case 3:
                view.showSummary(data);
                break;
            case 4:
                view.showDeadlines(data);
                break;
            case 5:
                view.showDeadlinesDetail(data);
                break;
            case 6:
                view.showDeadlinesByType(data);
                break;
        }

    }

}
