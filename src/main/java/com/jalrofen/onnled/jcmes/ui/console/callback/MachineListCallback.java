/*
 * Hands a view a response of machine items together with an isLoadMore flag, so one method
 * receives both kinds of list result.
 */
package com.jalrofen.onnled.jcmes.ui.console.callback;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlMachineItem;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.List;

public interface MachineListCallback extends MvpView {
    void onMachineItemList(MdlBaseHttpResp<List<MdlMachineItem>> resp, boolean isLoadMore);
}
