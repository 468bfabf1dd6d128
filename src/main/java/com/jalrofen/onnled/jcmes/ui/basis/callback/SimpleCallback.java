/*
 * Declares a pair of result handlers, onSuccess and onFailure, each receiving an untyped
 * MdlBaseHttpResp.
 */
package com.jalrofen.onnled.jcmes.ui.basis.callback;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

public interface SimpleCallback extends MvpView {

    void onSuccess(MdlBaseHttpResp bean);

    void onFailure(MdlBaseHttpResp bean);
}
