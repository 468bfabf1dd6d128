/*
 * Issues machine-item, wait-item, pending-order and resumption queries through ApiClient for the
 * schedule detail screen. Each reports to the shared ResultCallback with the caller's requestId,
 * through onSuccess or onFailure. None of the replies is altered. Every subscription goes to the
 * inherited addDisposable, which is the only state these loaders share, and completion events are
 * ignored.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.schedule.task;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import com.jalrofen.onnled.jcmes.data.api2.ApiClient;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlCHangUpBean;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.List;
import java.util.Map;

/**
 * No method depends on another having run first. Replies are told apart only by the requestId each
 * one carries.
 */
public class ScheduleDetailActions extends DisposableHolder {

    /**
     * Forwards the machine-item reply as-is. params are passed straight to ApiClient without any
     * checks.
     */
    public void loadScheduleDetails(final int requestId, Map params, final ResultCallback callback) {
        ApiClient.getInstance().getMachineItemsByMtid(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp t) {
                callback.onSuccess(requestId, t);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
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

    public void loadScheduleDetailList(final int requestId, Map params, final ResultCallback callback) {
        // The identity function returns each reply unchanged. This loader therefore behaves like
        // the plain ones while using the mapping overload of getTaskWaitItemsByMtid, the same call
        // that TaskWaitActions filters.
        ApiClient.getInstance().getTaskWaitItemsByMtid(params, new Function<MdlBaseHttpResp, MdlBaseHttpResp>() {
            @Override
            public MdlBaseHttpResp apply(MdlBaseHttpResp entity) {
                return entity;
            }
        }, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp t) {
                callback.onSuccess(requestId, t);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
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

    public void loadScheduleDetailByStatus(final int requestId, Map params, final ResultCallback callback) {
        // The observer is typed to a response whose payload is a List of MdlCHangUpBean, and that
        // value reaches the callback unchanged.
        ApiClient.getInstance().getPendingOrderByTid(params, new Observer<MdlBaseHttpResp<List<MdlCHangUpBean>>>() {
            @Override
            public void onNext(MdlBaseHttpResp<List<MdlCHangUpBean>> t) {
                callback.onSuccess(requestId, t);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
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

    public void loadScheduleDetailByShift(final int requestId, Map params, final ResultCallback callback) {
        // Sends params to resumptionProduction and delivers the reply unchanged.
        ApiClient.getInstance().resumptionProduction(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp t) {
                callback.onSuccess(requestId, t);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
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
