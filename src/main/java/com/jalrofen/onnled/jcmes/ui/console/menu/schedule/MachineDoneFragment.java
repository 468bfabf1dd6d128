/*
 * Shows a paged, pull-to-refresh list of finished production runs for one machine, whose id
 * arrives in the fragment arguments under "_MACHINE_ID". initViews reads the id, builds the list
 * and asks ScheduleOrderPresenter.loadZero for page 1. Pull-to-refresh goes back through
 * refreshData and load-more through loadMore, and both depend on the inherited pageCount and
 * ordinal counters. Results come back in onMachineItemsLoaded, which replaces or appends rows and
 * recomputes the page total. Each row shows order, material and output figures, is grouped under
 * end-date headers, and opens ProcessActivity when tapped.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.schedule;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.adapter.recycler.ListDividerDecoration;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlCHangUpBean;
import com.jalrofen.onnled.jcmes.entity.MdlMachineItem;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpFragment;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.process.ProcessActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.schedule.mvp.presenter.ScheduleOrderPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.schedule.view.MachineItemView;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MachineDoneFragment extends BaseMvpFragment implements MachineItemView {

    private MyRecyclerView machineList;
    private BaseRecyclerAdapter adapter;
    private Map<String, Object> requestParams;
    private String machineId;

    @Override protected BasePresenter createPresenter() {return buildPresenter();}
    /**
     * Stores the machine id in the arguments bundle. initViews reads it back under the same key,
     * so the two must change together.
     */
    public static Fragment newInstance(String machineId) {
        Fragment fragment = new MachineDoneFragment();
        Bundle args = new Bundle();
        args.putString("_MACHINE_ID", machineId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override protected  int getTitleResId() {return 0;}
    @Override protected  int getLayoutId() {return R.layout.fragment_machine_state;}
    @Override protected void onVisibleLoad() {}

    @Override protected void initViews(View view) {
        // getArguments() returns null unless arguments were set, as newInstance does, so creating
        // the fragment any other way fails here.
        machineId = getArguments().getString("_MACHINE_ID");
        initRecyclerView();
        refreshData();
        showLoading();
    }

    private void initRecyclerView() {

        machineList = (MyRecyclerView) findView(R.id.recyclerView);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        machineList.setLayoutManager(manager);
        machineList.addItemDecoration(new ListDividerDecoration(getContext(), 0, 8, getResources().getColor(R.color.main_bg3)));

        adapter = new BaseRecyclerAdapter<MdlMachineItem>(
                getContext(),R.layout._item_machine_schedule_done) {

            @Override public void convert(CommonViewHolder holder, final MdlMachineItem item,final int position) {
                // Null rows are skipped, so bindItem can dereference item without checks.
                if(item == null) {return;}
                bindItem(holder, item, position);
            }
        };

        machineList.setAdapter(adapter);
        machineList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override public void onRefresh() {refreshData();}
            @Override public void onLoadMore() { loadMore(); }
        });
    }

    private void bindItem(CommonViewHolder h, final MdlMachineItem item, int position) {

        h.setText2(R.id.tvWorkOrder, "工单编号:" + item.getWorkNum());

        h.setText2(R.id.tvCount,
                CommonUtils.formatTwoDigits(item.getGoodAmount()) + "/" +
                        CommonUtils.formatTwoDigits(item.getMax()));
        h.setText2(R.id.tvOneLine1,
                "料号:" + item.getProductionMaterialNum() +
                        "\n品名:" + item.getProductionName() +
                        "\n规格:" + item.getSpecification());

        h.setText2(R.id.tvLeft,
                "工序:" + item.getProcess() +
                        "\n开始时间:" + CommonUtils.formatDateMinutes(item.getStartTime()) +
                        "\n结束时间:" + CommonUtils.formatDateMinutes(item.getEndTime()) +
                        "\n班组长:" + item.getStationManagers() +
                        "\n换模师:" + item.getChangeridName() +
                        "\n机械师:" + item.getMechanicidsName());

        h.setText2(R.id.tvRight,
                "加工不良:" + CommonUtils.formatTwoDigits(item.getBadProcessAmount()) +
                        "\n来料不良:" + CommonUtils.formatTwoDigits(item.getBadMaterialAmount()) +
                        "\n标准产出:" + CommonUtils.formatTwoDigits(item.getStandardOutputHours()) + "h" +
                        "\n系统奖惩:" + CommonUtils.formatTwoDigits(item.getManMachineRewardPunishment()) + "h" +
                        "\n审批奖惩:" + CommonUtils.formatTwoDigits(item.getApprovalRewardPunishment()) + "h" +
                        "\n综合产出:" + CommonUtils.formatTwoDigits(item.getComprehensiveOutputManHour()) + "h");

        // The listener captures this row's item. Binding a recycled view sets a new listener, so a
        // tap refers to the item last bound to that view.
        h.setOnClickListener2(R.id.group, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProcess(item.machineProduceId, item.status);
            }
        });

        // Show a date separator whenever the end date differs from the previous row
        if(position > 0) {
            // Rows are compared only by end time. With end days A, A, B, the headers appear on
            // rows 0 and 2. If the previous item is null, the header is hidden.
            MdlMachineItem lastItem = (MdlMachineItem) adapter.getItem(position - 1);
            if(lastItem != null && !CommonUtils.isSameDay(item.endTime, lastItem.endTime)) {
                h.setVisible(R.id.line, true);
                h.setText2(R.id.tvLine, CommonUtils.formatDate(item.endTime));
            }else {
                h.setVisible(R.id.line, false);
            }
        }else {
            // The first row has no predecessor, so it always gets a header.
            h.setVisible(R.id.line, true);
            h.setText2(R.id.tvLine, CommonUtils.formatDate(item.endTime));
        }
    }

    /**
     * Requests the next page only while pageCount is below ordinal, the page total set by
     * onMachineItemsLoaded. Otherwise no request is sent, so both indicators are stopped here
     * because no response will arrive to stop them.
     */
    private void loadMore() {
        if(pageCount < ordinal) {pageCount++;requestPage();}
        else {
            machineList.loadMoreComplete();
            machineList.refreshComplete();
        }
    }

    /**
     * Resets to page 1 and sends the same keys and fixed page size of 10 as requestPage. The one
     * params map is reused, so each key is overwritten rather than accumulated.
     */
    private void refreshData() {
        if (requestParams == null) {requestParams = new HashMap<>();}
        pageCount = 1;
        requestParams.put("mtid", machineId);
        requestParams.put("size","10");
        requestParams.put("currPage",pageCount+"");
        ((ScheduleOrderPresenter) presenter).loadZero(requestParams);
    }

    /**
     * Sends the current pageCount. loadMore increments it before calling, and onMachineItemsLoaded
     * decrements it again if that page comes back with no data.
     */
    private void requestPage() {
        if (requestParams == null) {requestParams = new HashMap<>();}
        requestParams.put("mtid", machineId);
        requestParams.put("size","10");
        requestParams.put("currPage",pageCount+"");
        ((ScheduleOrderPresenter) presenter).loadZero(requestParams);
    }

    protected ScheduleOrderPresenter buildPresenter() {return new ScheduleOrderPresenter(this);}

    @Override
    public void onMachineItemsLoaded(MdlBaseHttpResp<List<MdlMachineItem>> resp) {
        MessageUtils.logLong(tag+"1",""+resp);
        // Both indicators are stopped on every response, whether a refresh or a load-more
        // triggered it.
        if(machineList != null) {
            machineList.refreshComplete();
            machineList.loadMoreComplete();
        }
        // With null data, page 1 empties the list. On a later page, pageCount is rolled back so
        // the next load-more asks for the same page again.
        if(resp.data == null) {
            if(pageCount == 1)adapter.clear();
            else pageCount--;
        }else {
            // Page 1 replaces the rows and later pages append to them.
            if(pageCount==1)adapter.setData(resp.data);
            else adapter.addAll(resp.data);
            // ordinal becomes ceil(totalItems / 10), matching the size of 10 sent in each request.
            // For example, 23 items give 2.3, which rounds up to 3 pages.
            ordinal = (int)Math.ceil(resp.totalItems / Float.parseFloat("10"));
        }
    }

    @Override
    public void onHangUpBeansLoaded(MdlBaseHttpResp<List<MdlCHangUpBean>> resp) {

    }

    @Override
    public void onResultReceived(MdlBaseHttpResp resp) {

    }

    private void openProcess(long machineProduceId, int status) {
        ProcessActivity.start(getContext(), machineProduceId, status);
    }


}
