/*
 * Holds the eight callbacks that TeamMemberPresenter.dispatchResult calls, one per request code.
 * Each has an empty default, so unneeded ones can be left out.
 */
package com.jalrofen.onnled.jcmes.ui.team.view;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlPerson;
import com.jalrofen.onnled.jcmes.entity.MdlTeam;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.List;

public interface TeamMemberView extends MvpView {
    default void onWorkShapsLoaded(MdlBaseHttpResp<List<StatisticScreenWorkShap>> listMdlBaseHttpResp){}

    default void onTeamLoaded(MdlBaseHttpResp<MdlTeam> mdlBaseHttpResp){}

    default void onPersonsLoaded(MdlBaseHttpResp<List<MdlPerson>> listMdlBaseHttpResp){}

    /**
     * TeamMemberPresenter calls this for saveTeam responses.
     */
    default void onTeamDeleted(MdlBaseHttpResp mdlBaseHttpResp){}

    /**
     * TeamMemberPresenter calls this for deleteTeam responses.
     */
    default void onMemberRemoved(MdlBaseHttpResp mdlBaseHttpResp){}

    default void onPersonsFiltered(MdlBaseHttpResp<List<MdlPerson>> listMdlBaseHttpResp){}

    default void onMemberUpdated(MdlBaseHttpResp mdlBaseHttpResp){}

    /**
     * TeamMemberPresenter calls this for loadMembers responses.
     */
    default void onTeamMembersSaved(MdlBaseHttpResp mdlBaseHttpResp){}
}
