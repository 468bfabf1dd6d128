/*
 * Callbacks that TeamPresenter calls with team results. The empty defaults let an implementer
 * override only the ones it needs, while it inherits MvpView's loading dialog.
 */
package com.jalrofen.onnled.jcmes.ui.base.team;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlVersion;
import com.jalrofen.onnled.jcmes.entity.team.MdlRoleInfo;
import com.jalrofen.onnled.jcmes.entity.team.MdlTeamSetting;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

public interface TeamView extends MvpView {
    default void onVersion(MdlBaseHttpResp<MdlVersion> value){}

    default void onTeamSetting(MdlBaseHttpResp<MdlTeamSetting> value){}

    default void onRoleInfo(MdlBaseHttpResp<MdlRoleInfo> value){};
}
