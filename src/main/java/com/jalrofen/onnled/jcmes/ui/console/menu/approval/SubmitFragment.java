/*
 * Lists approval records of type "submit" under three status tabs, with pull-to-refresh and paged
 * loading. On view creation the status counts are requested first. Their reply tags each tab with
 * its MdlApprovalStatus and, on the first reply or after the team id changes, clicks tab 0. A tab
 * click copies that tab's status codes into approvalStatuses and requests page 1 through
 * ApprovalStatisticPresenter, whose reply reaches showSummary and is applied only when it echoes
 * the same status list. Rows open the approval detail or the resubmit/withdraw screen, and event
 * type 45078 re-fetches the counts and the loaded rows.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.approval;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.adapter.recycler.ListDividerDecoration;
import com.jalrofen.onnled.jcmes.adapter.recycler.WrapContentLinearLayoutManager;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.approval.MalApprovalInfo;
import com.jalrofen.onnled.jcmes.entity.approval.MdlApprovalStatus;
import com.jalrofen.onnled.jcmes.format.ActionCodes;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpFragment;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.approval.mvp.ApprovalStatisticPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.approval.mvp.ApprovalStatisticView;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.MdlEventBus;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubmitFragment extends BaseMvpFragment implements ApprovalStatisticView {
    private View tab0Layout;
    private View tab1Layout;
    private View tab2Layout;
    private TextView tab0Text;
    private TextView tab1Text;
    private TextView tab2Text;
    private TextView tab0Tip;
    private TextView tab1Tip;
    private TextView tab2Tip;
    /**
     * Set to null in onDestroy, which is why showSummary checks it before use.
     */
    private MyRecyclerView<MalApprovalInfo> recordList;
    private BaseRecyclerAdapter<MalApprovalInfo> adapter;
    /**
     * 当前状态
     */
    private List<Integer> approvalStatuses = new ArrayList<>();

    /**
     * Created lazily and shared by requestPage and reloadFirstPage; each call overwrites all four
     * keys, and approvalStatus holds the approvalStatuses list object itself, not a copy.
     */
    private Map<String, Object> queryParams;

    /**
     * 所有状态
     */
    private Map<String, Object> submitParams;

    /**
     * Index of the selected tab, 0 to 2, set on click before the list reloads; bindItem reads it
     * to pick the row button text and whether the control row shows.
     */
    private int currentTab;
    /**
     * Team id seen in the previous status reply; a different id makes updateTabCounts reselect tab
     * 0.
     */
    private long lastTid;
    /**
     * Set while a reload of the shown rows is pending, so its reply replaces the list.
     */
    private boolean replaceOnReply;

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_submit;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public static SubmitFragment newInstance() {
        return new SubmitFragment();
    }

    @Override
    protected void initViews(View view) {
        initTabs();
        initRecyclerView();
        // Counts must come first: approvalStatuses stays empty until a status reply tags the tabs
        // and one is selected, and both page requests return early on an empty list.
        requestStatusCount();
    }

    /**
     * Left empty because loading is started from initViews and driven by status replies.
     */
    @Override
    protected void onVisibleLoad() {

    }

    private void initTabs() {
        tab0Layout = findView(R.id.layoutTab0);
        tab1Layout = findView(R.id.layoutTab1);
        tab2Layout = findView(R.id.layoutTab2);

        tab0Text = (TextView) findView(R.id.tvMyTab0);
        tab1Text = (TextView) findView(R.id.tvMyTab1);
        tab2Text = (TextView) findView(R.id.tvMyTab2);

        tab0Tip = (TextView) findView(R.id.tipMyTab0);
        tab1Tip = (TextView) findView(R.id.tipMyTab1);
        tab2Tip = (TextView) findView(R.id.tipMyTab2);

        // Tab listeners carry only a position; the click is routed by view id in onDebouncedClick.
        tab0Layout.setOnClickListener(new ActionClickListener(0));
        tab1Layout.setOnClickListener(new ActionClickListener(1));
        tab2Layout.setOnClickListener(new ActionClickListener(2));
    }

    private void initRecyclerView() {
        recordList = (MyRecyclerView<MalApprovalInfo>) findView(R.id.rvRecord);

        LinearLayoutManager fLayoutManger = new WrapContentLinearLayoutManager(getContext());
        fLayoutManger.setOrientation(LinearLayoutManager.VERTICAL);
        recordList.setLayoutManager(fLayoutManger);
        recordList.addItemDecoration(new ListDividerDecoration(getActivity(), 0, 5, 0xFF383838));

        adapter = new BaseRecyclerAdapter<MalApprovalInfo>(getContext(), R.layout.item_approval_submit_fragment) {
            @Override
            public int getItemCount() {
                return super.getItemCount();
            }

            @Override
            public void convert(CommonViewHolder holder, MalApprovalInfo malApprovalInfo, int position) {
                if (malApprovalInfo != null) {
                    bindItem(holder, malApprovalInfo, position);
                }
            }
        };
        // Pull-down restarts from page 1; pull-up asks for the next page while pages remain.
        recordList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        recordList.setLoadingMoreEnabled(true);

        recordList.setAdapter(adapter);

    }

    /**
     * Builds one row: one listener shared by the row and its button, tab-dependent controls, and
     * two multi-line text blocks.
     */
    private void bindItem(CommonViewHolder holder, MalApprovalInfo item, int position) {
        ActionClickListener listener = new ActionClickListener(item, position);
        holder.setOnClickListener2(R.id.group, listener);
        holder.setOnClickListener2(R.id.btn0, listener);
        // Tab 0 offers resubmit, tab 1 offers withdraw; tab 2 has no action, so its control row is
        // hidden below.
        holder.setText2(R.id.btn0, currentTab == 0 ? "重新提交" : (currentTab == 1 ? "撤回" : ""));
        holder.setVisible(R.id.layoutControl, currentTab != 2);

        // The dot shows only when ActionCodes.resolveFlag returns true for the item's approval
        // status.
        holder.setVisibility2(R.id.icDot, !ActionCodes.resolveFlag(false, item.getApprovalStatus()) ? View.GONE : View.VISIBLE);

        holder.setText2(R.id.tvWorkOrderNo, "工单编号:" + item.getWorkOrderNo());
        holder.setText2(R.id.tvStatus,  "" + item.getApprovalStatusName());
        // Good amount over total amount, each passed through formatTwoDigits.
        holder.setText2(R.id.tvAmout, CommonUtils.formatTwoDigits(Double.valueOf(item.getGoodAmount())) + "/" + CommonUtils.formatTwoDigits(Double.valueOf(item.getAmount())));
        holder.setText2(R.id.tvOneLine1, "品名:" + item.getMname());
        holder.setText2(R.id.tvOneLine2, "规格:" + item.getNorm());

        // Every label is written even when its value is missing, leaving it blank; only the
        // approval-time line is skipped entirely when that time is null or zero.
        StringBuilder builderLeftInfo = new StringBuilder();
        builderLeftInfo.append("料号:");
        if (!TextUtils.isEmpty(item.getMno())) {
            builderLeftInfo.append(item.getMno());
        }
        builderLeftInfo.append("\n工序:");
        if (!TextUtils.isEmpty(item.getPname())) {
            builderLeftInfo.append(item.getPname());
        }
        builderLeftInfo.append("\n上报时间:");
        if (item.getActualEndTime() != null && item.getActualEndTime() != 0L) {
            builderLeftInfo.append(CommonUtils.formatDateMinutes(item.getActualEndTime()));
        }
        if (item.getApprovalTime() != null && item.getApprovalTime() != 0L) {
            builderLeftInfo.append("\n审批时间:");
            builderLeftInfo.append(CommonUtils.formatDateMinutes(item.getApprovalTime()));
        }
        builderLeftInfo.append("\n审批事项:");
        if (!TextUtils.isEmpty(item.getApprovalMatters())) {
            builderLeftInfo.append(item.getApprovalMatters());
        }
        builderLeftInfo.append("\n机械师:").append(item.getMechanicNames());
        holder.setText2(R.id.tvLeft1, builderLeftInfo);

        StringBuilder builderRightInfo = new StringBuilder();
        builderRightInfo.append("产出良品:");
        builderRightInfo.append(CommonUtils.formatTwoDigits(Double.valueOf(item.getGoodAmount())));
        builderRightInfo.append("\n不良:");
        // Defects are the sum of material and process defects, e.g. 2 and 1 are shown as 3 in
        // two-digit format.
        builderRightInfo.append(CommonUtils.formatTwoDigits(Double.valueOf(item.getBadMaterialAmount() + item.getBadProcessAmount())));
        builderRightInfo.append("\n实际用时:");
        builderRightInfo.append(CommonUtils.formatTimeSpan(item.getActualEndTime().longValue(), item.getActualStartTime()));
        builderRightInfo.append("\n理论用时:");
        builderRightInfo.append(CommonUtils.formatTimeSpan(item.getEstimatedEndTime().longValue(), item.getEstimatedStartTime().longValue()));
        builderRightInfo.append("\n产出工时:");
        builderRightInfo.append(CommonUtils.formatTwoDigits(item.getWorkTime()));
        builderRightInfo.append("时");
        builderRightInfo.append("\n加工设备:");
        builderRightInfo.append(item.getCoding());
        holder.setText2(R.id.tvRight1, builderRightInfo.toString());
    }

    private void refreshData() {
        // pageCount is inherited; resetting it to 1 makes showSummary replace the list rather than
        // append.
        pageCount = 1;
        requestPage();
    }

    private void loadMore() {
        // ordinal holds the page total from the last matching reply; e.g. with ordinal 3 and
        // pageCount 3 nothing is sent and the footer is just closed.
        if (pageCount < ordinal) {
            pageCount++;
            requestPage();
        } else {
            recordList.loadMoreComplete();
        }
    }

    /**
     * Re-fetches counts and every loaded row in one request: page 1 with size equal to the
     * adapter's current item count, e.g. 30 after three pages of 10.
     */
    private void reloadFirstPage() {
        requestStatusCount();
        if (queryParams == null) {
            queryParams = new HashMap<>();
        }
        // No tab has been selected yet, so there is no filter to reload with.
        if (approvalStatuses.isEmpty()) {
            return;
        }
        queryParams.put("approvalStatus", approvalStatuses);
        queryParams.put("currPage", 1);
        replaceOnReply = true;
        queryParams.put("size", adapter.getItemCount());
        queryParams.put("type", "submit");
        if (presenter != null) {
            ((ApprovalStatisticPresenter) presenter).loadSummary(queryParams); // type = submit
        }
    }

    /**
     * Requests page pageCount with 10 rows per page; this 10 must match the divisor showSummary
     * uses to compute the page total.
     */
    private void requestPage() {
        if (queryParams == null) {
            queryParams = new HashMap<>();
        }
        if (approvalStatuses.isEmpty()) {
            return;
        }
        queryParams.put("approvalStatus", approvalStatuses);
        queryParams.put("currPage", pageCount);
        // Cleared so the reply is appended unless it is page 1.
        replaceOnReply = false;
        queryParams.put("size", "10");
        queryParams.put("type", "submit");
        if (presenter != null) {
            ((ApprovalStatisticPresenter) presenter).loadSummary(queryParams); // type = submit
        }
    }

    /**
     * The counts cover all tabs and send only the type key; the reply arrives in showStatus.
     */
    private void requestStatusCount() {
        if (submitParams == null) {
            submitParams = new HashMap<>();

        }
        submitParams.put("type", "submit");
        ((ApprovalStatisticPresenter) presenter).loadStatistic(submitParams, 1);
    }

    @Override
    public void onEventBusMessage(MdlEventBus msg) {
        super.onEventBusMessage(msg);

        switch (msg.eventType) {
            // Reloads the counts and the rows already shown, keeping the current tab and page
            // position.
            case 45078:
                reloadFirstPage();
                requestStatusCount();
                break;
        }
    }

    @Override
    public void showSummary(MdlBaseHttpResp<List<MalApprovalInfo>> resp) {
        if (recordList != null) {
            // Both footers are closed first so the spinners stop even for failed or ignored
            // replies.
            recordList.loadMoreComplete();
            recordList.refreshComplete();
        }
        if (resp.code == 1000) {
            if (resp.getOtherData() != null) {
                if (resp.data == null) {
                    resp.data = new ArrayList<>();
                }
                // A reply for an earlier tab carries a different status list and is dropped, so a
                // slow old request can't overwrite the current tab's rows.
                if (resp.getOtherData().equals(approvalStatuses)) {
                    // Page total is totalItems over 10 rounded up, e.g. 23 items give 3 pages.
                    ordinal = (int) Math.ceil(resp.totalItems / Float.parseFloat("10"));
                    // Page 1 or a full reload replaces the rows; e.g. a page-2 reply with the flag
                    // clear is appended after the first 10.
                    if (pageCount == 1 || replaceOnReply) {
                        replaceOnReply = false;
                        adapter.setData(resp.data);
                    } else {
                        adapter.addAll(resp.data);
                    }
                }
            }
        } else if (pageCount > 1 && !replaceOnReply) {
            pageCount--;
        }
    }

    @Override
    public void showStatus(MdlBaseHttpResp<List<MdlApprovalStatus>> resp, int requestType) {
        if (resp.code == 1000) {
            updateTabCounts(resp.data);
        }
    }

    /**
     * Expects exactly three entries in tab order; any other size leaves the tabs untouched. Only
     * tabs 0 and 1 get a count badge, hidden when the count is 0.
     */
    private void updateTabCounts(List<MdlApprovalStatus> statuses) {
        if (statuses == null || statuses.isEmpty() || statuses.size() != 3) {
            return;
        }
        tab0Tip.setVisibility(statuses.get(0).getRedCount() > 0 ? View.VISIBLE : View.GONE);
        tab1Tip.setVisibility(statuses.get(1).getRedCount() > 0 ? View.VISIBLE : View.GONE);

        tab0Tip.setText(String.valueOf(statuses.get(0).getRedCount()));
        tab1Tip.setText(String.valueOf(statuses.get(1).getRedCount()));

        // These tags are what onTabSelected reads; a tab without one ignores clicks.
        tab0Layout.setTag(statuses.get(0));
        tab1Layout.setTag(statuses.get(1));
        tab2Layout.setTag(statuses.get(2));

        // firstLoad is inherited and set true after the first automatic selection, so later
        // replies keep the user's tab unless the team id changed.
        if (lastTid != MyApp.getInstance().getTeamConfig().getTid() || !firstLoad) {
            tab0Layout.performClick();
            firstLoad = true;
        }
        lastTid = MyApp.getInstance().getTeamConfig().getTid();
    }

    /**
     * Clears the rows, swaps in the tab's status codes, shows loading and requests page 1.
     */
    private void onTabSelected(View view) {
        if (view.getTag() == null || !(view.getTag() instanceof MdlApprovalStatus)) {
            return;
        }
        MdlApprovalStatus filterTab = (MdlApprovalStatus) view.getTag();
        recordList.clear();
        approvalStatuses.clear();
        approvalStatuses.addAll(filterTab.getApprovalStatus());
        showLoading();
        refreshData();
    }

    /**
     * Protected and non-final, so a subclass can supply another presenter through createPresenter.
     */
    protected ApprovalStatisticPresenter newPresenter() {
        return new ApprovalStatisticPresenter(this);
    }

    /**
     * Serves both tabs and rows: tabs are built with a position, rows with their item, and
     * onDebouncedClick routes by view id.
     */
    private class ActionClickListener extends DebounceClickListener {
        int position;
        MalApprovalInfo info;

        public ActionClickListener(int position) {
            this.position = position;
        }

        public ActionClickListener(MalApprovalInfo info, int pos) {
            this.info = info;
            this.position = pos;
        }

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                // Each tab case marks only its own title as selected before reloading.
                case R.id.layoutTab0:
                    currentTab = 0;
                    tab0Text.setSelected(true);
                    tab1Text.setSelected(false);
                    tab2Text.setSelected(false);
                    onTabSelected(v);
                    break;
                case R.id.layoutTab1:
                    currentTab = 1;
                    tab1Text.setSelected(true);
                    tab0Text.setSelected(false);
                    tab2Text.setSelected(false);
                    onTabSelected(v);
                    break;
                case R.id.layoutTab2:
                    currentTab = 2;
                    tab2Text.setSelected(true);
                    tab0Text.setSelected(false);
                    tab1Text.setSelected(false);
                    onTabSelected(v);
                    break;
                case R.id.group:
                    // 审批详情
                    ApprovalActivity.start(getContext(), info.getMpid(), "submit");
                    break;
                case R.id.btn0:
                    // 重新提交或撤回审批
                    SubmitActivity.start(getContext(), info.getMpid());
                    break;
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recordList != null) {
            recordList.destroy();
            recordList = null;
        }
    }
}
