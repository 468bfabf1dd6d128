package com.jalrofen.onnled.jcmes.ui.personal.setting.callback;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

/**
 * View contract for a setting request; success and error each receive the raw response.
 */
public interface SettingResultCallback extends MvpView {

    void onResult(MdlBaseHttpResp resp);

    void onError(MdlBaseHttpResp resp);
}
