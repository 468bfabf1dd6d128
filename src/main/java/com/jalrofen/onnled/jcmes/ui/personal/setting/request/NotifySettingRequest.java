package com.jalrofen.onnled.jcmes.ui.personal.setting.request;

import c.a.b.b_2;
import c.a.m;

import com.jalrofen.onnled.jcmes.data.api2.CustomerApi;
import com.jalrofen.onnled.jcmes.data.api2.UserApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

/**
 * Same pattern as the other setting requests: the subscription goes on this holder, and the result
 * goes to the callback with the given code.
 */
public class NotifySettingRequest extends DisposableHolder {

    /**
     * The code is passed back untouched on both success and failure.
     */
    public void loadNotify(final int code, Map params, final ResultCallback callback) {
        UserApi.getInstance().changeUser(params, new m() {
            @Override
            public void a(b_2 d) {
                // Held here so that disposing this holder also covers this call.
                addDisposable(d);
            }

            @Override
            public void a_(Object o) {
                // The cast fails with ClassCastException for any other payload type.
                handleResponse((MdlBaseHttpResp) o);
            }

            public void handleResponse(MdlBaseHttpResp resp) {
                callback.onSuccess(code, resp);
            }

            @Override
            public void a(Throwable e) {
                callback.onFailure(code, e);
            }

            // Nothing reaches the callback here; only a_ and a(Throwable) call it.
            @Override
            public void i_() {

            }
        });
    }

    public void saveNotify(final int code, Map params, final ResultCallback callback) {
        CustomerApi.getInstance().saveNotify(params, new m() {
            @Override
            public void a(b_2 d) {
                addDisposable(d);
            }

            @Override
            public void a_(Object o) {
                handleResponse((MdlBaseHttpResp) o);
            }

            public void handleResponse(MdlBaseHttpResp resp) {
                callback.onSuccess(code, resp);
            }

            @Override
            public void a(Throwable e) {
                callback.onFailure(code, e);
            }

            @Override
            public void i_() {

            }
        });
    }
}
