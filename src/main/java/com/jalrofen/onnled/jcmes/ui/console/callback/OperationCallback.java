/*
 * Delivers operation-screen results: parsed operations, exception reasons and info, person-liable
 * lists, personal output, exception and team settings, plus status-only replies for base, save,
 * check, delete, update, light change, refresh, export, cancel and reset. Every method has an
 * empty default body, so a view overrides only the callbacks its requests produce, and any
 * callback left alone drops its response silently.
 */
package com.jalrofen.onnled.jcmes.ui.console.callback;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlCPersonLiableInfo;
import com.jalrofen.onnled.jcmes.entity.board.MalExceptionSet;
import com.jalrofen.onnled.jcmes.entity.operation.MdlExceptionInfo;
import com.jalrofen.onnled.jcmes.entity.operation.MdlExceptionReason;
import com.jalrofen.onnled.jcmes.entity.operation.MdlPersonalOutputInClasse;
import com.jalrofen.onnled.jcmes.entity.operation.parse.MdlOperationParsed;
import com.jalrofen.onnled.jcmes.entity.team.MdlTeamSetting;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.List;

public interface OperationCallback extends MvpView {
    /**
     * Status-only callbacks here take the raw MdlBaseHttpResp type, so the compiler checks no
     * payload type for them.
     */
    default void onBaseResponse(MdlBaseHttpResp resp) {
    }

    /**
     * The boolean is passed along unchanged with the list, and the implementer decides how to read
     * it.
     */
    default void onOperationParsedList(MdlBaseHttpResp<List<MdlOperationParsed>> resp, boolean isLoadMore) {
    }

    default void onSaveResponse(MdlBaseHttpResp resp) {
    }

    default void onExceptionReasonList(MdlBaseHttpResp<List<MdlExceptionReason>> resp, boolean isLoadMore) {
    }

    default void onCheckResponse(MdlBaseHttpResp resp) {
    }

    default void onDeleteResponse(MdlBaseHttpResp resp) {
    }

    default void onUpdateResponse(MdlBaseHttpResp resp) {
    }

    default void onLightChanged(MdlBaseHttpResp resp) {
    }

    default void onPersonLiableList(MdlBaseHttpResp<List<MdlCPersonLiableInfo>> resp) {
    }

    default void onRefreshResponse(MdlBaseHttpResp resp) {
    }

    default void onExportResponse(MdlBaseHttpResp resp) {
    }

    default void onPersonalOutput(MdlBaseHttpResp<MdlPersonalOutputInClasse> resp) {
    }

    default void onExceptionSet(MdlBaseHttpResp<MalExceptionSet> resp) {
    }

    default void onTeamSetting(MdlBaseHttpResp<MdlTeamSetting> resp) {
    }

    default void onExceptionInfo(MdlBaseHttpResp<MdlExceptionInfo> resp) {
    }

    default void onCancelResponse(MdlBaseHttpResp resp) {
    }

    default void onResetResponse(MdlBaseHttpResp resp) {
    }
}
