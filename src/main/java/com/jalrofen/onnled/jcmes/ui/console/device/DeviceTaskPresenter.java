package com.jalrofen.onnled.jcmes.ui.console.device;

import c.a.m;
import c.a.b.b_2;
import com.jalrofen.onnled.jcmes.data.api2.ApiClient;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

/**
 * @Description : 设备的任务信息
 */

public class DeviceTaskPresenter extends DisposableHolder {

    public void loadDeviceTasks(final int what, Map params, final ResultCallback callback) {
        ApiClient.getInstance().getDeviceTasks(params, new m<MdlBaseHttpResp>() {
            @Override
            public void a(b_2 disposable) {
                addDisposable(disposable);
            }

            @Override
            public void a_(MdlBaseHttpResp mdlBaseHttpResp) {
                // Success is reported through onSuccessWithFlag with false, while errors go to the
                // plain onFailure. The response reaches the callback untouched.
                callback.onSuccessWithFlag(false, what, mdlBaseHttpResp);
            }

            @Override
            public void a(Throwable e) {
                callback.onFailure(what, e);
            }

            @Override
            public void i_() {

            }
        });
    }
}
