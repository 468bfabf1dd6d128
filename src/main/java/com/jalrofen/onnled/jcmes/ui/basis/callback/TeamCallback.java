/*
 * Gathers six result hooks for user and team responses, all default no-ops, so an implementer
 * overrides only those it handles. onUserSuccessAt passes an extra int identity with the user
 * response, and onError receives a Throwable instead of a response.
 */
package com.jalrofen.onnled.jcmes.ui.basis.callback;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlTeam;
import com.jalrofen.onnled.jcmes.entity.MdlUser;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.List;

public interface TeamCallback extends MvpView {

    default void onUserSuccess(MdlBaseHttpResp<MdlUser> bean) {
    }

    default void onUserSuccessAt(MdlBaseHttpResp<MdlUser> bean, int identity) {
    }

    default void onError(Throwable e) {
    }

    default void onUserFailure(MdlBaseHttpResp<MdlUser> bean) {
    }

    default void onTeamsLoaded(MdlBaseHttpResp<List<MdlTeam>> bean) {
    }

    default void onOtherFailure(MdlBaseHttpResp bean) {
    }
}
