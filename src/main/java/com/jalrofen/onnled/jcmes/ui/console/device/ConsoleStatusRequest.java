/*
 * Issues three independent requests through ApiClient, each with an inline Observer that registers
 * its Disposable via the inherited addDisposable and forwards every response to callback.onSuccess
 * and every error to callback.onFailure. onComplete is empty in all three, so a stream that ends
 * without emitting leaves the callback uncalled. No fields are kept, so the methods can run in any
 * order.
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

/**
 * Status queries. Each method sends the map to its ApiClient call and reports
 * under requestCode.
 */
public class ConsoleStatusRequest extends DisposableHolder {
    /**
     * Makes the same ApiClient.showAppEquipmentDetail call as ConsoleSettingRequest.saveSettings,
     * with whatever map it is given.
     */
    public void queryStatus(int requestCode, Map map, ResultCallback callback) {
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
                callback.onFailure(requestCode,e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends the map, as given, to ApiClient.getTricolourLightBySim.
     */
    public void queryStatusDetail(int requestCode, Map map, ResultCallback callback) {
        ApiClient.getInstance().getTricolourLightBySim(map, new Observer<MdlBaseHttpResp>() {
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
                callback.onFailure(requestCode,e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends the map to ApiClient.updateTriid; a null callback throws only when onNext or onError
     * runs, not at this call.
     */
    public void queryStatusHistory(int requestCode, Map map, ResultCallback callback) {
        ApiClient.getInstance().updateTriid(map, new Observer<MdlBaseHttpResp>() {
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
                callback.onFailure(requestCode,e);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
