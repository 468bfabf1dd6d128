/*
 * Shows a paged list of in-progress quality-inspection tasks for the logged-in user's team and
 * lets the user search them, open a task, add a first, patrol or last inspection report, or close
 * a task. loadData fills the request map from the current page, team id, user id and search text
 * and passes it to the presenter, whose onQualityInfosLoaded callback hands the response to the
 * base list's onDataLoaded. A single ButtonClickListener class serves both the search bar
 * (position -1) and each row's buttons (the bound position), switching on the clicked view id.
 * Closing a task goes through a confirm dialog and finishTask, and onReportUpdated removes the row
 * when the server answers 1000. onActivityResult adds one to the matching inspection count when a
 * report screen returns.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.qualitytest;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.qualitytest.MdlQualityInfo;
import com.jalrofen.onnled.jcmes.format.CheckStatus;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseListFragment;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.qualitytest.mvp.QualityTestPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.qualitytest.mvp.QualityTestView;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.widgets.dialog.ConfirmDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QualityTestListFragment extends BaseListFragment implements QualityTestView {

    /**
     * Request map for finishTask, created on first use and reused; only its "id" entry is written,
     * and it is overwritten on each call.
     */
    private Map<String, Object> idParams;
    /**
     * Request map reused across loads; loadData rewrites every key on each call, so no stale
     * values survive from an earlier page or query.
     */
    private Map<String, Object> listParams;
    /**
     * userId and tid come from MyApp in initViews(), which must run before the first loadData or
     * both stay 0.
     */
    private long userId;
    private long tid;

    private EditText searchEdit;
    private TextView searchMoreView;
    private TextView searchButton;
    private View searchCancelView;
    /**
     * Starts empty so the first load sends an empty query; it changes only when the search button
     * is pressed, not as the user types.
     */
    private String searchQuery = "";

    public static QualityTestListFragment newInstance() {
        return new QualityTestListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_quality_test;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_quality_task;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.rvQuality;
    }

    /**
     * The private setup runs first so userId, tid and the search views exist before onRefresh is
     * called.
     */
    @Override
    protected void initViews(View rootView) {
        initViews();
        onRefresh();
    }

    /**
     * Left empty because the first load is started from initViews instead of on visibility.
     */
    @Override
    protected void onVisibleLoad() {

    }

    private void initViews() {
        userId = MyApp.getInstance().getLoginUser().getId();
        tid = MyApp.getInstance().getTeamConfig().getTid();
        searchMoreView = (TextView) findView(R.id.btnSearchMore);
        searchButton = (TextView) findView(R.id.btnSearch);
        searchCancelView = findView(R.id.btnSearchCancel);
        searchEdit = (EditText) findView(R.id.edSearch);
        // The search buttons share the row listener class with position -1; their switch cases
        // never read the position.
        searchMoreView.setOnClickListener(new ButtonClickListener(-1));
        searchButton.setOnClickListener(new ButtonClickListener(-1));
        searchCancelView.setOnClickListener(new ButtonClickListener(-1));
    }

    /**
     * Delegates to createPresenter so a subclass can swap the presenter; loadData, finishTask and
     * the callbacks cast it to QualityTestPresenter, so any override must return that type.
     */
    protected BasePresenter newPresenter() {
        return createPresenter();
    }

    protected QualityTestPresenter createPresenter() {
        return new QualityTestPresenter(this);
    }

    private void onSearchMore() {

    }

    @Override
    protected void bindItem(CommonViewHolder holder, Object item, int position) {
        bindQualityInfo(holder, (MdlQualityInfo) item, position);
    }

    /**
     * One listener per bound row carries the row position to the click handler. Three text blocks
     * are built: plan and work order top left, status and progress top right, details at the
     * bottom. A missing field leaves its label with nothing after it.
     */
    protected void bindQualityInfo(CommonViewHolder holder, MdlQualityInfo info, int pos) {
        ButtonClickListener listener = new ButtonClickListener(pos);
        StringBuilder builder = new StringBuilder();
        builder.append("质检方案:");
        if (!TextUtils.isEmpty(info.getPlanName())) {
            builder.append(info.getPlanName());
        }
        builder.append("\n工单任务:");
        if (!TextUtils.isEmpty(info.getWorkOrderNo())) {
            builder.append(info.getWorkOrderNo());
        }
        holder.setText2(R.id.tvTopLeft, builder);
        boolean big = info.isBig();
        // The status name comes from CheckStatus; the finished amount is formatted with the row's
        // big flag, while the total uses formatTwoDigits.
        builder = new StringBuilder(CheckStatus.getCheckStatusName(info.getStatus()));
        builder.append("\n").append(CommonUtils.formatNumber(big, info.getFinishedAmount()))
                .append("/").append(CommonUtils.formatTwoDigits(info.getAmount()));
        holder.setText2(R.id.tvTopRight, builder);
        builder = new StringBuilder();
        builder.append("生产时间:");
        if (info.getActualStartTime() != null) {
            builder.append(CommonUtils.formatDateMinutes(info.getActualStartTime()));
        }
        builder.append("\n料号:");
        if (!TextUtils.isEmpty(info.getMno())) {
            builder.append(info.getMno());
        }
        builder.append("\n品名:");
        if (!TextUtils.isEmpty(info.getMname())) {
            builder.append(info.getMname());
        }
        builder.append("\n当前工序:");
        // The current process appears only when both number and name are present, joined as
        // "number/name"; if either is empty the label stays bare.
        if (!TextUtils.isEmpty(info.getPno()) && !TextUtils.isEmpty(info.getPname())) {
            builder.append(info.getPno()).append("/").append(info.getPname());
        }
        builder.append("\n全部工序:");
        // Non-null procedure infos are the condition, but the text appended is getPames().
        if (info.getProcedureInfos() != null) {
            builder.append(info.getPames());
        }
        builder.append("\n设备:");
        if (!TextUtils.isEmpty(info.getMachineToolInfo())) {
            builder.append(info.getMachineToolInfo());
        }

        // Mechanic and inspector names are appended without an empty check; StringBuilder writes a
        // null value as the text "null".
        builder.append("\n机械师:").append(info.getMechanicNames());
        builder.append("\n质检员:").append(info.getInspectorNames());

        holder.setText2(R.id.tvBottom, builder);
        // status 10: task in progress
        if (10 == info.getStatus()) {
            holder.setVisible(R.id.btnClose, true);
            if (info.isHasFirstMode()) {
                holder.setVisible(R.id.btnFirst, true);
            } else {
                holder.setVisible(R.id.btnFirst, false);
            }
            if (info.isHasPatrolMode()) {
                holder.setVisible(R.id.btnPatrol, true);
                // The patrol button shows actual/planned, e.g. actual 2 of 5 reads "巡检:2/5".
                builder = new StringBuilder();
                builder.append("巡检:").append(info.getPatrolModeActualCount())
                        .append("/").append(info.getPatrolModeCount());
                holder.setText2(R.id.btnPatrol, builder);
            } else {
                holder.setVisible(R.id.btnPatrol, false);
            }
            // The last-inspection button needs both the mode flag and a count above 0; the
            // first-inspection button shows no count.
            if (info.isHasLastMode()&&info.getLastModeCount()>0) {
                holder.setVisible(R.id.btnLast, true);
                builder = new StringBuilder();
                builder.append("尾检:").append(info.getLastModeActualCount())
                        .append("/").append(info.getLastModeCount());
                holder.setText2(R.id.btnLast, builder);
            } else {
                holder.setVisible(R.id.btnLast, false);
            }
            holder.setOnClickListener2(R.id.btnFirst, listener);
            holder.setOnClickListener2(R.id.btnPatrol, listener);
            holder.setOnClickListener2(R.id.btnLast, listener);
            holder.setOnClickListener2(R.id.btnClose, listener);
        } else {
            holder.setVisible(R.id.btnFirst, false);
            holder.setVisible(R.id.btnPatrol, false);
            holder.setVisible(R.id.btnLast, false);
            holder.setVisible(R.id.btnClose, false);
        }

        // The row body stays clickable in every status, opening the task detail screen.
        holder.setOnClickListener2(R.id.groupMaintain, listener);
    }

    @Override
    protected void loadData() {
        // For page 2 with search text "A1" the map holds size "10" (a string), currPage 2, tid,
        // userId, query "A1" and status 10. Nothing is sent if the presenter is still null.
        if (listParams == null) {
            listParams = new HashMap<>();
        }
        listParams.put("size", "10");
        listParams.put("currPage", currentPage);
        listParams.put("tid", tid);
        listParams.put("userId", userId);
        listParams.put("query", searchQuery);
        listParams.put("status", 10);
        if (presenter != null) {
            ((QualityTestPresenter) presenter).saveInspectors(listParams);
        }
    }

    /**
     * Sends the task id to the presenter's loadReportDetail; the presenter must already exist
     * because there is no null check here.
     */
    private void finishTask(int id) {
        if (idParams == null) {
            idParams = new HashMap<>();
        }
        idParams.put("id", id);
        ((QualityTestPresenter) presenter).loadReportDetail(idParams);
    }

    /**
     * Whether the dialog is shown is left to showConditionally, which is given the fragment's
     * resumed state.
     */
    protected void showConfirm(String title, String content, ConfirmDialog.OnConfirmListener listener) {
        ConfirmDialog.newInstance(title, content, "确认", "取消")
                .setListener(listener).showConditionally(getFragmentManager(), isResumed());
    }


    /**
     * Extends DebounceClickListener, so rapid repeat taps are filtered before onDebouncedClick
     * runs. pos is fixed when the row is bound.
     */
    private class ButtonClickListener extends DebounceClickListener {

        private int pos;

        public ButtonClickListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.btnSearchMore://查询更多
                    onSearchMore();
                    break;
                case R.id.btnSearchCancel://取消查询
                    // Only the text box is cleared; searchQuery keeps the last query until the
                    // search button is pressed again.
                    searchEdit.setText("");
                    break;
                case R.id.btnSearch://查询
                    if (searchEdit != null) {
                        // The query is read only here, then the list is refreshed with the loading
                        // indicator showing.
                        searchQuery = searchEdit.getText().toString();
                    }
                    showLoading();
                    onRefresh();
                    break;
                case R.id.groupMaintain:
                    // pos was captured at bind time, so it is checked against the current item
                    // count before the item is read.
                    if (adapter != null && adapter.getItemCount() > pos) {
                        MdlQualityInfo info = (MdlQualityInfo) adapter.getItem(pos);
                        QualityTestInfoActivity.start(getContext(), info.getId(), info.getMpid(), info.getMpStatus());
                    }
                    break;
                case R.id.btnFirst:
                    if (adapter != null && adapter.getItemCount() > pos) {
                        // The first, patrol and last buttons open the same report screen with the
                        // task id and the id of the mode that button stands for.
                        QualityTestAddReportActivity.start(getFragmentParent(),
                                ((MdlQualityInfo) adapter.getItem(pos)).getId(),
                                ((MdlQualityInfo) adapter.getItem(pos)).getFirstModeId());
                    }
                    break;
                case R.id.btnPatrol:
                    if (adapter != null && adapter.getItemCount() > pos) {
                        QualityTestAddReportActivity.start(getFragmentParent(),
                                ((MdlQualityInfo) adapter.getItem(pos)).getId(),
                                ((MdlQualityInfo) adapter.getItem(pos)).getPatrolModeId());
                    }
                    break;
                case R.id.btnLast:
                    if (adapter != null && adapter.getItemCount() > pos) {
                        QualityTestAddReportActivity.start(getFragmentParent(),
                                ((MdlQualityInfo) adapter.getItem(pos)).getId(),
                                ((MdlQualityInfo) adapter.getItem(pos)).getLastModeId());
                    }
                    break;
                case R.id.btnClose:
                    if (adapter != null && adapter.getItemCount() > pos) {
                        // The task id is read before the dialog opens, so confirming closes the
                        // task that was tapped even if the list changes meanwhile.
                        final int taskId = ((MdlQualityInfo) adapter.getItem(pos)).getId();
                        showConfirm("提示", "确认结束此质检任务？", new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                finishTask(taskId);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onQualityInfosLoaded(MdlBaseHttpResp<List<MdlQualityInfo>> response) {
        onDataLoaded(response);
    }

    @Override
    public void onReportUpdated(MdlBaseHttpResp response) {
        // Code 1000 is treated as success; the task id is expected in otherData as an Integer, and
        // a MdlQualityInfo built from that id alone is the key passed to adapter.remove.
        if (response.getCode() == 1000) {
            if (response.getOtherData() != null && response.getOtherData() instanceof Integer) {
                adapter.remove(new MdlQualityInfo((int) response.getOtherData()));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 136: report request, 137: report saved
        if (requestCode == 136
                && resultCode == 137) {
            if (data == null) {
                return;
            }
            // -1 marks a missing extra; both the id and the mode type must be present.
            int qId = data.getIntExtra("id", -1);
            int reportModeType = data.getIntExtra("modeType", -1);
            if (qId != -1 && reportModeType != -1) {
                // A probe object holding only the id is used to find the row with contains and
                // indexOf.
                MdlQualityInfo info = new MdlQualityInfo(qId);
                if (adapter.getData().contains(info)) {
                    int index = adapter.getData().indexOf(info);
                    if (index != -1) {
                        // mode type 1: first inspection, 2: patrol, otherwise last inspection
                        if (1 == reportModeType) {
                            ((MdlQualityInfo) adapter.getData().get(index)).setFirstModeActualCount(
                                    ((MdlQualityInfo) adapter.getData().get(index)).getFirstModeActualCount() + 1
                            );
                        } else if (2 == reportModeType) {
                            ((MdlQualityInfo) adapter.getData().get(index)).setPatrolModeActualCount(
                                    ((MdlQualityInfo) adapter.getData().get(index)).getPatrolModeActualCount() + 1
                            );
                        } else {
                            ((MdlQualityInfo) adapter.getData().get(index)).setLastModeActualCount(
                                    ((MdlQualityInfo) adapter.getData().get(index)).getLastModeActualCount() + 1
                            );
                        }
                        // Rebinds only this row so its button label shows the new count without
                        // reloading the list.
                        recyclerView.notifyItemChanged(index);
                    }
                }
            }

        }
    }
}
