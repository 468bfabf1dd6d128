/*
 * Fetches statistic briefing data through StatisticApi and reports each result to a ResultCallback
 * under the request code the caller passed in. Every fetch subscribes an Observer whose
 * onSubscribe registers the Disposable with the inherited DisposableHolder. Its onNext reports
 * success with flag false, and its onError reports the throwable with the same code. The workshop
 * fetch rewrites the response tree before delivery by putting a blank element at the head of each
 * nested list. The three deadline fetches share buildDeadlines, which pairs class info with data
 * entries by index.
 */
package com.jalrofen.onnled.jcmes.ui.statistic.report;

import com.jalrofen.onnled.jcmes.data.api2.StatisticApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.statistic.MdlBriefingDeadline;
import com.jalrofen.onnled.jcmes.entity.statistic.MdlBriefingDeadlineInfo;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenClazz;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenGroup;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenMachine;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenProduction;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenUser;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BriefingModel extends DisposableHolder {

    /**
     * Loads the workshop tree and delivers it with a blank placeholder at index 0 of the workshop
     * list and of each production, group, user, machine and class list under it.
     */
    public void fetchWorkShapes(final int requestCode, Map params, final ResultCallback callback) {
        StatisticApi.getInstance().fetchStatisticWithMap(params,
                new Function<MdlBaseHttpResp, MdlBaseHttpResp>() {
                     @Override
                     public MdlBaseHttpResp apply(MdlBaseHttpResp resp) {
                         // The raw response data is cast unchecked, so the server must return a
                         // list of workshops here.
                         List<StatisticScreenWorkShap> shapList = (List<StatisticScreenWorkShap>) resp.getData();
                         // With null data the response passes through untouched and no
                         // placeholders are added.
                         if (shapList != null) {
                             for (StatisticScreenWorkShap shap : shapList) {
                                 List<StatisticScreenProduction> productions = shap.getProductionLines();
                                 for (StatisticScreenProduction production : productions) {
                                     List<StatisticScreenGroup> groups = production.getClazz();
                                     for (StatisticScreenGroup group : groups) {
                                         List<StatisticScreenUser> users = group.getUsers();
                                         // A group with users [a, b] ends up as [blank, a, b].
                                         users.add(0, new StatisticScreenUser());
                                     }
                                     // Inserted only after the loop over groups, so the blank
                                     // group is never walked and gets no blank user of its own.
                                     groups.add(0, new StatisticScreenGroup());
                                     production.getMachineTools().add(0, new StatisticScreenMachine());
                                 }
                                 // Added after the loop over production lines, so the new blank
                                 // line is not given a blank group or machine.
                                 shap.getProductionLines().add(0, new StatisticScreenProduction());
                                 shap.getClazzList().add(0, new StatisticScreenClazz());
                             }
                             // The blank workshop goes in last, outside the loop, so none of its
                             // own lists are touched.
                             shapList.add(0, new StatisticScreenWorkShap());
                             resp.setData(shapList);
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

    /**
     * Fetches the daily briefing and passes the response to the callback without any mapping.
     */
    public void fetchSummary(final int requestCode, Map params, final ResultCallback callback) {
        StatisticApi.getInstance().fetchDailyBriefing(params, new Observer<MdlBaseHttpResp>() {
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

    /**
     * Turns a deadline info response into a list of per-class deadlines, keeping the status fields
     * of the original response through the copying constructor. Only code 1000 with non-null data,
     * non-null class info and list, and equal sizes gets data set here. Anything else is returned
     * as the constructor built it.
     */
    private static MdlBaseHttpResp<List<MdlBriefingDeadline>> buildDeadlines(MdlBaseHttpResp<MdlBriefingDeadlineInfo> info) {
        MdlBaseHttpResp<List<MdlBriefingDeadline>> resp = new MdlBaseHttpResp<>(info);
        // The equal-size check is what makes the get(i) calls in the loop below stay in range for
        // both lists.
        if (info.getCode() != 1000 || info.getData() == null
                || info.getData().getClazzInfo() == null || info.getData().getList() == null
                || info.getData().getClazzInfo().size() != info.getData().getList().size()) {
            return resp;
        }
        List<MdlBriefingDeadline> deadLines = new ArrayList<>();
        // Class info i is paired with list entry i. If there are classes [A, B, C] and entries
        // whose data sizes are [2, 0, 1], the result is two deadlines, for A and C. B is skipped
        // because its data is empty.
        for (int i = 0; i < info.getData().getClazzInfo().size(); i++) {
            if (info.getData().getList().get(i).getData() == null
                    || info.getData().getList().get(i).getData().size() <= 0) {
                continue;
            }
            deadLines.add(new MdlBriefingDeadline(info.getData().getClazzInfo().get(i),
                    info.getData().getList().get(i)));
        }
        resp.setData(deadLines);
        return resp;
    }

    /**
     * Requests the deadline briefing and maps it through buildDeadlines before it reaches the
     * observer.
     */
    public void fetchDeadlines(final int requestCode, Map params, final ResultCallback callback) {
        Function<MdlBaseHttpResp<MdlBriefingDeadlineInfo>, MdlBaseHttpResp<List<MdlBriefingDeadline>>> mapper = new Function<MdlBaseHttpResp<MdlBriefingDeadlineInfo>, MdlBaseHttpResp<List<MdlBriefingDeadline>>>() {
            @Override
            public MdlBaseHttpResp<List<MdlBriefingDeadline>> apply(MdlBaseHttpResp<MdlBriefingDeadlineInfo> info) {
                return buildDeadlines(info);
            }
        };
        StatisticApi.getInstance().fetchDeadlineBriefing(params, mapper, new Observer<MdlBaseHttpResp<List<MdlBriefingDeadline>>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onNext(MdlBaseHttpResp<List<MdlBriefingDeadline>> data) {
                callback.onSuccessWithFlag(false, requestCode, data);
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onFailure(requestCode, throwable);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Same flow as fetchDeadlines, but the request goes to the quality briefing endpoint.
     */
    public void fetchDeadlinesDetail(final int requestCode, Map params, final ResultCallback callback) {
        Function<MdlBaseHttpResp<MdlBriefingDeadlineInfo>, MdlBaseHttpResp<List<MdlBriefingDeadline>>> mapper = new Function<MdlBaseHttpResp<MdlBriefingDeadlineInfo>, MdlBaseHttpResp<List<MdlBriefingDeadline>>>() {
            @Override
            public MdlBaseHttpResp<List<MdlBriefingDeadline>> apply(MdlBaseHttpResp<MdlBriefingDeadlineInfo> info) {
                return buildDeadlines(info);
            }
        };
        StatisticApi.getInstance().fetchQualityBriefing(params, mapper, new Observer<MdlBaseHttpResp<List<MdlBriefingDeadline>>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onNext(MdlBaseHttpResp<List<MdlBriefingDeadline>> data) {
                callback.onSuccessWithFlag(false, requestCode, data);
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onFailure(requestCode, throwable);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Same flow as fetchDeadlines, but the request goes to the efficiency briefing endpoint.
     */
    public void fetchDeadlinesByType(final int requestCode, Map params, final ResultCallback callback) {
        Function<MdlBaseHttpResp<MdlBriefingDeadlineInfo>, MdlBaseHttpResp<List<MdlBriefingDeadline>>> mapper = new Function<MdlBaseHttpResp<MdlBriefingDeadlineInfo>, MdlBaseHttpResp<List<MdlBriefingDeadline>>>() {
            @Override
            public MdlBaseHttpResp<List<MdlBriefingDeadline>> apply(MdlBaseHttpResp<MdlBriefingDeadlineInfo> info) {
                return buildDeadlines(info);
            }
        };
        StatisticApi.getInstance().fetchEfficiencyBriefing(params, mapper, new Observer<MdlBaseHttpResp<List<MdlBriefingDeadline>>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onNext(MdlBaseHttpResp<List<MdlBriefingDeadline>> data) {
                callback.onSuccessWithFlag(false, requestCode, data);
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onFailure(requestCode, throwable);
            }

            @Override
            public void onComplete() {

            }
        });
    }

}
