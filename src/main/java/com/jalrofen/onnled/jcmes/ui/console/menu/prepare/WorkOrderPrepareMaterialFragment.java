/*
 * Shows a paged, pull-to-refresh list of work orders with deadline, progress deviation,
 * specification, product and completion, and opens a detail screen when a row's text or status is
 * tapped. Requests go through the ConsoleModePresenter from createPresenter, and replies return in
 * onMachineItemList, which changes the items list shared with the adapter. Paging uses the
 * inherited pageCount and ordinal. The timed poll asks again for the current page, and the reply
 * replaces that page's rows at the end of the list instead of the whole list.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.prepare;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.adapter.recycler.ListDividerDecoration;
import com.jalrofen.onnled.jcmes.adapter.recycler.WrapContentLinearLayoutManager;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlMachineItem;
import com.jalrofen.onnled.jcmes.format.ProductionTexts;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpFragment2;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.callback.MachineListCallback;
import com.jalrofen.onnled.jcmes.ui.console.presenter.ConsoleModePresenter;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkOrderPrepareMaterialFragment extends BaseMvpFragment2 implements MachineListCallback {

    private MyRecyclerView<MdlMachineItem> recyclerView;
    private BaseRecyclerAdapter<MdlMachineItem> adapter;

    /**
     * Shared by the recycler view and the adapter, and changed in place before each notify.
     */
    private List<MdlMachineItem> items = new ArrayList<>();


    @Override
    protected BasePresenter createPresenter() {
        return cancelPendingLoading();
    }

    public static WorkOrderPrepareMaterialFragment newInstance() {
        return new WorkOrderPrepareMaterialFragment();
    }

    // 定时回调:刷新当前页数据
    @Override
    protected long getShowDelay() {
        // The poll asks again for the page last loaded, not for every loaded row.
        if (presenter != null & visibleToUser) {
            requestPage();
        }
        return 5000L;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recyclerView != null) {
            recyclerView.destroy();
            recyclerView = null;
        }
    }

    @Override
    protected void initViews(View rootView) {
        recyclerView = (MyRecyclerView) findView(R.id.recyclerView);
        recyclerView.fillData(items);
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), 0, 8, getResources().getColor(R.color.main_bg3)));

        releaseHandler();

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }

            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        recyclerView.setAdapter(adapter);
        refreshData();
    }

    private void releaseHandler() {
        adapter = new BaseRecyclerAdapter<MdlMachineItem>(getContext(), R.layout._item_work_order_prepare_material, items) {
            @Override
            public void convert(CommonViewHolder holder, MdlMachineItem item, int position) {
                if (item == null) {
                    return;
                }
                String info = String.format("工单交期:%s\n进度偏差:%s\n规格:%s"
                        , CommonUtils.formatDateMinutes(item.deadline), item.timeDifference, item.specification);
                String pInfo = String.format("品名:%s\n料号:%s", item.productionName, item.productionMaterialNum);
                holder.setText2(R.id.tvLeft, info);
                holder.setText2(R.id.tvRight, pInfo);
                holder.setText2(R.id.tvWorkOrder, item.workNum);
                SeekBar seekBar = (SeekBar) holder.findView(R.id.sbComplete);
                seekBar.setMax(100);
                // percent is a fraction, so 0.456 sets progress 45 on the 0–100 bar and the label
                // below shows 45.6%.
                seekBar.setProgress((int) (item.percent * 100));
                holder.setText2(R.id.tvCompleteness, "完成度:" + item.complete + "/" + item.max);
                holder.setText2(R.id.tvCompletePercent, CommonUtils.formatString("%.1f%%", item.percent * 100));
                holder.setText2(R.id.tvStatus, ProductionTexts.getAllocationStatus(item.status));

                // Tapping either text block or the status opens the detail screen for this row.
                holder.setOnClickListener2(R.id.tvLeft, new WorkOrderDetailClickListener(position));
                holder.setOnClickListener2(R.id.tvRight, new WorkOrderDetailClickListener(position));
                holder.setOnClickListener2(R.id.tvStatus, new WorkOrderDetailClickListener(position));
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_work_order_prepare_material;
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected void onVisibleLoad() {
    }


    @Override
    public void onMachineItemList(MdlBaseHttpResp<List<MdlMachineItem>> resp, boolean includeNext) {
        if (recyclerView == null) {
            return;
        }
        // Spinners stop before the result is checked. Unlike the machine list, a failed reply here
        // leaves pageCount unchanged.
        recyclerView.loadMoreComplete();
        recyclerView.refreshComplete();
        // Only success code 1000 changes the list.
        if (resp.code == 1000) {
            List<MdlMachineItem> items = resp.data;
            if (items != null && !items.isEmpty()) {
                //算出页数
                ordinal = (int) Math.ceil(resp.totalItems / Float.parseFloat("10"));
                // Page 1 replaces the list; later pages replace their own rows at the end of it.
                if (pageCount == 1 || includeNext) {
                    this.items.clear();
                } else {
                    // On page 3 with 25 rows shown, start is min(20, 25) = 20, so rows 20–24 are
                    // dropped and the new page takes their place. The min keeps start inside the
                    // list when fewer rows exist.
                    int start = Math.min((pageCount - 1) * 10, this.items.size());
                    this.items.subList(start, this.items.size()).clear();
                }
                this.items.addAll(items);

                // Only replies with includeNext false record the row count in showDelayMs.
                if (!includeNext) {
                    showDelayMs = this.items.size();
                }

            } else {
                // An empty or null result clears the rows of that page and the ones after it.
                this.items.subList(Math.min((pageCount - 1) * 10, this.items.size()), this.items.size()).clear();
            }
            // Redraws all rows after any change to the list.
            adapter.notifyDataSetChanged();
        }
    }

    private void refreshData() {
        pageCount = 1;
        requestPage();
    }

    private void loadNextPage() {
        // ordinal is the page count from the last non-empty reply. When no further page exists,
        // only the spinners stop.
        if (pageCount < ordinal) {
            pageCount++;
            requestPage();
        } else {
            recyclerView.loadMoreComplete();
            recyclerView.refreshComplete();
        }
    }

    /**
     * Creates the presenter that receives the load calls; createPresenter returns it.
     */
    protected ConsoleModePresenter cancelPendingLoading() {
        return new ConsoleModePresenter(this);
    }

    /**
     * Reused for every page request, with both keys overwritten each time.
     */
    private Map<String, String> requestParams = new HashMap<>();

    private void requestPage() {
        // Ten rows per page, matching the divisor used to compute ordinal.
        requestParams.put("size", "10");
        requestParams.put("currPage", String.valueOf(pageCount));
        ((ConsoleModePresenter) presenter).load(requestParams, false);
    }


    /**
     * Keeps the adapter position from bind time and reads items by it on click to get the work
     * order id.
     */
    private class WorkOrderDetailClickListener extends DebounceClickListener {

        private int position;

        public WorkOrderDetailClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.tvLeft:
                case R.id.tvRight:
                case R.id.tvStatus:
                    Intent intent = new Intent(WorkOrderPrepareMaterialFragment.this.getContext(), WorkOrderPrepareMaterialDetailActivity.class);
                    // The detail activity receives the work order id under the _WORK_ORDER_ID
                    // extra.
                    intent.putExtra("_WORK_ORDER_ID", items.get(position).workOrderId);
                    WorkOrderPrepareMaterialFragment.this.startActivity(intent);
                    break;
            }
        }
    }
}
