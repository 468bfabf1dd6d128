/*
 * Lists the maintenance tasks of one machine, filtered by a state chosen at creation, and lets the
 * logged-in maintainer act on each task. newInstance stores the machine id and state as arguments;
 * initViews reads them with the user id, and loadData turns the state into query filters sent
 * through the MaintenancePresenter, whose list reply arrives in showSearchResult. Row buttons put
 * a taskId into a shared taskParams map and pass it to different presenter calls. The show*Result
 * callbacks and onActivityResult then patch or remove the matching row in place, and every
 * onResume reloads the list.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.machinerecord;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlMaintainInfo;
import com.jalrofen.onnled.jcmes.format.CycleUnitLabel;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseListFragment;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.MaintainEndActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.MaintainInfoActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.contract.MaintenancePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.contract.MaintenanceView;
import com.jalrofen.onnled.jcmes.widgets.dialog.InputPromptDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The adapter, recyclerView, presenter and currentPage used below come from BaseListFragment; this
 * class supplies the layouts, the query and the MaintenanceView callbacks.
 */
public class MaintainRecordFragment extends BaseListFragment implements MaintenanceView {

    private long machineId;
    /**
     * Tab state from the arguments, default 1; loadData turns it into the status filter.
     */
    private int state2;
    /**
     * queryParams is kept across loads so paging only overwrites keys; taskParams is shared by all
     * four row actions and only ever gets a taskId.
     */
    private Map<String, Object> queryParams, taskParams;
    private long userId;
    private MaintainActionListener clickListener = new MaintainActionListener();

    @Override
    protected void bindItem(CommonViewHolder holder, Object obj, int pos) {
        // Adapter items arrive as Object; they are cast on the assumption that the list only holds
        // MdlMaintainInfo from showSearchResult.
        bindItem(holder, (MdlMaintainInfo) obj, pos);
    }

    @Override
    protected BasePresenter createPresenter() {
        // The casts to MaintenancePresenter elsewhere rely on this being the presenter created
        // here.
        return createPresenter16();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_maintenance_repairstate;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_maintenance_maintain;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.rvRepair;
    }

    protected MaintenancePresenter createPresenter16() {
        return new MaintenancePresenter(this);
    }

    /**
     * The argument keys here must match the ones read back in initViews.
     */
    public static Fragment newInstance(long machId, int state) {
        Fragment fragment = new MaintainRecordFragment();
        Bundle args = new Bundle();
        args.putLong("machineId", machId);
        args.putInt("state", state);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the fragment, so changes made in MaintainInfoActivity or
        // MaintainEndActivity show up.
        onRefresh();
    }

    @Override
    protected void initViews(View rootView) {
        userId = MyApp.getInstance().getLoginUser().getId();
        // Missing arguments give machine id -1 and state 1.
        machineId = getArguments().getLong("machineId", -1);
        state2 = getArguments().getInt("state", 1);

        onRefresh();
    }

    /**
     * Fills one row from a record; the control bar depends on the record's status and on whether
     * userId is one of its maintainers.
     */
    protected void bindItem(CommonViewHolder holder, MdlMaintainInfo record, int pos) {
        holder.setText2(R.id.tvTop, new StringBuilder().append("编号:").append(record.getSchemeCoding()));
        holder.setText2(R.id.tvLeft, new StringBuilder().append("类型:").append(CycleUnitLabel.getCycleUnitSymbol(record.getCycleType()))
                .append("\n设备:").append(record.getMtCoding()).append("\n保养师:").append(record.getMainTainNames()));
        StringBuilder builder = new StringBuilder();
        builder.append("状态:").append(record.getStatusName());
        if (!TextUtils.isEmpty(record.getMaintainDate())) {
            builder.append("\n保养日期:").append(record.getMaintainDate());
        }
        // Status 10 or 30 shows only the actual start; status 20 also shows the actual end; any
        // other status shows neither, and empty times are skipped.
        if (10 == record.getStatus() || 30 == record.getStatus()) {
            if (!TextUtils.isEmpty(record.getStartTime()))
                builder.append("\n实际开始:").append(record.getStartTime());
        } else if (20 == record.getStatus()) {
            if (!TextUtils.isEmpty(record.getStartTime()))
                builder.append("\n实际开始:").append(record.getStartTime());
            if (!TextUtils.isEmpty(record.getEndTime()))
                builder.append("\n实际结束:").append(record.getEndTime());
        }
        holder.setText2(R.id.tvRight, builder);
        holder.setText2(R.id.tvBottom, new StringBuilder().append("描述:").append(record.getSchemeDescribe()));
        // Rows are recycled, so the control bar is hidden first and only shown again below when it
        // applies.
        holder.setVisible(R.id.llControl, false);

        // A new listener per bind carries this row's record and position, so a click acts on the
        // record it was bound with.
        MaintainActionListener clickListener = new MaintainActionListener(record, pos);
        holder.setOnClickListener2(R.id.groupMaintain, clickListener);

        // Only a maintainer assigned to the record sees the control bar.
        if (!record.isMainTain(userId)) {
            holder.setVisible(R.id.llControl, false);
        } else {
            holder.setVisible(R.id.llControl, true);
            if (record.getStatus() == 1) {
                holder.setText2(R.id.btnMaintainOperation, "开始保养");
                holder.setVisible(R.id.btnMaintainSuspend, false);
                holder.setVisible(R.id.btnMaintainBack, false);
            } else if (record.getStatus() == 30) {
                holder.setText2(R.id.btnMaintainOperation, "继续保养");
                holder.setVisible(R.id.btnMaintainSuspend, false);
                holder.setVisible(R.id.btnMaintainBack, true);
            } else if (record.getStatus() == 10) {
                holder.setText2(R.id.btnMaintainOperation, "结束保养");
                holder.setVisible(R.id.btnMaintainSuspend, true);
                holder.setVisible(R.id.btnMaintainBack, true);
            } else {
                // Any status other than 1, 30 or 10 hides the controls even for an assigned
                // maintainer.
                holder.setVisible(R.id.llControl, false);
            }
            // Listeners are set even on hidden buttons; the handler picks its action from the
            // record's status again.
            holder.setOnClickListener2(R.id.btnMaintainOperation, clickListener);
            holder.setOnClickListener2(R.id.btnMaintainBack, clickListener);
            holder.setOnClickListener2(R.id.btnMaintainSuspend, clickListener);
        }
    }

    /**
     * Handles taps on a row body and on its three buttons, using the record and position it was
     * built with.
     */
    private class MaintainActionListener extends DebounceClickListener {
        private MdlMaintainInfo info;
        private int position;

        /**
         * Leaves info null; only the groupMaintain branch checks for that, the button branches
         * read info directly.
         */
        public MaintainActionListener() {

        }

        public MaintainActionListener(MdlMaintainInfo info, int pos) {
            this.info = info;
            this.position = pos;
        }

        @Override
        public void onDebouncedClick(View view) {
            switch (view.getId()) {
                case R.id.groupMaintain:
                    if (null != info) {
                        MaintainInfoActivity.start(getContext(), info.getId());
                    }
                    break;
                case R.id.btnMaintainOperation:
                    // Same status choice as the button label in bindItem, so the button does what
                    // its text says; other statuses do nothing.
                    if (info.getStatus() == 1) {//开始保养
                        startMaintain(info.getId());
                    } else if (info.getStatus() == 30) {//继续保养
                        continueMaintain(info.getId());
                    } else if (info.getStatus() == 10) {//结束保养
                        MaintainEndActivity.start(getFragmentParent(), info.getId());
                    }
                    break;
                case R.id.btnMaintainSuspend:
                    suspendMaintain(info.getId());
                    break;
                case R.id.btnMaintainBack:
                    // The text typed into the dialog is ignored. Confirming alone sends the return
                    // request for this listener's item.
                    showConfirm("提示", "确认退回此保养单？（退回到待保养可编辑状态）",
                            new InputPromptDialog.OnInputConfirmListener() {
                                @Override
                                public void onConfirm(String input) {
                                    backMaintain(info.getId());
                                }
                            });
                    break;
            }
        }
    }

    /**
     * 开始保养
     */
    private void startMaintain(int taskId) {
        // Created on first use and reused; putting taskId overwrites the previous one, so each
        // request carries only the current task.
        if (taskParams == null) {
            taskParams = new HashMap<>();
        }
        taskParams.put("taskId", taskId);
        ((MaintenancePresenter) presenter).updateOperation(taskParams);
    }

    /**
     * 继续保养
     */
    private void continueMaintain(int taskId) {
        if (taskParams == null) {
            taskParams = new HashMap<>();
        }
        taskParams.put("taskId", taskId);
        ((MaintenancePresenter) presenter).deleteOperation(taskParams);
    }

    /**
     * 暂停保养
     */
    private void suspendMaintain(int taskId) {
        if (taskParams == null) {
            taskParams = new HashMap<>();
        }
        taskParams.put("taskId", taskId);
        ((MaintenancePresenter) presenter).loadItems(taskParams);
    }

    /**
     * 退回保养
     */
    private void backMaintain(int taskId) {
        if (taskParams == null) {
            taskParams = new HashMap<>();
        }
        taskParams.put("taskId", taskId);
        ((MaintenancePresenter) presenter).addComment(taskParams);
    }

    @Override
    protected void loadData() {
        if (queryParams == null) {
            queryParams = new HashMap<>();
        }
        // Example: state2 10 sends statusList [30, 10], so the tab lists records with either
        // status.
        if (state2 == 1) {// 待保养
            queryParams.put("statusList", new int[]{1});
            // Each branch removes the other key so only one of statusList and status is sent; a
            // state2 not listed leaves both keys as they were, so a first load sends neither.
            queryParams.remove("status");
        } else if (state2 == 10) {
            queryParams.put("statusList", new int[]{30, 10});
            queryParams.remove("status");
        } else if (state2 == 50) {
            queryParams.put("statusList", new int[]{50});
            queryParams.remove("status");
        } else if (state2 == 60) {
            queryParams.put("statusList", new int[]{60});
            queryParams.remove("status");
        } else if (state2 == 20) {
            queryParams.put("status", 20);
            queryParams.remove("statusList");
        }
        // currPage follows the base class paging; size is sent as the string "10".
        queryParams.put("currPage", currentPage);
        queryParams.put("size", "10");
        queryParams.put("mtId", machineId);
        // Without a presenter no request is made and the list stays as it is.
        if (null != presenter)
            ((MaintenancePresenter) presenter).loadPersons(queryParams);
    }

    @Override
    public void showSearchResult(MdlBaseHttpResp<List<MdlMaintainInfo>> resp) {
        onDataLoaded(resp);
    }

    @Override
    public void showRecordResult(MdlBaseHttpResp resp, boolean isNotEmpty) {//是否需留在保养中界面
        // Acts only on code 1000 with an Integer otherData, which is wrapped in a record built
        // from that id so the adapter list can be searched by equality.
        if (resp.getCode() == 1000 && null != resp.getOtherData() && resp.getOtherData() instanceof Integer) {
            MdlMaintainInfo maintainInfo = new MdlMaintainInfo((Integer) resp.getOtherData());
            if (adapter.getData().contains(maintainInfo)) {
                // True keeps the row and sets it to status 10; false removes it from the list.
                if (isNotEmpty) {
                    int index = adapter.getData().indexOf(maintainInfo);
                    // Guards the case where contains and indexOf disagree.
                    if (index == -1) {
                        return;
                    }
                    ((MdlMaintainInfo) adapter.getData().get(index)).setStatus(10);
                    recyclerView.notifyItemChanged(index);
                } else {
                    adapter.remove(maintainInfo);
                }
            }
        }
    }

    @Override
    public void showDeleteResult(MdlBaseHttpResp resp) {
        // On code 1000 with an Integer id, the matching row is set to status 30 and redrawn in
        // place, not reloaded.
        if (resp.getCode() == 1000) {
            if (null != resp.getOtherData() && resp.getOtherData() instanceof Integer) {
                MdlMaintainInfo maintainInfo = new MdlMaintainInfo((Integer) resp.getOtherData());
                if (adapter.getData().contains(maintainInfo)) {
                    int index = adapter.getData().indexOf(maintainInfo);
                    if (index == -1) {
                        return;
                    }
                    ((MdlMaintainInfo) adapter.getData().get(index)).setStatus(30);
                    recyclerView.notifyItemChanged(index);
                }
            }
        }
    }

    @Override
    public void showUpdateResult(MdlBaseHttpResp resp) {
        if (resp.getCode() == 1000) {
            if (null != resp.getOtherData() && resp.getOtherData() instanceof Integer) {
                MdlMaintainInfo maintainInfo = new MdlMaintainInfo((Integer) resp.getOtherData());
                // The matching row is removed from the current page; rows that are not found leave
                // the list unchanged.
                adapter.remove(maintainInfo);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2136 with a result intent is handled; a missing id extra gives -1.
        if (requestCode == 2136 && null != data) {
            MdlMaintainInfo repairInfo = new MdlMaintainInfo(data.getIntExtra("id", -1));
            adapter.remove(repairInfo);
        }
    }

    private void showConfirm(String title, String prompt, InputPromptDialog.OnInputConfirmListener confirmListener) {
        InputPromptDialog dialog = InputPromptDialog.newInstance(title, prompt)
                .setListener(confirmListener);
        // isResumed() is passed so the dialog can decide whether it may be shown now.
        dialog.showConditionally(getFragmentManager(), isResumed());
    }

}
