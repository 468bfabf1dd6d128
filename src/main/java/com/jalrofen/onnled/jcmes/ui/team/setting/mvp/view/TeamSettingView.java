/*
 * Callbacks the team setting presenter uses to hand responses to the screen.
 */
package com.jalrofen.onnled.jcmes.ui.team.setting.mvp.view;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlTeam;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.HashMap;

public interface TeamSettingView extends MvpView {

    void onCredentialsLoaded(MdlBaseHttpResp<HashMap<String,String>> mdlBaseHttpResp);

    void onSubmitted(MdlBaseHttpResp mdlBaseHttpResp);

    /**
     * The default does nothing, so implementers may skip handling the team lookup result.
     */
    default void onTeamLoaded(MdlBaseHttpResp<MdlTeam> mdlBaseHttpResp){

    }
}
