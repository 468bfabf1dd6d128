package com.jalrofen.onnled.jcmes.data.api;

import c.a.i;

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
 * Retrofit service for the production, maintenance, approval, Andon and machine-tool endpoints.
 * Every path is relative, with no leading slash, so Retrofit resolves it against the path of the
 * base URL. Adding a leading slash would drop that base path. Some server paths are declared twice
 * with different return types or call shapes, for example getMachineProduceCustom8ByMtid,
 * updateMachineProduceById, updateStopchangeMaterial and listApproval. If a path moves, every
 * method that declares it must move with it. The declared generic type decides how the response
 * body is converted.
 */
public interface ProductionApi {

    /**
     * The payload is a single MdlMachineAlarmInfo, not a list, even though the method name is
     * plural. Changing this to List would make the converter expect a JSON array in the data
     * field.
     */
    @POST("user/app/AppAlarmController/queryAppAlarmByQuery")
    i<MdlBaseHttpResp<MdlMachineAlarmInfo>> queryAppAlarms(@Body RequestBody body);
    //未处理的插入
    @POST("user/app/AppAlarmController/insertOrUpdateAppAlarm")
    i<MdlBaseHttpResp> insertOrUpdateAppAlarm(@Body RequestBody body);

    /**
     * 根据机床id得到机床包含的三色灯信息
     */
    @POST("productionbase/app/AppMachineToolController/getMachineToolCustom3ByTid")
    i<MdlBaseHttpResp<List<MdlMachinePrepareMaterialItem>>> getMachineToolCustomByTid(@Body RequestBody body);

    /**
     * 开始换料
     */
    @POST("production/app/AppMachineProduceController/updateStartchangeMaterial")
    i<MdlBaseHttpResp> updateStartChangeMaterial(@Body RequestBody body);

    /**
     * 结束换料
     */
    @POST("production/app/AppMachineProduceController/updateStopchangeMaterial")
    i<MdlBaseHttpResp> updateStopChangeMaterial(@Body RequestBody body);

    /**
     * 根据机床id、订单详情Id获取空作业信息
     */
    @POST("production/app/AppWorkOrderScheduleController/getEmptyById")
    i<MdlBaseHttpResp> getEmptyScheduleById(@Body RequestBody body);

    /**
     * 根据产线id得到处于在制的机床
     */
    @POST("production/app/AppWorkOrderController/WorkOrderCustom")
    i<MdlBaseHttpResp<List<MdlMachineItem>>> getWorkOrderCustomList(@Body RequestBody body);

    /**
     * 得到进度下的准备工艺备料信息
     */
    @POST("production/app/AppWorkOrderController/getWorkOrderCustom2ByWoid")
    i<MdlBaseHttpResp<MdlWorkOrderPrepareMaterial>> getWorkOrderPrepareMaterialByWoid(@Body RequestBody body);

    /**
     * 停止换料
     */
    @POST("production/app/AppMachineProduceController/updateStopchangeMaterial")
    i<MdlBaseHttpResp>updateStopChangeMaterialRecord(@Body RequestBody body);

    /**
     * 根据wo_id和工单详情id获取空作业信息
     */
    @POST("production/app/AppWorkOrderController/getEmptyById")
    i<MdlBaseHttpResp> getEmptyWorkOrderById(@Body RequestBody body);

    /**
     * 根据机床id获取程序与模具信息
     */
    @POST("productionbase/program/listProgramMouldByMtId")
    i<MdlBaseHttpResp<List<MdlMachineProgramMould>>> listProgramMouldByMtId(@Body RequestBody body);

    /**
     * 根据机床id列出物料和工序信息
     */
    @POST("productionbase/program/listMaterialAndProcedure")
    i<MdlBaseHttpResp<List<MdlMno>>> listMaterialAndProcedure(@Body RequestBody body);

    /**
     * 插入模具维修日志
     */
    @POST("productionbase/program/insertMould")
    i<MdlBaseHttpResp> insertMould(@Body RequestBody body);
    /**
     * 删除模具维修日志
     */
    @POST("productionbase/program/deleteMould")
    i<MdlBaseHttpResp> deleteMould(@Body RequestBody body);
    /**
     * 切换程序后创建模具维修
     */
    @POST("productionbase/web/MachineToolController/changeProgramMould")
    i<MdlBaseHttpResp> changeProgramMould(@Body RequestBody body);

    /**
     * 创建工序报工任务，得到开工、停工信息
     */
    @POST("production/app/AppMachineProduceController/getMachineProduceCustom1ByMtpid")
    i<MdlBaseHttpResp<List<MdlOperation>>> getMachineProduceCustom1ByMtpid(@Body RequestBody body);

    /**
     * 机床面板信息
     */
    @POST("production/app/AppMachineProduceController/listMachineBoardDTO")
    i<MdlBaseHttpResp<List<MdlMachineBoardItem>>> listMachineBoard(@Body RequestBody body);

    /**
     * This returns a Retrofit Call rather than the i type used by the other methods. The caller
     * must run execute(), which blocks and so cannot be used on the Android main thread, or
     * enqueue(). A Call instance can be executed only once, so use clone() to retry.
     */
    @POST("user/web/AlarmController/queryAllAlarmConfigureByUser")
    Call<MdlBaseHttpResp<List<MdlMachineAllAlarmInfo>>> queryAllAlarmConfigureByUser(@Body RequestBody body);

    /**
     * 在制预警
     */
    @POST("production/app/AppMachineProduceController/getMachineProduceCustom8ByMtid")
    i<MdlBaseHttpResp<List<MdlMachineItem>>> getMachineItemsByMtid(@Body RequestBody body);

    /**
     * 报工时获取在制预警
     */
    @POST("production/app/AppMachineProduceController/getMachineProduceCustom8ByMtid")
    i<MdlBaseHttpResp<List<MdlTaskWaitItem>>> getTaskWaitItemsByMtid(@Body RequestBody body);
    /**
     * 开始生产/暂停生产/完成生产、同步生产、拍照提交、开工前准备的确认按钮
     */
    @POST("production/app/AppMachineProduceController/updateMachineProduceById")
    i<MdlBaseHttpResp> updateMachineProduceById(@Body RequestBody body);

    /**
     * 开始生产/暂停生产/完成生产、同步生产、拍照提交、开工前准备的确认按钮
     */
    @POST("production/app/AppMachineProduceController/updateMachineProduceById")
    Call<MdlBaseHttpResp> updateMachineProduceCall(@Body RequestBody body);

    /**
     * 主页面签到
     */
    @POST("productionbase/web/ManMachineRelationController/insertManMachineRelationship")
    i<MdlBaseHttpResp> insertManMachineRelationship(@Body RequestBody body);

    /**
     * 拍照
     */
    @POST("production/app/AppMachineProduceController/getTeamUserByTid")
    i<MdlBaseHttpResp<MalTeamUser>> getTeamUserByTid(@Body RequestBody body);

    /**
     * 选择人员
     */
    @POST("productionbase/web/ManMachineRelationController/selectClazzIdNameUserList")
    i<MdlBaseHttpResp<MalTeamUser>> selectClazzIdNameUserList(@Body RequestBody body);

    /**
     * 车间生产
     */
    @POST("production/web/MachineProduceController/progressForWorkShop")
    i<MdlBaseHttpResp<List<MdlScheduleClassesItem>>> progressForWorkShop(@Body RequestBody body);

    /**
     * 审批
     */
    @POST("production/approval/selectApprovalByReviewer")
    i<MdlBaseHttpResp<MalRecordDot>> selectApprovalByReviewer();

    /**
     * 根据用户id和团队id获得团队中的用户的权限
     */
    @POST("user/app/AppTeamUserController/getMenuByUidAndTid")
    i<MdlBaseHttpResp<List<MdlMenuAndAuth>>> getMenuByUidAndTid(@Body RequestBody body);
    //新建维修
    @POST("productionbase/web/RepairTaskController/addRepairTask")
    i<MdlBaseHttpResp> addRepairTask(@Body RequestBody body);
    /**
     * 提交编辑
     */
    @POST("productionbase/web/RepairTaskController/editRepairTask")
    i<MdlBaseHttpResp> editRepairTask(@Body RequestBody body);
    //移交维修
    @POST("productionbase/web/RepairTaskController/updateRepairTask")
    i<MdlBaseHttpResp> updateRepairTask(@Body RequestBody body);
    //驳回申请
    @POST("productionbase/web/RepairTaskController/rebackRepairTask")
    i<MdlBaseHttpResp> rebackRepairTask(@Body RequestBody body);
    //拒绝维修
    @POST("productionbase/web/RepairTaskController/rejectRepairTask")
    i<MdlBaseHttpResp> rejectRepairTask(@Body RequestBody body);
    //确认维修失败
    @POST("productionbase/web/RepairTaskController/failRepairTask")
    i<MdlBaseHttpResp> failRepairTask(@Body RequestBody body);
    //确认维修完成
    @POST("productionbase/web/RepairTaskController/finishRepairTask")
    i<MdlBaseHttpResp> finishRepairTask(@Body RequestBody body);
    //开始维修
    @POST("productionbase/web/RepairTaskController/takeOverRepairTask")
    i<MdlBaseHttpResp> takeOverRepairTask(@Body RequestBody body);
    //暂停维修
    @POST("productionbase/web/RepairTaskController/stopRepairTask")
    i<MdlBaseHttpResp> stopRepairTask(@Body RequestBody body);
    //重新开始
    @POST("productionbase/web/RepairTaskController/reStartRepairTask")
    i<MdlBaseHttpResp> reStartRepairTask(@Body RequestBody body);
    //处理列表
    @POST("productionbase/web/RepairTaskController/showRepairTaskList")
    i<MdlBaseHttpResp<List<MdlRepairInfo>>> showRepairTaskList(@Body RequestBody body);
    //维修状态列表
    @POST("productionbase/web/RepairTaskController/selectRepairTaskByRepairer")
    i<MdlBaseHttpResp<List<MdlRepairInfo>>> selectRepairTaskByRepairer(@Body RequestBody body);
    //完成任务列表
    @POST("productionbase/web/RepairTaskController/selectFinishRepairTaskByRepairer")
    i<MdlBaseHttpResp<List<MdlRepairInfo>>> selectFinishRepairTaskByRepairer(@Body RequestBody body);

    //发起列表
    @POST("productionbase/web/RepairTaskController/selectRepairTaskByApplicant")
    i<MdlBaseHttpResp<List<MdlRepairInfo>>> selectRepairTaskByApplicant(@Body RequestBody body);
    //待评价列表
    @POST("productionbase/web/RepairTaskController/selectRepairTaskGradeByApplicant")
    i<MdlBaseHttpResp<List<MdlRepairInfo>>> selectRepairTaskGradeByApplicant(@Body RequestBody body);
    //已完成列表
    @POST("productionbase/web/RepairTaskController/selectFinishRepairTaskByApplicant")
    i<MdlBaseHttpResp<List<MdlRepairInfo>>> selectFinishRepairTaskByApplicant(@Body RequestBody body);
    //通过机床获取确认中的维修列表
    @POST("productionbase/web/RepairTaskController/getRepairTaskByMtId")
    i<MdlBaseHttpResp<List<MdlRepairInfo>>> getRepairTaskByMtId(@Body RequestBody body);
    //通过机床获取确认中的维修列表
    @POST("productionbase/web/RepairTaskController/selectRepairTaskByMtId")
    i<MdlBaseHttpResp<List<MdlRepairInfo>>> selectRepairTaskByMtId(@Body RequestBody body);
    /**
     * 页面信息
     */
    @POST("productionbase/web/RepairTaskController/showRepairTaskDetail")
    i<MdlBaseHttpResp<MdlRepairInfo>> showRepairTaskDetail(@Body RequestBody body);
    /**
     * 页面评论信息
     */
    @POST("productionbase/web/RepairTaskController/repairTaskComment")
    i<MdlBaseHttpResp> repairTaskComment(@Body RequestBody body);
    /**
     * 评分
     */
    @POST("productionbase/web/RepairTaskController/repairTaskGrade")
    i<MdlBaseHttpResp> repairTaskGrade(@Body RequestBody body);
    /**
     * 维保任务列表任务
     * */
    @POST("productionbase/task/listMaintainTaskByUserId")
    i<MdlBaseHttpResp<List<MdlMaintainInfo>>> listMaintainTaskByUserId(@Body RequestBody body);
    /**
     * 维保处理，执行任务搜索
     * */
    @POST("productionbase/task/listMaintainTaskByQuery")
    i<MdlBaseHttpResp<List<MdlMaintainInfo>>> listMaintainTaskByQuery(@Body RequestBody body);
    /**
     * The payload is one MdlMaintainInfo, the same model listMaintainTaskByUserId and
     * listMaintainTaskByQuery return as list elements. A detail screen can reuse the list item's
     * model type.
     */
    @POST("productionbase/task/getMaintainTaskById")
    i<MdlBaseHttpResp<MdlMaintainInfo>> getMaintainTaskById(@Body RequestBody body);
    /**
     * 维保日志
     * */
    @POST("productionbase/task/taskLog")
    i<MdlBaseHttpResp<List<MdlMaintainOperationItem>>> getMaintainTaskLog(@Body RequestBody body);
    /**
     * 接单
     * */
    @POST("productionbase/task/start")
    i<MdlBaseHttpResp> startMaintainTask(@Body RequestBody body);
    /**
     * 得到黄灯异常和十分钟异常的数据
     */
    @POST("production/app/AppMachineProduceController/showLightWait")
    i<MdlBaseHttpResp<MdlExceptionInfo>> showLightWait(@Body RequestBody body);

    /**
     * 产线看板上报
     */
    @POST("production/app/AppMachineProduceController/reportLightWait")
    i<MdlBaseHttpResp> reportLightWait(@Body RequestBody body);
    /**
     * 异常记录处理
     */
    @POST("production/app/AppMachineProduceController/handler")
    i<MdlBaseHttpResp> handleProduceException(@Body RequestBody body);

    /**
     * 审核列表
     * */
    @POST("production/approval/listApproval")
    i<MdlBaseHttpResp<List<MalApprovalInfo>>> listApprovals(@Body RequestBody body);
    /**
     * 审核详情
     * */
    @POST("production/approval/getApprovalByMpId")
    i<MdlBaseHttpResp<MalApprovalInfo>> getApprovalByMpId(@Body RequestBody body);

    //不通过
    @POST("production/approval/notPassApproval")
    i<MdlBaseHttpResp> notPassApproval(@Body RequestBody body);
    //通过
    @POST("production/approval/passApproval")
    i<MdlBaseHttpResp> passApproval(@Body RequestBody body);
    //快速审核通过
    @POST("production/approval/passApprovalFast")
    i<MdlBaseHttpResp> passApprovalFast(@Body RequestBody body);
    //重提交审核
    @POST("production/approval/resubmitApproval")
    i<MdlBaseHttpResp> resubmitApproval(@Body RequestBody body);
    //提交审核报工
    @POST("production/approval/submitApproval")
    i<MdlBaseHttpResp> submitApproval(@Body RequestBody body);
    //查询审核各种状态
    @POST("production/approval/newlistStatus")
    i<MdlBaseHttpResp<List<MdlApprovalStatus>>> listApprovalStatus(@Body RequestBody body);
    //查询审核报工列表
    @POST("production/approval/listApproval")
    i<MdlBaseHttpResp<List<MalApprovalInfo>>> listApprovalsByQuery(@Body RequestBody body);
    /**
     * 车间看板 车间生产格子 获取车间
     */
    @POST("productionbase/web/MachineToolController/selectWidByMtid")
    i<MdlBaseHttpResp<MdlWorkShap>> selectWidByMtid(@Body RequestBody body);

    /**
     * 车间看板 车间生产格子 获取班次信息
     */
    @POST("production/web/shiftsSchedule/selectSevenDateShifts")
    i<MdlBaseHttpResp<List<MdlClassInfo>>> selectSevenDateShifts(@Body RequestBody body);

    /**
     * 车间看板 车间生产格子 获取机床
     */
    @POST("productionbase/web/MachineToolController/selectMachineToolByMpid")
    i<MdlBaseHttpResp<List<MdlMachine>>> selectMachineToolByMpid(@Body RequestBody body);

    /**
     * This is a Gantt chart action on the same controller as ganttAdjust, topping and getGanttMP.
     * Because it uses the raw MdlBaseHttpResp, any data the server sends back is not bound to a
     * model. Callers should rely only on the wrapper's status, then re-query getGanttMP and
     * getFactoryCalendar to refresh the chart.
     */
    @POST("production/web/GanttChart/onekeyTop")
    i<MdlBaseHttpResp> onekeyTop(@Body RequestBody body);

    /**
     * The adjustment result is not returned as typed data. The chart state seen by the app comes
     * only from a later getGanttMP call, so a refresh must follow a successful response.
     */
    @POST("production/web/GanttChart/ganttAdjust")
    i<MdlBaseHttpResp> ganttAdjust(@Body RequestBody body);

    //业务员获取订单
    @POST("production/app/AppWorkOrderController/listWorkOrderBySalesman")
    i<MdlBaseHttpResp<List<MdlMerchandiserOrder>>> listWorkOrderBySalesman(@Body RequestBody body);
    //业务员获取订单
    @POST("production/app/AppWorkOrderController/listWorkOrderByQuery")
    i<MdlBaseHttpResp<List<MdlWorkOrderScheduleItem>>> listWorkOrderByQuery(@Body RequestBody body);

    //查询班次工单详情
    @POST("production/app/AppWorkOrderController/getWorkOrderCustom4ByWoid")
    i<MdlBaseHttpResp<MdlWorkOrderScheduleItem>> getWorkOrderCustom4ByWoid(@Body RequestBody body);

    //查询挂起记录
    @POST("production/app/AppMachineProduceController/getPendingOrderByTid")
    i<MdlBaseHttpResp<List<MdlCHangUpBean>>> getPendingOrderByTid(@Body RequestBody body);

    //挂起订单
    @POST("production/app/AppMachineProduceController/pendingOrder")
    i <MdlBaseHttpResp> pendingOrder(@Body RequestBody body);

    //恢复订单
    @POST("production/app/AppMachineProduceController/resumptionProduction")
    i<MdlBaseHttpResp> resumptionProduction(@Body RequestBody body);

    /**
     * This uses the productionbase/repair prefix, not the web/RepairTaskController prefix used by
     * the repair task calls above. It returns a list of MdlRepairEquipmentfault used as choices
     * when a repair task is filled in.
     */
    @POST("productionbase/repair/EquipmentFaultTypeController/selectEquipmentFaultTypeByTid")
    i<MdlBaseHttpResp<List<MdlRepairEquipmentfault>>> selectEquipmentFaultTypeByTid(@Body RequestBody body);
    /**
     * This is a sibling lookup of the fault-type call, under the repair prefix. The list elements
     * are MdlRepairEmergencystatus.
     */
    @POST("productionbase/repair/RepairEmergencyStatusController/showRepairEmergencyStatusList")
    i<MdlBaseHttpResp<List<MdlRepairEmergencystatus>>> showRepairEmergencyStatusList(@Body RequestBody body);

    /**
     * 获得团队用户名称
     */
    @POST("user/web/TeamUserController/getUserByTeamIdAndRoleId")
    i<MdlBaseHttpResp<List<MdlPerson>>> getUserByTeamIdAndRoleId(@Body RequestBody body);

    /**
     * 车间看板 获取个人产量 // 1.签到 签退后要查询;  2.开始生产，暂停生产，完成生产后要查询。
     */
    @POST("production/web/MachineProduceController/progressForPeople")
    i<MdlBaseHttpResp<MdlPersonalOutputInClasse>> progressForPeople();

    /**
     * 根据任务时间和（机床名称、加工状态、负责人、线别）进行筛选
     */
    @POST("production/app/AppMachineProduceController/findMachineProduceByPage")
    i<MdlBaseHttpResp<List<MdlOperation>>> findMachineProduceByPage(@Body RequestBody body);

    /**
     * 获取质检员信息
     */
    @POST("production/task/selectInspector")
    i<MdlBaseHttpResp<MdlQualityPersons>> selectInspector(@Body RequestBody body);

    /**
     * 提交质检员信息
     */
    @POST("production/task/changeInspector")
    i<MdlBaseHttpResp> changeInspector(@Body RequestBody body);

    /**
     * 根据质检状态查询分页数据
     */
    @POST("production/task/listTaskByQuery")
    i<MdlBaseHttpResp<List<MdlQualityInfo>>> listTaskByQuery(@Body RequestBody body);

    /**
     * 根据质检状态查询分页数据
     */
    @POST("production/task/listAllTaskByQuery")
    i<MdlBaseHttpResp<List<MdlQualityInfo>>> listAllTaskByQuery(@Body RequestBody body);


    /**
     * 获取质检详情数据
     */
    @POST("production/task/listModeDetailByTaskId")
    i<MdlBaseHttpResp<List<MdlQualityModeDetail>>> listModeDetailByTaskId(@Body RequestBody body);

    /**
     * 选择质检人员
     */
    @POST("production/task/selectModeDetailByModeId")
    i<MdlBaseHttpResp<MdlQualityModeDetail>> selectModeDetailByModeId( @Body RequestBody body);

    /**
     *上报
     */
    @POST("production/task/reportTask")
    i<MdlBaseHttpResp> reportTask(@Body RequestBody body);

    /**
     *叫停
     */
    @POST("production/task/stopTask")
    i<MdlBaseHttpResp> stopTask(@Body RequestBody body);

    /**
     * 安灯系统，获取物料详情
     */
    @POST("productionbase/web/MaterialController/showMaterialDetailById")
    i<MdlBaseHttpResp<MdlMaterialDetail>> showMaterialDetailById(@Body RequestBody body);

    /**
     * 发出呼叫
     */
    @POST("production/andonSystem/createAndonRecord")
    i<MdlBaseHttpResp> createAndonRecord(@Body RequestBody body);

    /**
     * 更新呼叫
     */
    @POST("production/andonSystem/updateAndonRecord")
    i<MdlBaseHttpResp> updateAndonRecord(@Body RequestBody body);

    /**
     * 安灯系统接收维修/物料呼叫
     */
    @POST("production/andonSystem/receiveAndonRecord")
    i<MdlBaseHttpResp<MdlMaterialDetail>> receiveAndonRecord(@Body RequestBody body);

    /**
     * 安灯系统完成维修/物料呼叫
     */
    @POST("production/andonSystem/finishAndonRecord")
    i<MdlBaseHttpResp<MdlMaterialDetail>> finishAndonRecord(@Body RequestBody body);

    /**
     * 安灯系统关闭维修/物料呼叫
     */
    @POST("production/andonSystem/closeAndonRecord")
    i<MdlBaseHttpResp> closeAndonRecord(@Body RequestBody body);

    /**
     * 获取配置
     */
    @POST("production/andonSystem/getSimpleAndonSystemConfig")
    i<MdlBaseHttpResp<List<MdlAndonConfigInfo>>> getSimpleAndonSystemConfig(@Body RequestBody body);

    /**
     * 安灯系统维修/物料转呼
     */
    @POST("production/andonSystem/changeReceiver")
    i<MdlBaseHttpResp> changeAndonReceiver(@Body RequestBody body);

    /**
     * 安灯系统获取呼叫信息
     */
    @POST("production/andonSystem/getAndonRecordById")
    i<MdlBaseHttpResp<MdlAndonInfo>> getAndonRecordById(@Body RequestBody body);

    /**
     * 获取安灯系统维修/物料面板数据
     */
    @POST("production/andonSystem/listAndonSystemMachineBoard")
    i<MdlBaseHttpResp<List<MdlMachineBoardItem>>> listAndonSystemMachineBoard(@Body RequestBody body);

    /**
     *军长 任务信息与多个状态信息
     */
    @POST("production/taskList/showTaskInfoAndStatus")
    i<MdlBaseHttpResp<MdlPanlsTaskInfo>> showTaskInfoAndStatus(@Body RequestBody body);

    /*参谋 根据任务列表Id得到任务列表信息，机床班次人员任务信息*/
    @POST("production/taskList/showChangeTaskAllInfo")
    i<MdlBaseHttpResp<MdlMachineClassList>>showChangeTaskAllInfo(@Body RequestBody body);

    /*参谋 根据任务列表Id得到机床信息，班次信息，人员信息*/
    @POST("production/app/AppMachineProduceController/changeWorkerAndShiftsById")
    i<MdlBaseHttpResp<MdlMachineClassList>>changeWorkerAndShiftsById(@Body RequestBody body);

    //工艺那块，通过工单详情id和机床Id，查询机床可操作的有效任务
    @POST("production/app/wordCodeController/selectOperationalMPList")
    i<MdlBaseHttpResp<List<MdlProcessMachineTask>>> selectOperationalMPList(@Body RequestBody body);

    //工艺那块，通过工单详情id和机床Id，查询机床可操作的进行中任务
    @POST("production/app/wordCodeController/selectOperationalWorkingMPList")
    i<MdlBaseHttpResp<List<MdlProcessMachineTask>>> selectOperationalWorkingMPList(@Body RequestBody body);

    //工艺那块，通过工艺路线的ID和工序号，获得机床列表
    @POST("productionbase/app/AppMachineToolController/selectMachineToolBypid")
    i<MdlBaseHttpResp<List<MdlMachine>>> selectMachineToolBypid(@Body RequestBody body);

    //工艺排产，通过工艺路线编码，获得排产排程任务
    @POST("production/app/wordCodeController/selectWaitAllocatedSchedule")
    i<MdlBaseHttpResp<List<MdlProcessMachineTask>>>selectWaitAllocatedSchedule(@Body RequestBody body);

    //工艺排产，通过工艺路线编码，获得排产的机台
    @POST("production/app/wordCodeController/selectWaitWorkingMachineProduce")
    i<MdlBaseHttpResp<List<MdlProcessMachine>>>selectWaitWorkingMachineProduce(@Body RequestBody body);

    /**
     * 停止维保任务
     */
    @POST("productionbase/task/stop")
    i<MdlBaseHttpResp> stopMaintainTask(@Body RequestBody body);

    /**
     * 暂挂维保任务
     */
    @POST("productionbase/task/toPause")
    i<MdlBaseHttpResp> pauseMaintainTask(@Body RequestBody body);

    /**
     * 关闭维保任务
     */
    @POST("productionbase/task/toClosed")
    i<MdlBaseHttpResp> closeMaintainTask(@Body RequestBody body);

    /**
     * 回退维保任务
     */
    @POST("productionbase/task/back")
    i<MdlBaseHttpResp> backMaintainTask(@Body RequestBody body);

    /**
     * 插入评论(维保）
     */
    @POST("productionbase/task/common/insert")
    i<MdlBaseHttpResp> insertMaintainComment(@Body RequestBody body);

    /**
     * 获取评论列表（维保）
     */
    @POST("productionbase/task/common/list")
    i<MdlBaseHttpResp<List<MdlMaintainComment>>> listMaintainComments(@Body RequestBody body);


    /**
     * 更新维保任务
     */
    @POST("productionbase/task/update")
    i<MdlBaseHttpResp> updateMaintainTask(@Body RequestBody body);

    /**
     * 获取生产看板时间轴
     */
    @POST("production/web/GanttChart/getFactoryCalendar")
    i<MdlBaseHttpResp<List<StatisticClassInfo>>> getFactoryCalendar(@Body RequestBody body);

    /**
     * 获取生产看板表格
     */
    @POST("production/web/GanttChart/getGanttMP")
    i<MdlBaseHttpResp<List<StatisticGanttMachineInfo>>> getGanttMP(@Body RequestBody body);

    /**
     * 根据工单详情id获取工单
     */
    @POST("production/app/AppWorkOrderController/getWorkOrderDetailByWoid")
    i<MdlBaseHttpResp<MdlWorkOrderInfo>> getWorkOrderDetailByWoid(@Body RequestBody body);

    /**
     * The payload is a single MdlProcessInfo, unlike the sibling wordCodeController calls below,
     * which return lists. A missing or unmatched code therefore shows up as an absent data object,
     * not an empty list.
     */
    @POST("production/app/wordCodeController/selectWosCode")
    i<MdlBaseHttpResp<MdlProcessInfo>> selectWosCode(@Body RequestBody body);

    /**
     * This returns a list of MdlProcessMachine, the same element type as
     * selectWaitWorkingMachineProduce. One machine adapter can display either response.
     */
    @POST("production/app/wordCodeController/selectWorkingMachineTool")
    i<MdlBaseHttpResp<List<MdlProcessMachine>>>selectWorkingMachineTool(@Body RequestBody body);
    /**获得等待机床操作的任务列表*/
    @POST("production/app/wordCodeController/selectWaitMachineProduce")
    i<MdlBaseHttpResp<List<MdlProcessMachineTask>>> selectWaitMachineProduce(@Body RequestBody body);
    /**
     * The elements are MdlProcessMachineTask, the same type returned by selectWaitMachineProduce,
     * selectOperationalMPList and selectWaitAllocatedSchedule. Adding a field to that model
     * affects how every one of these responses is parsed.
     */
    @POST("production/app/wordCodeController/selectCompleteMachineProduce")
    i<MdlBaseHttpResp<List<MdlProcessMachineTask>>>selectCompleteMachineProduce(@Body RequestBody body);
    /**
     * This maps to GanttChart/topping, a different endpoint from onekeyTop on the same controller.
     * The response data is untyped, so only the wrapper's own fields are usable, and the chart has
     * to be fetched again through getGanttMP to show the result.
     */
    @POST("production/web/GanttChart/topping")
    i<MdlBaseHttpResp> toppingGanttTask(@Body RequestBody body);
    //OEE面板
    @POST("productionbase/oee/machinetool/listOEEMachineBoardDTO")
    i<MdlBaseHttpResp<List<MdlOeeMachineItem>>> listOEEMachineBoard(@Body RequestBody body);
    /**
     * This sits under the same OEE machinetool prefix as listOEEMachineBoard. The wrapper carries
     * no typed data, so the reloaded values only become visible after the board list is requested
     * again.
     */
    @POST("productionbase/oee/machinetool/reloadOEEMachineTool")
    i<MdlBaseHttpResp> reloadOEEMachineTool(@Body RequestBody body);
    /**
     * Like reloadOEEMachineTool, this returns no typed data. The updated configuration is seen
     * only by calling listOEEMachineBoard again, not in this response.
     */
    @POST("productionbase/oee/machinetool/updateOEEMachineConfig")
    i<MdlBaseHttpResp> updateOEEMachineConfig(@Body RequestBody body);
    //军长看板中根据班次日期等获取列表
    @POST("production/taskList/showTaskListByClazzs")
    i<MdlBaseHttpResp<List<MdlPanlsItem>>>showTaskListByClazzs(@Body RequestBody body);
    //异常上报
    @POST("production/LightWaitController/reportLastLightWait")
    i<MdlBaseHttpResp> reportLastLightWait(@Body RequestBody body);
    //异常上报
    @POST("production/LightWaitController/reportLastLightWaitWithTimeAndType")
    i<MdlBaseHttpResp> reportLastLightWaitWithTimeAndType(@Body RequestBody body);
    //黄灯异常上报
    @POST("production/LightWaitController/updateLightWaitById")
    i<MdlBaseHttpResp> updateLightWaitById(@Body RequestBody body);
    /**
     * The payload is MalExceptionInfo from the board package. showLightWait returns
     * MdlExceptionInfo from the operation package for a different path. The two types are not
     * interchangeable, so do not parse one endpoint's data with the other's model.
     */
    @POST("production/app/AppMachineProduceController/showLightWaitTypeAndTime")
    i<MdlBaseHttpResp<MalExceptionInfo>> showLightWaitTypeAndTime(@Body RequestBody body);
    /**
     * The method name shortens the path's "YellowLightWaitTime" to "YellowTime". Search by the
     * path string, not the method name, when matching this call to the server. The payload is one
     * MalExceptionSet, not a list.
     */
    @POST("production/web/LightWaitReasonController/showLightWaitReasonAndYellowLightWaitTime")
    i<MdlBaseHttpResp<MalExceptionSet>>showLightWaitReasonAndYellowTime(@Body RequestBody body);
    //确保输入手机号就可以找到
    @POST("user/web/UserController/selectByPhoneAndName")
    i<MdlBaseHttpResp<List<MdlPerson>>> selectUserByPhoneAndName(@Body RequestBody body);
    //通过id获得用户
    @POST("user/app/teamUser/getUserAndRoleByMtid")
    i<MdlBaseHttpResp<List<MdlPerson>>> getUserAndRoleByMtid(@Body RequestBody body);
    //通过团队id获取所有产线
    @POST("user/app/AppWorkshopController/getAllWorkshopByTid")
    i<MdlBaseHttpResp<List<MdlWorkshop>>> getAllWorkshopByTid();;
    //扫码之后查询条码信息 start
    @POST("production/app/AppMachineProduceController/updateStatusTo3")
    i<MdlBaseHttpResp> updateStatusTo3(@Body RequestBody body);
    //通过加工条码获得对应的加工任务信息
    @POST("production/app/wordCodeController/selectNotArrangeMp")
    i<MdlBaseHttpResp<List<MdlPlansTask>>> selectNotArrangeMp(@Body RequestBody body);
    //确认开始工作
    @POST("production/app/AppMachineProduceController/scanStartWork")
    i<MdlBaseHttpResp> scanStartWork(@Body RequestBody body);
    //扫码之后查询条码信息  end

    //黄灯异常答案
    @POST("production/web/LightWaitReasonController/showYellowLightWaitReason")
    i<MdlBaseHttpResp<List<MdlExceptionReason>>>showYellowLightWaitReason();
    //开始加工
    @POST("production/app/AppMachineProduceController/updateStatusTo5")
    i<MdlBaseHttpResp> updateStatusTo5(@Body RequestBody body);
    //红灯异常答案
    @POST("production/web/LightWaitReasonController/showRedLightWaitReason")
    i<MdlBaseHttpResp<List<MdlExceptionReason>>>showRedLightWaitReason();
    //连续加工启动,跳过开工前准备
    @POST("production/app/AppMachineProduceController/serialMachiningStart")
    i<MdlBaseHttpResp> serialMachiningStart(@Body RequestBody body);

    //推荐信息
    @POST("production/approval/recommendationList")
    i<MdlBaseHttpResp<List<MdlRecommendation>>> listRecommendations();
    /**
     * This is the only method whose response is not wrapped in MdlBaseHttpResp. The body is handed
     * back as a Gson JsonObject, so callers read its fields by name with no wrapper status to
     * check. It also uses the iotdata prefix rather than production or productionbase, so it
     * relies on that service being reachable under the same base URL.
     */
    @POST("iotdata/query/iotController/sendIot")
    i<JsonObject> sendIot(@Body RequestBody body);

    //查询机床信息
    @POST("production/app/AppMachineProduceController/selectShiftsMP")
    i<MdlBaseHttpResp<List<MdlMachineTask>>>selectShiftsMP();

    /**
     * The payload is a single MdlProcessingProfile, where other getMachineProduceCustomN paths on
     * this controller return lists. Keep the numeric suffix in the path exactly as written,
     * because Custom1, Custom3 and Custom8 are separate endpoints with different response shapes.
     */
    @POST("production/app/AppMachineProduceController/getMachineProduceCustom3ById")
    i<MdlBaseHttpResp<MdlProcessingProfile>> getMachineProduceCustom3ById(@Body RequestBody body);

    @POST("production/app/AppMachineProduceController/getPersonLiableInfo")
    i<MdlBaseHttpResp<List<MdlCPersonLiableInfo>>> getPersonLiableInfo();

    /**
     * This call goes to AppMpImproveController, not AppMachineProduceController. The payload is
     * one MdlProcessingAnalysis object, not a list.
     */
    @POST("production/app/AppMpImproveController/getSummaryDataByMpId")
    i<MdlBaseHttpResp<MdlProcessingAnalysis>> getSummaryDataByMpId(@Body RequestBody body);

    /****************工艺流程 封装接口 start************************/

    /**
     * 开工前准备 1.查看详情
     *
     * @param body mtpId
     * @return MdlMachineItem
     */
    @POST("production/app/AppMachineProduceController/getStartWaitingById")
    i<MdlBaseHttpResp<MdlMachineItem>> getStartWaitingById(@Body RequestBody body);


    /**
     * 开工前准备2.开始换型
     *
     * @param body mtpId
     */
    @POST("production/app/AppMachineProduceController/getStartWaitingDetermineById")
    i<MdlBaseHttpResp> getStartWaitingDetermineById(@Body RequestBody body);

    /**
     * 停工换型1.停工换型info
     *
     * @param body mtpId
     * @return MdlMachineItem
     */
    @POST("production/app/AppMachineProduceController/getStopChangeModelById")
    i<MdlBaseHttpResp<MdlMachineItem>> getStopChangeModelById(@Body RequestBody body);

    /**
     * select换型记录
     *
     * @param body mtpId
     * @return MdlChangeoverRecordInfo
     */
    @POST("production/app/AppMachineProduceController/selectChangeoverRecordInfo")
    i<MdlBaseHttpResp<List<MdlChangeoverRecordInfo>>> selectChangeoverRecordInfo(@Body RequestBody body);

    /**
     * 停工换型2.停工确认
     *
     * @param body mtpId
     */
    @POST("production/app/AppMachineProduceController/changeModelSuccess")
    i<MdlBaseHttpResp> changeModelSuccess(@Body RequestBody body);

    /**
     * 停止加工1.查看详情（停止加工info）
     *
     * @param body mtpId
     * @return MdlMachineItem
     */
    @POST("production/app/AppMachineProduceController/getStopProcessingById")
    i<MdlBaseHttpResp<MdlMachineItem>> getStopProcessingById(@Body RequestBody body);

    /**
     * 停止加工2.开始确定
     *
     * @param body mtpId
     * @return MdlEndProduce list
     */
    @POST("production/app/AppMachineProduceController/getStopProcessingDetermineById")
    i<MdlBaseHttpResp<List<MdlEndProduce>>> getStopProcessingDetermineById(@Body RequestBody body);

    /**
     * 停工构成和程序加工切换
     * <p>
     * 停工构成， 1.ready 查询
     *
     * @param body mtpId
     * @return MdlCombinationInfo
     */
    @POST("production/app/AppMachineProduceController/newReadyStopProgramMouldProcessing")
    i<MdlBaseHttpResp<MdlCombinationInfo>> newReadyStopProgramMouldProcessing(@Body RequestBody body);


    /**
     * 停工构成和程序加工切换
     * <p>
     * 2.开始确定
     *
     * @param body mtpId
     * @return MdlEndProduce list
     */
    @POST("production/app/AppMachineProduceController/stopProgramMouldProcessingDetermine")
    i<MdlBaseHttpResp<List<MdlEndProduce>>> stopProgramMouldProcessingDetermine(@Body RequestBody body);

    /**
     * 停止生产切换下一道
     * <p>
     * 1.查看详情
     *
     * @param body mtpId
     * @return MdlEndProduce list
     */
    @POST("production/app/AppMachineProduceController/stopWordStartNextWord")
    i<MdlBaseHttpResp<List<MdlEndProduce>>> stopWordStartNextWord(@Body RequestBody body);

    /**
     * 报工查询不良原因
     *
     * @return MdlBadProduceReason
     */
    @POST("production/BadAmountController/queryReasonByTid")
    i<MdlBaseHttpResp<MdlBadProduceReason>> queryReasonByTid(@Body RequestBody body);

    /**
     * 机床管理接口 start
     */

    /**
     * 机床列表， 查询机床管理接口
     */
    @POST("productionbase/app/AppMachineToolController/getAllMachineToolByTid")
    i<MdlBaseHttpResp<List<MdlMachineManagerItem>>> getAllMachineToolByTid(@Body RequestBody body);

    /**
     * 根据设备Id得到设备信息
     *
     * @return MdlMachineInfo
     */
    @POST("productionbase/app/EquipmentManagementController/showAppEquipmentDetail")
    i<MdlBaseHttpResp<MdlMachineInfo>> showAppEquipmentDetail(@Body RequestBody body);

    /**
     * 更换sim卡
     */
    @POST("productionbase/app/AppMachineToolController/updateTriid")
    i<MdlBaseHttpResp> updateTriid(@Body RequestBody body);

    /**
     * 根据sim获取该表记录
     */
    @POST("productionbase/app/AppTricolourLightController/getTricolourLightBySim")
    i<MdlBaseHttpResp<MdlThricolourlight>> getTricolourLightBySim(@Body RequestBody body);

    /**
     * 添加设备
     */
    @POST("productionbase/app/EquipmentManagementController/addAppEquipment")
    i<MdlBaseHttpResp> addAppEquipment(@Body RequestBody body);

    /**
     * 设备信息修改
     */
    @POST("productionbase/app/EquipmentManagementController/editAppEquipment")
    i<MdlBaseHttpResp> editAppEquipment(@Body RequestBody body);

    /**
     * 机台的合并和解除
     */
    @POST("productionbase/app/AppMachineToolController/dissolutionMerge")
    i<MdlBaseHttpResp> dissolutionMerge(@Body RequestBody body);


    /**
     * 机床管理接口 end
     */


}
