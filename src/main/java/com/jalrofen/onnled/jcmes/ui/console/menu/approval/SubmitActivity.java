/*
 * Displays one production approval record, chosen by the mpId extra, and lets the applicant edit
 * parts of it and send it back. initViews reads the id, binds the views and asks ApprovalPresenter
 * for responsible persons, preset bad-produce reasons, the approval detail and light-wait reasons.
 * The presenter answers through the show* callbacks, which store data in fields such as
 * approvalInfo and presetReasons. The showApprovalInfo(result) callback renders the record.
 * Bad-amount rows are tracked in the badAmounts map under a counter key that is also the row
 * view's tag. resubmit reads those rows back, sums them and submits; showApprovalResult closes the
 * screen on success.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.approval;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlCPersonLiableInfo;
import com.jalrofen.onnled.jcmes.entity.MdlPerson;
import com.jalrofen.onnled.jcmes.entity.MdlRecordCheckItem;
import com.jalrofen.onnled.jcmes.entity.approval.MalApprovalInfo;
import com.jalrofen.onnled.jcmes.entity.approval.MdlApprovaler;
import com.jalrofen.onnled.jcmes.entity.approval.MdlChangeInfo;
import com.jalrofen.onnled.jcmes.entity.approval.MdlOutputTime;
import com.jalrofen.onnled.jcmes.entity.board.MalExceptionInfo;
import com.jalrofen.onnled.jcmes.entity.operation.MdlBadProduceReason;
import com.jalrofen.onnled.jcmes.entity.operation.MdlExceptionReason;
import com.jalrofen.onnled.jcmes.entity.operation.MdlRecordCheckBadAmout;
import com.jalrofen.onnled.jcmes.format.ActionCodes;
import com.jalrofen.onnled.jcmes.format.ApprovalStatusText;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.andonreport.DialogExceptionReportActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.approval.mvp.ApprovalPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.approval.mvp.ApprovalView;
import com.jalrofen.onnled.jcmes.ui.console.menu.process.ProcessActivity;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.EventBusUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.MdlEventBus;
import com.jalrofen.onnled.jcmes.utils.filter.NumberInputFilter;
import com.jalrofen.onnled.jcmes.utils.image.ImageLoader;
import com.jalrofen.onnled.jcmes.utils.image.ResultCallback;
import com.jalrofen.onnled.jcmes.widgets.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as both the presenter's view and a touch listener; all click handling is routed through
 * the inner ActionClickListener, which dispatches on the clicked view's id.
 */
public class SubmitActivity extends BaseMvpActivity<ApprovalView, ApprovalPresenter> implements View.OnTouchListener, ApprovalView {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_submit;
    }

    @Override
    protected int getTitleResId() {
        return R.string.record_check_end_produce_report;
    }

    @Override
    protected ApprovalPresenter createPresenter() {
        return new ApprovalPresenter(this);
    }

    /**
     * The id travels as the "mpId" extra; initViews reads it back with -1 as the default, and -1
     * disables the toolbar's detail link.
     */
    public static void start(Context context, int mpId) {
        Intent intent = new Intent(context, SubmitActivity.class);
        intent.putExtra("mpId", mpId);
        context.startActivity(intent);
    }

    private LinearLayout processBadContainer;
    private LinearLayout incomingBadContainer;
    private ImageView processBadButton, incomingBadButton;
    private TextView machineNumText, statusText, leftInfoText, rightInfoText, timeText;
    private EditText goodCountEdit, remarksEdit;
    private ImageView attachmentImage;
    private TextView imageLabel;

    private LinearLayout replaceMouldContainer, exceptionContainer, outputTimeContainer, approvalsContainer;
    private Button resubmitButton;

    /**
     * Filled only by showBadProduceReason. While it is null, new bad rows get no default reason
     * and the reason button shows a toast instead of a list.
     */
    private MdlBadProduceReason presetReasons;

    /**
     * onActivityResult applies a returned exception only when the request code is this value and
     * the result code equals RESULT_CODE_EXCEPTION_REPORT.
     */
    private static final int REQUEST_CODE_EXCEPTION_REPORT = 2456;
    private static final int RESULT_CODE_EXCEPTION_REPORT = 2457;

    /**
     * Order matters here. mpId must be read before requestApprovalDetail puts it in the query, and
     * bindViews must run before any request so the callbacks find non-null views.
     */
    @Override
    protected void initViews() {
        mpId = getIntent().getIntExtra("mpId", -1);

        // Adds a back label on the left and a right-hand link that opens the processing detail for
        // the same mpId.
        initToolbar4();
        bindViews();
        requestSupportData();
        requestApprovalDetail();
        presenter.loadLightWaitReasons();
    }

    private void initToolbar4() {
        TextView toolbarLeft = findView(R.id.toolbarLeft);
        toolbarLeft.setVisibility(View.VISIBLE);
        toolbarLeft.setText(R.string.back);

        TextView toolbarRight = findView(R.id.toolbarRight);
        toolbarRight.setVisibility(View.VISIBLE);
        toolbarRight.setText("加工详情");
        toolbarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no mpId extra the id is -1, so the link does nothing.
                if (mpId != -1) {
                    // Passes 7 as ProcessActivity's third argument.
                    ProcessActivity.start(SubmitActivity.this, mpId, 7);
                }
            }
        });
    }

    /**
     * Each lookup is guarded by a null check, so a repeated call keeps the existing references.
     * The output-time and approvals containers are looked up on every call.
     */
    private void bindViews() {
        if (processBadContainer == null) {
            processBadContainer = findView(R.id.llProcessBadLabel);
        }
        if (incomingBadContainer == null) {
            incomingBadContainer = findView(R.id.llIncomingBadLabel);
        }
        if (processBadButton == null) {
            processBadButton = findView(R.id.btnProcessBadLabel);
        }
        if (incomingBadButton == null) {
            incomingBadButton = findView(R.id.btnIncomingBadLabel);
        }

        if (machineNumText == null) {
            machineNumText = findView(R.id.tvMachineNum);
        }
        if (statusText == null) {
            statusText = findView(R.id.tvStatus);
        }
        if (leftInfoText == null) {
            leftInfoText = findView(R.id.tvLeft);
        }
        if (rightInfoText == null) {
            rightInfoText = findView(R.id.tvRight);
        }
        if (timeText == null) {
            timeText = findView(R.id.tvTime);
        }

        if (goodCountEdit == null) {
            goodCountEdit = findView(R.id.etGoodProduceCount);
        }
        if (remarksEdit == null) {
            remarksEdit = findView(R.id.edRemarks);
        }
        if (attachmentImage == null) {
            attachmentImage = findView(R.id.imageView);
        }
        if (imageLabel == null) {
            imageLabel = findView(R.id.tvImage);
        }

        // setFilters replaces any filters declared in the layout, so NumberInputFilter is the only
        // filter on the good-count field.
        InputFilter[] filters = {new NumberInputFilter()};
        goodCountEdit.setFilters(filters);


        if (replaceMouldContainer == null) {
            replaceMouldContainer = findView(R.id.llReplaceMould);
        }
        if (exceptionContainer == null) {
            exceptionContainer = findView(R.id.llException);
        }
        if (resubmitButton == null) {
            resubmitButton = findView(R.id.btnButton);
        }

        outputTimeContainer = findView(R.id.llOutputTime);
        approvalsContainer = findView(R.id.llApprovals);

        // Both add buttons share clickListener. Its onDebouncedClick tells them apart by view id
        // and calls addBadAmountRow with true for process rows and false for material rows.
        processBadButton.setOnClickListener(clickListener);
        incomingBadButton.setOnClickListener(clickListener);
    }

    /**
     * Null until the detail response arrives. resubmit, the person picker and openExceptionReport
     * all do nothing while it is null.
     */
    private MalApprovalInfo approvalInfo;

    private List<MdlCPersonLiableInfo> personLiableList = new ArrayList<>();
    private List<MalExceptionInfo> changedExceptions = new ArrayList<>();
    private List<MdlChangeInfo> changedChangeovers = new ArrayList<>();

    /**
     * Renders the whole record. The changeover, exception, output-time and approver containers are
     * cleared before rows are added. The two bad-amount containers are not cleared, so each call
     * appends more rows and adds more badAmounts entries.
     */
    @SuppressLint("SetTextI18n")
    private void showApprovalInfo() {
        if (approvalInfo == null)
            return;

        machineNumText.setText(approvalInfo.getWorkOrderNo());
        statusText.setText(approvalInfo.getApprovalStatusName());

        // Start and end times are shown on two lines of one text view.
        timeText.setText(CommonUtils.formatDateMinutes(approvalInfo.getActualStartTime()) + "\n" + CommonUtils.formatDateMinutes(approvalInfo.getActualEndTime()));
        goodCountEdit.setText(approvalInfo.getGoodAmount() + "");

        // Each labelled line is appended even when its value is empty, so the label still shows
        // with a blank value.
        StringBuilder leftInfo = new StringBuilder();
        leftInfo.append("料号:");
        if (!TextUtils.isEmpty(approvalInfo.getMno())) {
            leftInfo.append(approvalInfo.getMno());
        }
        leftInfo.append("\n").append("品名:");
        if (!TextUtils.isEmpty(approvalInfo.getMname())) {
            leftInfo.append(approvalInfo.getMname());
        }
        leftInfo.append("\n").append("规格:");
        if (!TextUtils.isEmpty(approvalInfo.getNorm())) {
            leftInfo.append(approvalInfo.getNorm());
        }
        leftInfo.append("\n").append("工序号:");
        if (!TextUtils.isEmpty(approvalInfo.getPno())) {
            leftInfo.append(approvalInfo.getPno());
        }
        leftInfo.append("\n").append("工序名:");
        if (!TextUtils.isEmpty(approvalInfo.getPname())) {
            leftInfo.append(approvalInfo.getPname());
        }
        // Changer and mechanic names are appended without an empty check; StringBuilder turns a
        // null value into the text "null".
        leftInfo.append("\n").append("换模师:").append(approvalInfo.getChangerNames());
        leftInfo.append("\n").append("机械师:").append(approvalInfo.getMechanicNames());
        leftInfoText.setText(leftInfo);

        StringBuilder rightInfo = new StringBuilder("总数:");
        rightInfo.append(approvalInfo.getAmount());
        rightInfo.append("\n").append("设备编号:");
        if (!TextUtils.isEmpty(approvalInfo.getCoding())) {
            rightInfo.append(approvalInfo.getCoding());
        }
        rightInfo.append("\n").append("设备名称:");
        if (!TextUtils.isEmpty(approvalInfo.getMachineToolName())) {
            rightInfo.append(approvalInfo.getMachineToolName());
        }
        rightInfo.append("\n").append("提交时间:");
        if (approvalInfo.getSubmitTime() != null) {
            rightInfo.append(CommonUtils.formatDateMinutes(approvalInfo.getSubmitTime()));
        }
        rightInfo.append("\n").append("审批时间:");
        if (approvalInfo.getApprovalTime() != null) {
            rightInfo.append(CommonUtils.formatDateMinutes(approvalInfo.getApprovalTime()));
        }

        rightInfo.append("\n").append("备料员:").append(approvalInfo.getReserversNames());
        rightInfo.append("\n").append("班组长:").append(approvalInfo.getStationManagers());
        rightInfoText.setText(rightInfo);

        // Type 1 loads through loadImage and type 2 through loadImageOnce. Any other non-null type
        // with a URL leaves the image unloaded but still gets the preview click listener. With no
        // type or no URL, both the label and the image are hidden.
        if (approvalInfo.getFileType() != null && !TextUtils.isEmpty(approvalInfo.getFileUrl())) {
            if (approvalInfo.getFileType() == 1) {
                loadImage(approvalInfo.getFileUrl(), attachmentImage);
            } else if (approvalInfo.getFileType() == 2) {
                loadImageOnce(approvalInfo.getFileUrl(), attachmentImage);
            }
            attachmentImage.setOnClickListener(new ActionClickListener(approvalInfo.getFileType(), approvalInfo.getFileUrl()));
        } else {
            imageLabel.setVisibility(View.GONE);
            attachmentImage.setVisibility(View.GONE);
        }


        //填入换模列表
        List<MdlChangeInfo> changeovers = approvalInfo.getChangeoverRecordList();
        // Each changeover row's description field is made non-focusable, so touch cannot edit it.
        replaceMouldContainer.removeAllViews();
        for (int i = 0; i < changeovers.size(); i++) {
            View itemView = inflateView(R.layout._item_record_check_replacemould_sub);
            final TextView timeLabel = itemView.findViewById(R.id.tvTime);
            TextView statusLabel = itemView.findViewById(R.id.tvStatus);
            EditText nameInput = itemView.findViewById(R.id.tvDescription);
            nameInput.setFocusable(false);
            nameInput.setFocusableInTouchMode(false);
            timeLabel.setText(CommonUtils.formatDateMinutes(changeovers.get(i).getStarttime()) + "\n" + CommonUtils.formatDateMinutes(changeovers.get(i).getEndtime()));
            statusLabel.setText(changeovers.get(i).getSuccess() ? "换模成功" : "换模失败");
            nameInput.setText(changeovers.get(i).getDescription());

            // The index is captured for the watcher, which looks the record up by position in
            // getChangeoverRecordList; that list must keep its order while the rows exist.
            final int index = i;
            // The watcher is attached after setText, so filling in the initial description does
            // not set the record's change flag. Only later text changes mark it, which lets
            // resubmit pick it up.
            nameInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    approvalInfo.getChangeoverRecordList().get(index).setDescription(s.toString());
                    approvalInfo.getChangeoverRecordList().get(index).setChange(true);
                }
            });

            replaceMouldContainer.addView(itemView);
        }

        //填入常规异常列表
        List<MalExceptionInfo> exceptions = approvalInfo.getLightWaitList();
        // A header row is added first. Then only non-null exceptions that pass
        // CommonUtils.isTimeDifferenceLarge get a row; the others stay in the list but are not
        // shown.
        exceptionContainer.removeAllViews();
        exceptionContainer.addView(inflateView(R.layout._item_record_check_exception));

        for (int i = 0; i < exceptions.size(); i++) {
            MalExceptionInfo malExceptionInfo = exceptions.get(i);
            if (malExceptionInfo == null){
                continue;
            }
            if (CommonUtils.isTimeDifferenceLarge(malExceptionInfo.getStartTime(), malExceptionInfo.getEndTime())){
                View exceptionView = inflateView(R.layout._item_record_check_exception_expand_modify);
                ImageView lightImage = exceptionView.findViewById(R.id.imgLight);
                TextView timeLabel = exceptionView.findViewById(R.id.tvHaveTime);
                TextView personLiableLabel = exceptionView.findViewById(R.id.tvPerson);
                TextView reasonLabel = exceptionView.findViewById(R.id.tvReason);
                // A wait-light colour code of "010" shows the yellow icon; any other value, null
                // included, shows the red one.
                lightImage.setImageResource("010".equals(malExceptionInfo.getWaitLightColor()) ? R.drawable.ic_light_yellow_mini : R.drawable.ic_light_red_mini);
                timeLabel.setText(CommonUtils.formatTimeSpan(malExceptionInfo.getStartTime(), malExceptionInfo.getEndTime()));
                personLiableLabel.setText(malExceptionInfo.getPersonliable().getName());
                reasonLabel.setText(malExceptionInfo.getLightWaitReason().getReason());
                // The click opens the exception report only if the inflated root has the id
                // groupException, because ActionClickListener switches on view id. The clicked row
                // is remembered in selectedExceptionView so onActivityResult can refresh it.
                exceptionView.setOnClickListener(new ActionClickListener(malExceptionInfo));
                exceptionContainer.addView(exceptionView);
            }
        }

        //填入报废工序列表

        for (int i = 0; i < approvalInfo.getBadProcess().size(); i++) {
            // Server-side bad amounts are passed in, so addBadAmountRow keeps them as they are
            // instead of building defaults, and registers each one under a new counter key.
            addBadAmountRow(true, approvalInfo.getBadProcess().get(i));
        }

        //填入报废原材料列表
        for (int i = 0; i < approvalInfo.getBadMaterial().size(); i++) {
            addBadAmountRow(false, approvalInfo.getBadMaterial().get(i));
        }

        //填入备注
        if (!TextUtils.isEmpty(approvalInfo.getRemark())) {
            // The remark field is only overwritten when the server has a non-empty remark.
            remarksEdit.setText(String.valueOf(approvalInfo.getRemark()));
        }

        //产出时间
        //填入操作员列表
        List<MdlOutputTime> machineProduceLightDTOList = approvalInfo.getMachineProduceLightDTOList();
        outputTimeContainer.removeAllViews();
        for (MdlOutputTime oper : machineProduceLightDTOList) {
            View itemView = inflateView(R.layout.item_approval_outputtime);
            TextView operatorTxt = itemView.findViewById(R.id.tvOperation);
            TextView timeTxt = itemView.findViewById(R.id.tvTime);
            operatorTxt.setText("操作员:" + oper.getUserName());
            // Standard output hours are formatted with CommonUtils.formatTwoDigits and shown with
            // an "h" suffix.
            timeTxt.setText(String.valueOf(CommonUtils.formatTwoDigits(oper.getStandardOutputHours()) + "h"));
            outputTimeContainer.addView(itemView);
        }


        //填入审批链
        List<MdlApprovaler> approvers = approvalInfo.getApprovalCheckers();
        approvalsContainer.removeAllViews();
        for (MdlApprovaler approver : approvers) {
            View itemView = inflateView(R.layout.item_approvaler);
            TextView status = itemView.findViewById(R.id.tvStatus);
            TextView name = itemView.findViewById(R.id.tvApprovalName);
            ImageView avatar = itemView.findViewById(R.id.imAvatar);
            // Each approver row shows the status text from ApprovalStatusText, the checker and
            // approval names on two lines, and the avatar.
            status.setText(ApprovalStatusText.getApprovalStatus(approver.getStatus()));
            name.setText(String.valueOf(approver.getCheckerName()+"\n"+approver.getApprovalName()));
            loadAvatar(approver.getPic(), avatar);
            approvalsContainer.addView(itemView);
        }

        // The resubmit button shows only when the status is not 100 and the logged-in user's id
        // equals the applicant id; in every other case it is hidden.
        if (approvalInfo.getApprovalStatus() != 100) {
            if (MyApp.getInstance().getLoginUser().getId() == approvalInfo.getApplicant()) {
                resubmitButton.setVisibility(View.VISIBLE);
                resubmitButton.setOnClickListener(clickListener);
            } else {
                resubmitButton.setVisibility(View.GONE);
            }
        } else {
            resubmitButton.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the responsible-person and reason text of an already inflated exception row.
     * onActivityResult calls it with the row that was clicked.
     */
    private void bindExceptionView(View itemView, MalExceptionInfo exception) {
        TextView personLiable = itemView.findViewById(R.id.tvPerson);
        TextView reason = itemView.findViewById(R.id.tvReason);
        personLiable.setText(exception.getPersonliable().getName());
        reason.setText(exception.getLightWaitReason().getReason());
    }

    private int mpId;

    /**
     * Sends two independent requests: responsible persons, and preset bad-produce reasons for the
     * configured team id.
     */
    private void requestSupportData() {
        presenter.loadPersonLiable();
        Map<String, Object> queryParams = new HashMap<>();
        queryParams.put("tid", MyApp.getInstance().getTeamConfig().getTid());
        presenter.loadBadProduceReasons(queryParams);
    }

    /**
     * Reused between calls; put overwrites the "mpId" key each time.
     */
    private Map<String, Object> queryParams;

    private void requestApprovalDetail() {
        if (queryParams == null) {
            queryParams = new HashMap<>();
        }
        queryParams.put("mpId", mpId);
        presenter.loadApprovalInfo(queryParams);
    }

    /**
     * Reused between calls. Keys that are only put under a condition (remark,
     * changeoverRecordList, badAmountRecords) keep their earlier values if a later call skips
     * them.
     */
    private Map<String, Object> submitParams;

    /**
     * Gathers edits into submitParams: changed changeovers, a changed remark, positive bad amounts
     * with their sums, the good amount, and header fields copied from approvalInfo. It then calls
     * resubmitApproval or submitApproval.
     */
    private void resubmit() {
        if (approvalInfo == null) {
            return;
        }

        if (submitParams == null) {
            submitParams = new HashMap<>();
        }

        //处理换模
        changedChangeovers.clear();
        changedExceptions.clear();

        if(approvalInfo.getChangeoverRecordList() !=null){
            for (int i = 0; i < approvalInfo.getChangeoverRecordList().size(); i++) {
                if (approvalInfo.getChangeoverRecordList().get(i).getChange()) {
                    changedChangeovers.add(approvalInfo.getChangeoverRecordList().get(i));
                }
            }
        }
        if(approvalInfo.getLightWaitList() !=null){
            for (int i = 0; i < approvalInfo.getLightWaitList().size(); i++) {
                if (approvalInfo.getLightWaitList().get(i).isChange()) {
                    changedExceptions.add(approvalInfo.getLightWaitList().get(i));
                }
            }
        }

        //处理备注
        String remark = remarksEdit.getText().toString();
        if (remark == null) {
            remark = "";
        }
        if (!remark.equals(approvalInfo.getRemark())) {
            submitParams.put("remark", remark);
        }
        if (changedChangeovers.size() > 0) {
            submitParams.put("changeoverRecordList", changedChangeovers);
        }
        Double badProcessSum = 0d;
        Double badMaterialSum = 0d;
        // readBadAmountRow has side effects. It writes each row's amount and reason into its
        // badAmounts entry and drops entries whose amount is zero or less. With process rows of 3
        // and empty, badProcessSum is 3 and the second entry is removed.
        if (badAmounts.size() > 0) {
            for (int i = 0; i < processBadContainer.getChildCount(); i++) {
                badProcessSum += readBadAmountRow(processBadContainer.getChildAt(i));
            }

            for (int i = 0; i < incomingBadContainer.getChildCount(); i++) {
                badMaterialSum += readBadAmountRow(incomingBadContainer.getChildAt(i));
            }

            // Converted after the loops, so the list holds only entries that survived
            // readBadAmountRow. It can be empty if every row was zero.
            submitParams.put("badAmountRecords", mapValuesToList(badAmounts));
        }
        submitParams.put("mpid", approvalInfo.getMpid());
        // An empty field falls back to the server's good amount; otherwise the text is parsed as a
        // double.
        submitParams.put("goodAmount", TextUtils.isEmpty(goodCountEdit.getText()) ? approvalInfo.getGoodAmount() : Double.parseDouble(goodCountEdit.getText().toString()));

        submitParams.put("workOrderNo", approvalInfo.getWorkOrderNo());
        submitParams.put("mno", approvalInfo.getMno());
        submitParams.put("mname", approvalInfo.getMname());
        submitParams.put("norm", approvalInfo.getNorm());
        submitParams.put("pname", approvalInfo.getPname());
        submitParams.put("approvalStatus", approvalInfo.getApprovalStatus());
        submitParams.put("approvalStatusName", approvalInfo.getApprovalStatusName());
        submitParams.put("approvalMatters", approvalInfo.getApprovalMatters());
        submitParams.put("amount", approvalInfo.getAmount());
        submitParams.put("actualStartTime", approvalInfo.getActualStartTime());
        submitParams.put("actualEndTime", approvalInfo.getActualEndTime());

        // The submit time is the device clock in milliseconds.
        submitParams.put("submitTime", System.currentTimeMillis());

        submitParams.put("badProcessAmount", badProcessSum);
        submitParams.put("badMaterialAmount", badMaterialSum);

        // ActionCodes.isStartCode on the current status chooses between the presenter's resubmit
        // and submit calls. Both use the same parameter map.
        if (ActionCodes.isStartCode(approvalInfo.getApprovalStatus())) {
            presenter.resubmitApproval(submitParams);
        } else {
            presenter.submitApproval(submitParams);
        }

    }

    /**
     * Only ever incremented, so every row gets a unique key even after removals. The same key is
     * the badAmounts key, the row view's tag and the position tag on its buttons.
     */
    private int badRowCounter = 0;
    private Map<Integer, MdlRecordCheckBadAmout> badAmounts = new HashMap<>();

    /**
     * With a null badAmount, builds a default. A process row uses type 1, the logged-in user and
     * the first preset process reason. A material row uses type 2, the first reserver (or the
     * logged-in user if there is none) and the first preset material reason. Either way it gets
     * approvalInfo's mpid when that is loaded.
     */
    private void addBadAmountRow(boolean process, MdlRecordCheckBadAmout badAmount) {
        badRowCounter++;
        final int counter = badRowCounter;

        View itemView = inflateView(R.layout.item_rejects_edit);
        View removeButton = itemView.findViewById(R.id.btnRemove);
        final TextView personText = itemView.findViewById(R.id.etRejectsMan);
        View personButton = itemView.findViewById(R.id.btnRejectsMan);
        final EditText reasonEdit = itemView.findViewById(R.id.etRejectsReason);
        View reasonButton = itemView.findViewById(R.id.btnRejectsReason);
        EditText countEdit = itemView.findViewById(R.id.etRejectsCount);


        if (badAmount == null) {
            if (process) {
                badAmount = new MdlRecordCheckBadAmout(1);
                badAmount.setUserId(MyApp.getInstance().getLoginUser().getId());
                badAmount.setUserName(MyApp.getInstance().getLoginUser().getName());
                if (presetReasons != null) {
                    if (presetReasons.getBadProcess().size() > 0) {
                        badAmount.setReason(presetReasons.getBadProcess().get(0).getReason());
                    }
                }
            } else {
                badAmount = new MdlRecordCheckBadAmout(2);
                if (approvalInfo!=null && approvalInfo.getReserveridName() != null && !approvalInfo.getReserveridName().isEmpty()) {
                    badAmount.setUserId(approvalInfo.getReserveridName().get(0).getId());
                    badAmount.setUserName(approvalInfo.getReserveridName().get(0).getName());
                } else {
                    badAmount.setUserId(MyApp.getInstance().getLoginUser().getId());
                    badAmount.setUserName(MyApp.getInstance().getLoginUser().getName());
                }
                if (presetReasons != null) {
                    if (presetReasons.getBadMaterial().size() > 0) {
                        badAmount.setReason(presetReasons.getBadMaterial().get(0).getReason());
                    }
                }
            }
            if (approvalInfo != null) {
                badAmount.setMpId(approvalInfo.getMpid());
            }
        }
        // The entry is stored before the row is built, so the button handlers below can reach it
        // by counter.
        badAmounts.put(counter, badAmount);

        countEdit.setText(badAmount.getAmount() + "");
        personText.setText(badAmount.getUserName());
        reasonEdit.setText(badAmount.getReason());

        // Integer tag on the row. removeBadAmountRow finds the row with findViewWithTag, and
        // readBadAmountRow maps the row back to its entry with it.
        itemView.setTag(counter);

        // Each button carries two keyed tags, the process flag and the counter, so the shared
        // handler code knows which row and list it belongs to.
        removeButton.setTag(R.dimen.view_tag_badamout, process);
        removeButton.setTag(R.dimen.view_tag_badamout_position, counter);
        removeButton.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                removeBadAmountRow(v);
            }
        });

        personButton.setTag(R.dimen.view_tag_badamout, process);
        personButton.setTag(R.dimen.view_tag_badamout_position, counter);
        personButton.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Process rows pick from the mechanics and material rows from the reservers. A
                // pick updates the text and writes the person into the badAmounts entry straight
                // away through setBadAmountUser.
                boolean isProcess = (boolean) v.getTag(R.dimen.view_tag_badamout);
                final int rowPosition = (int) v.getTag(R.dimen.view_tag_badamout_position);

                if (approvalInfo != null) {
                    if (isProcess) {
                        showPersonPopup(personText, approvalInfo.getMechanicidsName(), new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                personText.setText(approvalInfo.getMechanicidsName().get(position).getName());
                                setBadAmountUser(rowPosition, approvalInfo.getMechanicidsName().get(position));
                                mechanicPopup.dismiss();
                            }
                        });
                    } else {
                        showPersonPopup(personText, approvalInfo.getReserveridName(), new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                personText.setText(approvalInfo.getReserveridName().get(position).getName());
                                setBadAmountUser(rowPosition, approvalInfo.getReserveridName().get(position));
                                mechanicPopup.dismiss();
                            }
                        });
                    }
                }
            }
        });

        reasonButton.setTag(R.dimen.view_tag_badamout, process);
        reasonButton.setTag(R.dimen.view_tag_badamout_position, counter);
        reasonButton.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // A picked reason only goes into the EditText. readBadAmountRow copies it into the
                // model at submit time.
                boolean isProcess = (boolean) v.getTag(R.dimen.view_tag_badamout);

                if (presetReasons != null) {
                    if (isProcess) {
                        showReasonPopup(reasonEdit, presetReasons.getBadProcess(), new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                reasonEdit.setText(presetReasons.getBadProcess().get(position).getReason());
                                reasonPopup.dismiss();
                            }
                        });
                    } else {
                        showReasonPopup(reasonEdit, presetReasons.getBadMaterial(), new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                reasonEdit.setText(presetReasons.getBadMaterial().get(position).getReason());
                                reasonPopup.dismiss();
                            }
                        });
                    }
                } else {
                    MessageUtils.showToast(SubmitActivity.this, "无预设原因可选择");
                }
            }
        });

        if (process) {
            processBadContainer.addView(itemView);
        } else {
            incomingBadContainer.addView(itemView);
        }
    }

    /**
     * Searches the process container first and then the incoming one. Counters are unique across
     * both, so at most one row matches. The map entry is removed even if no row is found.
     */
    private void removeBadAmountRow(View btnRemove) {
        int position = (int) btnRemove.getTag(R.dimen.view_tag_badamout_position);
        View rowView = processBadContainer.findViewWithTag(position);
        if (rowView != null) {
            processBadContainer.removeView(rowView);
        } else {
            rowView = incomingBadContainer.findViewWithTag(position);
            if (rowView != null) {
                incomingBadContainer.removeView(rowView);
            }
        }
        badAmounts.remove(position);
    }

    /**
     * Does nothing if the row has already been removed from badAmounts.
     */
    private void setBadAmountUser(int index, MdlPerson person) {
        if (badAmounts.containsKey(index)) {
            MdlRecordCheckBadAmout badAmount = badAmounts.get(index);
            badAmount.setUserId(person.getId());
            badAmount.setUserName(person.getName());
        }
    }

    /**
     * Returns the row's count and syncs it into its badAmounts entry. An empty count is read as
     * "0", so that entry is removed and 0 is returned. A count of "2.5" sets amount 2.5 and the
     * current reason text, and returns 2.5. A row whose tag has no entry returns 0.
     */
    private Double readBadAmountRow(View itemView) {
        Double sum = 0d;
        EditText countEdit = itemView.findViewById(R.id.etRejectsCount);
        EditText reasonEdit = itemView.findViewById(R.id.etRejectsReason);
        Integer index = (Integer) itemView.getTag();
        String countText = countEdit.getText().toString();
        String reason = reasonEdit.getText().toString();

        if (TextUtils.isEmpty(countText)) {
            countText = "0";
        }

        if (TextUtils.isEmpty(reason)) {
            reason = "";
        }

        if (badAmounts.containsKey(index)) {
            sum = Double.parseDouble(countText);
            if (sum <= 0) {
                badAmounts.remove(index);
            } else {
                MdlRecordCheckBadAmout badAmout = badAmounts.get(index);
                badAmout.setAmount(sum);
                badAmout.setReason(reason);
            }
        }

        return sum;
    }

    /**
     * Copies the map's values into a new list. For a HashMap the order is the map's iteration
     * order, not the order the rows were added.
     */
    private List mapValuesToList(Map map) {
        if (map == null || map.values() == null) {
            return null;
        } else {
            return new ArrayList(map.values());
        }
    }

    @Override
    public void showBadProduceReason(MdlBaseHttpResp<MdlBadProduceReason> result) {
        // The reasons are replaced only when the code is 1000 and data is non-null; otherwise the
        // earlier reasons stay.
        if (result.getCode() == 1000) {
            if (result.data != null) {
                presetReasons = result.data;
            }
        }
    }

    @Override
    public void showPersonLiable(MdlBaseHttpResp<List<MdlCPersonLiableInfo>> result) {
        // Unlike the other callbacks, no response code is checked; any non-null data replaces the
        // list.
        if (result.data != null) {
            personLiableList = result.data;
        }
    }

    @Override
    public void showCheckItem(MdlBaseHttpResp<MdlRecordCheckItem> result) {

    }

    @Override
    public void showResult(MdlBaseHttpResp result) {

    }

    @Override
    public void showExceptionReasons(MdlBaseHttpResp<List<MdlExceptionReason>> result, boolean islight) {
        // The islight flag chooses which of the two reason lists is cleared and refilled.
        if (result.code == 1000) {
            if (result.data != null) {
                if (islight) {
                    reportExceptionReasons.clear();
                    reportExceptionReasons.addAll(result.data);
                } else {
                    exceptionReasons.clear();
                    exceptionReasons.addAll(result.data);
                }
            }
        }
    }

    @Override
    public void showApprovalInfo(MdlBaseHttpResp<MalApprovalInfo> result) {
        // Only a response with code 1000 and non-null data replaces approvalInfo and triggers
        // rendering.
        if (result.code == 1000) {
            if (result.data != null) {
                approvalInfo = result.data;
                showApprovalInfo();
            }
        }
    }

    @Override
    public void showApprovalResult(MdlBaseHttpResp result, int action) {
        // The server message is shown whatever the outcome. Only on success does the screen close
        // and post event 45078 carrying the mpid. Since the overridden finish posts 45075 first,
        // subscribers receive 45075 before 45078.
        MessageUtils.showToast(SubmitActivity.this, result.message + "");

        if (result.success) {
            finish();
            EventBusUtils.post(new MdlEventBus(45078, approvalInfo.getMpid()));
        }
    }

    /**
     * Set when an exception row is clicked and used in onActivityResult as the row to redraw. A
     * result is ignored while it is null.
     */
    private View selectedExceptionView;

    /**
     * Created lazily and shared by all rows. Each show re-anchors the popup and swaps in the
     * caller's listener and items.
     */
    private ListPopupWindow mechanicPopup, reasonPopup;

    private SimpleListAdapter<MdlPerson> personAdapter;
    private SimpleListAdapter<MdlBadProduceReason.BadProduceReason> reasonAdapter;

    private ArrayList<MdlExceptionReason> exceptionReasons = new ArrayList<>();
    private ArrayList<MdlExceptionReason> reportExceptionReasons = new ArrayList<>();

    /**
     * The no-argument listener, used for the add buttons and the resubmit button. Its exception
     * and file fields stay null.
     */
    private SubmitActivity.ActionClickListener clickListener = new SubmitActivity.ActionClickListener();

    /**
     * True while loadImageOnce has a bitmap request in flight; cleared on success and on error.
     */
    private boolean imageLoading = false;

    /**
     * Always returns false, so touch events are never consumed and the view handles them normally.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.etGoodProduceCount) {
            switch (v.getId()) {

            }
            return false;
        }
        return false;
    }

    /**
     * A null list shows a toast and nothing else. An empty list still opens an empty popup.
     */
    private void showPersonPopup(View anchor, List<MdlPerson> list, AdapterView.OnItemClickListener listener) {
        if (list == null) {
            MessageUtils.showToast(this, "无人可选择");
            return;
        }

        if (mechanicPopup == null) {
            mechanicPopup = new ListPopupWindow(this);
            personAdapter = new SimpleListAdapter<>(this, R.layout.widgets_popup_text_item, new SimpleListAdapter.ItemRenderer<MdlPerson>() {
                @Override
                public View render(int position, MdlPerson model, View convertView) {
                    TextView itemText = convertView.findViewById(R.id.tvAccount);
                    itemText.setText(String.valueOf(model.getName()));
                    return convertView;
                }
            });
            mechanicPopup.setAdapter(personAdapter);
            mechanicPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_popup_tips_bg));
            mechanicPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
            mechanicPopup.setHeight(ListPopupWindow.WRAP_CONTENT);
            mechanicPopup.setModal(true);
        }
        mechanicPopup.setAnchorView(anchor);
        mechanicPopup.setOnItemClickListener(listener);
        personAdapter.setItems(list);
        mechanicPopup.show();
    }

    /**
     * Same lazy, shared popup pattern as showPersonPopup, but for preset reasons, rendering each
     * reason's text.
     */
    private void showReasonPopup(View anchor, List<MdlBadProduceReason.BadProduceReason> list, AdapterView.OnItemClickListener listener) {
        if (list == null) {
            MessageUtils.showToast(this, "无预设原因可选择");
            return;
        }

        if (reasonPopup == null) {
            reasonPopup = new ListPopupWindow(this);
            reasonAdapter = new SimpleListAdapter<>(this, R.layout.widgets_popup_text_item, new SimpleListAdapter.ItemRenderer<MdlBadProduceReason.BadProduceReason>() {
                @Override
                public View render(int position, MdlBadProduceReason.BadProduceReason model, View convertView) {
                    TextView itemText = convertView.findViewById(R.id.tvAccount);
                    itemText.setText(String.valueOf(model.getReason()));

                    return convertView;
                }
            });
            reasonPopup.setAdapter(reasonAdapter);
            reasonPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_popup_tips_bg));
            reasonPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
            reasonPopup.setHeight(ListPopupWindow.WRAP_CONTENT);
            reasonPopup.setModal(true);
        }
        reasonPopup.setAnchorView(anchor);
        reasonPopup.setOnItemClickListener(listener);
        reasonAdapter.setItems(list);
        reasonPopup.show();
    }

    /**
     * Passes the base class's resumed flag to showConditionally, together with confirm and cancel
     * labels.
     */
    protected void showConfirmDialog(String title, String message, ConfirmDialog.OnConfirmListener listener) {
        ConfirmDialog.newInstance(title, message, "确认", "取消")
                .setListener(listener)
                .showConditionally(getSupportFragmentManager(), resumed);
    }

    /**
     * Every call to finish posts event 45075 after the activity finishes.
     */
    @Override
    public void finish() {
        super.finish();
        EventBusUtils.post(new MdlEventBus(45075));
    }

    /**
     * Applies a returned exception to the matching light-wait entry. An entry matches when the
     * returned lightWaitListId equals its id or, failing that, when the start times are equal.
     * Each match updates the person and reason and redraws selectedExceptionView. With a returned
     * id of 7 and entries with ids 5 and 7, entry 7 matches by id, and entry 5 matches only if its
     * start time is equal.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_EXCEPTION_REPORT) {
            if (resultCode == RESULT_CODE_EXCEPTION_REPORT) {
                if (data != null) {
                    MalExceptionInfo exception = data.getParcelableExtra("exceptionInfo");
                    if (exception != null) {
                        if (approvalInfo != null && approvalInfo.getLightWaitList() != null && selectedExceptionView != null) {
                            for (int i = 0; i < approvalInfo.getLightWaitList().size(); i++) {
                                if (exception.getLightWaitListId() != null && exception.getLightWaitListId().intValue() == approvalInfo.getLightWaitList().get(i).getLightWaitListId().intValue()) {
                                    approvalInfo.getLightWaitList().get(i).setPersonliable(exception.getPersonliable());
                                    approvalInfo.getLightWaitList().get(i).setLightWaitReason(exception.getLightWaitReason());
                                    bindExceptionView(selectedExceptionView, exception);
                                }else{
                                    if (exception.getStartTime()!=null && exception.getStartTime().longValue() == approvalInfo.getLightWaitList().get(i).getStartTime().longValue()) {
                                        approvalInfo.getLightWaitList().get(i).setPersonliable(exception.getPersonliable());
                                        approvalInfo.getLightWaitList().get(i).setLightWaitReason(exception.getLightWaitReason());
                                        bindExceptionView(selectedExceptionView, exception);
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the exception report dialog for approvalInfo's machine id and the clicked exception;
     * nothing happens before the detail has loaded.
     */
    private void openExceptionReport(MalExceptionInfo exceptionInfo) {
        //dialog 打开异常录入
        if (approvalInfo != null) {
            DialogExceptionReportActivity.startWithExceptionInfo(getActivity(), approvalInfo.getMtid(), exceptionInfo);
        }

    }

    /**
     * Skips the call while a previous load is still running. The bitmap is set in the callback,
     * and the flag is cleared on both outcomes so a later call can load again.
     */
    private void loadImageOnce(String url, ImageView imageView) {
        if (imageLoading) {
            return;
        }
        imageLoading = true;
        ImageLoader.loadBitmap(url, new ResultCallback<Bitmap>() {
            @Override
            public void onResult(Bitmap data) {
                imageView.setImageBitmap(data);
                imageLoading = false;
            }

            @Override
            public void onError(Throwable error) {
                imageLoading = false;
            }
        });
    }

    /**
     * Previews the attachment through ImageLoader; a null media does nothing.
     */
    private void previewMedia(com.luck.picture.lib.entity.LocalMedia media) {
        if (media != null) {
            ImageLoader.getInstance().preview(getActivity(), media);
        }
    }

    /**
     * One debounced listener class for every clickable part of the screen. The constructor used
     * decides which fields are set: none, an exception, or a file type and URL. The clicked view's
     * id picks the action.
     */
    private class ActionClickListener extends DebounceClickListener {
        private MalExceptionInfo exceptionInfo;
        private Integer fileType;
        private String fileUrl;

        public ActionClickListener() {
        }

        public ActionClickListener(MalExceptionInfo exceptionInfo) {
            this.exceptionInfo = exceptionInfo;
        }
        public ActionClickListener(Integer type,String url) {
            this.fileType = type;
            this.fileUrl = url;
        }



        @Override
        public void onDebouncedClick(View via) {
            // Ids with no matching case fall through and do nothing.
            switch (via.getId()) {
                case R.id.btnProcessBadLabel:
                    addBadAmountRow(true, null);
                    break;

                case R.id.btnIncomingBadLabel:
                    addBadAmountRow(false, null);
                    break;
                case R.id.imageView:
                    if (TextUtils.isEmpty(fileUrl)) return;
                    com.luck.picture.lib.entity.LocalMedia media = new com.luck.picture.lib.entity.LocalMedia();
                    media.setPath(fileUrl);
                    // fileType is non-null here, because this listener is only attached to the
                    // image when getFileType is not null. Types other than 1 and 2 build the media
                    // but never preview it.
                    if (fileType == 1) {
                        media.setMimeType(com.luck.picture.lib.config.PictureMimeType.MIME_TYPE_IMAGE);
                        previewMedia(media);
                    } else if (fileType == 2) {
                        media.setMimeType(com.luck.picture.lib.config.PictureMimeType.MIME_TYPE_VIDEO);
                        previewMedia(media);
                    }
                    break;

                case R.id.groupException:
                    selectedExceptionView = via;
                    openExceptionReport(exceptionInfo);

                    break;

                case R.id.btnButton:
                    // resubmit runs only after the user confirms; cancelling does nothing.
                    showConfirmDialog("重新提交", "确认重新提交此工单？", new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            resubmit();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    break;
            }
        }
    }
}
