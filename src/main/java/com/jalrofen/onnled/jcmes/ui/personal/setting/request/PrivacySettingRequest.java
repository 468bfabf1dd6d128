/*
 * Runs three remote calls through UserApi and reports each outcome to a ResultCallback. Every
 * method builds an anonymous Rx Observer that adds its Disposable to this DisposableHolder on
 * subscribe. The Observer casts each emitted item to MdlBaseHttpResp and passes it to onSuccess,
 * and passes an error to onFailure, both tagged with the code the caller gave. loadPrivacy takes
 * no params, while the other two forward a map.
 */
package com.jalrofen.onnled.jcmes.ui.personal.setting.request;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import com.jalrofen.onnled.jcmes.data.api2.UserApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

public class PrivacySettingRequest extends DisposableHolder {

    /**
     * Calls UserApi.logout with no arguments besides the Observer. With code 1, a response becomes
     * callback.onSuccess(1, resp).
     */
    public void loadPrivacy(final int code, final ResultCallback callback) {
        UserApi.getInstance().logout(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                // onSubscribe precedes any onNext under Rx, so the holder receives the Disposable
                // before results flow.
                addDisposable(d);
            }

            @Override
            public void onNext(Object o) {
                // The cast throws ClassCastException if an emitted item is of another type.
                handleResponse((MdlBaseHttpResp) o);
            }

            public void handleResponse(MdlBaseHttpResp resp) {
                // code and callback are final so the anonymous Observer can use them. Each item is
                // reported with the same code.
                callback.onSuccess(code, resp);
            }

            @Override
            public void onError(Throwable e) {
                // Terminal, so no further onNext or onComplete follows for this call.
                callback.onFailure(code, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void loadPrivacyDetail(final int code, Map params, final ResultCallback callback) {
        // Sends params to UserApi.changePassword. With code 2, a response becomes
        // callback.onSuccess(2, resp), and an error becomes callback.onFailure(2, e).
        UserApi.getInstance().changePassword(params, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                // Adds this call's Disposable to the same holder that the other two methods use.
                addDisposable(d);
            }

            @Override
            public void onNext(Object o) {
                // Same cast and ClassCastException rule as loadPrivacy.
                handleResponse((MdlBaseHttpResp) o);
            }

            public void handleResponse(MdlBaseHttpResp resp) {
                callback.onSuccess(code, resp);
            }

            @Override
            public void onError(Throwable e) {
                // Reported at most once per call.
                callback.onFailure(code, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void savePrivacy(final int code, Map params, final ResultCallback callback) {
        // Sends params to UserApi.resetPassword. With code 3, a response becomes
        // callback.onSuccess(3, resp).
        UserApi.getInstance().resetPassword(params, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registers the subscription before any item arrives.
                addDisposable(d);
            }

            @Override
            public void onNext(Object o) {
                // Fails with ClassCastException for an item that is not an MdlBaseHttpResp.
                handleResponse((MdlBaseHttpResp) o);
            }

            public void handleResponse(MdlBaseHttpResp resp) {
                callback.onSuccess(code, resp);
            }

            @Override
            public void onError(Throwable e) {
                // Uses the same code as onSuccess, so failures can be matched to this call.
                callback.onFailure(code, e);
            }

            // Nothing is reported on completion; only onNext and onError reach the callback.
            @Override
            public void onComplete() {

            }
        });
    }


}
