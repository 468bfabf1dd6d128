/*
 * Declares two required callbacks: one gets a response wrapping a string-to-string map, the other
 * a response wrapping one team.
 */
package com.jalrofen.onnled.jcmes.ui.team.view;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlTeam;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.HashMap;

public interface TeamInfoView extends MvpView {
    void onSettingsLoaded(MdlBaseHttpResp<HashMap<String, String>> settingsResp);

    void onTeamInfoLoaded(MdlBaseHttpResp<MdlTeam> teamResp);
}
