/*
 * Shows one machine's hang-up snapshots as a paged list of ten per request, and lets the user who
 * created a snapshot resume it. Listing goes through ScheduleOrderPresenter.loadThird and is
 * answered by onHangUpBeansLoaded, which replaces rows on page 1 and appends later pages while
 * updating the inherited pageCount and ordinal fields. Resuming sends loadFourth with the row's
 * mpid, kept in a separate map. Its answer arrives in onResultReceived, which shows a toast and
 * reloads page 1. Tapping a row opens the process detail screen with a fixed status.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.schedule;

import android.os.Bundle;
import android.view.View;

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
import com.jalrofen.onnled.jcmes.entity.MdlMachineItem;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpFragment;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.process.ProcessActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.schedule.mvp.presenter.ScheduleOrderPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.schedule.view.MachineItemView;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.UserHelper;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;
import com.jalrofen.onnled.jcmes.widgets.dialog.InputPromptDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 挂起快照(挂单页面)
 */
public class HangUpScheduleFragment extends BaseMvpFragment implements MachineItemView {

    private String machineId;

    private MyRecyclerView recyclerView;
    private BaseRecyclerAdapter adapter;
    private Map<String, Object> requestParams;
    /**
     * Holds only mpid for resume requests, kept apart from requestParams so that a resume does not
     * disturb the paging keys.
     */
    private Map<String, Object> extraParams;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * initViews reads the id back from _MACHINE_ID and converts it to an Integer for each request,
     * so it must be numeric text.
     */
    public static Fragment newInstance(String machineId){
        Fragment fragment = new HangUpScheduleFragment();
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

        adapter = new BaseRecyclerAdapter<MdlCHangUpBean>(getContext(), R.layout._item_machine_schedule_hang){

            @Override
            public int getItemCount() {
                return super.getItemCount();
            }

            @Override
            public void convert(CommonViewHolder holder, final MdlCHangUpBean bean, int position) {
                // Null entries are returned from before any view is bound.
                if(bean == null) return;

                bindHangUpItem(holder, bean, position);
            }
        };
        recyclerView.setAdapter(adapter);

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

    private void bindHangUpItem(CommonViewHolder holder, final MdlCHangUpBean bean, int position){
        holder.setText2(R.id.tvWorkOrder, "工单编号:" + bean.getWorkOrderNo());
        holder.setText2(R.id.tvScheduleDeviation, CommonUtils.formatTwoDigits(bean.getAmount()) + "");
        holder.setText2(R.id.tvOneLine1, "品名:"+bean.getMname()+"\n规格:"+bean.getNorm());
        holder.setText2(R.id.tvLeft, "料号:"+bean.getMno()+"\n挂起时间:"+CommonUtils.formatDateMinutes(bean.getPendingOrderTime()) +"\n挂起人:"+bean.getSubmitName()+"\n挂起原因:"+bean.getPendingOrderReason());
        // The logged-in user's name is passed to highlightSubstring together with the right-hand
        // text, which ends with the name of the person liable.
        holder.setText2(R.id.tvRight, CommonUtils.highlightSubstring("工序:"+bean.getPname()+"\n交期:"+CommonUtils.formatDateMinutes(bean.getProcedureDeadline())+"\n异常责任人:"+bean.getPendingOrderPersonLiableName(), MyApp.getInstance().getLoginUser().getName()));

        holder.setOnClickListener2(R.id.group, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProcessDetail(bean.getMpid());
            }
        });

        // Hidden on every bind because holders are reused; otherwise a button shown for the user's
        // own snapshot could remain on another user's row.
        holder.setVisible(R.id.tvRecovery, false);
        // 所操作的挂起快照是此用户所建立的才能解挂
        if(UserHelper.isCurrentUser(bean.getSubmitId())){
            holder.setVisible(R.id.tvRecovery, true);
            holder.setOnClickListener2(R.id.tvRecovery, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text returned by the dialog is ignored; confirming only starts
                    // recoverOrder for this row's mpid.
                    showConfirmDialog("复产", "确定复产?", new InputPromptDialog.OnInputConfirmListener() {
                        @Override
                        public void onConfirm(String content) {
                            recoverOrder((long) bean.getMpid());
                        }
                    });
                }
            });
        }
    }

    private void loadNextPage(){
        // Load-more advances only while pageCount is below the page total taken from the last
        // response; otherwise it just stops the spinners.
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
        // Page 1 tells onHangUpBeansLoaded to replace the list rather than append to it.
        pageCount = 1;
        // 查询接口获得挂单页面的快照
        requestParams.put("mtid", Integer.valueOf(machineId));
        requestParams.put("size", "10");
        requestParams.put("currPage", "" + pageCount);

        ((ScheduleOrderPresenter) presenter).loadThird(requestParams);
    }

    /**
     * Called by loadNextPage after it has already advanced pageCount.
     */
    private void requestPage(){
        if(requestParams == null)
            requestParams = new HashMap<>();
        // Integer.valueOf throws NumberFormatException when machineId is null or not numeric text;
        // here mtid is sent as a number, not a String.
        requestParams.put("mtid", Integer.valueOf(machineId));
        requestParams.put("size", "10");
        requestParams.put("currPage", "" + pageCount);

        ((ScheduleOrderPresenter) presenter).loadThird(requestParams);
    }

    private void recoverOrder(long mpid){
        if(extraParams == null)
            extraParams = new HashMap<>();
        // Overwrites the mpid of any earlier resume, so the map carries exactly one key.
        extraParams.put("mpid", Long.valueOf(mpid));

        ((ScheduleOrderPresenter) presenter).loadFourth(extraParams);
    }

    protected ScheduleOrderPresenter newPresenter() {
        return new ScheduleOrderPresenter(this);
    }

    @Override
    public void onHangUpBeansLoaded(MdlBaseHttpResp<List<MdlCHangUpBean>> response) {
        // Logs the whole response, using the inherited tag plus 1, before handling it.
        MessageUtils.logLong(tag + "1", response+"");
        if(recyclerView != null) {
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        }

        // On an empty answer, page 1 clears the list, while a later page rolls pageCount back so
        // the same page is requested again on the next load-more.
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
        // ceil over a float division counts partial pages: 31 items give 3.1, so ordinal is 4. The
        // divisor must match the size of 10 sent with each request.
        ordinal = (int)Math.ceil(response.totalItems / Float.parseFloat("10"));
    }

    @Override
    public void onMachineItemsLoaded(MdlBaseHttpResp<List<MdlMachineItem>> response) {

    }

    @Override
    public void onResultReceived(MdlBaseHttpResp response) {
        // The list is reloaded whether the resume succeeded or failed, and pageCount returns to 1,
        // so any later pages already loaded are replaced.
        MessageUtils.showToast(getContext(), response.success? "复产成功" : "复产失败:"+response.message);

        loadFirstPage();
    }

    // 打开工单快照
    private void openProcessDetail(long id){
        // Passes the fixed status 8 rather than a value taken from the row.
        ProcessActivity.start(getContext(), id, 8);
    }

    private void showConfirmDialog(String title, String hint, InputPromptDialog.OnInputConfirmListener listener){
        // The dialog is registered in the fragment manager under this fragment's own tag.
        InputPromptDialog.newInstance(title, hint).setListener(listener).show(getFragmentManager(), getTag());
    }
    /**
     * Nothing is reloaded on visibility; the list refreshes through initViews, the list gestures
     * and a resume result.
     */
    @Override
    protected void onVisibleLoad() {

    }
}
