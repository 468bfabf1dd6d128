/*
 * Callbacks through which schedule screens receive server responses, each wrapped in
 * MdlBaseHttpResp. They carry lists such as material numbers, machines, class infos and task wait
 * items, and single objects such as team users and work shops. Others report the outcome of save,
 * delete, transfer and other actions. Every method is an empty default, so a view implements only
 * the callbacks it needs and the rest drop their response. The raw-typed methods take a response
 * whose data type is not fixed here, so implementors must cast its data themselves.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.schedule.view;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.machine.MdlClassInfo;
import com.jalrofen.onnled.jcmes.entity.machine.MdlMachine;
import com.jalrofen.onnled.jcmes.entity.machine.MdlWorkShap;
import com.jalrofen.onnled.jcmes.entity.operation.MdlExceptionInfo;
import com.jalrofen.onnled.jcmes.entity.operation.MdlMachineProgramMould;
import com.jalrofen.onnled.jcmes.entity.operation.MdlMachineTask;
import com.jalrofen.onnled.jcmes.entity.operation.MdlMno;
import com.jalrofen.onnled.jcmes.entity.operation.MdlTaskWaitItem;
import com.jalrofen.onnled.jcmes.entity.plan.MalTeamUser;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.List;

public interface ScheduleView extends MvpView {

    default void onMnoListLoaded(MdlBaseHttpResp<List<MdlMno>> response) {
    }

    /**
     * The isMachine flag is handed to the implementor alongside the team user response; this
     * interface does not interpret it.
     */
    default void onTeamUserLoaded(MdlBaseHttpResp<MalTeamUser> response, boolean isMachine) {

    }

    default void onDataLoaded(MdlBaseHttpResp response) {

    }

    default void onProgramMouldsLoaded(MdlBaseHttpResp<List<MdlMachineProgramMould>> resp) {

    }

    default void onPlanLoaded(MdlBaseHttpResp response) {

    }

    default void onTeamLoaded(MdlBaseHttpResp response) {

    }

    default void onTaskWaitItemsLoaded(MdlBaseHttpResp<List<MdlTaskWaitItem>> resp) {

    }

    default void onSettingsLoaded(MdlBaseHttpResp resp) {

    }

    default void onMachineTasksLoaded(MdlBaseHttpResp<List<MdlMachineTask>> response) {

    }

    default void onScreenWorkShapsLoaded(MdlBaseHttpResp<List<StatisticScreenWorkShap>> resp) {

    }

    default void onCalendarLoaded(MdlBaseHttpResp response) {

    }

    default void onStatusLoaded(MdlBaseHttpResp response) {

    }

    default void onWorkShapLoaded(MdlBaseHttpResp<MdlWorkShap> resp) {

    }

    default void onClassInfosLoaded(MdlBaseHttpResp<List<MdlClassInfo>> resp) {

    }

    default void onMachinesLoaded(MdlBaseHttpResp<List<MdlMachine>> resp) {

    }

    default void onExceptionInfoLoaded(MdlBaseHttpResp<MdlExceptionInfo> resp) {

    }

    default void onProcessLoaded(MdlBaseHttpResp response) {

    }

    default void onTaskLoaded(MdlBaseHttpResp response) {

    }

    default void onChangeSuccess(MdlBaseHttpResp resp) {

    }

    default void onRefreshResult(MdlBaseHttpResp resp) {

    }

    default void onSaveResult(MdlBaseHttpResp resp) {

    }

    default void onDeleteResult(MdlBaseHttpResp resp) {

    }

    default void onActionResult(MdlBaseHttpResp resp) {

    }

    default void onTransferResult(MdlBaseHttpResp resp) {

    }

    /**
     * Receives the whole response for a failed state load, so the view can inspect its code.
     */
    default void onStateLoadFailed(MdlBaseHttpResp resp) {

    }

}
