/*
 * Single view callback that receives the untyped response of one settings request.
 */
package com.jalrofen.onnled.jcmes.ui.personal.setting.callback;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

public interface SettingSimpleCallback extends MvpView {

    void onResult(MdlBaseHttpResp resp);
}
