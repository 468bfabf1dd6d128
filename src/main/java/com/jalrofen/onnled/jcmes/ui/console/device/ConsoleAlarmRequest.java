/*
 * Sends four server requests, each by passing the caller's map to one ApiClient method along with
 * an RxJava Observer built inline. Every Observer does the same three things. It hands its
 * Disposable to the inherited addDisposable, passes each response to callback.onSuccessWithFlag
 * with the flag false and the caller's requestCode, and passes any error to callback.onFailure
 * with that same code. No state is kept here beyond what DisposableHolder holds, so calls can
 * overlap, and the echoed requestCode is what lets one callback tell their results apart.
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

public class ConsoleAlarmRequest extends DisposableHolder {
    /**
     * The map is passed unchanged to ApiClient.getMachineToolCustomByTid. Required keys are defined by that call.
     */
    public void addAlarm(int requestCode, Map map, ResultCallback callback) {
        ApiClient.getInstance().getMachineToolCustomByTid(map, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                // RxJava calls onSubscribe before any onNext or onError, so the Disposable is
                // registered with the holder before a result can arrive.
                addDisposable(d);
            }

            @Override
            public void onNext(@NonNull MdlBaseHttpResp resp) {
                callback.onSuccessWithFlag(false, requestCode, resp);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                callback.onFailure(requestCode,e);
            }

            // Completion is not reported: the callback hears only onNext and onError, so a stream
            // that completes without emitting gives it no call at all.
            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Forwards the map unchanged to ApiClient.updateStartChangeMaterial and reports the same way
     * as addAlarm.
     */
    public void removeAlarm(int requestCode, Map map, ResultCallback callback) {
        ApiClient.getInstance().updateStartChangeMaterial(map, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(@NonNull MdlBaseHttpResp resp) {
                callback.onSuccessWithFlag(false, requestCode, resp);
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
     * Same reporting as addAlarm, but the request goes to ApiClient.updateStopChangeMaterial.
     */
    public void updateAlarm(int requestCode, Map map,ResultCallback callback) {
        ApiClient.getInstance().updateStopChangeMaterial(map, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(@NonNull MdlBaseHttpResp resp) {
                callback.onSuccessWithFlag(false, requestCode, resp);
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
     * Uses ApiClient.getEmptyScheduleById with the caller's map; error and success routing match
     * the other three methods.
     */
    public void queryAlarms(int requestCode, Map map,ResultCallback callback) {
        ApiClient.getInstance().getEmptyScheduleById(map, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(@NonNull MdlBaseHttpResp resp) {
                callback.onSuccessWithFlag(false, requestCode, resp);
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
