/*
 * View contract with one required callback taking an untyped response wrapper.
 */
package com.jalrofen.onnled.jcmes.ui.team.view;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

public interface StatusResultView extends MvpView {
    void onStatusChanged(MdlBaseHttpResp resp);
}
