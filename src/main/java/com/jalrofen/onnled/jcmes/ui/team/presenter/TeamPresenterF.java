/*
 * Presenter that fetches team detail through a TeamDetailModel and reports every reply to the
 * StatusResultView's onStatusChanged. queryAll shows loading and issues the single request under
 * code 0; dispatchResult does not look at the code because no other request exists. The same model
 * is returned as the DisposableHolder.
 */
package com.jalrofen.onnled.jcmes.ui.team.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.team.mvp.model.TeamDetailModel;
import com.jalrofen.onnled.jcmes.ui.team.view.StatusResultView;

import java.util.Map;

public class TeamPresenterF extends BasePresenter<StatusResultView> {
    private TeamDetailModel model;
    public TeamPresenterF(StatusResultView view) {
        this.view=view;
        model=new TeamDetailModel();
    }

    @Override
    public DisposableHolder createDisposables() {
        return model;
    }

    public void queryAll(Map query){
        if(model!=null){
            view.showLoading();
            model.queryTeamDetail(0,query,this);
        }
    }

    @Override
    protected void dispatchResult(int what, MdlBaseHttpResp resp) {
        view.onStatusChanged(resp);
    }


}
