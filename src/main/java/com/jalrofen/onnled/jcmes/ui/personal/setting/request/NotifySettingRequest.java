/*
 * Bridges two remote calls to a ResultCallback. In each, the Rx subscription is registered with
 * this DisposableHolder, every emitted item is cast to MdlBaseHttpResp and reported through
 * onSuccess, and an error is reported through onFailure, always with the code the caller supplied.
 * The two methods differ only in the API they call.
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

public class NotifySettingRequest extends DisposableHolder {

    /**
     * Sends params to UserApi.changeUser. For example, with code 1 a response becomes
     * callback.onSuccess(1, resp).
     */
    public void loadNotify(final int code, Map params, final ResultCallback callback) {
        UserApi.getInstance().changeUser(params, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                // Runs before any onNext under the Rx contract, so the holder gets the Disposable
                // before results arrive.
                addDisposable(d);
            }

            @Override
            public void onNext(Object o) {
                // The cast fails with ClassCastException for an item of any other type.
                handleResponse((MdlBaseHttpResp) o);
            }

            public void handleResponse(MdlBaseHttpResp resp) {
                // Uses the captured final code, so each item from this call is tagged alike.
                callback.onSuccess(code, resp);
            }

            @Override
            public void onError(Throwable e) {
                // Terminal event, so nothing else is reported for this call after it.
                callback.onFailure(code, e);
            }

            // Nothing reaches the callback here; only onNext and onError call it.
            @Override
            public void onComplete() {

            }
        });
    }

    public void saveNotify(final int code, Map params, final ResultCallback callback) {
        // Sends params to CustomerApi.updateAccountInfo and reports results the same way as
        // loadNotify.
        CustomerApi.getInstance().updateAccountInfo(params, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registers the subscription with this holder before any item is delivered.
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
                // Reported with the caller's code, which is 2 when
                // NotifySettingPresenter.saveNotify is the caller.
                callback.onFailure(code, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
