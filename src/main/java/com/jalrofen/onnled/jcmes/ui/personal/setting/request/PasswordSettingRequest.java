/*
 * Relays two remote calls to a ResultCallback. The first sends a params map, and the second sends
 * two strings. Both add their Rx subscription to this DisposableHolder, cast each emitted item to
 * MdlBaseHttpResp and report it via onSuccess, and report an error via onFailure, with the
 * caller's code in every case.
 */
package com.jalrofen.onnled.jcmes.ui.personal.setting.request;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import com.jalrofen.onnled.jcmes.data.api2.CustomerApi;
import com.jalrofen.onnled.jcmes.data.api2.FileApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

public class PasswordSettingRequest extends DisposableHolder {

    /**
     * Sends params to CustomerApi.submitFeedback. With code 2, a response becomes
     * callback.onSuccess(2, resp).
     */
    public void submitPassword(final int code, Map params, final ResultCallback callback) {
        CustomerApi.getInstance().submitFeedback(params, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                // Under Rx this runs first, so the Disposable is held before any result is
                // reported.
                addDisposable(d);
            }

            @Override
            public void onNext(Object o) {
                // Throws ClassCastException if the item is not an MdlBaseHttpResp.
                handleResponse((MdlBaseHttpResp) o);
            }

            public void handleResponse(MdlBaseHttpResp resp) {
                callback.onSuccess(code, resp);
            }

            @Override
            public void onError(Throwable e) {
                // Fires at most once per call, because Rx allows only one terminal event.
                callback.onFailure(code, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * value and temp go unchanged to FileApi.uploadImage. With code 3, a response becomes
     * callback.onSuccess(3, resp).
     */
    public void changePassword(final int code, String value, String temp, final ResultCallback callback) {
        FileApi.getInstance().uploadImage(value, temp, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                // Adds this call's Disposable to the same holder that submitPassword uses.
                addDisposable(d);
            }

            @Override
            public void onNext(Object o) {
                // Same cast as in submitPassword, with the same ClassCastException for other item
                // types.
                handleResponse((MdlBaseHttpResp) o);
            }

            public void handleResponse(MdlBaseHttpResp resp) {
                // code is final and captured, so every item from this upload carries it.
                callback.onSuccess(code, resp);
            }

            @Override
            public void onError(Throwable e) {
                // Errors carry the same code as successes, so the callback can tell which call
                // failed.
                callback.onFailure(code, e);
            }

            // Left empty, so the callback hears only from onNext or onError.
            @Override
            public void onComplete() {

            }
        });
    }


}
