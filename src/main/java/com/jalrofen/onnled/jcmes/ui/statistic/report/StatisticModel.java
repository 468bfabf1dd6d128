/*
 * Issues statistics requests and reshapes each reply before it reaches a ResultCallback. Each
 * query method passes the params map to a StatisticApi or TeamApi call together with an Observer.
 * All but the team query also pass a mapping Function. That function copies the response header
 * into a new MdlBaseHttpResp and replaces data with chart content built by StatisticChartBuilder
 * or ExceptionChartData. Each Observer registers its Disposable with the inherited holder in
 * onSubscribe, sends the reply to the callback under the caller's request code, and reports errors
 * through onFailure with that same code.
 */
package com.jalrofen.onnled.jcmes.ui.statistic.report;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlTeam;
import com.jalrofen.onnled.jcmes.entity.operation.MdlExceptionReason;
import com.jalrofen.onnled.jcmes.data.api2.StatisticApi;
import com.jalrofen.onnled.jcmes.data.api2.TeamApi;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.statistic.chart.ExceptionChartData;
import com.jalrofen.onnled.jcmes.ui.statistic.chart.StatisticChartBuilder;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.Map;

public class StatisticModel extends DisposableHolder {

    private List<MdlExceptionReason> exceptionReasons;

    /**
     * Fetches a team record with no mapping step. The raw response goes to callback.onSuccess,
     * while every other query in this class uses onSuccessWithFlag(false, ...).
     */
    public void queryExceptionReasons(int requestCode, Map params, ResultCallback callback) {
        TeamApi.getInstance().fetchTeamByTid(params, new Observer<MdlBaseHttpResp<MdlTeam>>() {

            @Override
            public void onSubscribe(Disposable d) {
                // Hands the subscription to the inherited holder, so it can be disposed together
                // with the other subscriptions from this model.
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp<MdlTeam> resp) {
                onResult(resp);
            }

            private void onResult(MdlBaseHttpResp<MdlTeam> resp) {
                callback.onSuccess(requestCode, resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Wraps the server rows with an OEE summary as {rows, summary}. The copy sets success to true
     * whatever the server sent. A null or empty list leaves data null, so the caller sees a
     * successful reply that carries no data.
     */
    public void queryStatistics(int requestCode, Map params, ResultCallback callback) {
        StatisticApi api = StatisticApi.getInstance();

        api.fetchOeeLights(params, new Function<MdlBaseHttpResp, MdlBaseHttpResp>() {
            @Override
            public MdlBaseHttpResp apply(MdlBaseHttpResp resp) {
                MdlBaseHttpResp result = new MdlBaseHttpResp(resp.code, true, resp.message, resp.totalItems);
                List statistics = (List) resp.data;
                if (statistics == null || statistics.isEmpty()) {
                    return result;
                }
                // Example: three rows give data = {those three rows, buildOeeSummary(rows)}, so
                // index 0 always holds the raw list.
                result.data = new Object[]{statistics, StatisticChartBuilder.buildOeeSummary(statistics)};
                return result;
            }
        }, new Observer<MdlBaseHttpResp>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                onResult(resp);
            }

            private void onResult(MdlBaseHttpResp resp) {
                callback.onSuccessWithFlag(false, requestCode, resp);
            }

            @Override
            public void onError(Throwable e) {
                // Network failures and exceptions thrown in the mapping arrive here and reach the
                // callback as onFailure with the same code as the request.
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * "type" is read before either request and used inside the mapping. When the server returns
     * rows, a missing "type" throws a NullPointerException there. Only "years" selects the "(月份)"
     * label; every other value gets "(日期)".
     */
    public void queryChartData(int requestCode, Map params, ResultCallback callback) {
        String type = (String) params.get("type");
        // Requests that carry "clazzIds" go to the class-level endpoint and all others go to the
        // machine-level one. Both mappings build the same {rows, chart} pair.
        if (params.containsKey("clazzIds")) {
            StatisticApi.getInstance().fetchClassMachineOeeLight(params, new Function<MdlBaseHttpResp, MdlBaseHttpResp>() {

                @Override
                public MdlBaseHttpResp apply(MdlBaseHttpResp resp) {
                    MdlBaseHttpResp respResult = new MdlBaseHttpResp(resp.code, true, resp.message, resp.totalItems);
                    List statistics = (List) resp.data;
                    // Only null is checked here, so an empty list still reaches
                    // buildOeeMachineChart; queryStatistics, by contrast, stops on an empty list.
                    if (statistics == null) {
                        return respResult;
                    }
                    respResult.data = new Object[]{statistics, StatisticChartBuilder.buildOeeMachineChart(statistics, type.equals("years") ? "(月份)" : "(日期)")};
                    return respResult;
                }

            }, new Observer<MdlBaseHttpResp>() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(MdlBaseHttpResp resp) {
                    onResult(resp);
                }

                private void onResult(MdlBaseHttpResp resp) {
                    callback.onSuccessWithFlag(false, requestCode, resp);
                }

                @Override
                public void onError(Throwable e) {
                    callback.onFailure(requestCode, e);
                }

                @Override
                public void onComplete() {

                }
            });
            // Without this return, the general fetchMachineOeeLight request would also be sent.
            return;
        }
        StatisticApi.getInstance().fetchMachineOeeLight(params, new Function<MdlBaseHttpResp, MdlBaseHttpResp>() {

            @Override
            public MdlBaseHttpResp apply(MdlBaseHttpResp resp) {
                // This copy also forces success to true, the same as the class-level branch.
                MdlBaseHttpResp respResult = new MdlBaseHttpResp(resp.code, true, resp.message, resp.totalItems);
                List statistics = (List) resp.data;
                if (statistics == null) {
                    return respResult;
                }
                respResult.data = new Object[]{statistics, StatisticChartBuilder.buildOeeMachineChart(statistics, type.equals("years") ? "(月份)" : "(日期)")};
                return respResult;
            }

        }, new Observer<MdlBaseHttpResp>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                onResult(resp);
            }

            private void onResult(MdlBaseHttpResp resp) {
                callback.onSuccessWithFlag(false, requestCode, resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Converts hourly efficiency rows into charts using "dateType" and "today" from the map. The
     * success flag is copied from the server reply rather than forced to true.
     */
    public void queryDailyStats(int requestCode, Map params, ResultCallback callback) {
        String dateType = (String) params.get("dateType");
        // "today" is only used locally and is not sent with the request
        int today = (int) params.remove("today");
        StatisticApi.getInstance().fetchHourlyEfficiency(params, new Function<MdlBaseHttpResp, MdlBaseHttpResp>() {

            @Override
            public MdlBaseHttpResp apply(MdlBaseHttpResp resp) {
                MdlBaseHttpResp respResult = new MdlBaseHttpResp(resp.code, resp.success, resp.message, resp.totalItems);
                // A null body yields a reply that keeps the server's code, flag and message but
                // has no data. An empty list is still handed to the builder.
                if (resp.data == null) {
                    return respResult;
                }
                List statistics = (List) resp.data;
                // dateType may be null if the map lacked it; it is passed to the builder as it is.
                respResult.data = StatisticChartBuilder.buildEfficiencyCharts(statistics, today, dateType);

                return respResult;
            }
        }, new Observer<MdlBaseHttpResp>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                onResult(resp);
            }

            private void onResult(MdlBaseHttpResp resp) {
                callback.onSuccessWithFlag(false, requestCode, resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Follows the same flow as queryDailyStats, but calls the OEE curve endpoint and builds rate
     * charts instead of efficiency charts.
     */
    public void queryMonthlyStats(int requestCode, Map params, ResultCallback callback) {
        String dateType = (String) params.get("dateType");
        // "today" is only used locally and is not sent with the request
        int today = (int) params.remove("today");
        StatisticApi.getInstance().fetchOeeCurve(params, new Function<MdlBaseHttpResp, MdlBaseHttpResp>() {

            @Override
            public MdlBaseHttpResp apply(MdlBaseHttpResp resp) {
                MdlBaseHttpResp respResult = new MdlBaseHttpResp(resp.code, resp.success, resp.message, resp.totalItems);
                if (resp.data == null) {
                    return respResult;
                }
                List statistics = (List) resp.data;
                // With no rows (a null body) the builder is skipped and data stays null.
                respResult.data = StatisticChartBuilder.buildEfficiencyRateCharts(statistics, today, dateType);

                return respResult;
            }
        }, new Observer<MdlBaseHttpResp>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                onResult(resp);
            }

            private void onResult(MdlBaseHttpResp resp) {
                callback.onSuccessWithFlag(false, requestCode, resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Converts exception-machine rows into chart data with
     * ExceptionChartData.buildAllMachinesData. The server's success flag is kept.
     */
    public void queryShiftStats(int requestCode, Map params, ResultCallback callback) {
        StatisticApi.getInstance().fetchExceptionMachines(params, new Function<MdlBaseHttpResp, MdlBaseHttpResp>() {

            @Override
            public MdlBaseHttpResp apply(MdlBaseHttpResp resp) {
                MdlBaseHttpResp respResult = new MdlBaseHttpResp(resp.code, resp.success, resp.message, resp.totalItems);
                // Any Throwable from the cast or the builder is swallowed, and the reply still
                // goes to onNext with data left null. A body that is not a list therefore looks
                // the same as an empty result.
                try {
                    List statistics = (List) resp.data;
                    if (statistics == null || statistics.isEmpty()) {
                        return respResult;
                    }
                    respResult.data = ExceptionChartData.buildAllMachinesData(statistics);
                } catch (Throwable e) {
                }
                return respResult;
            }
        }, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                onResult(resp);
            }

            private void onResult(MdlBaseHttpResp resp) {
                callback.onSuccessWithFlag(false, requestCode, resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Has the same shape as queryShiftStats but calls fetchExceptionMachine and buildMachinesData.
     * A null list, an empty list and a failing builder all end with data null.
     */
    public void queryShiftDetails(int requestCode, Map params, ResultCallback callback) {
        StatisticApi.getInstance().fetchExceptionMachine(params, new Function<MdlBaseHttpResp, MdlBaseHttpResp>() {

            @Override
            public MdlBaseHttpResp apply(MdlBaseHttpResp resp) {
                MdlBaseHttpResp respResult = new MdlBaseHttpResp(resp.code, resp.success, resp.message, resp.totalItems);
                // Swallowing every Throwable here means the view always gets a reply for code 2,
                // never onFailure, for problems inside the mapping.
                try {
                    List statistics = (List) resp.data;
                    if (statistics == null || statistics.isEmpty()) {
                        return respResult;
                    }
                    respResult.data = ExceptionChartData.buildMachinesData(statistics);
                } catch (Throwable e) {
                }
                return respResult;
            }
        }, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                onResult(resp);
            }

            private void onResult(MdlBaseHttpResp resp) {
                callback.onSuccessWithFlag(false, requestCode, resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public List<MdlExceptionReason> getExceptionReasons() {
        return exceptionReasons;
    }

    /**
     * Pairs the work-order rows with the text form of the Gantt builder's result as {rows, text}.
     * Only null counts as no data. An Exception is logged under the "okhttp" tag and leaves data
     * null. Other Throwables are not caught and propagate out of apply.
     */
    public void queryQualityStats(int requestCode, Map params, ResultCallback callback) {
        StatisticApi.getInstance().fetchWorkOrderDetails(params, new Function<MdlBaseHttpResp, MdlBaseHttpResp>() {
            @Override
            public MdlBaseHttpResp apply(MdlBaseHttpResp resp) {
                MdlBaseHttpResp result = new MdlBaseHttpResp(resp.code, resp.success, resp.message, resp.totalItems);
                try {
                    List statistics = (List) resp.data;
                    if (statistics == null) {
                        return result;
                    }

                    // toString() turns the builder's result into text before it is stored, so
                    // index 1 holds a String.
                    result.data = new Object[]{statistics, (StatisticChartBuilder.buildWorkOrderGantt(statistics)).toString()};
                } catch (Exception e) {
                    MessageUtils.logDebug("okhttp", e);
                }
                return result;
            }
        }, new Observer<MdlBaseHttpResp>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                onResult(resp);
            }

            private void onResult(MdlBaseHttpResp resp) {
                // The reply keeps the server's success flag, so the receiver may need to check it
                // even when data is present.
                callback.onSuccessWithFlag(false, requestCode, resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
