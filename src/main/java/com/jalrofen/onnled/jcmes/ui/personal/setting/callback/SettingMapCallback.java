/*
 * View callbacks for a request that yields a string-to-string map: success gets the typed map
 * response, failure gets the raw response.
 */
package com.jalrofen.onnled.jcmes.ui.personal.setting.callback;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.HashMap;

public interface SettingMapCallback extends MvpView {

    void onMapResult(MdlBaseHttpResp<HashMap<String, String>> resp);

    void onMapError(MdlBaseHttpResp resp);
}
