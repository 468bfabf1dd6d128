/*
 * View callbacks for operation settings, covering a string map load, a save and an operation
 * config load, along with their failures. Every method has an empty default body, so an
 * implementing view overrides only the results it handles.
 */
package com.jalrofen.onnled.jcmes.ui.personal.setting.callback;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.user.MdlSettingOperationConfig;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.HashMap;

public interface SettingOperationCallback extends MvpView {

    default void onMapLoaded(MdlBaseHttpResp<HashMap<String, String>> resp) {
    }

    default void onMapFailed(MdlBaseHttpResp resp) {
    }

    default void onSaved(MdlBaseHttpResp resp) {
    }

    default void onOperationConfig(MdlBaseHttpResp<MdlSettingOperationConfig> resp) {
    }

    default void onOperationFailed(MdlBaseHttpResp resp) {
    }
}
