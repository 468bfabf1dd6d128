/*
 * Callbacks for month records, team settings and a generic result, each with an empty default
 * body, so an implementer overrides only the ones it uses.
 */
package com.jalrofen.onnled.jcmes.ui.personal.view;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlRecordMonth;
import com.jalrofen.onnled.jcmes.entity.team.MdlTeamSetting;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

public interface RecordTeamView extends MvpView {

    default void showMonthRecord(MdlBaseHttpResp<MdlRecordMonth> record) {
    }

    default void showTeamSetting(MdlBaseHttpResp<MdlTeamSetting> teamSetting) {
    }

    default void showGenericResult(MdlBaseHttpResp baseResp) {

    }
}
