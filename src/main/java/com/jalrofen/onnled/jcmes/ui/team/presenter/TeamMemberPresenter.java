/*
 * Starts team-member requests and hands each reply back to a TeamMemberView. Each public method
 * passes its parameter map, a fixed request code and this presenter to one TeamScreenHandler call.
 * When a response comes back, dispatchResult takes that same code and picks the view callback to
 * run. The view and model fields are shared by every request, and the model also serves as the
 * disposable holder.
 */
package com.jalrofen.onnled.jcmes.ui.team.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.team.model.TeamScreenHandler;
import com.jalrofen.onnled.jcmes.ui.team.view.TeamMemberView;

import java.util.Map;

public class TeamMemberPresenter extends BasePresenter<TeamMemberView> {

    /**
     * Request codes 0 to 7, used as switch labels in dispatchResult, so each value must stay
     * distinct.
     */
    private static final int LOAD_MEMBERS = 0;
    private static final int LOAD_PERSONS = 1;
    private static final int SAVE_TEAM = 2;
    private static final int DELETE_TEAM = 3;
    private static final int LOAD_PERSON_LIST = 4;
    private static final int UPDATE_MEMBERS = 5;
    private static final int LOAD_STATISTIC_SCREEN_WORK_SHAPS = 6;
    private static final int LOAD_TEAM_MEMBERS = 7;

    /**
     * Created once in the constructor; every request method skips its work entirely when this is
     * null.
     */
    private TeamScreenHandler model;

    public TeamMemberPresenter(TeamMemberView view) {
        // Sets the view field held by BasePresenter, which all callbacks in dispatchResult use.
        this.view = view;
        this.model = new TeamScreenHandler();
    }

    public void loadTeam(Map params) {
        if (model != null) {
            // loadTeam, loadMembers, saveTeam, deleteTeam and updateMember call showLoading before
            // the request; loadWorkShaps, loadPersons and loadPersonList do not.
            view.showLoading();
            model.loadTeamOverview(LOAD_MEMBERS, params, this);
        }
    }

    public void loadWorkShaps(Map params) {
        if (model != null) {
            model.loadScreenWithPlaceholders(LOAD_STATISTIC_SCREEN_WORK_SHAPS, params, this);
        }
    }

    public void loadMembers(Map params) {
        if (model != null) {
            view.showLoading();
            model.loadTeamMembers(LOAD_TEAM_MEMBERS, params, this);
        }
    }

    public void loadPersons(Map params) {
        if (model != null) {
            model.loadScreenData(LOAD_PERSONS, params, this);
        }
    }

    public void saveTeam(Map params) {
        if (model != null) {
            view.showLoading();
            model.saveScreenData(SAVE_TEAM, params, this);
        }
    }

    public void deleteTeam(Map params) {
        if (model != null) {
            view.showLoading();
            model.deleteScreenData(DELETE_TEAM, params, this);
        }
    }

    public void loadPersonList(Map params) {
        if (model != null) {
            model.updateScreenData(LOAD_PERSON_LIST, params, this);
        }
    }

    public void updateMember(Map args) {
        if (model != null) {
            view.showLoading();
            model.exportScreenData(UPDATE_MEMBERS, args, this);
        }
    }

    // Routes each response to the view callback matching its request code.
    @Override
    protected void dispatchResult(int tag, MdlBaseHttpResp mdlBaseHttpResp) {
        // There is no default branch, so a tag outside 0–7 reaches no view method; the response
        // object is passed on unchanged.
        switch (tag) {
            case LOAD_MEMBERS:
                view.onTeamLoaded(mdlBaseHttpResp);
                break;
            case LOAD_PERSONS:
                view.onPersonsLoaded(mdlBaseHttpResp);
                break;
            case SAVE_TEAM:
                view.onTeamDeleted(mdlBaseHttpResp);
                break;
            case DELETE_TEAM:
                view.onMemberRemoved(mdlBaseHttpResp);
                break;
            case LOAD_PERSON_LIST:
                view.onPersonsFiltered(mdlBaseHttpResp);
                break;
            case UPDATE_MEMBERS:
                view.onMemberUpdated(mdlBaseHttpResp);
                break;
            case LOAD_STATISTIC_SCREEN_WORK_SHAPS:
                view.onWorkShapsLoaded(mdlBaseHttpResp);
                break;
            case LOAD_TEAM_MEMBERS:
                view.onTeamMembersSaved(mdlBaseHttpResp);
                break;
        }
    }

    @Override
    public DisposableHolder createDisposables() {
        // The model that runs the requests is also returned here as the DisposableHolder.
        return model;
    }
}
