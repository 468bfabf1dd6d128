/*
 * Runs one remote call and relays its outcome to a ResultCallback. The subscription's Disposable
 * is added to this DisposableHolder on subscribe. Each emitted item is cast to MdlBaseHttpResp and
 * passed to onSuccess, and an error goes to onFailure, both tagged with the caller's code.
 */
package com.jalrofen.onnled.jcmes.ui.personal.setting.request;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import com.jalrofen.onnled.jcmes.data.api2.CustomerApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

public class LanguageSettingRequest extends DisposableHolder {

    public void loadLanguage(final int code, Map params, final ResultCallback callback) {
        // Calls CustomerApi.updatePassword with params. With code 0, as LanguageSettingPresenter
        // passes, a response becomes callback.onSuccess(0, resp).
        CustomerApi.getInstance().updatePassword(params, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Object o) {
                // Throws ClassCastException if an item is not an MdlBaseHttpResp.
                handleResponse((MdlBaseHttpResp) o);
            }

            public void handleResponse(MdlBaseHttpResp resp) {
                callback.onSuccess(code, resp);
            }

            @Override
            public void onError(Throwable e) {
                // At most one terminal event arrives, so onFailure runs at most once per call.
                callback.onFailure(code, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

}
