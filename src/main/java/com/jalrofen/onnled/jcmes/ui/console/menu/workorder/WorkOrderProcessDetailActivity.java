/*
 * Shows one process of a work order: a header with its quantities, progress and order details,
 * plus a five-tab list of machines and tasks that the user can act on. initViews reads the work
 * order and process ids from the launching Intent, wires the views and sends the presenter
 * requests. Results come back through the WorkOrderCallback methods below, and each list result is
 * applied only if its tab is still selected. Machine rows expand into per-task views built by
 * status and light type, and their buttons go through TaskClickListener to presenter calls or
 * other screens. After a task operation succeeds, the processing tab is requested again, and some
 * responses first patch the affected row in place.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.workorder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.tabs.TabLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.adapter.recycler.ListDividerDecoration;
import com.jalrofen.onnled.jcmes.adapter.recycler.WrapContentLinearLayoutManager;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlCPersonLiableInfo;
import com.jalrofen.onnled.jcmes.entity.operation.MdlExceptionInfo;
import com.jalrofen.onnled.jcmes.entity.operation.MdlExceptionReason;
import com.jalrofen.onnled.jcmes.entity.operation.MdlOperationOtherInfo;
import com.jalrofen.onnled.jcmes.entity.workorder.MdlExceptionPostInfo;
import com.jalrofen.onnled.jcmes.entity.workorder.MdlProcessImp;
import com.jalrofen.onnled.jcmes.entity.workorder.MdlProcessInfo;
import com.jalrofen.onnled.jcmes.entity.workorder.MdlProcessMachine;
import com.jalrofen.onnled.jcmes.entity.workorder.MdlProcessMachineTask;
import com.jalrofen.onnled.jcmes.format.OrderStatusText;
import com.jalrofen.onnled.jcmes.format.RoleChecker;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.callback.WorkOrderCallback;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.RepairCreateActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.operation.EndProduceActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.operation.MachineOperationEndReplaceMouldActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.qualitytest.QualityTestTaskListActicity;
import com.jalrofen.onnled.jcmes.ui.console.menu.schedule.MachineStateActivity;
import com.jalrofen.onnled.jcmes.ui.console.presenter.ConsoleDevicePresenter;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;
import com.jalrofen.onnled.jcmes.widgets.dialog.ExceptionExplainDialog;
import com.jalrofen.onnled.jcmes.widgets.dialog.ExceptionHandleDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands itself to ConsoleDevicePresenter and implements WorkOrderCallback; the on... methods
 * further down take the presenter's responses and update the views.
 */
public class WorkOrderProcessDetailActivity extends BaseMvpActivity implements WorkOrderCallback {
    @Override
    protected BasePresenter createPresenter() {
        // Every request in this class casts the inherited presenter field back to
        // ConsoleDevicePresenter, so newPresenter must keep returning that type.
        return newPresenter();
    }

    /**
     * Both ids fall back to -1 when the Intent lacks the extra, and every loader returns without
     * sending a request in that case.
     */
    private int workOrderId;
    private int processId;
    /**
     * Read once in initViews. Each task row compares it against the task's changer, mechanic and
     * station-manager roles to choose its action button, and the work-hour calculation receives
     * it.
     */
    private long userId; //当前登录的用户
    private TextView processNoView;
    private TextView processNameView;
    private TextView leftView;
    private TextView contentView;
    private TextView rightView;
    private TextView infoView;
    private SeekBar progressBar;
    private TabLayout stateTabs;
    private MyRecyclerView processList;
    /**
     * Holds one tab's items at a time, and setData replaces them wholesale. The row positions
     * stored in listeners and in otherData index into this list, so they go stale once it is
     * replaced.
     */
    private BaseRecyclerAdapter<MdlProcessImp> processAdapter;
    /**
     * Stays null until a successful header response arrives; the quality-test button does nothing
     * until then because it needs the work order number and process name.
     */
    private MdlProcessInfo processInfo;

    /**
     * Starts at 2 to match the tab added as selected in initViews. It picks the loader in
     * loadCurrentTab, decides which response handler may fill the list, and steers how task rows
     * bind.
     */
    private int currentTab = 2; // 当前选择的Tab
    /**
     * Filled by onPersonLiableList; showExceptionDialogWithReasons refuses to open while this list
     * is empty.
     */
    private ArrayList<MdlCPersonLiableInfo> personLiableList = new ArrayList<>();
    /**
     * Used by the reason dialog when the exception type is "010"; lightExceptionReasons serves
     * type "100". onExceptionReasonList replaces one list or the other depending on its isLight
     * flag.
     */
    private ArrayList<MdlExceptionReason> exceptionReasons = new ArrayList<>();
    private ArrayList<MdlExceptionReason> lightExceptionReasons = new ArrayList<>();
    /**
     * These request maps are created on first use and then reused. Every call that fills one
     * writes the same keys, so a request never keeps stale keys from an earlier one of its kind.
     */
    Map<String, Object> lightParams;    // 修改三色灯的操作
    Map<String, Object> taskOperationParams;// 对工序子任务的操作


    /**
     * Shared by all five tab loaders, and each of them writes only woid and pid.
     */
    Map<String, Object> processQueryParams; // 工步请求参数
    Map<String, Object> exceptionPostParams;  // 获取异常反馈的信息
    Map<String, Object> exceptionInfoParams;  // 提交异常信息的参数

    /***
     * 跳转至工序详情页面
     * @param context 上下文
     * @param workOrderId 工单Id
     * @param processId 工序Id
     */
    public static void start(Context context, int workOrderId,int processId) {
        // The extra keys must match the ones initViews reads. Both ids go in as ints, and a
        // missing extra reads back as -1.
        Intent starter = new Intent(context, WorkOrderProcessDetailActivity.class);
        starter.putExtra("_WORK_ORDER_ID", workOrderId);
        starter.putExtra("_WORK_ORDER_PID", processId);
        context.startActivity(starter);
    }

    protected ConsoleDevicePresenter newPresenter() {
        return new ConsoleDevicePresenter(this);
    }

    @Override
    protected int getTitleResId() {
        return R.string.work_order_process_detail;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_order_process_detail;
    }

    @Override
    protected int getLeftTextResId() {
        return R.string.back;
    }

    @Override
    protected void initViews() {

        // Requires a logged-in user at creation. The id is not read again while this screen lives.
        userId = MyApp.getInstance().getLoginUser().getId();
        processNoView = (TextView) findView(R.id.tvProcessNo);
        processNameView = (TextView) findView(R.id.tvProcessName);
        leftView = (TextView) findView(R.id.tvLeft);
        contentView = (TextView) findView(R.id.tvContent);
        rightView = (TextView) findView(R.id.tvRight);
        infoView = (TextView) findView(R.id.tvInfo);
        progressBar = (SeekBar) findView(R.id.sbProgress);
        stateTabs = (TabLayout) findView(R.id.tabState);
        processList = (MyRecyclerView) findView(R.id.rvProcess);
        // The tabs are added before the listener is attached, so selecting index 2 here triggers
        // no load; the loadCurrentTab call at the end of initViews sends the first list request
        // instead. The tab order must stay in step with the numbers used in loadCurrentTab,
        // convert and the response handlers.
        stateTabs.addTab(stateTabs.newTab().setText("待分配"), 0, false);
        stateTabs.addTab(stateTabs.newTab().setText("待排产"), 1, false);
        stateTabs.addTab(stateTabs.newTab().setText("待加工"), 2, true);
        stateTabs.addTab(stateTabs.newTab().setText("加工中"), 3, false);
        stateTabs.addTab(stateTabs.newTab().setText("已完成"), 4, false);
        stateTabs.addOnTabSelectedListener(new TabChangeListener());

        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        processList.setLayoutManager(layoutManager);
        // Only pull-to-refresh is used, and it reloads whichever tab is current. Every list
        // handler calls refreshComplete to stop the indicator.
        processList.setLoadingMoreEnabled(false);
        processList.setPullRefreshEnabled(true);
        processList.addItemDecoration(new ListDividerDecoration(getActivity(), 0, 8, 0xFF383838));
        // Items are either machines or bare tasks. This anonymous subclass picks a layout per item
        // and routes binding by item type and by the current tab.
        processAdapter = new BaseRecyclerAdapter<MdlProcessImp>(getActivity(), R.layout.item_workorder_process_doing) {
            @Override
            public int getItemViewType(int position) {
                super.getItemViewType(position);
                // The layout resource id itself is returned as the view type: machines get the
                // doing layout, tasks get the wait-scheduling layout, and anything else falls back
                // to the doing layout.
                MdlProcessImp processImp = processAdapter.getItem(position);
                if (processImp instanceof MdlProcessMachine) {
                    return R.layout.item_workorder_process_doing;
                } else if (processImp instanceof MdlProcessMachineTask) {
                    return R.layout.item_workorder_process_wait_scheduling;
                }
                return R.layout.item_workorder_process_doing;
            }

            @Override
            public void convert(CommonViewHolder holder, MdlProcessImp processImp, int position) {
                // Null items are left unbound and keep whatever the recycled view last showed.
                if (processImp == null) {
                    return;
                }
                if (processImp instanceof MdlProcessMachine) {
                    bindMachineItem(holder, position, (MdlProcessMachine) processImp);
                } else if (processImp instanceof MdlProcessMachineTask) {
                    // Tabs 0 to 2 share bindTaskItem, which varies its text by currentTab itself.
                    // Tab 4 uses the finished binding, and a task item on tab 3 gets no binding at
                    // all.
                    if (currentTab == 0) {
                        bindTaskItem(holder, position, (MdlProcessMachineTask) processImp);
                    } else if (currentTab == 1) {
                        bindTaskItem(holder, position, (MdlProcessMachineTask) processImp);
                    } else if (currentTab == 2) {
                        bindTaskItem(holder, position, (MdlProcessMachineTask) processImp);
                    } else if (currentTab == 4) {
                        bindFinishedTaskItem(holder, position, (MdlProcessMachineTask) processImp);
                    }
                }
            }
        };
        processList.setAdapter(processAdapter);
        processList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the tab selected at that moment. onLoadMore stays empty because
                // loading more is disabled above.
                loadCurrentTab();
            }

            @Override
            public void onLoadMore() {

            }
        });

        // A missing extra gives -1 here, which leaves every loader below without a request.
        workOrderId = getIntent().getIntExtra("_WORK_ORDER_ID", -1);
        processId = getIntent().getIntExtra("_WORK_ORDER_PID", -1);

        loadProcessDetail();
        loadProcessingTab();
        loadProcessInfo();
        // The person list must be in before any reason dialog can open, because
        // showExceptionDialogWithReasons rejects an empty list.
        loadPersonLiableList();
        // 仅当前用户拥有检测权限时 检验结果上报才可用
        if (MyApp.getInstance().getTeamConfig().getRole() != null &&
                MyApp.getInstance().getTeamConfig().getRole().getTid() == MyApp.getInstance().getTeamConfig().getTid() &&
                RoleChecker.hasRole19Or20(MyApp.getInstance().getTeamConfig().getRole())) {
            // The button is shown and wired only when the role check passes. It gets the
            // no-argument TaskClickListener, whose btnQualityTest case needs no machine or task.
            View checkQualityView = findView(R.id.btnQualityTest);
            checkQualityView.setVisibility(View.VISIBLE);
            checkQualityView.setOnClickListener(new TaskClickListener());
        }

        // Sends the first list request, for tab 2, the initial selection.
        loadCurrentTab();
    }

    private void bindMachineItem(CommonViewHolder holder, int position, MdlProcessMachine machineProcess) {
        // The row header shows the machine code and name separated by a space.
        holder.setText2(R.id.tvTop, new StringBuilder(machineProcess.getMtcoding()).append(" ").append(machineProcess.getMachineToolName()));
        LinearLayout taskLayout = (LinearLayout) holder.getView(R.id.layoutTask);
        // Rows are recycled, so task views left by an earlier binding are removed before this
        // machine's tasks are added.
        taskLayout.removeAllViews();
        if (machineProcess.getWorkingMachineProduceVOS() != null) { // 判断该机台下的子任务列表是否为空
            // Task views are built only while the machine is expanded. A collapsed row adds
            // nothing, and its task layout is hidden at the end of the method.
            if (machineProcess.isExpand()) {
                for (int childIndex = 0; childIndex < machineProcess.getWorkingMachineProduceVOS().size(); childIndex++) {
                    MdlProcessMachineTask task = machineProcess.getWorkingMachineProduceVOS().get(childIndex);
                    // Null tasks are skipped, but childIndex still counts them, so stored indexes
                    // keep matching positions in the machine's task list.
                    if (task != null) {
                        // When isOperation is 1, the task gets a running-task view: the manual
                        // view when the machine's lightType is 2, the auto view otherwise. Any
                        // other value gets the waiting view.
                        if (task.getIsOperation() == 1) {
                            if (2 == machineProcess.getLightType()) {
                                addManualTaskView(taskLayout, position, childIndex, task, machineProcess);
                            } else {
                                addAutoTaskView(taskLayout, position, childIndex, task, machineProcess);
                            }
                        } else {
                            addWaitingTaskView(taskLayout, position, childIndex, task, machineProcess);
                        }
                    }
                }
            }
        }
        // One listener serves both the expand toggle and the more button. It carries the row
        // position so the toggle can redraw just this row.
        TaskClickListener listener = new TaskClickListener(machineProcess, position);
        holder.setOnClickListener2(R.id.btnExpand, listener);
        holder.setOnClickListener2(R.id.btnMore, listener);
        // The expand button's selected state mirrors the machine's expand flag.
        holder.setSelected2(R.id.btnExpand, machineProcess.isExpand());
        taskLayout.setVisibility(machineProcess.isExpand() ? View.VISIBLE : View.GONE);
    }

    /***
     * 在机台当中添加自动机任务的显示
     */
    private void addAutoTaskView(LinearLayout taskLayout, int processIndex, int taskIndex, MdlProcessMachineTask task, MdlProcessMachine machineProcess) {
        String startTime;
        String elapsedTime = "";
        String finishedAmount;
        String totalAmount;
        // Taken from the task; it decides how formatNumber renders the finished amount and the
        // deviation.
        boolean isBigNumber = task.isBig();
        // Each task gets its own freshly inflated view, added to the machine's task layout at the
        // end.
        View itemTaskView = inflateView(R.layout.item_workorder_process_task_doing_auto);
        TextView statusView = (TextView) itemTaskView.findViewById(R.id.tvStatus);
        TextView deviationView = (TextView) itemTaskView.findViewById(R.id.tvDeviation);
        TextView doneView = (TextView) itemTaskView.findViewById(R.id.tvAmout);
        TextView leftAuto = (TextView) itemTaskView.findViewById(R.id.tvLeft);
        TextView rightAuto = (TextView) itemTaskView.findViewById(R.id.tvRight);
        SeekBar remobveProgress = (SeekBar) itemTaskView.findViewById(R.id.sbComplete);
        TextView operateButton = (TextView) itemTaskView.findViewById(R.id.tvOperation);
        TextView reoprtButton = (TextView) itemTaskView.findViewById(R.id.tvReport);
        TextView lightButton = (TextView) itemTaskView.findViewById(R.id.tvException);
        View statusContainer = itemTaskView.findViewById(R.id.llControl);

        // The status text comes from OrderStatusText for the task's numeric status.
        statusView.setText(new StringBuilder(OrderStatusText.getOrderStatus(task.getStatus())));
        deviationView.setText(new StringBuilder("进度偏差\n").append(CommonUtils.formatNumber(isBigNumber, task.getTimeDeviation())));
        // Red ("100") is checked before yellow ("010"). Each branch needs the matching start time,
        // and the text shows how long ago that light began.
        if ("100".equals(machineProcess.getLightStatus()) && machineProcess.getStartRTime() != null) {
            lightButton.setVisibility(View.GONE);
            lightButton.setText("紧急异常:" + CommonUtils.formatTimeAgo(machineProcess.getStartRTime()));
            // 红灯选中
            lightButton.setSelected(true);
        } else if ("010".equals(machineProcess.getLightStatus()) && machineProcess.getStartYTime() != null) {
            lightButton.setVisibility(View.GONE);
            lightButton.setText("一般异常:" + CommonUtils.formatTimeAgo(machineProcess.getStartYTime()));
            lightButton.setSelected(false);
        }
        // Status 6: the total is the task amount. For lightType 3 the finished value is
        // finishedamount directly; otherwise it is amount times percentageRemaining, so amount 200
        // with 0.4 gives 80. Without a processing start time, now is shown as the start and
        // elapsed is "0".
        if (task.getStatus() == 6) {
            totalAmount = CommonUtils.formatTwoDigits(task.getAmount());
            if (machineProcess.getLightType() == 3) {
                finishedAmount = CommonUtils.formatNumber(isBigNumber, task.getFinishedamount());
                final double pr = task.getFinishedamount();  // 已生产的进度
            } else {
                finishedAmount = CommonUtils.formatNumber(isBigNumber, task.getAmount() * task.getPercentageRemaining());
                final double pr = task.getPercentageRemaining();  // 已生产的进度
                final double am = task.getAmount(); // 任务数量
            }
            if (task.getProcessingStartTime() != null) {
                startTime = CommonUtils.formatDateMinutes(task.getProcessingStartTime());
                elapsedTime = CommonUtils.formatDurationDHMS(System.currentTimeMillis() - task.getProcessingStartTime());
            } else {
                startTime = CommonUtils.formatDateMinutes(Long.valueOf(System.currentTimeMillis()));
                elapsedTime = "0";
            }
        } else if (task.getStatus() == 4) {
            totalAmount = "" + task.getTotalChangeModelTime();
            long totalTime = task.getTotalChangeModelTime();
            final double everyTime = task.getChangeModelTime();
            long currentTime = System.currentTimeMillis();
            // Milliseconds divided by 60000.0 give fractional minutes. With a total of 30,
            // changeModelTime 10 and a start 150000 ms ago: 30 - 10 + 2.5 = 22.5. A start time of
            // 0 adds nothing.
            finishedAmount = CommonUtils.formatTwoDigits(totalTime - everyTime + (task.getChangeModelStartTime() != 0 ? (currentTime - task.getChangeModelStartTime()) / (1000 * 60.0) : 0));
            if (task.getChangeModelStartTime().longValue() != 0) {
                startTime = CommonUtils.formatDateMinutes(task.getChangeModelStartTime());
                elapsedTime = CommonUtils.formatDurationDHMS(System.currentTimeMillis() - task.getChangeModelStartTime());
            } else {
                startTime = "";
                elapsedTime = "";
            }
        } else {
            totalAmount = CommonUtils.formatTwoDigits(task.getAmount());
            finishedAmount = "0";
            lightButton.setVisibility(View.GONE);
            startTime = "";
        }
        // Status 4 labels the figures as minutes, and the text is marked selected once
        // percentageRemaining reaches 1.
        if (task.getStatus() == 4) { //动态设置 已完成
            doneView.setText("完成度:" + finishedAmount + "/" + totalAmount + "(分钟)");
            doneView.setSelected(task.getPercentageRemaining() >= 1 ? true : false);
        } else {
            doneView.setText("完成度:" + finishedAmount + "/" + totalAmount);
            doneView.setSelected(false);
        }
        // The left block lists start time, elapsed time, changers and mechanics, one per line.
        leftAuto.setText("开始时间:" + startTime + "\n" + "已用时间:" + elapsedTime + "\n"
                + "换模师:" + task.getChangeridNames() + "\n" +
                "机械师:" + task.getMechanicNames());
        // The right block shows the expected hours from outputTime, the hours calculateWorkHours
        // gives this user from the output time and the task's mechanic and changer values, and
        // then the station managers.
        StringBuilder timeBuv = new StringBuilder();
        timeBuv.append("预计工时:");
        timeBuv.append(CommonUtils.formatHours(task.getOutputTime(), 0.0));
        timeBuv.append("h");
        timeBuv.append("\n可获工时:");
        timeBuv.append(CommonUtils.calculateWorkHours(userId, task.getOutputTime(), 0.0,
                task.getMechanicidsName(), task.getChangeridName()));
        timeBuv.append("\n班组长:");
        timeBuv.append(task.getStationManageridNames());
        rightAuto.setText(timeBuv);
        // Scaled by 100 before the cast so two decimals survive: "12.75" becomes 1275. Both
        // strings must stay plain numbers or parseDouble
        // throws and the row fails to bind.
        remobveProgress.setMax((int) (Double.parseDouble(totalAmount) * 100));
        // Same scale as the max: 25 done out of 30 gives progress 2500 of 3000. The bar is display
        // only.
        remobveProgress.setProgress((int) (Double.parseDouble(finishedAmount) * 100));
        remobveProgress.setEnabled(false);
        // The action label follows the task status. Statuses 3 and 4 (start and end mould change)
        // are offered to a changer or station manager; statuses 5 and 6 (start and end processing)
        // to a mechanic or station manager. Users without the role get a hidden container. Other
        // statuses get no label and leave the container's visibility untouched.
        StringBuilder operationStatus = new StringBuilder();
        if (task.getStatus() == 3) {
            if (task.isChanger(userId) || task.isStationManager(userId)) {// 当前用户拥有 换模师 或者 班组长的权限
                operationStatus.append("开始换模");
                statusContainer.setVisibility(View.VISIBLE);
            } else {
                statusContainer.setVisibility(View.GONE);
            }
        } else if (task.getStatus() == 4) { // 准备结束换模
            if (task.isChanger(userId) || task.isStationManager(userId)) {// 当前用户拥有 换模师或者班组长的权限
                operationStatus.append("结束换模");
                statusContainer.setVisibility(View.VISIBLE);
            } else {
                statusContainer.setVisibility(View.GONE);
            }
        } else if (task.getStatus() == 5) {// 准备开始加工
            if (task.isMechanic(userId) || task.isStationManager(userId)) {// 当前用户拥有 机械师或者班组长的权限
                operationStatus.append("开始加工");
                statusContainer.setVisibility(View.VISIBLE);
            } else {
                statusContainer.setVisibility(View.GONE);
            }
        } else if (task.getStatus() == 6) { // 准备结束加工
            if (task.isMechanic(userId) || task.isStationManager(userId)) {// 拥有 机械师或者班组长的权限
                operationStatus.append("结束加工");
                statusContainer.setVisibility(View.VISIBLE);
            } else {
                statusContainer.setVisibility(View.GONE);
            }
        }
        operateButton.setText(operationStatus);
        // The listener captures this machine, task and both indexes, so the buttons act on this
        // exact task and the response can find the row again.
        TaskClickListener listener = new TaskClickListener(machineProcess, task, processIndex, taskIndex);
        operateButton.setOnClickListener(listener);
        reoprtButton.setOnClickListener(listener);
        taskLayout.addView(itemTaskView);
    }

    /***
     * 在某机台下添加手动机子任务的显示(加工中)
     */
    private void addManualTaskView(LinearLayout taskLayout, int processIndex, int taskIndex, MdlProcessMachineTask task, MdlProcessMachine machineProcess) {
        String finishedAmount;
        String totalAmount;
        String startTime;
        String elapsedTime;
        // Built the same way as the auto view, but with separate yellow and red light buttons. The
        // deviation is shown raw, without the big-number format.
        View itemTaskView = inflateView(R.layout.item_workorder_process_task_doing_manunl);
        TextView statusView = (TextView) itemTaskView.findViewById(R.id.tvStatus);
        TextView deviationView = (TextView) itemTaskView.findViewById(R.id.tvDeviation);
        TextView doneView = (TextView) itemTaskView.findViewById(R.id.tvAmout);
        TextView leftManunl = (TextView) itemTaskView.findViewById(R.id.tvLeft);
        TextView rightManunl = (TextView) itemTaskView.findViewById(R.id.tvRight);
        SeekBar seekBar = (SeekBar) itemTaskView.findViewById(R.id.sbComplete);
        TextView operateView = (TextView) itemTaskView.findViewById(R.id.tvOperation);
        TextView reportView = (TextView) itemTaskView.findViewById(R.id.tvReport);
        TextView yellowButton = (TextView) itemTaskView.findViewById(R.id.btnYellow);
        TextView redButton = (TextView) itemTaskView.findViewById(R.id.btnRed);
        View statusContainer = itemTaskView.findViewById(R.id.llControl);

        statusView.setText(new StringBuilder(OrderStatusText.getOrderStatus(task.getStatus())));
        deviationView.setText("进度偏差\n" + task.getTimeDeviation());
        // Yellow ("010") is checked before red here, the reverse of the auto view. The texts
        // either offer to end the active light with its age or, when no light has a start time,
        // offer to start either one.
        if ("010".equals(machineProcess.getLightStatus()) && machineProcess.getStartYTime() != null) {
            yellowButton.setVisibility(View.GONE);
            redButton.setVisibility(View.GONE);
            yellowButton.setText("结束黄灯:" + CommonUtils.formatTimeAgo(machineProcess.getStartYTime()));
        } else if ("100".equals(machineProcess.getLightStatus()) && machineProcess.getStartRTime() != null) {
            yellowButton.setVisibility(View.GONE);
            redButton.setVisibility(View.GONE);
            redButton.setText("结束红灯:" + CommonUtils.formatTimeAgo(machineProcess.getStartRTime()));
        } else {
            yellowButton.setVisibility(View.GONE);
            redButton.setVisibility(View.GONE);
            yellowButton.setText("开始黄灯");
            redButton.setText("开始红灯");
        }
        boolean isBigNumber = task.isBig();
        // The amount and time rules for statuses 6 and 4 match addAutoTaskView, including
        // lightType 3 reading finishedamount directly.
        if (task.getStatus() == 6) {
            totalAmount = CommonUtils.formatTwoDigits(task.getAmount());
            if (machineProcess.getLightType() == 3) {
                finishedAmount = CommonUtils.formatNumber(isBigNumber, task.getFinishedamount());
                final double pr = task.getFinishedamount();  // 已生产的进度
            } else {
                finishedAmount = CommonUtils.formatNumber(isBigNumber, task.getAmount() * task.getPercentageRemaining());
                final double pr = task.getPercentageRemaining();  // 已生产的进度
                final double am = task.getAmount(); // 任务数量
            }
            if (task.getProcessingStartTime() != null) {
                startTime = CommonUtils.formatDateMinutes(task.getProcessingStartTime());
                elapsedTime = CommonUtils.formatDurationDHMS(System.currentTimeMillis() - task.getProcessingStartTime());
            } else {
                startTime = CommonUtils.formatDateMinutes(Long.valueOf(System.currentTimeMillis()));
                elapsedTime = "0";
            }
        } else if (task.getStatus() == 4) {
            totalAmount = "" + task.getTotalChangeModelTime();
            long totalTime = task.getTotalChangeModelTime();
            final double everyTime = task.getChangeModelTime();
            long currentTime = System.currentTimeMillis();
            finishedAmount = CommonUtils.formatTwoDigits(totalTime - everyTime + (task.getChangeModelStartTime() != 0 ? (currentTime - task.getChangeModelStartTime()) / (1000 * 60.0) : 0));
            if (task.getChangeModelStartTime().longValue() != 0) {
                startTime = CommonUtils.formatDateMinutes(task.getChangeModelStartTime());
                elapsedTime = CommonUtils.formatDurationDHMS(System.currentTimeMillis() - task.getChangeModelStartTime());
            } else {
                startTime = "";
                elapsedTime = "";
            }
        } else {
            totalAmount = CommonUtils.formatTwoDigits(task.getAmount());
            finishedAmount = "0";
            yellowButton.setVisibility(View.GONE);
            redButton.setVisibility(View.GONE);
            startTime = "";
            // elapsedTime has no initial value in this method, so every branch must assign it
            // before the left text below reads it.
            elapsedTime = "";
        }
        if (task.getStatus() == 4) { //动态设置 已完成
            doneView.setText("完成度:" + finishedAmount + "/" + totalAmount + "(分钟)");
            doneView.setSelected(task.getPercentageRemaining() >= 1 ? true : false);
        } else {
            doneView.setText("完成度:" + finishedAmount + "/" + totalAmount);
            doneView.setSelected(false);
        }
        leftManunl.setText("开始时间:" + startTime + "\n" + "已用时间:" + elapsedTime + "\n" +
                "换模师:" + task.getChangeridNames() + "\n" +
                "机械师:" + task.getMechanicNames());
        StringBuilder timeBuv = new StringBuilder();
        timeBuv.append("预计工时:");
        timeBuv.append(CommonUtils.formatHours(task.getOutputTime(), 0.0));
        timeBuv.append("h");
        timeBuv.append("\n可获工时:");
        timeBuv.append(CommonUtils.calculateWorkHours(userId, task.getOutputTime(), 0.0,
                task.getMechanicidsName(), task.getChangeridName()));
        timeBuv.append("\n班组长:");
        timeBuv.append(task.getStationManageridNames());
        rightManunl.setText(timeBuv);
        // Uses the same hundredfold scale as the auto view, so both strings must parse as plain
        // numbers.
        seekBar.setMax((int) (Double.parseDouble(totalAmount) * 100));
        seekBar.setProgress((int) (Double.parseDouble(finishedAmount) * 100));
        seekBar.setEnabled(false);
        // The same status-to-role rules for the action label as in the auto view.
        StringBuilder operationStatuc = new StringBuilder();
        if (task.getStatus() == 3) {
            if (task.isChanger(userId) || task.isStationManager(userId)) {// 当前用户拥有 换模师或者班组长的权限
                operationStatuc.append("开始换模");
                statusContainer.setVisibility(View.VISIBLE);
            } else {
                statusContainer.setVisibility(View.GONE);
            }
        } else if (task.getStatus() == 4) { // 准备结束换模
            if (task.isChanger(userId) || task.isStationManager(userId)) {// 当前用户拥有 换模师或者班组长的权限
                operationStatuc.append("结束换模");
                statusContainer.setVisibility(View.VISIBLE);
            } else {
                statusContainer.setVisibility(View.GONE);
            }
        } else if (task.getStatus() == 5) {// 准备开始加工
            if (task.isMechanic(userId) || task.isStationManager(userId)) {// 当前用户拥有 机械师或者班组长的权限
                operationStatuc.append("开始加工");
                statusContainer.setVisibility(View.VISIBLE);
            } else {
                statusContainer.setVisibility(View.GONE);
            }
        } else if (task.getStatus() == 6) { // 准备结束加工
            if (task.isMechanic(userId) || task.isStationManager(userId)) {// 当前用户拥有 机械师或者班组长的权限
                operationStatuc.append("结束加工");
                statusContainer.setVisibility(View.VISIBLE);
            } else {
                statusContainer.setVisibility(View.GONE);
            }
        }
        operateView.setText(operationStatuc);
        // One listener serves the operation, report, yellow and red buttons; the switch tells them
        // apart by view id.
        TaskClickListener listener = new TaskClickListener(machineProcess, task, processIndex, taskIndex);
        operateView.setOnClickListener(listener);
        reportView.setOnClickListener(listener);
        yellowButton.setOnClickListener(listener);
        redButton.setOnClickListener(listener);
        taskLayout.addView(itemTaskView);
    }

    /***
     * 某机台下等待加工子任务的显示
     */
    private void addWaitingTaskView(LinearLayout taskLayout, int processIndex, int taskIndex, MdlProcessMachineTask task, MdlProcessMachine machineProcess) {
        // A waiting task shows its status, amount and crew names. Only tasks whose isOperation is
        // 2 show the pin-to-top control, which leads to startTaskOperation.
        View itemTaskView = inflateView(R.layout.item_workorder_process_task_wait);
        TextView leftTopView = (TextView) itemTaskView.findViewById(R.id.tvLeftTop);
        TextView rightTopView = (TextView) itemTaskView.findViewById(R.id.tvRightTop);
        TextView leftView = (TextView) itemTaskView.findViewById(R.id.tvLeft);
        TextView rightView = (TextView) itemTaskView.findViewById(R.id.tvRight);
        TextView upTopView = (TextView) itemTaskView.findViewById(R.id.tvUpTop);
        leftTopView.setText(new StringBuilder(OrderStatusText.getOrderStatus(task.getStatus())));
        rightTopView.setText(new StringBuilder("" + CommonUtils.formatTwoDigits(task.getAmount())));
        leftView.setText("换模师:" + task.getChangeridNames() + "\n" +
                "机械师:" + task.getMechanicNames());
        rightView.setText("班组长:" + task.getStationManageridNames());
        if (task.getIsOperation() == 2) {
            upTopView.setVisibility(View.VISIBLE);
            upTopView.setOnClickListener(new TaskClickListener(machineProcess, task, processIndex, taskIndex));
        } else {
            upTopView.setVisibility(View.GONE);
        }
        taskLayout.addView(itemTaskView);
    }

    /***
     * 机台下子任务的显示
     */
    private void bindTaskItem(CommonViewHolder holder, int position, MdlProcessMachineTask task) {
        StringBuilder statusBuv = new StringBuilder();
        // Tab 0 always shows a fixed not-yet-assigned label; the other tabs show the task's status
        // text.
        if (currentTab == 0) {
            statusBuv.append("待分配");
        } else {
            statusBuv.append(OrderStatusText.getOrderStatus(task.getStatus()));
        }
        holder.setText2(R.id.tvTopLeft, statusBuv);
        holder.setText2(R.id.tvTopRight, new StringBuilder(CommonUtils.formatTwoDigits(task.getAmount())));
        // The crew and device lines appear only on tab 2. Hiding them elsewhere keeps recycled
        // rows from showing stale tab-2 text.
        holder.setVisible(R.id.tvLeft, currentTab == 2);
        holder.setVisible(R.id.tvRight, currentTab == 2);
        if (currentTab == 2) {  // 待加工
            holder.setText2(R.id.tvLeft, "换模师:" + task.getChangeridNames() + "\n" +
                    "机械师:" + task.getMechanicNames());
            // An empty device code shows as not yet arranged.
            holder.setText2(R.id.tvRight, "设备:" + (TextUtils.isEmpty(task.getCoding()) ? "未安排" : task.getCoding()) + "\n" +
                    "班组长" + task.getStationManageridNames());
        }
    }

    /***
     * 已完成的子任务的显示
     */
    private void bindFinishedTaskItem(CommonViewHolder holder, int position, MdlProcessMachineTask task) {
        StringBuilder statusBuv = new StringBuilder();
        statusBuv.append("已完成");
        holder.setText2(R.id.tvTopLeft, statusBuv);
        // The top right shows the good amount over the task amount, for example 95 good out of
        // 100.
        holder.setText2(R.id.tvTopRight, new StringBuilder(CommonUtils.formatTwoDigits(task.getGoodAmount())).append("/").append(CommonUtils.formatTwoDigits(task.getAmount())));
        // The rows are recycled from the other task tabs, which hide these two lines.
        holder.setVisible(R.id.tvLeft, true).setVisible(R.id.tvRight, true);
        // The left block lists device, changers, mechanics and station managers; the right block
        // lists incoming and processing defects and the actual start and end times.
        holder.setText2(R.id.tvLeft, "设备:" + task.getCoding() + "\n" +
                "换模师:" + task.getChangeridNames() + "\n" +
                "机械师:" + task.getMechanicNames() + "\n" +
                "班组长:" + task.getStationManageridNames());
        holder.setText2(R.id.tvRight, "来料不良:" + CommonUtils.formatTwoDigits(task.getBadMaterialAmount()) + "\n" +
                "加工不良:" + CommonUtils.formatTwoDigits(task.getBadProcessAmount()) + "\n" +
                "开始时间:" + CommonUtils.formatDateMinutes(task.getActualStartTime()) + "\n" +
                "结束时间:" + CommonUtils.formatDateMinutes(task.getActualEndTime()));
    }

    /***
     * 请求工序详情
     */
    private void loadProcessDetail() {
        // Returns without a request unless both ids came from the Intent.
        if (workOrderId == -1 || processId == -1) {
            return;
        }
        // Unlike the tab loaders, this builds a fresh map on each call, carrying woid and pid into
        // the presenter's disable call.
        Map<String, Object> params = new HashMap<>();
        params.put("woid", workOrderId);
        params.put("pid", processId);
        ((ConsoleDevicePresenter) presenter).disable(params);
    }

    /***
     * 加载当前选中Tab的内容
     */
    private void loadCurrentTab() {
        // Tab positions 0 to 4 map one-to-one to the five loaders; any other value sends nothing.
        switch (currentTab) {
            case 0:
                loadPendingAssignTab();
                break;
            case 1:
                loadPendingScheduleTab();
                break;
            case 2:
                loadPendingProcessTab();
                break;
            case 3:
                loadProcessingTab();
                break;
            case 4:
                loadCompletedTab();
                break;
        }
    }

    /***
     * 待分配子任务的获取
     */
    private void loadPendingAssignTab() {
        // Tab 0 query, sent through the presenter's verify call; onProcessImpList applies a result
        // only while tab 0 is selected.
        if (workOrderId == -1 || processId == -1) {
            return;
        }
        if (processQueryParams == null) {
            processQueryParams = new HashMap<>();
        }
        processQueryParams.put("woid", workOrderId);
        processQueryParams.put("pid", processId);
        ((ConsoleDevicePresenter) presenter).verify(processQueryParams);
    }

    /***
     * 待排产子任务的获取
     */
    private void loadPendingScheduleTab() {
        // Tab 1 query through check; onProcessImpFetched applies a result only while tab 1 is
        // selected.
        if (workOrderId == -1 || processId == -1) {
            return;
        }
        if (processQueryParams == null) {
            processQueryParams = new HashMap<>();
        }
        processQueryParams.put("woid", workOrderId);
        processQueryParams.put("pid", processId);
        ((ConsoleDevicePresenter) presenter).check(processQueryParams);
    }

    /***
     * 待加工标签对应工序的信息请求
     */
    private void loadPendingProcessTab() {
        // Tab 2 query through bind; onProcessImpUpdated applies a result only while tab 2 is
        // selected.
        if (workOrderId == -1 || processId == -1) {
            return;
        }
        if (processQueryParams == null) {
            processQueryParams = new HashMap<>();
        }
        processQueryParams.put("woid", workOrderId);
        processQueryParams.put("pid", processId);
        ((ConsoleDevicePresenter) presenter).bind(processQueryParams);
    }

    /***
     * 加工中标签对应工序的信息请求
     */
    private void loadProcessingTab() {
        // Tab 3 query through reboot. Besides tab selection, the task-operation responses and
        // onActivityResult also call this loader.
        if (workOrderId == -1 || processId == -1) {
            return;
        }
        if (processQueryParams == null) {
            processQueryParams = new HashMap<>();
        }
        processQueryParams.put("woid", workOrderId);
        processQueryParams.put("pid", processId);
        ((ConsoleDevicePresenter) presenter).reboot(processQueryParams);
    }

    /***
     * 已完成标签对应工序的请求
     */
    private void loadCompletedTab() {
        // Tab 4 query through sync; onProcessImpRemoved applies a result only while tab 4 is
        // selected.
        if (workOrderId == -1 || processId == -1) {
            return;
        }
        if (processQueryParams == null) {
            processQueryParams = new HashMap<>();
        }
        processQueryParams.put("woid", workOrderId);
        processQueryParams.put("pid", processId);
        ((ConsoleDevicePresenter) presenter).sync(processQueryParams);
    }

    /***
     * 修改三色灯为黄灯
     */
    private void startYellowLight(String sim, String lastStatus, int lightType, int position, int childPosition) {
        // "010" is the yellow target, as the comment above says; the last status goes along so
        // postLightStatus can skip a no-op.
        postLightStatus(sim, lastStatus, "010", lightType, position, childPosition);
    }

    /***
     * 修改三色灯为红灯
     */
    private void startRedLight(String sim, String lastStatus, int lightType, int position, int childPosition) {
        // "100" is the red target.
        postLightStatus(sim, lastStatus, "100", lightType, position, childPosition);
    }

    /***
     * 关闭黄灯或是红灯，设置为绿灯
     */
    private void startGreenLight(String sim, String lastStatus, int lightType, int position, int childPosition) {
        // "001" is the green target, used when ending either the yellow or the red light.
        postLightStatus(sim, lastStatus, "001", lightType, position, childPosition);
    }

    /***
     * 修改相关机台的三色灯状态
     */
    private void postLightStatus(String sim, String lastStatus, String currentStatus, int lightType, int position, int childPosition) {
        // When the light is already in the target state, nothing is sent.
        if (currentStatus.equals(lastStatus)) { // 当前三色灯已是目标状态
            return;
        }
        if (lightParams == null) {
            lightParams = new HashMap<>();
        }
        // The request carries the device sim, the old and new status and the machine's lightType.
        lightParams.put("sim", sim);
        lightParams.put("lastStatus", lastStatus);
        lightParams.put("lightStatus", currentStatus);
        lightParams.put("lightType", lightType);
        // otherData carries the row and task indexes, so onOrderResponse can find and redraw the
        // machine whose light changed.
        lightParams.put("otherData", new MdlOperationOtherInfo(false, position, childPosition));
        ((ConsoleDevicePresenter) presenter).load(lightParams);
    }

    /***
     * 等待中子任务的置顶操作
     * @param taskId 任务ID
     */
    private void startTaskOperation(long taskId, int position, int childPosition) {
        if (taskOperationParams == null) {
            taskOperationParams = new HashMap<>();
        }
        // mpid goes in as a string here, while reportException puts the raw long.
        taskOperationParams.put("mpid", String.valueOf(taskId));
        // The indexes travel as otherData so that onJobResponse or onTaskResponse can patch the
        // row if the response carries them back.
        taskOperationParams.put("otherData", new MdlOperationOtherInfo(false, position, childPosition));
        ((ConsoleDevicePresenter) presenter).modify(taskOperationParams);
    }

    /***
     * 开始换模
     * @param taskId 任务ID
     */
    private void endTaskOperation(long taskId, int position, int childPosition) {
        // Called for status-3 tasks. It sends the same parameters as the pin-to-top request,
        // through pause.
        if (taskOperationParams == null) {
            taskOperationParams = new HashMap<>();
        }
        taskOperationParams.put("mpid", String.valueOf(taskId));
        taskOperationParams.put("otherData", new MdlOperationOtherInfo(false, position, childPosition));
        ((ConsoleDevicePresenter) presenter).pause(taskOperationParams);
    }

    /***
     * 开始加工
     * @param taskId 任务ID
     */
    private void pauseTaskOperation(long taskId, int position, int childPosition) {
        // Called for status-5 tasks, with the same parameters, through resume.
        if (taskOperationParams == null) {
            taskOperationParams = new HashMap<>();
        }
        taskOperationParams.put("mpid", String.valueOf(taskId));
        taskOperationParams.put("otherData", new MdlOperationOtherInfo(false, position, childPosition));
        ((ConsoleDevicePresenter) presenter).resume(taskOperationParams);
    }

    /***
     * 打开结束换模的页面
     */
    private void openReplaceMouldPage(long taskId, int handlePosition) {
        // Request code 4097 makes onActivityResult reload the processing tab when that page
        // returns, whatever its result code.
        Intent intent = new Intent();
        intent.setClass(getActivity(), MachineOperationEndReplaceMouldActivity.class);
        intent.putExtra("_MACHINE_PROCESS_ID", taskId);
        intent.putExtra("_HANDLE_POSITION", handlePosition);
        startActivityForResult(intent, 4097);  // 打开结束换模的页面
    }

    /***
     * 打开结束加工的页面
     */
    private void openEndProducePage(long taskId, int handlePosition, String sim) {
        // 未绑定三色灯 不能进行相关操作
        if(TextUtils.isEmpty(sim)){
            // Without a bound sim the page is not opened; a toast explains why.
            MessageUtils.showToast(getActivity(),"未绑定三色灯");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), EndProduceActivity.class);
        intent.putExtra("_MACHINE_PROCESS_ID", taskId);
        intent.putExtra("_MACHINE_PROCESS_SIM", sim);
        intent.putExtra("_HANDLE_POSITION", handlePosition);
        // Request code 4099 likewise triggers a reload of the processing tab when the page
        // returns.
        startActivityForResult(intent, 4099);
    }

    /**
     * Sends the presenter's argument-less cancel request during initViews.
     */
    private void loadProcessInfo() {
        ((ConsoleDevicePresenter) presenter).cancel();
    }

    /**
     * Sends the argument-less refresh request; the person list the dialogs need is stored by
     * onPersonLiableList.
     */
    private void loadPersonLiableList() {
        ((ConsoleDevicePresenter) presenter).refresh();
    }

    /***
     * 异常状态显示(获得本台机器排产信息状态)
     * @param mtid 机台Id
     * @param type 当前机台状态
     * @param taskId 任务ID
     */
    private void reportException(String mtid, String type, long taskId) {
        // The machine id and its light status travel in MdlExceptionPostInfo as otherData, and
        // onExceptionInfo reads the machine id back from it for the repair option.
        if (exceptionPostParams == null) {
            exceptionPostParams = new HashMap<>();
        }
        exceptionPostParams.put("mpid", taskId);
        exceptionPostParams.put("otherData", new MdlExceptionPostInfo(mtid, type, taskId));
        ((ConsoleDevicePresenter) presenter).create(exceptionPostParams);
    }

    /***
     * 提交异常信息
     */
    private void submitExceptionInfo(MdlExceptionInfo exceptionInfo) {
        // Copies five fields from the dialog's result into the reused map and sends it through
        // remove.
        if (exceptionInfoParams == null) {
            exceptionInfoParams = new HashMap<>();
        }
        exceptionInfoParams.put("mpid", exceptionInfo.getMpid());
        exceptionInfoParams.put("type", exceptionInfo.getType());
        exceptionInfoParams.put("description", exceptionInfo.getDescription());
        exceptionInfoParams.put("lightWaitReasonId", exceptionInfo.getLightWaitReasonId());
        exceptionInfoParams.put("stationManager", exceptionInfo.getStationManager());
        ((ConsoleDevicePresenter) presenter).remove(exceptionInfoParams);
    }

    /**
     * Switching tabs does not clear the list; the old items stay until the new tab's data replaces
     * them.
     */
    public class TabChangeListener implements TabLayout.OnTabSelectedListener {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // currentTab is set before loading, so the new tab's response handler accepts its
            // result and rows bind for this tab. Reselecting the current tab sends nothing.
            currentTab = tab.getPosition();
            loadCurrentTab();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }

    /***
     * 接口回调的实现
     */
    @Override
    public void onProcessInfo(MdlBaseHttpResp<MdlProcessInfo> response) {
        // Only code 1000 with data updates the header; any other response leaves it as it was.
        if (response.getCode() == 1000 && response.data != null) {
            processInfo = response.data;
            StringBuilder noBuv = new StringBuilder();
            noBuv.append("工序号:");
            noBuv.append(processInfo.getPno());
            processNoView.setText(noBuv);
            StringBuilder nameBuv = new StringBuilder();
            nameBuv.append("工序名:");
            nameBuv.append(processInfo.getPname());
            processNameView.setText(nameBuv);
            StringBuilder leftBuv = new StringBuilder();
            leftBuv.append("已分配:");
            leftBuv.append(CommonUtils.formatTwoDigits(processInfo.getAlreadyDistAmount()));
            leftBuv.append("\n未分配:");
            leftBuv.append(CommonUtils.formatTwoDigits(processInfo.getNotDistAmount()));
            leftView.setText(leftBuv);
            // The bar runs on a 0 to 10000 scale so the percentage keeps two decimals: 45.5
            // percent becomes 4550. It is display only.
            progressBar.setEnabled(false);
            progressBar.setMax(10000);
            // SeekBar clamps progress to its max, so values above 100 percent fill the bar.
            progressBar.setProgress((int) (processInfo.getPercentageRemaining() * 100));
            StringBuilder contentBuv = new StringBuilder();
            // The text is capped at 100: a value of 120 shows "100%", while 45.5 is shown through
            // formatTwoDigits.
            contentBuv.append(processInfo.getPercentageRemaining() > 100 ? "100" : CommonUtils.formatTwoDigits(processInfo.getPercentageRemaining()));
            contentBuv.append("%");
            contentView.setText(contentBuv);
            StringBuilder rightBuv = new StringBuilder();
            // The right text shows the finished amount over the total amount.
            rightBuv.append(CommonUtils.formatTwoDigits(processInfo.getFinishedamount()));
            rightBuv.append("/");
            rightBuv.append(CommonUtils.formatTwoDigits(processInfo.getAmount()));
            rightView.setText(rightBuv);

            // 接下来是一些详细的工序信息
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("工单编号:");
            stringBuilder.append(processInfo.getWorkOrderNo());
            stringBuilder.append("\n订单号:");
            stringBuilder.append(processInfo.getOrderNo());
            stringBuilder.append("\n工单交期:");
            stringBuilder.append(CommonUtils.formatDate(processInfo.getDeadline()));
            stringBuilder.append("\n物料号:");
            stringBuilder.append(processInfo.getMno());
            stringBuilder.append("\n物料名:");
            stringBuilder.append(processInfo.getMname());
            stringBuilder.append("\n规格:");
            stringBuilder.append(processInfo.getNorm());
            // The remark line is added only when a remark exists.
            if (!TextUtils.isEmpty(processInfo.getRemark())) {
                stringBuilder.append("\n工单备注:");
                stringBuilder.append(processInfo.getRemark());
            }
            // The customer code is shown only together with notes. Notes without a code get a
            // placeholder, and a code without notes shows nothing.
            if (!TextUtils.isEmpty(processInfo.getCustomCode()) && !TextUtils.isEmpty(processInfo.getNotes())) {
                stringBuilder.append("\n客户(");
                stringBuilder.append(processInfo.getCustomCode());
                stringBuilder.append(")特殊需求:");
                stringBuilder.append(processInfo.getNotes());
            } else if (!TextUtils.isEmpty(processInfo.getNotes())) {
                stringBuilder.append("\n客户(无)特殊需求:");
                stringBuilder.append(processInfo.getNotes());
            }
            // Once the deadline has passed, the text and the formatted deadline go to
            // CommonUtils.highlightMatches instead of being set as plain text.
            if (System.currentTimeMillis() > processInfo.getDeadline()) {
                infoView.setText(CommonUtils.highlightMatches(stringBuilder.toString(), new String[]{CommonUtils.formatDate(processInfo.getDeadline())}));
            } else {
                infoView.setText(stringBuilder);
            }
        }
    }

    @Override
    public void onProcessImpList(MdlBaseHttpResp<List<MdlProcessImp>> response) {
        // refreshComplete runs whatever the response code, so the pull indicator always stops.
        // Data is applied only while tab 0 is selected, which drops late results after a tab
        // switch.
        if (processList != null) {
            processList.refreshComplete();
        }
        if (response.getCode() == 1000 && response.data != null) {
            if (currentTab != 0) {
                return;
            }
            processAdapter.setData(response.data);
        }
    }

    @Override
    public void onProcessImpFetched(MdlBaseHttpResp<List<MdlProcessImp>> response) {
        if (processList != null) {
            processList.refreshComplete();
        }
        if (response.getCode() == 1000 && response.data != null) {
            // The same rule as above, for tab 1.
            if (currentTab != 1) {
                return;
            }
            processAdapter.setData(response.data);
        }
    }

    @Override
    public void onProcessImpUpdated(MdlBaseHttpResp<List<MdlProcessImp>> response) {
        if (processList != null) {
            processList.refreshComplete();
        }
        if (response.getCode() == 1000 && response.data != null) {
            // The same rule, for tab 2.
            if (currentTab != 2) {
                return;
            }
            processAdapter.setData(response.data);
        }
    }

    @Override
    public void onProcessImpSaved(MdlBaseHttpResp<List<MdlProcessImp>> response) {
        if (processList != null) {
            processList.refreshComplete();
        }
        if (response.getCode() == 1000 && response.data != null) {
            // The same rule, for tab 3.
            if (currentTab != 3) {
                return;
            }
            // The first item is treated as a machine and opened, so its tasks show without a tap.
            if (response.data.size() > 0) {
                ((MdlProcessMachine) response.data.get(0)).setExpand(true);
            }
            processAdapter.setData(response.data);
        }
    }

    @Override
    public void onProcessImpRemoved(MdlBaseHttpResp<List<MdlProcessImp>> response) {
        if (processList != null) {
            processList.refreshComplete();
        }
        if (response.getCode() == 1000 && response.data != null) {
            // The same rule, for tab 4.
            if (currentTab != 4) {
                return;
            }
            processAdapter.setData(response.data);
        }
    }

    @Override
    public void onJobResponse(MdlBaseHttpResp response) {
        // On code 1000, an attached MdlOperationOtherInfo sets the task to status 4 locally, which
        // offers the end-mould action, before the processing tab is queried again.
        if (response.code == 1000) {
            if (response.getOtherData() != null) {
                if (response.getOtherData() instanceof MdlOperationOtherInfo) {
                    refreshTaskStatus((MdlOperationOtherInfo) response.getOtherData(), 4);
                }
            }
            loadProcessingTab();// 重新请求子任务的信息
        }
    }

    @Override
    public void onTaskResponse(MdlBaseHttpResp response) {
        if (response.code == 1000) {
            if (response.getOtherData() != null) {
                if (response.getOtherData() instanceof MdlOperationOtherInfo) {
                    // The same path, but the task is set to status 6, which offers the
                    // end-processing action.
                    refreshTaskStatus((MdlOperationOtherInfo) response.getOtherData(), 6);
                }
            }
            loadProcessingTab();// 重新请求子任务的信息
        }
    }

    private void refreshTaskStatus(MdlOperationOtherInfo otherData, int statusCode) {
        // Returns when the stored row position no longer exists, for example after the list was
        // replaced by another tab's data.
        if (processAdapter.getItemCount() <= 0 || otherData.getPosistion() < 0 || otherData.getPosistion() >= processAdapter.getItemCount()) {
            return;
        }
        MdlProcessImp processImp = processAdapter.getItem(otherData.getPosistion());
        // Only machine rows hold tasks; a task item at that position is left alone.
        if (processImp instanceof MdlProcessMachine) {
            MdlProcessMachine machineProcess = (MdlProcessMachine) processImp;
            // The task index must fall inside the machine's current task list.
            if (machineProcess.getWorkingMachineProduceVOS() == null || machineProcess.getWorkingMachineProduceVOS().size() <= 0 ||
                    otherData.getIndex() < 0 || otherData.getIndex() >= machineProcess.getWorkingMachineProduceVOS().size()) {
                return;
            }
            // Stamps the actual start time with now and sets the status, then redraws the row. A
            // status-3 task patched to 4 shows its new action immediately, ahead of the reload by
            // the caller.
            machineProcess.getWorkingMachineProduceVOS().get(otherData.getIndex()).setActualStartTime(System.currentTimeMillis());
            machineProcess.getWorkingMachineProduceVOS().get(otherData.getIndex()).setStatus(statusCode);
            processList.notifyItemChanged(otherData.getPosistion());
        }
    }

    @Override
    public void onLoadResponse(MdlBaseHttpResp response) {
        // Sent after a light change, among others; a successful response only reloads the
        // processing tab.
        if (response.getCode() == 1000) {
            loadProcessingTab();// 重新请求子任务的信息
        }
    }

    @Override
    public void onExceptionInfo(MdlBaseHttpResp<MdlExceptionInfo> response) {
        // The dialog follows the type in the returned exception info: "010" uses exceptionReasons,
        // "100" uses lightExceptionReasons, and anything else gets the explain dialog without
        // reasons.
        if (response.code == 1000 && response.data != null) {
            if (response.getOtherData() != null && response.getOtherData() instanceof MdlExceptionPostInfo) {
                MdlExceptionPostInfo otherData = (MdlExceptionPostInfo) response.getOtherData();
                if ("010".equals(response.data.getType())) {
                    showExceptionDialogWithReasons(response.data, exceptionReasons, new ExceptionHandleDialog.ReportListener() {
                        @Override
                        public void onRepair() {
                            // Repair opens only when there is a machine id, parsed as an int for
                            // RepairCreateActivity.
                            if (TextUtils.isEmpty(otherData.getMtid())) {
                                return;
                            }
                            RepairCreateActivity.start(getActivity(), Integer.parseInt(otherData.getMtid()));
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm(MdlExceptionInfo info) {
                            // A station manager of -1 blocks the submit; the toast asks for a
                            // retry.
                            if (info.getStationManager() == -1) {
                                MessageUtils.showToast(getActivity(), "未获取到责任人信息，请重试");
                                return;
                            }
                            submitExceptionInfo(info);
                        }

                    });
                } else if ("100".equals(response.data.getType())) {
                    showExceptionDialogWithReasons(response.data, lightExceptionReasons, new ExceptionHandleDialog.ReportListener() {
                        @Override
                        public void onRepair() {
                            // Same repair rule as the "010" branch.
                            if (TextUtils.isEmpty(otherData.getMtid())) {
                                return;
                            }
                            RepairCreateActivity.start(getActivity(), Integer.parseInt(otherData.getMtid()));
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm(MdlExceptionInfo info) {
                            // Same station-manager check as the "010" branch.
                            if (info.getStationManager() == -1) {
                                MessageUtils.showToast(getActivity(), "未获取到责任人信息，请重试");
                                return;
                            }
                            submitExceptionInfo(info);
                        }

                    });
                } else {
                    showSimpleExceptionDialog(response.data, new ExceptionExplainDialog.ExplainListener() {
                        @Override
                        public void onRepair() {
                            // Same repair rule for the explain dialog.
                            if (TextUtils.isEmpty(otherData.getMtid())) {
                                return;
                            }
                            RepairCreateActivity.start(getActivity(), Integer.parseInt(otherData.getMtid()));
                        }


                        @Override
                        public void onConfirm(MdlExceptionInfo info) {
                            // The explain dialog's confirm submits without any station-manager
                            // check.
                            submitExceptionInfo(info);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onPersonLiableList(MdlBaseHttpResp<List<MdlCPersonLiableInfo>> response) {  // 返回事故责任人列表
        // Ignores the response code: any non-null list replaces the stored one, and a null list
        // keeps the old one.
        if (response.data != null) {
            personLiableList.clear();
            personLiableList.addAll(response.data);
        }
    }

    @Override
    public void onExceptionReasonList(MdlBaseHttpResp<List<MdlExceptionReason>> response, boolean isLight) {
        // Only code 1000 with data replaces a list, and the isLight flag decides which of the two
        // lists.
        if (response.code == 1000 && response.data != null) {
            if (isLight) {
                lightExceptionReasons.clear();
                lightExceptionReasons.addAll(response.data);
            } else {
                exceptionReasons.clear();
                exceptionReasons.addAll(response.data);
            }
        }
    }

    @Override
    public void onOrderResponse(MdlBaseHttpResp response) { // 切换三色灯之后
        // The new light status is taken from the response message, not from the status that was
        // requested.
        if (response.code == 1000 && response.getOtherData() != null && response.getOtherData() instanceof MdlOperationOtherInfo) {
            String status = response.message;
            MdlOperationOtherInfo otherData = (MdlOperationOtherInfo) response.getOtherData();
            // Returns when the stored position no longer exists in the current list.
            if (processAdapter.getItemCount() <= 0 || otherData.getPosistion() < 0 || otherData.getPosistion() >= processAdapter.getItemCount()) {
                return;
            }
            // The item at that position is treated as a machine; its light status is replaced and
            // the row is redrawn.
            MdlProcessImp processImp = processAdapter.getItem(otherData.getPosistion());
            ((MdlProcessMachine) processImp).setLightStatus(status);
            processList.notifyItemChanged(otherData.getPosistion());
        }
    }


    /**
     * 显示异常处理对话框
     */
    private void showExceptionDialogWithReasons(MdlExceptionInfo mdlExceptionInfo,
                                                ArrayList<MdlExceptionReason> reasons, ExceptionHandleDialog.ReportListener reportListener) {
        // Without a responsible-person list the dialog cannot offer a choice, so a toast is shown
        // instead.
        if (personLiableList == null || personLiableList.isEmpty()) {
            MessageUtils.showToast(getActivity(), "为获取到责任人列表请稍后再试！");
            return;
        }

        // The dialog gets the exception info, the person list and the reason list for this
        // exception type.
        ExceptionHandleDialog dialog = ExceptionHandleDialog.newInstance(mdlExceptionInfo,
                personLiableList, reasons);
        dialog.setListener(reportListener);
        dialog.showWhen(getSupportFragmentManager(), resumed);
    }

    /**
     * 显示异常说明对话框
     */
    private void showSimpleExceptionDialog(MdlExceptionInfo mdlExceptionInfo,
                                           ExceptionExplainDialog.ExplainListener reportListener) {
        // The explain dialog takes only the exception info and needs no person list.
        ExceptionExplainDialog dialog = ExceptionExplainDialog.newInstance(mdlExceptionInfo);
        dialog.setListener(reportListener);
        dialog.showWhen(getSupportFragmentManager(), resumed);
    }

    /***
     * 界面回执的结果处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes reload the processing tab whatever the result code.
        if (requestCode == 4097) { //打开结束换模的回调
            loadProcessingTab();// 重新请求子任务的信息
        } else if (requestCode == 4099) { //打开结束生产的回调
            loadProcessingTab();// 重新请求子任务的信息
        }
    }

    /**
     * A debounced handler shared by every row button and the quality-test button. The constructor
     * used decides which fields are set, unset fields stay null or 0, and each case checks what it
     * needs.
     */
    public class TaskClickListener extends DebounceClickListener {
        private MdlProcessMachine machineProcess;
        private MdlProcessMachineTask task;
        private int index;
        /**
         * position is the adapter row; index is the task within that machine's task list.
         */
        private int position;

        public TaskClickListener() {
        }

        public TaskClickListener(MdlProcessMachine machineProcess, int position) {
            this.machineProcess = machineProcess;
            this.position = position;
        }

        public TaskClickListener(MdlProcessMachine machineProcess, MdlProcessMachineTask task, int position, int index) {
            this.machineProcess = machineProcess;
            this.task = task;
            this.position = position;
            this.index = index;
        }

        @Override
        public void onDebouncedClick(View view) {
            // The view id says which button was tapped.
            switch (view.getId()) {
                case R.id.tvUpTop:
                    if (task != null) {
                        startTaskOperation(task.getMpid(), position, index);
                    }
                    break;
                case R.id.btnExpand:
                    if (machineProcess != null) {
                        machineProcess.setExpand(!machineProcess.isExpand());
                        // Redraws only when the stored position is still inside the list.
                        if (position < processAdapter.getItemCount()) {
                            processList.notifyItemChanged(position);
                        }
                    }
                    break;
                case R.id.btnMore:
                    if (machineProcess != null) {
                        MachineStateActivity.start(getActivity(), machineProcess.getMtid(), machineProcess.getMtcoding(), MachineStateActivity.TYPE_SHIFT);
                    }
                    break;
                case R.id.tvOperation:
                    if (task != null && machineProcess != null) {
                        // Status 3 sends endTaskOperation and status 5 sends pauseTaskOperation.
                        // Statuses 4 and 6 open the end-mould or end-production page with the row
                        // position.
                        if (task.getStatus() == 3) { // 开始换模
                            endTaskOperation(task.getMpid(), position, index);
                        } else if (task.getStatus() == 4) { // 结束换模
                            openReplaceMouldPage(task.getMpid(), position);
                        } else if (task.getStatus() == 5) { // 开始加工
                            pauseTaskOperation(task.getMpid(), position, index);
                        } else if (task.getStatus() == 6) { // 结束加工
                            openEndProducePage(task.getMpid(), position,machineProcess.getSim());
                        }
                    }
                    break;
                case R.id.tvReport:
                    if (task != null) {
                        // The light status goes along as the type in the exception request.
                        reportException(machineProcess.getMtid(), machineProcess.getLightStatus(), task.getMpid());
                    }
                    break;
                case R.id.btnQualityTest:
                    // Needs a valid work order id and a loaded header, whose work order number and
                    // process name go to the quality-test list.
                    if (workOrderId != -1 && processInfo != null) {
                        QualityTestTaskListActicity.startWithProcedure(getActivity(), workOrderId, processInfo.getWorkOrderNo(), processId, processInfo.getPname());
                    }
                    break;
                case R.id.btnYellow:
                    if (task != null && machineProcess != null) {
                        // Yellow toggles: an active yellow light is sent back to green, and any
                        // other state is sent to yellow.
                        if ("010".equals(machineProcess.getLightStatus())) {  // 当前已是黄灯 则结束黄灯
                            startGreenLight(machineProcess.getSim(), machineProcess.getLightStatus(), machineProcess.getLightType(), position, index);
                        } else {
                            startYellowLight(machineProcess.getSim(), machineProcess.getLightStatus(), machineProcess.getLightType(), position, index);
                        }
                    }
                    break;
                case R.id.btnRed:
                    if (task != null && machineProcess != null) {
                        // Red toggles the same way: an active red light goes to green, and
                        // otherwise the light is set to red.
                        if ("100".equals(machineProcess.getLightStatus())) {  // 当前已是红灯 则结束红灯
                            startGreenLight(machineProcess.getSim(), machineProcess.getLightStatus(), machineProcess.getLightType(), position, index);
                        } else {
                            startRedLight(machineProcess.getSim(), machineProcess.getLightStatus(), machineProcess.getLightType(), position, index);
                        }
                    }
                    break;
            }
        }
    }

}
