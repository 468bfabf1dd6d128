/*
 * Presenter that loads team users through a TeamUserModel for a UserListView. queryAll shows
 * loading, then calls queryTeamUsers with code 0, the query map and this presenter as callback;
 * every reply, whatever its code, goes to onUsersLoaded. The model is also returned from
 * createDisposables as the DisposableHolder.
 */
package com.jalrofen.onnled.jcmes.ui.team.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.team.mvp.model.TeamUserModel;
import com.jalrofen.onnled.jcmes.ui.team.view.UserListView;

import java.util.Map;

public class TeamPresenterG extends BasePresenter<UserListView> {
    private TeamUserModel model;

    public TeamPresenterG(UserListView view) {
        this.view = view;
        model = new TeamUserModel();
    }

    public void queryAll(Map query) {
        if (model != null) {
            view.showLoading();
            model.queryTeamUsers(0, query, this);
        }
    }

    @Override
    protected void dispatchResult(int what, MdlBaseHttpResp resp) {
        view.onUsersLoaded(resp);
    }

    @Override
    public DisposableHolder createDisposables() {
        return model;
    }
}
