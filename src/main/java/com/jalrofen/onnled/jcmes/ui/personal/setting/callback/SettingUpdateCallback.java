/*
 * View callbacks for an update request, split into a success path and an error path, each getting
 * the raw response.
 */
package com.jalrofen.onnled.jcmes.ui.personal.setting.callback;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

public interface SettingUpdateCallback extends MvpView {

    void onUpdated(MdlBaseHttpResp resp);

    void onUpdateError(MdlBaseHttpResp resp);
}
