/*
 * Shows one process of a work order and routes the operator to its start, end, quality-test and
 * task-list screens. The work order id and process id come from the launching intent. Each load
 * sends the presenter the same woid/pid map three times, through disable, start and stop. The
 * callbacks fill the text views and progress bar, store the start and end task lists in fields,
 * and show a button only when its list arrives non-empty. Loading runs at creation, again in
 * onRestart, and after a successful task-status response; a machine chosen in another screen comes
 * back through onActivityResult and is submitted with download.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.workorder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.format.RoleChecker;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.machine.MdlMachine;
import com.jalrofen.onnled.jcmes.entity.workorder.MdlProcessInfo;
import com.jalrofen.onnled.jcmes.entity.workorder.MdlProcessMachineTask;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.console.callback.WorkOrderCallback;
import com.jalrofen.onnled.jcmes.ui.console.presenter.ConsoleDevicePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.operation.EndProduceActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.operation.EndProduceCombinationActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.operation.MachineOperationEndReplaceMouldActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.qualitytest.QualityTestTaskListActicity;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkOrderProcessOperationActivity extends BaseMvpActivity implements WorkOrderCallback {
    /**
     * Stays -1 when the intent lacks the extra; every loader and several click branches skip their
     * work in that case.
     */
    private int workOrderId;
    private int processId;
    private long userId;
    /**
     * Replaced only by a successful, non-empty response; the start click and submitMachineTask
     * index into it by position.
     */
    private List<MdlProcessMachineTask> startTasks;
    private List<MdlProcessMachineTask> endTasks;

    /**
     * Null until the first successful onProcessInfo; the quality-test click does nothing while it
     * is null.
     */
    private MdlProcessInfo processInfo;

    private TextView startButton;
    private TextView endButton;
    private TextView qualityTestButton;
    private TextView taskListButton;

    private TextView processNoView;
    private TextView processNameView;
    private TextView leftView;
    private TextView contentView;
    private TextView rightView;
    private TextView infoView;
    private SeekBar progressBar;

    @Override
    protected BasePresenter createPresenter() {
        // Goes through newPresenter so the presenter field really is a ConsoleDevicePresenter,
        // which the casts in the loaders and in submitMachineTask rely on.
        return newPresenter();
    }

    /**
     * The two extra keys must match the ones initViews reads, or both ids fall back to -1 and the
     * screen loads nothing.
     */
    public static void start(final Context context, int workOrderId, int processId) {
        Intent intent = new Intent(context, WorkOrderProcessOperationActivity.class);
        intent.putExtra("_WORK_ORDER_ID", workOrderId);
        intent.putExtra("_WORK_ORDER_PID", processId);
        context.startActivity(intent);
    }

    protected ConsoleDevicePresenter newPresenter() {
        return new ConsoleDevicePresenter(this);
    }

    @Override
    protected void initViews() {
        // -1 is the sentinel for a missing extra and is checked before every request.
        workOrderId = getIntent().getIntExtra("_WORK_ORDER_ID", -1);
        processId = getIntent().getIntExtra("_WORK_ORDER_PID", -1);
        userId = MyApp.getInstance().getLoginUser().getId();
        this.processNoView = (TextView) findView(R.id.tvProcessNo);
        this.processNameView = (TextView) findView(R.id.tvProcessName);
        this.leftView = (TextView) findView(R.id.tvLeft);
        this.contentView = (TextView) findView(R.id.tvContent);
        this.rightView = (TextView) findView(R.id.tvRight);
        this.infoView = (TextView) findView(R.id.tvInfo);
        this.progressBar = (SeekBar) findView(R.id.sbProgress);
        this.startButton = (TextView) findView(R.id.btnOperationStart);
        this.endButton = (TextView) findView(R.id.btnOperationEnd);
        this.qualityTestButton = (TextView) findView(R.id.btnQualityTest);
        this.taskListButton = (TextView) findView(R.id.btnTaskList);

        this.startButton.setOnClickListener(new ButtonClickListener());
        this.endButton.setOnClickListener(new ButtonClickListener());
        this.qualityTestButton.setOnClickListener(new ButtonClickListener());
        this.taskListButton.setOnClickListener(new ButtonClickListener());

        // The quality-test button is shown only when the team config has a role, that role's tid
        // equals the config's tid, and RoleChecker.hasRole19Or20 accepts the role; otherwise it
        // keeps the visibility set in the layout.
        if (MyApp.getInstance().getTeamConfig().getRole() != null && MyApp.getInstance().getTeamConfig().getRole().getTid()
                == MyApp.getInstance().getTeamConfig().getTid() && RoleChecker.hasRole19Or20(MyApp.getInstance().getTeamConfig().getRole())) {
            qualityTestButton.setVisibility(View.VISIBLE);
        }
        // The task list needs both ids, so the button is hidden when either one is missing.
        this.taskListButton.setVisibility(workOrderId == -1 || processId == -1 ? View.GONE : View.VISIBLE);

        // The three requests are independent; each callback updates only its own views, so their
        // replies may arrive in any order.
        loadProcessInfo();
        loadStartTasks();
        loadEndTasks();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Reloads after returning from the screens this activity launches, so buttons and progress
        // show the new task state.
        loadProcessInfo();
        loadStartTasks();
        loadEndTasks();
    }

    private void loadProcessInfo() {
        if (workOrderId != -1 && processId != -1) {
            Map map = new HashMap();
            map.put("woid", workOrderId);
            map.put("pid", processId);
            ((ConsoleDevicePresenter) presenter).disable(map);
        }
    }

    /**
     * Hides the start button before asking, so a stale button never stays visible; it reappears
     * only through onProcessMachineTasks.
     */
    private void loadStartTasks() {
        this.startButton.setVisibility(View.GONE);
        if (workOrderId != -1 && processId != -1) {
            Map map = new HashMap();
            map.put("woid", workOrderId);
            map.put("pid", processId);
            ((ConsoleDevicePresenter) presenter).start(map);
        }
    }

    /**
     * Same pattern as loadStartTasks, but for the end button, which onProcessMachineTaskList
     * restores.
     */
    private void loadEndTasks() {
        this.endButton.setVisibility(View.GONE);
        if (workOrderId != -1 && processId != -1) {
            Map map = new HashMap();
            map.put("woid", workOrderId);
            map.put("pid", processId);
            ((ConsoleDevicePresenter) presenter).stop(map);
        }
    }

    /**
     * Builds the download request for the start task at position: status 0 sends wosid, any other
     * status sends mpid, and mtid and status are always added. Example: position 1 with status 2
     * and machine id 7 gives {mpid, mtid=7, status=2}.
     */
    private void submitMachineTask(int position, MdlMachine machine) {
        if(position < 0 || machine == null || position >= this.startTasks.size()) {
            // Shown for a negative or too-large position or a null machine; nothing is sent to the
            // presenter then.
            MessageUtils.showToast(getActivity(), "为获取到任务相关信息");
        } else {
            Map map = new HashMap();
            MdlProcessMachineTask task = this.startTasks.get(position);
            if(task.getStatus() == 0) {
                map.put("wosid", task.getWosid());
            } else {
                map.put("mpid", task.getMpid());
            }
            map.put("mtid", machine.getId());
            map.put("status", task.getStatus());
            ((ConsoleDevicePresenter) this.presenter).download(map);
        }
    }

    @Override
    public void onProcessInfo(MdlBaseHttpResp<MdlProcessInfo> resp) {
        // 1000 is treated as success; any other code or null data leaves all views as they were.
        if(resp.getCode() == 1000 && resp.data != null) {
            this.processInfo = resp.data;
            StringBuilder processNo = new StringBuilder("工序号:").append(this.processInfo.getPno());
            this.processNoView.setText(processNo);
            StringBuilder processName = new StringBuilder("工序名:").append(this.processInfo.getPname());
            this.processNameView.setText(processName);
            StringBuilder assigns = new StringBuilder("已分配:").append(CommonUtils.formatTwoDigits(this.processInfo.getAlreadyDistAmount()))
                    .append("\n未分配:").append(CommonUtils.formatTwoDigits(this.processInfo.getNotDistAmount()));
            this.leftView.setText(assigns);
            // The bar is used only as a gauge, so dragging is turned off.
            progressBar.setEnabled(false);
            // percentage scaled by 100 so the bar keeps two decimals
            progressBar.setMax(10000);
            // Multiplying by 100 keeps two decimals in an int, e.g. 37.25% becomes 3725 of 10000;
            // values above 100% exceed the max, and SeekBar clamps them to full.
            progressBar.setProgress(((int) (this.processInfo.getPercentageRemaining().doubleValue() * 100.0)));
            // The text is capped at "100" above 100%; otherwise it shows the two-digit value
            // followed by %.
            StringBuilder process = new StringBuilder(this.processInfo.getPercentageRemaining().doubleValue() > 100.0 ? "100":CommonUtils.formatTwoDigits(this.processInfo.getPercentageRemaining())).append("%");
            this.contentView.setText(process);
            StringBuilder quantity = new StringBuilder(CommonUtils.formatTwoDigits(processInfo.getFinishedamount())).append("/").append(CommonUtils.formatTwoDigits(processInfo.getAmount()));
            this.rightView.setText(quantity);
            StringBuilder processInfo1 = new StringBuilder();
            processInfo1.append("工单编号:");
            processInfo1.append(this.processInfo.getWorkOrderNo());
            processInfo1.append("\n订单号:");
            processInfo1.append(this.processInfo.getOrderNo());
            processInfo1.append("\n工单交期:");
            // The deadline is used as epoch milliseconds here and in the overdue check below.
            processInfo1.append(CommonUtils.formatDate(this.processInfo.getDeadline().longValue()));
            processInfo1.append("\n物料号:");
            processInfo1.append(this.processInfo.getMno());
            processInfo1.append("\n物料名:");
            processInfo1.append(this.processInfo.getMname());
            processInfo1.append("\n规格:");
            processInfo1.append(this.processInfo.getNorm());
            if (!TextUtils.isEmpty(this.processInfo.getRemark())) {
                processInfo1.append("\n工单备注:");
                processInfo1.append(this.processInfo.getRemark());
            }

            // The customer code appears only with non-empty notes; notes without a code print
            // "(无)", and a code without notes adds nothing.
            if (!TextUtils.isEmpty(this.processInfo.getCustomCode()) && !TextUtils.isEmpty(this.processInfo.getNotes())) {
                processInfo1.append("\n客户(");
                processInfo1.append(this.processInfo.getCustomCode());
                processInfo1.append(")特殊需求:");
                processInfo1.append(this.processInfo.getNotes());
            } else if (!TextUtils.isEmpty(this.processInfo.getNotes())) {
                processInfo1.append("\n客户(无)特殊需求:");
                processInfo1.append(this.processInfo.getNotes());
            }

            // an overdue deadline is highlighted in the text
            if (System.currentTimeMillis() > this.processInfo.getDeadline()) {
                // The formatted deadline string is passed as the term to highlight, so it must be
                // formatted the same way as in the text built above.
                this.infoView.setText(CommonUtils.highlightMatches(processInfo1.toString(), new String[]{CommonUtils.formatDate(this.processInfo.getDeadline().longValue())}));
            } else {
                this.infoView.setText(processInfo1);
            }
        }
    }

    @Override
    public void onProcessMachineTasks(MdlBaseHttpResp<List<MdlProcessMachineTask>> resp) {
        // On failure or an empty list the old startTasks value is kept, but the hidden button
        // stops clicks from reaching it.
        if(resp.getCode() == 1000 && resp.getData() != null && resp.getData().size() > 0) {
            this.startTasks = resp.getData();
            this.startButton.setVisibility(View.VISIBLE);
        } else {
            this.startButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProcessMachineTaskList(MdlBaseHttpResp<List<MdlProcessMachineTask>> resp) {
        // Mirrors onProcessMachineTasks for endTasks and the end button.
        if(resp.getCode() == 1000 && resp.getData() != null && resp.getData().size() > 0) {
            this.endTasks = resp.getData();
            this.endButton.setVisibility(View.VISIBLE);
        } else {
            this.endButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTaskStatusResponse(MdlBaseHttpResp resp) {
        // Any other code does nothing; on success the server message is shown and all three loads
        // repeat.
        if(resp.code == 1000) {
            MessageUtils.showToast(getActivity(), resp.getMessage());
            loadProcessInfo();
            loadStartTasks();
            loadEndTasks();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 16 carries the chosen list position and a parcelable machine; a missing
        // position becomes -1, which submitMachineTask turns into its error toast.
        if(resultCode == 16) {
            if(data != null) {
                submitMachineTask(data.getIntExtra("position", -1), (MdlMachine) data.getParcelableExtra("machine"));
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

    /**
     * Each button gets its own instance, and the view id picks the branch.
     */
    public class ButtonClickListener extends DebounceClickListener {

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.btnOperationStart:
                    if(startTasks != null) {
                        // With a single start task the machine dialog opens directly, with its
                        // amount, status, pid and mtid; with more tasks the task list opens in
                        // mode 1.
                        if(startTasks.size() == 1) {
                            DialogChangeMachineActivity.start(getActivity(),
                                    startTasks.get(0).getAmount().doubleValue(), startTasks.get(0).getStatus(),
                                    startTasks.get(0).getPid(), startTasks.get(0).getMtid(), 0);
                        } else {
                            WorkOrderTaskOperationActivity.start(getActivity(), workOrderId, processId, 1);
                        }
                    }
                    break;
                case R.id.btnOperationEnd:
                    if(endTasks != null) {
                        if(endTasks.size() == 1) {
                            // A single end task with status 6 ends production, and ifCombination 1
                            // chooses the combination screen; status 4 ends a mould change; any
                            // other status does nothing.
                            if(endTasks.get(0).getStatus() == 6) {
                                if(endTasks.get(0).getIfCombination().intValue() == 1) {
                                    EndProduceCombinationActivity.start(getActivity(), -1, endTasks.get(0).getMpid(), -1);
                                } else {
                                    EndProduceActivity.start(getActivity(), endTasks.get(0).getMpid(),-1,false);
                                }
                            }
                            if(endTasks.get(0).getStatus() == 4){
                                MachineOperationEndReplaceMouldActivity.start(getActivity(), endTasks.get(0).getMpid(),-1);
                            }
                        } else {
                            // With several end tasks the same task list opens in mode 2.
                            WorkOrderTaskOperationActivity.start(getActivity(), workOrderId, processId, 2);
                        }
                    }
                    break;
                case R.id.btnQualityTest:
                    // Needs the loaded processInfo for the work order number and process name
                    // passed to the quality-test list.
                    if(workOrderId != -1 && processInfo != null) {
                        QualityTestTaskListActicity.startWithProcedure(getActivity(),
                                workOrderId, processInfo.getWorkOrderNo(),
                                processId, processInfo.getPname());
                    }
                    break;
                case R.id.btnTaskList:
                    if(workOrderId != -1 && processId != -1) {
                        WorkOrderProcessDetailActivity.start(getActivity(), workOrderId, processId);
                    }
                    break;
            }
        }
    }
}
