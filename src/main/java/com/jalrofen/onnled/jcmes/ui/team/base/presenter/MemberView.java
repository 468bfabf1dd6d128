/*
 * View contract for MemberPresenter results: both callbacks have empty default bodies, so an
 * implementing screen overrides only the result it displays.
 */
package com.jalrofen.onnled.jcmes.ui.team.base.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlRole;
import com.jalrofen.onnled.jcmes.entity.MdlUser;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.List;

public interface MemberView extends MvpView {

    default void onUsersLoaded(MdlBaseHttpResp<List<MdlUser>> resp) {
    }

    default void onRolesLoaded(MdlBaseHttpResp<List<MdlRole>> resp) {
    }
}
