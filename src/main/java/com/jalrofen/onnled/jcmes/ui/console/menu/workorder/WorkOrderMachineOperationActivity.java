/*
 * Shows one process of a work order. initViews reads the work order id and process id from the
 * intent. When both are set, loadProcessInfo passes them to the ConsoleDevicePresenter's disable
 * method. onProcessInfo, the WorkOrderCallback method this activity implements, stores a
 * successful result in processInfo and fills the process, distribution, progress and work order
 * text. A debounced listener sends the task-list button to WorkOrderProcessDetailActivity and the
 * role-gated quality-test button to QualityTestTaskListActicity for this process.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.workorder;

import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.workorder.MdlProcessInfo;
import com.jalrofen.onnled.jcmes.format.RoleChecker;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.qualitytest.QualityTestTaskListActicity;
import com.jalrofen.onnled.jcmes.ui.console.presenter.ConsoleDevicePresenter;
import com.jalrofen.onnled.jcmes.ui.console.callback.WorkOrderCallback;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class WorkOrderMachineOperationActivity extends BaseMvpActivity implements WorkOrderCallback {
    private TextView processNoView, processNameView, leftView, contentView, rightView, infoView;
    private SeekBar progressBar;
    private TextView startButton, endButton, qualityTestButton, taskListButton;

    /**
     * Stays -1 when absent from the intent. If either id is -1, the task list button is hidden and
     * no request is made.
     */
    private int workOrderId;
    private int processId;
    /**
     * Null until a successful response. The quality-test click checks it before using the work
     * order number and process name.
     */
    private MdlProcessInfo processInfo;
    private long userId;

    @Override
    protected BasePresenter createPresenter() {
        return createWorkOrderPresenter();
    }

    protected ConsoleDevicePresenter createWorkOrderPresenter() {
        return new ConsoleDevicePresenter(this);
    }

    @Override
    protected void initViews() {
        workOrderId = getIntent().getIntExtra("_WORK_ORDER_ID", -1);
        processId = getIntent().getIntExtra("_WORK_ORDER_PID", -1);
        userId = MyApp.getInstance().getLoginUser().getId();
        processNoView = (TextView) findView(R.id.tvProcessNo);
        processNameView = (TextView) findView(R.id.tvProcessName);
        leftView = (TextView) findView(R.id.tvLeft);
        contentView = (TextView) findView(R.id.tvContent);
        rightView = (TextView) findView(R.id.tvRight);
        infoView = (TextView) findView(R.id.tvInfo);
        progressBar = (SeekBar) findView(R.id.sbProgress);
        startButton = (TextView) findView(R.id.btnOperationStart);
        endButton = (TextView) findView(R.id.btnOperationEnd);
        qualityTestButton = (TextView) findView(R.id.btnQualityTest);
        taskListButton = (TextView) findView(R.id.btnTaskList);
        // All four buttons share the listener type, but its switch reacts only to the task-list
        // and quality-test ids.
        startButton.setOnClickListener(new WorkOrderMachineClickListener());
        endButton.setOnClickListener(new WorkOrderMachineClickListener());
        qualityTestButton.setOnClickListener(new WorkOrderMachineClickListener());
        taskListButton.setOnClickListener(new WorkOrderMachineClickListener());
        // Quality test entry is only shown for users whose role in the current team allows it
        if (MyApp.getInstance().getTeamConfig().getRole() != null
                && MyApp.getInstance().getTeamConfig().getRole().getTid() == MyApp.getInstance().getTeamConfig().getTid()) {
            // Shown only when the role belongs to the current team and hasRole19Or20 accepts it.
            // The listener is attached above regardless, so visibility alone decides whether the
            // button can be tapped.
            if (RoleChecker.hasRole19Or20(MyApp.getInstance().getTeamConfig().getRole())) {
                qualityTestButton.setVisibility(View.VISIBLE);
            }
        }

        // Uses the same guard as loadProcessInfo, so the button shows only when a request can be
        // made.
        taskListButton.setVisibility(workOrderId == -1 || processId == -1 ? View.GONE : View.VISIBLE);
        loadProcessInfo();
    }

    private void loadProcessInfo() {
        // Without both ids no request is sent, and the views keep their layout defaults.
        if (workOrderId != -1 && processId != -1) {
            Map<String, Object> params = new HashMap<>();
            params.put("woid", workOrderId);
            params.put("pid", processId);
            ((ConsoleDevicePresenter) presenter).disable(params);
        }

    }

    @Override
    public void onProcessInfo(MdlBaseHttpResp<MdlProcessInfo> data) {
        // Only code 1000 with a non-null body updates anything. Other responses leave the screen
        // unchanged.
        if (data.getCode() == 1000 && null != data.data) {
            processInfo = data.data;
            StringBuilder sb = new StringBuilder("工序号:");
            sb.append(processInfo.getPno());
            processNoView.setText(sb);

            sb = new StringBuilder("工序名:");
            sb.append(processInfo.getPname());
            processNameView.setText(sb);

            sb = new StringBuilder("已分配:");
            sb.append(CommonUtils.formatTwoDigits(processInfo.getAlreadyDistAmount()));
            sb.append("\n未分配:");
            sb.append(CommonUtils.formatTwoDigits(processInfo.getNotDistAmount()));
            leftView.setText(sb);

            progressBar.setEnabled(false);
            progressBar.setMax(10000);
            // Uses the same 0–10000 scale as the work order screen, so a percentage of 37.5 gives
            // progress 3750. Values above 100 exceed the max and are clamped by the bar, while the
            // text below caps them at 100.0 explicitly.
            progressBar.setProgress((int) (processInfo.getPercentageRemaining() * 100));

            sb = new StringBuilder(CommonUtils.formatString("%.1f%%", new Object[]{processInfo.getPercentageRemaining() > 100 ? 100.0 : processInfo.getPercentageRemaining()}));
            contentView.setText(sb);

            sb = new StringBuilder(CommonUtils.formatTwoDigits(processInfo.getFinishedamount()));
            sb.append("/");
            sb.append(CommonUtils.formatTwoDigits(processInfo.getAmount()));
            rightView.setText(sb);

            sb = new StringBuilder("工单编号:");
            sb.append(processInfo.getWorkOrderNo());
            sb.append("\n订单号:");
            sb.append(processInfo.getOrderNo());
            sb.append("\n工单交期:");
            sb.append(CommonUtils.formatDate(processInfo.getDeadline()));
            sb.append("\n物料号:");
            sb.append(processInfo.getMno());
            sb.append("\n物料名:");
            sb.append(processInfo.getMname());
            sb.append("\n规格:");
            sb.append(processInfo.getNorm());
            if (!TextUtils.isEmpty(processInfo.getRemark())) {
                sb.append("\n工单备注:");
                sb.append(processInfo.getRemark());
            }
            // With both a customer code and notes, the line includes the code. Notes alone use a
            // placeholder in place of the code. Without notes there is no customer line, even if a
            // code exists.
            if (!TextUtils.isEmpty(processInfo.getCustomCode()) && !TextUtils.isEmpty(processInfo.getNotes())) {
                sb.append("\n客户(");
                sb.append(processInfo.getCustomCode());
                sb.append(")特殊需求:");
                sb.append(processInfo.getNotes());
            } else if (!TextUtils.isEmpty(processInfo.getNotes())) {
                sb.append("\n客户(无)特殊需求:");
                sb.append(processInfo.getNotes());
            }

            // Past the deadline: highlight the deadline text
            if (System.currentTimeMillis() > processInfo.getDeadline()) {
                // Deadline is in epoch milliseconds like currentTimeMillis. Once it has passed,
                // its formatted text is highlighted inside the info block.
                infoView.setText(CommonUtils.highlightMatches(sb.toString(), new String[]{CommonUtils.formatDate(processInfo.getDeadline())}));
            } else {
                infoView.setText(sb);
            }
        }
    }

    public class WorkOrderMachineClickListener extends DebounceClickListener {
        public WorkOrderMachineClickListener() {
        }

        @Override
        public void onDebouncedClick(View view) {
            switch (view.getId()) {
                case R.id.btnTaskList:
                    // The ids are checked again so the detail screen never opens with -1 values.
                    if (workOrderId != -1 && processId != -1) {
                        WorkOrderProcessDetailActivity.start(getActivity(), workOrderId, processId);
                    }
                    break;
                case R.id.btnQualityTest://质量检验
                    // Needs processInfo loaded for the work order number and process name.
                    // processId is passed as read from the intent.
                    if (workOrderId != -1 && processInfo != null) {
                        QualityTestTaskListActicity.startWithProcedure(getActivity(), workOrderId, processInfo.getWorkOrderNo(), processId, processInfo.getPname());
                    }
                    break;
            }
        }
    }

    @Override
    protected int getTitleResId() {
        return R.string.work_order_process_operation;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_order_process_operation;
    }

    @Override
    protected int getLeftTextResId() {
        return R.string.back;
    }

}
