/*
 * Delivers production reason data: string-map responses, exception and bad-produce reasons, a
 * machine item, end-produce lists and records, and combination info. Every method is an empty
 * default, so implementers override only what they use.
 */
package com.jalrofen.onnled.jcmes.ui.console.callback;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlEndProduce;
import com.jalrofen.onnled.jcmes.entity.MdlMachineItem;
import com.jalrofen.onnled.jcmes.entity.operation.MdlBadProduceReason;
import com.jalrofen.onnled.jcmes.entity.operation.MdlCombinationInfo;
import com.jalrofen.onnled.jcmes.entity.operation.MdlExceptionReason;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.HashMap;
import java.util.List;

public interface ProduceReasonCallback extends MvpView {
    default void onStringMapResponse(MdlBaseHttpResp<HashMap<String, String>> resp) {
    }

    default void onExceptionReasonList(MdlBaseHttpResp<List<MdlExceptionReason>> resp, boolean isLoadMore) {
    }

    default void onBadProduceReason(MdlBaseHttpResp<MdlBadProduceReason> resp) {
    }

    default void onMachineItem(MdlBaseHttpResp<MdlMachineItem> resp) {
    }

    /**
     * This method shares its payload type with onEndProduceRecords, so the two differ only by
     * which one the caller invokes.
     */
    default void onEndProduceList(MdlBaseHttpResp<List<MdlEndProduce>> resp) {
    }

    default void onCombinationInfo(MdlBaseHttpResp<MdlCombinationInfo> resp) {
    }

    default void onEndProduceRecords(MdlBaseHttpResp<List<MdlEndProduce>> resp) {
    }

}
