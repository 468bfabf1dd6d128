/*
 * View contract with one required callback receiving a response that wraps a list of teams.
 */
package com.jalrofen.onnled.jcmes.ui.team.view;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlTeam;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.List;

public interface TeamListView extends MvpView {
    void onTeamsLoaded(MdlBaseHttpResp<List<MdlTeam>> resp);
}
