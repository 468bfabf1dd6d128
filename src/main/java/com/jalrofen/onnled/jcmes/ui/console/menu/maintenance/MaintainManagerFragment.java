/*
 * Shows a paged list of maintenance orders with a search bar and status filter, and offers per-row
 * detail, edit, close and back actions. Query text, date range and status live in the shared
 * searchInfo, which loadData copies into queryParams and sends through the MaintenancePresenter;
 * rows come back through showSearchResult into the base list. Close and back first ask for
 * confirmation in an InputPromptDialog, then pass the row id in taskParams to the presenter. When
 * the presenter reports code 1000 with an Integer id, updateStatus either drops that row or
 * rewrites its status in place. Each row gets its own click listener holding its item, while one
 * shared listener serves the search buttons.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.maintenance;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlMaintainInfo;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlMaintenceSearchInfo;
import com.jalrofen.onnled.jcmes.format.CycleUnitLabel;
import com.jalrofen.onnled.jcmes.format.MaintenanceStatus;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.base.BaseListFragment;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.contract.MaintenancePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.contract.MaintenanceView;
import com.jalrofen.onnled.jcmes.widgets.dialog.InputPromptDialog;
import com.jalrofen.onnled.jcmes.widgets.dialog.MaintenanceSearchDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaintainManagerFragment extends BaseListFragment implements MaintenanceView {


    /**
     * Its text is copied into searchInfo only when the search button is pressed, not as the user
     * types.
     */
    private EditText etSearch;
    /**
     * Holds no item and is attached only to the three search bar buttons; the row cases that read
     * info go through per-row instances built in bindMaintainInfo.
     */
    private MaintainItemClickListener clickListener = new MaintainItemClickListener();
    /**
     * Replaced wholesale by the filter dialog's result and read by loadData and updateStatus,
     * which both recreate it if it is null.
     */
    private MdlMaintenceSearchInfo searchInfo = new MdlMaintenceSearchInfo();
    /**
     * Created once and reused, so each load overwrites every key it sets.
     */
    private Map<String, Object> queryParams;
    /**
     * Reused by both row actions; only taskId is put, overwritten on each call.
     */
    private Map<String, Object> taskParams;


    @Override
    protected BasePresenter createPresenter() {
        return createMaintainPresenter();
    }


    public static MaintainManagerFragment newInstance() {
        return new MaintainManagerFragment();
    }

    /**
     * Protected hook so a subclass can supply its own MaintenancePresenter; the casts elsewhere
     * need that type.
     */
    protected MaintenancePresenter createMaintainPresenter() {
        return new MaintenancePresenter(this);
    }

    @Override
    protected void initViews(View view) {
        etSearch = (EditText) findView(R.id.edSearch);
        findView(R.id.btnSearchCancel).setOnClickListener(clickListener);
        findView(R.id.btnSearch).setOnClickListener(clickListener);
        findView(R.id.btnSearchMore).setOnClickListener(clickListener);
        // Starts the first refresh right after the search buttons are wired.
        onRefresh();
    }

    @Override
    protected void bindItem(CommonViewHolder holder, Object item, int index) {
        // Every list item is cast to MdlMaintainInfo; any other type throws here.
        bindMaintainInfo(holder, (MdlMaintainInfo) item, index);
    }


    protected void bindMaintainInfo(CommonViewHolder holder, MdlMaintainInfo item, int index) {
        if (item == null) return;
        holder.setText2(R.id.tvTop, "编号:" + item.getSchemeCoding());
        holder.setText2(R.id.tvLeft, "类型:" + CycleUnitLabel.getCycleUnitSymbol(item.getCycleType()) + "\n" +
                "设备:" + item.getMtCoding() + "\n" +
                "保养师:" + item.getMainTainNames());
        StringBuilder rightStr = new StringBuilder();
        rightStr.append("状态:").append(MaintenanceStatus.getMaintenanceStatusName(item.getStatus()));
        if (!TextUtils.isEmpty(item.getMaintainDate())) {
            rightStr.append("\n保养日期:").append(item.getMaintainDate());
        }
        // Status 10 or 30 adds only the start time, 20 adds start and end, any other status adds
        // neither, and empty times are skipped. For example status 20 with both times set gives
        // four lines: status, maintenance date, start, end.
        if (10 == item.getStatus() || 30 == item.getStatus()) {
            if (!TextUtils.isEmpty(item.getStartTime())) {
                rightStr.append("\n实际开始:").append(item.getStartTime());
            }
        } else if (20 == item.getStatus()) {
            if (!TextUtils.isEmpty(item.getStartTime())) {
                rightStr.append("\n实际开始:").append(item.getStartTime());
            }
            if (!TextUtils.isEmpty(item.getEndTime())) {
                rightStr.append("\n实际结束:").append(item.getEndTime());
            }
        }
        holder.setText2(R.id.tvRight, rightStr);
        holder.setText2(R.id.tvBottom, "描述:" + item.getSchemeDescribe());
        // A fresh listener per bind captures this row's item and index, so a recycled holder acts
        // on the item it was last bound to.
        MaintainItemClickListener clickListener = new MaintainItemClickListener(item, index);
        // Status 1 shows close and edit, 10 or 30 shows close and back, and every other status
        // hides the whole control bar.
        if (item.getStatus() == 1) {
            holder.setVisible(R.id.llControl, true);
            holder.setVisible(R.id.btnMaintainClose, true);
            holder.setVisible(R.id.btnMaintainEdit, true);
            holder.setVisible(R.id.btnMaintainBack, false);
        } else if (item.getStatus() == 10 || item.getStatus() == 30) {
            holder.setVisible(R.id.llControl, true);
            holder.setVisible(R.id.btnMaintainClose, true);
            holder.setVisible(R.id.btnMaintainBack, true);
            holder.setVisible(R.id.btnMaintainEdit, false);
        } else {

            // Only the container is hidden; both visible branches set all three buttons, so no
            // button state from an earlier bind carries over.
            holder.setVisible(R.id.llControl, false);
        }
        // All four views get the listener whatever the status; visibility alone decides which
        // buttons can be tapped.
        holder.setOnClickListener2(R.id.groupMaintain, clickListener);
        holder.setOnClickListener2(R.id.btnMaintainClose, clickListener);
        holder.setOnClickListener2(R.id.btnMaintainEdit, clickListener);
        holder.setOnClickListener2(R.id.btnMaintainBack, clickListener);
    }


    /**
     * Called after the close confirmation; puts the row id under taskId and hands the shared map
     * to loadComments.
     */
    private void closeMaintain(int id) {
        if (taskParams == null) {
            taskParams = new HashMap<>();
        }
        taskParams.put("taskId", id);
        ((MaintenancePresenter) presenter).loadComments(taskParams);
    }

    /**
     * Same as closeMaintain but called after the back confirmation and handed to addComment.
     */
    private void revertMaintain(int id) {
        if (taskParams == null) {
            taskParams = new HashMap<>();
        }
        taskParams.put("taskId", id);
        ((MaintenancePresenter) presenter).addComment(taskParams);
    }


    @Override
    protected void loadData() {
        if (queryParams == null) {
            queryParams = new HashMap<>();
        }
        if (searchInfo == null) {
            searchInfo = new MdlMaintenceSearchInfo();
        }
        // currentPage comes from the base list fragment; the page size is sent as the string 10.
        queryParams.put("currPage", currentPage);
        queryParams.put("size", "10");
        queryParams.put("query", searchInfo.getQuery());
        queryParams.put("startTime", searchInfo.getStartTime());
        queryParams.put("endTime", searchInfo.getEndTime());
        // A status of null or -1 means no filter and sends a null statusList; any other value
        // becomes a one-element array, e.g. status 20 gives [20].
        if (searchInfo.getStatus() != null && searchInfo.getStatus() != -1) {
            queryParams.put("statusList", new int[]{searchInfo.getStatus()});
        } else {
            queryParams.put("statusList", null);
        }
        // With no presenter yet, no request is made.
        if (presenter != null) {
            ((MaintenancePresenter) presenter).loadPersons(queryParams);
        }
    }


    @Override
    public void showSearchResult(MdlBaseHttpResp<List<MdlMaintainInfo>> result) {
        onDataLoaded(result);

    }

    @Override
    public void showRemoveResult(MdlBaseHttpResp result) {
        // Acts only on code 1000 with an Integer in otherData, taken as the row id whose status
        // becomes 60; anything else leaves the list unchanged.
        if (result.getCode() == 1000 && result.getOtherData() != null) {

            if (result.getOtherData() instanceof Integer) {
                updateStatus((int) result.getOtherData(), 60);
            }
        }
    }

    @Override
    public void showUpdateResult(MdlBaseHttpResp result) {
        // Same checks as showRemoveResult, but the row's status becomes 1.
        if (result.getCode() == 1000 && result.getOtherData() != null) {

            if (result.getOtherData() instanceof Integer) {
                updateStatus((int) result.getOtherData(), 1);
            }
        }
    }

    // With a status filter active the item no longer matches and is removed; otherwise its status is updated in place
    private void updateStatus(int id, int status) {
        // indexOf uses equals, so a row is found only if MdlMaintainInfo equality matches this
        // id-only instance; an id not in the loaded data is ignored.
        MdlMaintainInfo tag = new MdlMaintainInfo(id);
        int index = adapter.getData().indexOf(tag);
        if (index > -1) {
            if (searchInfo == null) {
                searchInfo = new MdlMaintenceSearchInfo();
            }
            if (searchInfo.getStatus() != null && searchInfo.getStatus() != -1) {
                adapter.remove(tag);
            } else {
                ((MdlMaintainInfo) adapter.getData().get(index)).setStatus(status);
                // Only this row is marked changed after its status is set.
                recyclerView.notifyItemChanged(index);
            }
        }
    }

    private void showStatusFilter() {
        // The dialog starts from the current searchInfo; on confirm the returned object replaces
        // it and the list is refreshed. isResumed is passed so showing depends on the fragment's
        // resumed state.
        MaintenanceSearchDialog.newInstance(searchInfo,
                R.array.maintenance_maintain_stauts)
                .setOnSearchListener(new MaintenanceSearchDialog.SearchConfirmListener() {
                    @Override
                    public void onConfirm(MdlMaintenceSearchInfo searchInfo) {
                        MaintainManagerFragment.this.showLoading();
                        MaintainManagerFragment.this.searchInfo = searchInfo;
                        onRefresh();
                    }
                }).showIf(getFragmentManager(), isResumed());
    }

    private void showConfirm(String title, String msg, InputPromptDialog.OnInputConfirmListener listener) {
        // Used by both row confirmations; both callers ignore the content passed to the listener.
        InputPromptDialog.newInstance(title, msg).setListener(listener).showConditionally(getFragmentManager(), isResumed());
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_maintenance_maintain_manager;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.rvMaintain;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_maintenance_maintain_manager;
    }

    private class MaintainItemClickListener extends DebounceClickListener {
        private MdlMaintainInfo info;
        private int position;

        public MaintainItemClickListener() {
        }

        public MaintainItemClickListener(MdlMaintainInfo info, int position) {
            this.info = info;
            this.position = position;
        }


        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.btnSearch:
                    MaintainManagerFragment.this.showLoading();
                    // The query is read from the text box only here, then the list refreshes with
                    // the other filters kept.
                    searchInfo.setQuery(etSearch.getText().toString());
                    onRefresh();
                    break;
                case R.id.btnSearchMore:
                    MaintainManagerFragment.this.showStatusFilter();
                    break;
                case R.id.btnSearchCancel:
                    // Clears the query and text box without reloading, so the shown list still
                    // reflects the previous search until the next refresh.
                    searchInfo.setQuery("");
                    etSearch.setText("");
                    break;
                case R.id.groupMaintain:
                    // info is set only on per-row listeners, the only ones attached to
                    // groupMaintain.
                    MaintainInfoActivity.start(MaintainManagerFragment.this.getContext(), info.getId());
                    break;
                case R.id.btnMaintainBack:
                    showConfirm("提示", "确认退回此保养单？（退回到待保养可编辑状态）", new InputPromptDialog.OnInputConfirmListener() {
                        @Override
                        public void onConfirm(String content) {
                            // The item is taken from the captured info when the user confirms,
                            // not read again at the bound position.
                            MdlMaintainInfo item = info;
                            revertMaintain(item.getId());

                        }
                    });
                    break;
                case R.id.btnMaintainClose:

                    showConfirm("提示", "确认关闭此保养单？", new InputPromptDialog.OnInputConfirmListener() {
                        @Override
                        public void onConfirm(String content) {
                            MdlMaintainInfo item = info;
                            closeMaintain(item.getId());
                        }
                    });
                    break;
                case R.id.btnMaintainEdit:
                    // Edit opens directly with no confirmation; its button is visible only for
                    // status 1.
                    MaintainEditActivity.start(MaintainManagerFragment.this.getFragmentParent(), info.getId());
                    break;
                default:
                    break;
            }
        }
    }
}
