/*
 * Gives a string-typed result hook and a failure hook, both default no-ops, so implementers
 * override only what they need.
 */
package com.jalrofen.onnled.jcmes.ui.basis.callback;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

public interface StringCallback extends MvpView {

    default void onStringResult(MdlBaseHttpResp<String> bean) {
    }

    default void onFailure(MdlBaseHttpResp bean) {
    }
}
