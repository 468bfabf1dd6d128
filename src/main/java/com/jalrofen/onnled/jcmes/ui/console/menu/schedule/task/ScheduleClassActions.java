/*
 * Fetches workshop shift progress and statistic lists for the schedule console. Each result goes
 * to a ResultCallback tagged with the caller's requestId. loadScheduleClassInfo reshapes its reply
 * first: it takes the first shift entry, sorts its machine progress list by remaining time, and
 * packs a header object and chart JSON into the response data. Subscriptions are handed to the
 * inherited addDisposable, and errors reach onFailure unchanged.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.schedule.task;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import com.jalrofen.onnled.jcmes.data.api2.ApiClient;
import com.jalrofen.onnled.jcmes.data.api2.StatisticApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlScheduleClassesItem;
import com.jalrofen.onnled.jcmes.entity.operation.MdlScheduleClassInfo;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.statistic.chart.StatisticChartBuilder;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 排产单班次数据
 */
public class ScheduleClassActions extends DisposableHolder {

    /*排产单班次数据*/
    public void loadScheduleClassInfo(final int requestId, Map request, final ResultCallback callback){
        // The mapping function runs on each raw reply before the observer sees it. It returns a
        // fresh response that copies code, success, message and totalItems, and entity.data is
        // never passed on as-is.
        ApiClient.getInstance().progressForWorkShop(request, new Function<MdlBaseHttpResp, MdlBaseHttpResp>() {
            @Override
            public MdlBaseHttpResp apply(MdlBaseHttpResp entity) {
                MdlBaseHttpResp resp = new MdlBaseHttpResp<>(entity.code,entity.success,entity.message,entity.totalItems);
                // With no data, an empty list, or no machine progress list on the first entry, the
                // reply goes out carrying only the copied status fields.
                if (entity.data==null) return resp;
                // Unchecked cast: data must be a List of MdlScheduleClassesItem. Only its first
                // element is read below.
                List<MdlScheduleClassesItem> sourceList = (List<MdlScheduleClassesItem>) entity.data;
                if (sourceList == null || sourceList.isEmpty()) return resp;
                if (sourceList.get(0).getMachineToolProgresses()==null)
                    return resp;
                //按机床剩余时间降序排序，空项排在最后
                Collections.sort(sourceList.get(0).getMachineToolProgresses(), new Comparator() {
                    @Override
                    public int compare(Object o, Object t1) {
                        MdlScheduleClassesItem.MachineItem item_o = (MdlScheduleClassesItem.MachineItem) o;
                        MdlScheduleClassesItem.MachineItem item_t1 = (MdlScheduleClassesItem.MachineItem) t1;
                        if (item_o==null&&item_t1==null){
                            return 0;
                        }else if (item_o==null){
                            return 1;
                        }else if (item_t1==null){
                            return -1;
                        }
                        // Remaining time is sumTime minus finishTime. For example, sum 10 and
                        // finish 4 give 6, and sum 8 and finish 1 give 7.
                        double value_o = item_o.getSumTime() - item_o.getFinishTime();
                        double value_t1 = item_t1.getSumTime() - item_t1.getFinishTime();

                        // The arguments are swapped so the larger remainder sorts first. With 6
                        // and 7 from above, compare returns a positive value and the item with 7
                        // comes first.
                        return Double.compare(value_t1,value_o);
                    }
                });
                // The sort changes the list in place, so the chart builder receives the first
                // entry already ordered. data becomes a two-element array: index 0 holds the
                // header info and index 1 the chart JSON.
                resp.data = new Object[]{new MdlScheduleClassInfo(
                        sourceList.get(0).getWorkShopName(),
                            sourceList.get(0).getClassName(),
                            sourceList.get(0).getStartTime(),
                            sourceList.get(0).getEndTime()),
                        StatisticChartBuilder.buildMachineProgressJson(sourceList.get(0))};
                return resp;
            }
        }, new Observer<MdlBaseHttpResp>() {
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

    /**
     * The statistic reply is delivered untouched, since there is no mapping step here.
     */
    public void loadScheduleClassList(final int requestId, Map request, final ResultCallback callback){
        StatisticApi.getInstance().fetchStatistic(request, new Observer<MdlBaseHttpResp>() {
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
