/*
 * Delivers workshop lists, string maps, alarm info and status-only base, empty and error
 * responses. Every method is an empty default, so an implementer overrides only the ones it needs
 * and the rest drop their responses silently.
 */
package com.jalrofen.onnled.jcmes.ui.console.callback;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlWorkshop;
import com.jalrofen.onnled.jcmes.entity.machine.MdlMachineAlarmInfo;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.HashMap;
import java.util.List;

public interface WorkshopAlarmCallback extends MvpView {
    default void onBaseResponse(MdlBaseHttpResp resp) {
    }

    default void onEmptyResponse(MdlBaseHttpResp resp) {
    }

    default void onWorkshopList(MdlBaseHttpResp<List<MdlWorkshop>> resp) {
    }

    default void onMapResponse(MdlBaseHttpResp<HashMap<String, String>> resp) {
    }

    default void onAlarmInfo(MdlBaseHttpResp<MdlMachineAlarmInfo> resp) {
    }

    default void onErrorResponse(MdlBaseHttpResp resp) {
    }

}
