/*
 * Wraps two remote calls for account settings and turns each Rx stream into calls on a
 * ResultCallback, tagged with the caller's code. Both methods follow one pattern. On subscribe,
 * the subscription's Disposable is handed to this DisposableHolder. Each emitted item is cast to
 * MdlBaseHttpResp and reported through onSuccess, and an error is reported through onFailure.
 */
package com.jalrofen.onnled.jcmes.ui.personal.setting.request;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import com.jalrofen.onnled.jcmes.data.api2.CustomerApi;
import com.jalrofen.onnled.jcmes.data.api2.UserApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

public class AccountSettingRequest extends DisposableHolder {

    /**
     * Calls UserApi.changeUser with params. For example, sendCode(1, params, cb) followed by one
     * emitted response gives cb.onSuccess(1, resp).
     */
    public void sendCode(final int code, Map params, final ResultCallback callback) {
        UserApi.getInstance().changeUser(params, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                // Under the Rx contract, onSubscribe runs before any onNext. Registering here
                // hands the subscription to the holder before any result is reported.
                addDisposable(d);
            }

            @Override
            public void onNext(Object o) {
                // An item that is not an MdlBaseHttpResp throws ClassCastException here.
                handleResponse((MdlBaseHttpResp) o);
            }

            public void handleResponse(MdlBaseHttpResp resp) {
                // code and callback are final, so this anonymous Observer can capture them. Every
                // emitted item is reported with the same code.
                callback.onSuccess(code, resp);
            }

            @Override
            public void onError(Throwable e) {
                // Rx delivers at most one terminal event, so onFailure fires at most once per call
                // and never after onComplete.
                callback.onFailure(code, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void bindEmail(final int code, Map params, final ResultCallback callback) {
        // Same flow as sendCode, but the call goes to CustomerApi.updateAccount.
        CustomerApi.getInstance().updateAccount(params, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Object o) {
                handleResponse((MdlBaseHttpResp) o);
            }

            public void handleResponse(MdlBaseHttpResp resp) {
                callback.onSuccess(code, resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(code, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
