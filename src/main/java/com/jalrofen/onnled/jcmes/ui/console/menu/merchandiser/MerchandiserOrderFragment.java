/*
 * Lists work orders for the merchandiser console in pages of ten, with a text search, a filter
 * dialog and pull-to-refresh or load-more paging. Every request goes through requestOrders, which
 * builds the query map from queryParm and the inherited page counter and hands it to the
 * presenter. onMerchandiserOrders then replaces or appends rows and updates the page total kept in
 * ordinal. queryParm is the shared filter state: the search box, the cancel button and the filter
 * dialog change it, and every row bind reads its query to highlight matches. Tapping a row's text
 * or status opens the detail screen for that row's woid.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.merchandiser;

import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.adapter.recycler.ListDividerDecoration;
import com.jalrofen.onnled.jcmes.adapter.recycler.WrapContentLinearLayoutManager;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.order.MdlMerchandiserOrder;
import com.jalrofen.onnled.jcmes.entity.order.MdlMerchandiserParm;
import com.jalrofen.onnled.jcmes.format.ProductionTexts;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpFragment2;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.callback.MerchandiserOrderCallback;
import com.jalrofen.onnled.jcmes.ui.console.presenter.ConsoleConfigPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.workorder.WorkOrderScheduleDetailActivity;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.ResourceUtils;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;
import com.jalrofen.onnled.jcmes.widgets.dialog.MerchandiserSearchDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MerchandiserOrderFragment extends BaseMvpFragment2 implements MerchandiserOrderCallback {


    private MyRecyclerView<MdlMerchandiserOrder> recyclerView;
    private BaseRecyclerAdapter<MdlMerchandiserOrder> adapter;
    private EditText customerOrderInput;
    private TextView moreButton, searchButton;
    private View cancelButton;

    /**
     * Created once and reused, so every request overwrites the same keys.
     */
    private Map<String, Object> queryParams;

    /**
     * Holds the current status, time range and query; the filter dialog swaps in a whole new
     * object.
     */
    private MdlMerchandiserParm queryParm = new MdlMerchandiserParm();

    public static MerchandiserOrderFragment newInstance() {
        return new MerchandiserOrderFragment();
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_menu_merchandiser;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view is destroyed and the field is set to null, so a reply that arrives later stops
        // at the null check in onMerchandiserOrders.
        if (recyclerView != null) {
            recyclerView.destroy();
            recyclerView = null;
        }
    }

    @Override
    protected void initViews(View contentView) {
        bindViews();
        initRecyclerView();
        reloadFirstPage();
    }

    private void bindViews() {
        moreButton = findView(R.id.btnMore);
        searchButton = findView(R.id.btnSearchOrder);
        cancelButton = findView(R.id.btnCancelOrder);
        customerOrderInput = findView(R.id.edCustomerOrder);
        // All three buttons use position -1 because they do not act on a row.
        moreButton.setOnClickListener(new OrderItemClickListener(-1));
        searchButton.setOnClickListener(new OrderItemClickListener(-1));
        cancelButton.setOnClickListener(new OrderItemClickListener(-1));
    }

    private void initRecyclerView() {
        recyclerView = findView(R.id.rvOrderMerchandiser);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this.getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemDecoration decoration = new ListDividerDecoration(getContext(), 0, 8, getResources().getColor(R.color.main_bg3));
        recyclerView.addItemDecoration(decoration);
        adapter = new BaseRecyclerAdapter<MdlMerchandiserOrder>(getActivity(), R.layout.item_menu_merchandiser_order) {
            @Override
            public void convert(CommonViewHolder holder, MdlMerchandiserOrder data, int position) {
                if (null == data) return;
                // Any missing time shows as an empty value after its label instead of text built
                // from null.
                String actualEnd = "实际结束:" + (data.getActualEndTime() != null ? CommonUtils.formatDateMinutes(data.getActualEndTime()) : "");
                String estimatedDeliveryTime = "工单交期:" + (data.getDeadline() != null ? CommonUtils.formatDate(data.getDeadline()) : "");
                StringBuilder description2_1 = new StringBuilder();
                description2_1.append("品名:");
                description2_1.append(data.getMname());
                description2_1.append("\n规格:");
                description2_1.append(data.getNorm());
                description2_1.append("\n料号:");
                description2_1.append(data.getMno());

                StringBuilder description1_1 = new StringBuilder();
                description1_1.append("预计开始:");
                description1_1.append(data.getEstimatedStartime() != null ? CommonUtils.formatDateMinutes(data.getEstimatedStartime()) : "");
                description1_1.append("\n预计结束:");
                description1_1.append(data.getEstimatedEndTime() != null ? CommonUtils.formatDateMinutes(data.getEstimatedEndTime()) : "");
                description1_1.append("\n客户代码:");
                description1_1.append(data.getCustomCode() != null ? data.getCustomCode() : "");
                description1_1.append("\n业务员:");
                description1_1.append(data.getSalesman());

                StringBuilder description1_2 = new StringBuilder();
                description1_2.append("实际开始:");
                description1_2.append(data.getActualStartTime() != null ? CommonUtils.formatDateMinutes(data.getActualStartTime()) : "");
                description1_2.append("\n");
                description1_2.append(actualEnd);
                description1_2.append("\n");
                description1_2.append(estimatedDeliveryTime);
                description1_2.append("\n跟单员:");
                description1_2.append(data.getMerchandiser());
                // endColor holds the actual-end line only when both times exist and the estimated
                // end is at or before the actual end, for example an estimated 10:00 against an
                // actual 11:30. Otherwise it is empty.
                final String endColor = ((data.getActualEndTime() != null && data.getEstimatedEndTime() != null) && (data.getEstimatedEndTime() <= data.getActualEndTime())) ? actualEnd : "";
                // deliveryColor holds the deadline line only when the status is not 5, a deadline
                // exists and that deadline is not later than the current time. Otherwise it is
                // empty.
                final String deliveryColor = (data.getStatus() == 5 || data.getDeadline() == null || data.getDeadline() > System.currentTimeMillis()) ? "" : estimatedDeliveryTime;
                // Each text field highlights the current search query; the right column also
                // receives the two strings above.
                holder.setText2(R.id.tvWorkOrder, CommonUtils.highlightMatches(data.getWorkOrderNo(), queryParm.getQuery()));
                holder.setText2(R.id.tvOneLine, CommonUtils.highlightMatches(description2_1.toString(), queryParm.getQuery()));
                holder.setText2(R.id.tvLeft, CommonUtils.highlightMatches(description1_1.toString(), queryParm.getQuery(), ""));
                holder.setText2(R.id.tvRight, CommonUtils.highlightMatches(description1_2.toString(), queryParm.getQuery(), "", endColor, deliveryColor));
                holder.setText2(R.id.tvAmout, CommonUtils.formatTwoDigits(data.getAmount()));
                ResourceUtils.setDrawables(holder.getView(R.id.tvWorkOrder), 0, 0, data.getHasCustomCode() != null ? R.drawable.ic_customization : 0, 0);
                ResourceUtils.setDrawables(holder.getView(R.id.tvAmout), data.getEmergency() == 1 ? R.drawable.ic_emergency : 0, 0, 0, 0);
                SeekBar seekBar = holder.getView(R.id.sbComplete);
                seekBar.setEnabled(false);
                // getNumber() is a percentage with two decimals, scaled by 100 onto a 0–10000 bar.
                // For example 45.67 gives progress 4567 and the label "45.7%".
                seekBar.setMax(10000);
                seekBar.setProgress((int) (data.getNumber() * 100));
                holder.setText2(R.id.tvCompletePercent, CommonUtils.formatString("%.1f%%", data.getNumber()));
                holder.setText2(R.id.tvStatus, ProductionTexts.getAllocationStatus(data.getStatus()));
                // All four views capture the position bound here, and the click handler reads the
                // order at that index from the adapter.
                holder.setOnClickListener2(R.id.tvOneLine, new OrderItemClickListener(position));
                holder.setOnClickListener2(R.id.tvLeft, new OrderItemClickListener(position));
                holder.setOnClickListener2(R.id.tvRight, new OrderItemClickListener(position));
                holder.setOnClickListener2(R.id.tvStatus, new OrderItemClickListener(position));

            }
        };
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                reloadFirstPage();
            }

            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Page 1 replaces the list when the reply arrives, so refresh, search and filter all restart
     * from the top.
     */
    private void reloadFirstPage() {
        pageCount = 1;
        requestOrders();
    }

    private void loadNextPage() {
        // ordinal is the page total from the last reply. Once pageCount reaches it, no request is
        // sent and only the load-more spinner is stopped.
        if (pageCount < ordinal) {
            pageCount++;
            requestOrders();
        } else {
            recyclerView.loadMoreComplete();
        }
    }

    private void requestOrders() {
        if (queryParams == null) {
            queryParams = new HashMap<>();
        }
        // The page size must stay at 10 to match the divisor used for the page total in
        // onMerchandiserOrders.
        queryParams.put("size", "10");
        queryParams.put("currPage", pageCount);
        // A status of -1 is sent as an empty string rather than a number.
        if ((queryParm.getStatus() != -1)) {
            queryParams.put("status", queryParm.getStatus());
        } else {
            queryParams.put("status", "");
        }
        queryParams.put("timeType", queryParm.getTimeType());
        queryParams.put("query", queryParm.getQuery());
        queryParams.put("startTime", queryParm.getStartTime());
        queryParams.put("endTime", queryParm.getEndTime());
        ((ConsoleConfigPresenter) presenter).save(queryParams);
    }

    @Override
    public void onMerchandiserOrders(MdlBaseHttpResp<List<MdlMerchandiserOrder>> payload) {
        if (recyclerView == null) return;
        // Both spinners are stopped before the result is checked, so a failed reply does not leave
        // them running.
        recyclerView.loadMoreComplete();
        recyclerView.refreshComplete();
        if (payload.getCode() != 1000) {
            // Undoes the increment made by loadNextPage, so the next load-more asks for the same
            // page again.
            if (pageCount > 1) {
                pageCount--;
            }
            return;
        }
        List<MdlMerchandiserOrder> list = payload.data;
        if (list != null && !list.isEmpty()) {
            // Page total is totalItems divided by 10, rounded up. For example 23 items give
            // ceil(2.3) = 3 pages.
            ordinal = (int) Math.ceil(payload.totalItems / Float.parseFloat("10"));
            if (pageCount == 1) {
                // Page 1 replaces the old rows; later pages are appended.
                adapter.clear();
            }
            adapter.addAll(list);
        } else {
            // An empty or null result clears the list on page 1; on a later page it ends paging.
            if (pageCount == 1) {
                adapter.clear();
            } else {
                // Setting the total to the current page makes the next loadNextPage stop without
                // sending a request.
                ordinal = pageCount;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected long getShowDelay() {
        long delay;
        if (presenter != null && created) {
            delay = 0;
        } else {
            delay = 0;
        }
        return delay;
    }

    @Override
    protected void onVisibleLoad() {
    }

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    protected ConsoleConfigPresenter buildPresenter() {
        return new ConsoleConfigPresenter(this);
    }

    private void showFilterDialog() {
        // The dialog opens with the current filter. On confirm, its result replaces queryParm and
        // the list reloads from page 1.
        MerchandiserSearchDialog dialog = MerchandiserSearchDialog.newInstance(queryParm).setOnSearchListener(new MerchandiserSearchDialog.SearchConfirmListener() {
            @Override
            public void onConfirm(MdlMerchandiserParm payload) {
                showLoading();
                MerchandiserOrderFragment.this.queryParm = payload;
                reloadFirstPage();
            }
        });
        dialog.showIf(this.getFragmentManager(), isResumed());
    }


    private class OrderItemClickListener extends DebounceClickListener {

        private int position = -1;

        public OrderItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.btnMore:
                    showFilterDialog();
                    break;
                case R.id.btnSearchOrder:
                    //加载数据
                    showLoading();
                    // Takes the typed text as the query and reloads from page 1.
                    queryParm.setQuery(customerOrderInput.getText().toString());
                    reloadFirstPage();
                    break;
                case R.id.btnCancelOrder:
                    // Clears only the query and the input box without sending a request; the next
                    // search, refresh or filter uses the empty query.
                    queryParm.setQuery("");
                    customerOrderInput.setText("");
                    break;
                case R.id.tvOneLine:
                case R.id.tvLeft:
                case R.id.tvRight:
                case R.id.tvStatus:
                    // Opens the detail screen for the work order at the position captured when the
                    // row was bound.
                    WorkOrderScheduleDetailActivity.startByOrderId(MerchandiserOrderFragment.this.getActivity(), adapter.getItem(position).getWoid(), false);
                    break;
            }
        }
    }
}
