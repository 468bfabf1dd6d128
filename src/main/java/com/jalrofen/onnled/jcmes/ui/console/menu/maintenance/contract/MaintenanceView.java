/*
 * Callbacks the maintenance presenter uses to deliver replies. Each is a default no-op, so an
 * implementation overrides only the ones it shows and the others drop their reply. Type arguments
 * state the expected payload, but the presenter passes raw responses, so they are not checked on
 * delivery.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.contract;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlPerson;
import com.jalrofen.onnled.jcmes.entity.MdlThricolourlight;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlMaintainComment;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlMaintainInfo;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlMaintainOperationItem;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.HashMap;
import java.util.List;

public interface MaintenanceView extends MvpView {

    /**
     * cleanList is true for replies to the presenter's loadInfo and false for loadDetail.
     */
    default void showInfoList(MdlBaseHttpResp<List<MdlMaintainInfo>> resp, boolean cleanList) {
    }

    default void showInfoDetail(MdlBaseHttpResp<MdlMaintainInfo> resp) {
    }

    default void showItems(MdlBaseHttpResp<List<MdlMaintainOperationItem>> resp) {
    }

    default void showComments(MdlBaseHttpResp<List<MdlMaintainComment>> resp) {
    }

    /**
     * cleanList is true for replies to deleteOperation and false for updateOperation.
     */
    default void showRecordResult(MdlBaseHttpResp resp, boolean cleanList) {
    }

    default void showStatus(MdlBaseHttpResp resp) {
    }

    default void showPersons(MdlBaseHttpResp<List<MdlPerson>> resp) {
    }

    default void showSaveResult(MdlBaseHttpResp resp) {
    }

    default void showUpdateResult(MdlBaseHttpResp resp) {
    }

    default void showAddResult(MdlBaseHttpResp resp) {
    }

    default void showRemoveResult(MdlBaseHttpResp resp) {
    }

    default void showDeleteResult(MdlBaseHttpResp resp) {
    }

    default void showSearchResult(MdlBaseHttpResp<List<MdlMaintainInfo>> resp) {
    }

    default void showSummary(MdlBaseHttpResp<HashMap<String, String>> resp) {
    }

    default void showLight(MdlBaseHttpResp<MdlThricolourlight> resp) {
    }

}
