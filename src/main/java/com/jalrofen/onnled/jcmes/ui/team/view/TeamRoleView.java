/*
 * Declares a role-info callback with an empty default and a team-saved callback that every
 * implementer must provide.
 */
package com.jalrofen.onnled.jcmes.ui.team.view;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlTeam;
import com.jalrofen.onnled.jcmes.entity.team.MdlRoleInfo;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

public interface TeamRoleView extends MvpView {
    default void onRoleInfoLoaded(MdlBaseHttpResp<MdlRoleInfo> infoResp){}

    void onTeamSaved(MdlBaseHttpResp<MdlTeam> teamResp);
}
