/*
 * Callback contract for the andon report screen: AndonReportPresenter calls one of these methods
 * for each response code, passing the raw MdlBaseHttpResp. Every method is a default no-op, so a
 * view overrides only the results it uses, and any result it does not override is ignored.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.andonreport.mvp;

import com.jalrofen.onnled.jcmes.adapter.tree.TreeNode;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlPerson;
import com.jalrofen.onnled.jcmes.entity.board.MalExceptionInfo;
import com.jalrofen.onnled.jcmes.entity.board.MalExceptionSet;
import com.jalrofen.onnled.jcmes.entity.board.MdlExceptionTion;
import com.jalrofen.onnled.jcmes.entity.operation.MdlAndonConfigInfo;
import com.jalrofen.onnled.jcmes.entity.operation.MdlAndonInfo;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.List;

/**
 * andon view
 */
public interface AndonReportView extends MvpView {

    /**
     * Receives code 0 responses, which both andon config loaders in the presenter send.
     */
    default void onExceptionSetsLoaded(MdlBaseHttpResp<MdlExceptionTion> resp){}

    /**
     * Receives code 3 responses. onMachinesLoaded declares the same person-list payload type.
     */
    default void onPersonsLoaded(MdlBaseHttpResp<List<MdlPerson>> resp) {
    }

    default void onExceptionSaved(MdlBaseHttpResp resp) {
    }

    default void onExceptionSubmitted(MdlBaseHttpResp resp) {
    }

    default void onExceptionUpdated(MdlBaseHttpResp resp) {
    }

    default void onAndonConfigsLoaded(MdlBaseHttpResp<List<MdlAndonConfigInfo>> resp){}

    default void onExceptionInfoLoaded(MdlBaseHttpResp<MalExceptionInfo> resp){}

    default void onExceptionSetSaved(MdlBaseHttpResp<MalExceptionSet> resp){}

    default void onMachinesLoaded(MdlBaseHttpResp<List<MdlPerson>> resp){}

    default void onAndonInfoLoaded(MdlBaseHttpResp<MdlAndonInfo> resp){}

    /**
     * Declared with a raw response type, like several below, so the implementing view decides how
     * to read resp.data.
     */
    default void onApprovalPersonsLoaded(MdlBaseHttpResp resp){}

    default void onMaterialsLoaded(MdlBaseHttpResp resp){}

    default void onExceptionTypesLoaded(MdlBaseHttpResp resp){}

    default void onAndonStatusSaved(MdlBaseHttpResp resp){}

    default void onExceptionDeleted(MdlBaseHttpResp resp){}

    /**
     * Receives every code 52 response, coming from all four tree and list builders in the
     * presenter.
     */
    default void onSubmitRecordsLoaded(MdlBaseHttpResp<List<TreeNode>> resp){}

    default void onExceptionSetDetailLoaded(MdlBaseHttpResp resp){}
}
