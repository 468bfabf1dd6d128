/*
 * Shows the processing profile of one machine job. newInstance packs a job id and a status code
 * into the arguments, and initViews reads them back, binds every view and asks the
 * ProcessPresenter for the profile. The presenter answers through showProfile, which keeps a
 * successful answer in processProfile. bindProfile then copies it into the views, picking one of
 * four time-and-count layouts by the status code. The three document buttons read the stored
 * profile when clicked, and they get their listener only after a profile has been bound.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.process;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlProcessingAnalysis;
import com.jalrofen.onnled.jcmes.entity.MdlProcessingProfile;
import com.jalrofen.onnled.jcmes.entity.operation.MdlQualityHistory;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpFragment;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.basis.ImageOrderActivity;
import com.jalrofen.onnled.jcmes.ui.basis.PDFOrderActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.process.processing.ProcessPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.process.processing.ProcessView;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 加工信息界面
 */
public class ProcessInfoFragment extends BaseMvpFragment implements ProcessView {


    /**
     * Created on the first request and reused after that; only the "mpid" entry is ever written,
     * so each request overwrites the previous id.
     */
    private Map<String, String> requestParams;

    //机台进度Id
    private long machineProcessId;

    //机台状态
    private int machineStatus;

    //机台信息
    private TextView machineCodingText, machineNameText;

    //工单与型号信息
    private TextView workOrderNoText, amountText, deadlineText, mnoText, mnameText, normText, pnoText, pnameText, remarkText, customCodeText, customCode1Text;

    //备注
    private LinearLayout remarkEndLayout;
    /**
     * Used only for a finished job with a non-empty remark; bindProfile hides its layout first and
     * bindFinishedStats may show it again.
     */
    private TextView remarkEndText;
    //时间、数量与灯时数据
    private TextView timeTitleText, timeContentText, amountTitleText, amountContentText, greenTitleText, greenContentText, yellowTitleText, yellowContentText;

    //型号管理
    private TextView changeModelTimeText, modelNoText, singleProcessingTimeText, coefficientText, processingCycleText, checkText, singleProcessingAmountText;

    //工程图纸
    private TextView mimagText, mimagButton;
    /**
     * Each label/button pair changes together: with no document the label reads as unset and the
     * button is gone, otherwise the button is shown and clickable.
     */
    private TextView processSheetsText, processSheetsButton;
    private TextView sopText, sopButton;
    /**
     * Holds a header row plus one inflated row per quality record, appended in list order.
     */
    private LinearLayout historyLayout;
    private TextView historyText;
    /**
     * Filled straight from the profile's name fields with no empty check, unlike the work-order
     * text fields, which keep their layout text when the value is empty.
     */
    private TextView leaderText, machinerText, machineTypeText, changerText, workshopText, materialText, lineText;

    /**
     * Null until the first accepted showProfile; the click handler checks for null before reading
     * it, and bindProfile runs only after it is set.
     */
    private MdlProcessingProfile processProfile;

    /***************************************************** 生命周期相关 ****************************************************************************/

    public static Fragment newInstance(long machineProcessId, int machineStatus) {
        ProcessInfoFragment fragment = new ProcessInfoFragment();
        Bundle args = new Bundle();
        args.putLong("_MACHINE_PROCESS_ID", machineProcessId);
        args.putInt("_MACHINE_STATUS", machineStatus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    /**
     * Goes through newPresenter so a subclass can supply its own presenter. Whatever it returns
     * must be a ProcessPresenter, because requestProfile casts the presenter field to that type.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_process_info2;
    }

    /**
     * When an argument is absent, the status falls back to 5 and the id to -1; status 5 lands in
     * bindProfile's default branch. The request is sent from here rather than from onVisibleLoad.
     */
    @Override
    protected void initViews(View view) {
        machineStatus = getArguments().getInt("_MACHINE_STATUS", 5);
        machineProcessId = getArguments().getLong("_MACHINE_PROCESS_ID", -1);

        machineCodingText = (TextView) findView(R.id.tvMachineCoding);
        machineNameText = (TextView) findView(R.id.tvMachineName);

        workOrderNoText = (TextView) findView(R.id.tvWorkOrderNo);
        amountText = (TextView) findView(R.id.tvAmount);
        deadlineText = (TextView) findView(R.id.tvDeadline);
        mnoText = (TextView) findView(R.id.tvMno);
        mnameText = (TextView) findView(R.id.tvMname);
        normText = (TextView) findView(R.id.tvNorm);
        pnoText = (TextView) findView(R.id.tvPno);
        pnameText = (TextView) findView(R.id.tvPname);
        remarkText = (TextView) findView(R.id.tvRemark);
        customCodeText = (TextView) findView(R.id.tvCustomCode);
        customCode1Text = (TextView) findView(R.id.tvCustomCode1);

        remarkEndLayout = (LinearLayout) findView(R.id.layoutRemarkEnd);
        remarkEndText = (TextView) findView(R.id.tvRemarkEnd);
        timeTitleText = (TextView) findView(R.id.tvTimeTitle);
        timeContentText = (TextView) findView(R.id.tvTimeContent);
        amountTitleText = (TextView) findView(R.id.tvAmountTitle);
        amountContentText = (TextView) findView(R.id.tvAmountContent);
        greenTitleText = (TextView) findView(R.id.tvGreenTitle);
        greenContentText = (TextView) findView(R.id.tvGreenContent);
        yellowTitleText = (TextView) findView(R.id.tvYellowTitle);
        yellowContentText = (TextView) findView(R.id.tvYellowContent);
        changeModelTimeText = (TextView) findView(R.id.tvChangeModelTime);
        modelNoText = (TextView) findView(R.id.tvModelNo);
        singleProcessingTimeText = (TextView) findView(R.id.tvSingleProcessingTime);
        coefficientText = (TextView) findView(R.id.tvCoefficient);
        processingCycleText = (TextView) findView(R.id.tvProcessingCycle);
        checkText = (TextView) findView(R.id.tvCheck);
        singleProcessingAmountText = (TextView) findView(R.id.tvSingleProcessingAmount);
        mimagText = (TextView) findView(R.id.tvMimag);
        mimagButton = (TextView) findView(R.id.btnMimag);
        processSheetsText = (TextView) findView(R.id.tvProcessSheets);
        processSheetsButton = (TextView) findView(R.id.btnProcessSheets);
        sopText = (TextView) findView(R.id.tvSOP);
        sopButton = (TextView) findView(R.id.btnSOP);
        historyText = (TextView) findView(R.id.tvHistory);
        historyLayout = (LinearLayout) findView(R.id.layoutHistory);

        leaderText = (TextView) findView(R.id.tvLeader);
        machinerText = (TextView) findView(R.id.tvMachiner);
        machineTypeText = (TextView) findView(R.id.tvMachineType);
        changerText = (TextView) findView(R.id.tvChanger);
        workshopText = (TextView) findView(R.id.tvWorkshop);
        materialText = (TextView) findView(R.id.tvMaterial);
        lineText = (TextView) findView(R.id.tvLine);
        // All view fields must be bound before this call, because the reply ends in bindProfile,
        // which writes to them.
        requestProfile();
    }

    /**
     * Left empty because loading starts in initViews.
     */
    @Override
    protected void onVisibleLoad() {

    }

    /**
     * For id 42 the presenter gets the map {"mpid" -> "42"}; with the default id it sends "-1".
     */
    private void requestProfile() {
        if (requestParams == null) {
            requestParams = new HashMap<>();
        }
        requestParams.put("mpid", String.valueOf(machineProcessId));
        ((ProcessPresenter) presenter).requestProfile(requestParams);
    }

    /**
     * Builds the presenter with this fragment as its ProcessView, which is how showProfile and
     * showAnalysis get called back.
     */
    protected ProcessPresenter newPresenter() {
        return new ProcessPresenter(this);
    }

    /**
     * Left empty; this screen uses only the profile reply.
     */
    @Override
    public void showAnalysis(MdlBaseHttpResp<MdlProcessingAnalysis> response) {

    }

    /**
     * Only code 1000 with a non-null payload is accepted. Any other reply is dropped without a
     * message, and the views keep whatever they showed before.
     */
    @Override
    public void showProfile(MdlBaseHttpResp<MdlProcessingProfile> response) {
        if (response.getCode() == 1000 && response.data != null) {
            // Stored before binding because bindProfile and its helpers all read this field.
            processProfile = response.data;
            bindProfile();

            // The work order id is handed on only when the host is a ProcessActivity. Other hosts get
            // nothing.
            if (getActivity() instanceof ProcessActivity) {
                ((ProcessActivity) getActivity()).setWorkOrderId(response.data.getWoId());
            }
        }
    }

    /**
     * Shared by the three document buttons. Each case checks again that the profile holds the
     * document, though bindProfile attaches this listener only when it does.
     */
    private DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.btnMimag:   //产品图片
                    if (processProfile != null && !TextUtils.isEmpty(processProfile.getMimage())) {
                        ImageOrderActivity.start(getContext(), processProfile);
                    }
                    break;
                case R.id.btnProcessSheets:  //工艺图纸
                    if (processProfile != null && !TextUtils.isEmpty(processProfile.getProcessSheets())) {
                        // The viewer is told the document kind by the second argument: 2 here for
                        // process sheets, 1 below for the SOP.
                        PDFOrderActivity.start(getContext(), 2, processProfile);
                    }
                    break;
                case R.id.btnSOP:  //SOP
                    // The SOP counts as present when either of the two SOP fields is non-empty,
                    // the same test bindProfile uses to show the button.
                    if (processProfile != null && (!TextUtils.isEmpty(processProfile.getPsop()) || !TextUtils.isEmpty(processProfile.getMtsop()))) {
                        PDFOrderActivity.start(getContext(), 1, processProfile);
                    }
                    break;
            }
        }
    };

    //绑定加工资料
    private void bindProfile() {
        // Reset first so that only bindFinishedStats can show the end remark; a layout shown by an
        // earlier bind would otherwise stay visible.
        remarkEndLayout.setVisibility(View.GONE);
        // Each branch fills the time block and either fills or hides the amount, green and yellow
        // blocks. Any status other than 6, 7 or 8, including the fallback 5, gets planned times
        // only.
        switch (machineStatus) {
            case 6: //生产中
                bindRunningStats();
                break;
            case 7: //已完工
                bindFinishedStats();
                break;
            case 8: //已挂起
                bindPendingTime();
                break;
            default:
                bindDefaultTimes();
                break;
        }
        machineCodingText.setText(processProfile.getMtcoding());
        machineNameText.setText(processProfile.getMachineToolName());
        workOrderNoText.setText(processProfile.getWorkOrderNo());
        // The emergency icon goes on the right-hand side of the work order number, and only when
        // the flag is exactly 1.
        if (processProfile.getEmergency() == 1) {
            ResourceUtils.setDrawables(workOrderNoText, 0, 0, R.drawable.ic_emergency, 0);
        }
        amountText.setText(CommonUtils.formatTwoDigits(processProfile.getAmount()));
        deadlineText.setText(CommonUtils.formatDateMinutes(processProfile.getProcedureDeadline()));
        // Optional text fields are written only when non-empty, so a missing value leaves the
        // layout's own text instead of blanking it.
        if (!TextUtils.isEmpty(processProfile.getMno())) {
            mnoText.setText(processProfile.getMno());
        }
        if (!TextUtils.isEmpty(processProfile.getMname())) {
            mnameText.setText(processProfile.getMname());
        }
        if (!TextUtils.isEmpty(processProfile.getNorm())) {
            normText.setText(processProfile.getNorm());
        }
        if (!TextUtils.isEmpty(processProfile.getPno())) {
            pnoText.setText(processProfile.getPno());
        }
        if (!TextUtils.isEmpty(processProfile.getPname())) {
            pnameText.setText(processProfile.getPname());
        }
        if (!TextUtils.isEmpty(processProfile.getRemark())) {
            remarkText.setText(processProfile.getRemark());
        }
        // Both custom-code views come from one nested object and are left as they are when it is
        // null.
        if (processProfile.getCustomCodeVO() != null) {
            customCodeText.setText(processProfile.getCustomCodeVO().getCustomCode());
            customCode1Text.setText(processProfile.getCustomCodeVO().getNotes());
        }
        // The change-over time gets a minutes suffix and the two cycle values a seconds suffix,
        // appended after the number is formatted.
        changeModelTimeText.setText(new StringBuilder(CommonUtils.formatTwoDigits(processProfile.getChangeModelTime())).append("分"));
        singleProcessingTimeText.setText(new StringBuilder(CommonUtils.formatTwoDigits(processProfile.getSingleProcessingTime())).append("秒"));
        processingCycleText.setText(new StringBuilder(CommonUtils.formatTwoDigits(processProfile.getProcessingCycle())).append("秒"));
        singleProcessingAmountText.setText(CommonUtils.formatPrecise(processProfile.getSingleProcessingAmount()));
        if (!TextUtils.isEmpty(processProfile.getModelNo())) {
            modelNoText.setText(processProfile.getModelNo());
        }
        // Shows the man-machine coefficient, a slash, then the machine coefficient, each in
        // StringBuilder's default text form.
        coefficientText.setText(new StringBuilder().append(processProfile.getManMachineCoefficient()).append("/").append(processProfile.getMachineCoefficient()));
        // Only 0 shows the "no" text; any other value shows "yes".
        checkText.setText(processProfile.getCheck() == 0 ? "否" : "是");
        leaderText.setText(processProfile.getStationManagers());
        machinerText.setText(processProfile.getMechanicNames());
        changerText.setText(processProfile.getChangerNames());
        materialText.setText(processProfile.getReserversNames());
        machineTypeText.setText(processProfile.getMachineType());
        workshopText.setText(processProfile.getWorkshopName());
        lineText.setText(processProfile.getProductionLineName());
        // Unset means null or empty; only in the set branch is the button shown and wired to
        // clickListener.
        if (TextUtils.isEmpty(processProfile.getMimage())) {
            mimagText.setText("产品图片:未设置");
            mimagButton.setVisibility(View.GONE);
        } else {
            mimagText.setText("产品图片:");
            mimagButton.setVisibility(View.VISIBLE);
            mimagButton.setOnClickListener(clickListener);
        }
        if (TextUtils.isEmpty(processProfile.getProcessSheets())) {
            processSheetsText.setText("工艺图纸:未设置");
            processSheetsButton.setVisibility(View.GONE);
        } else {
            processSheetsText.setText("工艺图纸:");
            processSheetsButton.setVisibility(View.VISIBLE);
            processSheetsButton.setOnClickListener(clickListener);
        }
        // The SOP row counts as unset only when both SOP fields are empty.
        if (TextUtils.isEmpty(processProfile.getPsop()) && TextUtils.isEmpty(processProfile.getMtsop())) {
            sopText.setText("SOP:未设置");
            sopButton.setVisibility(View.GONE);
        } else {
            sopText.setText("SOP:");
            sopButton.setVisibility(View.VISIBLE);
            sopButton.setOnClickListener(clickListener);
        }
        // A null or empty record list hides the whole history block.
        if (processProfile.getProcessMngQualityVOS() != null && processProfile.getProcessMngQualityVOS().size() > 0) {
            historyText.setText("品质记录:");
            historyLayout.setVisibility(View.VISIBLE);
            // The header row is added before the records so that it sits at the top.
            historyLayout.addView(inflateView(R.layout.item_process_history_head));
            for (int i = 0; i < processProfile.getProcessMngQualityVOS().size(); i++) {
                MdlQualityHistory history = processProfile.getProcessMngQualityVOS().get(i);
                View itemView = inflateView(R.layout.item_process_history);
                TextView indexText = itemView.findViewById(R.id.tvIndex);
                TextView contentText = itemView.findViewById(R.id.tvContent);
                // Row numbers are 1-based: the first record shows "1".
                indexText.setText("" + (i + 1));
                contentText.setText(history.getDescription());
                historyLayout.addView(itemView);
            }
        } else {
            historyText.setText("品质记录:无");
            historyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Four label lines are matched one-to-one by four formatted times, and the count and light
     * blocks are hidden.
     */
    private void bindDefaultTimes() {
        StringBuilder title = new StringBuilder();
        title.append("开始换模:");
        title.append("\n结束换模:");
        title.append("\n预计开始:");
        title.append("\n预计结束:");
        timeTitleText.setText(title);

        StringBuilder time = new StringBuilder();
        time.append(CommonUtils.formatDateMinutes(processProfile.getChangeMouldStartTime()));
        time.append("\n");
        time.append(CommonUtils.formatDateMinutes(processProfile.getChangeMouldEndTime()));
        time.append("\n");
        time.append(CommonUtils.formatDateMinutes(processProfile.getEstimatedStartTime()));
        time.append("\n");
        time.append(CommonUtils.formatDateMinutes(processProfile.getEstimatedEndTime()));
        timeContentText.setText(time);

        amountTitleText.setVisibility(View.GONE);
        amountContentText.setVisibility(View.GONE);

        greenTitleText.setVisibility(View.GONE);
        greenContentText.setVisibility(View.GONE);
        yellowTitleText.setVisibility(View.GONE);
        yellowContentText.setVisibility(View.GONE);
    }

    /**
     * Shows a single label and a single time; the count and light blocks are hidden as in
     * bindDefaultTimes.
     */
    private void bindPendingTime() {
        StringBuilder title = new StringBuilder();
        title.append("挂起时间:");
        timeTitleText.setText(title);

        StringBuilder time = new StringBuilder();
        time.append(CommonUtils.formatDateMinutes(processProfile.getPendingOrderTime()));
        timeContentText.setText(time);

        amountTitleText.setVisibility(View.GONE);
        amountContentText.setVisibility(View.GONE);

        greenTitleText.setVisibility(View.GONE);
        greenContentText.setVisibility(View.GONE);
        yellowTitleText.setVisibility(View.GONE);
        yellowContentText.setVisibility(View.GONE);
    }

    /**
     * isBig decides how counts are formatted through formatNumber. Labels and values are built
     * line for line, so each value sits beside its label in the neighbouring view.
     */
    private void bindRunningStats() {
        boolean isInteger = processProfile.isBig();
        StringBuilder title = new StringBuilder();
        title.append("开始换模:");
        title.append("\n结束换模:");
        title.append("\n开始加工:");
        title.append("\n已用时间:");
        title.append("\n预计开始:");
        title.append("\n预计结束:");
        timeTitleText.setText(title);

        StringBuilder time = new StringBuilder();
        time.append(CommonUtils.formatDateMinutes(processProfile.getChangeMouldStartTime()));
        time.append("\n");
        time.append(CommonUtils.formatDateMinutes(processProfile.getChangeMouldEndTime()));
        // A start time of 0 is treated as not started. The two blank lines keep the planned start
        // and end on rows five and six, beside their labels.
        if (processProfile.getProcessingStartTime() != 0) {
            time.append("\n");
            time.append(CommonUtils.formatDateMinutes(processProfile.getProcessingStartTime()));
            time.append("\n");
            // Elapsed time is measured against the device clock at bind time. The start value must
            // use the same millisecond scale as System.currentTimeMillis.
            time.append(CommonUtils.formatDurationDHMS(System.currentTimeMillis() - processProfile.getProcessingStartTime()));
        } else {
            time.append("\n\n");
        }

        time.append("\n");
        time.append(CommonUtils.formatDateMinutes(processProfile.getEstimatedStartTime()));
        time.append("\n");
        time.append(CommonUtils.formatDateMinutes(processProfile.getEstimatedEndTime()));
        timeContentText.setText(time);

        StringBuilder amountTitle = new StringBuilder();
        amountTitle.append("已生产数:");
        amountTitle.append("\n剩余数量:");
        amountTitleText.setText(amountTitle);

        StringBuilder amount = new StringBuilder();
        // Remaining equals ordered minus produced, floored at 0: 100 ordered and 120 produced
        // gives -20, which is shown as 0. The negated test also turns a NaN result into 0.
        double surplusAmount = processProfile.getAmount() - processProfile.getFinishedamount();
        if (!(surplusAmount > 0)) surplusAmount = 0;
        amount.append(CommonUtils.formatNumber(isInteger, processProfile.getFinishedamount()));
        amount.append("\n");
        amount.append(CommonUtils.formatNumber(isInteger, surplusAmount));
        amountContentText.setText(amount);

        StringBuilder greenTitle = new StringBuilder();
        greenTitle.append("绿灯时长:");
        greenTitle.append("\n关灯时长:");
        greenTitleText.setText(greenTitle);

        StringBuilder green = new StringBuilder();
        green.append(CommonUtils.formatSecondsDHMS(processProfile.getGreenTime()));
        // The green count is appended in brackets only when positive; a count of 3 adds "(3次)"
        // after the duration.
        if (processProfile.getGreenCount() > 0) {
            green.append("(");
            green.append(processProfile.getGreenCount());
            green.append("次)");
        }
        green.append("\n");
        green.append(CommonUtils.formatSecondsDHMS(processProfile.getCloseTime()));
        greenContentText.setText(green);

        StringBuilder yellowTitle = new StringBuilder();
        yellowTitle.append("黄灯时长:");
        yellowTitle.append("\n红灯时长:");
        yellowTitleText.setText(yellowTitle);

        StringBuilder yellow = new StringBuilder();
        yellow.append(CommonUtils.formatSecondsDHMS(processProfile.getYellowTime()));
        yellow.append("\n");
        yellow.append(CommonUtils.formatSecondsDHMS(processProfile.getRedTime()));
        yellowContentText.setText(yellow);
    }

    /**
     * Follows the same pattern as bindRunningStats, but adds a processing end time and the end
     * remark, and shows the finished output counts in place of produced and remaining.
     */
    private void bindFinishedStats() {
        if (!TextUtils.isEmpty(processProfile.getRemark())) {
            remarkEndLayout.setVisibility(View.VISIBLE);
            remarkEndText.setText(processProfile.getRemark());
        }
        StringBuilder title = new StringBuilder();
        title.append("开始换模:");
        title.append("\n结束换模:");
        title.append("\n开始加工:");
        title.append("\n结束加工:");
        title.append("\n已用时间:");
        title.append("\n预计开始:");
        title.append("\n预计结束:");
        timeTitleText.setText(title);

        StringBuilder time = new StringBuilder();
        time.append(CommonUtils.formatDateMinutes(processProfile.getChangeMouldStartTime()));
        time.append("\n");
        time.append(CommonUtils.formatDateMinutes(processProfile.getChangeMouldEndTime()));
        // The start, the end and the end-minus-start duration are shown only when both times are
        // non-zero. Otherwise three blank lines keep the planned times on rows six and seven.
        if (processProfile.getProcessingStartTime() != 0 && processProfile.getEndTime() != 0) {
            time.append("\n");
            time.append(CommonUtils.formatDateMinutes(processProfile.getProcessingStartTime()));
            time.append("\n");
            time.append(CommonUtils.formatDateMinutes(processProfile.getEndTime()));
            time.append("\n");
            time.append(CommonUtils.formatDurationDHMS(processProfile.getEndTime() - processProfile.getProcessingStartTime()));
        } else {
            time.append("\n\n\n");
        }

        time.append("\n");
        time.append(CommonUtils.formatDateMinutes(processProfile.getEstimatedStartTime()));
        time.append("\n");
        time.append(CommonUtils.formatDateMinutes(processProfile.getEstimatedEndTime()));
        timeContentText.setText(time);

        StringBuilder amountTitle = new StringBuilder();
        amountTitle.append("产出良品:");
        amountTitle.append("\n来料不良:");
        amountTitle.append("\n加工不良:");
        amountTitle.append("\n机器计数:");
        amountTitleText.setText(amountTitle);

        StringBuilder amount = new StringBuilder();
        // Good, bad-material and bad-process counts use two-digit formatting. The machine count
        // goes through formatNumber with isBig, like the running counts.
        amount.append(CommonUtils.formatTwoDigits(processProfile.getGoodAmount()));
        amount.append("\n");
        amount.append(CommonUtils.formatTwoDigits(processProfile.getBadMaterialAmount()));
        amount.append("\n");
        amount.append(CommonUtils.formatTwoDigits(processProfile.getBadProcessAmount()));
        amount.append("\n");
        amount.append(CommonUtils.formatNumber(processProfile.isBig(), processProfile.getMachineCount()));
        amountContentText.setText(amount);

        StringBuilder greenTitle = new StringBuilder();
        greenTitle.append("绿灯时长:");
        greenTitle.append("\n关灯时长:");
        greenTitleText.setText(greenTitle);

        StringBuilder green = new StringBuilder();
        green.append(CommonUtils.formatSecondsDHMS(processProfile.getGreenTime()));
        if (processProfile.getGreenCount() > 0) {
            green.append("(");
            green.append(processProfile.getGreenCount());
            green.append("次)");
        }
        green.append("\n");
        green.append(CommonUtils.formatSecondsDHMS(processProfile.getCloseTime()));
        greenContentText.setText(green);

        StringBuilder yellowTitle = new StringBuilder();
        yellowTitle.append("黄灯时长:");
        yellowTitle.append("\n红灯时长:");
        yellowTitleText.setText(yellowTitle);

        StringBuilder yellow = new StringBuilder();
        yellow.append(CommonUtils.formatSecondsDHMS(processProfile.getYellowTime()));
        yellow.append("\n");
        yellow.append(CommonUtils.formatSecondsDHMS(processProfile.getRedTime()));
        yellowContentText.setText(yellow);
    }
}
