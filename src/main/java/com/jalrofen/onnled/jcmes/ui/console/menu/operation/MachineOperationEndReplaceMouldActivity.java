/*
 * Ends a mould changeover for one machine process and reports how much of the changeover is done.
 * start() passes the process id and a list position. initViews fires two SystemPresenter requests,
 * for the machine item and for earlier changeover records. Their callbacks share machineItem and
 * historyProgressTotal, and each one calls bindMachineInfo, so the display is correct whichever
 * response arrives last. Both submit buttons go through submitResult to saveChangeover, and
 * onChangeoverSaved returns the position to the caller and closes the screen.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.operation;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlMachineItem;
import com.jalrofen.onnled.jcmes.entity.operation.MdlChangeoverRecordInfo;
import com.jalrofen.onnled.jcmes.format.ProductionTexts;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.callback.ChangeoverRecordCallback;
import com.jalrofen.onnled.jcmes.ui.console.presenter.SystemPresenter;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 机器列表操作 - 换模结束弹框
 */

public class MachineOperationEndReplaceMouldActivity extends BaseMvpActivity implements ChangeoverRecordCallback {

    /**
     * The list position the caller passed in. It is only echoed back in the result intent so the
     * caller can find the row it opened.
     */
    private int handlePosition;
    private EditText descriptionEdit, progressEdit;
    private TextView completePercentText, changeListProgressText, reportText, progressText, machineNumText, machineNameText, infoLeftText, infoRightText;
    private SeekBar progressBar;
    private LinearLayout changeListLayout;
    private long startTime;
    /**
     * Planned changeover minutes taken from the machine item. Zero switches progress to a fixed
     * 100 percent and makes the watcher report 0 minutes.
     */
    private Double changeModelTime = 1d;
    private List<MdlChangeoverRecordInfo> changeRecords;
    /**
     * Sum of the workerProgre percentages across earlier changeover records. It serves as the
     * lower limit for a submitted progress value and as the base that this session's progress is
     * added to.
     */
    private int historyProgressTotal = 0;

    /**
     * @param context
     * @param mpid     多工序id
     * @param position 处理中数据位置
     */
    public static void start(Context context, long mpid, int position) {
        if (context == null) return;
        Intent intent = new Intent(context, MachineOperationEndReplaceMouldActivity.class);
        intent.putExtra("_MACHINE_PROCESS_ID", mpid);
        intent.putExtra("_HANDLE_POSITION", position);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initViews() {
        initToolbar9();

        // Missing extras default to -1, and that value would be sent as the mpid in both requests.
        long machineProcessId = getIntent().getLongExtra("_MACHINE_PROCESS_ID", -1);
        handlePosition = getIntent().getIntExtra("_HANDLE_POSITION", -1);
        descriptionEdit = (EditText) findView(R.id.etInfo);
        progressEdit = (EditText) findView(R.id.etProgre);
        changeListProgressText = (TextView) findView(R.id.tvChangListProgre);
        completePercentText = (TextView) findView(R.id.tvCompletePercent);
        reportText = (TextView) findView(R.id.tvReplaceMouldTime);
        progressText = (TextView) findView(R.id.tvProgre);
        progressBar = (SeekBar) findView(R.id.sbComplete);
        changeListLayout = (LinearLayout) findView(R.id.llChangList);
        machineNumText = (TextView) findView(R.id.tvNum);
        machineNameText = (TextView) findView(R.id.tvMachineName);
        infoLeftText = (TextView) findView(R.id.tvLeft);
        infoRightText = (TextView) findView(R.id.tvRight);

        findView(R.id.btnSuccess).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // The success button always submits a progress of 100, whatever is typed in the
                // progress field.
                submitResult(machineProcessId, "SUCCESS ", true);
            }
        });
        findView(R.id.btnCirculation).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // This button submits the percentage typed by the user, and that value is checked
                // against the history total.
                submitResult(machineProcessId, "FAIL", false);
            }
        });
        findView(R.id.btnFail).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View view) {
            }
        });

        requestData(machineProcessId);
    }

    /**
     * Both requests share one parameter map holding only the mpid as a string; their responses
     * arrive in onMachineItem and onChangeoverRecords.
     */
    private void requestData(long machineProcessId) {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("mpid", String.valueOf(machineProcessId));
        ((SystemPresenter) presenter).requestMachineItem(requestParams);
        ((SystemPresenter) presenter).requestChangeoverRecords(requestParams);
    }

    /**
     * 提交结果
     *
     * @param machineProcessId
     * @param status
     * @param hasReport        是否直接按100%提交
     */
    private void submitResult(long machineProcessId, String status, boolean hasReport) {
        Map<String, Object> requestParams = new HashMap<>();
        if (hasReport) {
            requestParams.put("goodAmount", 100);
        } else {
            String progress = progressEdit.getText().toString();
            // An empty field falls back to historyProgressTotal, so submitting without typing
            // always passes the check below.
            int value = Integer.parseInt(TextUtils.isEmpty(progress) ? ("" + historyProgressTotal) : progress);
            if (value < historyProgressTotal) { // 填写的进度不能小于历史进度总和
                MessageUtils.showGlobalToast("进度需大于等于历史进度总和");
                return;
            }
            requestParams.put("goodAmount", value);
        }
        requestParams.put("description", CommonUtils.getTrimmedText(descriptionEdit));
        requestParams.put("mpid", String.valueOf(machineProcessId));
        // startTime is 0 until bindMachineInfo has run. A fixed fallback string is sent if
        // formatting yields an empty result.
        requestParams.put("startTime", TextUtils.isEmpty(CommonUtils.formatDateSeconds(startTime)) ? "2018-11-10 00:00" : CommonUtils.formatDateSeconds(startTime));
        requestParams.put("endTime", CommonUtils.formatDateSeconds(System.currentTimeMillis()));
        // Both branches make the same saveChangeover call. The status is compared by reference
        // against the same literals the click listeners pass, so it only decides which branch
        // runs.
        if (status == "SUCCESS ") {
            ((SystemPresenter) presenter).saveChangeover(requestParams);
        } else if (status == "FAIL") {
            ((SystemPresenter) presenter).saveChangeover(requestParams);
        }
    }

    private void initToolbar9() {
        TextView leftText = (TextView) findView(R.id.toolbarLeft);
        leftText.setVisibility(View.VISIBLE);
        leftText.setText(R.string.back);
    }

    protected SystemPresenter newPresenter() {
        return new SystemPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_machine_operation_end_replace_mould;
    }

    @Override
    protected int getTitleResId() {
        return R.string.end_replace_mould;
    }

    private MdlMachineItem machineItem;

    @Override
    public void onMachineItem(MdlBaseHttpResp<MdlMachineItem> resp) {
        // Only code 1000 stores the item; any other response leaves earlier data in place and
        // shows nothing.
        if (resp.getCode() == 1000) {
            machineItem = resp.data;
            bindMachineInfo();
        }
    }

    @Override
    public void onChangeoverRecords(MdlBaseHttpResp<List<MdlChangeoverRecordInfo>> resp) {
        if (resp.getCode() == 1000) {
            changeRecords = resp.data;
            if (changeRecords != null) {
                historyProgressTotal = 0;
                // Each record adds its percentage to the total and appends one inflated history
                // row to changeListLayout, in list order.
                for (int i = 0; i < changeRecords.size(); ++i) {
                    MdlChangeoverRecordInfo item = changeRecords.get(i);
                    historyProgressTotal += item.getWorkerProgre();
                    // 生成换模历史条目
                    View root = inflateView(R.layout.item_replacemould_history);
                    TextView changerNamesText = (TextView) root.findViewById(R.id.tvChangers);
                    TextView changerProgressText = (TextView) root.findViewById(R.id.tvProgre);
                    TextView contentText = (TextView) root.findViewById(R.id.tvContent);
                    changerNamesText.setText("换模师:" + item.getChangerName());
                    changerProgressText.setText(item.getWorkerProgre() + "%");
                    contentText.setText("换模过程:"+item.getChangerStartTime() + " 至 " + item.getChangerEndTime() + "\n换模说明:"+item.getDescription());
                    changeListLayout.addView(root);
                }
                changeListProgressText.setText(historyProgressTotal + "%");
                // Binding is repeated here because the computed progress depends on
                // historyProgressTotal, and that value may arrive after the machine item.
                bindMachineInfo();
            }
        }
    }

    /**
     * Returns without doing anything until machineItem is set. Otherwise it fills the info texts,
     * records the changeover start time for submission, and seeds the progress field, label and
     * bar from elapsed versus planned minutes.
     */
    private void bindMachineInfo() {
        if (machineItem != null) {
            machineNumText.setText(machineItem.machineNum);
            machineNameText.setText(machineItem.machineName);

            String left = CommonUtils.formatString("班组长:%s\n机械师:%s\n换模师:%s\n备料员:%s\n状态:%s\n换模时长:%s",
                    machineItem.getStationManagers(), machineItem.getMechanicNames(),
                    machineItem.getChangerNames(), machineItem.getReserversNames(),
                    ProductionTexts.getMachineStatus(machineItem.status), machineItem.changeModelTime + "分钟");
            String right = CommonUtils.formatString("工单编号:%s\n料号:%s\n品名:%s\n工序名称:%s\n工序号:%s",
                    machineItem.workNum, machineItem.productionMaterialNum, machineItem.productionName,
                    machineItem.process, machineItem.processNum);
            infoLeftText.setText(left);
            infoRightText.setText(right);

            startTime = machineItem.startChangeMouldTime;
            // Converts the elapsed milliseconds to minutes, e.g. 1,800,000 ms / 1000 / 60 = 30.0.
            double changeModelTimeValue = (machineItem.stopChangeMouldTime - machineItem.startChangeMouldTime) / 1000.0 / 60;
            reportText.setText("本次换模报工:（进度需大于等于历史进度总和）\n换模过程:" + CommonUtils.formatDateMinutes(machineItem.startChangeMouldTime)
                    + " 至 " + CommonUtils.formatDateMinutes(machineItem.stopChangeMouldTime) +
                    " (" + CommonUtils.formatTwoDigits(changeModelTimeValue) + "分钟)");

            changeModelTime = machineItem.changeModelTime;

            int currentProgress;
            if (changeModelTime == 0) {
                currentProgress = 100;
                progressEdit.setText(currentProgress + "");
                progressText.setText("% (" + CommonUtils.formatTwoDigits(changeModelTimeValue) + "分钟)");
                completePercentText.setText(currentProgress + "%");
                progressBar.setProgress(currentProgress);
            } else {
                // This session's share is elapsed minutes over planned minutes, added to the
                // history total and capped at 100. For example, 30 elapsed of 60 planned with 20
                // already recorded gives 50 + 20 = 70.
                double progress = changeModelTimeValue * 100 / changeModelTime;
                double oppTotal = progress + historyProgressTotal;
                currentProgress = (int) (oppTotal > 100 ? 100 : oppTotal);
                progressEdit.setText(currentProgress + "");
                progressText.setText("% (" + CommonUtils.formatTwoDigits(changeModelTimeValue) + "分钟)");
                completePercentText.setText(currentProgress + "%");
                progressBar.setProgress(currentProgress);
            }

            // The watcher is attached only after the field is seeded, so setting the computed
            // value does not run the watcher's recalculation.
            progressEdit.addTextChangedListener(progressWatcher);
        }
    }

    TextWatcher progressWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            MessageUtils.logLong("textWatcher", "beforeTextChanged:" + s + "   " + count);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            MessageUtils.logLong("textWatcher", "onTextChanged:" + s + "   " + count);
            try {
                // The typed value is a total percentage. Anything above 100 is rewritten to "100",
                // which fires this method again with the clamped text; setSelection(3) puts the
                // cursor after its three characters.
                double changeModelTimeValue = Double.parseDouble(s.toString());
                if (changeModelTimeValue > 100) {
                    progressEdit.setText("100");
                    progressEdit.setSelection(3);
                    changeModelTimeValue = 100;
                }
                // Converts the percentage gained over the history total back into minutes of the
                // planned time. For example, 70 typed with history 20 and 60 planned gives (70 -
                // 20) * 60 / 100 = 30.
                double time = changeModelTime == 0 ? 0d : (changeModelTimeValue - (double) historyProgressTotal) * changeModelTime / 100;
                progressText.setText("% (" + CommonUtils.formatTwoDigits(time) + "分钟)");
                // The int cast drops any fraction, so "70.9" shows as 70% and sets the bar to 70.
                completePercentText.setText((int) changeModelTimeValue + "%");
                progressBar.setProgress((int) changeModelTimeValue);
            } catch (Exception e) {
                // 输入无法解析时忽略
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            MessageUtils.logLong("textWatcher", "afterTextChanged:" + s);
        }
    };

    /**
     * Whichever button was used, a saved changeover reports "SUCCESS " with its trailing space, so
     * the caller must compare against that exact string along with the echoed position.
     */
    @Override
    public void onChangeoverSaved(MdlBaseHttpResp resp) {
        if (resp.getCode() == 1000) {
            Intent intent = new Intent();
            intent.putExtra("_HANDLE_POSITION", handlePosition);
            intent.putExtra("_REPLACE_MOULD_STATUS", "SUCCESS ");
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onChangeoverDeleted(MdlBaseHttpResp resp) {
        // A deleted changeover returns the same position with status "FAIL" and RESULT_OK. Nothing
        // in this screen calls a delete request.
        if (resp.getCode() == 1000) {
            Intent intent = new Intent();
            intent.putExtra("_HANDLE_POSITION", handlePosition);
            intent.putExtra("_REPLACE_MOULD_STATUS", "FAIL");
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
