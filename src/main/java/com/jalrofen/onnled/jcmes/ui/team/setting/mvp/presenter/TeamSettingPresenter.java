/*
 * Connects TeamSettingView to TeamSettingModel. Each public action shows the view's loading state,
 * then starts a model call with a fixed request code and this presenter as the callback.
 * dispatchResult sends a response to the matching view method by that code.
 */
package com.jalrofen.onnled.jcmes.ui.team.setting.mvp.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.team.setting.mvp.model.TeamSettingModel;
import com.jalrofen.onnled.jcmes.ui.team.setting.mvp.view.TeamSettingView;

import java.util.Map;

public class TeamSettingPresenter extends BasePresenter<TeamSettingView> {

    /**
     * Created in the constructor and also returned as the presenter's disposable holder, so it
     * owns every subscription the model starts.
     */
    private TeamSettingModel api;

    public TeamSettingPresenter(TeamSettingView view) {
        this.view = view;
        api = new TeamSettingModel();
    }

    public void loadByMap(Map map) {
        if (api != null) {
            view.showLoading();
            api.queryByMap(3, map, this);
        }
    }

    public void submitByMap(Map map) {
        if (api != null) {
            view.showLoading();
            api.submitByMap(2, map, this);
        }
    }

    public void loadByCredentials(String account, String password) {
        if (api != null) {
            view.showLoading();
            api.queryByCredentials(1, account, password, this);
        }
    }

    @Override
    protected void dispatchResult(int requestCode, MdlBaseHttpResp mdlBaseHttpResp) {
        // Codes must match those passed above: 1 is credentials, 2 is submit and 3 is team lookup.
        // Any other code is ignored.
        switch (requestCode) {
            case 1:
                view.onCredentialsLoaded(mdlBaseHttpResp);
                break;
            case 2:
                view.onSubmitted(mdlBaseHttpResp);
                break;
            case 3:
                view.onTeamLoaded(mdlBaseHttpResp);
                break;
        }
    }

    @Override
    public DisposableHolder createDisposables() {
        return api;
    }
}
