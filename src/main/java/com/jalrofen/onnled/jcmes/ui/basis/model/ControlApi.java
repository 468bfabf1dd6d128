/*
 * Forwards two UserApi requests to a ResultCallback, tagging every result with the caller's
 * requestId. Subscriptions go to the inherited addDisposable, and completion is not reported. Only
 * responses and errors reach the callback.
 */
package com.jalrofen.onnled.jcmes.ui.basis.model;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.jalrofen.onnled.jcmes.data.api2.UserApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlUser;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

public class ControlApi extends DisposableHolder {
    /**
     * Sends the map to fetchUserDetail, whose responses are typed as MdlBaseHttpResp carrying an
     * MdlUser, and passes each one to onSuccess.
     */
    public void postControl(int requestId, Map map, ResultCallback callback) {
        UserApi.getInstance().fetchUserDetail(map, new Observer<MdlBaseHttpResp<MdlUser>>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp<MdlUser> resp) {
                callback.onSuccess(requestId, resp);
            }

            @Override
            public void onError(Throwable e) {
                // Errors are reported with the same requestId as successes.
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends the map to changeUser and forwards its untyped MdlBaseHttpResp in the same way as
     * postControl.
     */
    public void fetchControl(int requestId, Map map, ResultCallback callback) {
        UserApi.getInstance().changeUser(map, new Observer<MdlBaseHttpResp>() {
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
