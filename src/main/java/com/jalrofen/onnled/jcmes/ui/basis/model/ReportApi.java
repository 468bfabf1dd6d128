/*
 * Wraps two UserApi requests and forwards each response or error to a ResultCallback with the
 * caller's requestId. Subscriptions are registered through the inherited addDisposable, and
 * completion events are ignored.
 */
package com.jalrofen.onnled.jcmes.ui.basis.model;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.jalrofen.onnled.jcmes.data.api2.UserApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

public class ReportApi extends DisposableHolder {
    /**
     * Sends the raw map to fetchUser and passes each response to onSuccess.
     */
    public void loadReport(int requestId, Map map, ResultCallback callback) {
        UserApi.getInstance().fetchUser(map, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }
            @Override
            public void onNext(MdlBaseHttpResp resp) {
                callback.onSuccess(requestId, resp);
            }

            @Override
            public void onError(Throwable e) {
                // Errors carry the same requestId as successes, so the caller can match them.
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Same flow as loadReport, but the string parameters go to changeUser.
     */
    public void submitReport(int requestId, Map<String,String> params, ResultCallback callback) {
        UserApi.getInstance().changeUser(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }
            @Override
            public void onNext(MdlBaseHttpResp resp) {
                callback.onSuccess(requestId, resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
