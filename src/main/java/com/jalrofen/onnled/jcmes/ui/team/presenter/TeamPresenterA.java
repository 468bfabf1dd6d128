/*
 * Presenter that sends three queries through one ModifyTeamInfoFragment model and routes each
 * reply to a different WorkShapView callback by request code. Each public query shows loading,
 * then passes the model a fixed code (1, 2 or 3), the query map and itself as callback.
 * dispatchResult switches on that same code, so code 1 reaches onStatusLoaded, 2 onWorkShapSaved
 * and 3 onWorkShapsListed. The model is also the DisposableHolder returned to the base class.
 */
package com.jalrofen.onnled.jcmes.ui.team.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.team.mvp.model.ModifyTeamInfoFragment;
import com.jalrofen.onnled.jcmes.ui.team.view.WorkShapView;

import java.util.Map;

public class TeamPresenterA extends BasePresenter<WorkShapView> {
    /**
     * Created in the constructor and never reassigned here; it both issues the requests and is
     * returned from createDisposables.
     */
    private ModifyTeamInfoFragment model;

    public TeamPresenterA(WorkShapView view) {
        this.view = view;
        model = new ModifyTeamInfoFragment();
    }

    public void queryFirst(Map query){
        if (model!=null){
            view.showLoading();
            model.queryUsers(1,query,this);
        }
    }

    public void querySecond(Map query){
        if (model!=null){
            view.showLoading();
            model.queryRoles(2,query,this);
        }
    }

    public void queryThird(Map query){
        if (model!=null){
            view.showLoading();
            model.queryStatistic(3,query,this);
        }
    }

    @Override
    protected void dispatchResult(int what, MdlBaseHttpResp resp) {
        switch (what){
            case 1:
                view.onStatusLoaded(resp);
                break;
            case 2:
                view.onWorkShapSaved(resp);
                break;
            case 3:
                view.onWorkShapsListed(resp);
                break;
        }
    }

    @Override
    public DisposableHolder createDisposables() {
        return model;
    }
}
