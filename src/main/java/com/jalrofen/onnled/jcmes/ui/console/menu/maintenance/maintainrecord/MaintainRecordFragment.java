/*
 * Shows a paged list of maintenance records for the single status passed in the "state" argument.
 * newInstance stores the status in the arguments, and initViews reads it and calls onRefresh. That
 * leads to loadData, which builds the query map and asks the MaintenancePresenter for a page. The
 * presenter answers through showInfoList, which passes the response to onDataLoaded. bindItem then
 * formats each record into four text blocks and wires a click that opens that record's detail
 * screen.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.maintainrecord;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.format.CycleUnitLabel;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlMaintainInfo;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.ui.base.BaseListFragment;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.MaintainInfoActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.contract.MaintenancePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.contract.MaintenanceView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describe:保养记录界面.
 */

public class MaintainRecordFragment extends BaseListFragment implements MaintenanceView {
    /**
     * Status filter read from the arguments in initViews; it is 2 when the argument is missing.
     * loadData uses it to build statusList.
     */
    private int state4;
    /**
     * Query map created on the first load and reused for every later page; only its values are
     * overwritten.
     */
    private Map<String, Object> params;
    /**
     * Statuses sent to the server. The array is built from state4 only on the first load, because
     * of the null check, and is then reused.
     */
    private int[] statusList;
    private MaintainItemClickListener itemListener = new MaintainItemClickListener();

    @Override
    protected void bindItem(CommonViewHolder holder, Object item, int position) {
        // The cast requires every list item to be an MdlMaintainInfo, which is what showInfoList
        // delivers.
        bindMaintainInfo(holder, (MdlMaintainInfo) item, position);
    }

    @Override
    protected BasePresenter createPresenter() {
        return createMaintainPresenter();
    }

    /**
     * The status travels in the fragment arguments, so it is still there when the framework
     * re-creates the fragment.
     */
    public static Fragment newInstance(int state) {
        Fragment fragment = new MaintainRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("state", state);
        fragment.setArguments(bundle);
        return fragment;
    }

    protected MaintenancePresenter createMaintainPresenter() {
        return new MaintenancePresenter(this);
    }

    @Override
    protected void initViews(View v) {
        // Must run before onRefresh, because loadData reads state4 to build the status filter.
        state4 = getArguments().getInt("state", 2);
        onRefresh();
    }


    protected void bindMaintainInfo(CommonViewHolder holder, MdlMaintainInfo info, int position) {
        holder.setText2(R.id.tvTop, new StringBuilder().append("编号:").append(info.getSchemeCoding()));
        holder.setText2(R.id.tvLeft, new StringBuilder().append("类型:").append(CycleUnitLabel.getCycleUnitSymbol(info.getCycleType())).append("\n设备:").append(info.getMtCoding()).append("\n保养师:").append(info.getMainTainNames()));

        StringBuilder sb = new StringBuilder();
        sb.append("状态:").append(info.getStatusName());
        // The maintenance date line appears only when the date string is non-empty.
        if (!TextUtils.isEmpty(info.getMaintainDate())) {
            sb.append("\n保养日期:").append(info.getMaintainDate());
        }

        // Statuses 10 and 30 show only the actual start, status 20 adds the actual end, and any
        // other status shows neither. Each line is added only when its time string is non-empty.
        if (10 == info.getStatus() || 30 == info.getStatus()) {
            if (!TextUtils.isEmpty(info.getStartTime())) {
                sb.append("\n实际开始:").append(info.getStartTime());
            }
        } else if (20 == info.getStatus()) {
            if (!TextUtils.isEmpty(info.getStartTime())) {
                sb.append("\n实际开始:").append(info.getStartTime());
            }
            if (!TextUtils.isEmpty(info.getEndTime())) {
                sb.append("\n实际结束:").append(info.getEndTime());
            }
        }

        holder.setText2(R.id.tvRight, sb);

        holder.setText2(R.id.tvBottom, new StringBuilder().append("描述:").append(info.getSchemeDescribe()));

        // Every maintenance row hides its control bar, so rows here offer only the row click.
        holder.setVisible(R.id.llControl, false);//控制布局的gone
        // A new listener is created on each bind and carries this row's record, so a recycled view
        // opens the record it currently shows.
        holder.setOnClickListener2(R.id.groupMaintain, new MaintainItemClickListener(info, position));

    }


    @Override
    protected void loadData() {
        if (params == null) {
            params = new HashMap<>();
        }
        if (statusList == null) {
            statusList = new int[]{state4};
        }
        // currentPage comes from the base list class; the page size is sent as the string "10".
        params.put("currPage", currentPage);
        params.put("size", "10");
        //状态为10时同时查询10和30
        if (state4 == 10) {
            statusList = new int[]{10, 30};
        }
        params.put("statusList", statusList);
        // If no presenter exists yet, no request is sent and the list stays unchanged.
        if (null != presenter) {
            ((MaintenancePresenter) presenter).loadDetail(params);
        }
    }

    @Override
    public void showInfoList(MdlBaseHttpResp<List<MdlMaintainInfo>> maintainRespParent, boolean init) {
        // The init flag is not used; every response goes through the base class's onDataLoaded.
        onDataLoaded(maintainRespParent);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_maintenance_maintain;
    }


    @Override
    protected int getRecyclerViewId() {
        return R.id.rvRepair;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_maintenance_repairstate;
    }


    /**
     * Debounced click handler bound to one record. A click on groupMaintain with a non-null record
     * opens MaintainInfoActivity with that record's id; clicks on other views do nothing.
     */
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
            int id = v.getId();
            if (id == R.id.groupMaintain) {
                if (info!=null){
                    MaintainInfoActivity.start(MaintainRecordFragment.this.getContext(),info.getId());
                }
            }
        }
    }
}
