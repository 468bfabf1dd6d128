/*
 * Presenter for a TeamInfoView backed by a ShopManagerFragment model, with one member query and
 * one image upload. Both show loading before calling the model with a request code and this
 * presenter as callback. dispatchResult maps code 1 to onSettingsLoaded and code 2 to
 * onTeamInfoLoaded, and the model doubles as the DisposableHolder.
 */
package com.jalrofen.onnled.jcmes.ui.team.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.team.mvp.model.ShopManagerFragment;
import com.jalrofen.onnled.jcmes.ui.team.view.TeamInfoView;

import java.util.Map;

public class TeamPresenterB extends BasePresenter<TeamInfoView> {
    private ShopManagerFragment model;

    public TeamPresenterB(TeamInfoView view) {
        this.view = view;
        model = new ShopManagerFragment();
    }

    public void queryFirst(Map query){
        if (model!=null){
            view.showLoading();
            model.queryMembers(2,query,this);
        }
    }

    /**
     * head and body are forwarded unchanged to uploadImage under code 1, so an upload reply
     * reaches onSettingsLoaded rather than a save callback.
     */
    public void saveTeam(String head,String body){
        if (model!=null){
            view.showLoading();
            model.uploadImage(1,head,body,this);
        }
    }

    @Override
    protected void dispatchResult(int what, MdlBaseHttpResp resp) {
        switch (what){
            case 1:
                view.onSettingsLoaded(resp);
                break;
            case 2:
                view.onTeamInfoLoaded(resp);
                break;
        }
    }

    @Override
    public DisposableHolder createDisposables() {
        return model;
    }
}
