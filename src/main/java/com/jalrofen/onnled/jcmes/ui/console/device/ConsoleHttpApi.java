package com.jalrofen.onnled.jcmes.ui.console.device;

import com.jalrofen.onnled.jcmes.data.api2.ApiClient;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import c.a.m;
import c.a.b.b_2;

import java.util.Map;

/**
 * 基本Map提交类
 */
public class ConsoleHttpApi extends DisposableHolder {

    /**
     * Sends map through sendRequest76. The reply is cast to MdlBaseHttpResp and passed on with
     * flag false and the caller's requestId, so the caller routes it by that id. Errors reach
     * onFailure with the same id.
     */
    public void requestFirst(final int requestId, Map map, final ResultCallback callback) {
        ApiClient.getInstance().sendRequest76(map, new m() {
            @Override
            public void a(b_2 d) {
                // Keeps the handle in this holder so it is tracked with the others it owns.
                addDisposable(d);
            }

            @Override
            public void a_(Object o) {
                // The cast throws ClassCastException if the payload is not an MdlBaseHttpResp.
                MdlBaseHttpResp resp = (MdlBaseHttpResp) o;
                this.handleResponse(resp);
            }

            void handleResponse(MdlBaseHttpResp resp) {
                callback.onSuccessWithFlag(false, requestId, resp);
            }

            @Override
            public void a(Throwable e) {
                callback.onFailure(requestId, e);
            }

            // Nothing is reported on completion. The callback hears only from a_ and a(Throwable).
            @Override
            public void i_() {
            }
        });
    }

    /**
     * Same as requestFirst, but sent through sendRequest75.
     */
    public void requestSecond(final int requestId, Map map, final ResultCallback callback) {
        ApiClient.getInstance().sendRequest75(map, new m() {
            @Override
            public void a(b_2 d) {
                addDisposable(d);
            }

            @Override
            public void a_(Object response) {
                MdlBaseHttpResp resp = (MdlBaseHttpResp) response;
                this.handleResponse(resp);
            }

            void handleResponse(MdlBaseHttpResp resp) {
                callback.onSuccessWithFlag(false, requestId, resp);
            }

            @Override
            public void a(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void i_() {
            }
        });
    }
}
