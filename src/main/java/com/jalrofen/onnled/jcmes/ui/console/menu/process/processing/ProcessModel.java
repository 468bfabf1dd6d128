/*
 * Sends the two processing-record requests through the ApiClient singleton and reports each
 * outcome to a ResultCallback tagged with the caller's requestId. Each request gets its own
 * anonymous Observer. The Observer adds its Disposable to the inherited DisposableHolder, passes a
 * response on to the callback, and passes any error to callback.onFailure. onComplete does
 * nothing.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.process.processing;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.jalrofen.onnled.jcmes.data.api2.ApiClient;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlProcessingAnalysis;
import com.jalrofen.onnled.jcmes.entity.MdlProcessingProfile;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

public class ProcessModel extends DisposableHolder {

    /**
     * 加工档案
     */
    public void fetchProfile(int requestId, Map params, ResultCallback callback) {
        // Profile responses go to onSuccessWithFlag with true, unlike fetchAnalysis, which uses
        // plain onSuccess.
        ApiClient.getInstance().getMachineProduceCustom3ById(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Keeps the subscription in the holder this model inherits, which the presenter
                // hands out through createDisposables.
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp value) {
                onSuccess(value);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            // Plain helper of the anonymous Observer, not part of the Observer interface; onNext
            // routes each value through it.
            public void onSuccess(MdlBaseHttpResp value) {
                callback.onSuccessWithFlag(true, requestId, value);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 加工档案分析
     */
    public void fetchAnalysis(int requestId, Map params, ResultCallback callback) {
        ApiClient.getInstance().getSummaryDataByMpId(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp value) {
                onSuccess(value);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            public void onSuccess(MdlBaseHttpResp value) {
                callback.onSuccess(requestId, value);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
