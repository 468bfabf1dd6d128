/*
 * Shows a paged list of work order schedule items fetched through ConsoleConfigPresenter, with a
 * text search, a filter dialog and a detail screen that opens from each row. refreshData and
 * loadMoreData set pageCount and call loadPage, which builds requestParams from merchandiserParm
 * and calls the presenter's refresh. getShowDelay instead calls loadInitialPage, which asks the
 * presenter's load for every row already loaded, in one page. Both kinds of reply come back
 * through onScheduleItemList, whose requestInitial flag decides whether the list is replaced and
 * whether loadedCount is updated. orderItems is a single list shared by the recycler view and the
 * adapter, so replies change it in place and then notify the adapter.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.workorder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.adapter.recycler.ListDividerDecoration;
import com.jalrofen.onnled.jcmes.adapter.recycler.WrapContentLinearLayoutManager;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlWorkOrderScheduleItem;
import com.jalrofen.onnled.jcmes.entity.order.MdlMerchandiserParm;
import com.jalrofen.onnled.jcmes.format.ProductionTexts;
import com.jalrofen.onnled.jcmes.format.RoleChecker;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpFragment2;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.callback.MerchandiserOrderCallback;
import com.jalrofen.onnled.jcmes.ui.console.presenter.ConsoleConfigPresenter;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.GuideUtils;
import com.jalrofen.onnled.jcmes.utils.ResourceUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.MdlEventBus;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;
import com.jalrofen.onnled.jcmes.widgets.dialog.MerchandiserSearchDialog2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkOrderScheduleFragment extends BaseMvpFragment2 implements MerchandiserOrderCallback {
    private MyRecyclerView<MdlWorkOrderScheduleItem> rvOrder;
    private BaseRecyclerAdapter<MdlWorkOrderScheduleItem> adapter;
    /**
     * The same list instance is given to rvOrder.fillData and to the adapter, so it is cleared and
     * filled in place and never reassigned.
     */
    private List<MdlWorkOrderScheduleItem> orderItems = new ArrayList<>();
    private TextView btnMore, btnSearchOrder;
    private View btnCancelOrder;
    private EditText edCustomerOrder;
    /**
     * When true, rows show CommonUtils.maskText in place of getOrderNo, getMname, getNorm and
     * getMno, and the flag is also passed to the detail screen.
     */
    private boolean isCustomerRole;
    /**
     * totalPages comes from the server's totalItems at ten rows per page; loadedCount is the row
     * count after the last non-initial reply and is the page size that loadInitialPage requests.
     */
    private int totalPages, loadedCount;

    @Override
    protected BasePresenter createPresenter() {
        // Goes through newPresenter, so an override of that method changes the presenter; loadPage
        // and loadInitialPage cast the result to ConsoleConfigPresenter.
        return newPresenter();
    }

    public static WorkOrderScheduleFragment newInstance() {
        return new WorkOrderScheduleFragment();
    }

    @Override
    public void onEventBusMessage(MdlEventBus mdlEventBus) {
        super.onEventBusMessage(mdlEventBus);
        // The work order guide is shown over the content layout only for this event type, and only
        // while the inherited state is 0 or 1.
        if (mdlEventBus.eventType == 45072) {
            if (state == 1 || state == 0) {
                GuideUtils.showWorkOrderGuide((ViewGroup) findView(R.id.llContentOrder));
            }
        }
    }

    @Override
    protected long getShowDelay() {
        // Returns no delay, but once the presenter exists and the view is created it also reloads
        // all rows loaded so far, so the screen refreshes without losing how far the list was
        // paged.
        if (presenter != null & created) {
            loadInitialPage();
        }
        return 0;
    }

    @Override
    protected void setReadyFlag(boolean ready) {
        super.setReadyFlag(ready);
        if (ready) {
            // The role is read again each time the fragment becomes ready, and rows bound
            // afterwards use the new value.
            refreshCustomerRole();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rvOrder != null) {
            // After the list is released and nulled, onScheduleItemList ignores any reply that
            // arrives later.
            rvOrder.destroy();
            rvOrder = null;
        }
    }

    @Override
    protected void initViews(View root) {
        // Read before the adapter is built, so the first bind already masks or shows the fields
        // correctly.
        refreshCustomerRole();

        bindButtons();

        // 列表
        rvOrder = (MyRecyclerView) findView(R.id.rvOrder);
        rvOrder.fillData(orderItems);
        LinearLayoutManager llm = new WrapContentLinearLayoutManager(getActivity());
        // 1 is LinearLayoutManager.VERTICAL.
        llm.setOrientation(1);
        rvOrder.setLayoutManager(llm);
        ListDividerDecoration decoration = new ListDividerDecoration(getActivity(), 0, 8, getResources().getColor(R.color.main_bg3));
        rvOrder.addItemDecoration(decoration);
        initAdapter();
        // Pull-to-refresh restarts from page 1, and reaching the end asks for the next page.
        rvOrder.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }

            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });
        rvOrder.setAdapter(adapter);
        refreshData();
    }

    private void refreshCustomerRole() {
        isCustomerRole = RoleChecker.isObserverRole(MyApp.getInstance().getTeamConfig().getRole());
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_work_order_schedule;
    }

    private void bindButtons() {
        btnMore = (TextView) findView(R.id.btnMore);
        btnSearchOrder = (TextView) findView(R.id.btnSearchOrder);
        btnCancelOrder = findView(R.id.btnCancelOrder);
        edCustomerOrder = (EditText) findView(R.id.edCustomerOrder);
        // The header buttons get position -1 because onDebouncedClick reads position only for row
        // views.
        btnMore.setOnClickListener(new OrderClickListener(-1));
        btnSearchOrder.setOnClickListener(new OrderClickListener(-1));
        btnCancelOrder.setOnClickListener(new OrderClickListener(-1));
    }

    private void initAdapter() {
        adapter = new BaseRecyclerAdapter<MdlWorkOrderScheduleItem>(getContext(), R.layout._item_work_order_schedule, orderItems) {
            @Override
            public void convert(CommonViewHolder holder, MdlWorkOrderScheduleItem itemData, int position) {
                if (itemData == null) return;
                StringBuilder text = new StringBuilder();
                // For the masked role, order number, product name, spec and material number print
                // CommonUtils.maskText while the dates stay visible; only the unmasked branch
                // highlights the search query in these fields.
                if (isCustomerRole) {
                    holder.setText2(R.id.tvOneLine, text.append("\u8ba2\u5355\u53f7:").append(CommonUtils.maskText).append("\n\u54c1\u540d:").append(CommonUtils.maskText).append("\n\u89c4\u683c:").append(CommonUtils.maskText));
                    holder.setText2(R.id.tvLeft, new StringBuilder("\u6599\u53f7:").append(CommonUtils.maskText).append("\n\u9884\u7ed3\u65f6\u95f4:").append(CommonUtils.formatDateMinutes(itemData.getEstimatedEnd())));
                    holder.setText2(R.id.tvRight, new StringBuilder("\u521b\u5efa\u65e5\u671f:").append(CommonUtils.formatDateMinutes(itemData.getCreatetime())).append("\n\u5de5\u5355\u4ea4\u671f:").append(CommonUtils.formatDateMinutes(itemData.getDeadline())));
                } else {
                    holder.setText2(R.id.tvOneLine, CommonUtils.highlightSubstring(text.append("\u8ba2\u5355\u53f7:").append(itemData.getOrderNo()).append("\n\u54c1\u540d:").append(itemData.getMname()).append("\n\u89c4\u683c:").append(itemData.getNorm()).toString(), merchandiserParm.getQuery()));
                    holder.setText2(R.id.tvLeft, CommonUtils.highlightSubstring(new StringBuilder("\u6599\u53f7:").append(itemData.getMno()).append("\n\u9884\u7ed3\u65f6\u95f4:").append(CommonUtils.formatDateMinutes(itemData.getEstimatedEnd())).toString(), merchandiserParm.getQuery()));
                    holder.setText2(R.id.tvRight, new StringBuilder("\u521b\u5efa\u65e5\u671f:").append(CommonUtils.formatDateMinutes(itemData.getCreatetime())).append("\n\u5de5\u5355\u4ea4\u671f:").append(CommonUtils.formatDateMinutes(itemData.getDeadline())));
                }
                // The work order number is highlighted with the query for both roles.
                holder.setText2(R.id.tvWorkOrder, CommonUtils.highlightSubstring(itemData.getWorkOrderNo(), merchandiserParm.getQuery()));

                holder.setText2(R.id.tvAmout, CommonUtils.formatTwoDigits(itemData.getAmount()));

                TextView tvWorkOrder = (TextView) holder.getView(R.id.tvWorkOrder);
                // The customization icon goes in the third drawable slot only when
                // getHasCustomCode is true; otherwise 0 is passed.
                ResourceUtils.setDrawables(tvWorkOrder, 0, 0, itemData.getHasCustomCode() ? R.drawable.ic_customization : 0, 0);

                TextView tvAmout = (TextView) holder.getView(R.id.tvAmout);
                // Only an emergency value of exactly 1 puts the emergency icon in the first
                // drawable slot of the amount view.
                ResourceUtils.setDrawables(tvAmout, itemData.getEmergency()== 1 ? R.drawable.ic_emergency : 0, 0, 0, 0);

                SeekBar seekBar = (SeekBar) holder.getView(R.id.sbComplete);
                seekBar.setEnabled(false);
                // getNumber is shown as a percentage, so scaling it by 100 against a max of 10000
                // keeps two decimals: 45.5 gives progress 4550 of 10000.
                seekBar.setMax(10000);
                seekBar.setProgress((int) (itemData.getNumber() * 100));

                // The label is capped at 100, so 123.4 shows "100%", while 45.5 is formatted by
                // formatTwoDigits and followed by a percent sign.
                holder.setText2(R.id.tvCompletePercent, new StringBuffer(itemData.getNumber() > 100 ? "100" : CommonUtils.formatTwoDigits (itemData.getNumber())).append("%"));
                holder.setText2(R.id.tvStatus, ProductionTexts.getAllocationStatus(itemData.getStatus()));
                // Each bind creates one listener that holds this row's position, which
                // onDebouncedClick uses to index orderItems.
                OrderClickListener listener = new OrderClickListener(position);
                holder.setOnClickListener2(R.id.tvOneLine, listener);
                holder.setOnClickListener2(R.id.tvLeft, listener);
                holder.setOnClickListener2(R.id.tvRight, listener);
                holder.setOnClickListener2(R.id.tvStatus, listener);
            }
        };
    }

    private void refreshData() {
        // Restarting at page 1 makes onScheduleItemList clear the list before adding the reply.
        pageCount = 1;
        loadPage();
    }

    private void loadMoreData() {
        // Past the last page no request is sent, so the load-more indicator is stopped here
        // because no reply will stop it; with 23 items totalPages is 3, so page 3 is the last
        // request.
        if (pageCount < totalPages) {
            pageCount = pageCount + 1;
            loadPage();
        } else {
            rvOrder.loadMoreComplete();
        }
    }

    /**
     * Both loaders reuse this one map, and every call either overwrites or removes each key, so no
     * filter from an earlier request carries over.
     */
    Map<String, Object> requestParams = new HashMap<>();

    private void loadPage() {
        // The fixed page size of ten matches the divisor used for totalPages in
        // onScheduleItemList.
        requestParams.put("size", "10");
        requestParams.put("currPage", String.valueOf(pageCount));
        // A status of -1 sends no status filter, and an empty query sends no query key.
        if (merchandiserParm.getStatus() != -1) {
            requestParams.put("status", merchandiserParm.getStatus());
        } else {
            requestParams.remove("status");
        }
        if (!merchandiserParm.getQuery().equals("")) {
            requestParams.put("query", merchandiserParm.getQuery());
        } else {
            requestParams.remove("query");
        }
        // A time type of 1 filters on startTime/endTime; any other value sends the same range as
        // createStartTime/createEndTime, and the keys of the other mode are removed.
        if (merchandiserParm.getTimeType() == 1) {
            requestParams.put("startTime", merchandiserParm.getStartTime());
            requestParams.put("endTime", merchandiserParm.getEndTime());
            requestParams.remove("createStartTime");
            requestParams.remove("createEndTime");
        } else {
            requestParams.put("createStartTime", merchandiserParm.getStartTime());
            requestParams.put("createEndTime", merchandiserParm.getEndTime());
            requestParams.remove("startTime");
            requestParams.remove("endTime");
        }
        ((ConsoleConfigPresenter) presenter).refresh(requestParams);
    }

    // 从第一页起一次性重新加载已加载的全部条目
    private void loadInitialPage() {
        // Requests loadedCount rows as page 1, so after three full pages (loadedCount 30) one
        // request of size 30 brings back the same rows; pageCount is left unchanged, so a later
        // load-more continues with the next ten-row page.
        requestParams.put("size", String.valueOf(loadedCount));
        requestParams.put("currPage", "1");
        if (merchandiserParm.getStatus() != -1) {
            requestParams.put("status", merchandiserParm.getStatus());
        } else {
            requestParams.remove("status");
        }
        if (!merchandiserParm.getQuery().equals("")) {
            requestParams.put("query", merchandiserParm.getQuery());
        } else {
            requestParams.remove("query");
        }
        if (merchandiserParm.getTimeType() == 1) {
            requestParams.put("startTime", merchandiserParm.getStartTime());
            requestParams.put("endTime", merchandiserParm.getEndTime());
            requestParams.remove("createStartTime");
            requestParams.remove("createEndTime");
        } else {
            requestParams.put("createStartTime", merchandiserParm.getStartTime());
            requestParams.put("createEndTime", merchandiserParm.getEndTime());
            requestParams.remove("startTime");
            requestParams.remove("endTime");
        }
        ((ConsoleConfigPresenter) presenter).load(requestParams);
    }

    /**
     * Handles replies from both loaders, and stops both list indicators first whatever the
     * outcome.
     */
    @Override
    public void onScheduleItemList(MdlBaseHttpResp<List<MdlWorkOrderScheduleItem>> resp, boolean requestInitial) {
        // rvOrder is null after onDestroy(), so a response that arrives later is dropped instead of
        // touching a torn-down list.
        if (rvOrder == null) return;
        rvOrder.loadMoreComplete();
        rvOrder.refreshComplete();
        // Only a reply with code 1000 changes the rows.
        if (resp.code == 1000) {
            List<MdlWorkOrderScheduleItem> result = resp.data;
            if (result != null && !result.isEmpty()) {
                // totalPages always uses ten rows per page, even for an initial reply: 23 total
                // items give ceil(2.3) = 3.
                totalPages = (int) Math.ceil(resp.totalItems / Float.parseFloat("10"));
                // Page 1 or an initial reload replaces the list, while later pages append to it.
                if (pageCount == 1 || requestInitial) {
                    orderItems.clear();
                }
                orderItems.addAll(result);
                // An initial reload leaves loadedCount alone, so the next reload asks for the same
                // row count again.
                if (!requestInitial) {
                    loadedCount = orderItems.size();
                }
            } else if (pageCount == 1 || requestInitial) {
                orderItems.clear();
            }
            adapter.notifyDataSetChanged();
        } else if (!requestInitial && pageCount > 1) {
            pageCount = pageCount - 1;
        }
    }

    /**
     * Used by createPresenter, and the presenter receives this fragment as its callback.
     */
    protected ConsoleConfigPresenter newPresenter() {
        return new ConsoleConfigPresenter(this);
    }

    private class OrderClickListener extends DebounceClickListener {
        /**
         * The row's adapter position, or -1 for the header buttons.
         */
        private int position;

        public OrderClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.tvOneLine:
                case R.id.tvLeft:
                case R.id.tvRight:
                case R.id.tvStatus:
                    // Uses the position captured when the row was bound and reads it from the
                    // current orderItems.
                    MdlWorkOrderScheduleItem item = orderItems.get(position);
                    // Opens the detail screen with the work order id and the current
                    // isCustomerRole value.
                    WorkOrderScheduleDetailActivity.startByOrderId(getContext(), item.getWoid(), isCustomerRole);
                    break;
                case R.id.btnSearchOrder:
                    // Takes the typed text as the query and reloads from page 1.
                    merchandiserParm.setQuery(edCustomerOrder.getText().toString());
                    refreshData();
                    break;
                case R.id.btnCancelOrder:
                    // Clears the query and the input field without reloading, so the current rows
                    // stay until the next refresh or search.
                    merchandiserParm.setQuery("");
                    edCustomerOrder.setText("");
                    break;
                case R.id.btnMore:
                    showFilterDialog();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The current filter, read by loadPage, loadInitialPage and the highlighting in each row; the
     * filter dialog replaces the whole object.
     */
    private MdlMerchandiserParm merchandiserParm = new MdlMerchandiserParm(0);

    private void showFilterDialog() {
        MerchandiserSearchDialog2.newInstance(merchandiserParm).setOnSearchListener(new MerchandiserSearchDialog2.OnSearchListener() {
            @Override
            public void onSearch(MdlMerchandiserParm parm) {
                showLoading();
                // The returned object replaces the current filter, and the list then reloads from
                // page 1 with it.
                merchandiserParm = parm;
                refreshData();
            }
        }).show4(getFragmentManager(), isVisible());
    }
}
