/*
 * Shows a paged list of quality inspection tasks for the current team and routes its search,
 * filter, close, reassign and detail actions through a QualityTestPresenter. BaseListFragment
 * drives paging and calls loadData, which packs the team id, user id, page number and the filters
 * held in searchParm into a reused map for the presenter. Results come back through the
 * QualityTestView callbacks and either feed the list or fill the workshop cache used by the filter
 * dialog. Header and row buttons share one debounced listener class whose stored position picks
 * the row. Activity results with request code 144 and result code 145 update a row's inspectors in
 * place.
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
import com.jalrofen.onnled.jcmes.entity.qualitytest.MdlQualitySearchParm;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.format.CheckStatus;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseListFragment;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.qualitytest.mvp.QualityTestPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.qualitytest.mvp.QualityTestView;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.widgets.dialog.ConfirmDialog;
import com.jalrofen.onnled.jcmes.widgets.dialog.QualityScreenDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QualityTestManagerFragment extends BaseListFragment implements QualityTestView {

    private TextView searchMoreButton, searchButton;
    private View searchCancelButton;
    private EditText searchEdit;

    private long userId;          //用户id
    /**
     * Team id the list was last loaded for; it starts at 0, and setReadyFlag compares it with the
     * team config to decide whether to reload.
     */
    private long tid;

    /**
     * Replaced as a whole by the filter dialog's result, while its query text comes from the
     * search box; a wid, lineId or status of -1 means that filter is off.
     */
    private MdlQualitySearchParm searchParm = new MdlQualitySearchParm();    //检索参数

    /**
     * These maps are created lazily and reused for every request, so a key stays until it is
     * overwritten or removed.
     */
    private Map<String,Object> queryParams;          //条件查询参数
    private Map<String,Object> tidParams;
    private Map<String,Object> statusParams;

    /**
     * Filled only by a successful, non-empty workshop response; until then showFilterDialog puts
     * one default entry in it.
     */
    private ArrayList<StatisticScreenWorkShap> workShapes;

    public static QualityTestManagerFragment newInstance() {
        return new QualityTestManagerFragment();
    }

    /**
     * 控制器需和view进行绑定
     *
     * @return BasePresenter
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_quality_test_manager;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_quality_task_manager;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.rvQuality;
    }

    @Override
    protected void bindItem(CommonViewHolder holder, Object data, int position) {
        bindQualityInfo(holder, (MdlQualityInfo) data, position);
    }

    @Override
    protected void initViews(View contentView) {
        bindViews();
    }

    @Override
    protected void onVisibleLoad() {

    }

    @Override
    protected void setReadyFlag(boolean blnReady) {
        // Reloads only when the team changed: with tid at 0 and a team tid of 5, the first ready
        // call refreshes the list and requests workshops, and later ready calls with 5 do nothing.
        if (blnReady && tid != MyApp.getInstance().getTeamConfig().getTid()) {
            tid = MyApp.getInstance().getTeamConfig().getTid();
            onRefresh();
            requestWorkShapes();
        }
    }

    private void bindViews() {
        // The user id is read once at view setup and sent with every list query.
        userId = MyApp.getInstance().getLoginUser().getId();

        searchMoreButton = (TextView) findView(R.id.btnSearchMore);
        searchButton = (TextView) findView(R.id.btnSearch);
        searchCancelButton = findView(R.id.btnSearchCancel);
        searchEdit = (EditText) findView(R.id.edSearch);
        // Header buttons get position -1 because they refer to no row.
        searchMoreButton.setOnClickListener(new ButtonClickListener(-1));
        searchButton.setOnClickListener(new ButtonClickListener(-1));
        searchCancelButton.setOnClickListener(new ButtonClickListener(-1));
    }

    protected QualityTestPresenter newPresenter() {
        return new QualityTestPresenter(this);
    }


    /**
     * Each label is always written and its value is appended only when present, so a missing field
     * leaves the label with nothing after it.
     */
    protected void bindQualityInfo(CommonViewHolder holder, MdlQualityInfo qualityInfo, int position) {
        // One listener per bind carries this row's position, which the row buttons use to find
        // their item.
        ButtonClickListener listener = new ButtonClickListener(position);
        StringBuilder tempSb = new StringBuilder("质检方案:");
        if (!TextUtils.isEmpty(qualityInfo.getPlanName())) tempSb.append(qualityInfo.getPlanName());
        tempSb.append("\n工单任务:");
        if (!TextUtils.isEmpty(qualityInfo.getWorkOrderNo())) tempSb.append(qualityInfo.getWorkOrderNo());
        holder.setText2(R.id.tvTopLeft, tempSb);
        boolean hasMicrometer = qualityInfo.isBig();
        // Top-right text is the status name, then finished/total amounts; the isBig flag is passed
        // to formatNumber for the finished amount.
        holder.setText2(R.id.tvTopRight, new StringBuilder(CheckStatus.getCheckStatusName(qualityInfo.getStatus())).append("\n")
                .append(CommonUtils.formatNumber(hasMicrometer, qualityInfo.getFinishedAmount())).append("/").append(CommonUtils.formatTwoDigits(qualityInfo.getAmount())));
        StringBuilder processSb = new StringBuilder("生产时间:");
        if (qualityInfo.getActualStartTime() != null) processSb.append(CommonUtils.formatDateMinutes(qualityInfo.getActualStartTime()));
        processSb.append("\n料号:");
        if (!TextUtils.isEmpty(qualityInfo.getMno())) processSb.append(qualityInfo.getMno());
        processSb.append("\n品名:");
        if (!TextUtils.isEmpty(qualityInfo.getMname())) processSb.append(qualityInfo.getMname());
        processSb.append("\n当前工序:");
        if (!TextUtils.isEmpty(qualityInfo.getPno()) && !TextUtils.isEmpty(qualityInfo.getPname())) {
            processSb.append(qualityInfo.getPno());
            processSb.append("/");
            processSb.append(qualityInfo.getPname());
        }
        processSb.append("\n全部工序:");
        if (qualityInfo.getProcedureInfos() != null) processSb.append(qualityInfo.getPames());
        processSb.append("\n设备:");
        if (!TextUtils.isEmpty(qualityInfo.getMachineToolInfo())) processSb.append(qualityInfo.getMachineToolInfo());
        processSb.append("\n机械师:");
        processSb.append(qualityInfo.getMechanicNames());
        processSb.append("\n质检员:");
        processSb.append(qualityInfo.getInspectorNames());
        holder.setText2(R.id.tvBottom, processSb);
        // Close and change buttons are only offered for tasks in status 10
        if (10 == qualityInfo.getStatus()) {
            holder.setVisible(R.id.btnClose, true);
            holder.setOnClickListener2(R.id.btnClose, listener);
            // The change button also needs at least one of the first, patrol or last mode flags
            // set.
            if (qualityInfo.getHasFirstMode() || qualityInfo.getHasPatrolMode() || qualityInfo.getHasLastMode()) {
                holder.setVisible(R.id.btnChange, true);
                holder.setOnClickListener2(R.id.btnChange, listener);
            } else {
                holder.setVisible(R.id.btnChange, false);
            }
        } else {
            // Buttons are hidden explicitly on every branch because a reused holder would
            // otherwise keep the visibility from its previous row.
            holder.setVisible(R.id.btnChange, false);
            holder.setVisible(R.id.btnClose, false);
        }
        // Tapping anywhere on the row group opens the task detail.
        holder.setOnClickListener2(R.id.groupMaintain, listener);
    }


    @Override
    protected void loadData() {
        if (queryParams == null) {
            queryParams = new HashMap<>();
        }
        // Page size is fixed at 10 and currentPage comes from the base list class.
        queryParams.put("size", "10");
        queryParams.put("currPage", currentPage);
        queryParams.put("tid", tid);
        queryParams.put("userId", userId);
        queryParams.put("query", searchParm.getQuery());
        // Optional filters are removed when off, so after a query with status 3, switching status
        // back to -1 drops the key instead of resending 3.
        if (searchParm.getWid() != -1) {
            queryParams.put("wid", searchParm.getWid());
        } else {
            queryParams.remove("wid");
        }
        if (searchParm.getLineId() != -1) {
            queryParams.put("lineId", searchParm.getLineId());
        } else {
            queryParams.remove("lineId");
        }
        if (searchParm.getStatus() != -1) {
            queryParams.put("status", searchParm.getStatus());
        } else {
            queryParams.remove("status");
        }
        // With no presenter the request is skipped and no result callback follows.
        if (presenter != null) {
            ((QualityTestPresenter) presenter).submitReport(queryParams);
        }
    }

    /**
     * Sends only the task id through the presenter's loadReportDetail; the shared map's id is
     * overwritten on each call.
     */
    private void closeTask(int id) {
        if (statusParams == null) {
            statusParams = new HashMap<>();
        }
        statusParams.put("id", id);
        ((QualityTestPresenter) presenter).loadReportDetail(statusParams);
    }

    private void requestWorkShapes() {
        if (tidParams == null) {
            tidParams = new HashMap<>();
        }
        tidParams.put("tid", tid);
        ((QualityTestPresenter) presenter).loadScreenWorkShops(tidParams);
    }


    protected void showConfirmDialog(String contentText, String message, ConfirmDialog.OnConfirmListener listener) {
        // The resumed state is passed along so the dialog helper can decide whether to show.
        ConfirmDialog.newInstance(contentText, message, "确认", "取消").setListener(listener).showConditionally(getFragmentManager(), isResumed());
    }

    @Override
    public void onQualityInfosLoaded(MdlBaseHttpResp<List<MdlQualityInfo>> baseHttpResp) {
        onDataLoaded(baseHttpResp);
    }

    @Override
    public void onReportUpdated(MdlBaseHttpResp baseHttpResp) {
        // Removal needs code 1000 and an Integer in otherData; a new MdlQualityInfo built from
        // that id is used for the lookup, so matching depends on MdlQualityInfo's equality.
        if (baseHttpResp.getCode() == 1000 && baseHttpResp.getOtherData() != null && baseHttpResp.getOtherData() instanceof Integer) {
            adapter.remove(new MdlQualityInfo((int) baseHttpResp.getOtherData()));
        }
    }

    @Override
    public void onWorkShopsLoaded(MdlBaseHttpResp<List<StatisticScreenWorkShap>> baseHttpResp) {
        if (baseHttpResp.getCode() == 1000 && baseHttpResp.data != null && !baseHttpResp.data.isEmpty()) {
            // An empty or failed response keeps the previous list, so the dialog never receives an
            // empty list from here.
            workShapes = (ArrayList<StatisticScreenWorkShap>) baseHttpResp.data;
        }
    }

    private void showFilterDialog() {
        if (workShapes == null) {
            workShapes = new ArrayList<>();
            workShapes.add(new StatisticScreenWorkShap());
        }
        // The dialog gets the current searchParm, and on search its returned parameters replace
        // the field before the list is refreshed from the first page.
        QualityScreenDialog.newInstance(workShapes, searchParm).setListener(new QualityScreenDialog.QualitySearchListener() {
            @Override
            public void onSearch(MdlQualitySearchParm screenParm) {
                searchParm = screenParm;
                onRefresh();
            }
        }).showConditionally(getFragmentManager(), isResumed());
    }

    /**
     * Debounced handler for every button in the fragment; the view id selects the action and
     * position selects the row for row buttons.
     */
    private class ButtonClickListener extends DebounceClickListener {

        private int position;

        public ButtonClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onDebouncedClick(View view) {
            switch (view.getId()) {
                case R.id.btnChange:
                    // The bounds check guards against a position stored at bind time that the list
                    // has since outgrown.
                    if (adapter != null && adapter.getItemCount() > position) {
                        DialogQualityChangePersonActivity.start(getFragmentParent(), ((MdlQualityInfo) adapter.getItem(position)).getId(), ((MdlQualityInfo) adapter.getItem(position)).getHasFirstMode(),((MdlQualityInfo) adapter.getItem(position)).getHasPatrolMode(),((MdlQualityInfo) adapter.getItem(position)).getHasLastMode());
                    }
                    break;
                case R.id.btnClose:
                    if (adapter != null && adapter.getItemCount() > position) {
                        // The task is captured at click time, so confirming uses that task's id
                        // even if the list changes while the dialog is open.
                        final MdlQualityInfo task = (MdlQualityInfo) adapter.getItem(position);
                        showConfirmDialog("提示", "确认结束此质检任务？", new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                closeTask(task.getId());
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                    break;
                case R.id.btnSearch:
                    if (searchEdit != null) {
                        // The typed text becomes the query, and the refresh sends it through
                        // loadData.
                        searchParm.setQuery(searchEdit.getText().toString());
                    }
                    showLoading();
                    onRefresh();
                    break;
                case R.id.btnSearchCancel:
                    // Clearing only empties the box; the query already stored in searchParm stays
                    // in use until the next search.
                    searchEdit.setText("");
                    break;
                case R.id.btnSearchMore:
                    showFilterDialog();
                    break;
                case R.id.groupMaintain:
                    if (adapter != null && adapter.getItemCount() > position) {
                        // Opens the detail screen with the task id plus its mpid and mpStatus.
                        QualityTestInfoActivity.start(getContext(), ((MdlQualityInfo) adapter.getItem(position)).getId(), ((MdlQualityInfo) adapter.getItem(position)).getMpid(), ((MdlQualityInfo) adapter.getItem(position)).getMpStatus());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes and a non-null intent are required; the id defaults to -1 when absent, and
        // that case is ignored below.
        if (requestCode == 144 && resultCode == 145 && data != null) {
            int mpId = data.getIntExtra("id", -1);
            ArrayList firstInspectors = data.getParcelableArrayListExtra("firstInspectors");
            if (mpId != -1 && firstInspectors != null){
                MdlQualityInfo qualityInfo = new MdlQualityInfo(mpId);
                // The row is found by building a MdlQualityInfo from the returned id, then its
                // inspectors are replaced and only that item is redrawn.
                if (adapter.getData().contains(qualityInfo)){
                    int position = adapter.getData().indexOf(qualityInfo);
                    ((MdlQualityInfo) adapter.getData().get(position)).setInspectors(firstInspectors);
                    recyclerView.notifyItemChanged(position);
                }
            }
        }
    }
}
