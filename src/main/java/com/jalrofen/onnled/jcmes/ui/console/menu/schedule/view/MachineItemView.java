/*
 * Callbacks a view implements to receive responses for machine items, hang-up records, task wait
 * items and a generic result; every method is an empty default, so implementors override only the
 * ones they need.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.schedule.view;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlCHangUpBean;
import com.jalrofen.onnled.jcmes.entity.MdlMachineItem;
import com.jalrofen.onnled.jcmes.entity.operation.MdlTaskWaitItem;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.List;

public interface MachineItemView extends MvpView {

    default void onMachineItemsLoaded(MdlBaseHttpResp<List<MdlMachineItem>> resp) {

    }

    default void onHangUpBeansLoaded(MdlBaseHttpResp<List<MdlCHangUpBean>> resp) {

    }

    default void onResultReceived(MdlBaseHttpResp resp) {

    }

    default void onTaskWaitItemsLoaded(MdlBaseHttpResp<List<MdlTaskWaitItem>> resp) {

    }

}
