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
 * Every request here puts its subscription on this holder and reports through the callback, tagged
 * with the caller's code.
 */
public class AccountSettingRequest extends DisposableHolder {

    /**
     * The code goes back unchanged to onSuccess or onFailure, so one callback can tell several
     * requests apart.
     */
    public void loadAccount(final int code, Map params, final ResultCallback callback) {
        UserApi.getInstance().changeUser(params, new m() {
            @Override
            public void a(b_2 d) {
                // Kept on this holder so it can be disposed along with it.
                addDisposable(d);
            }

            @Override
            public void a_(Object o) {
                // Any payload that is not an MdlBaseHttpResp throws ClassCastException before the
                // callback runs.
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

    public void saveAccount(final int code, Map params, final ResultCallback callback) {
        CustomerApi.getInstance().saveAccount(params, new m() {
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
