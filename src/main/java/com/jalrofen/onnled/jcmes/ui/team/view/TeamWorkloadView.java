/*
 * Adds workload, machine-class and team-person callbacks on top of MemberView. Each one has an
 * empty default, so implementers override only what they use.
 */
package com.jalrofen.onnled.jcmes.ui.team.view;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.entity.team.MdlManMachineClazzInfo;
import com.jalrofen.onnled.jcmes.entity.team.MdlTeamPerson;
import com.jalrofen.onnled.jcmes.ui.team.base.presenter.MemberView;

import java.util.List;

public interface TeamWorkloadView extends MemberView {
    /**
     * The empty default discards the Throwable, so an error has no effect unless this is
     * overridden.
     */
    default void onError(Throwable e) {
    }

    default void onWorkloadLoaded(MdlBaseHttpResp<List<StatisticScreenWorkShap>> resp) {

    }

    default void onMachineClazzLoaded(MdlBaseHttpResp<List<MdlManMachineClazzInfo>> resp) {

    }

    default void onClazzSaved(MdlBaseHttpResp resp) {
    }

    default void onTeamPersonsLoaded(MdlBaseHttpResp<List<MdlTeamPerson>> resp) {
    }

    default void onWorkloadRemoved(MdlBaseHttpResp resp) {
    }

    default void onWorkloadReset(MdlBaseHttpResp resp) {
    }
}
