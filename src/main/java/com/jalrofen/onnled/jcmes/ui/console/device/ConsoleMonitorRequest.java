/*
 * Issues two requests whose Observers register their Disposable through the inherited
 * addDisposable, so the holder has each subscription as soon as RxJava calls onSubscribe. Errors
 * go to callback.onFailure with the caller's requestCode, and completion is ignored.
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
 * Monitor queries. Each sends the map to its ApiClient call and reports through
 * plain onSuccess.
 */
public class ConsoleMonitorRequest extends DisposableHolder {
    /**
     * Calls ApiClient.getStartWaitingById; the callback gets back the same requestCode it was
     * given, so one callback can serve both methods.
     */
    public void queryMonitorData(int requestCode, Map map, ResultCallback callback) {
        ApiClient.getInstance().getStartWaitingById(map, new Observer<MdlBaseHttpResp>() {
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
     * Calls ApiClient.getStartWaitingDetermineById with the map as given; no key is added or
     * checked here.
     */
    public void queryMonitorDetail(int requestCode, Map map,ResultCallback callback) {
        ApiClient.getInstance().getStartWaitingDetermineById(map, new Observer<MdlBaseHttpResp>() {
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

            // Left empty, so a call that completes without a response reaches neither onSuccess
            // nor onFailure.
            @Override
            public void onComplete() {

            }
        });
    }
}
