/*
 * Requests the device task list through ApiClient.getWorkOrderCustomList with the caller's
 * parameters and relays the reply to a ResultCallback tagged with what, keeping the subscription
 * via addDisposable.
 */
package com.jalrofen.onnled.jcmes.ui.console.device;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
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
        ApiClient.getInstance().getWorkOrderCustomList(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
                // Success goes through onSuccessWithFlag with false rather than plain onSuccess,
                // while failures still use the unflagged onFailure.
                callback.onSuccessWithFlag(false, what, mdlBaseHttpResp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(what, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
