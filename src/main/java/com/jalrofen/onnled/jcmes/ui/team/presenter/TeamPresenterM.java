/*
 * Presenter for a UserSelectView that keeps a TeamNoopHandler in the inherited disposables field
 * instead of a separate model field, and returns it from createDisposables. queryAll reaches the
 * handler through a type check and cast, and every reply goes to onUsersSelected.
 */
package com.jalrofen.onnled.jcmes.ui.team.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.team.model.TeamNoopHandler;
import com.jalrofen.onnled.jcmes.ui.team.view.UserSelectView;

import java.util.Map;

public class TeamPresenterM extends BasePresenter<UserSelectView> {

    public TeamPresenterM(UserSelectView view) {
        this.view = view;
        disposables = new TeamNoopHandler();
    }

    @Override
    public DisposableHolder createDisposables() {
        return disposables;
    }

    public void queryAll(Map query){
        // The cast depends on this instanceof test, so if disposables held any other
        // DisposableHolder the request would be skipped with no error.
        if (disposables != null && disposables instanceof TeamNoopHandler) {
            ((TeamNoopHandler)disposables).ignore(0,query,this);
        }
    }

    @Override
    protected void dispatchResult(int what, MdlBaseHttpResp resp) {
        view.onUsersSelected(resp);
    }
}
