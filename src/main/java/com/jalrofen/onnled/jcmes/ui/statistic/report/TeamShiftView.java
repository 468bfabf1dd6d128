/*
 * Callbacks for team and shift data, both empty by default so an implementer overrides only what
 * it needs. ExceptionReasonPresenter calls onTeamLoaded for request code 1 and onShiftsLoaded for
 * code 3.
 */
package com.jalrofen.onnled.jcmes.ui.statistic.report;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlTeam;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.List;

public interface TeamShiftView extends MvpView {

    default void onTeamLoaded(MdlBaseHttpResp<MdlTeam> resp) {

    }

    default void onShiftsLoaded(MdlBaseHttpResp<List<StatisticScreenWorkShap>> resp) {

    }
}
