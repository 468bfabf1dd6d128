/*
 * Fetches Gantt statistics for GanttPresenter and reports them to a ResultCallback with the
 * caller's request code and success flag false. fetchGantt relays a single statistic response
 * unchanged. fetchScheduleGantt sends a request through ApiClient that yields class and machine
 * responses. It combines them in a BiFunction into one response whose data is the schedule chart
 * rendered as a string. Both fetches register their Disposable with the inherited DisposableHolder
 * in onSubscribe and pass errors to onFailure.
 */
package com.jalrofen.onnled.jcmes.ui.statistic.report;

import com.jalrofen.onnled.jcmes.data.api2.ApiClient;
import com.jalrofen.onnled.jcmes.data.api2.StatisticApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticClassInfo;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticGanttMachineInfo;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.statistic.chart.StatisticChartBuilder;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.BiFunction;

import java.util.List;
import java.util.Map;

public class GanttModel extends DisposableHolder {

    /**
     * Passes the statistic response to the callback without any mapping.
     */
    public void fetchGantt(final int requestCode, Map params, final ResultCallback callback) {
        StatisticApi.getInstance().fetchStatistic(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                callback.onSuccessWithFlag(false,requestCode,resp);
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onFailure(requestCode,throwable);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void fetchScheduleGantt(final int requestCode, Map params, final ResultCallback callback) {
        // The day bounds are read from the request parameters before the call and captured for the
        // chart builder, which receives them untyped.
        Object startDay = params.get("startDay");
        Object endDay = params.get("endDay");
        ApiClient.getInstance().sendRequestWithStats(params, new BiFunction<MdlBaseHttpResp<List<StatisticClassInfo>>,
                        MdlBaseHttpResp<List<StatisticGanttMachineInfo>>, MdlBaseHttpResp>() {
                    @Override
                    public MdlBaseHttpResp apply(MdlBaseHttpResp<List<StatisticClassInfo>> classes,
                                                 MdlBaseHttpResp<List<StatisticGanttMachineInfo>> machines) {
                        // Class failure is checked first, so if both responses failed, the class
                        // response's code and message are the ones reported. An error result
                        // carries no data.
                        if (classes.getCode() != 1000 || classes.getData() == null) {
                            return new MdlBaseHttpResp<>(classes.getCode(), classes.success,
                                    classes.message, classes.totalItems);
                        }
                        // A failed or empty machine response is returned as an envelope with no
                        // data, and no chart is built.
                        if (machines.code != 1000 || machines.data == null) {
                            return new MdlBaseHttpResp<>(machines.code, machines.success,
                                    machines.message, machines.totalItems);
                        }
                        // On success the envelope copies the machine response's code, flag,
                        // message and total, and the class response's metadata is dropped.
                        MdlBaseHttpResp<String> resp = new MdlBaseHttpResp<>(machines.code,
                                machines.success, machines.message, machines.totalItems);
                        try {
                            List<StatisticClassInfo> data = classes.getData();
                            List<StatisticGanttMachineInfo> machineInfos = machines.data;
                            // The builder's result is stored as its toString form, which is why
                            // showGanttChart takes a String payload.
                            resp.setData(StatisticChartBuilder.buildScheduleGantt(startDay, endDay, data, machineInfos).toString());
                        } catch (Exception e) {
                            // Exceptions.propagate rethrows runtime exceptions and errors as they
                            // are and wraps checked ones in a RuntimeException. This is needed
                            // because this apply declares no checked exceptions.
                            throw Exceptions.propagate(e);
                        }
                        return resp;
                    }
                }, new Observer<MdlBaseHttpResp>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(MdlBaseHttpResp resp) {
                        callback.onSuccessWithFlag(false, requestCode, resp);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        callback.onFailure(requestCode, throwable);
                    }

                    @Override
                    public void onComplete() {

                    }
                }
        );
    }

}
