/*
 * Declares every callback that MaintenanceStatePresenter.dispatchResult can invoke, each as an
 * empty default method, so an implementing screen overrides only the results it uses. Each
 * callback receives the whole response wrapper; some parameters name the expected payload type,
 * while others take a raw MdlBaseHttpResp.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.contract;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlPerson;
import com.jalrofen.onnled.jcmes.entity.MdlThricolourlight;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlRepairEmergencystatus;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlRepairEquipmentfault;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlRepairInfo;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.HashMap;
import java.util.List;

public interface MaintenanceStateView extends MvpView {

    default void onDetailsLoaded(MdlBaseHttpResp ret) {}

    default void onTypesLoaded(MdlBaseHttpResp ret) {}

    /**
     * Called for codeRecordOwners replies, while onOwnersLoaded is called for codeRecordStatuses
     * replies.
     */
    default void onStatusesLoaded(MdlBaseHttpResp ret) {}

    default void onOwnersLoaded(MdlBaseHttpResp ret) {}

    default void onSummaryLoaded(MdlBaseHttpResp ret) {}

    default void onLogsLoaded(MdlBaseHttpResp ret) {}

    default void onRepairInfoLoaded(MdlBaseHttpResp<MdlRepairInfo> ret) {}

    default void onRepairRecordsLoaded(MdlBaseHttpResp ret) {}

    default void onEmergencyStatusLoaded(MdlBaseHttpResp<List<MdlRepairEmergencystatus>> ret) {}

    default void onEquipmentFaultsLoaded(MdlBaseHttpResp<List<MdlRepairEquipmentfault>> ret) {}

    /**
     * removLast is true only for codeRepairInfos replies and false for the other codes the
     * presenter groups here (9, 10, 11 and 14).
     */
    default void onRepairInfosLoaded(MdlBaseHttpResp<List<MdlRepairInfo>> ret, boolean removLast){}

    default void onPersonsLoaded(MdlBaseHttpResp<List<MdlPerson>> ret){}

    default void onSubmitted(MdlBaseHttpResp<HashMap<String, String>> ret){}

    default void onCountsLoaded(MdlBaseHttpResp ret){}

    default void  onPlansLoaded(MdlBaseHttpResp<MdlThricolourlight> ret){}

    default void  onQueueLoaded(MdlBaseHttpResp ret){}

    default void  onBatchLoaded(MdlBaseHttpResp ret){}

    default void  onTypeDetailsLoaded(MdlBaseHttpResp ret){}

    default void  onHistoryLoaded(MdlBaseHttpResp ret){}

    default void  onSearchLoaded(MdlBaseHttpResp<List<MdlRepairInfo>> ret){}

    default void  onSortedLoaded(MdlBaseHttpResp<List<MdlRepairInfo>> ret){}

    default void  onWorkShapesLoaded(MdlBaseHttpResp<List<StatisticScreenWorkShap>> ret){}

    default void  onFilteredLoaded(MdlBaseHttpResp<List<MdlRepairInfo>> ret){}

    /**
     * Receives the replies to loadRecordSort (codeRecordSort).
     */
    default void  onFormSubmitted(MdlBaseHttpResp<List<MdlRepairInfo>> ret){}

}
