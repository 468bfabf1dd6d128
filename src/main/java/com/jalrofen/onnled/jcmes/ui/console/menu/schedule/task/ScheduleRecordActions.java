package com.jalrofen.onnled.jcmes.ui.console.menu.schedule.task;

import c.a.m;
import c.a.b.b_2;

import com.jalrofen.onnled.jcmes.data.api2.ApiClient;
import com.jalrofen.onnled.jcmes.data.api2.StatisticApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

/**
 * Both loaders report success through onSuccessWithFlag with false and pass failures to onFailure
 * under the same requestId. Every handle is registered through addDisposable.
 */
public class ScheduleRecordActions extends DisposableHolder {

    public void loadScheduleRecords(final int requestId, Map params, final ResultCallback callback) {
        ApiClient.getInstance().queryScheduleRecords(params, new m<MdlBaseHttpResp>() {
            @Override
            public void a_(MdlBaseHttpResp t) {
                callback.onSuccessWithFlag(false, requestId, t);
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

    public void loadScheduleRecordSummary(final int requestId, Map params, final ResultCallback callback){
        // The summary goes through StatisticApi.fetchStatistic with params as given, not through
        // ApiClient.
        StatisticApi.getInstance().fetchStatistic(params, new m<MdlBaseHttpResp>() {
            @Override
            public void a_(MdlBaseHttpResp t) {
                callback.onSuccessWithFlag(false, requestId, t);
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
