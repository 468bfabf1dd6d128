/*
 * Presenter for an ActionResultView with no request methods of its own; it stores a TeamBaseModel
 * in the inherited disposables field and returns that same object from createDisposables.
 */
package com.jalrofen.onnled.jcmes.ui.team.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.team.mvp.model.TeamBaseModel;
import com.jalrofen.onnled.jcmes.ui.team.view.ActionResultView;

public class TeamPresenterI extends BasePresenter<ActionResultView> {

    public TeamPresenterI(){
        disposables = new TeamBaseModel();
    }

    @Override
    public DisposableHolder createDisposables() {
        return disposables;
    }

    /**
     * view is never assigned in this class, so it must be set before any reply arrives here.
     */
    @Override
    protected void dispatchResult(int what, MdlBaseHttpResp resp) {
        view.onActionDone(resp);
    }
}
