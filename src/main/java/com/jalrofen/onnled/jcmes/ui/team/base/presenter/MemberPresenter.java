/*
 * Routes results for MemberView screens: the constructor creates a TeamMemberModel,
 * createDisposables hands that model to the base presenter, and dispatchResult sends each response
 * to the view method matching its request code.
 */
package com.jalrofen.onnled.jcmes.ui.team.base.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.team.mvp.model.TeamMemberModel;

public class MemberPresenter<MVP_V extends MemberView> extends BasePresenter<MVP_V> {
    private BaseMemberModel model;

    public MemberPresenter() {
        model = new TeamMemberModel();
    }

    @Override
    protected void dispatchResult(int code, MdlBaseHttpResp resp) {
        // 258: user list result, 259: role list result
        switch (code) {
            case 258:
                view.onUsersLoaded(resp);
                break;
            case 259:
                view.onRolesLoaded(resp);
                break;
        }
    }

    @Override
    public DisposableHolder createDisposables() {
        return model;
    }

}
