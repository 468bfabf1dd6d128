/*
 * Delivers changeover results to a view: a machine item, a record list, and save and delete
 * outcomes. All four methods are abstract, so every implementer must handle each one.
 */
package com.jalrofen.onnled.jcmes.ui.console.callback;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlMachineItem;
import com.jalrofen.onnled.jcmes.entity.operation.MdlChangeoverRecordInfo;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.List;

public interface ChangeoverRecordCallback extends MvpView {
    void onMachineItem(MdlBaseHttpResp<MdlMachineItem> resp);

    void onChangeoverRecords(MdlBaseHttpResp<List<MdlChangeoverRecordInfo>> resp);

    /**
     * The save and delete callbacks take the raw MdlBaseHttpResp type, so the compiler checks no
     * payload type for them.
     */
    void onChangeoverSaved(MdlBaseHttpResp httpResp);

    void onChangeoverDeleted(MdlBaseHttpResp httpResp);
}
