/*
 * Offers one string-typed response hook as a default no-op, so implementers may skip it.
 */
package com.jalrofen.onnled.jcmes.ui.basis.callback;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

public interface TokenCallback extends MvpView {

    default void onTokenResult(MdlBaseHttpResp<String> bean) {
    }
}
