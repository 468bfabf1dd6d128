package com.jalrofen.onnled.jcmes.ui.console.menu.schedule.task;

import c.a.m;
import c.a.b.b_2;
import c.a.d.e_2;

import com.jalrofen.onnled.jcmes.data.api2.ApiClient;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

/**
 * Each loader forwards the response to onSuccess and any error to onFailure, both tagged with
 * requestId, and registers every handle it receives through addDisposable.
 */
public class ScheduleDetailActions extends DisposableHolder {

    public void loadScheduleDetails(final int requestId, Map params, final ResultCallback callback) {
        ApiClient.getInstance().queryScheduleDetails(params, new m<MdlBaseHttpResp>() {
            @Override
            public void a_(MdlBaseHttpResp t) {
                callback.onSuccess(requestId, t);
            }

            @Override
            public void a(b_2 d) {
                addDisposable(d);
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

    public void loadScheduleDetailList(final int requestId, Map params, final ResultCallback callback) {
        ApiClient.getInstance().queryTaskWaitItems(params, new e_2<MdlBaseHttpResp, MdlBaseHttpResp>() {
            @Override
            public MdlBaseHttpResp a(MdlBaseHttpResp entity) {
                // Returns the response unchanged. Unlike the queryTaskWaitItems callers in
                // TaskWaitActions, no setup-phase filtering or head marking is applied, so the
                // list reaches the callback as queryTaskWaitItems delivered it.
                return entity;
            }
        }, new m<MdlBaseHttpResp>() {
            @Override
            public void a_(MdlBaseHttpResp t) {
                callback.onSuccess(requestId, t);
            }

            @Override
            public void a(b_2 d) {
                addDisposable(d);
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

    public void loadScheduleDetailByStatus(final int requestId, Map params, final ResultCallback callback) {
        ApiClient.getInstance().queryScheduleDetailByStatus(params, new m<MdlBaseHttpResp>() {
            @Override
            public void a_(MdlBaseHttpResp t) {
                callback.onSuccess(requestId, t);
            }

            @Override
            public void a(b_2 d) {
                addDisposable(d);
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

    public void loadScheduleDetailByShift(final int requestId, Map params, final ResultCallback callback) {
        ApiClient.getInstance().queryScheduleDetailByShift(params, new m<MdlBaseHttpResp>() {
            @Override
            public void a_(MdlBaseHttpResp t) {
                callback.onSuccess(requestId, t);
            }

            @Override
            public void a(b_2 d) {
                addDisposable(d);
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
