/*
 * Presenter for a TeamManageView that issues nine team-setting requests through one
 * TeamSettingHandler. Each public method calls the handler with its own request code and this
 * presenter as callback, and dispatchResult switches on that code to pick the view callback.
 * Method names do not follow the codes: queryFirst uses code 1, but refresh uses 7 and queryAll
 * uses 9. Only querySixth calls showLoading before its request.
 */
package com.jalrofen.onnled.jcmes.ui.team.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.team.model.TeamSettingHandler;
import com.jalrofen.onnled.jcmes.ui.team.view.TeamManageView;

import java.util.Map;

public class TeamPresenterJ extends BasePresenter<TeamManageView> {
    private TeamSettingHandler model;

    public TeamPresenterJ(TeamManageView view) {
        this.view = view;
        model = new TeamSettingHandler();
    }

    public void queryTenth(Map query) {
        if (model != null) {
            model.loadTeamSetting(10, query, this);
        }
    }

    /**
     * Takes no query map; loadDefaultTeam is called with code 7, whose reply goes to onRoleLoaded.
     */
    public void refresh() {
        if (model != null) {
            model.loadDefaultTeam(7, this);
        }
    }

    public void queryFirst(Map query) {
        if (model != null) {
            model.queryTeamSetting(1, query, this);
        }
    }

    /**
     * The only request here that shows loading first; its code 6 reply goes to onTeamCreated.
     */
    public void querySixth(Map query) {
        if (model != null) {
            view.showLoading();
            model.addTeamSetting(6, query, this);
        }
    }

    public void queryFourth(Map query) {
        if (model != null) {
            model.checkTeamSetting(4, query, this);
        }
    }

    public void queryThird(Map query) {
        if (model != null) {
            model.editTeamSetting(3, query, this);
        }
    }

    public void queryFifth(Map query) {
        if (model != null) {
            model.removeTeamSetting(5, query, this);
        }
    }

    public void queryEighth(Map query) {
        if (model != null) {
            model.saveTeamSetting(8, query, this);
        }
    }

    /**
     * loadScreenWithPlaceholders runs under code 9, so its reply is delivered to onShapesLoaded.
     */
    public void queryAll(Map query) {
        if (model != null) {
            model.loadScreenWithPlaceholders(9, query, this);
        }
    }

    @Override
    protected void dispatchResult(int what, MdlBaseHttpResp resp) {
        // Cases are listed out of numeric order and match by value only; a code with no case, such
        // as 2, reaches no callback.
        switch (what) {
            case 1:
                view.onTeamDetailLoaded(resp);
                break;
            case 0:
                view.onPersonalInfoLoaded(resp);
                break;
            case 10:
                view.onSettingLoaded(resp);
                break;
            case 3:
                view.onRatesLoaded(resp);
                break;
            case 7:
                view.onRoleLoaded(resp);
                break;
            case 6:
                view.onTeamCreated(resp);
                break;
            case 4:
                view.onTeamsListed(resp);
                break;
            case 9:
                view.onShapesLoaded(resp);
                break;
            case 5:
                view.onRateLoaded(resp);
                break;
            case 8:
                view.onThirdLoginsLoaded(resp);
                break;
        }
    }

    @Override
    public DisposableHolder createDisposables() {
        return model;
    }
}
