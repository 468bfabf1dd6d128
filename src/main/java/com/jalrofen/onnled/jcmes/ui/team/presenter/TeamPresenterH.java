/*
 * Presenter for a TeamWorkloadView built on MemberPresenter, issuing seven queries through one
 * TeamMemberModel. Each query shows loading and calls the model with a request code from 1 to 6,
 * and dispatchResult runs MemberPresenter's handling before routing by that code to a view
 * callback. Its own onFailure hides loading, reports only code 4 failures to the view and logs
 * every failure.
 */
package com.jalrofen.onnled.jcmes.ui.team.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.team.base.presenter.MemberPresenter;
import com.jalrofen.onnled.jcmes.ui.team.mvp.model.TeamMemberModel;
import com.jalrofen.onnled.jcmes.ui.team.view.TeamWorkloadView;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;

import java.util.Map;

/**
 * This extends MemberPresenter rather than BasePresenter and overrides its failure handling.
 */
public class TeamPresenterH extends MemberPresenter<TeamWorkloadView> {
    /**
     * Protected, unlike the private model fields of the other presenters, so subclasses can reach
     * it; it is also returned from createDisposables.
     */
    protected TeamMemberModel model;

    public TeamPresenterH(TeamWorkloadView view) {
        this.view = view;
        model = new TeamMemberModel();
    }

    public void queryFirst(Map query){
        if (model!=null){
            view.showLoading();
            model.queryTeamMembers(1,query,this);
        }
    }

    public void querySecond(Map query){
        if (model!=null){
            view.showLoading();
            model.queryStatistic(2,query,this);
        }
    }

    /**
     * Issues the same queryStatistic request under the same code 2 as querySecond, so its reply
     * also arrives at onWorkloadLoaded.
     */
    public void queryThird(Map query){
        if (model!=null){
            view.showLoading();
            model.queryStatistic(2,query,this);
        }
    }

    public void queryFourth(Map query){
        if (model!=null){
            view.showLoading();
            model.queryTeamRanks(3,query,this);
        }
    }

    public void queryFifth(Map query){
        if (model!=null){
            view.showLoading();
            model.queryTeamUsersCount(4,query,this);
        }
    }

    public void querySixth(Map query){
        if (model!=null){
            view.showLoading();
            model.queryTeamExtra(5,query,this);
        }
    }

    public void querySeventh(Map query){
        if (model!=null){
            view.showLoading();
            model.queryTeamInfo(6,query,this);
        }
    }

    @Override
    protected void dispatchResult(int what, MdlBaseHttpResp resp) {
        // The MemberPresenter handling runs before the switch for every code, including codes the
        // switch does not match.
        super.dispatchResult(what,resp);
        switch (what){
            case 1:
                view.onWorkloadReset(resp);
                break;
            case 2:
                view.onWorkloadLoaded(resp);
                break;
            case 3:
                view.onMachineClazzLoaded(resp);
                break;
            case 4:
                view.onClazzSaved(resp);
                break;
            case 5:
                view.onTeamPersonsLoaded(resp);
                break;
            case 6:
                view.onWorkloadRemoved(resp);
                break;
        }
    }

    @Override
    public void onFailure(int what, Throwable throwable) {
        if(view!=null){
            // showLoading is an inherited flag; the loading indicator is hidden only when it is
            // set.
            if(showLoading)view.hideLoading();
            // Code 4 is the queryFifth user-count request, so only that failure is passed to
            // view.onError; the others are only logged.
            if(what==4){
                view.onError(throwable);
            }
            MessageUtils.logLong(view.getClass().getSimpleName()+"httppostf",throwable.getMessage()+"");
        }else{
            MessageUtils.logLong("httppostf",throwable+"");
        }
        // Wrapping the throwable in a new Exception and catching it at once only prints the
        // wrapped stack trace; nothing is rethrown to the caller.
        try {
            throw new Exception(throwable);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public DisposableHolder createDisposables() {
        return model;
    }
}
