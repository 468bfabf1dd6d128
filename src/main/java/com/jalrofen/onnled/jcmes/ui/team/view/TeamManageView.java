/*
 * Callbacks for team-management screens: settings, third-party logins, work shapes, personal info,
 * roles, team creation, machine rates and team listings. Each callback has an empty default body,
 * so an implementing screen overrides only the ones it needs. Any response that is not overridden
 * is dropped with no effect.
 */
package com.jalrofen.onnled.jcmes.ui.team.view;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlPersonalInfo;
import com.jalrofen.onnled.jcmes.entity.MdlTeam;
import com.jalrofen.onnled.jcmes.entity.MdlTeamMemberMachineRate;
import com.jalrofen.onnled.jcmes.entity.login.MalThirdLoginInfo;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.entity.team.MdlRoleInfo;
import com.jalrofen.onnled.jcmes.entity.team.MdlTeamSetting;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.List;

public interface TeamManageView extends MvpView {
    default void onSettingLoaded(MdlBaseHttpResp<MdlTeamSetting> settingResp) {

    }

    default void onThirdLoginsLoaded(MdlBaseHttpResp<List<MalThirdLoginInfo>> loginsResp) {
    }

    default void onShapesLoaded(MdlBaseHttpResp<List<StatisticScreenWorkShap>> shapsResp) {
    }

    default void onPersonalInfoLoaded(MdlBaseHttpResp<MdlPersonalInfo> infoResp) {
    }

    default void onRoleLoaded(MdlBaseHttpResp<MdlRoleInfo> roleResp) {
    }

    default void onTeamCreated(MdlBaseHttpResp<MdlTeam> teamResp) {
    }

    /**
     * Takes a single rate; onRatesLoaded below takes a list of them.
     */
    default void onRateLoaded(MdlBaseHttpResp<MdlTeamMemberMachineRate> rateResp) {
    }

    default void onRatesLoaded(MdlBaseHttpResp<List<MdlTeamMemberMachineRate>> ratesResp) {
    }

    /**
     * Takes a list of teams; onTeamDetailLoaded below takes a single team.
     */
    default void onTeamsListed(MdlBaseHttpResp<List<MdlTeam>> teamsResp) {
    }

    default void onTeamDetailLoaded(MdlBaseHttpResp<MdlTeam> teamResp) {
    }
}
