/*
 * Retrofit endpoints for statistics and team-management requests, covering workshop, efficiency,
 * OEE-light, exception-machine, briefing and role data. Every method is a POST whose body the
 * caller builds. Each result is an Observable wrapping the shared MdlBaseHttpResp envelope, and
 * Retrofit's RxJava adapter sends the request when that Observable is subscribed. Read calls carry
 * typed payloads, while removeRole, saveExecutives and saveRoles use the raw envelope and report
 * only status. The interface holds no state and imposes no call order. Its paths span the user,
 * production and iotdata services and resolve against the Retrofit base URL.
 */
package com.jalrofen.onnled.jcmes.data.api;

import io.reactivex.Observable;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlPerson;
import com.jalrofen.onnled.jcmes.entity.echar.MdlEcharWorkOrder;
import com.jalrofen.onnled.jcmes.entity.statistic.MdlBriefingDeadlineInfo;
import com.jalrofen.onnled.jcmes.entity.statistic.MdlBriefingSummary;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticEfficiency;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticExceptionMachine;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticExceptionMachineAll;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticOEEAll;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticOEEMachine;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;

import java.util.List;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * <p>统计页面相关数据接口</p>
 */
public interface StatisticsApi {

    /**
     * 看板-集合获取 获取车间列表
     *
     * @return result
     */
    @POST("user/common/statistics/listWorkshopInfo")
    Observable<MdlBaseHttpResp<List<StatisticScreenWorkShap>>> getWorkshopList(@Body RequestBody requestBody);

    /**
     * 集合 每小时效率
     *
     * @return result
     */
    @POST("production/web/efficiencyStatisticsController/selectHoursStatisticsByClassIds")
    Observable<MdlBaseHttpResp<List<StatisticEfficiency>>> getHourlyEfficiency(@Body RequestBody requestBody);

    /**
     * 集合查询Oee曲线
     *
     * @return result
     */
    @POST("iotdata/web/oeeCurveController/selectOeeCurveByClassIds")
    Observable<MdlBaseHttpResp<List<StatisticEfficiency>>> getOeeCurve(@Body RequestBody requestBody);

    /**
     * 获取Oee用灯颜色
     *
     * @return result
     */
    @POST("user/common/statistics/listLightByClassListAndMtidList")
    Observable<MdlBaseHttpResp<List<StatisticOEEAll>>> getOeeLights(@Body RequestBody requestBody);

    /**
     * 获取机床Oee用灯颜色
     *
     * @return result
     */
    @POST("user/common/statistics/singleMachineToolLight")
    Observable<MdlBaseHttpResp<List<StatisticOEEMachine>>> getMachineOeeLight(@Body RequestBody requestBody);

    /**
     * 获取机床Oee用灯颜色
     *
     * @return result
     */
    @POST("user/common/statistics/singleClassMachineToolLight")
    Observable<MdlBaseHttpResp<List<StatisticOEEMachine>>> getClassMachineOeeLight(@Body RequestBody requestBody);

    /***
     * 获取所有异常机台列表
     * @return result
     */
    @POST("production/web/lightWaitListController/selectMachineToolWaitLightListByClazzIds")
    Observable<MdlBaseHttpResp<List<StatisticExceptionMachineAll>>> getExceptionMachines(@Body RequestBody requestBody);

    /***
     * 单独机床异常情况查询
     * @return result
     */
    @POST("production/web/lightWaitListController/newSingleMachineToolWaitLight")
    Observable<MdlBaseHttpResp<List<StatisticExceptionMachine>>> getExceptionMachine(@Body RequestBody requestBody);

    /**
     * echar 获取工单详情
     *
     * @return result
     */
    @POST("user/common/statistics/microscopic")
    Observable<MdlBaseHttpResp<List<MdlEcharWorkOrder>>> getWorkOrderDetails(@Body RequestBody requestBody);


    /***
     * 获取日报信息
     * @return result
     */
    @POST("production/dailyBriefing/app/daily")
    Observable<MdlBaseHttpResp<MdlBriefingSummary>> getDailyBriefing(@Body RequestBody requestBody);

    /***
     * 获取交期简报
     * @return result
     */
    @POST("production/dailyBriefing/app/deadline")
    Observable<MdlBaseHttpResp<MdlBriefingDeadlineInfo>> getDeadlineBriefing(@Body RequestBody requestBody);

    /***
     * 获取品质简报
     * @return result
     */
    @POST("production/dailyBriefing/app/quality")
    Observable<MdlBaseHttpResp<MdlBriefingDeadlineInfo>> getQualityBriefing(@Body RequestBody requestBody);

    /***
     * 获取效率简报
     * @return result
     */
    @POST("production/dailyBriefing/app/efficiency")
    Observable<MdlBaseHttpResp<MdlBriefingDeadlineInfo>> getEfficiencyBriefing(@Body RequestBody requestBody);

    /**
     * 根据角色获取用户列表
     *
     * @return result
     */
    @POST("user/app/teamUser/getUserListByRoleId")
    Observable<MdlBaseHttpResp<List<MdlPerson>>> getUsersByRole(@Body RequestBody requestBody);

    /**
     * Sits with getUsersByRole and saveRoles under the same teamUser path. The raw envelope means
     * success is read from its status alone and no updated list comes back, so a caller that needs
     * the new membership has to call getUsersByRole again.
     */
    @POST("user/app/teamUser/removeRoleIdWithUid")
    Observable<MdlBaseHttpResp> removeRole(@Body RequestBody requestBody);

    /**
     * 获取当前负责人
     *
     * @return result
     */
    @POST("user/app/AppTeamUserController/getCurrentExecutivesByTid")
    Observable<MdlBaseHttpResp<List<MdlPerson>>> getCurrentExecutives(@Body RequestBody requestBody);

    /**
     * 保存负责人
     *
     * @return result
     */
    @POST("user/app/AppTeamUserController/saveExecutives")
    Observable<MdlBaseHttpResp> saveExecutives(@Body RequestBody requestBody);

    /**
     * Writes role assignments in a single request whose body the caller assembles. Like
     * removeRole, it returns only the bare envelope, so the screen learns nothing beyond success
     * or failure.
     */
    @POST("user/app/teamUser/saveRoldWithTidAndUids")
    Observable<MdlBaseHttpResp> saveRoles(@Body RequestBody requestBody);

}
