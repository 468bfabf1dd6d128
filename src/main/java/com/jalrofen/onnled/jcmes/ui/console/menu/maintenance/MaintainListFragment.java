/*
 * Shows a paged list of maintenance tasks under two tabs: waiting (status 1) and in progress
 * (statuses 10 and 30). It moves each task through start, suspend, continue, return and end
 * actions. loadData picks the status list and presenter call from the selected tab, and the
 * presenter replies through the MaintenanceView callbacks, which update or remove rows by task id.
 * Starting a task must follow a fixed order: the task is kept in currentInfo, a QR scan is
 * launched, the scan content goes to loadLight, and showLight starts the task only if the scanned
 * light's device matches the task's device.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.maintenance;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlThricolourlight;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlMaintainInfo;
import com.jalrofen.onnled.jcmes.format.CycleUnitLabel;
import com.jalrofen.onnled.jcmes.format.MaintenanceStatus;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.base.BaseListFragment;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.contract.MaintenancePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.contract.MaintenanceView;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.maintainrecord.MaintainStateActivity;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.QrScanHelper;
import com.jalrofen.onnled.jcmes.widgets.dialog.InputPromptDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaintainListFragment extends BaseListFragment implements MaintenanceView {

    /**
     * Listener with no task, attached only to the header tab, history and calendar buttons, whose
     * switch cases never read info. Each item row gets its own instance from bindMaintainInfo.
     */
    private MaintainClickListener clickListener = new MaintainClickListener();
    private View waitTab;
    private View doingTab;

    /**
     * Request maps are created on first use and then reused, so each call overwrites its keys
     * instead of building a new map; taskParams only ever holds taskId.
     */
    private Map<String, Object> queryParams;
    private Map<String, Object> taskParams;
    private Map<String, Object> simParams;
    /**
     * Task whose start button was pressed last; showLight reads it after the scan and light lookup
     * return, and nothing clears it afterwards.
     */
    private MdlMaintainInfo currentInfo;

    /**
     * Status filters sent as statusList, built lazily in loadData: {1} for the wait tab and {10,
     * 30} for the doing tab.
     */
    private int[] waitStatuses;
    private int[] doingStatuses;

    public static MaintainListFragment newInstance() {
        return new MaintainListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_maintenance_maintain;
    }


    /**
     * Kept apart from createPresenter so a subclass can supply its own presenter; every action
     * method casts presenter to MaintenancePresenter, so the result must be one.
     */
    protected MaintenancePresenter createMaintainPresenter() {
        return new MaintenancePresenter(this);
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.rvMaintain;
    }

    @Override
    protected void initViews(View view) {
        waitTab = findView(R.id.btnMaintainWait);
        doingTab = findView(R.id.btnMaintainDoing);
        waitTab.setOnClickListener(clickListener);
        doingTab.setOnClickListener(clickListener);
        findView(R.id.btnMaintainHistory).setOnClickListener(clickListener);
        findView(R.id.btnMaintainCalendar).setOnClickListener(clickListener);
        // Must be set before onRefresh, because loadData reads the wait tab's selected state to
        // choose which statuses to query.
        waitTab.setSelected(true); // select the wait tab by default
        onRefresh();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_maintenance_maintain;
    }

    @Override
    protected BasePresenter createPresenter() {
        return createMaintainPresenter();
    }

    @Override
    protected void bindItem(final CommonViewHolder holder, final Object item, int position) {
        // Unchecked cast, so the adapter's data must hold only MdlMaintainInfo objects.
        MdlMaintainInfo info = (MdlMaintainInfo) item;
        bindMaintainInfo(holder, info, position);
    }


    /**
     * 绑定保养信息到item上
     *
     * @param holder     ViewHolder
     * @param info       MdlMaintainInfo
     * @param position   数据位置
     */
    protected void bindMaintainInfo(final CommonViewHolder holder, MdlMaintainInfo info, int position) {
        if (info == null) return;
        holder.setText2(R.id.tvTop, "编号:" + info.getSchemeCoding());
        holder.setText2(R.id.tvLeft, "类型:" + CycleUnitLabel.getCycleUnitSymbol(info.getCycleType()) + "\n设备:" + info.getMtCoding() + "\n保养师:" + info.getMainTainNames());
        StringBuilder builder = new StringBuilder();
        builder.append("状态:");
        builder.append(MaintenanceStatus.getMaintenanceStatusName(info.getStatus()));
        // The date and actual-start lines are appended only when non-empty, so a task with neither
        // shows the status line alone.
        if (!TextUtils.isEmpty(info.getMaintainDate())) {
            builder.append("\n保养日期:");
            builder.append(info.getMaintainDate());
        }
        if (!TextUtils.isEmpty(info.getStartTime())) {
            builder.append("\n实际开始:");
            builder.append(info.getStartTime());
        }
        holder.setText2(R.id.tvRight, builder);
        holder.setText2(R.id.tvBottom, "描述:" + info.getSchemeDescribe());
        // A fresh listener per bind ties the row's buttons to this row's task, so a recycled view
        // never acts on the task it showed before.
        MaintainClickListener clickListener = new MaintainClickListener(info, position);
        holder.setVisible(R.id.llControl, true);
        // Status 1 shows only the operation button, 10 also shows suspend and back, and 30 shows
        // back but not suspend. Any other status matches no branch and leaves the button text and
        // visibility as the holder last had them.
        if (info.getStatus() == 1) {
            holder.setText2(R.id.btnMaintainOperation, "开始保养");
            holder.setVisible(R.id.btnMaintainSuspend, false);
            holder.setVisible(R.id.btnMaintainBack, false);
        } else if (info.getStatus() == 10) {
            holder.setText2(R.id.btnMaintainOperation, "结束保养");
            holder.setVisible(R.id.btnMaintainSuspend, true);
            holder.setVisible(R.id.btnMaintainBack, true);
        } else if (info.getStatus() == 30) {
            holder.setText2(R.id.btnMaintainOperation, "继续保养");
            holder.setVisible(R.id.btnMaintainSuspend, false);
            holder.setVisible(R.id.btnMaintainBack, true);
        }
        holder.setOnClickListener2(R.id.groupMaintain, clickListener);
        holder.setOnClickListener2(R.id.btnMaintainOperation, clickListener);
        holder.setOnClickListener2(R.id.btnMaintainBack, clickListener);
        holder.setOnClickListener2(R.id.btnMaintainSuspend, clickListener);
    }


    private class MaintainClickListener extends DebounceClickListener {

        private MdlMaintainInfo info;
        private int position;

        public MaintainClickListener() {
        }

        public MaintainClickListener(MdlMaintainInfo info, int position) {
            this.info = info;
            this.position = position;
        }

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.btnMaintainOperation: // click to start, end or continue.
                    // The same button acts by status. For 1 the task is remembered and a scan
                    // starts, and the real start request waits for showLight. For 10 the end
                    // screen opens. For 30 finishTask sends its request.
                    if (info.getStatus() == 1) {
                        currentInfo = info;
                        scanQrCode();
                    } else if (info.getStatus() == 10) {
                        MaintainEndActivity.start(getFragmentParent(), info.getId());
                    } else if (info.getStatus() == 30) {
                        finishTask(info.getId());
                    }
                    break;
                case R.id.btnMaintainBack: // click to return the task
                    // returnTask runs only from the dialog's confirm callback.
                    showConfirmDialog("提示", "确认退回此保养单？（退回到待保养可编辑状态）", new InputPromptDialog.OnInputConfirmListener() {
                        @Override
                        public void onConfirm(String input) {
                            returnTask(info.getId());
                        }
                    });
                    break;
                case R.id.btnMaintainSuspend: // click to suspend maintainer item
                    suspendTask(info.getId());
                    break;
                case R.id.groupMaintain: // click to open the item detail
                    MaintainInfoActivity.start(getContext(), info.getId());
                    break;
                case R.id.btnMaintainHistory: // click to find historical record
                    MaintainStateActivity.start(getContext());
                    break;
                case R.id.btnMaintainWait: // click to show tasks waiting for maintenance
                    // Clicking the tab that is already selected is ignored, so the same list is
                    // not cleared and reloaded.
                    if (!v.isSelected()) onTabClick(v);
                    break;
                case R.id.btnMaintainDoing: // click to show tasks in progress
                    if (!v.isSelected()) onTabClick(v);
                    break;
                case R.id.btnMaintainCalendar:
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Exactly one tab ends up selected; the adapter is emptied and loading is shown before the
     * reload, so old-tab rows are not visible while the new page loads.
     */
    private void onTabClick(View v) {
        waitTab.setSelected(v.getId() == R.id.btnMaintainWait);
        doingTab.setSelected(v.getId() == R.id.btnMaintainDoing);
        adapter.clear();
        showLoading();
        onRefresh();
    }

    /**
     * start task operation
     *
     * @param id task id
     */
    private void startTask(int id) {
        // Called only from showLight after the device check passes.
        if (taskParams == null) taskParams = new HashMap<>();
        taskParams.put("taskId", id);
        ((MaintenancePresenter) presenter).updateOperation(taskParams);
    }

    /**
     * continue a suspended task
     *
     * @param id task id
     */
    private void finishTask(int id) {
        if (taskParams == null) taskParams = new HashMap<>();
        taskParams.put("taskId", id);
        ((MaintenancePresenter) presenter).deleteOperation(taskParams);
    }

    /**
     * suspend task operation
     *
     * @param id task id
     */
    private void suspendTask(int id) {
        // Reached from the suspend button, which is visible only on status-10 rows.
        if (taskParams == null) taskParams = new HashMap<>();
        taskParams.put("taskId", id);
        ((MaintenancePresenter) presenter).loadItems(taskParams);
    }


    /**
     * return the task to "to-be-maintenance" state
     *
     * @param id the task id
     */
    private void returnTask(int id) {
        if (taskParams == null) taskParams = new HashMap<>();
        taskParams.put("taskId", id);
        ((MaintenancePresenter) presenter).addComment(taskParams);
    }

    /**
     * look up the tricolour light by the scanned sim
     *
     * @param sim scanned content
     */
    private void bindSimCard(String sim) {
        // The reply arrives in showLight, which compares its device with currentInfo.
        if (simParams == null) simParams = new HashMap<>();
        simParams.put("sim", sim);
        ((MaintenancePresenter) presenter).loadLight(simParams);
    }

    @Override
    protected void loadData() {
        if (queryParams == null) queryParams = new HashMap<>();
        // currentPage is rewritten on every load; the page size is sent as the string "10".
        queryParams.put("currPage", currentPage);
        queryParams.put("size", "10");
        // The selected tab decides both the filter and the call: wait uses loadInfo with {1},
        // doing uses loadDetail with {10, 30}. Loading is skipped while presenter is still null.
        if (waitTab.isSelected()) {
            if (waitStatuses == null)
                waitStatuses = new int[]{1};
            queryParams.put("statusList", waitStatuses);
            if (presenter != null)
                ((MaintenancePresenter) presenter).loadInfo(queryParams);// wait maintenance info
        } else {
            if (doingStatuses == null)
                doingStatuses = new int[]{10, 30};
            queryParams.put("statusList", doingStatuses);
            if (presenter != null)
                ((MaintenancePresenter) presenter).loadDetail(queryParams);// doing maintenance info
        }
    }

    /**
     * update the item after an operation: mark it as in progress or remove it from the list
     *
     * @param result    公共的保养结果
     * @param isEnd     true to mark the item in progress, false to remove it
     */
    @Override
    public void showRecordResult(MdlBaseHttpResp result, boolean isEnd) {
        // Only code 1000 with an Integer otherData is acted on; other replies are ignored. A probe
        // MdlMaintainInfo built from that id finds the row through contains and indexOf, so
        // matching rests on MdlMaintainInfo's equality.
        if (result.getCode() == 1000 && result.getOtherData() != null && result.getOtherData() instanceof Integer) {
            MdlMaintainInfo info = new MdlMaintainInfo((int) result.getOtherData());
            if (adapter.getData().contains(info)) {
                // With isEnd the row stays and becomes status 10, which redraws it with end,
                // suspend and back; without isEnd it is removed. Example: id 42 with isEnd true
                // sets task 42's row to 10 and refreshes only that index.
                if (isEnd) {
                    int index = adapter.getData().indexOf(info);
                    if (index == -1) return;
                    ((MdlMaintainInfo) adapter.getData().get(index)).setStatus(10);
                    recyclerView.notifyItemChanged(index);
                } else {
                    adapter.remove(info);
                }
            }
        }
    }


    /**
     * mark the item as suspended
     *
     * @param result 公共的保养结果
     */
    @Override
    public void showDeleteResult(MdlBaseHttpResp result) {
        // Same id check as showRecordResult; the matching row becomes status 30, so it redraws
        // with continue and back but no suspend.
        if (result.getCode() == 1000 && result.getOtherData() != null && result.getOtherData() instanceof Integer) {
            MdlMaintainInfo info = new MdlMaintainInfo((int) result.getOtherData());
            if (adapter.getData().contains(info)) {
                int index = adapter.getData().indexOf(info);
                if (index == -1) return;
                ((MdlMaintainInfo) adapter.getData().get(index)).setStatus(30);
                recyclerView.notifyItemChanged(index);
            }
        }
    }

    /**
     * remove the item from the list
     *
     * @param result 公共的保养结果
     */
    @Override
    public void showUpdateResult(MdlBaseHttpResp result) {
        if (result.getCode() == 1000 && result.getOtherData() != null && result.getOtherData() instanceof Integer) {
            // Uses the same probe-object lookup as the other result callbacks.
            adapter.remove(new MdlMaintainInfo((int) result.getOtherData()));
        }
    }

    /**
     * get and show the maintenance data(task)
     *
     * @param resp   服务器保养数据
     * @param isWait 当前展示的tab是否是待保养列表，false为已保养列表
     */
    @Override
    public void showInfoList(MdlBaseHttpResp<List<MdlMaintainInfo>> resp, boolean isWait) {
        // Drops a page meant for the other tab, such as a wait page arriving after the doing tab
        // was selected, so it is not merged into the wrong list.
        if (waitTab.isSelected() != isWait) {
            return;
        }
        onDataLoaded(resp);
    }

    /**
     * check that the device found by the scanned code is the device of the task to start.
     *
     * @param resp 设备三色灯数据
     */
    @Override
    public void showLight(MdlBaseHttpResp<MdlThricolourlight> resp) {
        if (resp.code == 1000 && resp.data != null) {
            // An mtid of -1 counts as no device. Example: task device 57 against light device 57
            // gives 0 and starts the task, while 57 against 58 shows the mismatch toast. A null
            // currentInfo also ends in that toast.
            if (currentInfo != null && resp.data.getMtid() != -1 && currentInfo.getMtId() - resp.data.getMtid() == 0) {
                // device matches, start the task
                startTask(currentInfo.getId());
            } else {
                MessageUtils.showToast(getContext(), "保养任务设备与二维码设备不对应！");
            }
        } else {
            // Reached on any code other than 1000 or on empty data.
            MessageUtils.showToast(getContext(), "未获取到对应三色灯信息！请检查是否录入系统");
        }
    }


    private void showConfirmDialog(String title, String hint, InputPromptDialog.OnInputConfirmListener listener) {
        // isResumed() is passed to showConditionally together with the fragment manager.
        InputPromptDialog.newInstance(title, hint).setListener(listener).showConditionally(getFragmentManager(), isResumed());
    }

    @Override
    public void onGranted(int requestCode) {
        super.onGranted(requestCode);
        // For request code 101 the scan is started on the existing helper, which this method does
        // not create.
        if (requestCode == 101) {
            scanHelper.startScan();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 40961: {
                // Created here if absent, since only scanQrCode otherwise sets the field.
                if (scanHelper == null) scanHelper = new QrScanHelper();
                HashMap result = scanHelper.parseContent(data);
                // Only a non-null result with a content entry goes on to bindSimCard; otherwise
                // nothing is sent.
                if (result != null && result.get("content") != null)
                    bindSimCard(result.get("content").toString());
                break;
            }
            default: {
                // Removes the row whose id is in the id extra; a missing extra gives -1 as the
                // probe id.
                if (requestCode == 2136) { // remove the item whose id is returned
                    if (data != null) {
                        int id = data.getIntExtra("id", -1);
                        adapter.remove(new MdlMaintainInfo(id));
                    }
                }
            }
        }
    }

    /**
     * Created lazily by scanQrCode or onActivityResult.
     */
    private QrScanHelper scanHelper;

    private void scanQrCode() {
        if (scanHelper == null) scanHelper = new QrScanHelper();
        // Starts the scan from the parent screen with argument "3"; scan content is handled in
        // onActivityResult under request code 40961.
        scanHelper.startScan(getFragmentParent(), "3");
    }

}
