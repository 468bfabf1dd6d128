/*
 * Shows a paged list of repair orders and lets the user search, filter and act on each one.
 * loadData turns the shared filter state (searchInfo) into a query map for the presenter, and
 * onRepairInfosLoaded hands the reply to the base list through onDataLoaded. Each row is drawn by
 * bindRepairInfo, where the status value decides which time lines and which action buttons appear,
 * and each row gets its own click listener holding that row's item. Reject and return go through a
 * confirm dialog and then the presenter. Their result callbacks, and the edit result in
 * onActivityResult, all go through updateRepairStatus, which patches or drops the matching row
 * instead of reloading the list.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.maintenance;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlMaintenceSearchInfo;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlRepairInfo;
import com.jalrofen.onnled.jcmes.format.RepairStatus;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.base.BaseListFragment;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.contract.MaintenanceStatePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.contract.MaintenanceStateView;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.repairrecord.RepairStateActivity;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.widgets.dialog.InputPromptDialog;
import com.jalrofen.onnled.jcmes.widgets.dialog.MaintenanceSearchDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepairManagerFragment extends BaseListFragment implements MaintenanceStateView {
    private EditText etSearch;
    /**
     * Created on the first loadData and reused after that; every call rewrites all six keys, so an
     * earlier filter's values are replaced rather than piled up.
     */
    private Map<String, Object> queryParams;
    /**
     * Shared by reject and return; both put only "id", so each request overwrites the id left by
     * the previous one.
     */
    private Map<String, Object> actionParams;
    /**
     * Current filter: status, free-text query and time range. loadData and updateRepairStatus read
     * it, the search buttons change its query, and the filter dialog replaces it whole.
     */
    private MdlMaintenceSearchInfo searchInfo = new MdlMaintenceSearchInfo();
    /**
     * Listener with no row item, used for the header search buttons; its repairInfo stays null,
     * which is why the groupRepair branch checks for null.
     */
    private RepairItemClickListener clickListener = new RepairItemClickListener();

    @Override
    protected void bindItem(CommonViewHolder holder, Object item, int position) {
        bindRepairInfo(holder, (MdlRepairInfo) item, position);
    }

    @Override
    protected BasePresenter createPresenter() {
        return createMaintenancePresenter();
    }

    public static RepairManagerFragment newInstance() {
        return new RepairManagerFragment();
    }

    protected MaintenanceStatePresenter createMaintenancePresenter() {
        return new MaintenanceStatePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_maintenance_repair_manager;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_maintenance_repair_manager;
    }

    @Override
    protected void initViews(View view) {
        etSearch = (EditText) findView(R.id.edSearch);

        findView(R.id.btnSearchCancel).setOnClickListener(clickListener);
        findView(R.id.btnSearch).setOnClickListener(clickListener);
        findView(R.id.btnSearchMore).setOnClickListener(clickListener);

        // The first page is requested as soon as the views are bound.
        onRefresh();
    }

    /**
     * Clears the current rows first so stale items are not shown while the first page is fetched
     * again.
     */
    private void resetAndReload(View view) {
        adapter.clear();
        showLoading();
        onRefresh();
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.rvRepair;
    }

    /**
     * Fills one row from an item: four text blocks, then the button set and click targets chosen
     * by the item's status.
     */
    protected void bindRepairInfo(CommonViewHolder holder, MdlRepairInfo item, final int position) {
        if (item == null) return;
        holder.setText2(R.id.tvTop, new StringBuilder().append("编号:").append(item.getMaintenanceNo()));
        holder.setText2(R.id.tvLeft, new StringBuilder()
                .append("紧急级别:").append(item.getEmergencyName())
                .append("\n错误代码:").append(item.getErrorCode())
                .append("\n设备:").append(item.getCoding())
                .append("\n维修师:").append(item.getRepairerNames()));

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("状态:");
        stringBuilder.append(RepairStatus.getRepairStatusName(item.getStatus()));
        //申请完成时间
        if (item.getApplyFinishTime() != null && item.getApplyFinishTime() > 0) {
            stringBuilder.append("\n申请完成:");
            stringBuilder.append(CommonUtils.formatDateMinutes(item.getApplyFinishTime()));
        }
        //预计完成时间
        if (item.getEstimatedFinishTime() != null && item.getEstimatedFinishTime() > 0) {
            stringBuilder.append("\n预计完成:");
            stringBuilder.append(CommonUtils.formatDateMinutes(item.getEstimatedFinishTime()));
        }
        //实际时间
        if (item.getStatus() == 4 || item.getStatus() == 3) {
            if (item.getActualStartTime() != null && item.getActualStartTime() > 0) {
                stringBuilder.append("\n实际开始:");
                stringBuilder.append(CommonUtils.formatDateMinutes(item.getActualStartTime()));
            }
        } else if (item.getStatus() == 5) {
            //实际开始时间
            if (item.getActualStartTime() != null && item.getActualStartTime() > 0) {
                stringBuilder.append("\n实际开始:");
                stringBuilder.append(CommonUtils.formatDateMinutes(item.getActualStartTime()));
            }
            //实际完成时间
            if (item.getActualFinishTime() != null && item.getActualFinishTime() > 0) {
                stringBuilder.append("\n实际完成:");
                stringBuilder.append(CommonUtils.formatDateMinutes(item.getActualFinishTime()));
            }
        }

        holder.setText2(R.id.tvRight, stringBuilder);
        holder.setText2(R.id.tvBottom, new StringBuilder().append("描述:").append(item.getFaultDescription()));

        // A new listener per bind captures this row's item and position, so dialogs and screens
        // opened from the row act on the item now shown in the recycled holder.
        RepairItemClickListener itemClickListener = new RepairItemClickListener(item, position);
        holder.setOnClickListener2(R.id.groupRepair, itemClickListener);

        holder.setVisible(R.id.llControl, true);
        // Status 1 shows assign, reject and edit; statuses 2, 3 and 4 show only return; any other
        // status hides all four while the control bar stays visible. For example, status 3 leaves
        // only btnRepairReturn shown.
        if (item.getStatus() == 1) {
            holder.setVisible(R.id.btnRepairAssignment, true);
            holder.setVisible(R.id.btnRepairReject, true);
            holder.setVisible(R.id.btnRepairReturn, false);
            holder.setVisible(R.id.btnRepairEdit, true);
        } else if (item.getStatus() == 2 || item.getStatus() == 4 || item.getStatus() == 3) {
            holder.setVisible(R.id.btnRepairAssignment, false);
            holder.setVisible(R.id.btnRepairReject, false);
            holder.setVisible(R.id.btnRepairReturn, true);
            holder.setVisible(R.id.btnRepairEdit, false);
        } else {
            holder.setVisible(R.id.btnRepairAssignment, false);
            holder.setVisible(R.id.btnRepairReject, false);
            holder.setVisible(R.id.btnRepairReturn, false);
            holder.setVisible(R.id.btnRepairEdit, false);
        }

        // Listeners are attached to all four buttons whatever their visibility.
        holder.setOnClickListener2(R.id.groupRepair, itemClickListener);
        holder.setOnClickListener2(R.id.btnRepairAssignment, itemClickListener);
        holder.setOnClickListener2(R.id.btnRepairReject, itemClickListener);
        holder.setOnClickListener2(R.id.btnRepairReturn, itemClickListener);
        holder.setOnClickListener2(R.id.btnRepairEdit, itemClickListener);
    }

    /**
     * Sends the reject request for one id through the presenter's loadRecordTypes call.
     */
    private void rejectRepair(int repairId) {
        if (actionParams == null) {
            actionParams = new HashMap<>();
        }

        actionParams.put("id", repairId);
        ((MaintenanceStatePresenter) presenter).loadRecordTypes(actionParams);
    }

    /**
     * Sends the return request for one id through the presenter's loadRecordDetails call.
     */
    private void returnRepair(int repairId) {
        if (actionParams == null) {
            actionParams = new HashMap<>();
        }

        actionParams.put("id", repairId);
        ((MaintenanceStatePresenter) presenter).loadRecordDetails(actionParams);
    }

    @Override
    protected void loadData() {
        if (queryParams == null) {
            queryParams = new HashMap<>();
        }
        if (searchInfo == null) {
            searchInfo = new MdlMaintenceSearchInfo();
        }

        // currentPage comes from the base list class; the page size is sent as the string "10".
        queryParams.put("currPage", currentPage);
        queryParams.put("size", "10");
        // A null or -1 status means no status filter and sends a null list; any other value sends
        // a one-element array, so status 2 gives statusList [2].
        if (searchInfo.getStatus() == null || searchInfo.getStatus() == -1) {
            queryParams.put("statusList", null);
        } else {
            queryParams.put("statusList", new int[]{searchInfo.getStatus()});
        }
        queryParams.put("query", searchInfo.getQuery());
        queryParams.put("startTime", searchInfo.getStartTime());
        queryParams.put("endTime", searchInfo.getEndTime());

        ((MaintenanceStatePresenter) presenter).deleteRecord(queryParams);
    }

    /**
     * The isInitiation flag is not read here; paging and appending are left to onDataLoaded.
     */
    @Override
    public void onRepairInfosLoaded(MdlBaseHttpResp<List<MdlRepairInfo>> result, boolean isInitiation) {
        onDataLoaded(result);
    }

    /**
     * Applies a server-side status change to one loaded row without reloading the list.
     */
    private void updateRepairStatus(int repairId, int status) {
        MdlRepairInfo searchItem = new MdlRepairInfo(repairId);
        // The probe is built from the id alone, so the row is found only if MdlRepairInfo equality
        // matches on that id; a miss (index -1) changes nothing.
        int index = adapter.getData().indexOf(searchItem);
        if (index > -1) {
            if (searchInfo == null) {
                searchInfo = new MdlMaintenceSearchInfo();
            }
            // With no status filter the row keeps its place and is redrawn with the new status.
            // With a filter set it is removed: for instance, when viewing status 1 and a reject
            // succeeds, the row leaves the list instead of showing status 7.
            if (searchInfo.getStatus() == null || searchInfo.getStatus() == -1) {
                ((MdlRepairInfo) adapter.getData().get(index)).setStatus(status);
                recyclerView.notifyItemChanged(index);
            } else {
                adapter.remove(searchItem);
            }
        }
    }

    @Override
    public void onTypeDetailsLoaded(MdlBaseHttpResp result) {
        // Only a response code of 1000 changes the list; the id is read from otherData, cast to
        // int, and that row moves to status 7.
        if (result.getCode() == 1000) {
            updateRepairStatus((int) result.getOtherData(), 7);
        }
    }

    @Override
    public void onRepairRecordsLoaded(MdlBaseHttpResp result) {
        // Same rule as the reject result, but the row moves to status 1.
        if (result.getCode() == 1000) {
            updateRepairStatus((int) result.getOtherData(), 1);
        }
    }

    /**
     * Handles both header buttons and row buttons in one switch; only row instances carry a
     * repairInfo and position.
     */
    private class RepairItemClickListener extends DebounceClickListener {
        private int position;
        private MdlRepairInfo repairInfo;

        public RepairItemClickListener() {
        }

        public RepairItemClickListener(MdlRepairInfo repairInfo, int position) {
            this.repairInfo = repairInfo;
            this.position = position;
        }

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.btnRepairDoing://待完成
                    // Reloads only when the tapped view is not in the selected state.
                    if (!v.isSelected()) {
                        resetAndReload(v);
                    }
                    break;
                case R.id.btnRepairReject://驳回
                    showConfirmDialog("提示", "确认驳回此维修单？", new InputPromptDialog.OnInputConfirmListener() {
                        @Override
                        public void onConfirm(String input) {
                            // The id is taken from the row's item captured when it was bound.
                            int repairId = repairInfo.getId();
                            rejectRepair(repairId);
                        }
                    });
                    break;
                case R.id.btnRepairEdit://修改
                    // Edit and assign both open the same create screen for a result, keyed by this
                    // row's id.
                    RepairCreateActivity.startForResult(getFragmentParent(), repairInfo.getId());
                    break;
                case R.id.btnRepairAssignment://安排
                    RepairCreateActivity.startForResult(getFragmentParent(), repairInfo.getId());
                    break;
                case R.id.btnRepairReturn://退回
                    showConfirmDialog("提示", "确认退回此维修单？", new InputPromptDialog.OnInputConfirmListener() {
                        @Override
                        public void onConfirm(String input) {
                            int repairId = repairInfo.getId();
                            returnRepair(repairId);
                        }
                    });
                    break;
                case R.id.btnRepairWait://待安排
                    if (!v.isSelected()) {
                        resetAndReload(v);
                    }
                    break;
                case R.id.btnRepairHistory://维修记录
                    // Opens the repair state screen with argument 0.
                    RepairStateActivity.start(getContext(), 0);
                    break;
                case R.id.btnSearch:
                    showLoading();
                    // The query is read from the text box only here, so typing alone does not
                    // start a search.
                    searchInfo.setQuery(etSearch.getText().toString());
                    onRefresh();
                    break;
                case R.id.btnSearchCancel:
                    // Clears the query and the text box but does not reload, so the list stays as
                    // it is until the next search or refresh.
                    searchInfo.setQuery("");
                    etSearch.setText("");
                    break;
                case R.id.btnSearchMore:
                    showStatusFilter();
                    break;
                case R.id.groupRepair:
                    // The header listener has no item, so a tap on it does nothing here.
                    if (repairInfo != null) {
                        RepairInfoActivity.start(getContext(), repairInfo.getId(), true);
                    }
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 2135 the returned id's row is removed; for an edit result that row moves to
        // status 2. A missing "id" extra becomes -1.
        if (requestCode == 2135) {
            if (data != null) {
                adapter.remove(new MdlRepairInfo(data.getIntExtra("id", -1)));
            }
        } else if (requestCode == RepairCreateActivity.REQUEST_CODE_EDIT) {
            if (data != null) {
                updateRepairStatus(data.getIntExtra("id", -1), 2);
            }
        }
    }

    private void showStatusFilter() {
        MaintenanceSearchDialog.newInstance(searchInfo, R.array.maintenance_repair_stauts)
                .setOnSearchListener(new MaintenanceSearchDialog.SearchConfirmListener() {
                    @Override
                    public void onConfirm(MdlMaintenceSearchInfo searchInfo) {
                        showLoading();
                        // The dialog's object replaces the field rather than being copied into it,
                        // so later reads of searchInfo use whatever the dialog returned.
                        RepairManagerFragment.this.searchInfo = searchInfo;
                        onRefresh();
                    }
                }).showIf(getFragmentManager(), isResumed());
    }

    /**
     * Shows a titled confirm dialog, conditioned on the fragment being resumed; both callers
     * ignore the input text passed to onConfirm.
     */
    private void showConfirmDialog(String title, String info, InputPromptDialog.OnInputConfirmListener listener) {
        InputPromptDialog.newInstance(title, info).setListener(listener).showConditionally(getFragmentManager(), isResumed());
    }
}
