/*
 * Shows one machine's completed work items as a paged list of ten per request, with
 * pull-to-refresh and load-more. initViews reads the machine id stored by newInstance, builds the
 * list and asks ScheduleOrderPresenter.loadSecond for page 1. The presenter answers through
 * onTaskWaitItemsLoaded, which replaces the rows for page 1 and appends rows for later pages. The
 * inherited pageCount field holds the page last requested, and ordinal holds the page total
 * computed from the server's item count. Rows are grouped under shift headers and open the process
 * detail screen when tapped.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.schedule;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.adapter.recycler.ListDividerDecoration;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlCHangUpBean;
import com.jalrofen.onnled.jcmes.entity.machine.MdlClassInfo;
import com.jalrofen.onnled.jcmes.entity.operation.MdlTaskWaitItem;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpFragment;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.process.ProcessActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.schedule.mvp.presenter.ScheduleOrderPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.schedule.view.MachineItemView;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.ResourceUtils;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已完工页面
 */
public class DoneScheduleFragment extends BaseMvpFragment implements MachineItemView {

    /**
     * Read from the _MACHINE_ID argument in initViews and sent unchanged, as a String, as the mtid
     * value of every request.
     */
    private String machineId;

    private MyRecyclerView recyclerView;
    private BaseRecyclerAdapter adapter;
    /**
     * Created lazily and reused for every page request; each request overwrites the same three
     * keys, so only currPage differs between calls.
     */
    private Map<String, Object> requestParams;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Stores the id under _MACHINE_ID, the key initViews reads back; initViews calls getString on
     * the arguments, so the fragment must be created through this method.
     */
    public static Fragment newInstance(String machineId){
        Fragment fragment = new DoneScheduleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("_MACHINE_ID", machineId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_machine_state;
    }

    @Override
    protected void initViews(View view) {
        machineId = getArguments().getString("_MACHINE_ID");

        initRecyclerView();

        loadFirstPage();
        showLoading();
    }

    private void initRecyclerView(){
        recyclerView = (MyRecyclerView)findView(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new ListDividerDecoration(getContext(), 0, 8, getResources().getColor(R.color.main_bg3)));

        // Every row uses the same done-item layout; binding goes to bindDoneItem, which reads the
        // adapter's previous row to decide on the shift header.
        adapter = new BaseRecyclerAdapter<MdlTaskWaitItem>(getContext(), R.layout._item_machine_schedule_done){

            @Override
            public int getItemCount() {
                return super.getItemCount();
            }

            @Override
            public void convert(final CommonViewHolder holder, final MdlTaskWaitItem item, final int position) {
                bindDoneItem(holder, item, position);
            }

            @Override
            public int getLayoutId(MdlTaskWaitItem item, int viewType) {
                return R.layout._item_machine_schedule_done;
            }
        };

        recyclerView.setAdapter(adapter);

        // Pull-to-refresh restarts at page 1, and scrolling to the end asks loadNextPage for the
        // following page.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener(){

            @Override
            public void onRefresh() {
                loadFirstPage();
            }

            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
    }

    private void bindDoneItem(CommonViewHolder holder, final MdlTaskWaitItem item, int position){
        // Both icons are set on every bind, with 0 when the condition fails, so a reused row does
        // not keep the icon of the item it showed before.
        ResourceUtils.setDrawables((TextView) holder.getView(R.id.tvWorkOrder), 0, 0, item.getHasCustomCode()? R.drawable.ic_customization : 0, 0);
        ResourceUtils.setDrawables((TextView) holder.getView(R.id.tvCount), item.getEmergency() == 1? R.drawable.ic_emergency : 0, 0, 0, 0);

        holder.setText2(R.id.tvWorkOrder, "工单编号:" + item.getWorkOrderNo());
        holder.setText2(R.id.tvCount, CommonUtils.formatTwoDigits(item.getAmount()));
        holder.setText2(R.id.tvOneLine1, "品名:"+item.getMname()+"\n规格:"+item.getNorm());
        // A null mechanic list is shown as empty text instead of the word null that string
        // concatenation would produce.
        holder.setText2(R.id.tvLeft, "料号:"+item.getMno()+"\n预始时间:"+CommonUtils.formatDateMinutes(item.getEstimatedStartTime())+"\n机械:"+(item.getMechanicNames() == null? "" : item.getMechanicNames()));
        holder.setText2(R.id.tvRight, "工序:"+item.getPname()+"\n预结时间:"+CommonUtils.formatDateMinutes(item.getEstimatedEndTime())+"\n工单交期:"+CommonUtils.formatDateMinutes(item.getProcedureDeadline()));

        holder.setOnClickListener2(R.id.group, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProcessDetail(item.getStatus(), item.getMpid());
            }
        });

        // A shift header appears above the first row, and above any later row whose shift id
        // differs from the previous row's. If the previous row has no shift info, the header is
        // shown.
        if(item.getShiftsInfo() != null){
            MdlClassInfo currInfo = item.getShiftsInfo();
            if(position > 0){
                // The adapter is a raw type, so the previous row must be cast; position is above 0
                // here, so position - 1 is a valid index.
                MdlTaskWaitItem prevItem = (MdlTaskWaitItem) adapter.getItem(position - 1);
                MdlClassInfo prevInfo = prevItem.getShiftsInfo();
                // Example: consecutive rows with shift ids 5, 5 and 7 show headers on rows 0 and 2
                // only, and row 1 hides its header.
                if(prevInfo == null || currInfo.getId() != prevInfo.getId()){
                    holder.setVisible(R.id.line, true);
                    holder.setText2(R.id.tvLine, currInfo.getClazzName()+"  "+CommonUtils.formatMonthDayTime(currInfo.getStartTime())+"  -  "+CommonUtils.formatMonthDayTime(currInfo.getEndTime()));
                }else {
                    holder.setVisible(R.id.line, false);
                }
            }else {
                holder.setVisible(R.id.line, true);
                holder.setText2(R.id.tvLine, currInfo.getClazzName()+"  "+CommonUtils.formatMonthDayTime(currInfo.getStartTime())+"  -  "+CommonUtils.formatMonthDayTime(currInfo.getEndTime()));
            }
        }else {
            // Hidden explicitly so that a reused holder which showed a header for another item
            // does not keep it.
            holder.setVisible(R.id.line, false);
        }
    }

    private void loadNextPage(){
        // Example: with ordinal 3 and pageCount 2, page 3 is requested; at pageCount 3 nothing is
        // sent and the spinners are stopped.
        if(pageCount < ordinal) {
            pageCount++;
            requestPage();
        }else {
            recyclerView.loadMoreComplete();
            recyclerView.refreshComplete();
        }
    }

    private void loadFirstPage(){
        if(requestParams == null)
            requestParams = new HashMap<>();
        // Resetting to 1 makes onTaskWaitItemsLoaded replace the list instead of appending to it.
        pageCount = 1;
        requestParams.put("mtid", machineId);
        requestParams.put("size", "10");
        requestParams.put("currPage", "" + pageCount);

        ((ScheduleOrderPresenter) presenter).loadSecond(requestParams);
    }

    /**
     * Same request as loadFirstPage, but it keeps the pageCount that loadNextPage has already
     * advanced.
     */
    private void requestPage(){
        if(requestParams == null)
            requestParams = new HashMap<>();
        requestParams.put("mtid", machineId);
        requestParams.put("size", "10");
        requestParams.put("currPage", "" + pageCount);

        ((ScheduleOrderPresenter) presenter).loadSecond(requestParams);
    }

    protected ScheduleOrderPresenter newPresenter() {
        return new ScheduleOrderPresenter(this);
    }

    @Override
    public void onTaskWaitItemsLoaded(MdlBaseHttpResp<List<MdlTaskWaitItem>> response) {
        // Both spinners are stopped because this one callback answers both refresh and load-more.
        if(recyclerView != null) {
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        }

        // Example: if page 3 comes back without data, pageCount drops to 2, so the next load-more
        // asks for page 3 again; on page 1 the list is emptied.
        if(response.data == null){
            if(pageCount == 1)
                adapter.clear();
            else
                pageCount--;
            return;
        }

        if(pageCount == 1) {
            adapter.setData(response.data);
        }else {
            adapter.addAll(response.data);
        }
        // Dividing by a float lets ceil round partial pages up: 23 items give 2.3 and so ordinal
        // 3, 20 items give 2, and 0 items give 0. The 10 must match the size sent with each
        // request.
        ordinal = (int)Math.ceil(response.totalItems / Float.parseFloat("10"));
    }

    /**
     * This list is driven only by the task-item callback, so the other callbacks take no action.
     */
    @Override
    public void onHangUpBeansLoaded(MdlBaseHttpResp<List<MdlCHangUpBean>> response) {

    }

    @Override
    public void onResultReceived(MdlBaseHttpResp response) {

    }

    /**
     * Reorders the arguments to match ProcessActivity.start, which takes the id before the status.
     */
    private void openProcessDetail(int status, long id){
        ProcessActivity.start(getContext(), id, status);
    }

    /**
     * Nothing is reloaded on visibility; loading happens in initViews and through the list
     * gestures.
     */
    @Override
    protected void onVisibleLoad() {

    }
}
