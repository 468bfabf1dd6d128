/*
 * Has a single abstract method, so each implementer must handle the user-typed response it
 * receives.
 */
package com.jalrofen.onnled.jcmes.ui.basis.callback;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlUser;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

public interface UserInfoCallback extends MvpView {
    void onUserInfo(MdlBaseHttpResp<MdlUser> user);
}
