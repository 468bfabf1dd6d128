/*
 * Presenter for an OperationResultView over an AssistantManagerFragment model. refresh requests
 * every team under code 1 with no query, and querySecond requests filtered teams under code 2;
 * both show loading first. dispatchResult sends code 1 replies to onSucceeded and code 2 replies
 * to onFailed, so which callback fires depends on the request made, not on the reply's content.
 */
package com.jalrofen.onnled.jcmes.ui.team.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.team.mvp.model.AssistantManagerFragment;
import com.jalrofen.onnled.jcmes.ui.team.view.OperationResultView;

import java.util.Map;

public class TeamPresenterC extends BasePresenter<OperationResultView> {
    private AssistantManagerFragment model;

    public TeamPresenterC(OperationResultView view) {
        this.view = view;
        model = new AssistantManagerFragment();
    }

    public void querySecond(Map query){
        if (model!=null){
            view.showLoading();
            model.queryTeams(2,query,this);
        }
    }

    public void refresh(){
        if (model!=null){
            view.showLoading();
            model.queryAllTeams(1,this);
        }
    }

    @Override
    protected void dispatchResult(int what, MdlBaseHttpResp resp) {
        // Codes other than 1 and 2 reach no view callback.
        switch (what){
            case 1:
                view.onSucceeded(resp);
                break;
            case 2:
                view.onFailed(resp);
                break;
        }
    }

    @Override
    public DisposableHolder createDisposables() {
        return model;
    }
}
