/*
 * Sends one request whose Observer hands its Disposable to the inherited addDisposable and routes
 * errors to callback.onFailure with the same requestCode; completion is ignored.
 */
package com.jalrofen.onnled.jcmes.ui.console.device;

import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.data.api2.ApiClient;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public class ConsoleSettingRequest extends DisposableHolder {
    /**
     * ConsoleStatusRequest.queryStatus makes the same ApiClient.showAppEquipmentDetail call with
     * the same reporting.
     */
    public void saveSettings(int requestCode, Map map, ResultCallback callback) {
        // saveSettings sends the map through ApiClient.showAppEquipmentDetail. The response reaches onSuccess
        // under requestCode.
        ApiClient.getInstance().showAppEquipmentDetail(map, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(@NonNull MdlBaseHttpResp resp) {
                callback.onSuccess(requestCode, resp);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // A failed request never reaches onSuccess; the Throwable goes to the callback as
                // received.
                callback.onFailure(requestCode,e);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
