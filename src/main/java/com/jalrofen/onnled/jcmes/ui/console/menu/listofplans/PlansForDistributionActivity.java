/*
 * Lists the team's plan tasks with a keyword search and lets a row be assigned to a machine.
 * loadData sends the team id and search text through PlansPresenter.removePlan, and onPlanDeleted
 * passes the reply to the base list's onDataLoaded. The search button and the keyboard search
 * action both reload through onRefresh. Tapping a row opens DialogChangeMachineActivity with that
 * row's data and position. Its result (code 16) brings a machine back to distributeTask, which
 * submits it via updatePlanRecord and reloads the list on success.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.listofplans;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.machine.MdlMachine;
import com.jalrofen.onnled.jcmes.entity.operation.MdlPanlsSearchParm;
import com.jalrofen.onnled.jcmes.entity.plan.MdlPlansTask;
import com.jalrofen.onnled.jcmes.format.OrderStatusText;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseListActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.listofplans.mvp.PlansPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.listofplans.mvp.PlansView;
import com.jalrofen.onnled.jcmes.ui.console.menu.workorder.DialogChangeMachineActivity;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlansForDistributionActivity extends BaseListActivity implements PlansView {
    private EditText edSearch;
    private TextView btnSearch;

    /**
     * Both maps are created on first use and reused across requests.
     */
    private Map<String, Object> queryParams;
    private Map<String, Object> operationParams;
    /**
     * Holds the team id and the keyword of the last load. bindTaskItem highlights with this query,
     * so highlighting follows the last loaded search rather than unsent text.
     */
    private MdlPanlsSearchParm searchParm;
    /**
     * Built without a position, because it serves only the search button.
     */
    private ClickListener searchClickListener = new ClickListener();
    private long tid;

    public static void start(Context context) {
        context.startActivity(new Intent(context, PlansForDistributionActivity.class));
    }

    @Override
    protected BasePresenter createPresenter() {
        return createPlansPresenter();
    }

    protected PlansPresenter createPlansPresenter() {
        return new PlansPresenter(this);
    }

    @Override
    protected void initViews() {
        tid = MyApp.getInstance().getTeamConfig().getTid();
        // Starts with an empty query, so the field stays blank and the first load is unfiltered.
        searchParm = new MdlPanlsSearchParm(tid, "");
        initSearchBar();
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_machine_plans_distribution;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.recyclerView;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_machine_plans_distribution_task;
    }

    @Override
    protected int getTitleResId() {
        return R.string.distribution_plans;
    }

    @Override
    protected int getLeftTextResId() {
        return R.string.back;
    }

    private void initSearchBar() {
        edSearch = (EditText) findView(R.id.edSearch);
        btnSearch = (TextView) findView(R.id.btnSearch);
        btnSearch.setOnClickListener(searchClickListener);
        // The field is filled only when a non-empty query is already held.
        if (!TextUtils.isEmpty(searchParm.getQuery()))
            edSearch.setText(searchParm.getQuery());
        edSearch.setOnEditorActionListener(new SearchEditorActionListener());
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    protected void bindItem(CommonViewHolder holder, Object item, int position) {
        MdlPlansTask task = (MdlPlansTask) item;
        bindTaskItem(holder, task, position);
    }

    protected void bindTaskItem(CommonViewHolder holder, MdlPlansTask task, int position) {
        // A null item hides the row's group view and binds nothing else.
        if (task == null) {
            holder.setVisible(R.id.group, false);
            return;
        }
        // A new listener is bound on each bind, capturing the row's position for the click.
        holder.setOnClickListener2(R.id.group, new ClickListener(position));
        holder.setVisible(R.id.iconEmergency, task.getEmergency() == 1);
        holder.setVisible(R.id.iconCustomization, task.getHasCustomCode());
        String orderCode = task.getWorkOrderNo();
        holder.setText2(R.id.tvWorkOrder, CommonUtils.highlightMatches(orderCode, new String[]{searchParm.getQuery()}));
        holder.setText2(R.id.tvStatus, OrderStatusText.getOrderStatus(task.getStatus()));
        // Material text joins mno, mname and norm with slashes, skipping empty parts, e.g. "M1",
        // "" and "N8" give "M1/N8".
        StringBuilder contentBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(task.getMno())) {
            contentBuilder.append(task.getMno());
        }
        if (!TextUtils.isEmpty(task.getMname())) {
            contentBuilder.append("/");
            contentBuilder.append(task.getMname());
        }
        if (!TextUtils.isEmpty(task.getNorm())) {
            contentBuilder.append("/");
            contentBuilder.append(task.getNorm());
        }
        holder.setText2(R.id.tvContent, CommonUtils.highlightMatches(contentBuilder.toString(), new String[]{searchParm.getQuery()}));

        StringBuilder content2Builder = new StringBuilder();
        if (!TextUtils.isEmpty(task.getPno())) {
            content2Builder.append(task.getPno());
        }
        if (!TextUtils.isEmpty(task.getPname())) {
            content2Builder.append("/");
            content2Builder.append(task.getPname());
        }
        // The process line is built the same way from pno and pname, and is highlighted with the
        // same query.
        holder.setText2(R.id.tvContent2, CommonUtils.highlightMatches(content2Builder.toString(), new String[]{searchParm.getQuery()}));
        holder.setText2(R.id.tvAmount, CommonUtils.formatTwoDigits(task.getAmount()));
    }

    private class SearchEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the search action reloads. Returning false still lets the keyboard handle the
            // action.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                onRefresh();
            }
            return false;
        }
    }

    private class ClickListener extends DebounceClickListener {
        /**
         * Stays -1 for the search button listener, whose case never reads it.
         */
        private int position = -1;

        public ClickListener() {
        }

        public ClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.btnSearch:
                    onRefresh();
                    break;
                case R.id.group:
                    // Reads the item at the captured position and passes its amount as a double,
                    // status, pid, mtid as a string and the position, which returns in the result
                    // for distributeTask.
                    DialogChangeMachineActivity.start(getActivity(), ((MdlPlansTask) adapter.getItem(position)).getAmount().doubleValue(),
                            ((MdlPlansTask) adapter.getItem(position)).getStatus(), ((MdlPlansTask) adapter.getItem(position)).getPid(),
                            String.valueOf(((MdlPlansTask) adapter.getItem(position)).getMtid()), position);
                    break;
            }
        }
    }

    @Override
    protected void loadData() {
        if (queryParams == null) {
            queryParams = new HashMap<>();
        }
        // The current field text is always read, and an empty value becomes "" before it is stored
        // in searchParm and sent with the team id.
        String keyword = edSearch.getText().toString();
        if (TextUtils.isEmpty(keyword))
            keyword = "";
        searchParm.setQuery(keyword);
        queryParams.put("tid", searchParm.getTid());
        queryParams.put("query", searchParm.getQuery());
        ((PlansPresenter) presenter).removePlan(queryParams);
    }

    private void distributeTask(int position, MdlMachine machine) {
        // Rejects a missing machine or a position outside the adapter, e.g. -1 when the result
        // lacked "position", with a toast.
        if (position < 0 || machine == null || position >= adapter.getItemCount()) {
            MessageUtils.showToast(getActivity(), "未获取到任务相关信息");
            return;
        }
        if (operationParams == null)
            operationParams = new HashMap<>();
        MdlPlansTask plansTask = (MdlPlansTask) adapter.getItem(position);
        // Status 0 rows are sent by wosid and all others by mpid, each with the target machine id
        // and the row status.
        if (plansTask.getStatus() == 0) {
            operationParams.put("wosid", plansTask.getWosid());
        } else {
            operationParams.put("mpid", plansTask.getMpid());
        }
        operationParams.put("mtid", machine.getId());
        operationParams.put("status", plansTask.getStatus());
        ((PlansPresenter) presenter).updatePlanRecord(operationParams);
    }

    @Override
    public void onPlanDeleted(MdlBaseHttpResp<List<MdlPlansTask>> resp) {
        // The list reply arrives here and is passed to the base list as its data.
        onDataLoaded(resp);
    }

    @Override
    public void onPlanUpdated(MdlBaseHttpResp resp) {
        // Only code 1000 shows the message and reloads the list; any other reply is silent.
        if (resp.code == 1000) {
            MessageUtils.showToast(getActivity(), resp.getMessage());
            onRefresh();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 16 returns the row position and the chosen machine; a null intent is
        // ignored.
        if (resultCode == 16) {
            if (data == null)
                return;
            int position = data.getIntExtra("position", -1);
            MdlMachine machine = data.getParcelableExtra("machine");
            distributeTask(position, machine);
        }
    }
}
