/*
 * Delivers merchandiser order lists and work order schedule item lists. Both methods are empty
 * defaults, so one that is not overridden discards its response without error.
 */
package com.jalrofen.onnled.jcmes.ui.console.callback;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlWorkOrderScheduleItem;
import com.jalrofen.onnled.jcmes.entity.order.MdlMerchandiserOrder;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.List;

public interface MerchandiserOrderCallback extends MvpView {
    default void onMerchandiserOrders(MdlBaseHttpResp<List<MdlMerchandiserOrder>> resp) {
    }

    default void onScheduleItemList(MdlBaseHttpResp<List<MdlWorkOrderScheduleItem>> resp, boolean loadMore) {
    }
}
