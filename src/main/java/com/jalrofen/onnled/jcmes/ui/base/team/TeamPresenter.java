/*
 * Presenter that starts team requests through a TeamModel and routes each result to the matching
 * TeamView method by request code: 2 for loadTeam, 3 for loadRoles and 4 for loadTeamSetting.
 */
package com.jalrofen.onnled.jcmes.ui.base.team;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

public class TeamPresenter extends BasePresenter<TeamView> {
    public TeamPresenter(TeamView view) {
        // Setting view here is what lets BasePresenter deliver results, since attachView stores
        // only a weak reference.
        this.view = view;
        disposables = new TeamModel();
    }

    @Override
    protected void dispatchResult(int type, MdlBaseHttpResp response) {
        // Unknown codes fall through silently; for example, a result tagged 5 reaches no view
        // method.
        switch (type){
            case 2:{
                view.onVersion(response);
                break;
            }
            case 3:{
                view.onRoleInfo(response);
                break;
            }
            case 4:{
                view.onTeamSetting(response);
                break;
            }
        }
    }

    @Override
    public DisposableHolder createDisposables() {
        return new TeamModel();
    }

    public void loadTeam(Map map) {
        if (disposables != null){
            ((TeamModel)disposables).queryTeam(2, map,this);
        }
    }

    public void loadTeamSetting(Map map) {
        if (disposables != null) {
            ((TeamModel) disposables).queryTeamSetting(4, map, this);
        }
    }

    public void loadRoles() {
        if (disposables != null) {
            ((TeamModel) disposables).queryRoles(3, this);
        }
    }
}
