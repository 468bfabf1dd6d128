/*
 * Presenter that loads the team list through a TeamListModel and passes each reply to
 * onTeamsLoaded on its TeamListView, whatever the request code.
 */
package com.jalrofen.onnled.jcmes.ui.team.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.team.mvp.model.TeamListModel;
import com.jalrofen.onnled.jcmes.ui.team.view.TeamListView;

import java.util.Map;

public class TeamPresenterE extends BasePresenter<TeamListView> {
    private TeamListModel model;

    public TeamPresenterE(TeamListView view) {
        this.view = view;
        model = new TeamListModel();
    }

    @Override
    public DisposableHolder createDisposables() {
        return model;
    }

    /**
     * Unlike most presenters here, this does not call showLoading before the request, so the view
     * gets no loading signal from it; the request uses code 0.
     */
    public void queryAll(Map query){
        if (model!=null){
            model.queryTeamList(0,query,this);
        }
    }

    @Override
    protected void dispatchResult(int what, MdlBaseHttpResp resp) {
        view.onTeamsLoaded(resp);
    }
}
