package com.jalrofen.onnled.jcmes.ui.personal.setting.callback;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

/**
 * View contract for a setting request; the sent code and the finished bind each receive the raw
 * response.
 */
public interface SettingResultCallback extends MvpView {

    void onCodeSent(MdlBaseHttpResp resp);

    void onBound(MdlBaseHttpResp resp);
}
