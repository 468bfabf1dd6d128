/*
 * Presenter for a SimpleResultView with a single TeamRoleModel request. queryAll shows loading and
 * asks the model for team roles under code 0; since there is only one request, dispatchResult
 * ignores the code and hands every reply to onResult. The model doubles as the DisposableHolder
 * returned from createDisposables.
 */
package com.jalrofen.onnled.jcmes.ui.team.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.team.mvp.model.TeamRoleModel;
import com.jalrofen.onnled.jcmes.ui.team.view.SimpleResultView;

import java.util.Map;

public class TeamPresenterD extends BasePresenter<SimpleResultView> {
    private TeamRoleModel model;

    public TeamPresenterD(SimpleResultView view) {
        this.view = view;
        model = new TeamRoleModel();
    }

    public void queryAll(Map query){
        if (model!=null){
            view.showLoading();
            model.queryTeamRoles(0,query,this);
        }
    }

    @Override
    protected void dispatchResult(int what, MdlBaseHttpResp resp) {
        view.onResult(resp);
    }

    @Override
    public DisposableHolder createDisposables() {
        return model;
    }
}
