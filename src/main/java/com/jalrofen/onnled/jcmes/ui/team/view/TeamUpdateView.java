/*
 * View contract with one required callback receiving a response that wraps the updated team.
 */
package com.jalrofen.onnled.jcmes.ui.team.view;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlTeam;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

public interface TeamUpdateView extends MvpView {
    void onTeamUpdated(MdlBaseHttpResp<MdlTeam> teamResp);
}
