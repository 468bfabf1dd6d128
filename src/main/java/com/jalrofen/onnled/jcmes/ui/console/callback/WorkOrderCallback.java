/*
 * Delivers the results of work order screens: exception reasons and info, material detail, work
 * order and process info, process implementation lists, machines, machine tasks and summaries,
 * schedule items, person-liable lists, and status-only replies for jobs, tasks, loading, orders,
 * plans and status changes. Every method has an empty default body, so a view overrides only the
 * callbacks its requests trigger, and any other response is dropped silently.
 */
package com.jalrofen.onnled.jcmes.ui.console.callback;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlCPersonLiableInfo;
import com.jalrofen.onnled.jcmes.entity.MdlWorkOrderScheduleItem;
import com.jalrofen.onnled.jcmes.entity.machine.MdlMachine;
import com.jalrofen.onnled.jcmes.entity.operation.MdlExceptionInfo;
import com.jalrofen.onnled.jcmes.entity.operation.MdlExceptionReason;
import com.jalrofen.onnled.jcmes.entity.workorder.MdlMaterialDetail;
import com.jalrofen.onnled.jcmes.entity.workorder.MdlProcessImp;
import com.jalrofen.onnled.jcmes.entity.workorder.MdlProcessInfo;
import com.jalrofen.onnled.jcmes.entity.workorder.MdlProcessMachineTask;
import com.jalrofen.onnled.jcmes.entity.workorder.MdlWorkOrderInfo;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.List;

public interface WorkOrderCallback extends MvpView {


    default void onExceptionReasonList(MdlBaseHttpResp<List<MdlExceptionReason>> resp, boolean isLoadMore) {
    }

    default void onMaterialDetail(MdlBaseHttpResp<MdlMaterialDetail> resp) {
    }

    default void onWorkOrderInfo(MdlBaseHttpResp<MdlWorkOrderInfo> resp) {
    }

    default void onProcessInfo(MdlBaseHttpResp<MdlProcessInfo> resp) {
    }

    /**
     * This method and the four after it all take the same list of MdlProcessImp, so a response
     * reaches the right handler only through the method the caller picks.
     */
    default void onProcessImpList(MdlBaseHttpResp<List<MdlProcessImp>> resp) {
    }

    default void onMachineList(MdlBaseHttpResp<List<MdlMachine>> resp) {
    }

    default void onProcessImpFetched(MdlBaseHttpResp<List<MdlProcessImp>> resp) {
    }

    default void onProcessImpUpdated(MdlBaseHttpResp<List<MdlProcessImp>> resp) {
    }

    default void onProcessImpSaved(MdlBaseHttpResp<List<MdlProcessImp>> resp) {
    }

    default void onProcessImpRemoved(MdlBaseHttpResp<List<MdlProcessImp>> resp) {
    }

    /**
     * Status-only callbacks take the raw MdlBaseHttpResp type, so the compiler checks no payload
     * type for them.
     */
    default void onJobResponse(MdlBaseHttpResp resp) {
    }

    default void onTaskResponse(MdlBaseHttpResp resp) {
    }


    default void onLoadResponse(MdlBaseHttpResp resp) {
    }


    default void onExceptionInfo(MdlBaseHttpResp<MdlExceptionInfo> resp) {
    }

    default void onPersonLiableList(MdlBaseHttpResp<List<MdlCPersonLiableInfo>> resp) {
    }

    default void onOrderResponse(MdlBaseHttpResp resp) {
    }

    /**
     * This method has the same payload type as onProcessMachineTaskList, onMachineTaskList and
     * onMachineTaskSummary; they differ only by name.
     */
    default void onProcessMachineTasks(MdlBaseHttpResp<List<MdlProcessMachineTask>>resp) {
    }

    default void onProcessMachineTaskList(MdlBaseHttpResp<List<MdlProcessMachineTask>>resp) {
    }


    default void onTaskStatusResponse(MdlBaseHttpResp resp) {
    }

    default void onScheduleItem(MdlBaseHttpResp<MdlWorkOrderScheduleItem> resp) {
    }

    default void onMachineTaskList(MdlBaseHttpResp<List<MdlProcessMachineTask>> resp) {
    }

    default void onMachineTaskSummary(MdlBaseHttpResp<List<MdlProcessMachineTask>> resp)  {
    }

    default void onPlanResponse(MdlBaseHttpResp resp) {
    }

    default void onStatusResponse(MdlBaseHttpResp resp) {
    }

}
