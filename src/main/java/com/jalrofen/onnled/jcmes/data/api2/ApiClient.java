package com.jalrofen.onnled.jcmes.data.api2;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.data.api.ProductionApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlCHangUpBean;
import com.jalrofen.onnled.jcmes.entity.MdlCPersonLiableInfo;
import com.jalrofen.onnled.jcmes.entity.MdlPerson;
import com.jalrofen.onnled.jcmes.entity.board.MalExceptionInfo;
import com.jalrofen.onnled.jcmes.entity.board.MalExceptionSet;
import com.jalrofen.onnled.jcmes.entity.board.MdlExceptionTion;
import com.jalrofen.onnled.jcmes.entity.operation.MdlPanlsItem;
import com.jalrofen.onnled.jcmes.entity.plan.MdlPlansTask;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticClassInfo;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticGanttMachineInfo;
import com.jalrofen.onnled.jcmes.entity.workorder.MdlProcessMachine;
import com.jalrofen.onnled.jcmes.entity.workorder.MdlProcessMachineTask;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * API客户端
 */
public class ApiClient extends BaseApi {

    /**
     * Each ApiClient builds its own service when it is constructed. A client made by reset() calls
     * createService again, while this instance keeps the service it was built with.
     */
    private ProductionApi apiService = createService(ProductionApi.class);

    /**
     * Returns whatever Holder.instance holds at the moment of the call. Holder is initialised on
     * first use, so the first call here (or to reset()) constructs the first client. A reference
     * kept from an earlier call still points at the old client after reset().
     */
    public static ApiClient getInstance() {
        return Holder.instance;
    }

    /**
     * Although this is an instance method, it only swaps the shared instance inside Holder. The
     * object it is called on is left as it was, and whoever holds it can still use it.
     */
    public void reset() {
        Holder.create();
    }

    /**
     * The name is generic, but this always posts to findMachineProduceByPage. The mapper receives
     * the response first, and whatever it returns is what the observer gets.
     */
    public void postWithResponseMapper(Map params,
                                       c.a.d.e_2<MdlBaseHttpResp, MdlBaseHttpResp> mapper,
                                       c.a.m<MdlBaseHttpResp> observer) {
        subscribeWithMap(apiService.findMachineProduceByPage(buildRequestBody(params)), mapper, observer);
    }

    /**
     * No request body is built, so this call carries no parameters from this side.
     */
    public void progressForPeople(c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.progressForPeople(), observer);
    }

    /**
     * The target status is fixed by which endpoint is called, not by any value in params.
     */
    public void updateStatusTo3(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.updateStatusTo3(buildRequestBody(params)), observer);
    }

    public void updateStatusTo5(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.updateStatusTo5(buildRequestBody(params)), observer);
    }

    public void serialMachiningStart(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.serialMachiningStart(buildRequestBody(params)), observer);
    }

    /**
     * The observer here is typed on JsonObject rather than MdlBaseHttpResp, so this reply is not
     * delivered as the usual response wrapper type.
     */
    public void sendIot(Map params, c.a.m<JsonObject> observer) {
        startSubscribing(apiService.sendIot(buildRequestBody(params)), observer);
    }

    public void getMenuByUidAndTid(Map params,
                                   c.a.d.e_2<MdlBaseHttpResp, MdlBaseHttpResp> mapper,
                                   c.a.m<MdlBaseHttpResp> observer) {
        subscribeWithMap(apiService.getMenuByUidAndTid(buildRequestBody(params)), mapper, observer);
    }

    public void selectApprovalByReviewer(c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.selectApprovalByReviewer(), observer);
    }

    public void getMachineProduceCustom3ById(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.getMachineProduceCustom3ById(buildRequestBody(params)), observer);
    }

    public void getSummaryDataByMpId(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.getSummaryDataByMpId(buildRequestBody(params)), observer);
    }

    public void getStartWaitingById(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.getStartWaitingById(buildRequestBody(params)), observer);
    }

    public void getStartWaitingDetermineById(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.getStartWaitingDetermineById(buildRequestBody(params)), observer);
    }

    public void getStopChangeModelById(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.getStopChangeModelById(buildRequestBody(params)), observer);
    }

    public void selectChangeoverRecordInfo(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.selectChangeoverRecordInfo(buildRequestBody(params)), observer);
    }

    public void changeModelSuccess(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.changeModelSuccess(buildRequestBody(params)), observer);
    }

    public void getStopProcessingById(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.getStopProcessingById(buildRequestBody(params)), observer);
    }

    public void getStopProcessingDetermineById(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.getStopProcessingDetermineById(buildRequestBody(params)), observer);
    }

    public void stopWordStartNextWord(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.stopWordStartNextWord(buildRequestBody(params)), observer);
    }

    public void newReadyStopProgramMouldProcessing(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.newReadyStopProgramMouldProcessing(buildRequestBody(params)), observer);
    }

    public void stopProgramMouldProcessingDetermine(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.stopProgramMouldProcessingDetermine(buildRequestBody(params)), observer);
    }

    public void queryReasonByTid(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.queryReasonByTid(buildRequestBody(params)), observer);
    }

    public void getAllMachineToolByTid(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.getAllMachineToolByTid(buildRequestBody(params)), observer);
    }

    public void showAppEquipmentDetail(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.showAppEquipmentDetail(buildRequestBody(params)), observer);
    }

    public void updateTriid(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.updateTriid(buildRequestBody(params)), observer);
    }

    public void getTricolourLightBySim(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.getTricolourLightBySim(buildRequestBody(params)), observer);
    }

    public void addAppEquipment(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.addAppEquipment(buildRequestBody(params)), observer);
    }

    public void queryAppAlarms(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.queryAppAlarms(buildRequestBody(params)), observer);
    }

    public void insertOrUpdateAppAlarm(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.insertOrUpdateAppAlarm(buildRequestBody(params)), observer);
    }

    public void editAppEquipment(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.editAppEquipment(buildRequestBody(params)), observer);
    }

    public void getAllWorkshopByTid(c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.getAllWorkshopByTid(), observer);
    }

    public void getMachineToolCustomByTid(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.getMachineToolCustomByTid(buildRequestBody(params)), observer);
    }

    public void updateStartChangeMaterial(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.updateStartChangeMaterial(buildRequestBody(params)), observer);
    }

    public void updateStopChangeMaterial(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.updateStopChangeMaterial(buildRequestBody(params)), observer);
    }

    public void getEmptyScheduleById(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.getEmptyScheduleById(buildRequestBody(params)), observer);
    }

    public void getWorkOrderCustomList(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.getWorkOrderCustomList(buildRequestBody(params)), observer);
    }

    public void getWorkOrderPrepareMaterialByWoid(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.getWorkOrderPrepareMaterialByWoid(buildRequestBody(params)), observer);
    }

    public void getEmptyWorkOrderById(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.getEmptyWorkOrderById(buildRequestBody(params)), observer);
    }

    public void updateStopChangeMaterialRecord(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.updateStopChangeMaterialRecord(buildRequestBody(params)), observer);
    }

    public void listMachineBoard(Map params,
                                 c.a.d.e_2<MdlBaseHttpResp, MdlBaseHttpResp> mapper,
                                 c.a.m<MdlBaseHttpResp> observer) {
        subscribeWithMap(apiService.listMachineBoard(buildRequestBody(params)), mapper, observer);
    }

    /**
     * 同步调用
     */
    public MdlBaseHttpResp executeSync(Map params) throws IOException {
        // No observer is involved. The response comes back directly, cast to MdlBaseHttpResp, and
        // an IOException from the call reaches the caller instead of a subscriber. The target is
        // always syncRequest, whatever params holds.
        return (MdlBaseHttpResp) apiService.syncRequest(buildRequestBody(params))
                .a().d();
    }

    public void getMachineProduceCustom1ByMtpid(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.getMachineProduceCustom1ByMtpid(buildRequestBody(params)), observer);
    }

    public void getMachineItemsByMtid(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.getMachineItemsByMtid(buildRequestBody(params)), observer);
    }

    public void getTaskWaitItemsByMtid(Map params,
                                       c.a.d.e_2<MdlBaseHttpResp, MdlBaseHttpResp> mapper,
                                       c.a.m<MdlBaseHttpResp> observer) {
        subscribeWithMap(apiService.getTaskWaitItemsByMtid(buildRequestBody(params)), mapper, observer);
    }

    public void progressForWorkShop(Map params,
                                    c.a.d.e_2<MdlBaseHttpResp, MdlBaseHttpResp> mapper,
                                    c.a.m<MdlBaseHttpResp> observer) {
        subscribeWithMap(apiService.progressForWorkShop(buildRequestBody(params)), mapper, observer);
    }

    public void updateMachineProduceById(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.updateMachineProduceById(buildRequestBody(params)), observer);
    }

    /**
     * Despite the parameter names, fallbackParams builds the body of the first request,
     * insertManMachineRelationship, and that request is always sent. params is not sent unless the
     * first response carries code 1000; it then becomes the body of updateMachineProduceCall.
     * Swapping the two maps changes which endpoint receives which data.
     */
    public void sendRequestWithRetry(Map params, Map fallbackParams,
                                     c.a.m<MdlBaseHttpResp> observer) {
        subscribeWithMap(apiService.insertManMachineRelationship(buildRequestBody(fallbackParams)),
                buildRetryMapper(params), observer);
    }

    /**
     * The follow-up body is built inside the mapper, only when the mapper runs. params is
     * therefore read when the first response arrives, not when sendRequestWithRetry was called,
     * and any change the caller makes to that map in between ends up in the follow-up request.
     */
    private c.a.d.e_2 buildRetryMapper(Map params) {
        return (c.a.d.e_2<MdlBaseHttpResp, MdlBaseHttpResp>) resp -> {
            // Only code 1000 triggers the follow-up. Every other code, including error codes,
            // passes the first response to the observer unchanged.
            if (resp.code == 1000) {
                // 返回码为 1000 时同步发起后续请求，并以其结果替换
                RequestBody body = buildRequestBody(params);
                // The follow-up runs inside the mapping step, and its response replaces the first
                // one entirely. On this path the observer never sees the first response, whatever
                // code the follow-up returns.
                return (MdlBaseHttpResp) apiService.updateMachineProduceCall(body).a().d();
            }
            return resp;
        };
    }

    /**
     * 同时执行两个接口，等待都完成后再合并结果
     */
    public void sendRequestCombined(Map params1, Map params2,
                                    c.a.d.b_2<MdlBaseHttpResp, MdlBaseHttpResp, MdlBaseHttpResp> combiner,
                                    c.a.m<MdlBaseHttpResp> observer) {
        // Both bodies are built here, before either request is created. Argument order matters:
        // params1 goes to getTeamUserByTid and params2 to selectClazzIdNameUserList, and the two
        // calls are handed to subscribeZip in that same order.
        RequestBody body = buildRequestBody(params1);
        RequestBody body1 = buildRequestBody(params2);
        subscribeZip(apiService.getTeamUserByTid(body), apiService.selectClazzIdNameUserList(body1), combiner, observer);
    }

    public void listProgramMouldByMtId(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.listProgramMouldByMtId(buildRequestBody(params)), observer);
    }

    public void listMaterialAndProcedure(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.listMaterialAndProcedure(buildRequestBody(params)), observer);
    }

    public void insertMould(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.insertMould(buildRequestBody(params)), observer);
    }

    public void deleteMould(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.deleteMould(buildRequestBody(params)), observer);
    }

    public void changeProgramMould(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.changeProgramMould(buildRequestBody(params)), observer);
    }

    public void listApprovalStatus(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.listApprovalStatus(buildRequestBody(params)), observer);
    }

    public void listApprovals(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.listApprovals(buildRequestBody(params)), observer);
    }

    public void getApprovalByMpId(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.getApprovalByMpId(buildRequestBody(params)), observer);
    }

    public void notPassApproval(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.notPassApproval(buildRequestBody(params)), observer);
    }

    /**
     * passApproval and passApprovalFast take the same kind of map but hit different endpoints. The
     * choice between them is made by which method the caller uses, not by a flag in params.
     */
    public void passApproval(Map<String, String> params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.passApproval(buildRequestBody(params)), observer);
    }

    public void passApprovalFast(Map<String, String> params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.passApprovalFast(buildRequestBody(params)), observer);
    }

    public void resubmitApproval(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.resubmitApproval(buildRequestBody(params)), observer);
    }

    public void submitApproval(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.submitApproval(buildRequestBody(params)), observer);
    }

    public void listRecommendations(c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.listRecommendations(), observer);
    }

    public void listApprovalsByQuery(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.listApprovalsByQuery(buildRequestBody(params)), observer);
    }

    public void selectWidByMtid(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.selectWidByMtid(buildRequestBody(params)), observer);
    }

    public void selectSevenDateShifts(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.selectSevenDateShifts(buildRequestBody(params)), observer);
    }

    public void selectMachineToolByMpid(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.selectMachineToolByMpid(buildRequestBody(params)), observer);
    }

    public void onekeyTop(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.onekeyTop(buildRequestBody(params)), observer);
    }

    public void ganttAdjust(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.ganttAdjust(buildRequestBody(params)), observer);
    }

    public void selectShiftsMP(c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.selectShiftsMP(), observer);
    }

    public void showLightWait(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.showLightWait(buildRequestBody(params)), observer);
    }

    public void reportLightWait(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.reportLightWait(buildRequestBody(params)), observer);
    }

    public void handleProduceException(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.handleProduceException(buildRequestBody(params)), observer);
    }

    public void showYellowLightWaitReason(c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.showYellowLightWaitReason(), observer);
    }

    public void showRedLightWaitReason(c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.showRedLightWaitReason(), observer);
    }

    public void listWorkOrderBySalesman(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.listWorkOrderBySalesman(buildRequestBody(params)), observer);
    }

    public void listWorkOrderByQuery(Map<String, String> params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.listWorkOrderByQuery(buildRequestBody(params)), observer);
    }

    public void getWorkOrderCustom4ByWoid(Map<String, String> params,
                                          c.a.d.e_2<MdlBaseHttpResp, MdlBaseHttpResp> mapper,
                                          c.a.m<MdlBaseHttpResp> observer) {
        subscribeWithMap(apiService.getWorkOrderCustom4ByWoid(buildRequestBody(params)), mapper, observer);
    }

    /**
     * The observer is typed on a list of MdlCPersonLiableInfo, unlike the raw MdlBaseHttpResp that
     * most methods here use, and there is no request body.
     */
    public void getPersonLiableInfo(c.a.m<MdlBaseHttpResp<List<MdlCPersonLiableInfo>>> observer) {
        startSubscribing(apiService.getPersonLiableInfo(), observer);
    }

    public void getPendingOrderByTid(Map<String, String> params, c.a.m<MdlBaseHttpResp<List<MdlCHangUpBean>>> observer) {
        startSubscribing(apiService.getPendingOrderByTid(buildRequestBody(params)), observer);
    }

    public void pendingOrder(Map<String, String> params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.pendingOrder(buildRequestBody(params)), observer);
    }

    public void resumptionProduction(Map<String, String> params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.resumptionProduction(buildRequestBody(params)), observer);
    }

    public void selectEquipmentFaultTypeByTid(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.selectEquipmentFaultTypeByTid(buildRequestBody(params)), observer);
    }

    public void showRepairEmergencyStatusList(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.showRepairEmergencyStatusList(buildRequestBody(params)), observer);
    }

    public void getUserByTeamIdAndRoleId(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.getUserByTeamIdAndRoleId(buildRequestBody(params)), observer);
    }

    public void addRepairTask(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.addRepairTask(buildRequestBody(params)), observer);
    }

    public void editRepairTask(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.editRepairTask(buildRequestBody(params)), observer);
    }

    public void updateRepairTask(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.updateRepairTask(buildRequestBody(params)), observer);
    }

    public void rebackRepairTask(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.rebackRepairTask(buildRequestBody(params)), observer);
    }

    public void rejectRepairTask(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.rejectRepairTask(buildRequestBody(params)), observer);
    }

    public void failRepairTask(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.failRepairTask(buildRequestBody(params)), observer);
    }

    public void finishRepairTask(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.finishRepairTask(buildRequestBody(params)), observer);
    }

    public void takeOverRepairTask(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.takeOverRepairTask(buildRequestBody(params)), observer);
    }

    public void stopRepairTask(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.stopRepairTask(buildRequestBody(params)), observer);
    }

    public void reStartRepairTask(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.reStartRepairTask(buildRequestBody(params)), observer);
    }

    public void showRepairTaskList(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.showRepairTaskList(buildRequestBody(params)), observer);
    }

    public void selectRepairTaskByRepairer(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.selectRepairTaskByRepairer(buildRequestBody(params)), observer);
    }

    public void selectFinishRepairTaskByRepairer(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.selectFinishRepairTaskByRepairer(buildRequestBody(params)), observer);
    }

    public void selectRepairTaskByApplicant(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.selectRepairTaskByApplicant(buildRequestBody(params)), observer);
    }

    public void selectRepairTaskGradeByApplicant(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.selectRepairTaskGradeByApplicant(buildRequestBody(params)), observer);
    }

    public void selectFinishRepairTaskByApplicant(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.selectFinishRepairTaskByApplicant(buildRequestBody(params)), observer);
    }

    public void getRepairTaskByMtId(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.getRepairTaskByMtId(buildRequestBody(params)), observer);
    }

    public void selectRepairTaskByMtId(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.selectRepairTaskByMtId(buildRequestBody(params)), observer);
    }

    public void showRepairTaskDetail(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.showRepairTaskDetail(buildRequestBody(params)), observer);
    }

    public void repairTaskComment(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.repairTaskComment(buildRequestBody(params)), observer);
    }

    public void repairTaskGrade(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.repairTaskGrade(buildRequestBody(params)), observer);
    }

    public void listMaintainTaskByUserId(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.listMaintainTaskByUserId(buildRequestBody(params)), observer);
    }

    public void listMaintainTaskByQuery(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.listMaintainTaskByQuery(buildRequestBody(params)), observer);
    }

    public void getMaintainTaskById(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.getMaintainTaskById(buildRequestBody(params)), observer);
    }

    public void getMaintainTaskLog(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.getMaintainTaskLog(buildRequestBody(params)), observer);
    }

    public void startMaintainTask(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.startMaintainTask(buildRequestBody(params)), observer);
    }

    public void stopMaintainTask(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.stopMaintainTask(buildRequestBody(params)), observer);
    }

    public void pauseMaintainTask(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.pauseMaintainTask(buildRequestBody(params)), observer);
    }

    public void closeMaintainTask(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.closeMaintainTask(buildRequestBody(params)), observer);
    }

    public void backMaintainTask(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.backMaintainTask(buildRequestBody(params)), observer);
    }

    public void insertMaintainComment(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.insertMaintainComment(buildRequestBody(params)), observer);
    }

    public void listMaintainComments(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.listMaintainComments(buildRequestBody(params)), observer);
    }

    public void updateMaintainTask(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.updateMaintainTask(buildRequestBody(params)), observer);
    }

    /**
     * 同时获取统计数据和甘特图数据后合并处理
     */
    public void sendRequestWithStats(Map params,
                                     c.a.d.b_2<MdlBaseHttpResp<List<StatisticClassInfo>>, MdlBaseHttpResp<List<StatisticGanttMachineInfo>>, MdlBaseHttpResp> combiner,
                                     c.a.m<MdlBaseHttpResp> observer) {
        // Two bodies are built from the same map, so each endpoint gets its own RequestBody
        // instance with the same content. The combiner is declared with List<StatisticClassInfo>
        // first and List<StatisticGanttMachineInfo> second, the same order in which
        // getFactoryCalendar and getGanttMP are passed below. Keep the two in step when changing
        // either.
        RequestBody body = buildRequestBody(params);
        RequestBody body1 = buildRequestBody(params);
        subscribeZip(apiService.getFactoryCalendar(body), apiService.getGanttMP(body1), combiner, observer);
    }

    public void getWorkOrderDetailByWoid(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.getWorkOrderDetailByWoid(buildRequestBody(params)), observer);
    }

    public void selectWosCode(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.selectWosCode(buildRequestBody(params)), observer);
    }

    public void selectWorkingMachineTool(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.selectWorkingMachineTool(buildRequestBody(params)), observer);
    }

    public void selectWaitMachineProduce(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.selectWaitMachineProduce(buildRequestBody(params)), observer);
    }

    public void selectCompleteMachineProduce(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.selectCompleteMachineProduce(buildRequestBody(params)), observer);
    }

    public void toppingGanttTask(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.toppingGanttTask(buildRequestBody(params)), observer);
    }

    public void listOEEMachineBoard(Map params,
                                    c.a.d.e_2<MdlBaseHttpResp, MdlBaseHttpResp> mapper,
                                    c.a.m<MdlBaseHttpResp> observer) {
        subscribeWithMap(apiService.listOEEMachineBoard(buildRequestBody(params)), mapper, observer);
    }

    public void reloadOEEMachineTool(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.reloadOEEMachineTool(buildRequestBody(params)), observer);
    }

    public void updateOEEMachineConfig(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.updateOEEMachineConfig(buildRequestBody(params)), observer);
    }

    /**
     * 结果由 MdlBaseHttpResp<List<MdlPanlsItem>> 转换为 MdlBaseHttpResp<List<MdlPlansTask>>
     */
    public void showTaskListByClazzs(Map params,
                                     c.a.d.e_2<MdlBaseHttpResp<List<MdlPanlsItem>>,
                                             MdlBaseHttpResp<List<MdlPlansTask>>> mapper,
                                     c.a.m<MdlBaseHttpResp<List<MdlPlansTask>>> observer) {
        // The observer is typed on the mapped result, so the mapper must always return a
        // MdlBaseHttpResp<List<MdlPlansTask>>. The raw item list from the endpoint is never handed
        // to the observer directly.
        subscribeWithMap(apiService.showTaskListByClazzs(buildRequestBody(params)), mapper, observer);
    }

    public void reportLastLightWait(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.reportLastLightWait(buildRequestBody(params)), observer);
    }

    public void reportLastLightWaitWithTimeAndType(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.reportLastLightWaitWithTimeAndType(buildRequestBody(params)), observer);
    }

    public void updateLightWaitById(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.updateLightWaitById(buildRequestBody(params)), observer);
    }

    public void showWaitingInfoWithPersons(Map params1, Map params2,
                                           c.a.d.b_2<MdlBaseHttpResp<MalExceptionSet>, MdlBaseHttpResp<List<MdlPerson>>, MdlBaseHttpResp<MdlExceptionTion>> combiner,
                                           c.a.m<MdlBaseHttpResp<MdlExceptionTion>> observer) {
        // params1 is the body for showWaitingInfo and params2 the body for
        // selectUserByPhoneAndName. The combiner's declared types follow that order, and its
        // MdlExceptionTion result is what the observer receives.
        subscribeZip(apiService.showWaitingInfo(buildRequestBody(params1)),
                apiService.selectUserByPhoneAndName(buildRequestBody(params2)), combiner, observer);
    }

    public void dissolutionMergeWithWaitingInfo(Map params1, Map params2, Map params3,
                                                c.a.d.f_2<MdlBaseHttpResp<MalExceptionInfo>, MdlBaseHttpResp<MalExceptionSet>, MdlBaseHttpResp<List<MdlPerson>>, MdlBaseHttpResp<MdlExceptionTion>> zipper,
                                                c.a.m<MdlBaseHttpResp<MdlExceptionTion>> observer) {
        // The three maps line up one to one, in order, with dissolutionMerge, showWaitingInfo and
        // selectUserByPhoneAndName, matching the order of the zipper's declared types. Each of the
        // first two endpoints can also be called alone through dissolutionMerge() and
        // showWaitingInfo(), which use a plain MdlBaseHttpResp observer.
        subscribeZip3(apiService.dissolutionMerge(buildRequestBody(params1)),
                apiService.showWaitingInfo(buildRequestBody(params2)),
                apiService.selectUserByPhoneAndName(buildRequestBody(params3)), zipper, observer);
    }

    public void dissolutionMerge(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.dissolutionMerge(buildRequestBody(params)), observer);
    }

    public void showWaitingInfo(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.showWaitingInfo(buildRequestBody(params)), observer);
    }

    public void transferStopToHistory(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.transferStopToHistory(buildRequestBody(params)), observer);
    }

    public void selectRepairerByPhoneAndName(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.selectRepairerByPhoneAndName(buildRequestBody(params)), observer);
    }

    public void reportAccountingInfo(Map params,
                                     c.a.d.e_2<MdlBaseHttpResp, MdlBaseHttpResp> mapper,
                                     c.a.m<MdlBaseHttpResp> observer) {
        subscribeWithMap(apiService.reportAccountingInfo(buildRequestBody(params)), mapper, observer);
    }

    public void updateAccountingSignature(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.updateAccountingSignature(buildRequestBody(params)), observer);
    }

    public void listMachineAccountingSignatures(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.listMachineAccountingSignatures(buildRequestBody(params)), observer);
    }

    public void selectAccountingManager(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.selectAccountingManager(buildRequestBody(params)), observer);
    }

    public void selectPendingAccountingOrders(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.selectPendingAccountingOrders(buildRequestBody(params)), observer);
    }

    public void listMaintenanceMachine(Map params,
                                       c.a.d.e_2<MdlBaseHttpResp, MdlBaseHttpResp> mapper,
                                       c.a.m<MdlBaseHttpResp> observer) {
        subscribeWithMap(apiService.listMaintenanceMachine(buildRequestBody(params)), mapper, observer);
    }

    public void listTaskInfoByMachineId(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.listTaskInfoByMachineId(buildRequestBody(params)), observer);
    }

    public void startFixMachine(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.startFixMachine(buildRequestBody(params)), observer);
    }

    public void stopFixMachine(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.stopFixMachine(buildRequestBody(params)), observer);
    }

    public void backFixMachine(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.backFixMachine(buildRequestBody(params)), observer);
    }

    public void continuedFixMachine(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.continuedFixMachine(buildRequestBody(params)), observer);
    }

    public void completeFixMachine(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.completeFixMachine(buildRequestBody(params)), observer);
    }

    public void selectSignature(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.selectSignature(buildRequestBody(params)), observer);
    }

    public void uploadSignature(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.uploadSignature(buildRequestBody(params)), observer);
    }

    public void uploadHexSignature(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.uploadHexSignature(buildRequestBody(params)), observer);
    }

    public void searchPersonnel(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.searchPersonnel(buildRequestBody(params)), observer);
    }

    public void listOnTheJob(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.listOnTheJob(buildRequestBody(params)), observer);
    }

    public void listMachineMaPoint(Map params,
                                   c.a.d.e_2<MdlBaseHttpResp, MdlBaseHttpResp> mapper,
                                   c.a.m<MdlBaseHttpResp> observer) {
        subscribeWithMap(apiService.listMachineMaPoint(buildRequestBody(params)), mapper, observer);
    }

    public void listMachineMaInfo(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.listMachineMaInfo(buildRequestBody(params)), observer);
    }

    public void listMachineMaInfoByDay(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.listMachineMaInfoByDay(buildRequestBody(params)), observer);
    }

    public void startMachineMaPoint(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.startMachineMaPoint(buildRequestBody(params)), observer);
    }

    public void completeMachineMaPoint(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.completeMachineMaPoint(buildRequestBody(params)), observer);
    }

    public void selectUsersByDpIdAndName(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.selectUsersByDpIdAndName(buildRequestBody(params)), observer);
    }

    public void cancelFixMachine(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.cancelFixMachine(buildRequestBody(params)), observer);
    }

    public void saveOdooJobStatus(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.saveOdooJobStatus(buildRequestBody(params)), observer);
    }

    public void pullResignationInfo(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.pullResignationInfo(buildRequestBody(params)), observer);
    }

    public void listUnreadAccountingOrders(Map params,
                                           c.a.d.e_2<MdlBaseHttpResp<List<MdlProcessMachine>>,
                                                   MdlBaseHttpResp<List<MdlProcessMachineTask>>> mapper,
                                           c.a.m<MdlBaseHttpResp<List<MdlProcessMachineTask>>> observer) {
        // The endpoint's list of MdlProcessMachine is never handed to the observer. Only what the
        // mapper turns it into, a list of MdlProcessMachineTask, reaches it.
        subscribeWithMap(apiService.listUnreadAccountingOrders(buildRequestBody(params)), mapper, observer);
    }

    public void markAccountingOrderRead(Map params, c.a.m<MdlBaseHttpResp> observer) {
        startSubscribing(apiService.markAccountingOrderRead(buildRequestBody(params)), observer);
    }

    /**
     * Holds the shared client. The field is public, static and reassignable, and it is the single
     * place that getInstance() reads from and reset() writes to.
     */
    protected static class Holder {
        /**
         * This is built when Holder is first touched, not when ApiClient is loaded, so
         * createService first runs on that first access.
         */
        public static ApiClient instance = new ApiClient();

        public static void create() {
            // The previous instance is not closed or cleared here. It keeps its own apiService and
            // keeps working for any caller that still holds it.
            instance = new ApiClient();
        }
    }
}
