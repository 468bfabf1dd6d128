/*
 * Requires both methods of every implementer: one for a user-typed response, one for an untyped
 * response.
 */
package com.jalrofen.onnled.jcmes.ui.basis.callback;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlUser;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

public interface UserCallback extends MvpView {
    void onUserLoaded(MdlBaseHttpResp<MdlUser> bean);

    void onFailure(MdlBaseHttpResp bean);
}
