/*
 * Declares the HTTP contract that a Retrofit client uses to call the production, productionbase,
 * user and iotdata services. Each abstract method pairs a POST path with a response type, and
 * Retrofit builds the implementation at runtime. Callers put their arguments into an okhttp
 * RequestBody themselves and subscribe to the returned RxJava Observable, or run one of the two
 * Call methods. They read the reply from the MdlBaseHttpResp wrapper, whose type argument decides
 * how its payload is decoded. The interface holds no state and imposes no order, so the numbered
 * prepare, changeover and stop steps depend entirely on callers and the server.
 */
package com.jalrofen.onnled.jcmes.data.api;

import io.reactivex.Observable;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlCHangUpBean;
import com.jalrofen.onnled.jcmes.entity.MdlCPersonLiableInfo;
import com.jalrofen.onnled.jcmes.entity.MdlEndProduce;
import com.jalrofen.onnled.jcmes.entity.MdlMachineBoardItem;
import com.jalrofen.onnled.jcmes.entity.MdlMachineItem;
import com.jalrofen.onnled.jcmes.entity.MdlMachineManagerItem;
import com.jalrofen.onnled.jcmes.entity.MdlMachinePrepareMaterialItem;
import com.jalrofen.onnled.jcmes.entity.MdlMenuAndAuth;
import com.jalrofen.onnled.jcmes.entity.MdlPerson;
import com.jalrofen.onnled.jcmes.entity.MdlProcessingAnalysis;
import com.jalrofen.onnled.jcmes.entity.MdlProcessingProfile;
import com.jalrofen.onnled.jcmes.entity.MdlScheduleClassesItem;
import com.jalrofen.onnled.jcmes.entity.MdlThricolourlight;
import com.jalrofen.onnled.jcmes.entity.MdlWorkOrderPrepareMaterial;
import com.jalrofen.onnled.jcmes.entity.MdlWorkOrderScheduleItem;
import com.jalrofen.onnled.jcmes.entity.MdlWorkshop;
import com.jalrofen.onnled.jcmes.entity.approval.MalApprovalInfo;
import com.jalrofen.onnled.jcmes.entity.approval.MdlApprovalStatus;
import com.jalrofen.onnled.jcmes.entity.approval.MdlRecommendation;
import com.jalrofen.onnled.jcmes.entity.board.MalExceptionInfo;
import com.jalrofen.onnled.jcmes.entity.board.MalExceptionSet;
import com.jalrofen.onnled.jcmes.entity.board.MdlOeeMachineItem;
import com.jalrofen.onnled.jcmes.entity.machine.MdlClassInfo;
import com.jalrofen.onnled.jcmes.entity.machine.MdlMachine;
import com.jalrofen.onnled.jcmes.entity.machine.MdlMachineAlarmInfo;
import com.jalrofen.onnled.jcmes.entity.machine.MdlMachineAllAlarmInfo;
import com.jalrofen.onnled.jcmes.entity.machine.MdlMachineInfo;
import com.jalrofen.onnled.jcmes.entity.machine.MdlWorkShap;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlMaintainComment;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlMaintainInfo;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlMaintainOperationItem;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlRepairEmergencystatus;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlRepairEquipmentfault;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlRepairInfo;
import com.jalrofen.onnled.jcmes.entity.operation.MdlAndonConfigInfo;
import com.jalrofen.onnled.jcmes.entity.operation.MdlAndonInfo;
import com.jalrofen.onnled.jcmes.entity.operation.MdlBadProduceReason;
import com.jalrofen.onnled.jcmes.entity.operation.MdlChangeoverRecordInfo;
import com.jalrofen.onnled.jcmes.entity.operation.MdlCombinationInfo;
import com.jalrofen.onnled.jcmes.entity.operation.MdlExceptionInfo;
import com.jalrofen.onnled.jcmes.entity.operation.MdlExceptionReason;
import com.jalrofen.onnled.jcmes.entity.operation.MdlMachineProgramMould;
import com.jalrofen.onnled.jcmes.entity.operation.MdlMachineTask;
import com.jalrofen.onnled.jcmes.entity.operation.MdlMno;
import com.jalrofen.onnled.jcmes.entity.operation.MdlOperation;
import com.jalrofen.onnled.jcmes.entity.operation.MdlPanlsItem;
import com.jalrofen.onnled.jcmes.entity.operation.MdlPersonalOutputInClasse;
import com.jalrofen.onnled.jcmes.entity.operation.MdlTaskWaitItem;
import com.jalrofen.onnled.jcmes.entity.order.MdlMerchandiserOrder;
import com.jalrofen.onnled.jcmes.entity.plan.MalTeamUser;
import com.jalrofen.onnled.jcmes.entity.plan.MdlMachineClassList;
import com.jalrofen.onnled.jcmes.entity.plan.MdlPanlsTaskInfo;
import com.jalrofen.onnled.jcmes.entity.plan.MdlPlansTask;
import com.jalrofen.onnled.jcmes.entity.qualitytest.MdlQualityInfo;
import com.jalrofen.onnled.jcmes.entity.qualitytest.MdlQualityModeDetail;
import com.jalrofen.onnled.jcmes.entity.qualitytest.MdlQualityPersons;
import com.jalrofen.onnled.jcmes.entity.record.MalRecordDot;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticClassInfo;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticGanttMachineInfo;
import com.jalrofen.onnled.jcmes.entity.workorder.MdlMaterialDetail;
import com.jalrofen.onnled.jcmes.entity.workorder.MdlProcessInfo;
import com.jalrofen.onnled.jcmes.entity.workorder.MdlProcessMachine;
import com.jalrofen.onnled.jcmes.entity.workorder.MdlProcessMachineTask;
import com.jalrofen.onnled.jcmes.entity.workorder.MdlWorkOrderInfo;

import java.util.List;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit.create turns this interface into a proxy in which every method sends one POST to its
 * annotated path, resolved against the base URL of the Retrofit instance. None of these paths
 * starts with a slash, so each is appended to the base URL's own path instead of replacing it.
 * Observable return types work only when an RxJava 2 call adapter factory is registered, and a
 * converter must be able to produce MdlBaseHttpResp and JsonObject. Several paths are declared
 * twice, for example getMachineProduceCustom8ByMtid and listApproval. The same reply is then
 * decoded as whichever model the chosen method names.
 */
public interface ProductionApi {

    /**
     * Like every Observable method here, this sends nothing until something subscribes, and each
     * subscription sends its own request, so subscribing twice queries the alarms twice. With the
     * RxJava 2 adapter, a non-2xx status reaches onError as an HttpException and a network failure
     * arrives as an IOException. A 2xx reply is decoded into MdlBaseHttpResp and delivered through
     * onNext. Any failure the server reports inside that body must therefore be checked by the
     * caller. The alarm query and insertOrUpdateAppAlarm share the AppAlarmController path prefix.
     */
    @POST("user/app/AppAlarmController/queryAppAlarmByQuery")
    Observable<MdlBaseHttpResp<MdlMachineAlarmInfo>> queryAppAlarms(@Body RequestBody body);
    //未处理的插入
    @POST("user/app/AppAlarmController/insertOrUpdateAppAlarm")
    Observable<MdlBaseHttpResp> insertOrUpdateAppAlarm(@Body RequestBody body);

    /**
     * 根据机床id得到机床包含的三色灯信息
     */
    @POST("productionbase/app/AppMachineToolController/getMachineToolCustom3ByTid")
    Observable<MdlBaseHttpResp<List<MdlMachinePrepareMaterialItem>>> getMachineToolCustomByTid(@Body RequestBody body);

    /**
     * 开始换料
     */
    @POST("production/app/AppMachineProduceController/updateStartchangeMaterial")
    Observable<MdlBaseHttpResp> updateStartChangeMaterial(@Body RequestBody body);

    /**
     * 结束换料
     */
    @POST("production/app/AppMachineProduceController/updateStopchangeMaterial")
    Observable<MdlBaseHttpResp> updateStopChangeMaterial(@Body RequestBody body);

    /**
     * 根据机床id、订单详情Id获取空作业信息
     */
    @POST("production/app/AppWorkOrderScheduleController/getEmptyById")
    Observable<MdlBaseHttpResp> getEmptyScheduleById(@Body RequestBody body);

    /**
     * 根据产线id得到处于在制的机床
     */
    @POST("production/app/AppWorkOrderController/WorkOrderCustom")
    Observable<MdlBaseHttpResp<List<MdlMachineItem>>> getWorkOrderCustomList(@Body RequestBody body);

    /**
     * 得到进度下的准备工艺备料信息
     */
    @POST("production/app/AppWorkOrderController/getWorkOrderCustom2ByWoid")
    Observable<MdlBaseHttpResp<MdlWorkOrderPrepareMaterial>> getWorkOrderPrepareMaterialByWoid(@Body RequestBody body);

    /**
     * 停止换料
     */
    @POST("production/app/AppMachineProduceController/updateStopchangeMaterial")
    Observable<MdlBaseHttpResp>updateStopChangeMaterialRecord(@Body RequestBody body);

    /**
     * 根据wo_id和工单详情id获取空作业信息
     */
    @POST("production/app/AppWorkOrderController/getEmptyById")
    Observable<MdlBaseHttpResp> getEmptyWorkOrderById(@Body RequestBody body);

    /**
     * 根据机床id获取程序与模具信息
     */
    @POST("productionbase/program/listProgramMouldByMtId")
    Observable<MdlBaseHttpResp<List<MdlMachineProgramMould>>> listProgramMouldByMtId(@Body RequestBody body);

    /**
     * 根据机床id列出物料和工序信息
     */
    @POST("productionbase/program/listMaterialAndProcedure")
    Observable<MdlBaseHttpResp<List<MdlMno>>> listMaterialAndProcedure(@Body RequestBody body);

    /**
     * 插入模具维修日志
     */
    @POST("productionbase/program/insertMould")
    Observable<MdlBaseHttpResp> insertMould(@Body RequestBody body);
    /**
     * 删除模具维修日志
     */
    @POST("productionbase/program/deleteMould")
    Observable<MdlBaseHttpResp> deleteMould(@Body RequestBody body);
    /**
     * 切换程序后创建模具维修
     */
    @POST("productionbase/web/MachineToolController/changeProgramMould")
    Observable<MdlBaseHttpResp> changeProgramMould(@Body RequestBody body);

    /**
     * 创建工序报工任务，得到开工、停工信息
     */
    @POST("production/app/AppMachineProduceController/getMachineProduceCustom1ByMtpid")
    Observable<MdlBaseHttpResp<List<MdlOperation>>> getMachineProduceCustom1ByMtpid(@Body RequestBody body);

    /**
     * 机床面板信息
     */
    @POST("production/app/AppMachineProduceController/listMachineBoardDTO")
    Observable<MdlBaseHttpResp<List<MdlMachineBoardItem>>> listMachineBoard(@Body RequestBody body);

    /**
     * This returns a Retrofit Call rather than the Observable used by the other methods. The caller
     * must run execute(), which blocks and so cannot be used on the Android main thread, or
     * enqueue(). A Call instance can be executed only once, so use clone() to retry.
     */
    @POST("user/web/AlarmController/queryAllAlarmConfigureByUser")
    Call<MdlBaseHttpResp<List<MdlMachineAllAlarmInfo>>> queryAllAlarmConfigureByUser(@Body RequestBody body);

    /**
     * 在制预警
     */
    @POST("production/app/AppMachineProduceController/getMachineProduceCustom8ByMtid")
    Observable<MdlBaseHttpResp<List<MdlMachineItem>>> getMachineItemsByMtid(@Body RequestBody body);

    /**
     * 报工时获取在制预警
     */
    @POST("production/app/AppMachineProduceController/getMachineProduceCustom8ByMtid")
    Observable<MdlBaseHttpResp<List<MdlTaskWaitItem>>> getTaskWaitItemsByMtid(@Body RequestBody body);
    /**
     * 开始生产/暂停生产/完成生产、同步生产、拍照提交、开工前准备的确认按钮
     */
    @POST("production/app/AppMachineProduceController/updateMachineProduceById")
    Observable<MdlBaseHttpResp> updateMachineProduceById(@Body RequestBody body);

    /**
     * 开始生产/暂停生产/完成生产、同步生产、拍照提交、开工前准备的确认按钮
     */
    @POST("production/app/AppMachineProduceController/updateMachineProduceById")
    Call<MdlBaseHttpResp> updateMachineProduceCall(@Body RequestBody body);

    /**
     * 主页面签到
     */
    @POST("productionbase/web/ManMachineRelationController/insertManMachineRelationship")
    Observable<MdlBaseHttpResp> insertManMachineRelationship(@Body RequestBody body);

    /**
     * 拍照
     */
    @POST("production/app/AppMachineProduceController/getTeamUserByTid")
    Observable<MdlBaseHttpResp<MalTeamUser>> getTeamUserByTid(@Body RequestBody body);

    /**
     * 选择人员
     */
    @POST("productionbase/web/ManMachineRelationController/selectClazzIdNameUserList")
    Observable<MdlBaseHttpResp<MalTeamUser>> selectClazzIdNameUserList(@Body RequestBody body);

    /**
     * 车间生产
     */
    @POST("production/web/MachineProduceController/progressForWorkShop")
    Observable<MdlBaseHttpResp<List<MdlScheduleClassesItem>>> progressForWorkShop(@Body RequestBody body);

    /**
     * 审批
     */
    @POST("production/approval/selectApprovalByReviewer")
    Observable<MdlBaseHttpResp<MalRecordDot>> selectApprovalByReviewer();

    /**
     * 根据用户id和团队id获得团队中的用户的权限
     */
    @POST("user/app/AppTeamUserController/getMenuByUidAndTid")
    Observable<MdlBaseHttpResp<List<MdlMenuAndAuth>>> getMenuByUidAndTid(@Body RequestBody body);
    //新建维修
    @POST("productionbase/web/RepairTaskController/addRepairTask")
    Observable<MdlBaseHttpResp> addRepairTask(@Body RequestBody body);
    /**
     * 提交编辑
     */
    @POST("productionbase/web/RepairTaskController/editRepairTask")
    Observable<MdlBaseHttpResp> editRepairTask(@Body RequestBody body);
    //移交维修
    @POST("productionbase/web/RepairTaskController/updateRepairTask")
    Observable<MdlBaseHttpResp> updateRepairTask(@Body RequestBody body);
    //驳回申请
    @POST("productionbase/web/RepairTaskController/rebackRepairTask")
    Observable<MdlBaseHttpResp> rebackRepairTask(@Body RequestBody body);
    //拒绝维修
    @POST("productionbase/web/RepairTaskController/rejectRepairTask")
    Observable<MdlBaseHttpResp> rejectRepairTask(@Body RequestBody body);
    //确认维修失败
    @POST("productionbase/web/RepairTaskController/failRepairTask")
    Observable<MdlBaseHttpResp> failRepairTask(@Body RequestBody body);
    //确认维修完成
    @POST("productionbase/web/RepairTaskController/finishRepairTask")
    Observable<MdlBaseHttpResp> finishRepairTask(@Body RequestBody body);
    //开始维修
    @POST("productionbase/web/RepairTaskController/takeOverRepairTask")
    Observable<MdlBaseHttpResp> takeOverRepairTask(@Body RequestBody body);
    //暂停维修
    @POST("productionbase/web/RepairTaskController/stopRepairTask")
    Observable<MdlBaseHttpResp> stopRepairTask(@Body RequestBody body);
    //重新开始
    @POST("productionbase/web/RepairTaskController/reStartRepairTask")
    Observable<MdlBaseHttpResp> reStartRepairTask(@Body RequestBody body);
    //处理列表
    @POST("productionbase/web/RepairTaskController/showRepairTaskList")
    Observable<MdlBaseHttpResp<List<MdlRepairInfo>>> showRepairTaskList(@Body RequestBody body);
    //维修状态列表
    @POST("productionbase/web/RepairTaskController/selectRepairTaskByRepairer")
    Observable<MdlBaseHttpResp<List<MdlRepairInfo>>> selectRepairTaskByRepairer(@Body RequestBody body);
    //完成任务列表
    @POST("productionbase/web/RepairTaskController/selectFinishRepairTaskByRepairer")
    Observable<MdlBaseHttpResp<List<MdlRepairInfo>>> selectFinishRepairTaskByRepairer(@Body RequestBody body);

    //发起列表
    @POST("productionbase/web/RepairTaskController/selectRepairTaskByApplicant")
    Observable<MdlBaseHttpResp<List<MdlRepairInfo>>> selectRepairTaskByApplicant(@Body RequestBody body);
    //待评价列表
    @POST("productionbase/web/RepairTaskController/selectRepairTaskGradeByApplicant")
    Observable<MdlBaseHttpResp<List<MdlRepairInfo>>> selectRepairTaskGradeByApplicant(@Body RequestBody body);
    //已完成列表
    @POST("productionbase/web/RepairTaskController/selectFinishRepairTaskByApplicant")
    Observable<MdlBaseHttpResp<List<MdlRepairInfo>>> selectFinishRepairTaskByApplicant(@Body RequestBody body);
    //通过机床获取确认中的维修列表
    @POST("productionbase/web/RepairTaskController/getRepairTaskByMtId")
    Observable<MdlBaseHttpResp<List<MdlRepairInfo>>> getRepairTaskByMtId(@Body RequestBody body);
    //通过机床获取确认中的维修列表
    @POST("productionbase/web/RepairTaskController/selectRepairTaskByMtId")
    Observable<MdlBaseHttpResp<List<MdlRepairInfo>>> selectRepairTaskByMtId(@Body RequestBody body);
    /**
     * 页面信息
     */
    @POST("productionbase/web/RepairTaskController/showRepairTaskDetail")
    Observable<MdlBaseHttpResp<MdlRepairInfo>> showRepairTaskDetail(@Body RequestBody body);
    /**
     * 页面评论信息
     */
    @POST("productionbase/web/RepairTaskController/repairTaskComment")
    Observable<MdlBaseHttpResp> repairTaskComment(@Body RequestBody body);
    /**
     * 评分
     */
    @POST("productionbase/web/RepairTaskController/repairTaskGrade")
    Observable<MdlBaseHttpResp> repairTaskGrade(@Body RequestBody body);
    /**
     * 维保任务列表任务
     * */
    @POST("productionbase/task/listMaintainTaskByUserId")
    Observable<MdlBaseHttpResp<List<MdlMaintainInfo>>> listMaintainTaskByUserId(@Body RequestBody body);
    /**
     * 维保处理，执行任务搜索
     * */
    @POST("productionbase/task/listMaintainTaskByQuery")
    Observable<MdlBaseHttpResp<List<MdlMaintainInfo>>> listMaintainTaskByQuery(@Body RequestBody body);
    /**
     * Fetches one maintenance task as a single MdlMaintainInfo, not as the lists returned by the
     * two list endpoints above. The task is chosen by whatever identifier the caller writes into
     * the body. It works together with taskLog, start, stop, toPause, toClosed, back, update and
     * the comment calls, which all sit under the productionbase/task prefix. The interface does
     * not check that these lifecycle requests arrive in a sensible order, so a caller that posts
     * stop before start relies on the server to reject it.
     */
    @POST("productionbase/task/getMaintainTaskById")
    Observable<MdlBaseHttpResp<MdlMaintainInfo>> getMaintainTaskById(@Body RequestBody body);
    /**
     * 维保日志
     * */
    @POST("productionbase/task/taskLog")
    Observable<MdlBaseHttpResp<List<MdlMaintainOperationItem>>> getMaintainTaskLog(@Body RequestBody body);
    /**
     * 接单
     * */
    @POST("productionbase/task/start")
    Observable<MdlBaseHttpResp> startMaintainTask(@Body RequestBody body);
    /**
     * 得到黄灯异常和十分钟异常的数据
     */
    @POST("production/app/AppMachineProduceController/showLightWait")
    Observable<MdlBaseHttpResp<MdlExceptionInfo>> showLightWait(@Body RequestBody body);

    /**
     * 产线看板上报
     */
    @POST("production/app/AppMachineProduceController/reportLightWait")
    Observable<MdlBaseHttpResp> reportLightWait(@Body RequestBody body);
    /**
     * 异常记录处理
     */
    @POST("production/app/AppMachineProduceController/handler")
    Observable<MdlBaseHttpResp> handleProduceException(@Body RequestBody body);

    /**
     * 审核列表
     * */
    @POST("production/approval/listApproval")
    Observable<MdlBaseHttpResp<List<MalApprovalInfo>>> listApprovals(@Body RequestBody body);
    /**
     * 审核详情
     * */
    @POST("production/approval/getApprovalByMpId")
    Observable<MdlBaseHttpResp<MalApprovalInfo>> getApprovalByMpId(@Body RequestBody body);

    //不通过
    @POST("production/approval/notPassApproval")
    Observable<MdlBaseHttpResp> notPassApproval(@Body RequestBody body);
    //通过
    @POST("production/approval/passApproval")
    Observable<MdlBaseHttpResp> passApproval(@Body RequestBody body);
    //快速审核通过
    @POST("production/approval/passApprovalFast")
    Observable<MdlBaseHttpResp> passApprovalFast(@Body RequestBody body);
    //重提交审核
    @POST("production/approval/resubmitApproval")
    Observable<MdlBaseHttpResp> resubmitApproval(@Body RequestBody body);
    //提交审核报工
    @POST("production/approval/submitApproval")
    Observable<MdlBaseHttpResp> submitApproval(@Body RequestBody body);
    //查询审核各种状态
    @POST("production/approval/newlistStatus")
    Observable<MdlBaseHttpResp<List<MdlApprovalStatus>>> listApprovalStatus(@Body RequestBody body);
    //查询审核报工列表
    @POST("production/approval/listApproval")
    Observable<MdlBaseHttpResp<List<MalApprovalInfo>>> listApprovalsByQuery(@Body RequestBody body);
    /**
     * 车间看板 车间生产格子 获取车间
     */
    @POST("productionbase/web/MachineToolController/selectWidByMtid")
    Observable<MdlBaseHttpResp<MdlWorkShap>> selectWidByMtid(@Body RequestBody body);

    /**
     * 车间看板 车间生产格子 获取班次信息
     */
    @POST("production/web/shiftsSchedule/selectSevenDateShifts")
    Observable<MdlBaseHttpResp<List<MdlClassInfo>>> selectSevenDateShifts(@Body RequestBody body);

    /**
     * 车间看板 车间生产格子 获取机床
     */
    @POST("productionbase/web/MachineToolController/selectMachineToolByMpid")
    Observable<MdlBaseHttpResp<List<MdlMachine>>> selectMachineToolByMpid(@Body RequestBody body);

    /**
     * Posts to GanttChart/onekeyTop and decodes the reply into the raw MdlBaseHttpResp, so no
     * typed payload comes back. It sits beside ganttAdjust and toppingGanttTask, which also post
     * to production/web/GanttChart and return nothing typed. None of the three returns chart data,
     * so a caller showing rows from getGanttMP or getFactoryCalendar must request them again to
     * see any effect.
     */
    @POST("production/web/GanttChart/onekeyTop")
    Observable<MdlBaseHttpResp> onekeyTop(@Body RequestBody body);

    /**
     * The body is an opaque RequestBody, so this interface does no validation of the adjustment it
     * carries. Field names and value ranges are whatever the caller serialises and the server
     * accepts. Because the return type is the raw wrapper, the caller learns the outcome only from
     * the HTTP status and the status fields inside MdlBaseHttpResp.
     */
    @POST("production/web/GanttChart/ganttAdjust")
    Observable<MdlBaseHttpResp> ganttAdjust(@Body RequestBody body);

    //业务员获取订单
    @POST("production/app/AppWorkOrderController/listWorkOrderBySalesman")
    Observable<MdlBaseHttpResp<List<MdlMerchandiserOrder>>> listWorkOrderBySalesman(@Body RequestBody body);
    //业务员获取订单
    @POST("production/app/AppWorkOrderController/listWorkOrderByQuery")
    Observable<MdlBaseHttpResp<List<MdlWorkOrderScheduleItem>>> listWorkOrderByQuery(@Body RequestBody body);

    //查询班次工单详情
    @POST("production/app/AppWorkOrderController/getWorkOrderCustom4ByWoid")
    Observable<MdlBaseHttpResp<MdlWorkOrderScheduleItem>> getWorkOrderCustom4ByWoid(@Body RequestBody body);

    //查询挂起记录
    @POST("production/app/AppMachineProduceController/getPendingOrderByTid")
    Observable<MdlBaseHttpResp<List<MdlCHangUpBean>>> getPendingOrderByTid(@Body RequestBody body);

    //挂起订单
    @POST("production/app/AppMachineProduceController/pendingOrder")
    Observable <MdlBaseHttpResp> pendingOrder(@Body RequestBody body);

    //恢复订单
    @POST("production/app/AppMachineProduceController/resumptionProduction")
    Observable<MdlBaseHttpResp> resumptionProduction(@Body RequestBody body);

    /**
     * Loads the equipment fault types for the identifier in the body, as a list of
     * MdlRepairEquipmentfault. Together with the emergency-status call on the next line, it
     * supplies lookup values that sit alongside the RepairTaskController actions such as
     * addRepairTask and editRepairTask. Both lookups live under productionbase/repair rather than
     * RepairTaskController. Each returns a List inside the wrapper, so the caller must handle a
     * data field that is absent or empty before filling a picker from it.
     */
    @POST("productionbase/repair/EquipmentFaultTypeController/selectEquipmentFaultTypeByTid")
    Observable<MdlBaseHttpResp<List<MdlRepairEquipmentfault>>> selectEquipmentFaultTypeByTid(@Body RequestBody body);
    /**
     * Returns the emergency status options as MdlRepairEmergencystatus items. Its path is on a
     * different controller from the fault-type lookup just above, so the two lookups are separate
     * requests. They can succeed or fail independently, and a caller that needs both before
     * showing a form has to wait for both Observables.
     */
    @POST("productionbase/repair/RepairEmergencyStatusController/showRepairEmergencyStatusList")
    Observable<MdlBaseHttpResp<List<MdlRepairEmergencystatus>>> showRepairEmergencyStatusList(@Body RequestBody body);

    /**
     * 获得团队用户名称
     */
    @POST("user/web/TeamUserController/getUserByTeamIdAndRoleId")
    Observable<MdlBaseHttpResp<List<MdlPerson>>> getUserByTeamIdAndRoleId(@Body RequestBody body);

    /**
     * 车间看板 获取个人产量 // 1.签到 签退后要查询;  2.开始生产，暂停生产，完成生产后要查询。
     */
    @POST("production/web/MachineProduceController/progressForPeople")
    Observable<MdlBaseHttpResp<MdlPersonalOutputInClasse>> progressForPeople();

    /**
     * 根据任务时间和（机床名称、加工状态、负责人、线别）进行筛选
     */
    @POST("production/app/AppMachineProduceController/findMachineProduceByPage")
    Observable<MdlBaseHttpResp<List<MdlOperation>>> findMachineProduceByPage(@Body RequestBody body);

    /**
     * 获取质检员信息
     */
    @POST("production/task/selectInspector")
    Observable<MdlBaseHttpResp<MdlQualityPersons>> selectInspector(@Body RequestBody body);

    /**
     * 提交质检员信息
     */
    @POST("production/task/changeInspector")
    Observable<MdlBaseHttpResp> changeInspector(@Body RequestBody body);

    /**
     * 根据质检状态查询分页数据
     */
    @POST("production/task/listTaskByQuery")
    Observable<MdlBaseHttpResp<List<MdlQualityInfo>>> listTaskByQuery(@Body RequestBody body);

    /**
     * 根据质检状态查询分页数据
     */
    @POST("production/task/listAllTaskByQuery")
    Observable<MdlBaseHttpResp<List<MdlQualityInfo>>> listAllTaskByQuery(@Body RequestBody body);


    /**
     * 获取质检详情数据
     */
    @POST("production/task/listModeDetailByTaskId")
    Observable<MdlBaseHttpResp<List<MdlQualityModeDetail>>> listModeDetailByTaskId(@Body RequestBody body);

    /**
     * 选择质检人员
     */
    @POST("production/task/selectModeDetailByModeId")
    Observable<MdlBaseHttpResp<MdlQualityModeDetail>> selectModeDetailByModeId( @Body RequestBody body);

    /**
     *上报
     */
    @POST("production/task/reportTask")
    Observable<MdlBaseHttpResp> reportTask(@Body RequestBody body);

    /**
     *叫停
     */
    @POST("production/task/stopTask")
    Observable<MdlBaseHttpResp> stopTask(@Body RequestBody body);

    /**
     * 安灯系统，获取物料详情
     */
    @POST("productionbase/web/MaterialController/showMaterialDetailById")
    Observable<MdlBaseHttpResp<MdlMaterialDetail>> showMaterialDetailById(@Body RequestBody body);

    /**
     * 发出呼叫
     */
    @POST("production/andonSystem/createAndonRecord")
    Observable<MdlBaseHttpResp> createAndonRecord(@Body RequestBody body);

    /**
     * 更新呼叫
     */
    @POST("production/andonSystem/updateAndonRecord")
    Observable<MdlBaseHttpResp> updateAndonRecord(@Body RequestBody body);

    /**
     * 安灯系统接收维修/物料呼叫
     */
    @POST("production/andonSystem/receiveAndonRecord")
    Observable<MdlBaseHttpResp<MdlMaterialDetail>> receiveAndonRecord(@Body RequestBody body);

    /**
     * 安灯系统完成维修/物料呼叫
     */
    @POST("production/andonSystem/finishAndonRecord")
    Observable<MdlBaseHttpResp<MdlMaterialDetail>> finishAndonRecord(@Body RequestBody body);

    /**
     * 安灯系统关闭维修/物料呼叫
     */
    @POST("production/andonSystem/closeAndonRecord")
    Observable<MdlBaseHttpResp> closeAndonRecord(@Body RequestBody body);

    /**
     * 获取配置
     */
    @POST("production/andonSystem/getSimpleAndonSystemConfig")
    Observable<MdlBaseHttpResp<List<MdlAndonConfigInfo>>> getSimpleAndonSystemConfig(@Body RequestBody body);

    /**
     * 安灯系统维修/物料转呼
     */
    @POST("production/andonSystem/changeReceiver")
    Observable<MdlBaseHttpResp> changeAndonReceiver(@Body RequestBody body);

    /**
     * 安灯系统获取呼叫信息
     */
    @POST("production/andonSystem/getAndonRecordById")
    Observable<MdlBaseHttpResp<MdlAndonInfo>> getAndonRecordById(@Body RequestBody body);

    /**
     * 获取安灯系统维修/物料面板数据
     */
    @POST("production/andonSystem/listAndonSystemMachineBoard")
    Observable<MdlBaseHttpResp<List<MdlMachineBoardItem>>> listAndonSystemMachineBoard(@Body RequestBody body);

    /**
     *军长 任务信息与多个状态信息
     */
    @POST("production/taskList/showTaskInfoAndStatus")
    Observable<MdlBaseHttpResp<MdlPanlsTaskInfo>> showTaskInfoAndStatus(@Body RequestBody body);

    /*参谋 根据任务列表Id得到任务列表信息，机床班次人员任务信息*/
    @POST("production/taskList/showChangeTaskAllInfo")
    Observable<MdlBaseHttpResp<MdlMachineClassList>>showChangeTaskAllInfo(@Body RequestBody body);

    /*参谋 根据任务列表Id得到机床信息，班次信息，人员信息*/
    @POST("production/app/AppMachineProduceController/changeWorkerAndShiftsById")
    Observable<MdlBaseHttpResp<MdlMachineClassList>>changeWorkerAndShiftsById(@Body RequestBody body);

    //工艺那块，通过工单详情id和机床Id，查询机床可操作的有效任务
    @POST("production/app/wordCodeController/selectOperationalMPList")
    Observable<MdlBaseHttpResp<List<MdlProcessMachineTask>>> selectOperationalMPList(@Body RequestBody body);

    //工艺那块，通过工单详情id和机床Id，查询机床可操作的进行中任务
    @POST("production/app/wordCodeController/selectOperationalWorkingMPList")
    Observable<MdlBaseHttpResp<List<MdlProcessMachineTask>>> selectOperationalWorkingMPList(@Body RequestBody body);

    //工艺那块，通过工艺路线的ID和工序号，获得机床列表
    @POST("productionbase/app/AppMachineToolController/selectMachineToolBypid")
    Observable<MdlBaseHttpResp<List<MdlMachine>>> selectMachineToolBypid(@Body RequestBody body);

    //工艺排产，通过工艺路线编码，获得排产排程任务
    @POST("production/app/wordCodeController/selectWaitAllocatedSchedule")
    Observable<MdlBaseHttpResp<List<MdlProcessMachineTask>>>selectWaitAllocatedSchedule(@Body RequestBody body);

    //工艺排产，通过工艺路线编码，获得排产的机台
    @POST("production/app/wordCodeController/selectWaitWorkingMachineProduce")
    Observable<MdlBaseHttpResp<List<MdlProcessMachine>>>selectWaitWorkingMachineProduce(@Body RequestBody body);

    /**
     * 停止维保任务
     */
    @POST("productionbase/task/stop")
    Observable<MdlBaseHttpResp> stopMaintainTask(@Body RequestBody body);

    /**
     * 暂挂维保任务
     */
    @POST("productionbase/task/toPause")
    Observable<MdlBaseHttpResp> pauseMaintainTask(@Body RequestBody body);

    /**
     * 关闭维保任务
     */
    @POST("productionbase/task/toClosed")
    Observable<MdlBaseHttpResp> closeMaintainTask(@Body RequestBody body);

    /**
     * 回退维保任务
     */
    @POST("productionbase/task/back")
    Observable<MdlBaseHttpResp> backMaintainTask(@Body RequestBody body);

    /**
     * 插入评论(维保）
     */
    @POST("productionbase/task/common/insert")
    Observable<MdlBaseHttpResp> insertMaintainComment(@Body RequestBody body);

    /**
     * 获取评论列表（维保）
     */
    @POST("productionbase/task/common/list")
    Observable<MdlBaseHttpResp<List<MdlMaintainComment>>> listMaintainComments(@Body RequestBody body);


    /**
     * 更新维保任务
     */
    @POST("productionbase/task/update")
    Observable<MdlBaseHttpResp> updateMaintainTask(@Body RequestBody body);

    /**
     * 获取生产看板时间轴
     */
    @POST("production/web/GanttChart/getFactoryCalendar")
    Observable<MdlBaseHttpResp<List<StatisticClassInfo>>> getFactoryCalendar(@Body RequestBody body);

    /**
     * 获取生产看板表格
     */
    @POST("production/web/GanttChart/getGanttMP")
    Observable<MdlBaseHttpResp<List<StatisticGanttMachineInfo>>> getGanttMP(@Body RequestBody body);

    /**
     * 根据工单详情id获取工单
     */
    @POST("production/app/AppWorkOrderController/getWorkOrderDetailByWoid")
    Observable<MdlBaseHttpResp<MdlWorkOrderInfo>> getWorkOrderDetailByWoid(@Body RequestBody body);

    /**
     * Queries wordCodeController for a single MdlProcessInfo rather than a list, so one record is
     * expected per request. The same controller also backs selectWorkingMachineTool,
     * selectWaitMachineProduce and selectCompleteMachineProduce just below, and
     * selectOperationalMPList and its siblings earlier. Each of them forwards the caller's
     * RequestBody unchanged, so the keys the server expects are set entirely by the caller.
     */
    @POST("production/app/wordCodeController/selectWosCode")
    Observable<MdlBaseHttpResp<MdlProcessInfo>> selectWosCode(@Body RequestBody body);

    /**
     * Returns machines as a list of MdlProcessMachine. This is the same element type that
     * selectWaitWorkingMachineProduce returns, so both responses decode into one model class, and
     * a change to MdlProcessMachine affects both calls at once.
     */
    @POST("production/app/wordCodeController/selectWorkingMachineTool")
    Observable<MdlBaseHttpResp<List<MdlProcessMachine>>>selectWorkingMachineTool(@Body RequestBody body);
    /**获得等待机床操作的任务列表*/
    @POST("production/app/wordCodeController/selectWaitMachineProduce")
    Observable<MdlBaseHttpResp<List<MdlProcessMachineTask>>> selectWaitMachineProduce(@Body RequestBody body);
    /**
     * Lists tasks as MdlProcessMachineTask, the same model used by selectWaitMachineProduce just
     * above and by selectOperationalMPList, selectOperationalWorkingMPList and
     * selectWaitAllocatedSchedule earlier. Since all of these decode into one type, only the path
     * tells their results apart. Swapping one method for another compiles without complaint but
     * asks the server a different question.
     */
    @POST("production/app/wordCodeController/selectCompleteMachineProduce")
    Observable<MdlBaseHttpResp<List<MdlProcessMachineTask>>>selectCompleteMachineProduce(@Body RequestBody body);
    /**
     * Posts to GanttChart/topping, a path distinct from onekeyTop even though both return the raw
     * wrapper and take an opaque body. Calling the wrong one compiles identically but reaches a
     * different server handler. As with the other Gantt writes, the updated chart is not returned
     * and must be fetched again.
     */
    @POST("production/web/GanttChart/topping")
    Observable<MdlBaseHttpResp> toppingGanttTask(@Body RequestBody body);
    //OEE面板
    @POST("productionbase/oee/machinetool/listOEEMachineBoardDTO")
    Observable<MdlBaseHttpResp<List<MdlOeeMachineItem>>> listOEEMachineBoard(@Body RequestBody body);
    /**
     * Asks the OEE machine-tool controller to reload and returns only the raw wrapper. The board
     * list from listOEEMachineBoard just above is not part of this reply. A caller that displays
     * that board must request it again after this call succeeds to show the reloaded values.
     */
    @POST("productionbase/oee/machinetool/reloadOEEMachineTool")
    Observable<MdlBaseHttpResp> reloadOEEMachineTool(@Body RequestBody body);
    /**
     * Sends OEE machine configuration carrying whatever fields the caller put in the body, and
     * returns no typed payload. It shares the productionbase/oee/machinetool prefix with the board
     * and reload calls, so all three are resolved against the same base URL and move together if
     * that prefix changes.
     */
    @POST("productionbase/oee/machinetool/updateOEEMachineConfig")
    Observable<MdlBaseHttpResp> updateOEEMachineConfig(@Body RequestBody body);
    //军长看板中根据班次日期等获取列表
    @POST("production/taskList/showTaskListByClazzs")
    Observable<MdlBaseHttpResp<List<MdlPanlsItem>>>showTaskListByClazzs(@Body RequestBody body);
    //异常上报
    @POST("production/LightWaitController/reportLastLightWait")
    Observable<MdlBaseHttpResp> reportLastLightWait(@Body RequestBody body);
    //异常上报
    @POST("production/LightWaitController/reportLastLightWaitWithTimeAndType")
    Observable<MdlBaseHttpResp> reportLastLightWaitWithTimeAndType(@Body RequestBody body);
    //黄灯异常上报
    @POST("production/LightWaitController/updateLightWaitById")
    Observable<MdlBaseHttpResp> updateLightWaitById(@Body RequestBody body);
    /**
     * Reads light-wait type and time as a MalExceptionInfo from the board package. The earlier
     * showLightWait call on the same AppMachineProduceController returns MdlExceptionInfo from the
     * operation package instead. These are separate classes, so the result of one endpoint cannot
     * be passed where the other's model is expected, even though the two paths look alike.
     */
    @POST("production/app/AppMachineProduceController/showLightWaitTypeAndTime")
    Observable<MdlBaseHttpResp<MalExceptionInfo>> showLightWaitTypeAndTime(@Body RequestBody body);
    /**
     * Returns a single MalExceptionSet from LightWaitReasonController, the controller that also
     * serves showYellowLightWaitReason and showRedLightWaitReason further down. Those two take no
     * parameters and post an empty body, whereas this method posts the caller's RequestBody. Only
     * this call can therefore be narrowed by request fields.
     */
    @POST("production/web/LightWaitReasonController/showLightWaitReasonAndYellowLightWaitTime")
    Observable<MdlBaseHttpResp<MalExceptionSet>>showLightWaitReasonAndYellowTime(@Body RequestBody body);
    //确保输入手机号就可以找到
    @POST("user/web/UserController/selectByPhoneAndName")
    Observable<MdlBaseHttpResp<List<MdlPerson>>> selectUserByPhoneAndName(@Body RequestBody body);
    //通过id获得用户
    @POST("user/app/teamUser/getUserAndRoleByMtid")
    Observable<MdlBaseHttpResp<List<MdlPerson>>> getUserAndRoleByMtid(@Body RequestBody body);
    //通过团队id获取所有产线
    @POST("user/app/AppWorkshopController/getAllWorkshopByTid")
    Observable<MdlBaseHttpResp<List<MdlWorkshop>>> getAllWorkshopByTid();;
    //扫码之后查询条码信息 start
    @POST("production/app/AppMachineProduceController/updateStatusTo3")
    Observable<MdlBaseHttpResp> updateStatusTo3(@Body RequestBody body);
    //通过加工条码获得对应的加工任务信息
    @POST("production/app/wordCodeController/selectNotArrangeMp")
    Observable<MdlBaseHttpResp<List<MdlPlansTask>>> selectNotArrangeMp(@Body RequestBody body);
    //确认开始工作
    @POST("production/app/AppMachineProduceController/scanStartWork")
    Observable<MdlBaseHttpResp> scanStartWork(@Body RequestBody body);
    //扫码之后查询条码信息  end

    //黄灯异常答案
    @POST("production/web/LightWaitReasonController/showYellowLightWaitReason")
    Observable<MdlBaseHttpResp<List<MdlExceptionReason>>>showYellowLightWaitReason();
    //开始加工
    @POST("production/app/AppMachineProduceController/updateStatusTo5")
    Observable<MdlBaseHttpResp> updateStatusTo5(@Body RequestBody body);
    //红灯异常答案
    @POST("production/web/LightWaitReasonController/showRedLightWaitReason")
    Observable<MdlBaseHttpResp<List<MdlExceptionReason>>>showRedLightWaitReason();
    //连续加工启动,跳过开工前准备
    @POST("production/app/AppMachineProduceController/serialMachiningStart")
    Observable<MdlBaseHttpResp> serialMachiningStart(@Body RequestBody body);

    //推荐信息
    @POST("production/approval/recommendationList")
    Observable<MdlBaseHttpResp<List<MdlRecommendation>>> listRecommendations();
    /**
     * Unlike every other method in this interface, this returns a bare Gson JsonObject instead of
     * MdlBaseHttpResp. No wrapper fields or typed model are applied, so the caller reads members
     * by name and handles missing ones itself. Gson's JsonObject adapter expects a JSON object at
     * the top level, so an array or primitive reply fails conversion and surfaces through onError.
     * It is also the only path here under the iotdata prefix.
     */
    @POST("iotdata/query/iotController/sendIot")
    Observable<JsonObject> sendIot(@Body RequestBody body);

    //查询机床信息
    @POST("production/app/AppMachineProduceController/selectShiftsMP")
    Observable<MdlBaseHttpResp<List<MdlMachineTask>>>selectShiftsMP();

    /**
     * Fetches one MdlProcessingProfile for the id in the body. It belongs to the same numbered
     * family as getMachineProduceCustom1ByMtpid and getMachineProduceCustom8ByMtid. Each of those
     * posts to its own path and decodes a different model, so the number in the path and the
     * declared return type have to be changed together.
     */
    @POST("production/app/AppMachineProduceController/getMachineProduceCustom3ById")
    Observable<MdlBaseHttpResp<MdlProcessingProfile>> getMachineProduceCustom3ById(@Body RequestBody body);

    /**
     * Takes no parameters, so Retrofit sends this POST with an empty request body. Any context the
     * server needs to choose the results has to come from outside the body. The reply is decoded
     * as a list of MdlCPersonLiableInfo inside the usual wrapper.
     */
    @POST("production/app/AppMachineProduceController/getPersonLiableInfo")
    Observable<MdlBaseHttpResp<List<MdlCPersonLiableInfo>>> getPersonLiableInfo();

    /**
     * Requests a summary from AppMpImproveController, the only method here on that controller. The
     * reply is a single MdlProcessingAnalysis object rather than a list. The record it summarises
     * is selected by whatever id the caller writes into the body, and this interface does not
     * check that id.
     */
    @POST("production/app/AppMpImproveController/getSummaryDataByMpId")
    Observable<MdlBaseHttpResp<MdlProcessingAnalysis>> getSummaryDataByMpId(@Body RequestBody body);

    /****************工艺流程 封装接口 start************************/

    /**
     * 开工前准备 1.查看详情
     *
     * @param body mtpId
     * @return MdlMachineItem
     */
    @POST("production/app/AppMachineProduceController/getStartWaitingById")
    Observable<MdlBaseHttpResp<MdlMachineItem>> getStartWaitingById(@Body RequestBody body);


    /**
     * 开工前准备2.开始换型
     *
     * @param body mtpId
     */
    @POST("production/app/AppMachineProduceController/getStartWaitingDetermineById")
    Observable<MdlBaseHttpResp> getStartWaitingDetermineById(@Body RequestBody body);

    /**
     * 停工换型1.停工换型info
     *
     * @param body mtpId
     * @return MdlMachineItem
     */
    @POST("production/app/AppMachineProduceController/getStopChangeModelById")
    Observable<MdlBaseHttpResp<MdlMachineItem>> getStopChangeModelById(@Body RequestBody body);

    /**
     * select换型记录
     *
     * @param body mtpId
     * @return MdlChangeoverRecordInfo
     */
    @POST("production/app/AppMachineProduceController/selectChangeoverRecordInfo")
    Observable<MdlBaseHttpResp<List<MdlChangeoverRecordInfo>>> selectChangeoverRecordInfo(@Body RequestBody body);

    /**
     * 停工换型2.停工确认
     *
     * @param body mtpId
     */
    @POST("production/app/AppMachineProduceController/changeModelSuccess")
    Observable<MdlBaseHttpResp> changeModelSuccess(@Body RequestBody body);

    /**
     * 停止加工1.查看详情（停止加工info）
     *
     * @param body mtpId
     * @return MdlMachineItem
     */
    @POST("production/app/AppMachineProduceController/getStopProcessingById")
    Observable<MdlBaseHttpResp<MdlMachineItem>> getStopProcessingById(@Body RequestBody body);

    /**
     * 停止加工2.开始确定
     *
     * @param body mtpId
     * @return MdlEndProduce list
     */
    @POST("production/app/AppMachineProduceController/getStopProcessingDetermineById")
    Observable<MdlBaseHttpResp<List<MdlEndProduce>>> getStopProcessingDetermineById(@Body RequestBody body);

    /**
     * 停工构成和程序加工切换
     * <p>
     * 停工构成， 1.ready 查询
     *
     * @param body mtpId
     * @return MdlCombinationInfo
     */
    @POST("production/app/AppMachineProduceController/newReadyStopProgramMouldProcessing")
    Observable<MdlBaseHttpResp<MdlCombinationInfo>> newReadyStopProgramMouldProcessing(@Body RequestBody body);


    /**
     * 停工构成和程序加工切换
     * <p>
     * 2.开始确定
     *
     * @param body mtpId
     * @return MdlEndProduce list
     */
    @POST("production/app/AppMachineProduceController/stopProgramMouldProcessingDetermine")
    Observable<MdlBaseHttpResp<List<MdlEndProduce>>> stopProgramMouldProcessingDetermine(@Body RequestBody body);

    /**
     * 停止生产切换下一道
     * <p>
     * 1.查看详情
     *
     * @param body mtpId
     * @return MdlEndProduce list
     */
    @POST("production/app/AppMachineProduceController/stopWordStartNextWord")
    Observable<MdlBaseHttpResp<List<MdlEndProduce>>> stopWordStartNextWord(@Body RequestBody body);

    /**
     * 报工查询不良原因
     *
     * @return MdlBadProduceReason
     */
    @POST("production/BadAmountController/queryReasonByTid")
    Observable<MdlBaseHttpResp<MdlBadProduceReason>> queryReasonByTid(@Body RequestBody body);

    /**
     * 机床管理接口 start
     */

    /**
     * 机床列表， 查询机床管理接口
     */
    @POST("productionbase/app/AppMachineToolController/getAllMachineToolByTid")
    Observable<MdlBaseHttpResp<List<MdlMachineManagerItem>>> getAllMachineToolByTid(@Body RequestBody body);

    /**
     * 根据设备Id得到设备信息
     *
     * @return MdlMachineInfo
     */
    @POST("productionbase/app/EquipmentManagementController/showAppEquipmentDetail")
    Observable<MdlBaseHttpResp<MdlMachineInfo>> showAppEquipmentDetail(@Body RequestBody body);

    /**
     * 更换sim卡
     */
    @POST("productionbase/app/AppMachineToolController/updateTriid")
    Observable<MdlBaseHttpResp> updateTriid(@Body RequestBody body);

    /**
     * 根据sim获取该表记录
     */
    @POST("productionbase/app/AppTricolourLightController/getTricolourLightBySim")
    Observable<MdlBaseHttpResp<MdlThricolourlight>> getTricolourLightBySim(@Body RequestBody body);

    /**
     * 添加设备
     */
    @POST("productionbase/app/EquipmentManagementController/addAppEquipment")
    Observable<MdlBaseHttpResp> addAppEquipment(@Body RequestBody body);

    /**
     * 设备信息修改
     */
    @POST("productionbase/app/EquipmentManagementController/editAppEquipment")
    Observable<MdlBaseHttpResp> editAppEquipment(@Body RequestBody body);

    /**
     * 机台的合并和解除
     */
    @POST("productionbase/app/AppMachineToolController/dissolutionMerge")
    Observable<MdlBaseHttpResp> dissolutionMerge(@Body RequestBody body);


    /**
     * 机床管理接口 end
     */


}
