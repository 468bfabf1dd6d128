/*
 * Shows a paged list of repair records for one machine, filtered by the status passed in, and lets
 * a logged-in repairer act on each record from its row. loadData builds the query from machineId,
 * state3 and the base class's currentPage, and a MaintenanceStatePresenter loads it. Each bound
 * row gets its own RepairClickListener, which sends start, resume, suspend, return or finish-time
 * requests through the presenter. The presenter's callbacks then change the rows in place: they
 * remove a record, or they set its status and redraw it.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.machinerecord;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.jalrofen.onnled.jcmes.R.id;
import com.jalrofen.onnled.jcmes.R.layout;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.dialog.DateTimePickerDialog;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlRepairInfo;
import com.jalrofen.onnled.jcmes.format.RepairStatus;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseListFragment;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.RepairEndActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.RepairInfoActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.contract.MaintenanceStatePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.contract.MaintenanceStateView;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.widgets.dialog.InputPromptDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the list screen and also as the MaintenanceStateView that the presenter made in
 * createRepairPresenter reports back to.
 */
public class MaintenanceRepairFragment extends BaseListFragment implements MaintenanceStateView {

    /**
     * One map is reused for every page request, and each load overwrites all four keys.
     */
    private Map<String, Object> listParams;
    private long userId;

    private long machineId;
    /**
     * Status filter from the arguments. It decides both the statusList sent and which presenter
     * load method runs.
     */
    private int state3;

    /**
     * Start, resume, suspend and return all share this map, and each call overwrites "id", so it
     * holds only the most recent record id.
     */
    private Map<String, Object> idParams;
    private Map<String, Object> finishTimeParams;

    private RepairClickListener clickListener = new RepairClickListener();

    @Override
    protected void bindItem(CommonViewHolder baseViewHolder, Object item, int position) {
        bindRepairItem(baseViewHolder, (MdlRepairInfo) item, position);
    }

    @Override
    protected BasePresenter createPresenter() {
        return createRepairPresenter();
    }

    /**
     * Arguments are stored under "machineId" and "state", the keys initViews reads back.
     */
    public static Fragment newInstance(long machineId, int state) {
        Fragment fragment = new MaintenanceRepairFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("machineId", machineId);
        bundle.putInt("state", state);
        fragment.setArguments(bundle);
        return fragment;
    }

    protected MaintenanceStatePresenter createRepairPresenter() {
        return new MaintenanceStatePresenter(this);
    }

    /**
     * Lets code outside the fragment restart the list from the top through the base class's
     * refresh.
     */
    public void reload() {
        refresh();
    }

    @Override
    protected void initViews(View contentView) {
        // The ids and state are read before onRefresh, so any load that onRefresh starts uses this
        // machine and state. A missing argument falls back to machineId -1 and state 2.
        userId = MyApp.getInstance().getLoginUser().getId();
        machineId = getArguments().getLong("machineId", -1);
        state3 = getArguments().getInt("state", 2);
        onRefresh();
    }

    /**
     * Fills one row from a record. A null item leaves the row as it was. Action buttons appear
     * only when the logged-in user is one of the record's repairers.
     */
    protected void bindRepairItem(CommonViewHolder baseViewHolder, MdlRepairInfo t, int position) {
        if (t == null)
            return;
        baseViewHolder.setText2(id.tvTop, new StringBuilder().append("编号:").append(t.getMaintenanceNo()));
        baseViewHolder.setText2(id.tvLeft, new StringBuilder().append("紧急级别:").append(t.getEmergencyName())
                .append("\n错误代码:").append(t.getErrorCode()).append("\n设备:")
                .append(t.getCoding()).append("\n维修师:").append(t.getRepairerNames()));
        StringBuilder sb = new StringBuilder();
        sb.append("状态:").append(RepairStatus.getRepairStatusName(t.getStatus()));
        // A time line is added only when the value is non-null and positive, so a 0 or an absent
        // time shows nothing rather than a formatted epoch.
        if (t.getApplyFinishTime() != null && t.getApplyFinishTime() > 0) {
            sb.append("\n申请完成:").append(CommonUtils.formatDate(t.getApplyFinishTime()));
        }
        if (t.getEstimatedFinishTime() != null && t.getEstimatedFinishTime() > 0) {
            sb.append("\n预计完成:").append(CommonUtils.formatDate(t.getEstimatedFinishTime()));
        }
        // Actual start is shown for status 3 or 4. Status 5 shows actual start and actual finish.
        // Other statuses show neither.
        if (4 == t.getStatus() || 3 == t.getStatus()) {
            if (t.getActualStartTime() != null && t.getActualStartTime() > 0) {
                sb.append("\n实际开始:").append(CommonUtils.formatDate(t.getActualStartTime()));
            }
        } else if (5 == t.getStatus()) {
            if (t.getActualStartTime() != null && t.getActualStartTime() > 0) {
                sb.append("\n实际开始:").append(CommonUtils.formatDate(t.getActualStartTime()));
            }
            if (t.getActualFinishTime() != null && t.getActualFinishTime() > 0) {
                sb.append("\n实际完成:").append(CommonUtils.formatDate(t.getActualFinishTime()));
            }
        }
        baseViewHolder.setText2(id.tvRight, sb);
        baseViewHolder.setText2(id.tvBottom, new StringBuilder().append("描述:").append(t.getFaultDescription()));
        // A new listener is made for each bind, so a recycled row's buttons act on the record
        // bound now and not on an earlier one.
        RepairClickListener etl = new RepairClickListener(t, position);
        baseViewHolder.setOnClickListener2(id.groupRepair, etl);
        // For a repairer: status 2 or 4 shows the operation and return buttons, status 3 also
        // shows suspend, and any other status hides the whole control area.
        if (t.isRepairer(userId)) {
            baseViewHolder.setVisible(id.llControl, true);
            if (t.getStatus() == 2) {
                baseViewHolder.setText2(id.btnRepairOperation, "开始维修");
                baseViewHolder.setVisible(id.btnRepairSuspend, false);
                baseViewHolder.setVisible(id.btnRepairReturn, true);
            } else if (t.getStatus() == 4) {
                baseViewHolder.setText2(id.btnRepairOperation, "继续维修");
                baseViewHolder.setVisible(id.btnRepairSuspend, false);
                baseViewHolder.setVisible(id.btnRepairReturn, true);
            } else if (t.getStatus() == 3) {
                baseViewHolder.setText2(id.btnRepairOperation, "结束维修");
                baseViewHolder.setVisible(id.btnRepairSuspend, true);
                baseViewHolder.setVisible(id.btnRepairReturn, true);
            } else {
                baseViewHolder.setVisible(id.llControl, false);
                baseViewHolder.setVisible(id.btnRepairReturn, false);
            }
            baseViewHolder.setOnClickListener2(id.btnRepairOperation, etl);
            baseViewHolder.setOnClickListener2(id.btnRepairSuspend, etl);
            baseViewHolder.setOnClickListener2(id.btnRepairReturn, etl);
            // The update button gets the listener whatever the status, but this method never
            // changes its visibility.
            baseViewHolder.setOnClickListener2(id.btnRepairUpdate, etl);
        } else {
            baseViewHolder.setVisible(id.llControl, false);
        }
    }

    /**
     * Clicks pass through DebounceClickListener, so a rapid second tap does not send the same
     * request twice.
     */
    private class RepairClickListener extends DebounceClickListener {

        private MdlRepairInfo repairInfo;
        private int position;

        public RepairClickListener() {

        }

        /**
         * Keeps the record whose row was clicked. Every action reads its id from here.
         */
        public RepairClickListener(MdlRepairInfo repairInfo, int position) {
            this.repairInfo = repairInfo;
            this.position = position;
        }

        @Override
        public void onDebouncedClick(View view) {
            switch (view.getId()) {
                case id.btnRepairOperation:
                    // The same operation button starts (status 2), ends through RepairEndActivity
                    // (status 3) or resumes (status 4). Any other status does nothing.
                    if (repairInfo.getStatus() == 2) {
                        startRepair(repairInfo.getId());
                    } else if (repairInfo.getStatus() == 3) {
                        RepairEndActivity.start(MaintenanceRepairFragment.this, repairInfo.getId());
                    } else if (repairInfo.getStatus() == 4) {
                        resumeRepair(repairInfo.getId());
                    }
                    break;
                case id.btnRepairSuspend:
                    suspendRepair(repairInfo.getId());
                    break;
                case id.btnRepairReturn:
                    // Returning the record needs a confirmation. The request is sent only from
                    // onConfirm, and the typed input is ignored.
                    showConfirmDialog("提示", "确认退回此维修单？", new InputPromptDialog.OnInputConfirmListener() {
                        @Override
                        public void onConfirm(String input) {
                            // The record bound to this row is used when the dialog is confirmed.
                            returnRepair(repairInfo.getId());
                        }
                    });
                    break;
                case id.groupRepair:
                    if (repairInfo != null) {
                        RepairInfoActivity.start(getContext(), repairInfo.getId(), false);
                    }
                    break;
                case id.btnRepairUpdate:
                    showTimePicker(new DateTimePickerDialog.OnDateTimeSelectedListener() {
                        @Override
                        public void onDateTimeSelected(int year, int month, int dayOfMonth, int hours, int minute) {
                            // The picked fields are joined into a "year-month-day hour:minute"
                            // string and parsed back to a long. For example 2024, 5, 7, 9, 30
                            // gives "2024-5-7 9:30".
                            long estimatedFinishTime = CommonUtils.parseDateMinutes(year + "-" + month + "-" + dayOfMonth + " " + hours + ":" + minute);
                            // The row is found again by the record instead of the bound position,
                            // and the local change is skipped if the record has left the list.
                            int index = adapter.getData().indexOf(repairInfo);
                            if (index >= 0) {
                                ((MdlRepairInfo) adapter.getData().get(index)).setEstimatedFinishTime(estimatedFinishTime);
                                recyclerView.notifyItemChanged(index);
                            }
                            // The request goes out after the row already shows the new time,
                            // whether or not the record was still in the list.
                            updateEstimatedFinishTime(repairInfo.getId(), estimatedFinishTime);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Puts the id into the shared map and passes it to the presenter. resumeRepair, suspendRepair
     * and returnRepair follow the same pattern and differ only in the presenter method they call.
     */
    private void startRepair(int id) {
        if (idParams == null) idParams = new HashMap<>();
        idParams.put("id", id);
        ((MaintenanceStatePresenter) presenter).loadRecordSummaries(idParams);
    }

    private void resumeRepair(int id) {
        if (idParams == null) idParams = new HashMap<>();
        idParams.put("id", id);
        ((MaintenanceStatePresenter) presenter).loadRecordLogs(idParams);
    }

    private void suspendRepair(int id) {
        if (idParams == null) idParams = new HashMap<>();
        idParams.put("id", id);
        ((MaintenanceStatePresenter) presenter).loadRecordHistory(idParams);
    }

    /**
     * Uses its own map, so its extra "estimatedFinishTime" key never reaches the id-only requests.
     */
    private void updateEstimatedFinishTime(int id, long estimatedFinishTime) {
        if (finishTimeParams == null) finishTimeParams = new HashMap<>();
        finishTimeParams.put("id", id);
        finishTimeParams.put("estimatedFinishTime", estimatedFinishTime);
        ((MaintenanceStatePresenter) presenter).loadRecordCounts(finishTimeParams);
    }

    private void returnRepair(int id) {
        if (idParams == null) idParams = new HashMap<>();
        idParams.put("id", id);
        ((MaintenanceStatePresenter) presenter).loadRecordDetails(idParams);
    }

    @Override
    protected void loadData() {
        // Every branch sends currPage, a page size of the string "10", the machine id and a
        // statusList. Only the status array and the presenter method differ.
        if (listParams == null) listParams = new HashMap<>();
        if (state3 == 2) {
            listParams.put("currPage", currentPage);
            listParams.put("size", "10");
            listParams.put("mtId", machineId);
            // For example, state 2 on machine 7 sends mtId 7 with statusList {2} through
            // loadRecordSync.
            listParams.put("statusList", new int[]{state3});
            if (presenter != null) {
                ((MaintenanceStatePresenter) presenter).loadRecordSync(listParams);
            }
        } else if (state3 == 3) {
            // state 3 also lists the records with status 4
            listParams.put("currPage", currentPage);
            listParams.put("size", "10");
            listParams.put("mtId", machineId);
            listParams.put("statusList", new int[]{4, 3});
            if (presenter != null) {
                ((MaintenanceStatePresenter) presenter).loadRecordSync(listParams);
            }
        } else if (state3 == 5 || state3 == 6) {
            // States 5 and 6 use loadRecordImport instead of loadRecordSync, each with only its
            // own status.
            listParams.put("currPage", currentPage);
            listParams.put("size", "10");
            listParams.put("mtId", machineId);
            listParams.put("statusList", new int[]{state3});
            if (presenter != null) {
                ((MaintenanceStatePresenter) presenter).loadRecordImport(listParams);
            }
        } else {
            // Any other state lists just that status through loadRecordSync.
            listParams.put("currPage", currentPage);
            listParams.put("size", "10");
            listParams.put("mtId", machineId);
            listParams.put("statusList", new int[]{state3});
            if (presenter != null) {
                ((MaintenanceStatePresenter) presenter).loadRecordSync(listParams);
            }
        }
    }

    @Override
    public void onFilteredLoaded(MdlBaseHttpResp<List<MdlRepairInfo>> result) {
        // Filtered and sorted results both go to the base class's onDataLoaded, so the list
        // handles them the same way.
        onDataLoaded(result);
    }

    @Override
    public void onSortedLoaded(MdlBaseHttpResp<List<MdlRepairInfo>> result) {
        onDataLoaded(result);
    }

    @Override
    public void onSummaryLoaded(MdlBaseHttpResp resp) {
        // Only a code of 1000 with an Integer in otherData counts. The record with that id leaves
        // the list, as in RepairFragment.
        if (resp.getCode() == 1000 && resp.getOtherData() != null && resp.getOtherData() instanceof Integer) {
            // The returned id is wrapped in a new MdlRepairInfo so that the adapter can find the
            // row. This works only if MdlRepairInfo equality matches a record built from just an
            // id.
            MdlRepairInfo backInfo = new MdlRepairInfo((int) resp.getOtherData());
            adapter.remove(backInfo);
        }
    }

    @Override
    public void onLogsLoaded(MdlBaseHttpResp resp) {
        if (resp.getCode() == 1000 && resp.getOtherData() != null && resp.getOtherData() instanceof Integer) {
            MdlRepairInfo backInfo = new MdlRepairInfo((int) resp.getOtherData());
            // The contains check keeps indexOf from returning -1 when the record is no longer
            // shown. A match gets status 3, which swaps its button set on the next bind.
            if (adapter.getData().contains(backInfo)) {
                int position = adapter.getData().indexOf(backInfo);
                ((MdlRepairInfo) adapter.getData().get(position)).setStatus(3);
                recyclerView.notifyItemChanged(position);
            }
        }
    }

    @Override
    public void onRepairRecordsLoaded(MdlBaseHttpResp resp) {
        // Same acceptance rule as onSummaryLoaded, and the matching record is removed from the
        // list.
        if (resp.getCode() == 1000 && resp.getOtherData() != null && resp.getOtherData() instanceof Integer) {
            MdlRepairInfo backInfo = new MdlRepairInfo((int) resp.getOtherData());
            adapter.remove(backInfo);
        }
    }

    @Override
    public void onHistoryLoaded(MdlBaseHttpResp resp) {
        if (resp.getCode() == 1000 && resp.getOtherData() != null && resp.getOtherData() instanceof Integer) {
            MdlRepairInfo backInfo = new MdlRepairInfo((int) resp.getOtherData());
            // Like onLogsLoaded, but the matched row is set to status 4 before it is redrawn.
            if (adapter.getData().contains(backInfo)) {
                int position = adapter.getData().indexOf(backInfo);
                ((MdlRepairInfo) adapter.getData().get(position)).setStatus(4);
                recyclerView.notifyItemChanged(position);
            }
        }
    }

    @Override
    protected int getItemLayoutId() {
        return layout.item_maintenance_repair;
    }

    @Override
    protected int getRecyclerViewId() {
        return id.rvRepair;
    }

    @Override
    protected int getLayoutId() {
        return layout.fragment_maintenance_repairstate;
    }


    /**
     * Only passes the listener in. The picked values arrive in onDateTimeSelected.
     */
    protected void showTimePicker(DateTimePickerDialog.OnDateTimeSelectedListener listener) {
        DateTimePickerDialog.create(getContext())
                .setListener(listener)
                .show();
    }

    /**
     * 显示确认对话框
     *
     * @param title   标题
     * @param hint    提示文本内容
     * @param listener 确认结果回调
     */
    private void showConfirmDialog(String title, String hint, InputPromptDialog.OnInputConfirmListener listener) {
        // The dialog is shown through showConditionally, with whether the fragment is resumed
        // passed in along with the fragment manager.
        InputPromptDialog.newInstance(title, hint)
                .setListener(listener)
                .showConditionally(getFragmentManager(), isResumed());
    }
}
