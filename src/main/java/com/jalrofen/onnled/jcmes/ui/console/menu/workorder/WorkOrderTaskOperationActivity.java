/*
 * Lists the machine tasks of one work-order process as a grid of cards, in a mode taken from the
 * intent: 1 is start, and any other value binds cards and the title as end. loadData sends woid
 * and pid to the presenter's start or stop; both task callbacks pass the reply to the base list's
 * onDataLoaded. In mode 2, tapping a card opens the replace-mould or end-production screen
 * according to task status. In any other mode it opens DialogChangeMachineActivity, whose result
 * with code 16 reaches changeMachine, which posts the chosen machine via download. A code-1000
 * reply then shows a toast and refreshes.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.workorder;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.machine.MdlMachine;
import com.jalrofen.onnled.jcmes.entity.workorder.MdlProcessMachineTask;
import com.jalrofen.onnled.jcmes.format.OrderStatusText;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseListActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.callback.WorkOrderCallback;
import com.jalrofen.onnled.jcmes.ui.console.presenter.ConsoleDevicePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.operation.EndProduceActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.operation.EndProduceCombinationActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.operation.MachineOperationEndReplaceMouldActivity;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开始加工、结束加工页面
 */
public class WorkOrderTaskOperationActivity extends BaseListActivity implements WorkOrderCallback {
    /**
     * Both default to -1, and loadData requests nothing unless both were passed.
     */
    private int workOrderId, processId;
    /**
     * 1 means start. Titles and card binding treat every other value as end, while clicks take the
     * end path only for 2.
     */
    private int operationMode;
    private long userId;
    /**
     * Reused between calls and never cleared, so keys from an earlier request stay in the map.
     */
    private Map<String, Object> taskQueryParams;
    /**
     * Keys set for one task stay for the next, so a map that once held wosid keeps it when mpid is
     * added later.
     */
    private Map<String, Object> changeParams;
    /**
     * isLandscape is set in initViews and updated in onConfigurationChanged.
     */
    private boolean isTablet;
    private boolean isLandscape;
    private GridLayoutManager layoutManager;

    /**
     * Passes the order id, process id and mode as intent extras.
     */
    public static void start(Context context, int woid, int pid, int operationMode) {
        Intent intent = new Intent(context, WorkOrderTaskOperationActivity.class);
        intent.putExtra("_WORK_ORDER_ID", woid);
        intent.putExtra("_WORK_ORDER_PID", pid);
        intent.putExtra("_WORK_ORDER_MODEL", operationMode);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected ConsoleDevicePresenter newPresenter() {
        return new ConsoleDevicePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_order_process_task;
    }

    @Override
    protected int getLeftTextResId() {
        return R.string.back;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.recyclerView;
    }


    @Override
    protected int getItemLayoutId() {
        return R.layout.item_workorder_task;
    }

    @Override
    protected int getDividerHeight() {
        return 0;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    protected void initViews() {
        // The flags are read before updateLayoutManager, and the grid is attached before loadData
        // fills the list.
        workOrderId = getIntent().getIntExtra("_WORK_ORDER_ID", -1);
        processId = getIntent().getIntExtra("_WORK_ORDER_PID", -1);
        operationMode = getIntent().getIntExtra("_WORK_ORDER_MODEL", -1);
        userId = MyApp.getInstance().getLoginUser().getId();
        isTablet = CommonUtils.isTablet(getActivity());
        isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (operationMode == 1) {
            setToolbarTitle(R.string.work_order_process_task_start);
        } else {
            setToolbarTitle(R.string.work_order_process_task_end);
        }
        updateLayoutManager();
        loadData();
    }

    /**
     * Reloads the list when the user comes back from the dialog or the end, replace-mould screens
     * that this page opens.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        onRefresh();
    }

    @Override
    protected void bindItem(CommonViewHolder holder, Object item, int position) {
        bindTask(holder, (MdlProcessMachineTask) item, position);
    }

    @Override
    protected int getDividerColor() {
        return getResources().getColor(R.color.transparent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        updateLayoutManager();
    }

    /**
     * One grid manager is created once and reattached. Spans are 8 for a tablet in landscape, 4
     * for a tablet in portrait or a phone in landscape, and 2 for a phone in portrait; the initial
     * 2 is always overwritten.
     */
    private void updateLayoutManager() {
        if (layoutManager == null) {
            layoutManager = new GridLayoutManager(getActivity(), 2);
        }
        if (isTablet) {
            if (isLandscape) {
                layoutManager.setSpanCount(8);
            } else {
                layoutManager.setSpanCount(4);
            }
        } else {
            if (isLandscape) {
                layoutManager.setSpanCount(4);
            } else {
                layoutManager.setSpanCount(2);
            }
        }
        recyclerView.setLayoutManager(layoutManager);
    }

    protected void bindTask(CommonViewHolder holder, final MdlProcessMachineTask task, int position) {
        if (operationMode == 1) {
            bindStartItem(holder, task, position);
        } else {
            bindEndItem(holder, task, position);
        }
    }

    /**
     * The card reads "status:amount", then a newline, then workshop-coding. An empty workshop with
     * a coding present gives "-coding".
     */
    protected void bindStartItem(CommonViewHolder holder, final MdlProcessMachineTask task, int position) {
        StringBuffer info = new StringBuffer(OrderStatusText.getOrderStatus(task.getStatus()));
        info.append(":");
        info.append(CommonUtils.formatTwoDigits(task.getAmount()));
        info.append("\n");
        if (!TextUtils.isEmpty(task.getWorkshopName())) {
            info.append(task.getWorkshopName());
        }
        if (!TextUtils.isEmpty(task.getCoding())) {
            info.append("-");
            info.append(task.getCoding());
        }
        holder.setText2(R.id.tvContent, info);
        // The listener keeps the position from bind time and looks the task up in the adapter when
        // clicked.
        holder.setOnClickListener2(R.id.group, new PositionClickListener(position));
    }

    /**
     * Same layout as the start card, but shows the finished percentage in place of the amount.
     */
    protected void bindEndItem(CommonViewHolder holder, final MdlProcessMachineTask task, int position) {
        StringBuffer info = new StringBuffer(OrderStatusText.getOrderStatus(task.getStatus()));
        info.append(":");
        info.append(task.getFinishedPercentage());
        info.append("\n");
        if (!TextUtils.isEmpty(task.getWorkshopName())) {
            info.append(task.getWorkshopName());
        }
        if (!TextUtils.isEmpty(task.getCoding())) {
            info.append("-");
            info.append(task.getCoding());
        }
        holder.setText2(R.id.tvContent, info);
        holder.setOnClickListener2(R.id.group, new PositionClickListener(position));
    }

    @Override
    protected void loadData() {
        if (workOrderId != -1 && processId != -1) {
            if (taskQueryParams == null) {
                taskQueryParams = new HashMap<>();
            }
            taskQueryParams.put("woid", workOrderId);
            taskQueryParams.put("pid", processId);
            if (operationMode == 1) {
                ((ConsoleDevicePresenter) presenter).start(taskQueryParams);
            } else {
                ((ConsoleDevicePresenter) presenter).stop(taskQueryParams);
            }
        }
    }

    /**
     * Rejects a null machine or an out-of-range position with a toast. A task with status 0 is
     * sent by wosid and any other by mpid; mtid and status are always sent.
     */
    private void changeMachine(int position, MdlMachine machine) {
        if (position < 0 || machine == null || position >= adapter.getItemCount()) {
            MessageUtils.showToast(getActivity(), "未获取到任务相关信息");
            return;
        }
        if (changeParams == null) {
            changeParams = new HashMap<>();
        }
        MdlProcessMachineTask task = (MdlProcessMachineTask) adapter.getItem(position);
        if (task.getStatus() == 0) {
            changeParams.put("wosid", task.getWosid());
        } else {
            changeParams.put("mpid", task.getMpid());
        }
        changeParams.put("mtid", machine.getId());
        changeParams.put("status", task.getStatus());
        ((ConsoleDevicePresenter) presenter).download(changeParams);
    }

    @Override
    public void onProcessMachineTasks(MdlBaseHttpResp<List<MdlProcessMachineTask>> resp) {
        onDataLoaded(resp);
    }

    @Override
    public void onProcessMachineTaskList(MdlBaseHttpResp<List<MdlProcessMachineTask>> resp) {
        onDataLoaded(resp);
    }

    /**
     * Only code 1000 shows the server message and reloads; any other code is silently ignored.
     */
    @Override
    public void onTaskStatusResponse(MdlBaseHttpResp data) {
        if (data.code == 1000) {
            MessageUtils.showToast(getActivity(), data.getMessage());
            onRefresh();
        }
    }

    private void openReplaceMould(MdlProcessMachineTask task) {
        MachineOperationEndReplaceMouldActivity.start(getActivity(), task.getMpid(), -1);
    }

    private void openEndProduce(MdlProcessMachineTask task) {
        // A combination flag of 1 opens the combination end screen with mpid as its second
        // argument; any other value opens the single end screen.
        if (task.getIfCombination() == 1) {
            EndProduceCombinationActivity.start(getActivity(), -1, task.getMpid(), -1);
        } else {
            EndProduceActivity.start(getActivity(), task.getMpid(), -1, false);
        }
    }


    private void openChangeMachine(MdlProcessMachineTask task, int position) {
        // The row position goes to the dialog so that its result can name the task to change.
        DialogChangeMachineActivity.start(getActivity(), task.getAmount(), task.getStatus(), task.getPid(), task.getMtid(), position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 16 with data counts; a missing position extra arrives as -1, and
        // changeMachine rejects it.
        if (resultCode == 16 && data != null) {
            changeMachine(data.getIntExtra("position", -1), data.getParcelableExtra("machine"));
        }
    }

    public class PositionClickListener extends DebounceClickListener {
        private int position;

        public PositionClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onDebouncedClick(View v) {
            // The count check avoids reading past the end if the list shrank after binding.
            if (v.getId() == R.id.group && adapter.getItemCount() > position) {
                if (operationMode == 2) {
                    // Status 4 opens replace-mould and status 6 opens end-production; any other
                    // status does nothing.
                    if (((MdlProcessMachineTask) adapter.getItem(position)).getStatus() == 4) {
                        openReplaceMould((MdlProcessMachineTask) adapter.getItem(position));
                    } else if (((MdlProcessMachineTask) adapter.getItem(position)).getStatus() == 6) {
                        openEndProduce((MdlProcessMachineTask) adapter.getItem(position));
                    }
                } else {
                    openChangeMachine((MdlProcessMachineTask) adapter.getItem(position), position);
                }
            }
        }
    }
}
