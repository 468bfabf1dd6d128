/*
 * Delivers machine info and machine manager item results. Both methods default to empty bodies, so
 * an implementer overrides only the ones it needs and the rest drop their responses silently.
 */
package com.jalrofen.onnled.jcmes.ui.console.callback;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlMachineManagerItem;
import com.jalrofen.onnled.jcmes.entity.machine.MdlMachineInfo;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

public interface MachineManagerCallback extends MvpView {
    default void onMachineInfo(MdlBaseHttpResp<MdlMachineInfo> resp) {
    }

    default void onMachineManagerItem(MdlBaseHttpResp<MdlMachineManagerItem> resp) {
    }

}
