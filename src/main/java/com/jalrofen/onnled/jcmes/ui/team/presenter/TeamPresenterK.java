/*
 * Presenter that loads a team summary through a TeamSummaryHandler for a TeamUpdateView. queryAll
 * takes a String-to-String map, shows loading and calls loadTeamSummary under code 0.
 * dispatchResult passes every reply to onTeamUpdated without checking the code, and the handler is
 * also the DisposableHolder.
 */
package com.jalrofen.onnled.jcmes.ui.team.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.team.model.TeamSummaryHandler;
import com.jalrofen.onnled.jcmes.ui.team.view.TeamUpdateView;

import java.util.Map;

public class TeamPresenterK extends BasePresenter<TeamUpdateView> {
    private TeamSummaryHandler model;

    public TeamPresenterK(TeamUpdateView view) {
        this.view = view;
        model = new TeamSummaryHandler();
    }

    public void queryAll(Map<String, String> query) {
        if (model != null){
            view.showLoading();
            model.loadTeamSummary(0, query, this);
        }
    }

    @Override
    protected void dispatchResult(int what, MdlBaseHttpResp resp) {
        view.onTeamUpdated(resp);
    }

    @Override
    public DisposableHolder createDisposables() {
        return model;
    }
}
