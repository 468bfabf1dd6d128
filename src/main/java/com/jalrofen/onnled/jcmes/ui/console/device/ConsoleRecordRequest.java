/*
 * Issues three requests, each with a Map handed unchanged to ApiClient and an inline RxJava
 * Observer. The Observer hands its Disposable to the inherited addDisposable and passes every
 * response to callback.onSuccess and every error to callback.onFailure, each tagged with the
 * caller's requestCode; onComplete does nothing. The methods share no state, so they can be called
 * in any order or together.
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
 * Record queries. Each method forwards the map to its ApiClient call.
 */
public class ConsoleRecordRequest extends DisposableHolder {

    /**
     * Sends the request through ApiClient.getStopChangeModelById; because the parameter is a raw
     * Map, the compiler checks no key or value types.
     */
    public void queryRecords(int requestCode, Map map, ResultCallback callback) {
        ApiClient.getInstance().getStopChangeModelById(map, new Observer<MdlBaseHttpResp>() {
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
     * Sends the request through ApiClient.selectChangeoverRecordInfo; a failure reaches onFailure,
     * not onSuccess.
     */
    public void queryRecordDetail(int requestCode, Map map, ResultCallback callback) {
        ApiClient.getInstance().selectChangeoverRecordInfo(map, new Observer<MdlBaseHttpResp>() {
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
     * Unlike the two methods above, this one goes to ApiClient.changeModelSuccess; reporting is
     * identical.
     */
    public void queryRecordSummary(int requestCode, Map map,ResultCallback callback) {
        ApiClient.getInstance().changeModelSuccess(map, new Observer<MdlBaseHttpResp>() {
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

            // No call on completion, so the caller learns only of a response or an error.
            @Override
            public void onComplete() {

            }
        });
    }
}
