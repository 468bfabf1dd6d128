/*
 * Requests the device operation panel's data and actions from remote APIs and hands every result
 * to a ResultCallback, keyed by the caller's requestId. The list query turns each machine's raw
 * production record into a display card. Each card carries a light icon and timer, plus doing,
 * waiting and hanging task cards built by three builders that all read one shared display config.
 * That config is fetched by loadOperationConfig and cached per instance. It is fetched again
 * whenever the static dirty flag is set through setConfigDirty. Every subscription is registered
 * through addDisposable, and several action methods strip extra keys from the request map before
 * sending and reattach them to the response.
 */
package com.jalrofen.onnled.jcmes.ui.console.device;

import android.text.SpannableString;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.data.api2.ApiClient;
import com.jalrofen.onnled.jcmes.data.api2.CustomerApi;
import com.jalrofen.onnled.jcmes.data.api2.UserApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlCPersonLiableInfo;
import com.jalrofen.onnled.jcmes.entity.operation.MdlOperation;
import com.jalrofen.onnled.jcmes.entity.operation.MdlOperationDoingBean;
import com.jalrofen.onnled.jcmes.entity.operation.MdlOperationHangBean;
import com.jalrofen.onnled.jcmes.entity.operation.MdlOperationOtherInfo;
import com.jalrofen.onnled.jcmes.entity.operation.MdlOperationWaitBean;
import com.jalrofen.onnled.jcmes.entity.operation.parse.MdlOperationParsed;
import com.jalrofen.onnled.jcmes.entity.operation.parse.MdlOperationTaskParsed;
import com.jalrofen.onnled.jcmes.entity.team.MdlTeamSetting;
import com.jalrofen.onnled.jcmes.entity.user.MdlSettingOperationConfig;
import com.jalrofen.onnled.jcmes.format.ProductionTexts;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

/**
 * 操作面板数据层管理类
 */
public class OperationListPresenter extends DisposableHolder {

    /**
     * Display config read directly by the three card builders. It is filled by loadOperationConfig
     * and kept per presenter instance.
     */
    private MdlSettingOperationConfig cachedConfig;
    /**
     * Static, so one setConfigDirty call affects every presenter. While it is true, the next
     * loadOperationConfig ignores the cache and fetches again. It is cleared only after a
     * successful fetch, so a failed fetch is retried on the next list query.
     */
    private static boolean configDirty;

    public OperationListPresenter() {
    }

    /**
     * 查询生产任务列表
     */
    public void queryOperationList(int requestId, Map parameters, ResultCallback callback) {
        // The Function transforms the raw response before the Observer sees it, so the callback
        // receives parsed cards rather than raw MdlOperation records.
        ApiClient.getInstance().findMachineProduceByPage(parameters, new Function<MdlBaseHttpResp, MdlBaseHttpResp>() {
            @Override
            public MdlBaseHttpResp apply(MdlBaseHttpResp resp) {
                // Copies only code, success, message and totalItems. Data is filled below only
                // when the code is 1000 and data is non-null, so any other response reaches the
                // callback with no data.
                MdlBaseHttpResp respParse = new MdlBaseHttpResp(resp.code, resp.success, resp.message, resp.totalItems);
                if (resp.code != 1000) {
                    return respParse;
                }
                if (resp.data != null) {
                    // Unchecked cast: data must already be a list of MdlOperation, or the loop
                    // below fails.
                    List<MdlOperation> list = (List) resp.data;
                    List<MdlOperationParsed> listParsed = new ArrayList<>();
                    // Must run before the builders below, because it fills cachedConfig, which
                    // they read directly instead of this return value. The same config object is
                    // also attached as otherData for the caller.
                    respParse.setOtherData(loadOperationConfig());
                    for (int i = 0; i < list.size(); i++) {
                        MdlOperation temp = null;
                        // Each record is parsed inside its own try. A record that throws is logged
                        // and left out while the others still appear, so the result list can be
                        // shorter than the input.
                        try {
                            temp = list.get(i);
                            MdlOperationParsed parsed = new MdlOperationParsed(temp.getMtid(), temp.getMtcoding(), temp.getMachineToolName(),
                                    temp.getSim(), temp.getLightStatus(), temp.getLightType());
                            // Icon by status string: "001" gives green, "010" yellow and "100"
                            // red. Any other value, including null, gives the switch-off icon.
                            parsed.setLightIcon("001".equals(temp.getLightStatus()) ? R.drawable.ic_light_green_mini :
                                    ("010".equals(temp.getLightStatus()) ? R.drawable.ic_light_yellow_mini :
                                            ("100".equals(temp.getLightStatus()) ? R.drawable.ic_light_red_mini :
                                                    R.drawable.ic_light_switch_off_mini)));
                            parsed.setAndonRecordSimpleVO(temp.getAndonRecordSimpleVO());
                            // Only the red and yellow states get a timer: the elapsed text and
                            // start time come from the red or the yellow start field respectively.
                            // Other states leave both unset.
                            if ("100".equals(temp.getLightStatus())) {
                                parsed.setLightTime(CommonUtils.formatMinutesAgo(temp.getStartRTime()));
                                parsed.setStarTime(temp.getStartRTime());
                            } else if ("010".equals(temp.getLightStatus())) {
                                parsed.setLightTime(CommonUtils.formatMinutesAgo(temp.getStartYTime()));
                                parsed.setStarTime(temp.getStartYTime());
                            }
                            // lightType is passed down because the builders branch on it. For
                            // example, status-6 progress differs when it is 3, and waiting cards
                            // get operation flags only when it is 2.
                            parsed.setDoingList(buildDoingTasks(parsed.getLightType(),temp.getDodingList(),cachedConfig));
                            parsed.setWaitList(buildWaitTasks(parsed.getLightType(),temp.getWaitList(),cachedConfig));
                            parsed.setHangList(buildHangTasks(parsed.getLightType(),temp.getHangList2(),cachedConfig));
                            listParsed.add(parsed);
                        } catch (Exception e) {
                            MessageUtils.logDebug(e.getMessage());
                        }
                    }
                    respParse.data = listParsed;
                }
                return respParse;
            }
        }, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Object o) {
                handleResult((MdlBaseHttpResp) o);
            }

            public void handleResult(MdlBaseHttpResp response) {
                callback.onSuccessWithFlag(false, requestId, response);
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
     * Builds one card per in-progress task. The status decides how the amount, finished value and
     * times are derived; the config switches decide which labelled lines appear; the login user's
     * id decides the operation flag. Returns null for a null list and an empty list for an empty
     * one.
     */
    private List<MdlOperationTaskParsed> buildDoingTasks(int lightType,List<MdlOperationDoingBean> doingList,MdlSettingOperationConfig openSetting){
        if (doingList == null) return null;
        List<MdlOperationTaskParsed> result = new ArrayList<>();
        // Read once per call and reused for every task's work-hour and role checks.
        long curId = MyApp.getInstance().getLoginUser().getId();
        String curName = MyApp.getInstance().getLoginUser().getName();
        for (int j = 0; j < doingList.size(); j++) {
            MdlOperationDoingBean tempDoing = doingList.get(j);
            // orderBy 3 overwrites the source bean's status with 8, the status hang cards use.
            // Every later branch, including the status text, then treats the task as status 8.
            if(tempDoing.getOrderBy() == 3){
                tempDoing.setStatus(8);//状态显示改为挂起
            }
            MdlOperationTaskParsed cardDoing = new MdlOperationTaskParsed(tempDoing.getMpid(), tempDoing.getStatus(),
                    tempDoing.getWorkOrderNo(), 0);
            cardDoing.setStatusStr(ProductionTexts.getMachineStatus(tempDoing.getStatus()));
            cardDoing.setIfCombination(tempDoing.getIfCombination());
            cardDoing.setSerialMP(tempDoing.getSerialMP());
            cardDoing.setSerialMachineProduceWork(tempDoing.getSerialMachineProduceWork());
            boolean big = tempDoing.isBig();
            String amountStr;
            String finishedamountStr;
            double doubFinishedamount;
            String startTime;
            String currTime;
            // Status 6: for non-serial tasks (serialMP 0) outside lightType 3, finished is
            // estimated as amount times percentageRemaining; for example, amount 200 and 0.25
            // gives 50. Serial tasks and lightType 3 use the reported finishedamount instead.
            if (tempDoing.getStatus() == 6) {
                amountStr = CommonUtils.formatTwoDigits(tempDoing.getAmount());
                if (cardDoing.getSerialMP() == 0) {
                    if (lightType == 3) {
                        finishedamountStr = CommonUtils.formatNumber(big, tempDoing.getFinishedamount());
                        doubFinishedamount = tempDoing.getFinishedamount();
                    } else {
                        finishedamountStr = CommonUtils.formatNumber(big,
                                tempDoing.getAmount() * tempDoing.getPercentageRemaining());
                        doubFinishedamount = tempDoing.getPercentageRemaining() * tempDoing.getAmount();
                    }
                } else {
                    finishedamountStr = CommonUtils.formatNumber(big, tempDoing.getFinishedamount());
                    doubFinishedamount = tempDoing.getFinishedamount();
                }
                startTime = CommonUtils.formatDateMinutes(tempDoing.getProcessingStartTime());
                // Elapsed time is computed from the device clock when the list is parsed, so the
                // text is a snapshot that only changes on the next query.
                currTime = CommonUtils.formatDurationDHMS(System.currentTimeMillis() - tempDoing.getProcessingStartTime());
            } else if (tempDoing.getStatus() == 4) {
                amountStr = tempDoing.getTotalChangeModelTime() + "";
                // Dividing by 60 * 1000D turns elapsed milliseconds into fractional minutes in
                // double arithmetic. A zero start time adds nothing, so the value is just the
                // difference.
                doubFinishedamount = (tempDoing.getTotalChangeModelTime() -
                        tempDoing.getChangeModelTime()) +
                        (tempDoing.getChangeModelStartTime() != 0 ?
                        (System.currentTimeMillis() - tempDoing.getChangeModelStartTime()) / (60 * 1000D) : 0);
                finishedamountStr = CommonUtils.formatTwoDigits(doubFinishedamount);
                if (tempDoing.getChangeModelStartTime() != 0) {
                    startTime = CommonUtils.formatDateMinutes(tempDoing.getChangeModelStartTime());
                    currTime = CommonUtils.formatDurationDHMS(System.currentTimeMillis() - tempDoing.getChangeModelStartTime());
                } else {
                    startTime = currTime = "";
                }
            } else {
                // Any other status shows the amount but zero progress and blank times.
                amountStr = CommonUtils.formatTwoDigits(tempDoing.getAmount());
                finishedamountStr = "0";
                startTime = currTime = "";
                doubFinishedamount = 0;
            }
            cardDoing.setAmountStr(amountStr);
            cardDoing.setFinishedamountStr(finishedamountStr);
            cardDoing.setAmount(tempDoing.getAmount());
            cardDoing.setFinishedamount(tempDoing.getFinishedamount());
            // The percentage field receives the derived finished value (minutes for status 4), not
            // a ratio, while finishedamount keeps the raw reported value.
            cardDoing.setPercentageRemaining(doubFinishedamount);


            StringBuilder strTemp = new StringBuilder();
            // When serialMP is 1, only the label is written, without the number; any other value
            // appends the work order number.
            if (openSetting.getOpenWorkOrderNo()) {
                if (tempDoing.getSerialMP() == 1) {
                    strTemp.append("工单编号:");
                } else {
                    strTemp.append("工单编号:");
                    strTemp.append(tempDoing.getWorkOrderNo());
                }
                cardDoing.setContentTop(strTemp.toString());
            }
            // contentTop2 is always assigned, even as an empty string when both switches are off.
            StringBuilder strTemp2 = new StringBuilder();
            if (openSetting.getOpenMname()){
                strTemp2.append("品名:");
                strTemp2.append(tempDoing.getMname());
                strTemp2.append("\n");
            }
            if (openSetting.getOpenNorm()){
                strTemp2.append("规格:");
                strTemp2.append(tempDoing.getNorm());
            }
            cardDoing.setContentTop2(strTemp2.toString());
            StringBuilder strTemp3 = new StringBuilder();
            // In the left column every enabled line ends with a newline except the mechanic line,
            // which is always last.
            if (openSetting.getOpenMno()){
                strTemp3.append("料号:" + tempDoing.getMno() + "\n");
            }
            if (openSetting.getOpenProcessingStartTime()){
                strTemp3.append("开始时间:" + startTime + "\n");
            }
            if (openSetting.getOpenProcessingUsedTime()){
                strTemp3.append("已用时间:" + currTime + "\n");
            }
            if (openSetting.getOpenChanger()){
                strTemp3.append("换模师:" + tempDoing.getChangerNames() + "\n");
            }
            if (openSetting.getOpenMechanice()){
                strTemp3.append("机械师:" + tempDoing.getMechanicNames());
            }
            // No highlight terms are passed for the left column.
            List<String> hlList3 = new ArrayList<>();
            cardDoing.setContentLeft(CommonUtils.highlightMatches(strTemp3.toString(), hlList3.toArray(new String[hlList3.size()])));
            StringBuilder strTemp4 = new StringBuilder();
            if (openSetting.getOpenPno()){
                strTemp4.append("工序:" + tempDoing.getPname() + "\n");
            }
            if (openSetting.getOpenOutputTime()){
                strTemp4.append("预计工时:" + CommonUtils.formatHours(tempDoing.getOutputTime(), tempDoing.getChangeModelTime()) + "h" + "\n");
            }
            if (openSetting.getOpenActualOutputTime()){
                StringBuilder msgWorkHours = new StringBuilder();
                msgWorkHours.append("可获工时:");
                // calculateWorkHours receives the current user's id along with the mechanic and
                // changer data, so the figure is computed for the logged-in user.
                msgWorkHours.append(CommonUtils.calculateWorkHours(curId, tempDoing.getOutputTime(), tempDoing.getChangeModelTime(),
                        tempDoing.getMechanicidsName(), tempDoing.getChangeridName()));
                msgWorkHours.append("h");
                strTemp4.append(msgWorkHours + "\n");
            }
            // Formatted before the switch check, because the overdue test below reuses this exact
            // text as the highlight term.
            String deadline = CommonUtils.formatDate(tempDoing.getProcedureDeadline());
            if (openSetting.getOpenDeadline()){
                strTemp4.append("工单交期:" + deadline + "\n");
            }
            if (openSetting.getOpenGrouper()){
                strTemp4.append("班组长:" + tempDoing.getStationManagerNames());
            }
            List<String> hlList4 = new ArrayList<>();
            // The right column is assigned only when the deadline switch is on. If the current
            // time is past procedureDeadline, the formatted deadline is passed as a highlight
            // term; otherwise no terms are passed.
            if (openSetting.getOpenDeadline() && System.currentTimeMillis() > tempDoing.getProcedureDeadline()) {
                hlList4.add(deadline);
                cardDoing.setContentRight(CommonUtils.highlightMatches(strTemp4.toString(), hlList4.toArray(new String[hlList4.size()])));
            } else if (openSetting.getOpenDeadline()){
                cardDoing.setContentRight(CommonUtils.highlightMatches(strTemp4.toString(), hlList4.toArray(new String[hlList4.size()])));
            }


            // Only status 6 shows a real deviation. A timeDeviation of 0 or more picks green and a
            // negative one picks red, so -3 shows red. Other statuses show a plain 0.
            if (tempDoing.getStatus() == 6) {//进度偏差,前进显示绿色,落后显示红色
                cardDoing.setDeviation(CommonUtils.createColoredSizedSpannable("进度偏差\n",
                        CommonUtils.formatNumber(big, tempDoing.getTimeDeviation()),
                        R.dimen.font_12, R.dimen.font_12, R.color.dc_text_selector_gy,
                        (tempDoing.getTimeDeviation() >= 0 ? R.color.green : R.color.red)));
            } else {
                cardDoing.setDeviation(new SpannableString("进度偏差\n" + 0));
            }

            // Any emergency value other than 1 is normalised to 0.
            if (tempDoing.getEmergency() == 1) {//标记按钮:紧急0:不紧急 1:紧急
                cardDoing.setEmergency(1);
            } else {
                cardDoing.setEmergency(0);
            }
            // Both non-empty gives customCode/remark; otherwise whichever one exists is used. With
            // neither present, setRemark is not called.
            if (!TextUtils.isEmpty(tempDoing.getRemark()) && !TextUtils.isEmpty(tempDoing.getCustomCode())) {//备注
                cardDoing.setRemark(tempDoing.getCustomCode() + "/" + tempDoing.getRemark());
            } else if (!TextUtils.isEmpty(tempDoing.getRemark())) {
                cardDoing.setRemark(tempDoing.getRemark());
            } else if (!TextUtils.isEmpty(tempDoing.getCustomCode())) {
                cardDoing.setRemark(tempDoing.getCustomCode());
            }


            // Gives 1 to the task's mechanic in the loading phase or its changer in the
            // mould-changing phase, 2 to a station manager and 0 to anyone else. Roles are checked
            // in that order, so a user who holds both roles gets 1. If isOperation is not 1, or
            // the status is in neither phase, setIsOperation is not called.
            if (tempDoing.getIsOperation() == 1) {//是否可操作1:可操作
                if (ProductionTexts.isLoadingPhase(tempDoing.getStatus())) {// 备产阶段
                    if (tempDoing.isMechanic(curId)) {// 机械师
                        cardDoing.setIsOperation(1);
                    } else if (tempDoing.isStationManager(curId)) {// 班组长
                        cardDoing.setIsOperation(2);
                    } else {
                        cardDoing.setIsOperation(0);
                    }
                } else if (ProductionTexts.isMouldChanging(tempDoing.getStatus())) {// 换模阶段
                    if (tempDoing.isChanger(curId)) {// 换模师
                        cardDoing.setIsOperation(1);
                    } else if (tempDoing.isStationManager(curId)) {// 班组长
                        cardDoing.setIsOperation(2);
                    } else {
                        cardDoing.setIsOperation(0);
                    }
                }
            }
            cardDoing.setLightWaitDetail(tempDoing.getLightWaitDetail());
            result.add(cardDoing);
        }
        return result;
    }

    /**
     * Builds waiting-task cards with the same remark, emergency and deadline rules as doing cards,
     * but with no progress, times or deviation. Operation flags are considered only when lightType
     * is 2. Returns null for a null list.
     */
    private List<MdlOperationTaskParsed> buildWaitTasks(int lightType,List<MdlOperationWaitBean> waitList,MdlSettingOperationConfig config){
        if (waitList == null) return null;
        List<MdlOperationTaskParsed> result = new ArrayList<>();
        long curId = MyApp.getInstance().getLoginUser().getId();
        for (int j = 0; j < waitList.size(); j++) {
            MdlOperationWaitBean tempDoing = waitList.get(j);
            MdlOperationTaskParsed cardDoing = new MdlOperationTaskParsed(tempDoing.getMpid(), tempDoing.getStatus(),
                    tempDoing.getWorkOrderNo(), 0);
            cardDoing.setStatusStr(ProductionTexts.getMachineStatus(tempDoing.getStatus()));
            cardDoing.setAmountStr(CommonUtils.formatTwoDigits(tempDoing.getAmount()));
            cardDoing.setSerialMP(tempDoing.getSerialMP());
            cardDoing.setSerialMachineProduceWork(tempDoing.getSerialMachineProduceWork());
            StringBuilder strTemp = new StringBuilder();
            if (config.getOpenMname()){
                strTemp.append("品名:" + tempDoing.getMname() + "\n");
            }
            if (config.getOpenNorm()){
                strTemp.append("规格:" + tempDoing.getNorm());
            }
            // Unlike doing cards, name and spec go into contentTop here, and contentTop2 is never
            // set.
            cardDoing.setContentTop(strTemp.toString());
            StringBuilder strTemp3 = new StringBuilder();
            if (config.getOpenMno()){
                strTemp3.append("料号:" + tempDoing.getMno() + "\n");
            }
            if (config.getOpenChanger()){
                strTemp3.append("换模师:" + tempDoing.getChangerNames() + "\n");
            }
            if (config.getOpenMechanice()){
                strTemp3.append("机械师:" + tempDoing.getMechanicNames());
            }

            // No highlight terms are passed for the left column.
            List<String> hlList3 = new ArrayList<>();
            cardDoing.setContentLeft(CommonUtils.highlightMatches(strTemp3.toString(), hlList3.toArray(new String[hlList3.size()])));
            StringBuilder strTemp4 = new StringBuilder();
            if (config.getOpenPno()){
                strTemp4.append("工序:" + tempDoing.getPname() + "\n");
            }
            if (config.getOpenOutputTime()){
                strTemp4.append("预计工时:" + CommonUtils.formatHours(tempDoing.getOutputTime(), tempDoing.getChangeModelTime()) + "\n");
            }
            if (config.getOpenActualOutputTime()){
                StringBuilder msgWorkHours = new StringBuilder();
                msgWorkHours.append("可获工时:");
                msgWorkHours.append(CommonUtils.calculateWorkHours(curId, tempDoing.getOutputTime(),
                        tempDoing.getChangeModelTime(),
                        tempDoing.getMechanicidsName(),
                        tempDoing.getChangeridName()));
                msgWorkHours.append("h");
                strTemp4.append(msgWorkHours + "\n");
            }
            // Formatted before the switch check so the overdue test can reuse the same text as its
            // highlight term.
            String deadline = CommonUtils.formatDate(tempDoing.getProcedureDeadline());
            if (config.getOpenDeadline()){
                strTemp4.append("工单交期:" + deadline);
            }
            List<String> hlList4 = new ArrayList<>();
            // As in the doing builder, the right column is set only when the deadline switch is
            // on, and an overdue deadline is highlighted.
            if (config.getOpenDeadline() && System.currentTimeMillis() > tempDoing.getProcedureDeadline()) {
                hlList4.add(deadline);
                cardDoing.setContentRight(CommonUtils.highlightMatches(strTemp4.toString(), hlList4.toArray(new String[hlList4.size()])));
            } else if (config.getOpenDeadline()){
                cardDoing.setContentRight(CommonUtils.highlightMatches(strTemp4.toString(), hlList4.toArray(new String[hlList4.size()])));
            }
            if (tempDoing.getEmergency() == 1) {//标记按钮:紧急0:不紧急 1: 紧急
                cardDoing.setEmergency(1);
            } else {
                cardDoing.setEmergency(0);
            }
            if (!TextUtils.isEmpty(tempDoing.getRemark()) && !TextUtils.isEmpty(tempDoing.getCustomCode())) {//备注
                cardDoing.setRemark(tempDoing.getCustomCode() + "/" + tempDoing.getRemark());
            } else if (!TextUtils.isEmpty(tempDoing.getRemark())) {
                cardDoing.setRemark(tempDoing.getRemark());
            } else if (!TextUtils.isEmpty(tempDoing.getCustomCode())) {
                cardDoing.setRemark(tempDoing.getCustomCode());
            }


            // Requires isOperation 1 and a nonzero workable. With workable 1 the phase's own role
            // (mechanic or changer) gets 1 and a station manager gets 2; workable 2 gives 3 and 4.
            // A matching role with any other workable value leaves the flag unset, and a user with
            // no matching role gets 0.
            if (lightType == 2) {
                if (tempDoing.getIsOperation() == 1 && tempDoing.isWorkable() != 0) {//是否可操作1:可操作
                    if (ProductionTexts.isLoadingPhase(tempDoing.getStatus())) {// 备产阶段
                        if (tempDoing.isMechanics(curId)) {// 机械师
                            if (tempDoing.isWorkable() == 1) {
                                cardDoing.setIsOperation(1);
                            } else if (tempDoing.isWorkable() == 2) {
                                cardDoing.setIsOperation(3);
                            }
                        } else if (tempDoing.isStationManager(curId)) {// 班组长
                            if (tempDoing.isWorkable() == 1) {
                                cardDoing.setIsOperation(2);
                            } else if (tempDoing.isWorkable() == 2) {
                                cardDoing.setIsOperation(4);
                            }
                        } else {
                            cardDoing.setIsOperation(0);
                        }
                    } else if (ProductionTexts.isMouldChanging(tempDoing.getStatus())) {// 换模阶段
                        if (tempDoing.isChanger(curId)) {// 换模师
                            if (tempDoing.isWorkable() == 1) {
                                cardDoing.setIsOperation(1);
                            } else if (tempDoing.isWorkable() == 2) {
                                cardDoing.setIsOperation(3);
                            }

                        } else if (tempDoing.isStationManager(curId)) {// 班组长
                            if (tempDoing.isWorkable() == 1) {
                                cardDoing.setIsOperation(2);
                            } else if (tempDoing.isWorkable() == 2) {
                                cardDoing.setIsOperation(4);
                            }
                        } else {
                            cardDoing.setIsOperation(0);
                        }
                    }
                }
            }
            result.add(cardDoing);
        }
        return result;
    }

    /**
     * Builds cards for hung tasks. The status is fixed at 8 whatever the source bean holds; the
     * submitter name and hang time are always shown; only the user who hung the task may operate
     * it. Returns null for a null list.
     */
    private List<MdlOperationTaskParsed> buildHangTasks(int lightType,List<MdlOperationHangBean> hangList,MdlSettingOperationConfig config){
        if (hangList == null) return null;
        List<MdlOperationTaskParsed> result = new ArrayList<>();
        long curId = MyApp.getInstance().getLoginUser().getId();
        String curName = MyApp.getInstance().getLoginUser().getName();
        for (int j = 0; j < hangList.size(); j++) {
            MdlOperationHangBean tempHang = hangList.get(j);
            MdlOperationTaskParsed cardHang = new MdlOperationTaskParsed(tempHang.getMpid(), 8,
                    tempHang.getWorkOrderNo(), 0);
            cardHang.setStatusStr(ProductionTexts.getMachineStatus(8));
            cardHang.setAmountStr(CommonUtils.formatTwoDigits(tempHang.getAmount()));
            StringBuilder strTemp = new StringBuilder();
            if (config.getOpenMname()){
                strTemp.append("品名:" + tempHang.getMname() + "\n");
            }
            if (config.getOpenNorm()){
                strTemp.append("规格:" + tempHang.getNorm());
            }
            cardHang.setContentTop(strTemp.toString());
            StringBuilder strTemp3 = new StringBuilder();
            if (config.getOpenMno()){
                strTemp3.append("料号:" + tempHang.getMno() + "\n");
            }
            // Always appended, whatever the config says.
            strTemp3.append("挂起人:" + tempHang.getSubmitName());
            List<String> hlList3 = new ArrayList<>();
            cardHang.setContentLeft(CommonUtils.highlightMatches(strTemp3.toString(), hlList3.toArray(new String[hlList3.size()])));
            StringBuilder strTemp4 = new StringBuilder();
            // Here the process line is gated by getOpenPname, while the other two builders use
            // getOpenPno.
            if (config.getOpenPname()){
                strTemp4.append("工序:" + tempHang.getPname() + "\n");
            }
            // The right column is always set here, with no highlight terms, and ends with the hang
            // time.
            strTemp4.append("挂起时间:" + CommonUtils.formatDateMinutes(tempHang.getPendingOrderTime()));
            List<String> hlList4 = new ArrayList<>();
            cardHang.setContentRight(CommonUtils.highlightMatches(strTemp4.toString(), hlList4.toArray(new String[hlList4.size()])));
            // Compared by id: 1 only for the submitter and 0 for everyone else.
            if (curId == tempHang.getSubmitId()) {//是否可操作1:可操作
                cardHang.setIsOperation(1);
            } else {
                cardHang.setIsOperation(0);
            }
            if (tempHang.getEmergency() == 1) {//标记按钮:紧急0:不紧急 1:紧急
                cardHang.setEmergency(1);
            } else {
                cardHang.setEmergency(0);
            }
            if (!TextUtils.isEmpty(tempHang.getRemark()) && !TextUtils.isEmpty(tempHang.getCustomCode())) {//备注
                cardHang.setRemark(tempHang.getCustomCode() + "/" + tempHang.getRemark());
            } else if (!TextUtils.isEmpty(tempHang.getRemark())) {
                cardHang.setRemark(tempHang.getRemark());
            } else if (!TextUtils.isEmpty(tempHang.getCustomCode())) {
                cardHang.setRemark(tempHang.getCustomCode());
            }
            result.add(cardHang);
        }
        return result;
    }

    /**
     * Forwards the raw progress response unchanged, with no mapping or caching.
     */
    public void queryOperationSummary(int requestId, ResultCallback callback) {
        ApiClient.getInstance().progressForPeople(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Object o) {
                handleResult((MdlBaseHttpResp) o);
            }

            public void handleResult(MdlBaseHttpResp response) {
                callback.onSuccessWithFlag(false, requestId, response);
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
     * Removes otherData before the request so it is not sent, then attaches it to the response so
     * the callback gets back the caller's context. A missing key gives a null info, which is
     * attached as null.
     */
    public void postOperationRecord(int requestId, Map parameters, ResultCallback callback) {
        final MdlOperationOtherInfo info = (MdlOperationOtherInfo) parameters.remove("otherData");
        ApiClient.getInstance().updateStatusTo3(parameters, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Object o) {
                handleResult((MdlBaseHttpResp) o);
            }

            public void handleResult(MdlBaseHttpResp response) {
                response.setOtherData(info);
                // Reported with flag true, as in postTaskAction and postTaskRecord; postTaskMark
                // and postTaskStatus use plain onSuccess instead.
                callback.onSuccessWithFlag(true, requestId, response);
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
     * Same otherData round trip as postOperationRecord, sent to updateStatusTo5.
     */
    public void postTaskAction(int requestId, Map parameters, ResultCallback callback) {
        final MdlOperationOtherInfo info = (MdlOperationOtherInfo) parameters.remove("otherData");
        ApiClient.getInstance().updateStatusTo5(parameters, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Object o) {
                handleResult((MdlBaseHttpResp) o);
            }

            public void handleResult(MdlBaseHttpResp response) {
                response.setOtherData(info);
                callback.onSuccessWithFlag(true, requestId, response);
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
     * Same otherData round trip, but the result goes through onSuccess without a flag.
     */
    public void postTaskMark(int requestId, Map parameters, ResultCallback callback) {
        final MdlOperationOtherInfo info = (MdlOperationOtherInfo) parameters.remove("otherData");
        ApiClient.getInstance().getStopProcessingDetermineById(parameters, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Object o) {
                handleResult((MdlBaseHttpResp) o);
            }

            public void handleResult(MdlBaseHttpResp response) {
                response.setOtherData(info);
                callback.onSuccess(requestId, response);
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
     * Same otherData round trip against stopWordStartNextWord, also reported through plain
     * onSuccess.
     */
    public void postTaskStatus(int requestId, Map parameters, ResultCallback callback) {
        final MdlOperationOtherInfo info = (MdlOperationOtherInfo) parameters.remove("otherData");
        ApiClient.getInstance().stopWordStartNextWord(parameters, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Object o) {
                handleResult((MdlBaseHttpResp) o);
            }

            public void handleResult(MdlBaseHttpResp response) {
                response.setOtherData(info);
                callback.onSuccess(requestId, response);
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
     * Same otherData round trip against serialMachiningStart, reported with flag true.
     */
    public void postTaskRecord(int requestId, Map parameters, ResultCallback callback) {
        final MdlOperationOtherInfo info = (MdlOperationOtherInfo) parameters.remove("otherData");
        ApiClient.getInstance().serialMachiningStart(parameters, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Object o) {
                handleResult((MdlBaseHttpResp) o);
            }

            public void handleResult(MdlBaseHttpResp response) {
                response.setOtherData(info);
                callback.onSuccessWithFlag(true, requestId, response);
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
     * 小黄灯,小红灯的点亮/结束操作
     */
    public void toggleYellowRedLight(int requestId, Map parameter, ResultCallback callback) {
        // position and index are removed so they are not sent. Both must be present as Integer
        // values, since unboxing a missing key throws NullPointerException. lightStatus is only
        // read, so it stays in the map and is sent.
        final int position = (int) parameter.remove("position");
        final int index = (int) parameter.remove("index");
        final String status = (String) parameter.get("lightStatus");
        ApiClient.getInstance().sendIot(parameter, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Object o) {
                handleResponse((JsonObject) o);
            }

            public void handleResponse(JsonObject result) {
                // Builds an MdlBaseHttpResp from the raw JsonObject so callers handle it like
                // other responses. position travels in totalItems, index in otherData and the
                // requested light status in message.
                MdlBaseHttpResp response = new MdlBaseHttpResp();
                // Only the success field is read; if the key is absent, get returns null and this
                // line throws.
                boolean isSuccess = result.get("success").getAsBoolean();
                if (isSuccess) {
                    response.code = 1000;
                    response.totalItems = position;
                    response.setOtherData(index);
                    response.message = status;
                } else {
                    // Failure is signalled as code 1001 but still delivered through
                    // onSuccessWithFlag. Only errors reaching onError go to onFailureWithFlag.
                    response.code = 1001;
                    response.message = "三色灯请求失败";
                }
                callback.onSuccessWithFlag(false, requestId, response);
            }

            @Override
            public void onError(Throwable e) {
                MessageUtils.logLong("showStartOrEndYRLight", e + "");
                callback.onFailureWithFlag(false, requestId, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 拉取人员列表
     */
    public void queryPersonLiableList(int requestId, ResultCallback callback) {
        // Forwards the person-liable response unchanged with flag false.
        ApiClient.getInstance().getPersonLiableInfo(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Object o) {
                handleResult((MdlBaseHttpResp<List<MdlCPersonLiableInfo>>) o);
            }

            public void handleResult(MdlBaseHttpResp<List<MdlCPersonLiableInfo>> response) {
                callback.onSuccessWithFlag(false, requestId, response);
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
     * Passes the request map unchanged to pendingOrder and forwards the response as is.
     */
    public void postPendingTask(int requestId, Map parameter, ResultCallback callback) {
        ApiClient.getInstance().pendingOrder(parameter, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Object o) {
                handleResult((MdlBaseHttpResp) o);
            }

            public void handleResult(MdlBaseHttpResp response) {
                callback.onSuccessWithFlag(false, requestId, response);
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
     * Passes the map unchanged to resumptionProduction; the response is forwarded as is.
     */
    public void postResumeTask(int requestId, Map parameter, ResultCallback callback) {
        ApiClient.getInstance().resumptionProduction(parameter, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Object o) {
                handleResult((MdlBaseHttpResp) o);
            }

            public void handleResult(MdlBaseHttpResp response) {
                callback.onSuccessWithFlag(false, requestId, response);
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
     * Passes the map unchanged to onekeyTop; the response is forwarded as is.
     */
    public void postFinishTask(int requestId, Map parameter, ResultCallback callback) {
        ApiClient.getInstance().onekeyTop(parameter, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Object o) {
                handleResult((MdlBaseHttpResp) o);
            }

            public void handleResult(MdlBaseHttpResp response) {
                callback.onSuccessWithFlag(false, requestId, response);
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
     * Marks the shared config stale, so the next list query that returns data fetches it again.
     */
    public static void setConfigDirty(boolean flag) {
        configDirty = flag;
    }

    /**
     * Returns the cache unless it is null or configDirty is set; otherwise it fetches the config
     * with a direct call that returns the response. On code 1000 with data, it replaces the cache
     * and clears the flag. A failed or empty fetch keeps the previous cache, or creates a default
     * config when there is none. Whenever this returns, the result is non-null.
     */
    private MdlSettingOperationConfig loadOperationConfig(){
        try {
            if (cachedConfig != null && !configDirty) {
                return cachedConfig;
            }
            MdlBaseHttpResp httpResp = CustomerApi.getInstance().fetchGiftCardSync();
            if (httpResp != null && httpResp.code == 1000 && httpResp.data != null) {
                cachedConfig = (MdlSettingOperationConfig) httpResp.data;
                configDirty = false;
            }
            if (cachedConfig == null) {
                cachedConfig = new MdlSettingOperationConfig();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (cachedConfig == null) {
                cachedConfig = new MdlSettingOperationConfig();
            }
            return cachedConfig;
        }
        return cachedConfig;
    }

    /**
     * Passes the map unchanged to showWaitingInfo and forwards the response with flag false.
     */
    public void postPreferences(int requestId, Map parameter,ResultCallback callback) {
        ApiClient.getInstance().showWaitingInfo(parameter, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Object o) {
                handleResult((MdlBaseHttpResp) o);
            }

            public void handleResult(MdlBaseHttpResp response) {
                callback.onSuccessWithFlag(false, requestId, response);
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
     * Passes the map unchanged to dissolutionMerge and forwards the response with flag false.
     */
    public void postProcedureConfig(int requestId, Map parameter,ResultCallback callback) {
        ApiClient.getInstance().dissolutionMerge(parameter, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Object value) {
                handleResult((MdlBaseHttpResp) value);
            }

            private void handleResult(MdlBaseHttpResp resp) {
                callback.onSuccessWithFlag(false, requestId, resp);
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
     * tid is read as a Long and stays in the map, so it is also sent. A missing key throws
     * NullPointerException, and an Integer value throws ClassCastException. It is written into the
     * returned team setting, so the result carries the team id it was requested for.
     */
    public void updateTeamSetting(int requestId, Map parameter,ResultCallback callback) {
        final long tid = (long)parameter.get("tid");
        UserApi.getInstance().fetchTeamSetting(parameter, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Object value) {
                handleResult((MdlBaseHttpResp<MdlTeamSetting>) value);
            }

            private void handleResult(MdlBaseHttpResp<MdlTeamSetting> result) {
                // With null data the response is forwarded unchanged.
                if(result.getData() != null){
                    result.getData().setTid(tid);
                }
                callback.onSuccess(requestId, result);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId,e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

}
