/*
 * Lists the callbacks PlansPresenter.dispatchResult invokes, one per request code, each handed the
 * server reply. Every method has an empty default body, so an implementing screen overrides only
 * the replies it handles and the rest are ignored.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.listofplans.mvp;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlPerson;
import com.jalrofen.onnled.jcmes.entity.plan.MalTeamUser;
import com.jalrofen.onnled.jcmes.entity.plan.MdlMachineClassList;
import com.jalrofen.onnled.jcmes.entity.plan.MdlPanlsTaskInfo;
import com.jalrofen.onnled.jcmes.entity.plan.MdlPlansTask;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.List;

public interface PlansView extends MvpView {

    /**
     * The list holds each plan's header entry followed by its tasks, in reply order.
     */
    default void onPlanListLoaded(MdlBaseHttpResp<List<MdlPlansTask>> response) {
    }

    default void onPersonsLoaded(MdlBaseHttpResp<List<MdlPerson>> response) {
    }

    default void onPlanUpdated(MdlBaseHttpResp response) {
    }

    default void onPlanDeleted(MdlBaseHttpResp<List<MdlPlansTask>> response) {
    }

    default void onTaskListLoaded(MdlBaseHttpResp response) {
    }

    default void onTaskInfoLoaded(MdlBaseHttpResp<MdlPanlsTaskInfo> response) {
    }

    default void onPlanSaved(MdlBaseHttpResp response) {
    }

    default void onPlanSubmitted(MdlBaseHttpResp response) {
    }

    /**
     * isLoadUser is true for code 50 from loadTeamUser and false for code 51 from saveTeamUser.
     */
    default void onTeamUserLoaded(MdlBaseHttpResp<MalTeamUser> response, boolean isLoadUser) {
    }

    default void onMachineClassLoaded(MdlBaseHttpResp<MdlMachineClassList> response) {
    }

    default void onWorkShopTreeLoaded(MdlBaseHttpResp response) {
    }

    default void onClassListLoaded(MdlBaseHttpResp response) {
    }

    /**
     * Every level of the tree arrives with an extra blank entry at index 0.
     */
    default void onStatisticScreenLoaded(MdlBaseHttpResp<List<StatisticScreenWorkShap>> response) {
    }
}
