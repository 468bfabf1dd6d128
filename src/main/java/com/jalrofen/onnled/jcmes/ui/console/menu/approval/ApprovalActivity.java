/*
 * Shows one production approval record, looked up by its mpId, and lets the signed-in user approve
 * it, reject it, resubmit or withdraw it, or jump to a recommended next record. initViews reads
 * the intent extras and binds the views, then asks ApprovalPresenter for the liable persons,
 * bad-produce reasons, light-wait reasons and the record itself. The presenter answers through the
 * show* callbacks; showApprovalInfo stores approvalInfo and bindApprovalInfo rebuilds every
 * section from it. Editable bad-amount rows are keyed by a sequence number that is both the row's
 * view tag and the key in badAmountMap, and submitApproval copies the row text back into that map
 * before sending. Nearly every click goes through ClickHandler, which does nothing until
 * approvalInfo has arrived.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.approval;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.SimpleListAdapter;
import com.jalrofen.onnled.jcmes.dialog.DateTimePickerDialog;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlCPersonLiableInfo;
import com.jalrofen.onnled.jcmes.entity.MdlPerson;
import com.jalrofen.onnled.jcmes.entity.MdlRecordCheckItem;
import com.jalrofen.onnled.jcmes.entity.approval.MalApprovalInfo;
import com.jalrofen.onnled.jcmes.entity.approval.MdlAnnotation;
import com.jalrofen.onnled.jcmes.entity.approval.MdlApprovaler;
import com.jalrofen.onnled.jcmes.entity.approval.MdlChangeInfo;
import com.jalrofen.onnled.jcmes.entity.approval.MdlOutputTime;
import com.jalrofen.onnled.jcmes.entity.approval.MdlRecommendation;
import com.jalrofen.onnled.jcmes.entity.board.MalExceptionInfo;
import com.jalrofen.onnled.jcmes.entity.message.MdlMessageDetails;
import com.jalrofen.onnled.jcmes.entity.operation.MdlBadProduceReason;
import com.jalrofen.onnled.jcmes.entity.operation.MdlRecordCheckBadAmout;
import com.jalrofen.onnled.jcmes.format.ActionCodes;
import com.jalrofen.onnled.jcmes.format.ApprovalStatusText;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.andonreport.DialogExceptionReportInfoActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.approval.mvp.ApprovalPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.approval.mvp.ApprovalView;
import com.jalrofen.onnled.jcmes.ui.console.menu.process.ProcessActivity;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.EventBusUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.MdlEventBus;
import com.jalrofen.onnled.jcmes.utils.image.ImageLoader;
import com.jalrofen.onnled.jcmes.utils.image.ResultCallback;
import com.jalrofen.onnled.jcmes.widgets.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApprovalActivity extends BaseMvpActivity implements View.OnTouchListener, ApprovalView {
    private TextView tvMachineNum, tvStatus;//工单
    private TextView tvLeft, tvRight;//统计
    private TextView tvStartTime, tvEndTime;//记录时间
    private EditText goodAmountEdit;//良品数量
    private LinearLayout replaceMouldContainer, exceptionContainer;//换模记录 异常记录
    private TextView tvRemark, tvImageLabel;//备注
    private ImageView imageView;//图片
    private LinearLayout outputTimeContainer, rewardTimeContainer, annotationContainer;//工时批注
    private LinearLayout approvalsContainer;//审批人
    private EditText annotationEdit, rewardTimeEdit, punishmentTimeEdit;//工时批注
    private Button passButton, passNotButton, resubmitButton,backButton,nextButton;//通过 不通过 重新提交
    private View approvalButtonsContainer,recommendationContainer;//审批项 推荐
    private LinearLayout recommendationListContainer;//推荐
    private LinearLayout processBadContainer, incomingBadContainer;//不良品记录
    private ImageView processBadLabelButton, incomingBadLabelButton;//添加不良品记录
    /**
     * 不良品记录 序列编号
     */
    private int badAmountSeq;
    /**
     * key：不良品记录 序列编号<br/>
     * value：不良品记录
     */
    private Map<Integer, MdlRecordCheckBadAmout> badAmountMap = new HashMap<>();

    /**
     * Record id from the "mpId" extra; 0 means none was given, and requestApprovalInfo then falls
     * back to details.
     */
    private int mpId;
    /**
     * Request parameter maps, each created on first use and reused afterwards; every submit
     * overwrites all the keys it sends.
     */
    private Map<String, Object> approvalParams, rejectParams, approveParams;
    /**
     * Both popups are built on first use and then reused, with a new anchor, listener and item
     * list set on each show; the person popup is the androidx class and the reason popup is the
     * platform class.
     */
    private androidx.appcompat.widget.ListPopupWindow personPopup;
    private ListPopupWindow reasonPopup;
    private SimpleListAdapter<MdlPerson> personAdapter;
    private SimpleListAdapter<MdlBadProduceReason.BadProduceReason> reasonAdapter;
    /**
     * Guards loadImage2 so only one bitmap load is pending at a time; a call made while a load is
     * pending is dropped, and the flag is cleared on both success and error.
     */
    private boolean imageLoading;
    /**
     * Shared handler with no payload, used by the fixed buttons; rows that need data (exception,
     * recommendation, file) get their own ClickHandler instance.
     */
    private ClickHandler clickHandler = new ClickHandler();
    /**
     * Null until the first response with code 1000 and data; clicks, popups and submits all check
     * it first.
     */
    private MalApprovalInfo approvalInfo;
    /**
     * When this equals "approval", the reviewer's pass and reject buttons, date editing and
     * recommendations are enabled.
     */
    private String type;//跳转类型
    /**
     * Taken from the "details" extra and used only to supply mpId when the "mpId" extra is 0.
     */
    private MdlMessageDetails details;
    /**
     * Set by showBadProduceReason. While it is null, new rows get no default reason and the reason
     * button shows a toast instead of a popup.
     */
    private MdlBadProduceReason badProduceReason;

    /**
     * Puts no "details" extra, so a screen opened this way looks up its record only by the mpId
     * passed here.
     */
    public static void start(Context context, int mpId, String type) {
        Intent intent = new Intent(context, ApprovalActivity.class);
        intent.putExtra("mpId", mpId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Every presenter call in this class casts presenter to ApprovalPresenter, so buildPresenter
     * must return that type.
     */
    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    protected void initViews() {
        // The extras are read before the requests below because requestApprovalInfo reads mpId and
        // details.
        type = getIntent().getStringExtra("type");
        details = getIntent().getParcelableExtra("details");
        mpId = getIntent().getIntExtra("mpId", 0);

        initToolbar2();
        initViews2();
        loadData();
        ((ApprovalPresenter) presenter).loadLightWaitReasons();
        requestApprovalInfo();
    }

    /**
     * The right toolbar text opens ProcessActivity for the loaded record with mode 7; taps before
     * approvalInfo arrives are ignored.
     */
    private void initToolbar2() {
        TextView leftText = findView(R.id.toolbarLeft);
        leftText.setVisibility(View.VISIBLE);
        leftText.setText(R.string.back);

        TextView rightText = findView(R.id.toolbarRight);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("加工详情");
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (approvalInfo != null) {
                    ProcessActivity.start(ApprovalActivity.this, approvalInfo.getMpid(), 7);
                }
            }
        });
    }

    /**
     * The four bad-amount views are looked up only if they are still null, so a repeated call
     * keeps the same references. The pass, reject and resubmit listeners are attached later, in
     * bindApprovalInfo, and only when those buttons are shown.
     */
    private void initViews2() {
        if (processBadContainer == null) {
            processBadContainer = findView(R.id.llProcessBadLabel);
        }
        if (incomingBadContainer == null) {
            incomingBadContainer = findView(R.id.llIncomingBadLabel);
        }
        if (processBadLabelButton == null) {
            processBadLabelButton = findView(R.id.btnProcessBadLabel);
        }
        if (incomingBadLabelButton == null) {
            incomingBadLabelButton = findView(R.id.btnIncomingBadLabel);
        }

        tvMachineNum = findView(R.id.tvMachineNum);
        tvStatus = findView(R.id.tvStatus);
        tvLeft = findView(R.id.tvLeft);
        tvRight = findView(R.id.tvRight);
        tvStartTime = findView(R.id.edStartTime);
        tvEndTime = findView(R.id.edEndTime);
        goodAmountEdit = findView(R.id.edGoodAmount);
        replaceMouldContainer = findView(R.id.llReplaceMould);
        exceptionContainer = findView(R.id.llException);
        tvRemark = findView(R.id.tvRemark);
        tvImageLabel = findView(R.id.tvImage);
        imageView = findView(R.id.imageView);
        outputTimeContainer = findView(R.id.llOutputTime);
        rewardTimeContainer = findView(R.id.llRewardTime);
        annotationContainer = findView(R.id.llAnnotation);
        approvalsContainer = findView(R.id.llApprovals);
        passNotButton = findView(R.id.btnPassNot);
        passButton = findView(R.id.btnPass);
        resubmitButton = findView(R.id.btnResubmit);
        backButton = findView(R.id.btnBack);
        nextButton = findView(R.id.btnNext);
        approvalButtonsContainer = findView(R.id.llApproval);
        annotationEdit = findView(R.id.edAnnotation);
        rewardTimeEdit = findView(R.id.edRewardTime);
        punishmentTimeEdit = findView(R.id.edPunishmentTime);
        recommendationContainer = findView(R.id.llRecommendation);
        recommendationListContainer = findView(R.id.llRecommendationList);
        // Recommendations stay hidden until bindRecommendations runs after a successful pass or
        // reject.
        recommendationContainer.setVisibility(View.GONE);

        backButton.setOnClickListener(clickHandler);
        processBadLabelButton.setOnClickListener(clickHandler);
        incomingBadLabelButton.setOnClickListener(clickHandler);
        tvStartTime.setOnClickListener(clickHandler);
        tvEndTime.setOnClickListener(clickHandler);
    }

    /**
     * Fills every section from approvalInfo. The list sections are cleared with removeAllViews
     * before rows are inflated, and the action buttons are chosen from the record status, the
     * current user and type.
     */
    private void bindApprovalInfo() {
        if (approvalInfo == null) {
            return;
        }
        //设置顶部工单编号和状态
        tvMachineNum.setText(approvalInfo.getWorkOrderNo());
        tvStatus.setText(approvalInfo.getApprovalStatusName());
        //记录时间
        tvStartTime.setText(CommonUtils.formatDateMinutes(approvalInfo.getActualStartTime()));
        tvEndTime.setText(CommonUtils.formatDateMinutes(approvalInfo.getActualEndTime()));
        //良品数量提示
        goodAmountEdit.setHint(CommonUtils.formatTwoDigits(approvalInfo.getGoodAmount()));

        //左侧信息
        StringBuilder leftBuilder = new StringBuilder();
        // Each label is always appended and its value only when non-empty, so the lines keep a
        // fixed order. The four name fields at the end are appended without a check, and
        // StringBuilder writes the text null for a null value.
        leftBuilder.append("料号:");
        if (!TextUtils.isEmpty(approvalInfo.getMno())) leftBuilder.append(approvalInfo.getMno());
        leftBuilder.append("\n品名:");
        if (!TextUtils.isEmpty(approvalInfo.getMname())) leftBuilder.append(approvalInfo.getMname());
        leftBuilder.append("\n规格:");
        if (!TextUtils.isEmpty(approvalInfo.getNorm())) leftBuilder.append(approvalInfo.getNorm());
        leftBuilder.append("\n工序号:");
        if (!TextUtils.isEmpty(approvalInfo.getPno())) leftBuilder.append(approvalInfo.getPno());
        leftBuilder.append("\n工序名:");
        if (!TextUtils.isEmpty(approvalInfo.getPname())) leftBuilder.append(approvalInfo.getPname());
        leftBuilder.append("\n审批事项:");
        if (!TextUtils.isEmpty(approvalInfo.getApprovalMatters()))
            leftBuilder.append(approvalInfo.getApprovalMatters());
        leftBuilder.append("\n备料员:").append(approvalInfo.getReserversNames())
                .append("\n换模师:").append(approvalInfo.getChangerNames())
                .append("\n机械师:").append(approvalInfo.getMechanicNames())
                .append("\n班组长:").append(approvalInfo.getStationManagers());
        tvLeft.setText(leftBuilder);
        //右侧信息
        StringBuilder rightBuilder = new StringBuilder();
        rightBuilder.append("总数:");
        rightBuilder.append(approvalInfo.getAmount());
        rightBuilder.append("\n不良:");
        // The bad total shown is material plus process bad amounts; for example 3 and 2 give 5
        // before formatting.
        rightBuilder.append(CommonUtils.formatTwoDigits(approvalInfo.getBadMaterialAmount() + approvalInfo.getBadProcessAmount()));
        rightBuilder.append("\n实际用时:");
        // A time value of 0 counts as unset, so a span is shown only when both ends are non-zero;
        // otherwise the label stays empty.
        if (approvalInfo.getActualEndTime() != 0 && approvalInfo.getActualStartTime() != 0)
            rightBuilder.append(CommonUtils.formatTimeSpan(approvalInfo.getActualEndTime(), approvalInfo.getActualStartTime()));
        rightBuilder.append("\n理论用时:");
        if (approvalInfo.getEstimatedEndTime() != 0 && approvalInfo.getEstimatedStartTime() != 0)
            rightBuilder.append(CommonUtils.formatTimeSpan(approvalInfo.getEstimatedEndTime(), approvalInfo.getEstimatedStartTime()));
        rightBuilder.append("\n产出工时:");
        rightBuilder.append(CommonUtils.formatTwoDigits(approvalInfo.getWorkTime())).append("时");
        rightBuilder.append("\n设备编号:");
        if (!TextUtils.isEmpty(approvalInfo.getCoding()))
            rightBuilder.append(approvalInfo.getCoding());
        rightBuilder.append("\n设备名称:");
        if (!TextUtils.isEmpty(approvalInfo.getMachineToolName()))
            rightBuilder.append(approvalInfo.getMachineToolName());
        rightBuilder.append("\n提交时间:");
        if (approvalInfo.getSubmitTime() != null)
            rightBuilder.append(CommonUtils.formatDateMinutes(approvalInfo.getSubmitTime()));
        rightBuilder.append("\n审批时间:");
        if (approvalInfo.getApprovalTime() != null)
            rightBuilder.append(CommonUtils.formatDateMinutes(approvalInfo.getApprovalTime()));
        tvRight.setText(rightBuilder);

        //不良品记录
        for (int k = 0; k < approvalInfo.getBadProcess().size(); k++) {
            addBadAmountItem(true, approvalInfo.getBadProcess().get(k));
        }
        for (int k = 0; k < approvalInfo.getBadMaterial().size(); k++) {
            addBadAmountItem(false, approvalInfo.getBadMaterial().get(k));
        }

        //显示换模记录
        List<MdlChangeInfo> changeInfoList = approvalInfo.getChangeoverRecordList();
        replaceMouldContainer.removeAllViews();
        for (MdlChangeInfo info : changeInfoList) {
            View rowView = inflateView(R.layout._item_record_check_replacemould_exa);
            TextView tvTime = rowView.findViewById(R.id.tvTime);
            TextView tvStatus = rowView.findViewById(R.id.tvStatus);
            TextView tvDesc = rowView.findViewById(R.id.tvDescription);
            //time
            String time = CommonUtils.formatDateMinutes(info.getStarttime()) + " - " +
                    CommonUtils.formatDateMinutes(info.getEndtime());
            tvTime.setText(time);
            //status
            String status;
            // A successful changeover shows the sum of its two progress values as a percent, for
            // example 60 and 40 give 100%. A failed one shows a failure text instead.
            if (info.getSuccess()) {
                status = CommonUtils.formatTwoDigits(info.getProgre() + info.getWorkerProgre()) + "%";
            } else {
                status = "换模失败";
            }
            tvStatus.setText(status);
            //desc
            String desc = "换模师:" + info.getChangerName() + "\n说明:" + info.getDescription();
            tvDesc.setText(desc);

            replaceMouldContainer.addView(rowView);
        }

        //显示异常记录
        List<MalExceptionInfo> infoList = approvalInfo.getLightWaitList();
        exceptionContainer.removeAllViews();
        // A header row is added first, so the exception container is never empty even when no
        // records pass the filter below.
        View headerView = inflateView(R.layout._item_record_check_exception);
        exceptionContainer.addView(headerView);
        for (int i = 0; i < infoList.size(); i++) {
            MalExceptionInfo info = infoList.get(i);
            // Only records for which CommonUtils.isTimeDifferenceLarge returns true get a row; the
            // others are skipped.
            if (!CommonUtils.isTimeDifferenceLarge(info.getStartTime(), info.getEndTime())) {
                continue;
            }
            View itemView = inflateView(R.layout._item_record_check_exception_expand);
            ImageView imgLight = itemView.findViewById(R.id.imgLight);
            TextView tvHaveTime = itemView.findViewById(R.id.tvHaveTime);
            TextView tvPerson = itemView.findViewById(R.id.tvPerson);
            TextView tvReason = itemView.findViewById(R.id.tvReason);

            // Only the exact string "010" selects the yellow icon. Any other value, including
            // null, gets the red one, and calling equals on the literal avoids a null dereference.
            if ("010".equals(info.getWaitLightColor())) {
                imgLight.setImageResource(R.drawable.ic_light_yellow_mini);
            } else {
                imgLight.setImageResource(R.drawable.ic_light_red_mini);
            }
            String haveTime = CommonUtils.formatTimeSpan(info.getStartTime(), info.getEndTime());
            tvHaveTime.setText(haveTime);
            tvPerson.setText(info.getPersonliable().getName());
            tvReason.setText(info.getLightWaitReason().getReason());
            // The click reaches ClickHandler.onClick, which opens the exception detail only when
            // the row's view id is R.id.groupException.
            itemView.setTag(R.dimen.exception_info, info);
            itemView.setOnClickListener(new ClickHandler(info));
            exceptionContainer.addView(itemView);
        }

        //显示备注和图片
        tvRemark.setText(String.valueOf(approvalInfo.getRemark()));
        // The media label and view are hidden when either the type or the URL is missing. Type 1
        // loads through loadImage and type 2 through the bitmap loader; any other type leaves the
        // view visible but unloaded.
        if(approvalInfo.getFileType() == null || TextUtils.isEmpty(approvalInfo.getFileUrl())){
            tvImageLabel.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
        }else{

            if(approvalInfo.getFileType() == 1){
                loadImage(approvalInfo.getFileUrl(), imageView);
            }else if(approvalInfo.getFileType() == 2)
                loadImage2(approvalInfo.getFileUrl(), imageView);
            // The click goes to the imageView case of ClickHandler, which previews only types 1
            // and 2.
            imageView.setOnClickListener(new ClickHandler(approvalInfo.getFileType(),approvalInfo.getFileUrl()));
        }




        //显示工时批注
        List<MdlOutputTime> outputTimeList = approvalInfo.getMachineProduceLightDTOList();
        outputTimeContainer.removeAllViews();
        for (MdlOutputTime outputTime : outputTimeList) {
            View rowView = inflateView(R.layout.item_approval_outputtime);
            TextView tvOperation = rowView.findViewById(R.id.tvOperation);
            TextView tvTime = rowView.findViewById(R.id.tvTime);

            tvOperation.setText("操作员:" + outputTime.getUserName());
            tvTime.setText(outputTime.getType() + ":" +
                    CommonUtils.formatTwoDigits(outputTime.getStandardOutputHours()) + "h");

            outputTimeContainer.addView(rowView);
        }

        List<MdlAnnotation> annotationList = approvalInfo.getProcessApprovals();
        rewardTimeContainer.removeAllViews();
        annotationContainer.removeAllViews();
        for (MdlAnnotation annotation : annotationList) {
            //奖惩记录
            if (annotation.getPunishmentTime() - 0 != 0 || annotation.getRewardTime() - 0 != 0) {
                View rowView = inflateView(R.layout.item_approval_outputtime);
                TextView tvOperation = rowView.findViewById(R.id.tvOperation);
                TextView tvTime = rowView.findViewById(R.id.tvTime);

                tvOperation.setText("审批人:" + annotation.getReviewerName());
                String timeText;
                if (annotation.getPunishmentTime() - 0 != 0 && annotation.getRewardTime() - 0 != 0) {
                    timeText = "奖励:" + CommonUtils.formatTwoDigits(annotation.getRewardTime()) + "h\n" +
                            "惩罚:" + CommonUtils.formatTwoDigits(annotation.getPunishmentTime()) + "h";
                } else if (annotation.getRewardTime() - 0 != 0) {
                    timeText = "奖励:" + CommonUtils.formatTwoDigits(annotation.getRewardTime()) + "h";
                } else {
                    timeText = "惩罚:" + CommonUtils.formatTwoDigits(annotation.getPunishmentTime()) + "h";
                }
                tvTime.setText(timeText);

                rewardTimeContainer.addView(rowView);
            }
            //审批意见
            if (!TextUtils.isEmpty(annotation.getReason())) {
                View rowView = inflateView(R.layout.item_approval_annotation);
                TextView tvName = rowView.findViewById(R.id.tvApprovalsName);
                TextView tvTime = rowView.findViewById(R.id.tvTime);
                TextView tvReason = rowView.findViewById(R.id.tvReason);

                tvName.setText(String.valueOf(annotation.getReviewerName()));
                tvTime.setText(CommonUtils.formatDateMinutes(annotation.getApprovalTime()));
                tvReason.setText(String.valueOf(annotation.getReason()));

                annotationContainer.addView(rowView);
            }
        }

        //审批人
        List<MdlApprovaler> approvalers = approvalInfo.getApprovalCheckers();
        approvalsContainer.removeAllViews();
        for (MdlApprovaler approvaler : approvalers) {
            View rowView = inflateView(R.layout.item_approvaler);
            TextView tvStatus = rowView.findViewById(R.id.tvStatus);
            TextView tvApprovalName = rowView.findViewById(R.id.tvApprovalName);
            ImageView imAvatar = rowView.findViewById(R.id.imAvatar);

            tvStatus.setText(ApprovalStatusText.getApprovalStatus(approvaler.getStatus()));
            tvApprovalName.setText(String.valueOf(approvaler.getCheckerName() + "\n" + approvaler.getApprovalName()));
            //加载头像
            loadAvatar(approvaler.getPic(), imAvatar);

            approvalsContainer.addView(rowView);
        }
        //审批项按钮
        if (approvalInfo.getApprovalStatus() != 100) {
            if (MyApp.getInstance().getLoginUser().getId() ==
                    approvalInfo.getApplicant()) {
                //显示重新提交或者撤回
                resubmitButton.setVisibility(View.VISIBLE);
                // Only the label depends on ActionCodes.isStartCode; both labels lead to the same
                // btnResubmit case, which opens SubmitActivity.
                resubmitButton.setText(ActionCodes.isStartCode(approvalInfo.getApprovalStatus()) ? "重新提交" : "撤回");
                resubmitButton.setOnClickListener(clickHandler);
            } else {
                resubmitButton.setVisibility(View.GONE);
            }
            if (MyApp.getInstance().getLoginUser().getId() ==
                    approvalInfo.getReviewer() && "approval".equals(type)) {
                approvalButtonsContainer.setVisibility(View.VISIBLE);
                passButton.setVisibility(View.VISIBLE);
                passNotButton.setVisibility(View.VISIBLE);
                passButton.setOnClickListener(clickHandler);
                passNotButton.setOnClickListener(clickHandler);
            } else {
                approvalButtonsContainer.setVisibility(View.GONE);
                passButton.setVisibility(View.GONE);
                passNotButton.setVisibility(View.GONE);
            }
        } else {
            approvalButtonsContainer.setVisibility(View.GONE);
            passButton.setVisibility(View.GONE);
            passNotButton.setVisibility(View.GONE);
            resubmitButton.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after a pass or reject. It does nothing unless the activity is resumed and type is
     * "approval". It shows the recommendation list and hides the approval buttons.
     */
    private void bindRecommendations(List<MdlRecommendation> list) {
        if (!resumed) {
            return;
        }

        if (!"approval".equals(type)) {
            return;
        }

        recommendationContainer.setVisibility(View.VISIBLE);
        recommendationListContainer.removeAllViews();

        approvalButtonsContainer.setVisibility(View.GONE);
        // On an empty or null list, the container stays visible but empty, and nextButton keeps
        // whatever state it had.
        if(list == null || list.size() ==0){
            MessageUtils.showToast(this,"暂无推荐");
            return;
        }
        if(list.size() > 0){
            // Next is shown only when the first recommendation has a positive mpid; pressing it
            // opens that record in approval mode.
            nextButton.setVisibility(list.get(0).getMpid() > 0 ? View.VISIBLE : View.GONE);
            nextButton.setOnClickListener(new ClickHandler(list.get(0)));
        }
        // Each avatar gets its own handler carrying its recommendation, so a tap opens
        // RecommendationActivity for that person.
        for (MdlRecommendation recommendation : list) {
            View rowView = inflateView(R.layout.item_approvaler_recommendation);
            ImageView imAvatar = rowView.findViewById(R.id.imSubmitAvatar);
            TextView tvSubmitName = rowView.findViewById(R.id.tvSubmitName);

            loadAvatar(recommendation.getPic(), imAvatar);
            tvSubmitName.setText(String.valueOf(recommendation.getUname()));
            imAvatar.setOnClickListener(new ClickHandler(recommendation));

            recommendationListContainer.addView(rowView);
        }
    }

    /**
     * Pre-increment makes the first sequence number 1, and numbers are never reused, so each row's
     * tag is unique. The final local copy is what the listeners below capture.
     */
    private void addBadAmountItem(boolean isProcess, MdlRecordCheckBadAmout badAmount) {
        final int badAmountSeq = ++this.badAmountSeq;
        View rowView = inflateView(R.layout.item_rejects_edit);
        View removeButton = rowView.findViewById(R.id.btnRemove);
        final TextView manText = rowView.findViewById(R.id.etRejectsMan);
        View manButton = rowView.findViewById(R.id.btnRejectsMan);
        final EditText reasonEdit = rowView.findViewById(R.id.etRejectsReason);
        View reasonButton = rowView.findViewById(R.id.btnRejectsReason);
        EditText countEdit = rowView.findViewById(R.id.etRejectsCount);

        // A null argument means a new row. Process rows default to the current user and the first
        // process reason; incoming rows default to the first reserver, or else the current user,
        // and to the first material reason. mpId is filled in only once approvalInfo is loaded.
        if (badAmount == null) {
            if (isProcess) {
                //不良品加工
                badAmount = new MdlRecordCheckBadAmout(1);
                //设置默认值
                badAmount.setUserId(MyApp.getInstance().getLoginUser().getId());
                badAmount.setUserName(MyApp.getInstance().getLoginUser().getName());
                if (badProduceReason != null && badProduceReason.getBadProcess().size() > 0) {
                    badAmount.setReason(badProduceReason.getBadProcess().get(0).getReason());
                }
            } else {
                //不良品来料
                badAmount = new MdlRecordCheckBadAmout(2);

                //设置默认值
                if (approvalInfo != null && approvalInfo.getReserveridName() != null
                        && approvalInfo.getReserveridName().size() > 0) {
                    badAmount.setUserId(approvalInfo.getReserveridName().get(0).getId());
                    badAmount.setUserName(approvalInfo.getReserveridName().get(0).getName());
                } else {
                    badAmount.setUserId(MyApp.getInstance().getLoginUser().getId());
                    badAmount.setUserName(MyApp.getInstance().getLoginUser().getName());
                }
                if (badProduceReason != null && badProduceReason.getBadMaterial().size() > 0) {
                    badAmount.setReason(badProduceReason.getBadMaterial().get(0).getReason());
                }
            }
            if (approvalInfo != null) badAmount.setMpId(approvalInfo.getMpid());
        }
        badAmountMap.put(badAmountSeq, badAmount);

        //显示不良数量
        countEdit.setText(badAmount.getAmount() + "");
        manText.setText(badAmount.getUserName());
        reasonEdit.setText(badAmount.getReason());
        // The row's own tag is the sequence number. removeBadAmountItem uses it to find the row
        // and collectBadAmount uses it to find the map entry; the buttons carry the kind and the
        // number under separate tag keys.
        rowView.setTag(badAmountSeq);
        removeButton.setTag(R.dimen.view_tag_badamout, isProcess);
        removeButton.setTag(R.dimen.view_tag_badamout_position, badAmountSeq);
        removeButton.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                removeBadAmountItem(v);
            }
        });
        manButton.setTag(R.dimen.view_tag_badamout, isProcess);
        manButton.setTag(R.dimen.view_tag_badamout_position, badAmountSeq);
        manButton.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Which list the popup shows depends on the kind: mechanics for process rows and
                // reservers for incoming rows. The index p is looked up in the same list that was
                // given to the popup.
                boolean isProcess = (boolean) v.getTag(R.dimen.view_tag_badamout);
                final int position = (int) v.getTag(R.dimen.view_tag_badamout_position);
                if (approvalInfo == null) {
                    return;
                }
                if (isProcess) {
                    //加工
                    showPersonPopup(manText, approvalInfo.getMechanicidsName(), new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
                            manText.setText(approvalInfo.getMechanicidsName().get(p).getName());
                            // Choosing a person updates both the visible text and the record in
                            // badAmountMap right away.
                            updateBadAmountPerson(position, approvalInfo.getMechanicidsName().get(p));
                            personPopup.dismiss();
                        }
                    });
                } else {
                    //来料
                    showPersonPopup(manText, approvalInfo.getReserveridName(), new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
                            manText.setText(approvalInfo.getReserveridName().get(p).getName());
                            updateBadAmountPerson(position, approvalInfo.getReserveridName().get(p));
                            personPopup.dismiss();
                        }
                    });
                }
            }
        });
        reasonButton.setTag(R.dimen.view_tag_badamout, isProcess);
        reasonButton.setTag(R.dimen.view_tag_badamout_position, badAmountSeq);
        reasonButton.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Unlike the person popup, choosing a reason changes only the edit text;
                // collectBadAmount copies that text into the record at submit.
                boolean isProcess = (boolean) v.getTag(R.dimen.view_tag_badamout);

                if (badProduceReason != null) {
                    if (isProcess) {
                        //加工
                        showReasonPopup(reasonEdit, badProduceReason.getBadProcess(), new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
                                reasonEdit.setText(badProduceReason.getBadProcess().get(p).getReason());
                                reasonPopup.dismiss();
                            }
                        });
                    } else {
                        //来料
                        showReasonPopup(reasonEdit, badProduceReason.getBadMaterial(), new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
                                reasonEdit.setText(badProduceReason.getBadMaterial().get(p).getReason());
                                reasonPopup.dismiss();
                            }
                        });
                    }
                } else {
                    MessageUtils.showToast(ApprovalActivity.this, "无预设原因可选择");
                }
            }
        });

        if (isProcess) {
            processBadContainer.addView(rowView);
        } else {
            incomingBadContainer.addView(rowView);
        }
    }

    /**
     * Looks in the process container first and then in the incoming one. Since the numbers are
     * unique, at most one row matches, and the map entry is removed even if neither container has
     * the row.
     */
    private void removeBadAmountItem(View view) {
        int badAmountSeq = (Integer) view.getTag(R.dimen.view_tag_badamout_position);
        View rowView = processBadContainer.findViewWithTag(badAmountSeq);
        if (rowView != null) {
            processBadContainer.removeView(rowView);
        } else {
            rowView = incomingBadContainer.findViewWithTag(badAmountSeq);
            if (rowView != null) {
                incomingBadContainer.removeView(rowView);
            }
        }
        badAmountMap.remove(badAmountSeq);
    }

    /**
     * Does nothing if the row was already removed from the map.
     */
    private void updateBadAmountPerson(int badAmountSeq, MdlPerson person) {
        if (badAmountMap.containsKey(badAmountSeq)) {
            MdlRecordCheckBadAmout badAmount = badAmountMap.get(badAmountSeq);
            badAmount.setUserId(person.getId());
            badAmount.setUserName(person.getName());
        }
    }

    /**
     * An empty count is read as 0. A count of 0 or less drops the record from the map; a positive
     * count writes the amount and reason into the record. For example, "2.5" stores 2.5 and
     * returns it. The method returns 0 when the number is not in the map, and parseDouble throws
     * on text that is not a number.
     */
    private Double collectBadAmount(View view) {
        Double count = 0d;
        EditText countEdit = view.findViewById(R.id.etRejectsCount);
        EditText reasonEdit = view.findViewById(R.id.etRejectsReason);
        Integer badAmountSeq = (Integer) view.getTag();

        String countText = countEdit.getText().toString();
        String reasonText = reasonEdit.getText().toString();
        if (TextUtils.isEmpty(countText)) {
            countText = "0";
        }
        if (TextUtils.isEmpty(reasonText)) {
            reasonText = "";
        }
        if (badAmountMap.containsKey(badAmountSeq)) {
            count = Double.parseDouble(countText);
            if (count <= 0) {
                //如果 拒绝值count = 0 则不需要提交,移除之
                badAmountMap.remove(badAmountSeq);
            } else {
                MdlRecordCheckBadAmout badAmount = badAmountMap.get(badAmountSeq);
                badAmount.setAmount(count);
                badAmount.setReason(reasonText);
            }
        }
        return count;
    }

    protected ApprovalPresenter buildPresenter() {
        return new ApprovalPresenter(this);
    }

    /**
     * Only code 1000 with data replaces approvalInfo and rebinds; any other response leaves the
     * screen as it was.
     */
    @Override
    public void showApprovalInfo(MdlBaseHttpResp<MalApprovalInfo> result) {
        if (result.code == 1000 && result.data != null) {
            approvalInfo = result.data;
            bindApprovalInfo();
        }
    }

    /**
     * When mpId is 0 and details exists, mpId takes the value from details, so the resubmit button
     * later uses it too.
     */
    private void requestApprovalInfo() {
        if (approvalParams == null) {
            approvalParams = new HashMap<>();
        }
        if (mpId == 0) {
            if (details != null) mpId = details.getMpid();
        }
        approvalParams.put("mpId", mpId);
        ((ApprovalPresenter) presenter).loadApprovalInfo(approvalParams);
    }

    /**
     * Rejecting always sends zero reward and zero punishment; the caller checks that the reason is
     * not empty.
     */
    private void submitReject(String reason) {
        if (approvalInfo == null) {
            return;
        }
        if (rejectParams == null) {
            rejectParams = new HashMap<>();
        }
        rejectParams.put("mpId", approvalInfo.getMpid());
        rejectParams.put("rewardTime", 0);
        rejectParams.put("punishmentTime", 0);
        rejectParams.put("reason", reason);
        ((ApprovalPresenter) presenter).reject(rejectParams);
    }

    /**
     * Approving sends the annotation, reward, punishment, bad-amount records, good amount and
     * production times. Records are collected only when the map has entries; otherwise an empty
     * list is sent.
     */
    private void submitApproval(String reason, Double rewardTime, Double punishmentTime) {
        if (approvalInfo == null) {
            return;
        }
        if (approveParams == null) {
            approveParams = new HashMap<>();
        }
        approveParams.put("mpId", approvalInfo.getMpid());
        approveParams.put("reason", reason);
        approveParams.put("rewardTime", rewardTime);
        approveParams.put("punishmentTime", punishmentTime);

        //不良品记录
        if (badAmountMap != null && badAmountMap.size() > 0) {
            // Every row in both containers is read before the map values are copied, because
            // collectBadAmount writes the edited text and drops rows with zero counts.
            for (int k = 0; k < processBadContainer.getChildCount(); k++) {
                collectBadAmount(processBadContainer.getChildAt(k));
            }
            for (int k = 0; k < incomingBadContainer.getChildCount(); k++) {
                collectBadAmount(incomingBadContainer.getChildAt(k));
            }
            approveParams.put("badAmountRecords", valuesToList(badAmountMap));
        } else {
            approveParams.put("badAmountRecords", new ArrayList());
        }
        // Typed text is parsed, which throws on text that is not a number; an empty field falls
        // back to the server's good amount.
        String goodText = goodAmountEdit.getText().toString();
        if (!TextUtils.isEmpty(goodText)) {
            approveParams.put("goodAmount", Double.parseDouble(goodText));
        } else {
            approveParams.put("goodAmount", approvalInfo.getGoodAmount());
        }

        // These times may have been changed by the date pickers. A start after the end aborts with
        // a toast; equal times pass. By that point the bad-amount collection has already updated
        // the map.
        long startTime = approvalInfo.getActualStartTime();
        long endTime = approvalInfo.getActualEndTime();
        if (startTime > endTime) {
            MessageUtils.showGlobalToast("开始时间应早于结束时间");
            return;
        }
        approveParams.put("machineProduceStartTime", startTime);
        approveParams.put("machineProduceEndTime", endTime);

        ((ApprovalPresenter) presenter).approve(approveParams);
    }

    /**
     * Copies the values in HashMap iteration order, which Java does not define. It returns null
     * only when the map is null.
     */
    private List valuesToList(Map map) {
        if (map != null && map.values() != null) {
            return new ArrayList(map.values());
        }
        return null;
    }

    /**
     * The result returns through showRecommendations and then bindRecommendations.
     */
    private void refreshAfterAction() {

        ((ApprovalPresenter) presenter).loadRecommendations();
    }

    /**
     * The liable-person result is ignored by showPersonLiable. The reasons are requested for the
     * team id from the app's team config, and their result fills badProduceReason.
     */
    private void loadData() {
        ((ApprovalPresenter) presenter).loadPersonLiable();
        Map<String, Object> params = new HashMap<>();
        params.put("tid", MyApp.getInstance().getTeamConfig().getTid());
        ((ApprovalPresenter) presenter).loadBadProduceReasons(params);
    }

    /**
     * The server message is always toasted, and a null message shows as the text null. Only a
     * successful result with action code 14 or 15 changes anything: 14 sets the rejected label and
     * 15 the passed one, the action buttons are swapped for back, and recommendations are loaded
     * even when the screen is not resumed.
     */
    @Override
    public void showApprovalResult(MdlBaseHttpResp result, int actionCode) {
        MessageUtils.showToast(this, result.message + "");
        if (result.success) {
            if (actionCode == 14 || actionCode == 15) {
                if (resumed) {
                    tvStatus.setText(actionCode == 14 ? "已驳回" : "已通过");

                    backButton.setVisibility(View.VISIBLE);
                    resubmitButton.setVisibility(View.GONE);
                    passButton.setVisibility(View.GONE);
                    passNotButton.setVisibility(View.GONE);
                }
                refreshAfterAction();
            }
        }
    }

    @Override
    public void showResult(MdlBaseHttpResp result) {

    }

    /**
     * A failed or empty response keeps the previous reasons, which may still be null.
     */
    @Override
    public void showBadProduceReason(MdlBaseHttpResp<MdlBadProduceReason> result) {
        if (result.getCode() == 1000 && result.data != null) {
            badProduceReason = result.data;
        }
    }

    @Override
    public void showPersonLiable(MdlBaseHttpResp<List<MdlCPersonLiableInfo>> result) {
        //do nothing
    }

    @Override
    protected int getTitleResId() {
        return R.string.record_check_end_produce_report;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_approval;
    }

    /**
     * Returns false for every view, so a touch passed here is never consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        switch (id) {
            default:
                return false;
        }
    }

    /**
     * The dialog always has fixed confirm and cancel labels, and the resumed flag is passed
     * through with it.
     */
    protected void showConfirmDialog(String title, String content, ConfirmDialog.OnConfirmListener listener) {
        ConfirmDialog.newInstance(title, content, "确认", "取消")
                .setListener(listener)
                .showConditionally(getSupportFragmentManager(), resumed);
    }

    /**
     * Each constructor fills a single payload and leaves the others null, so the shared
     * no-argument instance can serve only the cases that need no payload.
     */
    private class ClickHandler implements View.OnClickListener {
        private MalExceptionInfo exception;
        private MdlRecommendation recommendation;
        private Integer fileType;
        private String filePath;

        public ClickHandler(MalExceptionInfo exception) {
            this.exception = exception;
        }

        public ClickHandler() {

        }

        public ClickHandler(MdlRecommendation recommendation) {
            this.recommendation = recommendation;
        }

        public ClickHandler(Integer fileType, String filePath) {
            this.fileType = fileType;
            this.filePath = filePath;
        }

        @Override
        public void onClick(final View v) {
            // This check runs before any case, so until the record is loaded even the back button
            // only shows a toast.
            if (approvalInfo == null) {
                MessageUtils.showToast(v.getContext(), "数据异常，请刷新");
                return;
            }
            switch (v.getId()) {
                case R.id.btnPass:
                    showConfirmDialog("通过", "确认通过此工单？", new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Empty fields count as 0 or an empty annotation. Parsing fails with
                            // an exception on text that is not a number, and in that case
                            // submitApproval is not reached.
                            String rewardTimeText = rewardTimeEdit.getText().toString();
                            String punishmentTimeText = punishmentTimeEdit.getText().toString();
                            String annotationText = annotationEdit.getText().toString();
                            double rewardTime = 0, punishmentTime = 0;
                            String annotation = "";
                            if (!TextUtils.isEmpty(rewardTimeText)) {
                                rewardTime = Double.parseDouble(rewardTimeText);
                            }
                            if (!TextUtils.isEmpty(punishmentTimeText)) {
                                punishmentTime = Double.parseDouble(punishmentTimeText);
                            }
                            if (!TextUtils.isEmpty(annotationText)) {
                                annotation = annotationText;
                            }

                            submitApproval(annotation, rewardTime, punishmentTime);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    break;
                case R.id.btnPassNot:
                    showConfirmDialog("驳回", "确认驳回此工单？", new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // The reject is not sent without an annotation; the user gets a toast
                            // instead.
                            if (!TextUtils.isEmpty(annotationEdit.getText())) {
                                submitReject(annotationEdit.getText().toString());
                            } else {
                                MessageUtils.showToast(v.getContext(), "拒绝驳回操作:批注不能为空");
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    break;

                // fileType is unboxed here; it is non-null because bindApprovalInfo attaches this
                // handler only when the type exists. Type 1 is previewed as an image and type 2 as
                // a video.
                case R.id.imageView:
                    if(TextUtils.isEmpty(filePath)) break;
                    com.luck.picture.lib.entity.LocalMedia media = new com.luck.picture.lib.entity.LocalMedia();
                    media.setPath(filePath);
                    if(fileType == 1) {
                        media.setMimeType(com.luck.picture.lib.config.PictureMimeType.MIME_TYPE_IMAGE);
                        previewPicture(media);
                    }
                    else if(fileType == 2) {
                        media.setMimeType(com.luck.picture.lib.config.PictureMimeType.MIME_TYPE_VIDEO);
                        previewPicture(media);
                    }

                    break;


                // Editable only in approval mode. The picked time is formatted to a string, shown,
                // then parsed back and stored in approvalInfo, where submitApproval reads it.
                case R.id.edStartTime://开始时间
                    if (!"approval".equals(type) || approvalInfo == null)
                        return;
                    showDateTimePicker(new DateTimePickerDialog.OnDateTimeSelectedListener() {
                        @Override
                        public void onDateTimeSelected(int year, int month, int day, int hour, int minute) {
                            CharSequence selectTime = CommonUtils.buildDateTimeString(year, month, day, hour, minute);
                            tvStartTime.setText(selectTime);
                            approvalInfo.setActualStartTime(CommonUtils.parseDateMinutes(selectTime.toString()));
                        }
                    });
                    break;
                case R.id.edEndTime://结束时间
                    if (!"approval".equals(type) || approvalInfo == null)
                        return;
                    showDateTimePicker(new DateTimePickerDialog.OnDateTimeSelectedListener() {
                        @Override
                        public void onDateTimeSelected(int year, int month, int day, int hour, int minute) {
                            CharSequence selectTime = CommonUtils.buildDateTimeString(year, month, day, hour, minute);
                            tvEndTime.setText(selectTime);
                            approvalInfo.setActualEndTime(CommonUtils.parseDateMinutes(selectTime.toString()));
                        }
                    });
                    break;

                // exception is non-null only on handlers created for exception rows.
                case R.id.groupException:
                    //详情
                    DialogExceptionReportInfoActivity.startWithInfo(getActivity(), exception);
                    break;

                case R.id.btnIncomingBadLabel:
                    //添加不良品记录 来料
                    addBadAmountItem(false, null);
                    break;
                case R.id.btnProcessBadLabel:
                    //添加不良品记录 加工
                    addBadAmountItem(true, null);
                    break;

                // Both the resubmit and withdraw labels open SubmitActivity for the same mpId and
                // close this screen.
                case R.id.btnResubmit://重新提交 or 撤回
                    SubmitActivity.start(ApprovalActivity.this, mpId);
                    finish();
                    break;

                case R.id.imSubmitAvatar://推荐人头像
                    if (recommendation == null) {
                        MessageUtils.showToast(ApprovalActivity.this, "推荐人信息不全");
                        return;
                    }
                    RecommendationActivity.start(ApprovalActivity.this,recommendation);
                    finish();
                    break;
                // Opens the first recommended record in approval mode in a new screen and finishes
                // this one, so finish posts its events.
                case R.id.btnNext :
                    if (recommendation == null) {
                        MessageUtils.showToast(ApprovalActivity.this, "推荐人信息不全");
                        return;
                    }
                    ApprovalActivity.start(ApprovalActivity.this,recommendation.getMpid(),"approval");
                    finish();
                    break;

                case R.id.btnBack:
                    finish();
                    break;
            }
        }
    }

    /**
     * A null list shows a toast, but an empty list still opens an empty popup. A width and height
     * of -2 mean WRAP_CONTENT. The listener and items are replaced on each call, so the row that
     * opened the popup receives the choice.
     */
    private void showPersonPopup(View anchorView, List<MdlPerson> list, AdapterView.OnItemClickListener listener) {
        if (list == null) {
            MessageUtils.showToast(this, "无人可选择");
            return;
        }
        if (personPopup == null) {
            personPopup = new androidx.appcompat.widget.ListPopupWindow(this);
            personAdapter = new SimpleListAdapter<>(this, R.layout.widgets_popup_text_item, new SimpleListAdapter.ItemRenderer<MdlPerson>() {
                @Override
                public View render(int position, MdlPerson person, View itemView) {
                    ((TextView) itemView.findViewById(R.id.tvAccount)).setText(String.valueOf(person.getName()));
                    return itemView;
                }
            });
            personPopup.setAdapter(personAdapter);
            personPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_popup_tips_bg));
            personPopup.setWidth(-2);
            personPopup.setHeight(-2);
            personPopup.setModal(true);
        }
        personPopup.setAnchorView(anchorView);
        personPopup.setOnItemClickListener(listener);
        personAdapter.setItems(list);
        personPopup.show();
    }

    /**
     * Same pattern as showPersonPopup, but on the platform ListPopupWindow with the reason list.
     */
    private void showReasonPopup(View anchorView, List<MdlBadProduceReason.BadProduceReason> list, AdapterView.OnItemClickListener listener) {
        if (list == null) {
            MessageUtils.showToast(this, "无预设原因可选择");
            return;
        }
        if (reasonPopup == null) {
            reasonPopup = new ListPopupWindow(this);
            reasonAdapter = new SimpleListAdapter<>(this, R.layout.widgets_popup_text_item, new SimpleListAdapter.ItemRenderer<MdlBadProduceReason.BadProduceReason>() {
                @Override
                public View render(int position, MdlBadProduceReason.BadProduceReason reason, View itemView) {
                    ((TextView) itemView.findViewById(R.id.tvAccount)).setText(String.valueOf(reason.getReason()));
                    return itemView;
                }
            });
            reasonPopup.setAdapter(reasonAdapter);
            reasonPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_popup_tips_bg));
            reasonPopup.setWidth(-2);
            reasonPopup.setHeight(-2);
            reasonPopup.setModal(true);
        }
        reasonPopup.setAnchorView(anchorView);
        reasonPopup.setOnItemClickListener(listener);
        reasonAdapter.setItems(list);
        reasonPopup.show();
    }

    protected void showDateTimePicker(DateTimePickerDialog.OnDateTimeSelectedListener listener) {
        DateTimePickerDialog.create(getActivity())
                .setListener(listener)
                .show();
    }


    @Override
    public void showCheckItem(MdlBaseHttpResp<MdlRecordCheckItem> result) {
        //do nothing
    }

    /**
     * Code 1000 passes the data through even when it is null; bindRecommendations then shows its
     * own empty toast if the screen is resumed and in approval mode.
     */
    @Override
    public void showRecommendations(MdlBaseHttpResp<List<MdlRecommendation>> result) {
        if (result.getCode() == 1000) {
            bindRecommendations(result.data);
        } else {
            MessageUtils.showToast(this,"暂无推荐");

        }
    }

    /**
     * Every exit through finish posts event 45075, and also 45077 with the mpid once a record is
     * loaded; the buttons that open another screen use this path too.
     */
    @Override
    public void finish() {
        super.finish();
        EventBusUtils.post(new MdlEventBus(45075));
        if (approvalInfo != null) {
            EventBusUtils.post(new MdlEventBus(45077, approvalInfo.getMpid()));
        }
    }

    /**
     * Loads the URL as a Bitmap for file type 2 and sets it on the view when the callback returns;
     * the error path only clears the loading flag.
     */
    private void loadImage2(String url ,final ImageView imageView) {
        if (imageLoading) {
            return;
        }
        imageLoading = true;
        ImageLoader.loadBitmap(url, new ResultCallback<Bitmap>() {
            @Override
            public void onResult(Bitmap result) {
                imageView.setImageBitmap(result);
                imageLoading = false;
            }

            @Override
            public void onError(Throwable t) {
                imageLoading = false;
            }
        });
    }
    /**
     * Sends a media item with a path and MIME type to the shared ImageLoader preview; a null item
     * is ignored.
     */
    private void previewPicture(com.luck.picture.lib.entity.LocalMedia media) {
        if (media != null)
            ImageLoader.getInstance().preview(getActivity(), media);
    }

}
