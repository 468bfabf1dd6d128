/*
 * Gives the rest of the app one shared client over the ProductionApi service. Most public methods
 * turn a parameter map into a request body with buildRequestBody, call a single ProductionApi
 * endpoint, and hand the resulting call and the caller's observer to an inherited helper. That
 * helper is subscribe for one call, subscribeWithMap when a mapper reshapes the response before
 * the observer sees it, and subscribeZip or subscribeZip3 when a combiner merges two or three
 * responses. The only state is the apiService field, built by createService when each client is
 * constructed, and Holder's static instance, which getInstance returns and reset replaces. Only
 * executeSync and the mapper from buildRetryMapper run a call synchronously with execute() instead
 * of passing it to a helper.
 */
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

import io.reactivex.Observer;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import okhttp3.RequestBody;

/**
 * API客户端
 */
public class ApiClient extends BaseApi {

    /**
     * Built once per client by the inherited createService during construction, so each reset()
     * brings a new service along with the new client. No method reassigns it, and every call in
     * this class, including the one inside the retry mapper, reads it through this field.
     */
    private ProductionApi apiService = createService(ProductionApi.class);

    /**
     * Reads Holder.instance on every call, so after reset() it returns the new client. Holder is a
     * nested class, so the JVM initializes it, and builds the first client, only when it is first
     * used.
     */
    public static ApiClient getInstance() {
        return Holder.instance;
    }

    /**
     * Replaces the shared client with a new one that carries a freshly created apiService. Code
     * that stored an earlier getInstance() result keeps the old client and its old service, so
     * such references must be fetched again to see the change.
     */
    public void reset() {
        Holder.create();
    }

    /**
     * The mapper receives the response first, and whatever it returns is what the observer gets.
     */
    public void findMachineProduceByPage(Map params,
                                         Function<MdlBaseHttpResp, MdlBaseHttpResp> mapper,
                                         Observer<MdlBaseHttpResp> observer) {
        // The mapper's declared input and output are both the raw MdlBaseHttpResp. It can rewrite
        // or replace the response object, but the observer is still handed an MdlBaseHttpResp.
        subscribeWithMap(apiService.findMachineProduceByPage(buildRequestBody(params)), mapper, observer);
    }

    /**
     * Takes no map, so no buildRequestBody step runs and the endpoint method is called with no
     * arguments.
     */
    public void progressForPeople(Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.progressForPeople(), observer);
    }

    /**
     * Most methods from here on follow one path: params becomes a single RequestBody, the
     * ProductionApi method of the same name makes the call, and subscribe pairs it with observer.
     * params is not checked here, so an empty or null map goes straight to buildRequestBody.
     */
    public void updateStatusTo3(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.updateStatusTo3(buildRequestBody(params)), observer);
    }

    public void updateStatusTo5(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.updateStatusTo5(buildRequestBody(params)), observer);
    }

    public void serialMachiningStart(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.serialMachiningStart(buildRequestBody(params)), observer);
    }

    /**
     * The only method here whose observer gets a Gson JsonObject instead of an MdlBaseHttpResp, so
     * the caller reads fields from the raw JSON tree itself.
     */
    public void sendIot(Map params, Observer<JsonObject> observer) {
        subscribe(apiService.sendIot(buildRequestBody(params)), observer);
    }

    public void getMenuByUidAndTid(Map params,
                                   Function<MdlBaseHttpResp, MdlBaseHttpResp> mapper,
                                   Observer<MdlBaseHttpResp> observer) {
        // Same map-then-observe path as findMachineProduceByPage: the mapper's return value, not
        // the raw menu response, reaches observer.
        subscribeWithMap(apiService.getMenuByUidAndTid(buildRequestBody(params)), mapper, observer);
    }

    public void selectApprovalByReviewer(Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.selectApprovalByReviewer(), observer);
    }

    public void getMachineProduceCustom3ById(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.getMachineProduceCustom3ById(buildRequestBody(params)), observer);
    }

    public void getSummaryDataByMpId(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.getSummaryDataByMpId(buildRequestBody(params)), observer);
    }

    public void getStartWaitingById(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.getStartWaitingById(buildRequestBody(params)), observer);
    }

    public void getStartWaitingDetermineById(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.getStartWaitingDetermineById(buildRequestBody(params)), observer);
    }

    public void getStopChangeModelById(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.getStopChangeModelById(buildRequestBody(params)), observer);
    }

    public void selectChangeoverRecordInfo(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.selectChangeoverRecordInfo(buildRequestBody(params)), observer);
    }

    public void changeModelSuccess(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.changeModelSuccess(buildRequestBody(params)), observer);
    }

    public void getStopProcessingById(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.getStopProcessingById(buildRequestBody(params)), observer);
    }

    public void getStopProcessingDetermineById(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.getStopProcessingDetermineById(buildRequestBody(params)), observer);
    }

    public void stopWordStartNextWord(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.stopWordStartNextWord(buildRequestBody(params)), observer);
    }

    public void newReadyStopProgramMouldProcessing(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.newReadyStopProgramMouldProcessing(buildRequestBody(params)), observer);
    }

    public void stopProgramMouldProcessingDetermine(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.stopProgramMouldProcessingDetermine(buildRequestBody(params)), observer);
    }

    public void queryReasonByTid(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.queryReasonByTid(buildRequestBody(params)), observer);
    }

    public void getAllMachineToolByTid(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.getAllMachineToolByTid(buildRequestBody(params)), observer);
    }

    public void showAppEquipmentDetail(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.showAppEquipmentDetail(buildRequestBody(params)), observer);
    }

    public void updateTriid(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.updateTriid(buildRequestBody(params)), observer);
    }

    public void getTricolourLightBySim(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.getTricolourLightBySim(buildRequestBody(params)), observer);
    }

    public void addAppEquipment(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.addAppEquipment(buildRequestBody(params)), observer);
    }

    public void queryAppAlarms(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.queryAppAlarms(buildRequestBody(params)), observer);
    }

    public void insertOrUpdateAppAlarm(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.insertOrUpdateAppAlarm(buildRequestBody(params)), observer);
    }

    public void editAppEquipment(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.editAppEquipment(buildRequestBody(params)), observer);
    }

    /**
     * The name mentions a tid, but no map is taken and no body is built; the endpoint is called
     * with no arguments.
     */
    public void getAllWorkshopByTid(Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.getAllWorkshopByTid(), observer);
    }

    public void getMachineToolCustomByTid(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.getMachineToolCustomByTid(buildRequestBody(params)), observer);
    }

    public void updateStartChangeMaterial(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.updateStartChangeMaterial(buildRequestBody(params)), observer);
    }

    public void updateStopChangeMaterial(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.updateStopChangeMaterial(buildRequestBody(params)), observer);
    }

    public void getEmptyScheduleById(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.getEmptyScheduleById(buildRequestBody(params)), observer);
    }

    public void getWorkOrderCustomList(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.getWorkOrderCustomList(buildRequestBody(params)), observer);
    }

    public void getWorkOrderPrepareMaterialByWoid(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.getWorkOrderPrepareMaterialByWoid(buildRequestBody(params)), observer);
    }

    public void getEmptyWorkOrderById(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.getEmptyWorkOrderById(buildRequestBody(params)), observer);
    }

    public void updateStopChangeMaterialRecord(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.updateStopChangeMaterialRecord(buildRequestBody(params)), observer);
    }

    public void listMachineBoard(Map params,
                                 Function<MdlBaseHttpResp, MdlBaseHttpResp> mapper,
                                 Observer<MdlBaseHttpResp> observer) {
        // Mapper path: whatever the mapper returns for the board response is what observer
        // receives.
        subscribeWithMap(apiService.listMachineBoard(buildRequestBody(params)), mapper, observer);
    }

    /**
     * 同步调用
     */
    public MdlBaseHttpResp executeSync(Map params) throws IOException {
        // No observer is involved. The response comes back directly, cast to MdlBaseHttpResp, and
        // an IOException from the call reaches the caller instead of a subscriber. The target is
        // always queryAllAlarmConfigureByUser, whatever params holds.
        return (MdlBaseHttpResp) apiService.queryAllAlarmConfigureByUser(buildRequestBody(params))
                .execute().body();
    }

    public void getMachineProduceCustom1ByMtpid(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.getMachineProduceCustom1ByMtpid(buildRequestBody(params)), observer);
    }

    public void getMachineItemsByMtid(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.getMachineItemsByMtid(buildRequestBody(params)), observer);
    }

    public void getTaskWaitItemsByMtid(Map params,
                                         Function<MdlBaseHttpResp, MdlBaseHttpResp> mapper,
                                         Observer<MdlBaseHttpResp> observer) {
        // The caller's mapper is passed through unchanged to subscribeWithMap; this method adds no
        // transformation of its own to the task-wait response.
        subscribeWithMap(apiService.getTaskWaitItemsByMtid(buildRequestBody(params)), mapper, observer);
    }

    public void progressForWorkShop(Map params,
                                    Function<MdlBaseHttpResp, MdlBaseHttpResp> mapper,
                                    Observer<MdlBaseHttpResp> observer) {
        // Same shape as the previous method: the map becomes the body and the caller's mapper sits
        // between the workshop response and observer.
        subscribeWithMap(apiService.progressForWorkShop(buildRequestBody(params)), mapper, observer);
    }

    public void updateMachineProduceById(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.updateMachineProduceById(buildRequestBody(params)), observer);
    }

    /**
     * The first request goes to insertManMachineRelationship with a body built from
     * fallbackParams; params is held back for the follow-up that buildRetryMapper's mapper may
     * send. Example: if the first response has code 1000, updateMachineProduceCall is sent with
     * params and its body is what observer gets. If the code is 1001, observer gets the
     * insertManMachineRelationship response unchanged. The first call is never resent, so each
     * first response leads to at most one follow-up.
     */
    public void sendRequestWithRetry(Map params, Map fallbackParams,
                                     Observer<MdlBaseHttpResp> observer) {
        // buildRetryMapper(params) runs now, before any response arrives, but it only captures
        // params. The follow-up body is built later inside the mapper, so any change made to the
        // map in between is what gets sent.
        subscribeWithMap(apiService.insertManMachineRelationship(buildRequestBody(fallbackParams)),
                buildRetryMapper(params), observer);
    }

    /**
     * Private and called only from sendRequestWithRetry. The returned function keeps references to
     * params and to this client, not copies of them.
     */
    private Function buildRetryMapper(Map params) {
        // The cast gives the lambda its Function<MdlBaseHttpResp, MdlBaseHttpResp> target type.
        // The raw return type then hides those generics from the caller, so the compiler no longer
        // checks the mapper's input and output where it is used.
        return (Function<MdlBaseHttpResp, MdlBaseHttpResp>) resp -> {
            // Only the exact value 1000 leads to the second request; every other code takes the
            // pass-through branch, and no other part of the response is looked at.
            if (resp.code == 1000) {
                // 返回码为 1000 时同步发起后续请求，并以其结果替换
                RequestBody body = buildRequestBody(params);
                // Blocks the thread that applies the mapper until the second response arrives. An
                // IOException from execute() is not caught here; it leaves apply(), which
                // io.reactivex Function permits. Retrofit's body() is null when the HTTP status is
                // not successful, and that null is returned as is. Because apiService is read from
                // this client, a mapper created before reset() still uses the old service.
                return apiService.updateMachineProduceCall(body).execute().body();
            }
            // The first response object itself is returned, untouched, for any code other than
            // 1000.
            return resp;
        };
    }

    /**
     * 同时执行两个接口，等待都完成后再合并结果
     */
    public void sendRequestCombined(Map params1, Map params2,
                                    BiFunction<MdlBaseHttpResp, MdlBaseHttpResp, MdlBaseHttpResp> combiner,
                                    Observer<MdlBaseHttpResp> observer) {
        // Each map becomes its own body before either call object exists, so params1 only ever
        // reaches getTeamUserByTid and params2 only reaches selectClazzIdNameUserList.
        RequestBody body = buildRequestBody(params1);
        RequestBody body1 = buildRequestBody(params2);
        // By position, the combiner's first argument is the getTeamUserByTid response and its
        // second is the selectClazzIdNameUserList response. Its MdlBaseHttpResp result matches the
        // observer's declared type.
        subscribeZip(apiService.getTeamUserByTid(body), apiService.selectClazzIdNameUserList(body1), combiner, observer);
    }

    public void listProgramMouldByMtId(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.listProgramMouldByMtId(buildRequestBody(params)), observer);
    }

    public void listMaterialAndProcedure(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.listMaterialAndProcedure(buildRequestBody(params)), observer);
    }

    public void insertMould(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.insertMould(buildRequestBody(params)), observer);
    }

    public void deleteMould(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.deleteMould(buildRequestBody(params)), observer);
    }

    public void changeProgramMould(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.changeProgramMould(buildRequestBody(params)), observer);
    }

    public void listApprovalStatus(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.listApprovalStatus(buildRequestBody(params)), observer);
    }

    public void listApprovals(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.listApprovals(buildRequestBody(params)), observer);
    }

    public void getApprovalByMpId(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.getApprovalByMpId(buildRequestBody(params)), observer);
    }

    public void notPassApproval(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.notPassApproval(buildRequestBody(params)), observer);
    }

    /**
     * passApproval and a few others declare Map<String, String>, while most methods take a raw
     * Map. Both kinds go to the same buildRequestBody, so the typing only limits what callers can
     * put in.
     */
    public void passApproval(Map<String, String> params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.passApproval(buildRequestBody(params)), observer);
    }

    public void passApprovalFast(Map<String, String> params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.passApprovalFast(buildRequestBody(params)), observer);
    }

    public void resubmitApproval(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.resubmitApproval(buildRequestBody(params)), observer);
    }

    public void submitApproval(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.submitApproval(buildRequestBody(params)), observer);
    }

    public void listRecommendations(Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.listRecommendations(), observer);
    }

    public void listApprovalsByQuery(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.listApprovalsByQuery(buildRequestBody(params)), observer);
    }

    public void selectWidByMtid(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.selectWidByMtid(buildRequestBody(params)), observer);
    }

    public void selectSevenDateShifts(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.selectSevenDateShifts(buildRequestBody(params)), observer);
    }

    public void selectMachineToolByMpid(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.selectMachineToolByMpid(buildRequestBody(params)), observer);
    }

    public void onekeyTop(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.onekeyTop(buildRequestBody(params)), observer);
    }

    public void ganttAdjust(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.ganttAdjust(buildRequestBody(params)), observer);
    }

    public void selectShiftsMP(Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.selectShiftsMP(), observer);
    }

    public void showLightWait(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.showLightWait(buildRequestBody(params)), observer);
    }

    public void reportLightWait(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.reportLightWait(buildRequestBody(params)), observer);
    }

    public void handleProduceException(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.handleProduceException(buildRequestBody(params)), observer);
    }

    /**
     * The yellow and red reason lists come from two separate no-argument endpoints; neither one
     * takes a map or sends a body.
     */
    public void showYellowLightWaitReason(Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.showYellowLightWaitReason(), observer);
    }

    public void showRedLightWaitReason(Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.showRedLightWaitReason(), observer);
    }

    public void listWorkOrderBySalesman(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.listWorkOrderBySalesman(buildRequestBody(params)), observer);
    }

    public void listWorkOrderByQuery(Map<String, String> params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.listWorkOrderByQuery(buildRequestBody(params)), observer);
    }

    public void getWorkOrderCustom4ByWoid(Map<String, String> params,
                                          Function<MdlBaseHttpResp, MdlBaseHttpResp> mapper,
                                          Observer<MdlBaseHttpResp> observer) {
        // Mapper path with a Map<String, String> input; the mapper can replace the work-order
        // response before observer sees it.
        subscribeWithMap(apiService.getWorkOrderCustom4ByWoid(buildRequestBody(params)), mapper, observer);
    }

    /**
     * The observer is typed for a List<MdlCPersonLiableInfo> payload and gets it straight from
     * subscribe, with no mapper in between; no body is sent.
     */
    public void getPersonLiableInfo(Observer<MdlBaseHttpResp<List<MdlCPersonLiableInfo>>> observer) {
        subscribe(apiService.getPersonLiableInfo(), observer);
    }

    /**
     * As in getPersonLiableInfo, the observer's type fixes the payload, here a
     * List<MdlCHangUpBean>, and no mapper runs; the map is sent as the body.
     */
    public void getPendingOrderByTid(Map<String, String> params, Observer<MdlBaseHttpResp<List<MdlCHangUpBean>>> observer) {
        subscribe(apiService.getPendingOrderByTid(buildRequestBody(params)), observer);
    }

    public void pendingOrder(Map<String, String> params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.pendingOrder(buildRequestBody(params)), observer);
    }

    public void resumptionProduction(Map<String, String> params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.resumptionProduction(buildRequestBody(params)), observer);
    }

    public void selectEquipmentFaultTypeByTid(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.selectEquipmentFaultTypeByTid(buildRequestBody(params)), observer);
    }

    public void showRepairEmergencyStatusList(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.showRepairEmergencyStatusList(buildRequestBody(params)), observer);
    }

    public void getUserByTeamIdAndRoleId(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.getUserByTeamIdAndRoleId(buildRequestBody(params)), observer);
    }

    /**
     * From addRepairTask down to repairTaskGrade, each method calls the ProductionApi endpoint of
     * the same name with the map as its body. Which action happens is chosen by which method is
     * called, and this class adds nothing to params.
     */
    public void addRepairTask(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.addRepairTask(buildRequestBody(params)), observer);
    }

    public void editRepairTask(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.editRepairTask(buildRequestBody(params)), observer);
    }

    public void updateRepairTask(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.updateRepairTask(buildRequestBody(params)), observer);
    }

    public void rebackRepairTask(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.rebackRepairTask(buildRequestBody(params)), observer);
    }

    public void rejectRepairTask(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.rejectRepairTask(buildRequestBody(params)), observer);
    }

    public void failRepairTask(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.failRepairTask(buildRequestBody(params)), observer);
    }

    public void finishRepairTask(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.finishRepairTask(buildRequestBody(params)), observer);
    }

    public void takeOverRepairTask(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.takeOverRepairTask(buildRequestBody(params)), observer);
    }

    public void stopRepairTask(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.stopRepairTask(buildRequestBody(params)), observer);
    }

    public void reStartRepairTask(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.reStartRepairTask(buildRequestBody(params)), observer);
    }

    public void showRepairTaskList(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.showRepairTaskList(buildRequestBody(params)), observer);
    }

    public void selectRepairTaskByRepairer(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.selectRepairTaskByRepairer(buildRequestBody(params)), observer);
    }

    public void selectFinishRepairTaskByRepairer(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.selectFinishRepairTaskByRepairer(buildRequestBody(params)), observer);
    }

    public void selectRepairTaskByApplicant(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.selectRepairTaskByApplicant(buildRequestBody(params)), observer);
    }

    public void selectRepairTaskGradeByApplicant(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.selectRepairTaskGradeByApplicant(buildRequestBody(params)), observer);
    }

    public void selectFinishRepairTaskByApplicant(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.selectFinishRepairTaskByApplicant(buildRequestBody(params)), observer);
    }

    public void getRepairTaskByMtId(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.getRepairTaskByMtId(buildRequestBody(params)), observer);
    }

    public void selectRepairTaskByMtId(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.selectRepairTaskByMtId(buildRequestBody(params)), observer);
    }

    public void showRepairTaskDetail(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.showRepairTaskDetail(buildRequestBody(params)), observer);
    }

    public void repairTaskComment(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.repairTaskComment(buildRequestBody(params)), observer);
    }

    public void repairTaskGrade(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.repairTaskGrade(buildRequestBody(params)), observer);
    }

    /**
     * The maintain-task methods through updateMaintainTask likewise map one to one onto endpoints
     * of the same name, with no extra fields or checks added here.
     */
    public void listMaintainTaskByUserId(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.listMaintainTaskByUserId(buildRequestBody(params)), observer);
    }

    public void listMaintainTaskByQuery(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.listMaintainTaskByQuery(buildRequestBody(params)), observer);
    }

    public void getMaintainTaskById(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.getMaintainTaskById(buildRequestBody(params)), observer);
    }

    public void getMaintainTaskLog(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.getMaintainTaskLog(buildRequestBody(params)), observer);
    }

    public void startMaintainTask(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.startMaintainTask(buildRequestBody(params)), observer);
    }

    public void stopMaintainTask(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.stopMaintainTask(buildRequestBody(params)), observer);
    }

    public void pauseMaintainTask(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.pauseMaintainTask(buildRequestBody(params)), observer);
    }

    public void closeMaintainTask(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.closeMaintainTask(buildRequestBody(params)), observer);
    }

    public void backMaintainTask(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.backMaintainTask(buildRequestBody(params)), observer);
    }

    public void insertMaintainComment(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.insertMaintainComment(buildRequestBody(params)), observer);
    }

    public void listMaintainComments(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.listMaintainComments(buildRequestBody(params)), observer);
    }

    public void updateMaintainTask(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.updateMaintainTask(buildRequestBody(params)), observer);
    }

    /**
     * 同时获取统计数据和甘特图数据后合并处理
     */
    public void sendRequestWithStats(Map params,
                                     BiFunction<MdlBaseHttpResp<List<StatisticClassInfo>>, MdlBaseHttpResp<List<StatisticGanttMachineInfo>>, MdlBaseHttpResp> combiner,
                                     Observer<MdlBaseHttpResp> observer) {
        // params is turned into two RequestBody objects instead of one shared body, so each call
        // gets its own body even though both carry the same map.
        RequestBody body = buildRequestBody(params);
        RequestBody body1 = buildRequestBody(params);
        // By position, the combiner gets getFactoryCalendar's response first, typed as a list of
        // StatisticClassInfo, and getGanttMP's response second, typed as a list of
        // StatisticGanttMachineInfo.
        subscribeZip(apiService.getFactoryCalendar(body), apiService.getGanttMP(body1), combiner, observer);
    }

    public void getWorkOrderDetailByWoid(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.getWorkOrderDetailByWoid(buildRequestBody(params)), observer);
    }

    public void selectWosCode(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.selectWosCode(buildRequestBody(params)), observer);
    }

    public void selectWorkingMachineTool(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.selectWorkingMachineTool(buildRequestBody(params)), observer);
    }

    public void selectWaitMachineProduce(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.selectWaitMachineProduce(buildRequestBody(params)), observer);
    }

    public void selectCompleteMachineProduce(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.selectCompleteMachineProduce(buildRequestBody(params)), observer);
    }

    public void toppingGanttTask(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.toppingGanttTask(buildRequestBody(params)), observer);
    }

    public void listOEEMachineBoard(Map params,
                                    Function<MdlBaseHttpResp, MdlBaseHttpResp> mapper,
                                    Observer<MdlBaseHttpResp> observer) {
        // OEE board through the mapper path; the caller's mapper decides what observer receives.
        subscribeWithMap(apiService.listOEEMachineBoard(buildRequestBody(params)), mapper, observer);
    }

    public void reloadOEEMachineTool(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.reloadOEEMachineTool(buildRequestBody(params)), observer);
    }

    public void updateOEEMachineConfig(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.updateOEEMachineConfig(buildRequestBody(params)), observer);
    }

    /**
     * 结果由 MdlBaseHttpResp<List<MdlPanlsItem>> 转换为 MdlBaseHttpResp<List<MdlPlansTask>>
     */
    public void showTaskListByClazzs(Map params,
                                     Function<MdlBaseHttpResp<List<MdlPanlsItem>>,
                                             MdlBaseHttpResp<List<MdlPlansTask>>> mapper,
                                     Observer<MdlBaseHttpResp<List<MdlPlansTask>>> observer) {
        // Unlike most other mapper methods, the mapper here changes the payload type, so observer
        // only ever sees the converted MdlPlansTask list.
        subscribeWithMap(apiService.showTaskListByClazzs(buildRequestBody(params)), mapper, observer);
    }

    public void reportLastLightWait(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.reportLastLightWait(buildRequestBody(params)), observer);
    }

    public void reportLastLightWaitWithTimeAndType(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.reportLastLightWaitWithTimeAndType(buildRequestBody(params)), observer);
    }

    public void updateLightWaitById(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.updateLightWaitById(buildRequestBody(params)), observer);
    }

    /**
     * Sends the same two requests that sendRequestWithTriple makes second and third, without the
     * showLightWaitTypeAndTime call.
     */
    public void sendRequestWithPair(Map params1, Map params2,
                                           BiFunction<MdlBaseHttpResp<MalExceptionSet>, MdlBaseHttpResp<List<MdlPerson>>, MdlBaseHttpResp<MdlExceptionTion>> combiner,
                                           Observer<MdlBaseHttpResp<MdlExceptionTion>> observer) {
        // params1 is the body for showLightWaitReasonAndYellowTime and params2 the body for
        // getUserAndRoleByMtid. The combiner's declared types follow that order, and its
        // MdlExceptionTion result is what the observer receives.
        subscribeZip(apiService.showLightWaitReasonAndYellowTime(buildRequestBody(params1)),
                apiService.getUserAndRoleByMtid(buildRequestBody(params2)), combiner, observer);
    }

    /**
     * Each of the three maps is built into its own body before subscribeZip3 receives the calls,
     * so passing one map for two slots still yields two separate bodies.
     */
    public void sendRequestWithTriple(Map params1, Map params2, Map params3,
                                                Function3<MdlBaseHttpResp<MalExceptionInfo>, MdlBaseHttpResp<MalExceptionSet>, MdlBaseHttpResp<List<MdlPerson>>, MdlBaseHttpResp<MdlExceptionTion>> zipper,
                                                Observer<MdlBaseHttpResp<MdlExceptionTion>> observer) {
        // The three maps line up one to one, in order, with showLightWaitTypeAndTime,
        // showLightWaitReasonAndYellowTime and getUserAndRoleByMtid, matching the order of the
        // zipper's declared types. Each of the first two endpoints can also be called alone through
        // selectUsersByDpIdAndName() and showWaitingInfo(), which use a plain MdlBaseHttpResp observer.
        subscribeZip3(apiService.showLightWaitTypeAndTime(buildRequestBody(params1)),
                apiService.showLightWaitReasonAndYellowTime(buildRequestBody(params2)),
                apiService.getUserAndRoleByMtid(buildRequestBody(params3)), zipper, observer);
    }

    public void dissolutionMerge(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.dissolutionMerge(buildRequestBody(params)), observer);
    }

    /**
     * Sends the same request as the first half of sendRequestWithPair, but unmerged: no combiner
     * or mapper runs, and the single response goes to observer.
     */
    public void showWaitingInfo(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.showLightWaitReasonAndYellowTime(buildRequestBody(params)), observer);
    }

    /**
     * The call goes to ProductionApi.stopTask, so look up that name when tracing what the server
     * does for this method.
     */
    public void transferStopToHistory(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.stopTask(buildRequestBody(params)), observer);
    }

    public void selectUserByPhoneAndName(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.selectUserByPhoneAndName(buildRequestBody(params)), observer);
    }

    public void reportAccountingInfo(Map params,
                                     Function<MdlBaseHttpResp, MdlBaseHttpResp> mapper,
                                     Observer<MdlBaseHttpResp> observer) {
        // Queries selectInspector and passes the response through the caller's mapper before
        // observer sees it.
        subscribeWithMap(apiService.selectInspector(buildRequestBody(params)), mapper, observer);
    }

    /**
     * Sends the map to changeInspector.
     */
    public void updateAccountingSignature(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.changeInspector(buildRequestBody(params)), observer);
    }

    /**
     * Goes to selectMachineToolBypid.
     */
    public void listMachineAccountingSignatures(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.selectMachineToolBypid(buildRequestBody(params)), observer);
    }

    /**
     * Goes to selectOperationalMPList.
     */
    public void selectAccountingManager(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.selectOperationalMPList(buildRequestBody(params)), observer);
    }

    /**
     * Goes to selectWaitAllocatedSchedule.
     */
    public void selectPendingAccountingOrders(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.selectWaitAllocatedSchedule(buildRequestBody(params)), observer);
    }

    public void listMaintenanceMachine(Map params,
                                         Function<MdlBaseHttpResp, MdlBaseHttpResp> mapper,
                                         Observer<MdlBaseHttpResp> observer) {
        // Mapper path over listAndonSystemMachineBoard; the mapper shapes the board response for
        // observer.
        subscribeWithMap(apiService.listAndonSystemMachineBoard(buildRequestBody(params)), mapper, observer);
    }

    /**
     * Reads one record through getAndonRecordById; the map supplies whatever identifies that
     * record.
     */
    public void listTaskInfoByMachineId(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.getAndonRecordById(buildRequestBody(params)), observer);
    }

    /**
     * startFixMachine, stopFixMachine, backFixMachine, continuedFixMachine, completeFixMachine and
     * cancelFixMachine form one group over the Andon record endpoints. They call
     * createAndonRecord, updateAndonRecord, changeAndonReceiver, receiveAndonRecord,
     * finishAndonRecord and closeAndonRecord, in that order. Each sends the map as is, so no
     * ordering between these steps is checked here.
     */
    public void startFixMachine(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.createAndonRecord(buildRequestBody(params)), observer);
    }

    public void stopFixMachine(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.updateAndonRecord(buildRequestBody(params)), observer);
    }

    public void backFixMachine(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.changeAndonReceiver(buildRequestBody(params)), observer);
    }

    public void continuedFixMachine(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.receiveAndonRecord(buildRequestBody(params)), observer);
    }

    public void completeFixMachine(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.finishAndonRecord(buildRequestBody(params)), observer);
    }

    /**
     * Reads getSimpleAndonSystemConfig.
     */
    public void selectSignature(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.getSimpleAndonSystemConfig(buildRequestBody(params)), observer);
    }

    public void showChangeTaskAllInfo(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.showChangeTaskAllInfo(buildRequestBody(params)), observer);
    }

    /**
     * Sends the map to changeWorkerAndShiftsById. This method adds no conversion of its own, so
     * the map's contents go to buildRequestBody exactly as the caller built them.
     */
    public void uploadHexSignature(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.changeWorkerAndShiftsById(buildRequestBody(params)), observer);
    }

    public void selectNotArrangeMp(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.selectNotArrangeMp(buildRequestBody(params)), observer);
    }

    /**
     * Goes to selectOperationalWorkingMPList.
     */
    public void listOnTheJob(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.selectOperationalWorkingMPList(buildRequestBody(params)), observer);
    }

    public void listMachineMaPoint(Map params,
                                   Function<MdlBaseHttpResp, MdlBaseHttpResp> mapper,
                                   Observer<MdlBaseHttpResp> observer) {
        // Mapper path over selectModeDetailByModeId.
        subscribeWithMap(apiService.selectModeDetailByModeId(buildRequestBody(params)), mapper, observer);
    }

    /**
     * listTaskByQuery here and listAllTaskByQuery in the next method are two distinct endpoints;
     * the map alone decides the query for each.
     */
    public void listMachineMaInfo(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.listTaskByQuery(buildRequestBody(params)), observer);
    }

    public void listMachineMaInfoByDay(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.listAllTaskByQuery(buildRequestBody(params)), observer);
    }

    /**
     * Calls listModeDetailByTaskId.
     */
    public void startMachineMaPoint(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.listModeDetailByTaskId(buildRequestBody(params)), observer);
    }

    /**
     * Calls reportTask.
     */
    public void completeMachineMaPoint(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.reportTask(buildRequestBody(params)), observer);
    }

    /**
     * Sends showLightWaitTypeAndTime on its own; the response goes to observer without being
     * merged with anything.
     */
    public void selectUsersByDpIdAndName(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.showLightWaitTypeAndTime(buildRequestBody(params)), observer);
    }

    /**
     * Last member of the fix-machine group; it calls closeAndonRecord.
     */
    public void cancelFixMachine(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.closeAndonRecord(buildRequestBody(params)), observer);
    }

    /**
     * Calls scanStartWork.
     */
    public void saveOdooJobStatus(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.scanStartWork(buildRequestBody(params)), observer);
    }

    /**
     * Calls showMaterialDetailById.
     */
    public void pullResignationInfo(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.showMaterialDetailById(buildRequestBody(params)), observer);
    }

    public void listUnreadAccountingOrders(Map params,
                                           Function<MdlBaseHttpResp<List<MdlProcessMachine>>,
                                                   MdlBaseHttpResp<List<MdlProcessMachineTask>>> mapper,
                                           Observer<MdlBaseHttpResp<List<MdlProcessMachineTask>>> observer) {
        // The mapper turns the List<MdlProcessMachine> response of selectWaitWorkingMachineProduce
        // into a List<MdlProcessMachineTask> response, the only form observer is typed to accept.
        subscribeWithMap(apiService.selectWaitWorkingMachineProduce(buildRequestBody(params)), mapper, observer);
    }

    public void showTaskInfoAndStatus(Map params, Observer<MdlBaseHttpResp> observer) {
        subscribe(apiService.showTaskInfoAndStatus(buildRequestBody(params)), observer);
    }

    /**
     * Holds the single shared client. As a nested static class it is initialized by the JVM on
     * first use, and class initialization runs the instance field's new ApiClient() exactly once,
     * even when several threads arrive together.
     */
    protected static class Holder {
        /**
         * Public and not final, so create() can swap it; getInstance() reads this field directly
         * each time.
         */
        public static ApiClient instance = new ApiClient();

        /**
         * Each call constructs another ApiClient, whose field initializer calls createService
         * again. The client it replaces is left as it was and still works for any code holding it.
         */
        public static void create() {
            instance = new ApiClient();
        }
    }
}
