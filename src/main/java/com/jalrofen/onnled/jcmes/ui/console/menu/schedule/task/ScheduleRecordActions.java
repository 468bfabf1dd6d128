/*
 * Loads paged machine production records and a statistic summary. Each reply goes unchanged to the
 * callback's onSuccessWithFlag with false, and each error to onFailure, both tagged with
 * requestId. Subscriptions go to the inherited addDisposable.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.schedule.task;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.jalrofen.onnled.jcmes.data.api2.ApiClient;
import com.jalrofen.onnled.jcmes.data.api2.StatisticApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

public class ScheduleRecordActions extends DisposableHolder {

    public void loadScheduleRecords(final int requestId, Map params, final ResultCallback callback) {
        // resp -> resp is an identity mapping, so the paged reply reaches onNext exactly as
        // fetched.
        ApiClient.getInstance().findMachineProduceByPage(params, resp -> resp, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp t) {
                callback.onSuccessWithFlag(false, requestId, t);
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

    public void loadScheduleRecordSummary(final int requestId, Map params, final ResultCallback callback){
        // Delivers the same way as loadScheduleRecords, but through StatisticApi.fetchStatistic,
        // which takes no mapping function here.
        StatisticApi.getInstance().fetchStatistic(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp t) {
                callback.onSuccessWithFlag(false, requestId, t);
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
