/*
 * Presenter for a TeamRoleView over a TeamListHandler with two requests. refresh loads the team
 * base under code 8 without showing loading, while queryAll shows loading and loads the team list
 * under code 7. dispatchResult sends code 8 replies to onRoleInfoLoaded and code 7 replies to
 * onTeamSaved.
 */
package com.jalrofen.onnled.jcmes.ui.team.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.team.model.TeamListHandler;
import com.jalrofen.onnled.jcmes.ui.team.view.TeamRoleView;

import java.util.Map;

public class TeamPresenterL extends BasePresenter<TeamRoleView> {
    private TeamListHandler model;

    public TeamPresenterL(TeamRoleView view) {
        this.view = view;
        model = new TeamListHandler();
    }

    public void refresh(){
        if (model != null){
            model.loadTeamBase(8, this);
        }
    }

    public void queryAll(Map<String,String> param){
        if (model != null){
            view.showLoading();
            model.loadTeamList(7, param, this);
        }
    }

    @Override
    protected void dispatchResult(int what, MdlBaseHttpResp resp) {
        // Codes other than 7 and 8 are dropped without any callback.
        switch (what){
            case 8:
                view.onRoleInfoLoaded(resp);
                break;
            case 7:
                view.onTeamSaved(resp);
                break;
        }
    }

    @Override
    public DisposableHolder createDisposables() {
        return model;
    }
}
