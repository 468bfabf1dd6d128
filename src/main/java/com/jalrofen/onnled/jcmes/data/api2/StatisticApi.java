/*
 * Wraps the StatisticsApi service for analysis data, briefings, and role and executive
 * permissions, behind a holder whose instance reset replaces. Every endpoint method builds a body
 * from paras. It then either subscribes directly or, where the caller supplies a mapper, runs that
 * mapper on the IO thread so that only the converted response reaches the main thread. The
 * workshop list endpoint backs three methods that differ only in typing and mapping. The deadline,
 * quality and efficiency briefings share one mapper signature, so a single converter can serve all
 * three.
 */
package com.jalrofen.onnled.jcmes.data.api2;

import com.jalrofen.onnled.jcmes.adapter.tree.TreeNode;
import com.jalrofen.onnled.jcmes.data.api.StatisticsApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.statistic.MdlBriefingDeadline;
import com.jalrofen.onnled.jcmes.entity.statistic.MdlBriefingDeadlineInfo;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;

import java.util.List;
import java.util.Map;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.Observer;
import okhttp3.RequestBody;

public class StatisticApi extends BaseApi {
    protected static class SingletonHolder {
        public static StatisticApi instance = new StatisticApi();

        public static void reset() {
            instance = new StatisticApi();
        }
    }

    public static StatisticApi getInstance() {
        return SingletonHolder.instance;
    }

    private StatisticsApi service;

    public StatisticApi() {
        service = createService(StatisticsApi.class);
    }

    public void reset() {
        SingletonHolder.reset();
    }

    /**
     * 分析 - 得到工厂列表
     */
    public void fetchStatistic(Map paras, Observer<MdlBaseHttpResp> callback) {
        // The raw MdlBaseHttpResp reaches callback unchanged. fetchStatisticWithMap and
        // fetchWorkshopTree send the same request with a conversion step.
        RequestBody requestBody = buildRequestBody(paras);
        Observable<? extends MdlBaseHttpResp> observable = service.getWorkshopList(requestBody);
        subscribe(observable, callback);
    }

    public void fetchStatisticWithMap(Map paras, Function<MdlBaseHttpResp, MdlBaseHttpResp> mapper, Observer<MdlBaseHttpResp> callback) {
        // Same request as fetchStatistic, but mapper runs on the IO thread and callback receives
        // what mapper returns.
        RequestBody requestBody = buildRequestBody(paras);
        Observable<? extends MdlBaseHttpResp> observable = service.getWorkshopList(requestBody);
        subscribeWithMap(observable, mapper, callback);
    }

    //对数据进行处理 - 树形选择
    public void fetchWorkshopTree(Map paras, Function<MdlBaseHttpResp<List<StatisticScreenWorkShap>>, MdlBaseHttpResp<List<TreeNode>>> mapper, Observer<MdlBaseHttpResp<List<TreeNode>>> callback) {
        // Here the service response is typed as a list of StatisticScreenWorkShap, and mapper must
        // turn it into a list of TreeNode. If mapper throws, the error reaches callback.onError.
        RequestBody requestBody = buildRequestBody(paras);
        Observable<MdlBaseHttpResp<List<StatisticScreenWorkShap>>> observable = service.getWorkshopList(requestBody);
        subscribeWithMap(observable, mapper, callback);
    }


    /**
     * 分析 - 每小时产能
     */
    public void fetchHourlyEfficiency(Map paras, Function<MdlBaseHttpResp, MdlBaseHttpResp> mapper, Observer<MdlBaseHttpResp> callback) {
        // Posts to getHourlyEfficiency. mapper runs on the IO thread, so reshaping the data stays
        // off the main thread.
        RequestBody requestBody = buildRequestBody(paras);
        Observable<? extends MdlBaseHttpResp> observable = service.getHourlyEfficiency(requestBody);
        subscribeWithMap(observable, mapper, callback);
    }


    /**
     * 分析 - 得到OEE曲线图
     */
    public void fetchOeeCurve(Map paras, Function<MdlBaseHttpResp, MdlBaseHttpResp> mapper, Observer<MdlBaseHttpResp> callback) {
        // Posts to getOeeCurve with the same map-then-deliver flow. mapper must not return null,
        // since RxJava's map turns a null result into an error.
        RequestBody requestBody = buildRequestBody(paras);
        Observable<? extends MdlBaseHttpResp> observable = service.getOeeCurve(requestBody);
        subscribeWithMap(observable, mapper, callback);
    }

    /**
     * 分析 - 得到设备
     */
    public void fetchOeeLights(Map paras, Function<MdlBaseHttpResp, MdlBaseHttpResp> mapper, Observer<MdlBaseHttpResp> callback) {
        // Posts to getOeeLights. fetchMachineOeeLight and fetchClassMachineOeeLight below follow
        // the same flow against their own endpoints.
        RequestBody requestBody = buildRequestBody(paras);
        Observable<? extends MdlBaseHttpResp> observable = service.getOeeLights(requestBody);
        subscribeWithMap(observable, mapper, callback);
    }

    /**
     * Posts to getMachineOeeLight. The callback sees mapper's output on the main thread.
     */
    public void fetchMachineOeeLight(Map paras, Function<MdlBaseHttpResp, MdlBaseHttpResp> mapper, Observer<MdlBaseHttpResp> callback) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<? extends MdlBaseHttpResp> observable = service.getMachineOeeLight(requestBody);
        subscribeWithMap(observable, mapper, callback);
    }

    /**
     * Posts to getClassMachineOeeLight with the same mapping flow.
     */
    public void fetchClassMachineOeeLight(Map paras, Function<MdlBaseHttpResp, MdlBaseHttpResp> mapper, Observer<MdlBaseHttpResp> callback) {
        RequestBody requestBody = buildRequestBody(paras);
        Observable<? extends MdlBaseHttpResp> observable = service.getClassMachineOeeLight(requestBody);
        subscribeWithMap(observable, mapper, callback);
    }

    /**
     * 分析 - 非正常设备数量
     */
    public void fetchExceptionMachines(Map paras, Function<MdlBaseHttpResp, MdlBaseHttpResp> mapper, Observer<MdlBaseHttpResp> callback) {
        // Posts to getExceptionMachines. The singular fetchExceptionMachine below calls a separate
        // endpoint, getExceptionMachine.
        RequestBody requestBody = buildRequestBody(paras);
        Observable<? extends MdlBaseHttpResp> observable = service.getExceptionMachines(requestBody);
        subscribeWithMap(observable, mapper, callback);
    }

    /**
     * 分析 - 非正常设备状态
     */
    public void fetchExceptionMachine(Map paras, Function<MdlBaseHttpResp, MdlBaseHttpResp> mapper, Observer<MdlBaseHttpResp> callback) {
        // Posts to getExceptionMachine and maps on the IO thread like the plural method above.
        RequestBody requestBody = buildRequestBody(paras);
        Observable<? extends MdlBaseHttpResp> observable = service.getExceptionMachine(requestBody);
        subscribeWithMap(observable, mapper, callback);
    }

    /**
     * 分析 - 得到工单详情信息
     */
    public void fetchWorkOrderDetails(Map paras, Function<MdlBaseHttpResp, MdlBaseHttpResp> mapper, Observer<MdlBaseHttpResp> callback) {
        // Posts to getWorkOrderDetails. A request error skips mapper and goes straight to
        // callback.onError.
        RequestBody requestBody = buildRequestBody(paras);
        Observable<? extends MdlBaseHttpResp> observable = service.getWorkOrderDetails(requestBody);
        subscribeWithMap(observable, mapper, callback);
    }

    //==========================================================================================================================================
    //===============================================================简报相关API================================================================
    //==========================================================================================================================================

    //=================================================================日简报==================================================================

    public void fetchDailyBriefing(Map paras, Observer<MdlBaseHttpResp> callback) {
        // Unlike the other briefings, the daily briefing has no mapper, so callback gets the
        // response exactly as the service emits it.
        RequestBody requestBody = buildRequestBody(paras);
        Observable<? extends MdlBaseHttpResp> observable = service.getDailyBriefing(requestBody);
        subscribe(observable, callback);
    }

    //================================================================交付简报=================================================================

    public void fetchDeadlineBriefing(Map paras, Function<MdlBaseHttpResp<MdlBriefingDeadlineInfo>, MdlBaseHttpResp<List<MdlBriefingDeadline>>> mapper,
                                      Observer<MdlBaseHttpResp<List<MdlBriefingDeadline>>> callback) {
        // The service responds with MdlBriefingDeadlineInfo. mapper converts it into a list of
        // MdlBriefingDeadline, and only that list-typed response reaches callback.
        RequestBody requestBody = buildRequestBody(paras);
        Observable<MdlBaseHttpResp<MdlBriefingDeadlineInfo>> observable = service.getDeadlineBriefing(requestBody);
        subscribeWithMap(observable, mapper, callback);
    }

    //================================================================品质简报==================================================================

    public void fetchQualityBriefing(Map paras, Function<MdlBaseHttpResp<MdlBriefingDeadlineInfo>, MdlBaseHttpResp<List<MdlBriefingDeadline>>> mapper,
                                     Observer<MdlBaseHttpResp<List<MdlBriefingDeadline>>> callback) {
        // Calls getQualityBriefing but uses the deadline entity types, so the mapper used for
        // deadline briefings fits here as well.
        RequestBody requestBody = buildRequestBody(paras);
        Observable<MdlBaseHttpResp<MdlBriefingDeadlineInfo>> observable = service.getQualityBriefing(requestBody);
        subscribeWithMap(observable, mapper, callback);
    }

    //================================================================产能简报==================================================================

    public void fetchEfficiencyBriefing(Map paras, Function<MdlBaseHttpResp<MdlBriefingDeadlineInfo>, MdlBaseHttpResp<List<MdlBriefingDeadline>>> mapper,
                                        Observer<MdlBaseHttpResp<List<MdlBriefingDeadline>>> callback) {
        // Calls getEfficiencyBriefing with the same input and output types as the other two mapped
        // briefings.
        RequestBody requestBody = buildRequestBody(paras);
        Observable<MdlBaseHttpResp<MdlBriefingDeadlineInfo>> observable = service.getEfficiencyBriefing(requestBody);
        subscribeWithMap(observable, mapper, callback);
    }

    //========================================================================================================================================
    //===============================================================动态权限设置==============================================================
    //========================================================================================================================================

    /**
     * 得到对应角色的用户
     */
    public void fetchUsersByRole(Map paras, Observer<MdlBaseHttpResp> callback) {
        // Posts to getUsersByRole. The callback gets the raw response with no mapping.
        RequestBody requestBody = buildRequestBody(paras);
        Observable<? extends MdlBaseHttpResp> observable = service.getUsersByRole(requestBody);
        subscribe(observable, callback);
    }

    /**
     * 取消用户角色
     */
    public void removeRole(Map paras, Observer<MdlBaseHttpResp> callback) {
        // Posts to removeRole. The service's response type is exactly MdlBaseHttpResp rather than
        // a subtype wildcard.
        RequestBody requestBody = buildRequestBody(paras);
        Observable<MdlBaseHttpResp> observable = service.removeRole(requestBody);
        subscribe(observable, callback);
    }

    /**
     * 保存用户绑定的角色
     */
    public void saveRoles(Map paras, Observer<MdlBaseHttpResp> callback) {
        // Posts to saveRoles and delivers the result on the main thread.
        RequestBody requestBody = buildRequestBody(paras);
        Observable<MdlBaseHttpResp> observable = service.saveRoles(requestBody);
        subscribe(observable, callback);
    }

    /**
     * 分析权限 - 返回列表
     */
    public void fetchCurrentExecutives(Map paras, Observer<MdlBaseHttpResp> callback) {
        // Posts to getCurrentExecutives. saveExecutives below posts to its own endpoint.
        RequestBody requestBody = buildRequestBody(paras);
        Observable<? extends MdlBaseHttpResp> observable = service.getCurrentExecutives(requestBody);
        subscribe(observable, callback);
    }

    /**
     * 分析权限 - 保存返回的用户列表
     */
    public void saveExecutives(Map paras, Observer<MdlBaseHttpResp> callback) {
        // Posts to saveExecutives. None of the five permission calls uses a mapper.
        RequestBody requestBody = buildRequestBody(paras);
        Observable<MdlBaseHttpResp> observable = service.saveExecutives(requestBody);
        subscribe(observable, callback);
    }


}
