/*
 * View contract with one required callback for a finished action's response.
 */
package com.jalrofen.onnled.jcmes.ui.team.view;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

public interface ActionResultView extends MvpView {
    void onActionDone(MdlBaseHttpResp statusResp);
}
