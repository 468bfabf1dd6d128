/*
 * Lists repair records for one tab, chosen by a role type (0 for repairer, anything else for
 * applicant) and a repairState filter, both passed as arguments. initViews reads them and
 * refreshes. loadData then picks one of several presenter queries by role and state, each limited
 * to the logged-in user's id. The presenter answers through any of three callbacks, and all of
 * them feed onDataLoaded. Rows are formatted into text blocks, and the state 8 tab adds an "评价"
 * button. Clicks open either the detail screen or the grading screen. A result with request code
 * 2137 and an id removes the matching record from the list.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.repairrecord;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.format.RepairStatus;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlRepairInfo;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseListFragment;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.RepairInfoActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.RepairInfoGradeActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.contract.MaintenanceStatePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.contract.MaintenanceStateView;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describe:维修记录界面.
 */

public class RepairRecordFragment extends BaseListFragment implements MaintenanceStateView {
    private int type;//用类型区分界面 0-维修界面 1-申请人
    /**
     * Status filter of this tab, 2 when the argument is missing. It chooses the query in loadData,
     * the row controls in bindRepairItem and the click target.
     */
    private int repairState;
    /**
     * Query map reused across pages. A fragment's type and repairState are fixed, so every load
     * takes the same branch and sets the same keys.
     */
    private Map<String, Object> params;
    private RepairItemClickListener itemListener = new RepairItemClickListener();

    @Override
    protected void bindItem(CommonViewHolder holder, Object item, int position) {
        bindRepairItem(holder, (MdlRepairInfo) item, position);
    }

    @Override
    protected BasePresenter createPresenter() {
        return createRepairPresenter();
    }

    public static RepairRecordFragment newInstance(int type, int repairState) {
        RepairRecordFragment fragment = new RepairRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("repairState", repairState);
        fragment.setArguments(bundle);
        return fragment;
    }

    protected MaintenanceStatePresenter createRepairPresenter() {
        return new MaintenanceStatePresenter(this);
    }

    /**
     * Called by RepairStateActivity when this tab's page is selected, so the list reloads through
     * onRefresh each time the tab is shown.
     */
    @Override
    public void loadLazyData() {
        super.loadLazyData();
        onRefresh();
    }

    @Override
    protected void initViews(View v) {
        // Both values must be read before onRefresh, because loadData branches on them.
        type = getArguments().getInt("type", 0);
        repairState = getArguments().getInt("repairState", 2);
        onRefresh();
    }


    /**
     * 绑定维修详情
     */

    protected void bindRepairItem(CommonViewHolder holder, MdlRepairInfo repairInfo, int position) {
        // A null item returns before any binding, so the view keeps whatever it showed before.
        if (null == repairInfo) {
            return;
        }
        if (repairState == 8) { //待评价
            // bindRepairDetails must run first: it hides llControl, and the lines below show it
            // again for this row with only the operation button visible.
            bindRepairDetails(holder, repairInfo, position);
            holder.setVisible(R.id.llControl, true);
            holder.setVisible(R.id.btnRepairOperation, true);
            holder.setVisible(R.id.btnRepairSuspend, false);
            holder.setVisible(R.id.btnRepairUpdate, false);
            holder.setText2(R.id.btnRepairOperation, "评价");
            // The button's listener carries this record, so its click opens grading for it.
            holder.setOnClickListener2(R.id.btnRepairOperation, new RepairItemClickListener(repairInfo));
        } else {
            bindRepairDetails(holder, repairInfo, position);
        }

    }

    private void bindRepairDetails(CommonViewHolder holder, MdlRepairInfo repairInfo, int position) {
        // Each row starts with the control bar hidden; only the state 8 path above shows it again.
        holder.setVisible(R.id.llControl, false);
        StringBuilder sb = new StringBuilder();
        // The row click listener carries this record; its click handler decides between the
        // grading and the detail screen.
        holder.setOnClickListener2(R.id.groupRepair, new RepairItemClickListener(repairInfo));
        holder.setText2(R.id.tvTop, sb.append("编号:").append(repairInfo.getMaintenanceNo()));
        holder.setText2(R.id.tvLeft, new StringBuilder().append("紧急级别:").append(repairInfo.getEmergencyName()).append("\n错误代码:").append(repairInfo.getErrorCode()).append("\n设备:").append(repairInfo.getCoding()).append("\n维修师:").append(repairInfo.getRepairerNames()));
        StringBuilder statusSb = new StringBuilder();
        statusSb.append("状态:").append(RepairStatus.getRepairStatusName(repairInfo.getStatus()));
        // A time is shown only when it is non-null and greater than 0, so 0 counts as absent;
        // CommonUtils.formatDateMinutes formats it.
        if (null != repairInfo.getApplyFinishTime() && repairInfo.getApplyFinishTime() > 0) {
            statusSb.append("\n申请完成:").append(CommonUtils.formatDateMinutes(repairInfo.getApplyFinishTime()));
        }
        if (null != repairInfo.getEstimatedFinishTime() && repairInfo.getEstimatedFinishTime() > 0) {
            statusSb.append("\n预计完成:").append(CommonUtils.formatDateMinutes(repairInfo.getEstimatedFinishTime()));
        }

        // Statuses 3 and 4 show only the actual start, status 5 adds the actual finish, and any
        // other status shows neither.
        if (4 == repairInfo.getStatus() || 3 == repairInfo.getStatus()) {
            if (null != repairInfo.getActualStartTime() && repairInfo.getActualStartTime() > 0) {
                statusSb.append("\n实际开始:").append(CommonUtils.formatDateMinutes(repairInfo.getActualStartTime()));
            }
        } else if (5 == repairInfo.getStatus()) {
            if (null != repairInfo.getActualStartTime() && repairInfo.getActualStartTime() > 0) {
                statusSb.append("\n实际开始:").append(CommonUtils.formatDateMinutes(repairInfo.getActualStartTime()));
            }
            if (null != repairInfo.getActualFinishTime() && repairInfo.getActualFinishTime() > 0) {
                statusSb.append("\n实际完成:").append(CommonUtils.formatDateMinutes(repairInfo.getActualFinishTime()));
            }
        }
        holder.setText2(R.id.tvRight, statusSb);
        StringBuilder descSb = new StringBuilder();
        descSb.append("描述:").append(repairInfo.getFaultDescription());
        if (null != repairInfo.getRepairTaskGrade() && repairInfo.getRepairTaskGrade().getIsauto() != 1) {//需要显示评分内容
            descSb.append("\n评分:").append(repairInfo.getRepairTaskGrade().getOverallRating());
            descSb.append("\n评价备注:").append(repairInfo.getRepairTaskGrade().getGradeComment());
        }
        holder.setText2(R.id.tvBottom, descSb);
    }


    @Override
    protected int getItemLayoutId() {
        return R.layout.item_maintenance_repair;
    }


    @Override
    protected void loadData() {
        if (type == 0) {//维修人
            loadRepairerRecords();
        } else {//申请人
            loadApplicantRecords();
        }
    }

    /**
     * 维修人角色加载数据
     */
    private void loadRepairerRecords() {
        if (params == null) {
            params = new HashMap<>();
        }
        // currentPage comes from the base list class; the page size is sent as the string "10".
        params.put("currPage", currentPage);
        params.put("size", "10");
        // Requires MyApp to hold a user, since getLoginUser() is used without a check. Its id limits
        // results to that repairer.
        params.put("repairerId", MyApp.getInstance().getLoginUser().getId());
        // State 3 asks for statuses 3 and 4 together through loadRepairInfos. States 5 and 6 send
        // a single "status" through loadRecordFilters. Any other state is sent as a one-element
        // statusList, for example state 2 gives {2}.
        if (repairState == 3) {
            params.put("statusList", new int[]{3, 4});
            if (null != presenter) {
                ((MaintenanceStatePresenter) presenter).loadRepairInfos(params);
            }
        } else if (repairState == 5) {
            params.put("status", 5);
            if (null != presenter) {
                ((MaintenanceStatePresenter) presenter).loadRecordFilters(params);
            }
        } else if (repairState == 6) {
            params.put("status", 6);
            if (null != presenter) {
                ((MaintenanceStatePresenter) presenter).loadRecordFilters(params);
            }
        } else {//其余
            params.put("statusList", new int[]{repairState});
            if (null != presenter) {
                ((MaintenanceStatePresenter) presenter).loadRepairInfos(params);
            }
        }

    }


    /**
     * 申请人角色加载数据
     */
    private void loadApplicantRecords() {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("currPage", currentPage);
        params.put("size", "10");
        // Like the repairer branch, this calls getLoginUser() without a check, so a logged-in user
        // must exist; its id filters records by applicant.
        params.put("applicant", MyApp.getInstance().getLoginUser().getId());
        // States 8 and 9 filter by gradeStatus 1 and 0 through loadRecordSort, with no status
        // filter. State 3 covers statuses 3 and 4 through loadRecordSearch. State 6 uses
        // loadRecordExport. Other states send a one-element statusList to loadRecordSearch.
        if (repairState == 8) {
            params.put("gradeStatus", 1);
            if (null != presenter) {
                ((MaintenanceStatePresenter) presenter).loadRecordSort(params);
            }
        } else if (repairState == 9) {
            params.put("gradeStatus", 0);
            if (null != presenter) {
                ((MaintenanceStatePresenter) presenter).loadRecordSort(params);
            }
        } else if (repairState == 3) {
            params.put("statusList", new int[]{3, 4});
            if (null != presenter) {
                ((MaintenanceStatePresenter) presenter).loadRecordSearch(params);
            }
        } else if (repairState == 6) {
            params.put("status", 6);
            if (null != presenter) {
                ((MaintenanceStatePresenter) presenter).loadRecordExport(params);
            }
        } else {//其余
            params.put("statusList", new int[]{repairState});
            if (null != presenter) {
                ((MaintenanceStatePresenter) presenter).loadRecordSearch(params);
            }
        }

    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.rvRepair;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_maintenance_repairstate;
    }


    @Override
    public void onRepairInfosLoaded(MdlBaseHttpResp<List<MdlRepairInfo>> repairInfoRespParent, boolean init) {
        onDataLoaded(repairInfoRespParent);
    }

    @Override
    public void onSearchLoaded(MdlBaseHttpResp<List<MdlRepairInfo>> resp) {
        onDataLoaded(resp);
    }


    @Override
    public void onFormSubmitted(MdlBaseHttpResp<List<MdlRepairInfo>> repairInfoRespParent) {
        onDataLoaded(repairInfoRespParent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 2137 with a non-null intent; an "id" extra of -1 or a missing
        // one leaves the list unchanged.
        if (requestCode == 2137 && null != data) {
            int id = data.getIntExtra("id", -1);
            if (id != -1) {
                // A record built from the id alone serves as a probe. contains and remove find the
                // list entry only if MdlRepairInfo's equals matches it.
                MdlRepairInfo repairInfo = new MdlRepairInfo(id);
                if (adapter.getData().contains(repairInfo)) {
                    adapter.getData().remove(repairInfo);
                    // The whole list is redrawn after the removal.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * Debounced click handler bound to one record, used both for the row and for the operation
     * button.
     */
    private class RepairItemClickListener extends DebounceClickListener {
        private MdlRepairInfo info;

        public RepairItemClickListener() {
        }

        public RepairItemClickListener(MdlRepairInfo info) {
            this.info = info;
        }

        @Override
        public void onDebouncedClick(View v) {
            int id = v.getId();
            if (id == R.id.groupRepair) {
                if (null != info) {
                    // On the state 8 tab a row click goes straight to grading, and
                    // RepairInfoGradeActivity receives the fragment itself. Other tabs open
                    // RepairInfoActivity with the context, the id and true.
                    if (repairState == 8) {
                        RepairInfoGradeActivity.start(RepairRecordFragment.this, info.getId());
                    } else {
                        RepairInfoActivity.start(RepairRecordFragment.this.getContext(), info.getId(), true);
                    }
                }
            } else if (id == R.id.btnRepairOperation) {
                RepairInfoGradeActivity.start(RepairRecordFragment.this, info.getId());
            }
        }
    }
}
