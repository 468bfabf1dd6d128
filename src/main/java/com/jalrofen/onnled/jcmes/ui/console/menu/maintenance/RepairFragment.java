/*
 * Runs the repair-order list screen for the logged-in repairer, with a waiting tab (status 2) and
 * an in-progress tab (statuses 3 and 4) that page through orders via MaintenanceStatePresenter.
 * Each row's buttons start, resume, suspend, end, return or reschedule an order. Most actions put
 * the order id into a reused parameter map and pass it to a presenter call, and the view callbacks
 * below then show a toast, remove the row or change its status in place. Starting a repair goes
 * through a QR scan: the tapped row is kept in selectedRepair, the scanned content is sent through
 * bindSimCard, and onPlansLoaded calls startRepair only when the device id in the reply equals the
 * row's. A list reply is dropped when the tab it was requested for is no longer selected.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.maintenance;

import android.content.Intent;
import android.view.View;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.dialog.DateTimePickerDialog;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlThricolourlight;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlRepairInfo;
import com.jalrofen.onnled.jcmes.format.RepairStatus;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseListFragment;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.contract.MaintenanceStatePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.contract.MaintenanceStateView;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.repairrecord.RepairStateActivity;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.QrScanHelper;
import com.jalrofen.onnled.jcmes.widgets.dialog.InputPromptDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description:维修管理
 */

public class RepairFragment extends BaseListFragment implements MaintenanceStateView {
    /**
     * The selected state of waitButton is the only record of which tab is showing, and loadData
     * and onRepairInfosLoaded both read it.
     */
    private View waitButton, doingButton;
    /**
     * Reused for every page request; each loadData call rewrites all four keys, so no value from
     * an earlier tab or page survives.
     */
    private Map<String, Object> listParams;
    /**
     * Shared by the start, resume, suspend and return actions; it holds only the id of the latest
     * action, since each one overwrites the id key.
     */
    private Map<String, Object> idParams;
    /**
     * Holds the id and the estimatedFinishTime for the reschedule request, and both are
     * overwritten on each call.
     */
    private Map<String, Object> finishParams;
    /**
     * Holds the scanned content under the sim key for the device lookup.
     */
    private Map<String, Object> simParams;
    /**
     * Parameterless listener shared by the tab, history and calendar buttons; its repairInfo stays
     * null, so it is attached only to buttons whose cases don't read a row.
     */
    private RepairClickListener clickListener = new RepairClickListener();
    /**
     * Created lazily by scanCode or onActivityResult and kept, so the same helper starts the scan
     * and parses its result.
     */
    private QrScanHelper scanHelper;
    /**
     * The row whose start button was tapped; onPlansLoaded compares its device id with the scanned
     * one and starts this order on a match.
     */
    private MdlRepairInfo selectedRepair;

    @Override
    protected void bindItem(CommonViewHolder holder, Object item, int position) {
        bindRepairItem(holder, (MdlRepairInfo) item, position);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public static RepairFragment newInstance() {
        return new RepairFragment();
    }

    /**
     * Protected, so a subclass can override it; the methods below cast presenter to
     * MaintenanceStatePresenter, so any override must return that type or a subclass of it.
     */
    protected MaintenanceStatePresenter newPresenter() {
        return new MaintenanceStatePresenter(this);
    }

    @Override
    protected void initViews(View root) {
        waitButton = findView(R.id.btnRepairWait);
        doingButton = findView(R.id.btnRepairDoing);
        waitButton.setOnClickListener(clickListener);
        doingButton.setOnClickListener(clickListener);
        findView(R.id.btnRepairHistory).setOnClickListener(clickListener);
        findView(R.id.btnRepairCalendar).setOnClickListener(clickListener);
        // The waiting tab is selected before the first refresh, since loadData picks the status
        // list from this selection.
        waitButton.setSelected(true);

        onRefresh();
    }

    /**
     * The selection is set first because loadData reads it. The old rows are cleared and paging
     * restarts at page 1, so rows from the previous tab don't stay in the list.
     */
    private void onTabSelected(View view) {
        waitButton.setSelected(view.getId() == R.id.btnRepairWait);
        doingButton.setSelected(view.getId() == R.id.btnRepairDoing);
        adapter.clear();
        currentPage = 1;
        onRefresh();
    }


    /**
     * Chooses the row layout by status: 2 is waiting, 3 is in progress and 4 is paused. Each bind
     * method sets the operation label and decides whether the suspend and return buttons show. A
     * null item leaves the view untouched and attaches no listeners.
     */
    protected void bindRepairItem(CommonViewHolder holder, MdlRepairInfo info, int position) {
        if (info == null) {
            return;
        }

        if (info.getStatus() == 2) {
            //等待维修
            bindWaitingItem(holder, info, position);
        } else if (info.getStatus() == 3) {
            //维修中
            bindInProgressItem(holder, info, position);
        }  else if (info.getStatus() == 4) {
            //维修暂停
            bindPausedItem(holder, info, position);
        }

        holder.setVisible(R.id.llControl, true);
        // A fresh listener is made on each bind and captures this row's record, so a recycled view
        // never acts on the order it showed before.
        RepairClickListener listener = new RepairClickListener(info, position);
        holder.setOnClickListener2(R.id.groupRepair, listener);
        holder.setOnClickListener2(R.id.btnRepairOperation, listener);
        holder.setOnClickListener2(R.id.btnRepairSuspend, listener);
        holder.setOnClickListener2(R.id.btnRepairReturn, listener);
        holder.setOnClickListener2(R.id.btnRepairUpdate, listener);
    }

    /**
     * Waiting orders show the start label and hide the suspend button; the right column lists the
     * status plus the apply and estimated finish times.
     */
    private void bindWaitingItem(CommonViewHolder holder, MdlRepairInfo info, int position) {
        holder.setText2(R.id.btnRepairOperation, "开始维修");
        holder.setVisible(R.id.btnRepairSuspend, false);
        holder.setVisible(R.id.btnRepairReturn, true);
        holder.setText2(R.id.tvTop, "编号:" + info.getMaintenanceNo());
        holder.setText2(R.id.tvLeft, "紧急级别:" + info.getEmergencyName()
                + "\n错误代码:" + info.getErrorCode() + "\n设备:" + info.getCoding()
                + "\n维修师:" + info.getRepairerNames());

        StringBuilder builder = new StringBuilder();
        builder.append("状态:");
        builder.append(RepairStatus.getRepairStatusName(info.getStatus()));

        // Null or non-positive times count as unset and are skipped, so a zero timestamp is never
        // printed.
        if (info.getApplyFinishTime() != null && info.getApplyFinishTime() > 0) {
            builder.append("\n申请完成:");
            builder.append(CommonUtils.formatDateMinutes(info.getApplyFinishTime()));
        }
        if (info.getEstimatedFinishTime() != null && info.getEstimatedFinishTime() > 0) {
            builder.append("\n预计完成:");
            builder.append(CommonUtils.formatDateMinutes(info.getEstimatedFinishTime()));
        }
        holder.setText2(R.id.tvRight, builder);
        holder.setText2(R.id.tvBottom, "描述:" + info.getFaultDescription());

    }

    /**
     * Paused orders show the resume label, hide the suspend button and also list the actual start
     * time.
     */
    private void bindPausedItem(CommonViewHolder holder, MdlRepairInfo info, int position) {
        holder.setText2(R.id.btnRepairOperation, "继续维修");
        holder.setVisible(R.id.btnRepairSuspend, false);
        holder.setVisible(R.id.btnRepairReturn, true);
        holder.setText2(R.id.tvTop, "编号:" + info.getMaintenanceNo());
        holder.setText2(R.id.tvLeft, "紧急级别:" + info.getEmergencyName()
                + "\n错误代码:" + info.getErrorCode() + "\n设备:" + info.getCoding()
                + "\n维修师:" + info.getRepairerNames());

        StringBuilder builder = new StringBuilder();
        builder.append("状态:");
        builder.append(RepairStatus.getRepairStatusName(info.getStatus()));

        if (info.getApplyFinishTime() != null && info.getApplyFinishTime() > 0) {
            builder.append("\n申请完成:");
            builder.append(CommonUtils.formatDateMinutes(info.getApplyFinishTime()));
        }
        if (info.getEstimatedFinishTime() != null && info.getEstimatedFinishTime() > 0) {
            builder.append("\n预计完成:");
            builder.append(CommonUtils.formatDateMinutes(info.getEstimatedFinishTime()));
        }
        if (info.getActualStartTime() != null && info.getActualStartTime() > 0) {
            builder.append("\n实际开始:");
            builder.append(CommonUtils.formatDateMinutes(info.getActualStartTime()));
        }
        holder.setText2(R.id.tvRight, builder);
        holder.setText2(R.id.tvBottom, "描述:" + info.getFaultDescription());

    }

    /**
     * In-progress orders are the only ones that show the suspend button; here the operation button
     * ends the repair.
     */
    private void bindInProgressItem(CommonViewHolder holder, MdlRepairInfo info, int position) {
        holder.setText2(R.id.btnRepairOperation, "结束维修");
        holder.setVisible(R.id.btnRepairSuspend, true);
        holder.setVisible(R.id.btnRepairReturn, true);
        holder.setText2(R.id.tvTop, "编号:" + info.getMaintenanceNo());
        holder.setText2(R.id.tvLeft, "紧急级别:" + info.getEmergencyName()
                + "\n错误代码:" + info.getErrorCode() + "\n设备:" + info.getCoding()
                + "\n维修师:" + info.getRepairerNames());

        StringBuilder builder = new StringBuilder();
        builder.append("状态:");
        builder.append(RepairStatus.getRepairStatusName(info.getStatus()));

        if (info.getApplyFinishTime() != null && info.getApplyFinishTime() > 0) {
            builder.append("\n申请完成:");
            builder.append(CommonUtils.formatDateMinutes(info.getApplyFinishTime()));
        }
        if (info.getEstimatedFinishTime() != null && info.getEstimatedFinishTime() > 0) {
            builder.append("\n预计完成:");
            builder.append(CommonUtils.formatDateMinutes(info.getEstimatedFinishTime()));
        }
        if (info.getActualStartTime() != null && info.getActualStartTime() > 0) {
            builder.append("\n实际开始:");
            builder.append(CommonUtils.formatDateMinutes(info.getActualStartTime()));
        }
        holder.setText2(R.id.tvRight, builder);
        holder.setText2(R.id.tvBottom, "描述:" + info.getFaultDescription());

    }

    /**
     * Sends the order id through loadRecordSummaries; it is called only from onPlansLoaded, after
     * the scanned device has matched.
     */
    private void startRepair(int id) {
        if (idParams == null) {
            idParams = new HashMap<>();
        }
        idParams.put("id", id);
        ((MaintenanceStatePresenter) presenter).loadRecordSummaries(idParams);
    }

    /**
     * Sends the id through loadRecordLogs when the resume button of a paused order is tapped.
     */
    private void resumeRepair(int id) {
        if (idParams == null) {
            idParams = new HashMap<>();
        }
        idParams.put("id", id);
        ((MaintenanceStatePresenter) presenter).loadRecordLogs(idParams);
    }

    /**
     * Sends the id through loadRecordHistory for the suspend button, which shows only on
     * in-progress rows.
     */
    private void suspendRepair(int id) {
        if (idParams == null) {
            idParams = new HashMap<>();
        }
        idParams.put("id", id);
        ((MaintenanceStatePresenter) presenter).loadRecordHistory(idParams);
    }

    /**
     * Sends the id and the new estimated finish time through loadRecordCounts; the caller has
     * already updated the row locally.
     */
    private void updateEstimatedFinish(int id, long estimatedFinishTime) {
        if (finishParams == null) {
            finishParams = new HashMap<>();
        }
        finishParams.put("id", id);
        finishParams.put("estimatedFinishTime", estimatedFinishTime);
        ((MaintenanceStatePresenter) presenter).loadRecordCounts(finishParams);
    }

    /**
     * Sends the id through loadRecordDetails once the return prompt is confirmed.
     */
    private void returnRepair(int id) {
        if (idParams == null) {
            idParams = new HashMap<>();
        }
        idParams.put("id", id);
        ((MaintenanceStatePresenter) presenter).loadRecordDetails(idParams);
    }

    /**
     * Sends the scanned content through loadRecordPlans to look up the device it belongs to.
     */
    private void bindSimCard(String sim) {
        if (simParams == null) {
            simParams = new HashMap<>();
        }
        simParams.put("sim", sim);
        ((MaintenanceStatePresenter) presenter).loadRecordPlans(simParams);
    }

    /**
     * Builds the page request from currentPage, a page size of 10 and the logged-in user's id. The
     * waiting tab asks for status 2 through loadRepairInfos, and the other tab asks for statuses 3
     * and 4 through loadRecordPage. Nothing is sent while presenter is null.
     */
    @Override
    protected void loadData() {
        if (listParams == null) {
            listParams = new HashMap<>();
        }
        listParams.put("currPage", currentPage);
        listParams.put("size", "10");
        listParams.put("repairerId", MyApp.getInstance().getLoginUser().getId());
        if (waitButton.isSelected()) {
            listParams.put("statusList", new int[]{2});
            if (presenter != null) {
                ((MaintenanceStatePresenter) presenter).loadRepairInfos(listParams);
            }
        } else {
            listParams.put("statusList", new int[]{3, 4});
            if (presenter != null) {
                ((MaintenanceStatePresenter) presenter).loadRecordPage(listParams);
            }
        }
    }

    /**
     * 显示维修单列表
     *
     * @param resp      响应数据
     * @param isWaiting true-等待维修，false-维修中
     */
    @Override
    public void onRepairInfosLoaded(MdlBaseHttpResp<List<MdlRepairInfo>> resp, boolean isWaiting) {
        // Drops a reply for a tab that is no longer shown. For example, a waiting-tab request
        // (isWaiting true) that returns after the user switched to in-progress finds waitButton
        // unselected and is ignored.
        if (waitButton.isSelected() != isWaiting) {
            return;
        }
        onDataLoaded(resp);
    }

    /**
     * 开始维修成功后从列表中移除对应维修单
     *
     * @param resp 响应数据
     */
    @Override
    public void onSummaryLoaded(MdlBaseHttpResp resp) {
        // Only code 1000 acts; the order id comes back in otherData and is checked to be an
        // Integer before use.
        if (resp.getCode() == 1000) {  //开始维修
            MessageUtils.showToast(getContext(), "开始维修");
            if (resp.getOtherData() != null && (resp.getOtherData() instanceof Integer)) {
                // A record built from the id alone serves as the key for remove, so the match
                // depends on how MdlRepairInfo compares instances.
                adapter.remove(new MdlRepairInfo((int) resp.getOtherData()));
            }
        }
    }

    /**
     * 继续维修成功后将对应维修单设置成维修中
     *
     * @param resp 响应数据
     */
    @Override
    public void onLogsLoaded(MdlBaseHttpResp resp) {
        if (resp.getCode() == 1000) {  //继续维修
            MessageUtils.showToast(getContext(), "继续维修");
            if (resp.getOtherData() != null && (resp.getOtherData() instanceof Integer)) {
                MdlRepairInfo repairInfo = new MdlRepairInfo((int) resp.getOtherData());
                // The row stays in the list and is only switched to status 3 and redrawn, so it
                // rebinds with the end and suspend buttons.
                if (adapter.getData().contains(repairInfo)) {  //将维修状态设置成维修中
                    int index = adapter.getData().indexOf(repairInfo);
                    if (index == -1) {
                        return;
                    }
                    ((MdlRepairInfo) adapter.getData().get(index)).setStatus(3);
                    recyclerView.notifyItemChanged(index);
                }

            }
        }
    }

    /**
     * 成功时从列表中移除对应维修单
     *
     * @param resp 响应数据
     */
    @Override
    public void onRepairRecordsLoaded(MdlBaseHttpResp resp) {
        // Removes the row of the order named in otherData; unlike the start callback, no toast is
        // shown.
        if (resp.getCode() == 1000) {
            if (resp.getOtherData() != null && (resp.getOtherData() instanceof Integer)) {
                adapter.remove(new MdlRepairInfo((int) resp.getOtherData()));
            }
        }
    }

    @Override
    public void onHistoryLoaded(MdlBaseHttpResp resp) {
        if (resp.getCode() == 1000) {  //将维修暂停
            if (resp.getOtherData() != null && (resp.getOtherData() instanceof Integer)) {
                MdlRepairInfo repairInfo = new MdlRepairInfo((int) resp.getOtherData());
                if (adapter.getData().contains(repairInfo)) {  //将维修状态设置成维修暂停
                    int index = adapter.getData().indexOf(repairInfo);
                    if (index == -1) {
                        return;
                    }
                    ((MdlRepairInfo) adapter.getData().get(index)).setStatus(4);
                    recyclerView.notifyItemChanged(index);
                }

            }
        }
    }


    @Override
    public void onPlansLoaded(MdlBaseHttpResp<MdlThricolourlight> resp) {
        // Needs code 1000 and a device record in data; otherwise a toast reports that no matching
        // device was found.
        if (resp.code == 1000 && resp.data != null) {
            // A reply mtid of -1 counts as no device. A difference of 0 means the ids are equal: a
            // selected mtId of 7 and a reply of 7 gives 0 and starts the repair, while 7 and 8
            // gives -1 and shows the mismatch toast. A null selectedRepair also lands in the
            // mismatch branch.
            if (selectedRepair != null
                    && resp.data.getMtid() != -1
                    && ((selectedRepair.getMtId() - resp.data.getMtid()) == 0)) {
                //设备相同，开始维修任务
                startRepair(selectedRepair.getId());
            } else {
                MessageUtils.showToast(getContext(), "维修任务设备与二维码设备不对应！");
            }
        } else {
            MessageUtils.showToast(getContext(), "未获取到对应三色灯信息！请检查是否录入系统");
        }
    }

    protected void showTimePicker(DateTimePickerDialog.OnDateTimeSelectedListener listener) {
        // The picked year, month, day, hour and minute come back through the listener.
        DateTimePickerDialog.create(getContext()).setListener(listener).show();
    }

    private void showConfirmDialog(String title, String hint, InputPromptDialog.OnInputConfirmListener listener) {
        // The listener receives the entered text on confirm; the return action ignores that text.
        InputPromptDialog.newInstance(title, hint)
                .setListener(listener)
                .showConditionally(getFragmentManager(), isResumed());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, so the base class still sees every result.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 40961) {
            // scanHelper exists only after scanCode has run, or is made here when the screen was recreated.
            if (scanHelper == null) {
                scanHelper = new QrScanHelper();
            }
            // The parsed content is used only when a map with a non-null content entry comes back;
            // otherwise nothing happens.
            HashMap<String, String> map = scanHelper.parseContent(data);
            if (map != null && map.get("content") != null) {
                bindSimCard(map.get("content").toString());
            }
        } else if (requestCode == 2135) {
            // Removes the row whose id arrives in the result intent's id extra; if the extra is
            // missing, the lookup uses -1.
            if (data != null) {
                adapter.remove(new MdlRepairInfo(data.getIntExtra("id", -1)));
            }
        }
    }

    /**
     * Reuses one helper, so onActivityResult parses with the same instance that started the scan.
     */
    private void scanCode() {
        if (scanHelper == null) {
            scanHelper = new QrScanHelper();
        }
        scanHelper.startScan(this, "3");
    }

    @Override
    public void onGranted(int requestCode) {
        super.onGranted(requestCode);
        // For request code 101, the scan is started again through the existing helper.
        if (requestCode == 101) {
            scanHelper.startScan();
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_maintenance_repair;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.rvRepair;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_maintenance_repair;
    }

    /**
     * Handles both the header buttons and each row's buttons by switching on the clicked view's
     * id. Row instances carry the record and position captured at bind time; the header instance
     * has neither.
     */
    private class RepairClickListener extends DebounceClickListener {
        private MdlRepairInfo repairInfo;
        private int position;

        public RepairClickListener() {
        }

        public RepairClickListener(MdlRepairInfo repairInfo, int position) {
            this.repairInfo = repairInfo;
            this.position = position;
        }

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.groupRepair:
                    if (repairInfo != null) {
                        RepairInfoActivity.start(getContext(), repairInfo.getId(), true);
                    }
                    break;
                case R.id.btnRepairOperation:
                    // Status 2 needs a scan that matches the device before starting, status 3
                    // opens the end screen for this fragment, and status 4 resumes directly.
                    if (repairInfo.getStatus() == 2) {  //开始维修,开启摄像头扫描二维码，传入维修id，开始维修
                        // Stored before scanning, because the scan result arrives later through
                        // onActivityResult and then onPlansLoaded.
                        selectedRepair = repairInfo;
                        scanCode();
                    } else if (repairInfo.getStatus() == 3) { //维修中，可结束维修
                        RepairEndActivity.start(RepairFragment.this, repairInfo.getId());
                    }else if (repairInfo.getStatus() == 4) {  //暂停中，可继续
                        RepairFragment.this.resumeRepair(repairInfo.getId());
                    }
                    break;
                case R.id.btnRepairSuspend:  //暂停
                    RepairFragment.this.suspendRepair(repairInfo.getId());
                    break;
                case R.id.btnRepairReturn:   //退回
                    RepairFragment.this.showConfirmDialog("提示", "确认退回此维修单？", new InputPromptDialog.OnInputConfirmListener() {
                        @Override
                        public void onConfirm(String content) {
                            // The row's record captured at bind time is returned.
                            RepairFragment.this.returnRepair(repairInfo.getId());
                        }
                    });
                    break;
                case R.id.btnRepairUpdate:   //更新预计完成时间
                    RepairFragment.this.showTimePicker(new DateTimePickerDialog.OnDateTimeSelectedListener() {
                        @Override
                        public void onDateTimeSelected(int year, int month, int day, int hour, int minute) {
                            // The picked parts are joined into a year-month-day hour:minute string
                            // and parsed back to a long time by CommonUtils.
                            long time = CommonUtils.parseDateMinutes(year + "-" + month + "-" + day + " " + hour + ":" + minute);
                            // The row is looked up again because the list may have changed while
                            // the picker was open; the request below is sent whether or not the
                            // row is still listed.
                            int index = RepairFragment.this.adapter.getData().indexOf(repairInfo);
                            if (index >= 0) {
                                ((MdlRepairInfo) RepairFragment.this.adapter.getData().get(index)).setEstimatedFinishTime(time);
                                recyclerView.notifyItemChanged(index);
                            }
                            RepairFragment.this.updateEstimatedFinish(repairInfo.getId(), time);
                        }
                    });
                    break;
                case R.id.btnRepairWait:
                    // Tapping the tab that is already selected does nothing, so the list is not
                    // cleared and reloaded when nothing changes.
                    if (!v.isSelected()) {
                        onTabSelected(v);
                    }
                    break;
                case R.id.btnRepairDoing:
                    if (!v.isSelected()) {
                        onTabSelected(v);
                    }
                    break;
                case R.id.btnRepairHistory:
                    // The history button opens the record screen; the calendar button has no case
                    // and falls through to the default branch.
                    RepairStateActivity.start(getContext(), 0);
                    break;
                default:
                    break;
            }
        }
    }
}
