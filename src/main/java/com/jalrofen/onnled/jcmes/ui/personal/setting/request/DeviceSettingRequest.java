/*
 * Runs four remote calls for device settings, each bridged to a ResultCallback through an
 * anonymous Rx Observer. Every method registers its subscription with this DisposableHolder in
 * onSubscribe. It casts each emitted item to MdlBaseHttpResp and reports it as onSuccess with the
 * caller's code, and it reports an error as onFailure with the same code. The methods differ only
 * in which API method they call and which arguments they pass on.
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

public class DeviceSettingRequest extends DisposableHolder {

    /**
     * Sends params to CustomerApi.updateUser. For example, with code 2 an emitted response becomes
     * callback.onSuccess(2, resp), and an error becomes callback.onFailure(2, e).
     */
    public void loadDevices(final int code, Map params, final ResultCallback callback) {
        CustomerApi.getInstance().updateUser(params, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                // Rx calls onSubscribe before any item. Adding the Disposable here hands it to the
                // holder before any callback fires.
                addDisposable(d);
            }

            @Override
            public void onNext(Object o) {
                // The cast throws ClassCastException if the stream emits anything other than an
                // MdlBaseHttpResp.
                handleResponse((MdlBaseHttpResp) o);
            }

            public void handleResponse(MdlBaseHttpResp resp) {
                // Invoked once per emitted item. A stream that emits twice produces two onSuccess
                // calls with the same code.
                callback.onSuccess(code, resp);
            }

            @Override
            public void onError(Throwable e) {
                // Terminal in Rx, so after this no onNext or onComplete follows for this call.
                callback.onFailure(code, e);
            }

            // Does nothing, so a stream that completes without emitting reports nothing to the
            // callback.
            @Override
            public void onComplete() {

            }
        });
    }

    public void saveDevices(final int code, Map params, final ResultCallback callback) {
        // Sends params to CustomerApi.updateQuickOperations, with the same reporting as
        // loadDevices.
        CustomerApi.getInstance().updateQuickOperations(params, new Observer() {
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

    /**
     * Takes no params. The call goes to CustomerApi.fetchQuickOperations, and results are reported
     * with the given code.
     */
    public void clearDevices(final int code, final ResultCallback callback) {
        CustomerApi.getInstance().fetchQuickOperations(new Observer() {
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

    /**
     * value and temp are passed straight to FileApi.uploadImage in that order. Only code and
     * callback need to be final, because only they are used inside the Observer.
     */
    public void changeDevicePassword(final int code, String value, String temp, final ResultCallback callback) {
        FileApi.getInstance().uploadImage(value, temp, new Observer() {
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
