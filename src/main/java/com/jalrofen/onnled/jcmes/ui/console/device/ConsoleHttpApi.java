/*
 * Sends a query map to one of two work-order list endpoints on the shared ApiClient and relays the
 * outcome to a ResultCallback tagged with the caller's request id. Each call subscribes a new
 * anonymous Observer whose subscription is handed to this DisposableHolder. Both methods share the
 * same success and failure path.
 */
package com.jalrofen.onnled.jcmes.ui.console.device;

import com.jalrofen.onnled.jcmes.data.api2.ApiClient;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Map;

/**
 * 基本Map提交类
 */
public class ConsoleHttpApi extends DisposableHolder {

    /**
     * Sends map through listWorkOrderByQuery. The reply is cast to MdlBaseHttpResp and passed on with
     * flag false and the caller's requestId, so the caller routes it by that id. Errors reach
     * onFailure with the same id.
     */
    public void requestFirst(final int requestId, Map map, final ResultCallback callback) {
        ApiClient.getInstance().listWorkOrderByQuery(map, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                // The subscription is handed to the inherited holder as soon as it starts, before
                // any reply can arrive.
                addDisposable(d);
            }

            @Override
            public void onNext(Object o) {
                // The cast assumes the endpoint emits MdlBaseHttpResp; any other type throws
                // ClassCastException here, before the callback is reached.
                MdlBaseHttpResp resp = (MdlBaseHttpResp) o;
                this.handleResponse(resp);
            }

            // Declared on the anonymous Observer itself, so it is reachable only through this
            // inside the observer.
            void handleResponse(MdlBaseHttpResp resp) {
                callback.onSuccessWithFlag(false, requestId, resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            // Nothing is reported on completion; the callback hears only from onNext or onError.
            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Same as requestFirst, but sent through listWorkOrderBySalesman.
     */
    public void requestSecond(final int requestId, Map map, final ResultCallback callback) {
        ApiClient.getInstance().listWorkOrderBySalesman(map, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registered with the holder the same way as in requestFirst, so both request
                // kinds share one set of subscriptions.
                addDisposable(d);
            }

            @Override
            public void onNext(Object response) {
                MdlBaseHttpResp resp = (MdlBaseHttpResp) response;
                this.handleResponse(resp);
            }

            void handleResponse(MdlBaseHttpResp resp) {
                callback.onSuccessWithFlag(false, requestId, resp);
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
