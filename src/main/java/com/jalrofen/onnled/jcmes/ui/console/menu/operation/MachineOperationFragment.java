/*
 * Shows the machines an operator works on as a paged, endlessly scrolling list and lets the
 * operator drive each machine's production steps from it. Each row is one MdlOperationParsed
 * holding lists of doing, waiting and hanging tasks. Binding inflates a sub-view per task and
 * gives it a click listener that remembers the row position and the task index. Clicks build
 * parameter maps and call DevicePresenter. Its callbacks (onOperationParsedList, onUpdateResponse,
 * onSaveResponse, onLightChanged and others) patch the affected row and then reload the list.
 * Shared state covers the paging counters, the per-machine expand state, the completion-beep
 * records and the team settings kept on MyApp, and initViews must run before any load so the
 * adapter exists when results arrive.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.operation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.adapter.recycler.ListDividerDecoration;
import com.jalrofen.onnled.jcmes.adapter.recycler.WrapContentLinearLayoutManager;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlCPersonLiableInfo;
import com.jalrofen.onnled.jcmes.entity.board.MalExceptionSet;
import com.jalrofen.onnled.jcmes.entity.operation.MdlAndonConfigInfo;
import com.jalrofen.onnled.jcmes.entity.operation.MdlOperationMachineInfo;
import com.jalrofen.onnled.jcmes.entity.operation.MdlOperationOtherInfo;
import com.jalrofen.onnled.jcmes.entity.operation.MdlPersonalOutputInClasse;
import com.jalrofen.onnled.jcmes.entity.operation.parse.MdlOperationParsed;
import com.jalrofen.onnled.jcmes.entity.operation.parse.MdlOperationTaskParsed;
import com.jalrofen.onnled.jcmes.entity.team.MdlTeamSetting;
import com.jalrofen.onnled.jcmes.entity.user.MdlSettingOperationConfig;
import com.jalrofen.onnled.jcmes.format.ProductionTexts;
import com.jalrofen.onnled.jcmes.format.TaskStatusText;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpFragment2;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.callback.OperationCallback;
import com.jalrofen.onnled.jcmes.ui.console.menu.andonreport.DialogAndonConfigListActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.andonreport.DialogAndonInfoActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.andonreport.DialogExceptionReportActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.listofplans.PlansForDistributionActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.listofplans.PlansForMnoActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.operation.task.MachineTaskMachineListActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.process.ProcessActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.schedule.MachinePlanChangeActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.schedule.MachineStateActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.workorder.WorkOrderScheduleDetailActivity;
import com.jalrofen.onnled.jcmes.ui.console.presenter.DevicePresenter;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.ResourceUtils;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;
import com.jalrofen.onnled.jcmes.widgets.dialog.ConfirmDialog;
import com.jalrofen.onnled.jcmes.widgets.dialog.InputPromptDialog;
import com.jalrofen.onnled.jcmes.widgets.dialog.PersonLiableDialog;
import com.jalrofen.onnled.jcmes.widgets.prompt.PromptDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 设备工作台
 *
 */
public class MachineOperationFragment extends BaseMvpFragment2 implements OperationCallback {
    /**
     * Header buttons; all five share MainButtonClickListener, which dispatches on view id, and
     * updateTopBar shows or hides btnTask and btnRob from the team settings.
     */
    private ImageView btnRefresh, btnPlans, btnUnfold;
    private TextView btnTask, btnRob;

    // 按钮请求设备列表
    private Map<String, Object> pageParams;
    // 复产请求的参数
    private Map<String, Object> mpidParams;
    // 各操作请求的参数
    private Map<String, Object> pendingParams, lightParams, changeoverParams, endParams, outputParams, topParams,
            teamParams, teamSettingParams;
    // 上岗的设备列表
    private BaseRecyclerAdapter<MdlOperationParsed> operationAdapter;
    //无限滚动的列表
    private MyRecyclerView<MdlOperationParsed> recyclerView;
    //刷新动画
    private boolean refreshing;
    /**
     * totalItems is the server total from the last successful list load. itemCount goes up by one
     * for each operable task sub-view inflated during binding and is reset to 0 before reloads.
     * lastItemCount keeps the value seen on the previous pass over the last row, so the presenter
     * cache is cleared only when the number of operable tasks has changed.
     */
    private int totalItems, itemCount, lastItemCount;
    //当前班次的产量
    private MdlPersonalOutputInClasse personalOutput;
    /**
     * Shift output bar filled by updateOutputView; it is disabled when created, so it only
     * displays progress and cannot be dragged.
     */
    private SeekBar progressBar;
    private TextView tvOutput, tvCompletion;

    // 自己的用户信息
    private long userId, teamId;
    /**
     * Fallback liable-person name for pending orders when the picker returns user id -1; initViews
     * fills it from the login user.
     */
    private String userName = "";
    /**
     * Copy of the team setting's mode state, written by updateTopBar each time a matching setting
     * is applied.
     */
    private int teamModeState = 0;
    // 异常上报的属性
    private MalExceptionSet exceptionSet;
    /**
     * Taken from otherData of a list response; showCompletionPrompt stays silent while this is
     * null or its beep switch is off.
     */
    private MdlSettingOperationConfig operationConfig;
    /**
     * Completion-prompt records keyed by task mpid and created on the first prompt; each holds the
     * time its prompt was last shown and a flag set by the prompt's click or timeout.
     */
    private Map<Long, PromptDialogFragment.TimestampedFlag> beepRecords;

    // 每台设备的展开状态：0收起，1展开待机列表，2展开挂单列表
    private Map<Object, Integer> waitExpandState = new HashMap<>();
    //责任人列表
    private ArrayList<MdlCPersonLiableInfo> personLiableList = new ArrayList<>();

    public static MachineOperationFragment newInstance() {
        return new MachineOperationFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_machine_operation;
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected BasePresenter createPresenter() {
        // The presenter comes from cancelPendingLoading, which only constructs a DevicePresenter
        // bound to this fragment; every presenter cast in this class relies on that type.
        return cancelPendingLoading();
    }

    protected DevicePresenter cancelPendingLoading() {
        return new DevicePresenter(this);
    }

    // 轮询刷新
    @Override
    protected long getShowDelay() {
        // Serves as the polling hook: each call reloads the list once the presenter exists and
        // created is set, and the returned 30000 ms is the delay before the next call.
        if (presenter != null & created) {
            reloadOperations();
        }
        return 30000;
    }

    @Override
    protected void setReadyFlag(boolean isReady) {
        // When the fragment becomes ready the presenter cache is cleared. Team state and team
        // tasks are requested only when the app's team id differs from the last one seen, so
        // switching teams refetches them and repeated ready events do not. On the first call
        // teamId is still 0, so any non-zero team id triggers the request.
        super.setReadyFlag(isReady);
        if (isReady) {
            refreshTeamState();
            if (teamId != MyApp.getInstance().getTeamConfig().getTid()) {
                teamId = MyApp.getInstance().getTeamConfig().getTid();
                requestTeamTask();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any spinning refresh icon left from before the pause and resets the refreshing
        // guard, so the refresh button works again.
        stopRefreshAnimation();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The list is destroyed and the field set to null, so late network callbacks such as
        // onOperationParsedList and onError see null and skip the released view.
        if (recyclerView != null) {
            recyclerView.destroy();
            recyclerView = null;
        }
    }

    @Override
    protected void initViews(View view) {
        // User id and name are read first because the pending-order picker falls back to them.
        // releaseHandler must run before resetPageAndLoad, since it creates the adapter and list
        // that the first page response fills.
        userId = MyApp.getInstance().getLoginUser().getId();
        userName = MyApp.getInstance().getLoginUser().getName();
        btnRefresh = findView(R.id.btnRefresh);
        btnUnfold = findView(R.id.btnUnfold);
        btnTask = findView(R.id.btnTask);
        btnRob = findView(R.id.btnRob);
        btnPlans = findView(R.id.btnPlans);
        btnTask.setOnClickListener(new MainButtonClickListener());
        btnRob.setOnClickListener(new MainButtonClickListener());
        btnPlans.setOnClickListener(new MainButtonClickListener());
        btnUnfold.setOnClickListener(new MainButtonClickListener());
        btnRefresh.setOnClickListener(new MainButtonClickListener());
        releaseHandler();
        resetPageAndLoad();
    }

    // 初始化界面
    private void releaseHandler() {
        // Builds the output bar, a vertical list with an 8-unit dark divider, and the adapter
        // whose binders create every row. Load-more is the only paging gesture, because
        // pull-to-refresh is turned off below.
        progressBar = findView(R.id.sbOutput);
        progressBar.setEnabled(false);
        tvCompletion = findView(R.id.tvOutputCompletion);
        tvOutput = findView(R.id.tvOutput);
        recyclerView = findView(R.id.rvOperation);
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ListDividerDecoration(getContext(), 0, 8, 0xFF383838));
        operationAdapter = new BaseRecyclerAdapter<MdlOperationParsed>(getActivity(), R.layout._item_machine_operation_auto) {
            @Override
            public int getItemViewType(int position) {
                super.getItemViewType(position);
                if (getItem(position) == null) {
                    return R.layout._item_machine_operation_auto;
                }
                switch (getItem(position).getLightType()) {
                    case 1:
                        return R.layout._item_machine_operation_auto;
                    case 2:
                        return R.layout._item_machine_operation_auto;
                    case 3:
                        return R.layout._item_machine_operation_auto;
                    default:
                        return R.layout._item_machine_operation_auto;
                }
            }

            @Override
            public void convert(CommonViewHolder holder, MdlOperationParsed item, int position) {
                // The binder is chosen by light type: 2 uses the manual binder with light buttons,
                // and any other value uses the auto binder. A null item leaves the holder
                // untouched.
                if (item == null) {
                    return;
                }
                switch (item.getLightType()) {
                    case 1:
                        bindAutoItem(holder, item, position);
                        break;
                    case 2:
                        bindManualItem(holder, item, position);
                        break;
                    case 3:
                        bindAutoItem(holder, item, position);
                        break;
                    default:
                        bindAutoItem(holder, item, position);
                        break;
                }
                // After the last row is bound, a change in the operable-task count since the
                // previous pass clears the presenter cache. For example, 4 on one pass and 5 on
                // the next triggers it, while 5 and then 5 does not.
                if (position == getItemCount() - 1) {
                    if (lastItemCount != itemCount) {
                        refreshTeamState();
                    }
                    lastItemCount = itemCount;
                }
            }
        };
        recyclerView.setAdapter(operationAdapter);
        //去掉下拉刷新
        recyclerView.setPullRefreshEnabled(false);
        // onRefresh is empty because pull-to-refresh is disabled. onLoadMore asks for the next
        // page, which loadNextPage declines once every page is loaded.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
    }

    // 设备项绑定
    private void bindMachineItem(CommonViewHolder holder, MdlOperationParsed item, int position) {
        // Header binding shared by both row kinds: machine name with its light icon, plus the wait
        // and hang toggles. The name view and the plan-change button both get a HeadClickListener,
        // which routes by view id.
        holder.setOnClickListener2(R.id.tvMachineName, new HeadClickListener(position));
        holder.setOnClickListener2(R.id.btnPlanchange, new HeadClickListener(position));
        holder.setText2(R.id.tvMachineName, item.getMtcoding() + " " + item.getMachineToolName());
        TextView tvLight = holder.findView(R.id.tvMachineName);
        ResourceUtils.setDrawables(tvLight, 0, 0, item.getLightIcon(), 0);
        TextView btnWait = (TextView) holder.getView(R.id.btnWait);
        TextView btnHang = (TextView) holder.getView(R.id.btnHang);
        LinearLayout waitList = (LinearLayout) holder.getView(R.id.llWaitList);
        LinearLayout hangList = (LinearLayout) holder.getView(R.id.llHangList);
        //待机列表
        if (item.getWaitList() != null && !item.getWaitList().isEmpty()) {
            // 按waitExpandState恢复展开状态，未记录时仅在只有一台设备时展开
            if (waitExpandState.containsKey(item.getMtid()) && waitExpandState.get(item.getMtid()) == 1) {
                waitList.setVisibility(View.VISIBLE);
                hangList.setVisibility(View.GONE);
                btnWait.setSelected(true);
            } else if ((position == 0 && operationAdapter.getItemCount() == 1)
                    && !waitExpandState.containsKey(item.getMtid())) {
                waitList.setVisibility(View.VISIBLE);
                hangList.setVisibility(View.GONE);
                btnWait.setSelected(true);
            } else {
                waitList.setVisibility(View.GONE);
                btnWait.setSelected(false);
            }
            // The wait toggle is shown whenever the machine has waiting tasks, whether or not the
            // wait list is open.
            btnWait.setVisibility(View.VISIBLE);
        } else {
            btnWait.setVisibility(View.GONE);
            waitList.setVisibility(View.GONE);
        }
        //挂单列表
        hangList.removeAllViews();
        // The hang sub-views are rebuilt on each bind after removeAllViews, so a recycled holder
        // never keeps another machine's entries. waitExpandState holds one value per machine, so
        // at most one list ends up open: state 2 hides the wait list again here.
        if (item.getHangList() != null && !item.getHangList().isEmpty()) {
            if (waitExpandState.containsKey(item.getMtid())
                    && waitExpandState.get(item.getMtid()) == 2) {
                hangList.setVisibility(View.VISIBLE);
                waitList.setVisibility(View.GONE);
                btnHang.setSelected(true);
            } else {
                hangList.setVisibility(View.GONE);
                btnHang.setSelected(false);
            }
            btnHang.setVisibility(View.VISIBLE);
            // The label carries the count; for example, three hung tasks give 挂单中:3.
            btnHang.setText("挂单中:" + item.getHangList().size());
            for (int i = 0; i < item.getHangList().size(); i++) {
                addHangItem(hangList, item.getHangList().get(i), i, position);
            }
        } else {
            btnHang.setVisibility(View.GONE);
            hangList.setVisibility(View.GONE);
        }
        // The machine id is stored as the toggle's tag, so the click handler keys waitExpandState
        // by machine and not by a position that can change after a reload.
        holder.setTag2(R.id.btnWait, item.getMtid());
        holder.setOnClickListener2(R.id.btnWait, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling wait always closes the hang list first. It then records 1 or 0 for this
                // machine, so the next bind restores the same view.
                v.setSelected(!v.isSelected());
                holder.setSelected2(R.id.btnHang, false);
                holder.setVisibility2(R.id.llHangList, View.GONE);
                if (v.isSelected()) {
                    holder.setVisibility2(R.id.llWaitList, View.VISIBLE);
                    waitExpandState.put(v.getTag(), 1);
                } else {
                    holder.setVisibility2(R.id.llWaitList, View.GONE);
                    waitExpandState.put(v.getTag(), 0);
                }
            }
        });
        holder.setTag2(R.id.btnHang, item.getMtid());
        holder.setOnClickListener2(R.id.btnHang, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the wait toggle: opening hang records 2, closing it records 0, and the
                // wait list is always closed.
                v.setSelected(!v.isSelected());
                holder.setSelected2(R.id.btnWait, false);
                holder.setVisibility2(R.id.llWaitList, View.GONE);
                if (v.isSelected()) {
                    holder.setVisibility2(R.id.llHangList, View.VISIBLE);
                    waitExpandState.put(v.getTag(), 2);
                } else {
                    holder.setVisibility2(R.id.llHangList, View.GONE);
                    waitExpandState.put(v.getTag(), 0);
                }
            }
        });
    }

    /**
     * 添加挂单项
     *
     * @param ll       容器
     * @param task     工序
     * @param index    分组内索引
     * @param position 组索引
     */
    private void addHangItem(LinearLayout ll, MdlOperationTaskParsed task, int index, int position) {
        // A null task adds nothing to the container.
        if (task == null) {
            return;
        }
        View v = inflateView(R.layout.item_machine_operation_hang);
        // Index 0 hides the divider line, so only the gaps between entries get a rule.
        if (index == 0) {
            v.findViewById(R.id.line).setVisibility(View.GONE);
        }
        TextView tvWorkorder = v.findViewById(R.id.tvWorkOrder);
        TextView tvAmount = v.findViewById(R.id.tvAmount);
        TextView tvTop = v.findViewById(R.id.tvTop);
        TextView tvLeft = v.findViewById(R.id.tvLeft);
        TextView tvRight = v.findViewById(R.id.tvRight);
        TextView tvHang = v.findViewById(R.id.tvHang);
        TextView tvBottom = v.findViewById(R.id.tvBottom);
        tvWorkorder.setText("工单编号:" + task.getWorkOrderNo());
        tvAmount.setText(task.getAmountStr());
        tvTop.setText(task.getContentTop());
        tvLeft.setText(task.getContentLeft());
        tvRight.setText(task.getContentRight());
        // An emergency value of 1 puts the emergency icon left of the amount; any other value
        // clears all drawables of the amount text.
        if (task.getEmergency() == 1) {
            ResourceUtils.setDrawables(tvAmount,R.drawable.ic_emergency, 0, 0, 0);
        } else {
            ResourceUtils.setDrawables(tvAmount,0, 0, 0, 0);
        }
        tvBottom.setText("工单备注:" + task.getRemark());
        // The remark line is hidden when the remark is null or empty, so its prefixed text only
        // shows with real content.
        tvBottom.setVisibility(TextUtils.isEmpty(task.getRemark()) ? View.GONE : View.VISIBLE);
        // One listener serves the whole entry, routed by view id. It carries the machine position
        // and the index within the hang list.
        TaskItemClickListener clickListener = new TaskItemClickListener(task, position, index);
        // 操作、查看
        if (task.getIsOperation() == 1) {
            tvHang.setVisibility(View.VISIBLE);
            tvHang.setOnClickListener(clickListener);
        } else {
            tvHang.setVisibility(View.GONE);
        }
        tvTop.setOnClickListener(clickListener);
        v.findViewById(R.id.btnWorkOrder).setOnClickListener(clickListener);
        v.setOnClickListener(clickListener);
        ll.addView(v);
    }

    //**************************************************************************************************************************************
    // 自动类型的设备项绑定
    private void bindAutoItem(CommonViewHolder holder, MdlOperationParsed item, int position) {
        // Binds the header first, then rebuilds the doing and waiting sub-lists from scratch. Both
        // containers are emptied because holders are recycled between machines.
        bindMachineItem(holder, item, position);
        LinearLayout doingList = (LinearLayout) holder.getView(R.id.llDoingList);
        doingList.removeAllViews();
        if (item.getDoingList() != null && !item.getDoingList().isEmpty()) {
            for (int i = 0; i < item.getDoingList().size(); i++) {
                addAutoDoingItem(doingList, item, item.getDoingList().get(i), i, position);
            }
        }
        LinearLayout waitList = (LinearLayout) holder.getView(R.id.llWaitList);
        waitList.removeAllViews();
        if (item.getWaitList() != null && !item.getWaitList().isEmpty()) {
            for (int i = 0; i < item.getWaitList().size(); i++) {
                addAutoWaitItem(waitList, item.getWaitList().get(i), i, position);
            }
        }
    }

    /**
     * 添加运行中的自动类型工序项
     *
     * @param ll       容器
     * @param task     工序
     * @param index    分组内索引
     * @param position 组索引
     */
    private void addAutoDoingItem(LinearLayout ll, MdlOperationParsed item, MdlOperationTaskParsed task, int index, int position) {
        if (task == null) {
            return;
        }
        // One listener per entry serves every clickable view in it, routed by view id, with the
        // row position and the index within the doing list fixed at bind time.
        DoingItemClickListener listener = new DoingItemClickListener(task, position, index, item.getMtid());
        View v = inflateView(R.layout.item_machine_operation_auto_doing);
        // Tapping the task header opens the machine state screen, the same as tapping the machine
        // name.
        v.findViewById(R.id.llHead).setOnClickListener(new HeadClickListener(position));

        if (index == 0) {
            v.findViewById(R.id.line).setVisibility(View.GONE);
        }
        TextView tvStatus = v.findViewById(R.id.tvStatus);
        TextView tvDeviation = v.findViewById(R.id.tvDeviation);
        TextView tvAmout = v.findViewById(R.id.tvAmout);
        SeekBar sbComplete = v.findViewById(R.id.sbComplete);
        TextView tvTop = v.findViewById(R.id.tvTop);
        TextView tvTop2 = v.findViewById(R.id.tvTop2);
        TextView tvLeft = v.findViewById(R.id.tvLeft);
        TextView tvRight = v.findViewById(R.id.tvRight);
        TextView tvException = v.findViewById(R.id.tvException);
        TextView tvSerial = v.findViewById(R.id.btnSerial);
        TextView tvBottom = v.findViewById(R.id.tvBottom);
        // Amounts are scaled by 100 so the integer SeekBar keeps two decimals: an amount of "12.5"
        // gives 1250 and a finished "7.25" gives 725. Both strings must parse as numbers, or
        // Double.parseDouble throws NumberFormatException.
        double amount = Double.parseDouble(task.getAmountStr()) * 100;
        double finishamount = Double.parseDouble(task.getFinishedamountStr()) * 100;
        tvStatus.setText(task.getStatusStr());
        tvDeviation.setText(task.getDeviation());
        // Status 4 labels the amounts as minutes. It marks the text selected once finished reaches
        // the target, for example 30 of 30, which scales to 3000 of 3000.
        if (task.getStatus() == 4) {//换模中才显示
            tvAmout.setText("完成度:" + task.getFinishedamountStr() + "/" + task.getAmountStr() + "(分钟)");
            tvAmout.setSelected(finishamount >= amount);//进度完成时设为选中
        } else {
            tvAmout.setText("完成度:" + task.getFinishedamountStr() + "/" + task.getAmountStr());
            tvAmout.setSelected(false);
        }

        // Each optional line is shown only when its text is non-empty. The serial button appears
        // beside the top line only when serialMP is 1, and it is made INVISIBLE rather than GONE
        // so the layout keeps its place.
        if (!TextUtils.isEmpty(task.getContentTop())) {
            tvTop.setVisibility(View.VISIBLE);
            tvTop.setText(task.getContentTop());
            tvSerial.setVisibility(task.getSerialMP() == 1 ? View.VISIBLE : View.INVISIBLE);
            tvSerial.setOnClickListener(listener);
        } else {
            tvTop.setVisibility(View.GONE);
            tvSerial.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(task.getContentTop2())) {
            tvTop2.setVisibility(View.VISIBLE);
            tvTop2.setText(task.getContentTop2());
        } else {
            tvTop2.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(task.getContentLeft())) {
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setText(task.getContentLeft());
        } else {
            tvLeft.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(task.getContentRight())) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(task.getContentRight());
        } else {
            tvRight.setVisibility(View.GONE);
        }
        // The int casts truncate, so "12.345" scales to 1234.5 and is set as 1234.
        sbComplete.setMax((int) amount);
        sbComplete.setProgress((int) finishamount);
        // 任务加急
        if (task.getEmergency() == 1) {
            v.findViewById(R.id.icon2).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.icon2).setVisibility(View.GONE);
        }
        tvBottom.setText("工单备注:" + task.getRemark());
        tvBottom.setVisibility(TextUtils.isEmpty(task.getRemark()) ? View.GONE : View.VISIBLE);
        // **********************************
        View llControl = v.findViewById(R.id.llControl);
        View llControlItem1 = v.findViewById(R.id.btnOperation1);
        TextView control1 = v.findViewById(R.id.tvOperation1);
        View iconReplace1 = v.findViewById(R.id.iconReplace1);
        TextView tvHangUp = v.findViewById(R.id.tvHangUp);
        View btnQuickWorkArea = v.findViewById(R.id.layoutOperation);
        btnQuickWorkArea.setVisibility(View.GONE);
        // visibility1 shows the replace icon on each action button only when isOperation is 2.
        int visibility1 = (task.getIsOperation() == 2) ? View.VISIBLE : View.GONE;
        // isOperation 0 hides every control and the hang-up option. Any other value shows the main
        // action and adds one operable task to itemCount.
        if (task.getIsOperation() == 0) {
            llControl.setVisibility(View.GONE);
            llControlItem1.setVisibility(View.GONE);
            tvHangUp.setVisibility(View.GONE);
        } else {
            llControl.setVisibility(View.VISIBLE);
            llControlItem1.setVisibility(View.VISIBLE);
            iconReplace1.setVisibility(visibility1);
            itemCount += 1;
            control1.setOnClickListener(listener);
            // The main button's label and the hang-up option follow the status. Statuses 3 and 5
            // allow hang-up and start mould change or processing, 4 ends the mould change, and 6
            // ends processing.
            if (task.getStatus() == 3) { //待换模
                tvHangUp.setVisibility(View.VISIBLE);
                tvHangUp.setOnClickListener(listener);
                control1.setText(R.string.start_replace_mould);
            } else if (task.getStatus() == 4) { //换模中
                tvHangUp.setVisibility(View.GONE);
                control1.setText(R.string.end_replace_mould);
            } else if (task.getStatus() == 5) { //待加工
                tvHangUp.setVisibility(View.VISIBLE);
                tvHangUp.setOnClickListener(listener);
                control1.setText(R.string.start_process);
            } else if (task.getStatus() == 6) { //加工中
                // 进度达到100%后提示
                tvHangUp.setVisibility(View.GONE);
                control1.setText(R.string.end_process);
                // Once finished is at least the target, for example 1250 of 1250, the completion
                // prompt is requested; showCompletionPrompt decides itself whether to show it.
                if (finishamount - amount >= 0) {
                    showCompletionPrompt(task.getMpid(), control1);
                }
                // 非组合模式且班组开启quickWork时显示快捷操作区
                if (task.getIfCombination() != 1 && MyApp.getInstance().getTeamConfig().getTeamSetting() != null && MyApp.getInstance().getTeamConfig().getTeamSetting().getQuickWork() == 1) {

                    // Quick button 2 opens end-produce, and buttons 3 and 4 call startTask and
                    // finishTask through DoingItemClickListener.
                    btnQuickWorkArea.setVisibility(View.VISIBLE);
                    View btnQuickWork2 = btnQuickWorkArea.findViewById(R.id.btnOperation2);
                    View btnQuickWork3 = btnQuickWorkArea.findViewById(R.id.btnOperation3);
                    View btnQuickWork4 = btnQuickWorkArea.findViewById(R.id.btnOperation4);
                    btnQuickWork2.setOnClickListener(listener);
                    btnQuickWork3.setOnClickListener(listener);
                    btnQuickWork4.setOnClickListener(listener);
                    btnQuickWorkArea.findViewById(R.id.iconReplace2).setVisibility(visibility1);
                    btnQuickWorkArea.findViewById(R.id.iconReplace3).setVisibility(visibility1);
                    btnQuickWorkArea.findViewById(R.id.iconReplace4).setVisibility(visibility1);
                }
            }
            // The andon button is bound for every operable task; its colour and short status come
            // from the machine's andon record.
            bindAndonButton(llControl, item.getAndonRecordSimpleVO(), listener);
        }
        // 绑定红黄灯文字
        if (task.getLightWaitDetail() != null) {
            llControl.setVisibility(View.VISIBLE);
            bindLightText(tvException, listener, item, task);
        } else {
            tvException.setVisibility(View.GONE);
        }
        // The top line, the work order button and the whole entry share the listener; their ids
        // route to opening the work order or the process view.
        tvTop.setOnClickListener(listener);
        v.findViewById(R.id.btnWorkOrder).setOnClickListener(listener);
        v.setOnClickListener(listener);
        ll.addView(v);
    }

    /**
     * 绑定异常文字提示
     */
    private void bindLightText(TextView textView, DebounceClickListener listener, MdlOperationParsed rootTask, MdlOperationTaskParsed task) {
        // The light text can be tapped only for operable tasks. For isOperation 0 the listener is
        // cleared, so the text is display only.
        if (task.getIsOperation() == 0) {
            textView.setOnClickListener(null);
        } else {
            textView.setOnClickListener(listener);
        }
        textView.setVisibility(View.VISIBLE);
        // In yellow (010) the text shows the minutes since the current start time and turns gray
        // once the light is recorded. The exception report opens when the light is unrecorded,
        // auto pop-up is 1 and it has lasted longer than yellowLightWaitTime minutes, for example
        // more than 600000 ms with a setting of 10. This runs during binding, so each rebind while
        // these conditions hold calls openExceptionReport again.
        if ("010".equals(rootTask.getLightStatus())) { //黄灯状态
            if (!TextUtils.isEmpty(task.getLightWaitDetail().getCurrentstate())) {
                textView.setText("黄灯" + CommonUtils.formatMinutesSpan(System.currentTimeMillis(),
                        task.getLightWaitDetail().getCurrentStartTime()));
                textView.setTextColor(task.getLightWaitDetail().getCurrentRecorded() == 1 ?
                        ResourceUtils.getColor(R.color.gray) : ResourceUtils.getColor(R.color.yellow));
                if (task.getLightWaitDetail().getCurrentRecorded() == 0 && exceptionSet != null && exceptionSet.getAutoPopUp() == 1
                        && (System.currentTimeMillis() - task.getLightWaitDetail().getCurrentStartTime() > exceptionSet.getYellowLightWaitTime() * 60 * 1000)) {
                    openExceptionReport(rootTask.getMtid(), rootTask.getLightStatus(),
                            task.getLightWaitDetail().getCurrentStartTime(), task.getMpid());
                }
            } else {
                textView.setVisibility(View.GONE);
            }
        } else if ("100".equals(rootTask.getLightStatus())) { //红灯状态
            // Red (100) follows the yellow rule, but it opens the report as soon as the light is
            // unrecorded and auto pop-up is on, with no waiting time.
            if (!TextUtils.isEmpty(task.getLightWaitDetail().getCurrentstate())) {
                textView.setText("红灯" + CommonUtils.formatMinutesSpan(System.currentTimeMillis(),
                        task.getLightWaitDetail().getCurrentStartTime()));
                textView.setTextColor(task.getLightWaitDetail().getCurrentRecorded() == 1 ?
                        ResourceUtils.getColor(R.color.gray) : ResourceUtils.getColor(R.color.red));
                if (task.getLightWaitDetail().getCurrentRecorded() == 0 && exceptionSet != null && exceptionSet.getAutoPopUp() == 1) {
                    openExceptionReport(rootTask.getMtid(), rootTask.getLightStatus(),
                            task.getLightWaitDetail().getCurrentStartTime(), task.getMpid());
                }
            } else {
                textView.setVisibility(View.GONE);
            }
        } else { // 其他灯状态
            // With no red or yellow light, operable tasks show the most recent light and its
            // duration divided by 60, so 7200 is passed as 120. A last state of 010 reads as
            // yellow and any other value as red, and a recorded light is gray.
            if (task.getIsOperation() != 0
                    && !TextUtils.isEmpty(task.getLightWaitDetail().getLaststate())) {
                textView.setText(("010".equals(task.getLightWaitDetail().getLaststate()) ? "最近黄灯" : "最近红灯")
                        + CommonUtils.formatDurationDHM(task.getLightWaitDetail().getDuration() / 60));
                textView.setTextColor(task.getLightWaitDetail().getLastRecorded() == 1 ? ResourceUtils.getColor(R.color.gray) :
                        ("010".equals(task.getLightWaitDetail().getLaststate())
                                ? ResourceUtils.getColor(R.color.yellow) : ResourceUtils.getColor(R.color.red)));
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 添加待机中的自动类型工序项
     *
     * @param ll       容器
     * @param task     工序
     * @param index    分组内索引
     * @param position 组索引
     */
    private void addAutoWaitItem(LinearLayout ll, MdlOperationTaskParsed task, int index, int position) {
        // Every non-null waiting task on an auto machine adds one to itemCount. Its recovery
        // button is always hidden, so these entries can only be opened or viewed.
        if (task == null) {
            return;
        }
        WaitItemClickListener listener = new WaitItemClickListener(task, position, index);
        itemCount += 1;
        View v = inflateView(R.layout.item_machine_operation_wait);
        if (index == 0) {
            v.findViewById(R.id.line).setVisibility(View.GONE);
        }
        TextView tvWorkorder = v.findViewById(R.id.tvWorkOrder);
        TextView tvAmount = v.findViewById(R.id.tvAmount);
        TextView tvTop = v.findViewById(R.id.tvTop);
        TextView tvLeft = v.findViewById(R.id.tvLeft);
        TextView tvRight = v.findViewById(R.id.tvRight);
        TextView tvSerial = v.findViewById(R.id.btnSerial);
        TextView tvBottom = v.findViewById(R.id.tvBottom);
        v.findViewById(R.id.tvRecovery).setVisibility(View.GONE);
        // For serial tasks the work order number is left blank and the serial button takes its
        // place, opening the serial dialog on click.
        if (task.getSerialMP() == 1) {
            tvWorkorder.setText("工单编号:");
            tvSerial.setVisibility(View.VISIBLE);
            tvSerial.setOnClickListener(listener);
        } else {
            tvWorkorder.setText("工单编号:" + task.getWorkOrderNo());
            tvSerial.setVisibility(View.INVISIBLE);
        }
        tvAmount.setText(task.getAmountStr());
        tvTop.setText(task.getContentTop());
        tvLeft.setText(task.getContentLeft());
        tvRight.setText(task.getContentRight());
        if (task.getEmergency() == 1) {
            ResourceUtils.setDrawables(tvAmount, R.drawable.ic_emergency, 0, 0, 0);
        } else {
            ResourceUtils.setDrawables(tvAmount,0, 0, 0, 0);
        }
        tvBottom.setText("工单备注:" + task.getRemark());
        tvBottom.setVisibility(TextUtils.isEmpty(task.getRemark()) ? View.GONE : View.VISIBLE);
        tvTop.setOnClickListener(listener);
        v.findViewById(R.id.btnWorkOrder).setOnClickListener(listener);
        v.setOnClickListener(listener);
        ll.addView(v);
    }
    //**************************************************************************************************************************************

    //**************************************************************************************************************************************
    // 绑定人工的刀牌项
    private void bindManualItem(CommonViewHolder holder, MdlOperationParsed item, int position) {
        // Same structure as bindAutoItem, but rows use the manual layouts: running tasks get light
        // buttons and waiting tasks a recovery button.
        bindMachineItem(holder, item, position);
        LinearLayout doingList = (LinearLayout) holder.getView(R.id.llDoingList);
        doingList.removeAllViews();
        if (item.getDoingList() != null && !item.getDoingList().isEmpty()) {
            for (int i = 0; i < item.getDoingList().size(); i++) {
                addManualDoingItem(doingList, item, item.getDoingList().get(i), i, position);
            }
        }
        LinearLayout waitList = (LinearLayout) holder.getView(R.id.llWaitList);
        waitList.removeAllViews();
        if (item.getWaitList() != null && !item.getWaitList().isEmpty()) {
            for (int i = 0; i < item.getWaitList().size(); i++) {
                addManualWaitItem(waitList, item.getWaitList().get(i), i, position);
            }
        }
    }

    /**
     * 添加运行中的人工刀牌工序项
     *
     * @param ll       容器
     * @param task     工序
     * @param index    分组内索引
     * @param position 组索引
     */
    private void addManualDoingItem(LinearLayout ll, MdlOperationParsed item, MdlOperationTaskParsed task, int index, int position) {
        if (task == null) {
            return;
        }
        DoingItemClickListener listener = new DoingItemClickListener(task, position, index, item.getMtid());
        View v = inflateView(R.layout.item_machine_operation_manual);
        v.findViewById(R.id.llHead).setOnClickListener(new HeadClickListener(position));
        if (index == 0) {
            v.findViewById(R.id.line).setVisibility(View.GONE);
        }
        TextView tvStatus = v.findViewById(R.id.tvStatus);
        TextView tvDeviation = v.findViewById(R.id.tvDeviation);
        TextView tvAmout = v.findViewById(R.id.tvAmout);
        SeekBar sbComplete = v.findViewById(R.id.sbComplete);
        TextView tvTop = v.findViewById(R.id.tvTop);
        TextView tvTop2 = v.findViewById(R.id.tvTop2);
        TextView tvLeft = v.findViewById(R.id.tvLeft);
        TextView tvRight = v.findViewById(R.id.tvRight);
        TextView tvSerial = v.findViewById(R.id.btnSerial);
        TextView tvBottom = v.findViewById(R.id.tvBottom);
        // Scaling by 100 and truncation work as in addAutoDoingItem, and both strings must parse
        // as numbers.
        double amount = Double.parseDouble(task.getAmountStr()) * 100;
        double finishamount = Double.parseDouble(task.getFinishedamountStr()) * 100;
        tvStatus.setText(task.getStatusStr());
        tvDeviation.setText(task.getDeviation());
        if (task.getStatus() == 4) { //换模中才显示
            tvAmout.setText("完成度:" + task.getFinishedamountStr() + "/" + task.getAmountStr() + "(分钟)");
            tvAmout.setSelected(finishamount >= amount);//完成度达到设定值时设为选中
        } else {
            tvAmout.setText("完成度:" + task.getFinishedamountStr() + "/" + task.getAmountStr());
            tvAmout.setSelected(false);
        }
        if (!TextUtils.isEmpty(task.getContentTop())) {
            tvTop.setVisibility(View.VISIBLE);
            tvTop.setText(task.getContentTop());
            tvSerial.setVisibility(task.getSerialMP() == 1 ? View.VISIBLE : View.INVISIBLE);
            tvSerial.setOnClickListener(listener);
        } else {
            tvTop.setVisibility(View.GONE);
            tvSerial.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(task.getContentTop2())) {
            tvTop2.setVisibility(View.VISIBLE);
            tvTop2.setText(task.getContentTop2());
        } else {
            tvTop2.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(task.getContentLeft())) {
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setText(task.getContentLeft());
        } else {
            tvLeft.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(task.getContentRight())) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(task.getContentRight());
        } else {
            tvRight.setVisibility(View.GONE);
        }
        sbComplete.setMax((int) amount);
        sbComplete.setProgress((int) finishamount);
        // 任务加急
        if (task.getEmergency() == 1) {
            v.findViewById(R.id.icon2).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.icon2).setVisibility(View.GONE);
        }
        tvBottom.setText("工单备注:" + task.getRemark());
        tvBottom.setVisibility(TextUtils.isEmpty(task.getRemark()) ? View.GONE : View.VISIBLE);
        // **********************************
        View llControl = v.findViewById(R.id.llControl);
        View llControlItem1 = v.findViewById(R.id.btnOperation1);
        TextView control1 = v.findViewById(R.id.tvOperation1);
        View btnQuickWorkArea = v.findViewById(R.id.layoutOperation);
        btnQuickWorkArea.setVisibility(View.GONE);
        View iconReplace1 = v.findViewById(R.id.iconReplace1);
        TextView control11 = v.findViewById(R.id.btnYellow);
        TextView control12 = v.findViewById(R.id.btnRed);
        TextView tvReport = v.findViewById(R.id.tvReport);
        TextView tvHangUp = v.findViewById(R.id.tvHangUp);
        // Same isOperation rules as the auto binder: 0 hides every control, and 2 shows the
        // replace icons.
        int visibility1 = (task.getIsOperation() == 2) ? View.VISIBLE : View.GONE;
        if (task.getIsOperation() == 0) {
            llControl.setVisibility(View.GONE);
            llControlItem1.setVisibility(View.GONE);
            control11.setVisibility(View.GONE);
            control12.setVisibility(View.GONE);
            tvHangUp.setVisibility(View.GONE);
        } else {
            llControl.setVisibility(View.VISIBLE);
            llControlItem1.setVisibility(View.VISIBLE);
            iconReplace1.setVisibility(visibility1);
            itemCount += 1;
            control1.setOnClickListener(listener);
            // Light buttons are bound before the status switch because statuses 3 and 5 hide them
            // again afterwards. They therefore remain only for statuses other than 3 and 5.
            bindManualLightButtons(control11, control12, tvReport, listener, item, task);
            if (task.getStatus() == 3) { //待换模
                control11.setVisibility(View.GONE);
                control12.setVisibility(View.GONE);
                tvHangUp.setVisibility(View.VISIBLE);
                tvHangUp.setOnClickListener(listener);
                control1.setText(R.string.start_replace_mould);
            } else if (task.getStatus() == 4) { //换模中
                tvHangUp.setVisibility(View.GONE);
                control1.setText(R.string.end_replace_mould);
            } else if (task.getStatus() == 5) { //待加工
                control11.setVisibility(View.GONE);
                control12.setVisibility(View.GONE);
                tvHangUp.setVisibility(View.VISIBLE);
                tvHangUp.setOnClickListener(listener);
                control1.setText(R.string.start_process);
            } else if (task.getStatus() == 6) { //加工中
                tvHangUp.setVisibility(View.GONE);
                control1.setText(R.string.end_process);
                // Same completion check and quick-work rule as the auto binder: status 6 only,
                // non-combination tasks, and a team setting with quickWork 1.
                if (finishamount - amount >= 0) {
                    showCompletionPrompt(task.getMpid(), control1);
                }
                // 非组合模式且班组开启quickWork时显示快捷操作区
                if (task.getIfCombination() != 1 && MyApp.getInstance().getTeamConfig().getTeamSetting() != null && MyApp.getInstance().getTeamConfig().getTeamSetting().getQuickWork() == 1) {
                    btnQuickWorkArea.setVisibility(View.VISIBLE);
                    View btnQuickWork2 = btnQuickWorkArea.findViewById(R.id.btnOperation2);
                    View btnQuickWork3 = btnQuickWorkArea.findViewById(R.id.btnOperation3);
                    View btnQuickWork4 = btnQuickWorkArea.findViewById(R.id.btnOperation4);
                    btnQuickWork2.setOnClickListener(listener);
                    btnQuickWork3.setOnClickListener(listener);
                    btnQuickWork4.setOnClickListener(listener);
                    btnQuickWorkArea.findViewById(R.id.iconReplace2).setVisibility(visibility1);
                    btnQuickWorkArea.findViewById(R.id.iconReplace3).setVisibility(visibility1);
                    btnQuickWorkArea.findViewById(R.id.iconReplace4).setVisibility(visibility1);
                }
            }
            bindAndonButton(llControl, item.getAndonRecordSimpleVO(), listener);
        }

        tvTop.setOnClickListener(listener);
        v.findViewById(R.id.btnWorkOrder).setOnClickListener(listener);
        v.setOnClickListener(listener);
        ll.addView(v);
    }

    /**
     * 绑定灯按钮
     */
    private void bindManualLightButtons(TextView btnYellow, TextView btnRed, TextView tvReport, DebounceClickListener listener, MdlOperationParsed rootTask, MdlOperationTaskParsed task) {
        // Both light buttons and the report text share the task's listener. Yellow (010) leaves
        // only the yellow button, labelled to end the light with its time, and red (100) does the
        // same for red; any other state offers to start either light. The report text appears only
        // with a wait detail; it is coloured while unrecorded and gray once recorded.
        btnYellow.setVisibility(View.VISIBLE);
        btnRed.setVisibility(View.VISIBLE);
        btnYellow.setOnClickListener(listener);
        btnRed.setOnClickListener(listener);
        tvReport.setOnClickListener(listener);
        tvReport.setText("异常上报");
        if ("010".equals(rootTask.getLightStatus())) {
            btnYellow.setVisibility(View.VISIBLE);
            btnRed.setVisibility(View.GONE);
            btnYellow.setText("结束黄灯:" + rootTask.getLightTime());
            if (task.getLightWaitDetail() != null) {
                tvReport.setVisibility(View.VISIBLE);
                tvReport.setTextColor(task.getLightWaitDetail().getCurrentRecorded() == 0 ?
                        ResourceUtils.getColor(R.color.yellow) : ResourceUtils.getColor(R.color.gray));
            } else {
                tvReport.setVisibility(View.GONE);
            }
        } else if ("100".equals(rootTask.getLightStatus())) {
            btnYellow.setVisibility(View.GONE);
            btnRed.setVisibility(View.VISIBLE);
            btnRed.setText("结束红灯:" + rootTask.getLightTime());
            if (task.getLightWaitDetail() != null) {
                tvReport.setVisibility(View.VISIBLE);
                tvReport.setTextColor(task.getLightWaitDetail().getCurrentRecorded() == 0 ?
                        ResourceUtils.getColor(R.color.red) : ResourceUtils.getColor(R.color.gray));
            } else {
                tvReport.setVisibility(View.GONE);
            }
        } else { // 其他灯状态
            btnYellow.setVisibility(View.VISIBLE);
            btnRed.setVisibility(View.VISIBLE);
            btnYellow.setText("开始黄灯");
            btnRed.setText("开始红灯");
            tvReport.setVisibility(View.GONE);
        }
    }

    /**
     * 添加待机中的人工刀牌工序项
     *
     * @param ll       容器
     * @param task     工序
     * @param index    分组内索引
     * @param position 组索引
     */
    private void addManualWaitItem(LinearLayout ll, MdlOperationTaskParsed task, int index, int position) {
        if (task == null) {
            return;
        }
        // Each waiting manual task adds one here and one more when it is operable, so an operable
        // waiting task counts twice toward itemCount.
        itemCount += 1;
        WaitItemClickListener listener = new WaitItemClickListener(task, position, index);
        View v = inflateView(R.layout.item_machine_operation_wait);
        if (index == 0) {
            v.findViewById(R.id.line).setVisibility(View.GONE);
        }
        TextView tvWorkorder = v.findViewById(R.id.tvWorkOrder);
        TextView tvAmount = v.findViewById(R.id.tvAmount);
        TextView tvTop = v.findViewById(R.id.tvTop);
        TextView tvLeft = v.findViewById(R.id.tvLeft);
        TextView tvRight = v.findViewById(R.id.tvRight);
        TextView tvRecovery = v.findViewById(R.id.tvRecovery);
        TextView tvSerial = v.findViewById(R.id.btnSerial);
        TextView tvBottom = v.findViewById(R.id.tvBottom);
        tvWorkorder.setText("工单编号:" + task.getWorkOrderNo());
        if (task.getSerialMP() == 1) {
            tvWorkorder.setText("工单编号:");
            tvSerial.setVisibility(View.VISIBLE);
            tvSerial.setOnClickListener(listener);
        } else {
            tvWorkorder.setText("工单编号:" + task.getWorkOrderNo());
            tvSerial.setVisibility(View.INVISIBLE);
        }
        tvAmount.setText(task.getAmountStr());
        tvTop.setText(task.getContentTop());
        tvLeft.setText(task.getContentLeft());
        tvRight.setText(task.getContentRight());
        // The recovery label follows isOperation. Values 1 or 2 offer starting a mould change at
        // status 3 or processing at status 5 and hide the button otherwise. Values 3 or 4 offer
        // take-up, which asks to pin the order. Any other value hides the button.
        if (task.getIsOperation() == 0) {
            tvRecovery.setVisibility(View.GONE);
        } else {
            itemCount += 1;
            tvRecovery.setVisibility(View.VISIBLE);
            if (task.getIsOperation() == 1 || task.getIsOperation() == 2) {
                if (task.getStatus() == 3) {
                    tvRecovery.setText(R.string.start_replace_mould);
                } else if (task.getStatus() == 5) {
                    tvRecovery.setText(R.string.start_process);
                } else {
                    tvRecovery.setVisibility(View.GONE);
                }
            } else if (task.getIsOperation() == 3 || task.getIsOperation() == 4) {
                tvRecovery.setText(R.string.take_up);
            } else {
                tvRecovery.setVisibility(View.GONE);
            }
        }
        if (task.getEmergency() == 1) {
            ResourceUtils.setDrawables(tvAmount,R.drawable.ic_emergency, 0, 0, 0);
        } else {
            ResourceUtils.setDrawables(tvAmount,0, 0, 0, 0);
        }
        tvBottom.setText("工单备注:" + task.getRemark());
        tvBottom.setVisibility(TextUtils.isEmpty(task.getRemark()) ? View.GONE : View.VISIBLE);
        tvTop.setOnClickListener(listener);
        // The recovery listener is attached even when the button is hidden; a GONE view receives
        // no clicks.
        tvRecovery.setOnClickListener(listener);
        v.findViewById(R.id.btnWorkOrder).setOnClickListener(listener);
        v.setOnClickListener(listener);
        ll.addView(v);
    }
    //**************************************************************************************************************************************

    private class HeadClickListener extends DebounceClickListener {
        /**
         * The position is captured at bind time and resolved against the adapter only on click, so
         * the machine opened is whichever row is at that position then.
         */
        private int position;

        public HeadClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onDebouncedClick(View v) {
            // Plan change opens the plan-change screen. The machine name or a task header opens
            // the machine state screen in shift mode.
            switch (v.getId()) {
                case R.id.btnPlanchange:
                    MachinePlanChangeActivity.start(getActivity(), operationAdapter.getItem(position).getMtid(), operationAdapter.getItem(position).getMtcoding());
                    break;
                case R.id.llHead:
                case R.id.tvMachineName:
                    MachineStateActivity.start(getActivity(), operationAdapter.getItem(position).getMtid(), operationAdapter.getItem(position).getMtcoding(), MachineStateActivity.TYPE_SHIFT);
                    break;
            }
        }
    }

    private class MainButtonClickListener extends DebounceClickListener {
        @Override
        public void onDebouncedClick(final View v) {
            switch (v.getId()) {
                case R.id.btnTask:
                    // The task list needs the team setting for its mode state, so this button does
                    // nothing until a setting has been stored.
                    if (MyApp.getInstance().getTeamConfig().getTeamSetting() != null) {
                        MachineTaskMachineListActivity.start(getActivity(), MyApp.getInstance().getTeamConfig().getTeamSetting().getModeState());
                    }
                    break;
                case R.id.btnRob:
                    PlansForDistributionActivity.start(getActivity());
                    break;
                case R.id.btnPlans:
                    // The plans screen is always opened with the fixed argument 3.
                    PlansForMnoActivity.start(getActivity(), 3);
                    break;
                case R.id.btnRefresh:
                    startRefreshAnimation();
                    break;
                case R.id.btnUnfold:
                    toggleExpandAll(v);
                    break;
            }
        }
    }

    // 切换缩放状态
    private void toggleExpandAll(View v) {
        // Flips the unfold button and writes the same state for every loaded machine: 1 opens each
        // wait list and 0 closes all lists. Every row is then rebound so bindMachineItem applies
        // the state. Machines loaded later have no entry and follow the default rule.
        v.setTag(true);
        v.setSelected(!v.isSelected());
        Integer state = v.isSelected() ? 1 : 0;
        if (operationAdapter != null && operationAdapter.getItemCount() > 0) {
            for (int i = 0; i < operationAdapter.getItemCount(); i++) {
                waitExpandState.put(operationAdapter.getItem(i).getMtid(), state);
            }
            operationAdapter.notifyDataSetChanged();
        }
    }

    // 启动刷新按钮的动画
    private void startRefreshAnimation() {
        // The refreshing flag blocks repeated taps until onOperationParsedList or
        // stopRefreshAnimation clears it. The animation is loaded on first use and restarted on
        // later taps.
        if (btnRefresh == null || refreshing) {
            return;
        }
        btnRefresh.clearAnimation();
        if (btnRefresh.getAnimation() == null) {
            btnRefresh.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.btn_refresh));
        }
        Animation animator = btnRefresh.getAnimation();
        animator.start();
        refreshing = true;
        // 刷新数据
        reloadOperations();
    }

    // 停止刷新按钮的动画
    private void stopRefreshAnimation() {
        // Resets the flag together with the icon, so the next tap can start a refresh.
        btnRefresh.clearAnimation();
        refreshing = false;
    }

    // 打开工单
    private void openWorkOrder(long mpid) {
        // An mpid of 0 opens nothing.
        if (mpid == 0) {
            return;
        }
        // Opens with false as the last argument, using the root view's context rather than the
        // activity.
        WorkOrderScheduleDetailActivity.startByMpid(rootView.getContext(), mpid, false);
    }

    // 修改灯状态
    private void updateLightStatus(int posistion, int index, String lightStatus) {

        // Applies a confirmed light change locally before the next reload. Out-of-range positions
        // are ignored. The icon maps 001 to green, 010 to yellow, 100 to red and anything else to
        // switched off, and itemCount is reset ahead of the rebind.
        if (operationAdapter.getItemCount() <= 0 || posistion < 0
                || posistion >= operationAdapter.getItemCount()) {
            return;
        }
        //获取到位置更新数据，
        operationAdapter.getItem(posistion).setLightStatus(lightStatus);
        operationAdapter.getItem(posistion).setLightIcon("001".equals(lightStatus) ? R.drawable.ic_light_green_mini
                : ("010".equals(lightStatus) ? R.drawable.ic_light_yellow_mini : ("100".equals(lightStatus) ? R.drawable.ic_light_red_mini : R.drawable.ic_light_switch_off_mini)));
        itemCount = 0;
        recyclerView.notifyItemChanged(posistion);
        // 红灯或黄灯且工序加工中时打开异常上报
        if ("100".equals(lightStatus) || "010".equals(lightStatus)) {
            // A new red or yellow light on a task that is processing (status 6) opens the
            // exception report at once, with the current time as the start. The size checks guard
            // against a doing list that has shrunk since the click.
            if (operationAdapter.getItem(posistion).getDoingList() != null
                    && operationAdapter.getItem(posistion).getDoingList().size() > 0
                    && operationAdapter.getItem(posistion).getDoingList().size() > index
                    && operationAdapter.getItem(posistion).getDoingList().get(index).getStatus() == 6) {

                openExceptionReport(operationAdapter.getItem(posistion).getMtid(),
                        lightStatus, System.currentTimeMillis(),
                        operationAdapter.getItem(posistion).getDoingList().get(index).getMpid());
            }
        }
    }

    /**
     * 设置灯状态
     *
     * @param isRedLight 是否设置红灯，否则设置黄灯
     * @param position   任务索引
     * @param index      子任务索引
     */
    private void setRedOrYellowLight(boolean isRedLight, int position, int index) {
        // Red is sent as 100 and yellow as 010.
        reportLightChange(isRedLight ? "100" : "010", position, index);
    }

    /**
     * 设置绿灯状态
     *
     * @param isContinue 未使用
     * @param position   任务索引
     * @param index      子任务索引
     */
    private void setGreenLight(boolean isContinue, int position, int index) {
        reportLightChange("001", position, index);
    }

    // 上报灯状态，当前和要切换到的灯不一致时才上报
    private void reportLightChange(String lightStatus, int position, int index) {
        // Nothing is sent when the row already has the requested light, and the row's current
        // light must not be null because equals is called on it. Position and index travel in the
        // parameters so onLightChanged can apply the result to the right row.
        String mlastStatus = operationAdapter.getItem(position).getLightStatus();
        if (mlastStatus.equals(lightStatus)) return;
        if (lightParams == null) {
            lightParams = new HashMap<>();
        }
        // The map is kept between calls and every key is overwritten each time.
        lightParams.put("sim", String.valueOf(operationAdapter.getItem(position).getSim()));
        lightParams.put("lastStatus", mlastStatus);
        lightParams.put("lightStatus", lightStatus);
        lightParams.put("lightType", operationAdapter.getItem(position).getLightType());
        lightParams.put("position", position);
        lightParams.put("index", index);
        ((DevicePresenter) presenter).reportLightChange(lightParams);
    }

    // 顶单确认
    private void confirmTopOrder(long mpid) {
        // The pin request is sent only from onConfirm; cancelling does nothing.
        ConfirmDialog.newInstance("温馨提示", "确认当班置顶？", "确认", "取消").setListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                if (topParams == null) {
                    topParams = new HashMap<>();
                }
                topParams.put("mpid", mpid);
                ((DevicePresenter) presenter).sendTopOrder(topParams);
            }

            @Override
            public void onCancel() {

            }
        }).showConditionally(getFragmentManager(), isResumed());
    }

    // 异常上报
    private void openExceptionReport(String mtid, String lightStatus, Long stateTime, Long mpid) {
        // Any missing argument skips the report, for example a machine without a light status or a
        // task without a start time.
        if (TextUtils.isEmpty(mtid) || TextUtils.isEmpty(lightStatus) || stateTime == null || mpid == null) {
            return;
        }
        DialogExceptionReportActivity.startForResult(getActivity(), mtid, lightStatus, stateTime, mpid);
    }

    // 安灯绑定
    private void bindAndonButton(View btnAndon, MdlAndonConfigInfo andonSetting, DebounceClickListener listener) {
        // Without an andon record the icon is hidden and the text uses the default selector
        // colour. With a record, the icon shows the short status and the text takes the record's
        // colour; Color.parseColor throws if that is not a valid colour string.
        View view = btnAndon.findViewById(R.id.btnAndon);
        TextView text = view.findViewById(R.id.tvAndon);
        TextView icon = view.findViewById(R.id.iconAndon);
        text.setOnClickListener(listener);
        if (andonSetting == null) {
            icon.setVisibility(View.GONE);
            text.setTextColor(getResources().getColor(R.color.dc_text_selector));
        } else {
            icon.setVisibility(View.VISIBLE);
            icon.setText(TaskStatusText.getShortStatus(andonSetting.getAndonStatus()));
            text.setTextColor(Color.parseColor(andonSetting.getColor()));
        }
    }

    // 配置安灯
    private void openAndonConfig(String mtid) {
        DialogAndonConfigListActivity.start(getActivity(), mtid);
    }

    // 查看安灯
    private void openAndonInfo(int mtid) {
        DialogAndonInfoActivity.startRequest(getActivity(), mtid);
    }

    // 操作
    private class DoingItemClickListener extends DebounceClickListener {
        /**
         * Row position, index within the doing list, the task and its machine id, all fixed when
         * the entry was bound.
         */
        private int position;
        private int subPosition;
        private MdlOperationTaskParsed task;
        private String mtid;

        public DoingItemClickListener(MdlOperationTaskParsed task, int position, int subPosition, String mtid) {
            this.task = task;
            this.position = position;
            this.subPosition = subPosition;
            this.mtid = mtid;
        }

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.btnSerial:
                case R.id.llListDoing:
                    // The position is checked against the current item count because the list may
                    // have shrunk since binding. Serial tasks with serial work open the serial
                    // dialog, and others open the process screen.
                    if (operationAdapter.getItemCount() <= position) {
                        return;
                    }
                    if (task != null) {
                        if (task.getSerialMP() == 1 && task.getSerialMachineProduceWork() != null) {
                            MdlOperationMachineInfo machineTaskInfo = new MdlOperationMachineInfo(operationAdapter.getItem(position));
                            DialogOperationSerialActivity.start(getFragmentParent(), machineTaskInfo, task);
                        } else {
                            openProcess(task.getMpid(), task.getStatus());
                        }
                    }
                    break;
                case R.id.btnWorkOrder:
                case R.id.tvTop:
                    openWorkOrder(task.getMpid());
                    break;
                case R.id.tvhangUp:
                case R.id.tvHangUp:
                    // Hanging up needs a liable person. When the picker returns user id -1, the
                    // logged-in user's id and name are sent instead.
                    showPersonLiablePicker("挂起说明", new PersonLiableDialog.OnPersonSelectedListener() {
                        @Override
                        public void onPersonSelected(String remark, String personName, long userId) {
                            submitPendingOrder(false, position, subPosition, task.getMpid(), userId == -1 ? MachineOperationFragment.this.userId : userId, userId == -1 ? MachineOperationFragment.this.userName : personName, remark);
                        }
                    });
                    break;
                case R.id.btnRed:
                    // The red button ends red (switching to green) when red is on and starts red
                    // otherwise; the yellow button does the same for yellow.
                    if ("100".equals(operationAdapter.getItem(position).getLightStatus())) {
                        setGreenLight(true, position, subPosition);
                    } else {
                        setRedOrYellowLight(true, position, subPosition);
                    }
                    break;
                case R.id.btnYellow:
                    if ("010".equals(operationAdapter.getItem(position).getLightStatus())) {
                        setGreenLight(false, position, subPosition);
                    } else {
                        setRedOrYellowLight(false, position, subPosition);
                    }
                    break;
                case R.id.tvOperation1:
                    // For a status that ProductionTexts.isLoadingPhase accepts, status 5 starts
                    // processing; serial tasks send one batch holding the mpid of every serial
                    // work. Any other such status opens end-produce, the combination screen when
                    // ifCombination is 1. For a mould-changing status, 3 starts the change and any
                    // other status opens the end-mould screen. Each branch shows a toast first.
                    if (ProductionTexts.isLoadingPhase(task.getStatus())) {
                        MessageUtils.showToast(getActivity(), task.getStatus() == 5 ? "开始加工" : "结束加工");
                        if (task.getStatus() == 5) {
                            if ( task.getSerialMP() == 1 && task.getSerialMachineProduceWork() != null) {
                                List<Long> mpidList = new ArrayList<>();
                                for (int i = 0; i < task.getSerialMachineProduceWork().size(); i++) {
                                    mpidList.add(task.getSerialMachineProduceWork().get(i).getMpid());
                                }
                                submitProcessBatch(false, position, subPosition, mpidList);
                            } else {
                                submitProcessAction(false, position, subPosition, task.getMpid());
                            }
                        } else {
                            startOperationActivity(task.getIfCombination()==1?REQUEST_ENDPRODUCE_COMBINATION:REQUEST_ENDPRODUCE, task.getMpid(), position);
                        }
                    }
                    if (ProductionTexts.isMouldChanging(task.getStatus())) {
                        MessageUtils.showToast(getActivity(), task.getStatus() == 4 ? "结束换模" : "开始换模");
                        if (task.getStatus() == 3) {
                            submitMouldAction(false, position, subPosition, task.getMpid());
                        } else {
                            startOperationActivity(REQUEST_REPLACE_MOULD, task.getMpid(), position);
                        }
                    }
                    break;
                case R.id.tvReport:
                    // The report opens only for a processing task (status 6) with a wait detail,
                    // using the current light state and its start time.
                    if (operationAdapter.getItemCount() > position && operationAdapter.getItem(position).getDoingList().size() > subPosition && operationAdapter.getItem(position).getDoingList().get(subPosition).getStatus() == 6) {
                        if (operationAdapter.getItem(position).getDoingList().size() > subPosition &&
                                operationAdapter.getItem(position).getDoingList().get(subPosition).getLightWaitDetail() != null) {
                            openExceptionReport(operationAdapter.getItem(position).getMtid(), operationAdapter.getItem(position).getDoingList().get(subPosition).getLightWaitDetail().getCurrentstate(),
                                    operationAdapter.getItem(position).getDoingList().get(subPosition).getLightWaitDetail().getCurrentStartTime(), task.getMpid());

                        }
                    }
                    break;
                case R.id.tvException:
                    if (operationAdapter.getItemCount() <= position) {
                        return;
                    }
                    // While a red or yellow light is on, the report uses the current state and
                    // start time; otherwise it uses the last light's state and start time.
                    if (operationAdapter.getItem(position).getDoingList().size() > subPosition && operationAdapter.getItem(position).getDoingList().get(subPosition).getStatus() == 6) {
                        if (operationAdapter.getItem(position).getDoingList().size() > subPosition &&
                                operationAdapter.getItem(position).getDoingList().get(subPosition).getLightWaitDetail() != null) {
                            if ("100".equals(operationAdapter.getItem(position).getLightStatus()) || "010".equals(operationAdapter.getItem(position).getLightStatus())) {
                                openExceptionReport(operationAdapter.getItem(position).getMtid(), operationAdapter.getItem(position).getDoingList().get(subPosition).getLightWaitDetail().getCurrentstate(),
                                        operationAdapter.getItem(position).getDoingList().get(subPosition).getLightWaitDetail().getCurrentStartTime(), task.getMpid());
                            } else {
                                openExceptionReport(operationAdapter.getItem(position).getMtid(), operationAdapter.getItem(position).getDoingList().get(subPosition).getLightWaitDetail().getLaststate(),
                                        operationAdapter.getItem(position).getDoingList().get(subPosition).getLightWaitDetail().getLastStartTime(), task.getMpid());
                            }
                        }
                    }
                    break;
                case R.id.btnOperation2:// 进入完工页面
                    if (operationAdapter.getItemCount() > position) {
                        // Opens end-produce through its own start method, with true as the last
                        // argument.
                        EndProduceActivity.start(getActivity(), task.getMpid(), position, true);
                    }
                    break;
                case R.id.btnOperation3:
                    // Quick button 3 calls startTask and button 4 calls finishTask, both with the
                    // task's numeric amounts.
                    submitTaskOutput(task, false, subPosition, position);
                    break;
                case R.id.btnOperation4:
                    submitTaskOutput(task, true, subPosition, position);
                    break;
                case R.id.tvAndon:
                    if (operationAdapter.getItemCount() > position && operationAdapter.getItem(position).getDoingList().size() > subPosition) {
                        // With no andon record, the machine's andon configuration opens; an
                        // existing record opens its details by id.
                        if (operationAdapter.getItem(position).getAndonRecordSimpleVO() == null) {
                            openAndonConfig(operationAdapter.getItem(position).getMtid());
                        } else {
                            openAndonInfo(operationAdapter.getItem(position).getAndonRecordSimpleVO().getId());
                        }
                    }
                    break;
            }
        }
    }

    // 挂单
    private void submitPendingOrder(boolean isWait, int position, int index, long mpid, long userId, String reason, String explain) {
        // The reason argument is sent as the liable person's name and explain as the pending
        // reason; the picker callback passes the person's name and the remark in that order. The
        // map is reused and its four keys are overwritten on each call.
        if (pendingParams == null) {
            pendingParams = new HashMap<>();
        }
        pendingParams.put("mpid", mpid);
        pendingParams.put("pendingOrderPersonLiableId", userId);
        pendingParams.put("pendingOrderPersonLiableName", reason);
        pendingParams.put("pendingOrderReason", explain);
        ((DevicePresenter) presenter).submitPendingOrder(pendingParams);
    }

    // 开始加工
    private void submitProcessAction(boolean isWait, int position, int index, long mpid) {
        // Shares changeoverParams with submitProcessBatch, so the batch key is removed here.
        // otherData carries isWait, position and index so the response can patch that task.
        if (changeoverParams == null) {
            changeoverParams = new HashMap<>();
        }
        changeoverParams.put("mpid", String.valueOf(mpid));
        changeoverParams.remove("mpids");
        changeoverParams.put("otherData", new MdlOperationOtherInfo(isWait, position, index));
        ((DevicePresenter) presenter).submitProcessAction(changeoverParams);
    }

    // 批量开始加工
    private void submitProcessBatch(boolean isWait, int position, int index, List<Long> mpid) {
        if (changeoverParams == null) {
            changeoverParams = new HashMap<>();
        }
        // This map is shared with submitProcessAction and kept between calls, so the single mpid is
        // dropped here.
        changeoverParams.put("mpids", mpid);
        changeoverParams.remove("mpid");
        changeoverParams.put("otherData", new MdlOperationOtherInfo(isWait, position, index));
        ((DevicePresenter) presenter).submitProcessBatch(changeoverParams);
    }

    // 开始换模
    private void submitMouldAction(boolean isWait, int position, int index, long mpid) {
        // Uses its own reusable map. The mpid is sent as a string, and otherData lets the response
        // find the task.
        if (endParams == null) {
            endParams = new HashMap<>();
        }
        endParams.put("mpid", String.valueOf(mpid));
        endParams.put("otherData", new MdlOperationOtherInfo(isWait, position, index));
        ((DevicePresenter) presenter).submitMouldAction(endParams);
    }

    /**
     * 工序项点击事件
     */
    private class WaitItemClickListener extends DebounceClickListener {
        private int position;
        private MdlOperationTaskParsed task;
        private int subPosition;

        public WaitItemClickListener(MdlOperationTaskParsed task, int position, int subPosition) {
            this.task = task;
            this.position = position;
            this.subPosition = subPosition;
        }

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.itemWait:
                case R.id.btnSerial:
                    // The item-count check rejects positions beyond the current list. Serial tasks
                    // open the serial dialog, and others open the process screen.
                    if (operationAdapter.getItemCount() <= position || task == null) {
                        return;
                    }
                    if ( task.getSerialMP() == 1 && task.getSerialMachineProduceWork() != null) {
                        MdlOperationMachineInfo machineTaskInfo = new MdlOperationMachineInfo(operationAdapter.getItem(position));
                        DialogOperationSerialActivity.start(getFragmentParent(), machineTaskInfo, task);
                    } else {
                        openProcess(task.getMpid(), task.getStatus());
                    }
                    break;
                case R.id.tvRecovery:
                    // Mirrors the recovery label: for operable statuses 3, 4 and 5 it starts the
                    // mould change, opens the end-mould screen or starts processing. isWait is
                    // passed as true, which applyTaskStatus treats by removing the task from the
                    // waiting list. isOperation 3 or 4 asks to pin the order.
                    if (task.getIsOperation() == 1 || task.getIsOperation() == 2) {
                        if (task.getStatus() == 3) { //待换模
                            submitMouldAction(true, position, subPosition, task.getMpid());
                        } else if (task.getStatus() == 4) {
                            startOperationActivity(REQUEST_REPLACE_MOULD, task.getMpid(), position);
                        } else if (task.getStatus() == 5) { //待加工
                            if (task.getSerialMP() == 1 && task.getSerialMachineProduceWork() != null) {
                                List<Long> mpidList = new ArrayList<>();
                                for (int i = 0; i < task.getSerialMachineProduceWork().size(); i++) {
                                    mpidList.add(task.getSerialMachineProduceWork().get(i).getMpid());
                                }
                                submitProcessBatch(true, position, subPosition, mpidList);
                            } else {
                                submitProcessAction(true, position, subPosition, task.getMpid());
                            }
                        }
                    } else if (task.getIsOperation() == 3 || task.getIsOperation() == 4) {
                        confirmTopOrder(task.getMpid());
                    }
                    break;
                case R.id.tvTop:
                case R.id.btnWorkOrder:
                    openWorkOrder(task.getMpid());
                    break;
            }
        }
    }

    /**
     * 工序项点击事件
     */
    private class TaskItemClickListener extends DebounceClickListener {
        private int position;
        private MdlOperationTaskParsed task;
        private int subPosition;

        public TaskItemClickListener(MdlOperationTaskParsed task, int position, int subPosition) {
            this.task = task;
            this.position = position;
            this.subPosition = subPosition;
        }

        @Override
        public void onDebouncedClick(View v) {
            // Tapping the entry opens the process screen. The resume button asks for confirmation
            // before sending the mpid, and the top line and work order button open the work order.
            switch (v.getId()) {
                case R.id.itemHang:
                    openProcess(task.getMpid(), task.getStatus());
                    break;
                case R.id.tvHang:
                    showInputPrompt("复产", "确定复产?", new InputPromptDialog.OnInputConfirmListener() {
                        @Override
                        public void onConfirm(String code) {
                            requestRecordCount(task.getMpid());
                        }
                    });
                    break;
                case R.id.tvTop:
                case R.id.btnWorkOrder:
                    openWorkOrder(task.getMpid());
                    break;
            }
        }
    }

    // 请求设备列表
    private void requestOperationPage() {
        // Pages hold ten rows, the same divisor used for ordinal in onOperationParsedList. pageNow
        // is the 1-based inherited pageCount.
        pageParams.put("pageSize", "10");
        pageParams.put("pageNow", String.valueOf(pageCount));

        ((DevicePresenter) presenter).loadOperationPage(pageParams);
    }

    /**
     * Request codes for startOperationActivity; onActivityResult receives the same value back.
     */
    private static final int REQUEST_ENDPRODUCE = 0x1001;
    private static final int REQUEST_ENDPRODUCE_COMBINATION = 0x1002;
    private static final int REQUEST_REPLACE_MOULD = 0x1003;
    private static final int REQUEST_WAIT = 0x1004;

    /**
     * Starts over at page 1, so the response replaces the whole list.
     */
    private void resetPageAndLoad() {
        if (pageParams == null) {
            pageParams = new HashMap<>();
        }
        pageCount = 1;
        requestOperationPage();
    }

    private void loadNextPage() {
        if (pageParams == null) {
            pageParams = new HashMap<>();
        }
        // ordinal holds the page total from the last response. For example, 23 items give 3 pages,
        // so load-more stops after page 3 and only ends the spinner.
        if (pageCount < ordinal) {
            pageCount++;
            requestOperationPage();
        } else {
            recyclerView.loadMoreComplete();
        }
    }

    // 刷新页面
    private void reloadOperations() {
        if (pageParams == null) {
            pageParams = new HashMap<>();
        }
        requestAllOperations();
    }

    // 以已加载数量（向上取整到10的倍数）作为页大小，一次请求第一页
    private void requestAllOperations() {
        // For example, 23 loaded rows give a page size of 30 and 20 stays 20. The count comes from
        // the inherited showDelayMs, which only non-refresh loads update.
        if (showDelayMs % 10 > 0) showDelayMs = (showDelayMs / 10 + 1) * 10;
        pageParams.put("pageNow", String.valueOf(1));
        pageParams.put("pageSize", String.valueOf(showDelayMs));
        ((DevicePresenter) presenter).loadAllOperations(pageParams);
    }

    /**
     * 复产
     */
    private void requestRecordCount(long mpid) {
        // Reuses mpidParams and overwrites the mpid each time.
        if (mpidParams == null) {
            mpidParams = new HashMap<>();
        }
        mpidParams.put("mpid", mpid);
        ((DevicePresenter) presenter).loadRecordCount(mpidParams);
    }

    @Override
    public void onCheckResponse(MdlBaseHttpResp resp) {
        // On success the handled task is removed from its machine's doing list at once, but only
        // when otherData's position and index are still in range. The early return also skips the
        // reload, so an out-of-range result leaves the list unchanged until the next poll.
        if (resp.getCode() == 1000) {

            if (resp.getOtherData() != null && resp.getOtherData() instanceof MdlOperationOtherInfo) {
                MdlOperationOtherInfo info = (MdlOperationOtherInfo) resp.getOtherData();
                if (info.getPosistion() < 0 || info.getPosistion() >= operationAdapter.getItemCount()
                        || operationAdapter.getItem(info.getPosistion()).getDoingList().size() <= 0
                        || info.getIndex() < 0
                        || info.getIndex() >= operationAdapter.getItem(info.getPosistion()).getDoingList().size()) {
                    return;
                }
                operationAdapter.getItem(info.getPosistion()).getDoingList().remove(info.getIndex());
            }
            reloadOperations();
        }

    }

    @Override
    public void onDeleteResponse(MdlBaseHttpResp resp) {
        // Success reloads the list; other codes change nothing.
        if (resp.getCode() == 1000) reloadOperations();
    }

    // 操作回调
    @Override
    public void onUpdateResponse(MdlBaseHttpResp resp) {
        if (resp.code == 1000) {
            // With itemCount reset, the next pass over the last row clears the presenter cache
            // whenever any operable task is counted.
            itemCount = 0;//加触发刷新
            if (resp.getOtherData() != null && resp.getOtherData() instanceof MdlOperationOtherInfo) {

                // The task at otherData's position is marked status 6 before the full reload, so
                // its row updates immediately.
                applyTaskStatus((MdlOperationOtherInfo) resp.getOtherData(), 6);
            }
            reloadOperations();
        }
    }

    // 更新工序
    private void applyTaskStatus(MdlOperationOtherInfo info, int status) {
        // Out-of-range positions or indexes leave the list unchanged. A waiting task is removed
        // from the waiting list, and a doing task gets the new status and its display text from
        // ProductionTexts. Only the affected row is rebound.
        if (operationAdapter.getItemCount() <= 0 || info.getPosistion() < 0
                || info.getPosistion() >= operationAdapter.getItemCount()) {
            return;
        }
        if (info.isWait()) {
            if (operationAdapter.getItem(info.getPosistion()).getWaitList().size() <= 0
                    || info.getIndex() < 0
                    || info.getIndex() >= operationAdapter.getItem(info.getPosistion()).getWaitList().size()) {
                return;
            }
            operationAdapter.getItem(info.getPosistion()).getWaitList().remove(info.getIndex());
        } else {
            if (operationAdapter.getItem(info.getPosistion()).getDoingList().size() <= 0
                    || info.getIndex() < 0
                    || info.getIndex() >= operationAdapter.getItem(info.getPosistion()).getDoingList().size()) {
                return;
            }
            operationAdapter.getItem(info.getPosistion())
                    .getDoingList().get(info.getIndex()).setStatus(status);
            operationAdapter.getItem(info.getPosistion())
                    .getDoingList().get(info.getIndex()).setStatusStr(ProductionTexts.getMachineStatus(status));
        }
        recyclerView.notifyItemChanged(info.getPosistion());
    }

    // 灯状态上报回调
    @Override
    public void onLightChanged(MdlBaseHttpResp resp) {
        // The response reuses its fields for the change: totalItems is the row position, otherData
        // the task index and message the new light string. An otherData that is not an Integer
        // makes the cast throw.
        if (resp.code == 1000) {
            MessageUtils.showToast(getActivity(), "操作成功");
            updateLightStatus(resp.totalItems, (Integer) resp.getOtherData(), resp.message);
        } else {
            MessageUtils.showToast(getActivity(), resp.message);
        }
    }

    // 责任人列表回调
    @Override
    public void onPersonLiableList(MdlBaseHttpResp<List<MdlCPersonLiableInfo>> resp) {
        // The list is replaced only when data arrives; a null result keeps the previous entries.
        if (resp.data != null) {
            personLiableList.clear();
            personLiableList.addAll(resp.data);
        }
    }

    @Override
    public void onRefreshResponse(MdlBaseHttpResp resp) {//挂单
        // The toast follows the success flag, while the reload follows code 1000.
        MessageUtils.showToast(getActivity(), resp.success ? "挂单成功" : "挂单请求失败，稍后再试");
        if (resp.code == 1000) {
            reloadOperations();
        }
    }

    // 复产回调
    @Override
    public void onExportResponse(MdlBaseHttpResp resp) {
        MessageUtils.showToast(getActivity(), resp.success ? "复产成功" : "复产失败:" + resp.message);
        if (resp.code == 1000) {
            reloadOperations();
        }
    }

    // 操作回调
    @Override
    public void onSaveResponse(MdlBaseHttpResp resp) {
        if (resp.code == 1000) {
            if (resp.getOtherData() != null && resp.getOtherData() instanceof MdlOperationOtherInfo) {
                // Success marks the task as status 4 before the full reload.
                applyTaskStatus((MdlOperationOtherInfo) resp.getOtherData(), 4);
            }
            reloadOperations();
        }
    }

    // 保存请求结果
    @Override
    public void onOperationParsedList(MdlBaseHttpResp<List<MdlOperationParsed>> resp, boolean isRefresh) {
        // The refreshing guard is cleared whatever the outcome, and the load-more spinner is ended
        // only for paging loads.
        refreshing = false;
        if (recyclerView != null && !isRefresh) {
            recyclerView.loadMoreComplete();
        }
        if (resp.code == 1000) {
            // 设备上岗的操作的配置
            if (resp.getOtherData() != null && resp.getOtherData() instanceof MdlSettingOperationConfig) {
                // The operation config is stored even when the list view is already gone.
                operationConfig = (MdlSettingOperationConfig) resp.getOtherData();
            }
            if (recyclerView == null) {
                return;
            }
            List<MdlOperationParsed> data = resp.data;
            itemCount = 0;
            if (data != null && !data.isEmpty()) {
                totalItems = resp.totalItems;
                // ordinal becomes the number of ten-row pages: 23 items give ceil(2.3) = 3.
                ordinal = (int) Math.ceil(resp.totalItems / Float.parseFloat("10"));
                // Page 1 and refreshes replace the list, and later pages append. Only paging loads
                // set showDelayMs to the number of rows now shown, which requestAllOperations uses
                // as the refresh page size.
                if (pageCount == 1 || isRefresh) {
                    recyclerView.replaceAll(data);
                } else {
                    recyclerView.addAll(data);
                }
                if (!isRefresh) {
                    showDelayMs = recyclerView.getData().size();
                }
            } else if (pageCount == 1 || isRefresh) {
                // An empty first page or refresh clears the list; an empty later page keeps what
                // is already shown.
                recyclerView.clear();
            }
            updateTopBar();
        } else {
            // A failed load-more rolls pageCount back, for example from 3 to 2, so the next scroll
            // asks for page 3 again.
            if (!isRefresh && pageCount > 1) {
                pageCount--;
            }
            MessageUtils.showGlobalToast(resp.message + "");
        }
    }

    // 更新操作信息
    private void updateTopBar() {
        // Needs the shift output for its time window. When the stored team setting is missing or
        // belongs to another team, it is requested and onTeamSetting calls this method again.
        // Otherwise mode 2 or 3 shows the task button only while the current time lies between the
        // shift's start and end, and competeOpen 1 shows the rob button.
        if (personalOutput == null) {
            return;
        }
        if (MyApp.getInstance().getTeamConfig().getTeamSetting() == null ||
                MyApp.getInstance().getTeamConfig().getTeamSetting().getTid() != MyApp.getInstance().getTeamConfig().getTid()) {
            // 需要获取生产的模式
            requestTeamSetting();
        } else {
            teamModeState = MyApp.getInstance().getTeamConfig().getTeamSetting().getModeState();
            if (MyApp.getInstance().getTeamConfig().getTeamSetting().getModeState() == 2
                    || MyApp.getInstance().getTeamConfig().getTeamSetting().getModeState() == 3) {
                long current = System.currentTimeMillis();
                //以班次组时间为主
                if (personalOutput.getStartTime() <= current && personalOutput.getEndTime() >= current) {
                    btnTask.setVisibility(View.VISIBLE);
                } else {
                    btnTask.setVisibility(View.GONE);
                }
            } else {
                btnTask.setVisibility(View.GONE);
            }
            if (MyApp.getInstance().getTeamConfig().getTeamSetting().getCompeteOpen() == 1) {
                btnRob.setVisibility(View.VISIBLE);
            } else {
                btnRob.setVisibility(View.GONE);
            }
        }
    }

    private void updateOutputView() {
        if (personalOutput == null) {
            return;
        }
        // Times are scaled by 100 for the integer bar, and the bar is left unchanged when sumTime
        // is 0.
        if (progressBar != null && (personalOutput.getSumTime() - 0) != 0) {
            progressBar.setMax((int) (personalOutput.getSumTime() * 100));
            progressBar.setProgress((int) ((personalOutput.getFinishTime()) * 100));
        }
        StringBuilder completion = new StringBuilder();
        completion.append(CommonUtils.formatDateRange(personalOutput.getStartTime(), personalOutput.getEndTime()) + " " + personalOutput.getClassName());
        if (tvCompletion != null) {
            tvCompletion.setText(completion);
        }
        StringBuilder output = new StringBuilder();
        // With sumTime 28800 and finishTime 7200, the percentage argument is 25.0 and the hours
        // are 2.0 of 8.0. A sumTime of 0 or less prints 0.0% instead of dividing.
        if (personalOutput.getSumTime() > 0) {
            output.append(CommonUtils.formatTwoDigits(personalOutput.getFinishTime() * 100.0 /
                    personalOutput.getSumTime()));
            output.append("% ");
        } else {
            output.append("0.0% ");
        }
        output.append(CommonUtils.formatTwoDigits(personalOutput.getFinishTime() / 3600.0));
        output.append("/");
        output.append(CommonUtils.formatTwoDigits(personalOutput.getSumTime() / 3600.0));
        output.append("h");
        // With leaderboard mode 1, the salary sums divided by 3600 are appended with a currency
        // sign.
        if (MyApp.getInstance().getTeamConfig().getTeamSetting() != null &&
                MyApp.getInstance().getTeamConfig().getTeamSetting().getOutputLeaderboardMode() == 1) {
            output.append(" ");
            output.append(CommonUtils.formatTwoDigits(personalOutput.getFinishSalary() / 3600.0));
            output.append("/");
            output.append(CommonUtils.formatTwoDigits(personalOutput.getSumSalary() / 3600.0));
            output.append("¥");
        }

        if (tvOutput != null) {
            tvOutput.setText(output);
        }
    }

    // 个人产量回调
    @Override
    public void onPersonalOutput(MdlBaseHttpResp<MdlPersonalOutputInClasse> resp) {
        // Only a successful, non-null output replaces the stored one; the top bar and the output
        // text then refresh from it.
        if (resp.getCode() == 1000 && resp.data != null) {
            personalOutput = resp.data;
            updateTopBar();
            updateOutputView();
        }
    }

    /**
     * 异常消息配置
     */
    @Override
    public void onExceptionSet(MdlBaseHttpResp<MalExceptionSet> resp) {
        // Stores the exception settings that bindLightText's auto pop-up reads. Until they arrive,
        // no report opens by itself.
        if (resp.getCode() == 1000 && resp.data != null) {
            exceptionSet = resp.data;
        }
    }

    /**
     * 获取班组配置回调
     */
    @Override
    public void onTeamSetting(MdlBaseHttpResp<MdlTeamSetting> resp) {
        if (resp.getCode() == 1000 && resp.getData() != null) {
            // The setting is stored on the app's team config, so updateTopBar then finds a
            // matching tid and applies the mode and compete switches.
            MyApp.getInstance().getTeamConfig().setTeamSetting(resp.getData());
            updateTopBar();
            updateOutputView();
        }
    }

    // 获得选择的人员
    private void showPersonLiablePicker(String title, PersonLiableDialog.OnPersonSelectedListener listener) {
        // Refuses with a toast while the liable list is still empty, since onPersonLiableList
        // fills it only when its response arrives.
        if (personLiableList == null || personLiableList.isEmpty()) {
            MessageUtils.showToast(getActivity(), "为获取到责任人列表请稍后再试！");
            return;
        }
        PersonLiableDialog.newInstance(title, personLiableList).setListener(listener)
                .showConditionally(getFragmentManager(), isResumed());
    }

    // 输入提示弹窗
    private void showInputPrompt(String titleText, String promptText, InputPromptDialog.OnInputConfirmListener listener) {
        InputPromptDialog.newInstance(titleText, promptText).setListener(listener)
                .showConditionally(getFragmentManager(), isResumed());
    }

    // 处理页面返回结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every returning screen triggers a full reload, whatever the result. A finished
        // end-produce removes that mpid's beep record, so a later completion of the same process
        // prompts again without the five-minute wait. End-produce and end-mould results also clear
        // the presenter cache.
        super.onActivityResult(requestCode, resultCode, data);
        reloadOperations();
        if (resultCode == Activity.RESULT_OK && data != null) {
            data.getIntExtra("_HANDLE_POSITION", -1);
            switch (requestCode) {
                case REQUEST_ENDPRODUCE:
                case REQUEST_ENDPRODUCE_COMBINATION:
                    removeBeepRecord(data.getLongExtra("_PROCESS_END_MPID", 0));
                    refreshTeamState();
                    break;
                case REQUEST_REPLACE_MOULD:
                    refreshTeamState();
                    String string2 = data.getStringExtra("_REPLACE_MOULD_STATUS");
                    if (!string2.equals("SUCCESS ")) {
                        string2.equals("FAIL");
                    }
                    break;
                case REQUEST_WAIT:
                    data.getStringExtra("_WAIT_REASON");
                    break;
            }
        }
        if (resultCode == 546) {
            if (data == null) {
                return;
            }
            String stringExtra = data.getStringExtra("query");
            data.getParcelableArrayListExtra("parms");
            TextUtils.isEmpty(stringExtra);
        }
    }

    // 加载错误
    @Override
    public void onError(boolean isRefresh, int errorCode, Throwable ex) {
        // Only ends the load-more spinner; the refreshing flag and pageCount keep their values.
        if (recyclerView != null) {
            recyclerView.loadMoreComplete();
        }
    }

    // 查看/作业工序
    private void openProcess(long mpid, int status) {
        ProcessActivity.start(getActivity(), mpid, status);
    }

    // 请求班组配置列表
    private void requestTeamSetting() {
        // Asks for the setting of the app's current team; onTeamSetting stores the result.
        if (teamSettingParams == null) {
            teamSettingParams = new HashMap<>();
        }
        teamSettingParams.put("tid", MyApp.getInstance().getTeamConfig().getTid());
        ((DevicePresenter) presenter).loadTeamSetting(teamSettingParams);
    }

    private void refreshTeamState() {
        // Clears the presenter cache, and does nothing before the presenter exists.
        if (presenter != null) ((DevicePresenter) presenter).clearCache();
    }

    // 请求班组相关数据
    private void requestTeamTask() {
        // Uses the teamId just updated in setReadyFlag, then asks for the team state and the team
        // tasks.
        if (teamParams == null) {
            teamParams = new HashMap<>();
        }
        teamParams.put("tid", teamId);
        ((DevicePresenter) presenter).requestTeamState(teamParams);
        ((DevicePresenter) presenter).loadTeamTask();
    }

    // 进度完成提示
    private void showCompletionPrompt(long mpid, TextView control1) {
        // Runs only with a config whose beep is on, and always marks the action button selected. A
        // record with a timestamp of 0 or less suppresses the prompt. Otherwise a new prompt is
        // allowed once the whole minutes since the last one reach 5: 299999 ms gives 4 and
        // returns, while 300000 ms gives 5 and shows. The record is renewed before showing.
        if (operationConfig == null || !operationConfig.getOpenBeep()) {
            return;
        }
        if (beepRecords == null) {
            beepRecords = new HashMap<>();
        }
        control1.setSelected(true);
        if (beepRecords.containsKey(mpid)) {
            PromptDialogFragment.TimestampedFlag flags = beepRecords.get(mpid);
            if (flags.getTimestamp() <= 0) {
                return;
            }
            long period = (System.currentTimeMillis() - flags.getTimestamp()) / (60 * 1000);
            if (period < 5) {
                return;
            }
            beepRecords.put(mpid, new PromptDialogFragment.TimestampedFlag(System.currentTimeMillis(), false));
        } else {
            beepRecords.put(mpid, new PromptDialogFragment.TimestampedFlag(System.currentTimeMillis(), false));
        }
        PromptDialogFragment prompt = PromptDialogFragment.create("进度完成提醒",
                "您有新的任务完成！请及时处理！", mpid);
        // create may return null. Clicking the prompt sets every record's flag to false, and a
        // timeout sets them to true.
        if (prompt != null) {
            prompt.setListener(new PromptDialogFragment.PromptListener() {
                @Override
                public void onPromptClicked(String context) {
                    setLoadingVisible(false);
                }

                @Override
                public void onTimeout() {
                    setLoadingVisible(true);
                }
            });
            prompt.showConditionally(getFragmentManager(), isResumed());
        }
    }

    // 更新所有提醒记录的标记并刷新列表
    private void setLoadingVisible(boolean visible) {
        // Skipped when the fragment is not resumed. The same flag is set on every beep record, not
        // only the one prompted, and then all rows are rebound, which reruns the completion check.
        if (!isResumed()) {
            return;
        }
        Set<Map.Entry<Long, PromptDialogFragment.TimestampedFlag>> entries = beepRecords.entrySet();
        if (entries == null) {
            return;
        }
        for (Map.Entry<Long, PromptDialogFragment.TimestampedFlag> item : entries) {
            PromptDialogFragment.TimestampedFlag flag = item.getValue();
            flag.setFlag(visible);
            beepRecords.put(item.getKey(), flag);
        }
        if (operationAdapter != null) {
            operationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 移除提醒记录
     *
     * @param mpid 工序id
     */
    private void removeBeepRecord(long mpid) {
        if (beepRecords != null && beepRecords.containsKey(mpid)) {
            beepRecords.remove(mpid);
        }
    }

    /**
     * 操作任务
     *
     * @param finish   是否是任务完成
     * @param index    任务分组内索引
     * @param position 任务分组索引
     */
    private void submitTaskOutput(MdlOperationTaskParsed task, boolean finish, int index, int position) {
        // Sends the numeric amounts rather than the display strings. otherData marks a doing task
        // (isWait false) so the response can patch it, and finish chooses finishTask over
        // startTask.
        if (outputParams == null) {
            outputParams = new HashMap<>();
        }
        outputParams.put("mpid", task.getMpid());
        outputParams.put("goodAmount", task.getAmount());
        outputParams.put("finishedamount", task.getFinishedamount());
        outputParams.put("otherData", new MdlOperationOtherInfo(false, position, index));
        if (finish) {
            ((DevicePresenter) presenter).finishTask(outputParams);
        } else {
            ((DevicePresenter) presenter).startTask(outputParams);
        }
    }

    /**
     * @param startIntent 请求码，决定打开的页面
     */
    private void startOperationActivity(int startIntent, long mpid, int position) {
        // The request code picks the screen: end produce, combination end produce, end mould
        // change, or the report screen for 0x1004 and 0x1005. The mpid, the row's sim and the
        // position go as extras, and the code comes back in onActivityResult. The position must be
        // a valid row, since getItem is read here.
        Intent intent = new Intent();
        switch (startIntent) {
            case REQUEST_ENDPRODUCE:
                intent.setClass(getActivity(), EndProduceActivity.class);
                break;
            case REQUEST_ENDPRODUCE_COMBINATION:
                intent.setClass(getActivity(), EndProduceCombinationActivity.class);
                break;
            case REQUEST_REPLACE_MOULD:
                intent.setClass(getActivity(), MachineOperationEndReplaceMouldActivity.class);
                break;
            case REQUEST_WAIT:
            case 0x1005:
                intent.setClass(getActivity(), MachineOperationReportActivity.class);
                break;
        }
        intent.putExtra("_MACHINE_PROCESS_ID", mpid);
        intent.putExtra("_MACHINE_PROCESS_SIM", operationAdapter.getItem(position).getSim());
        intent.putExtra("_HANDLE_POSITION", position);
        startActivityForResult(intent, startIntent);
    }
}
