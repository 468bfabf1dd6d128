/*
 * Shows a paged list of approval records split across two status tabs, with filters for workshop,
 * production line, date, abnormal flag and a text query, and lets the user open, approve or reject
 * each record. A team change in setReadyFlag requests the tab statuses and the workshop list. When
 * the statuses arrive, updateStatusTabs tags the two tabs and clicks the first one, which stores
 * its status ids and loads page 1. Each filter change resets to page 1 through
 * fillPageQueryParams, which builds approvalQuery from searchParam and passes it to the presenter;
 * replies land in showSummary, which replaces or appends rows and recomputes the page total.
 * Approve and reject replies remove the row and lower the first tab's red count.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.approval;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.SimpleListAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.adapter.recycler.ListDividerDecoration;
import com.jalrofen.onnled.jcmes.adapter.recycler.WrapContentLinearLayoutManager;
import com.jalrofen.onnled.jcmes.dialog.DateDialog;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.approval.MalApprovalInfo;
import com.jalrofen.onnled.jcmes.entity.approval.MalApprovalSearchParm;
import com.jalrofen.onnled.jcmes.entity.approval.MdlApprovalStatus;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenProduction;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.format.ActionCodes;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpFragment;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.approval.mvp.ApprovalStatisticPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.approval.mvp.ApprovalStatisticView;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.keyboard.KeyboardUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.MdlEventBus;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;
import com.jalrofen.onnled.jcmes.widgets.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * pageCount, ordinal and firstLoad are inherited fields: pageCount is the last requested page,
 * ordinal the page total computed in showSummary, and firstLoad whether the first tab has been
 * auto-selected for the current team.
 */
public class ApprovalFragment extends BaseMvpFragment implements ApprovalStatisticView {
    private View tab0Layout;
    private View tab1Layout;
    private TextView tab0Text;
    private TextView tab1Text;
    private TextView tab0Tip;
    private TextView tab1Tip;
    private TextView searchButton;
    private TextView workshopButton;
    private TextView lineButton;
    private TextView dateButton;
    private TextView abnormalButton;
    private EditText searchEdit;
    private MyRecyclerView<MalApprovalInfo> recordList;
    private BaseRecyclerAdapter<MalApprovalInfo> recordAdapter;
    //tid
    private long tid;

    /**
     * Status ids of the selected tab, sent with every list query and compared with each reply's
     * other data in showSummary. It stays empty until a tab is clicked, and while empty both query
     * builders return without sending a request.
     */
    private List<Integer> approvalStatusIds = new ArrayList<>();
    private ListPopupWindow workshopPopup;
    private ListPopupWindow statusPopup;
    private ListPopupWindow linePopup;
    /**
     * Stays null until a non-empty workshop reply reaches showScreen; the workshop and line menus
     * refuse to open while it is null.
     */
    private ArrayList<StatisticScreenWorkShap> workshops;
    // 搜索参数
    private MalApprovalSearchParm searchParam = new MalApprovalSearchParm();

    /**
     * These maps are created on first use and reused for every later request of their kind, so a
     * key not rewritten or removed keeps its previous value.
     */
    private Map<String, Object> initQuery;
    private Map<String, Object> approvalQuery;
    private Map<String, Object> approveParams;
    private Map<String, Object> rejectParams;
    private Map<String, Object> tidParams;

    private SimpleListAdapter<StatisticScreenWorkShap> workshopAdapter;
    private SimpleListAdapter<StatisticScreenProduction> lineAdapter;
    private SimpleListAdapter<Integer> statusAdapter;
    /**
     * Values offered by the abnormal filter popup: -1 for no filter, 0 and 1 for the two flag
     * values sent as "abnormal".
     */
    private List<Integer> abnormalFilterValues;
    /**
     * Latest status list from showStatus; its first entry's red count is lowered after each
     * successful approve or reject.
     */
    private List<MdlApprovalStatus> statusList;
    /**
     * Recomputed from the selected status ids on each accepted list reply; controls whether each
     * row shows its control buttons.
     */
    private boolean hasAbnormal;
    /**
     * Set while a reload of the shown rows is pending, so a refused reply to it keeps the page.
     */
    private boolean reloadPending;

    public static ApprovalFragment newInstance(){
        return new ApprovalFragment();
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onVisibleLoad() {
        requestApprovalList();
    }

    @Override
    protected void setReadyFlag(boolean isReady) {
        if (isReady && tid != MyApp.getInstance().getTeamConfig().getTid()) {
            tid = MyApp.getInstance().getTeamConfig().getTid();
            firstLoad = false;
            requestApprovalList();
            requestTidInfo();
        }
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_approval;
    }

    @Override
    protected void initViews(View rootView) {
        bindViews();
        initRecyclerView();
    }

    /**
     * Binds the header views and wires their listeners. The tabs get their own listener instances,
     * while the search and filter buttons share clickHandler, which dispatches on the view id.
     */
    private void bindViews() {
        searchButton = findView(R.id.btnSearch);
        workshopButton = findView(R.id.btnWorkshop);
        lineButton = findView(R.id.btnLine);
        dateButton = findView(R.id.btnDate);
        abnormalButton = findView(R.id.btnIsFalse);
        searchEdit = findView(R.id.edSearch);
        tab0Layout = findView(R.id.layoutTab0);
        tab1Layout = findView(R.id.layoutTab1);
        tab0Text = findView(R.id.tvMyTab0);
        tab1Text = findView(R.id.tvMyTab1);
        tab0Tip = findView(R.id.tipMyTab0);
        tab1Tip = findView(R.id.tipMyTab1);
        tab0Layout.setOnClickListener(new ApprovalClickListener(0));
        tab1Layout.setOnClickListener(new ApprovalClickListener(1));
        searchButton.setOnClickListener(clickHandler);
        workshopButton.setOnClickListener(clickHandler);
        lineButton.setOnClickListener(clickHandler);
        dateButton.setOnClickListener(clickHandler);
        abnormalButton.setOnClickListener(clickHandler);
        // Touching the input brings back the search button that search() hides; returning false
        // lets the EditText still take focus and place the cursor.
        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(searchButton.getVisibility() == View.GONE){
                    searchButton.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
        // Only the keyboard's search action starts a search; returning false leaves any other
        // default handling of the action in place.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    search();
                }
                return false;
            }
        });
    }

    /**
     * Stores the typed text as the query used both for the request and for highlighting matches in
     * each row, then reloads from page 1.
     */
    private void search(){
        searchButton.setVisibility(View.GONE);
        searchParam.setQuery(searchEdit.getText().toString());
        KeyboardUtils.hideKeyboard(getFragmentParent().getContext(), searchEdit);
        resetPageAndLoad();
    }

    private void initRecyclerView() {
        recordList = findView(R.id.rvRecord);
        final LinearLayoutManager manager = new WrapContentLinearLayoutManager(getContext());
        // 1 is LinearLayoutManager.VERTICAL.
        manager.setOrientation(1);
        recordList.setLayoutManager(manager);
        recordList.addItemDecoration(new ListDividerDecoration(getActivity(), 0, 5, 0xff383838));
        recordList.setItemAnimator(new DefaultItemAnimator());
        // The adapter skips null items in convert, so a null entry renders as an unfilled row
        // instead of failing.
        recordAdapter = new BaseRecyclerAdapter<MalApprovalInfo>(getContext(), R.layout.item_approval_fragment) {
            @Override
            public int getItemCount() {
                return super.getItemCount();
            }

            @Override
            public void convert(CommonViewHolder holder, MalApprovalInfo info, int position) {
                if (info != null) {
                    bindItem(holder, info, position);
                }
            }
        };
        // Pull-to-refresh restarts at page 1; scrolling to the end asks for the next page, which
        // loadNextPage stops at the page total.
        recordList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                resetPageAndLoad();
            }

            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        recordList.setLoadingMoreEnabled(true);
        recordList.setAdapter(recordAdapter);
    }

    /**
     * Fills one row and attaches a listener carrying that row's record. The text blocks pass
     * through highlightMatches with the current query, so matched text inside labels such as the
     * order number or product name is marked.
     */
    private void bindItem(CommonViewHolder holder, final MalApprovalInfo info, int position) {
        // A new listener per bind carries the current record and a 1000 ms debounce, so a rebound
        // row never acts on a previous record.
        ApprovalClickListener handler = new ApprovalClickListener(info, position);
        holder.setOnClickListener2(R.id.group, handler);
        holder.setOnClickListener2(R.id.btn0, handler);
        holder.setOnClickListener2(R.id.btn1, handler);
        holder.setOnClickListener2(R.id.btn2, handler);
        // The abnormal label is hidden with INVISIBLE rather than GONE, so it keeps its space; the
        // control buttons follow hasAbnormal for the whole list.
        holder.setVisibility2(R.id.tvFalse,info.getAbnormal() == 1 ? View.VISIBLE : View.INVISIBLE);
        holder.setVisible(R.id.layoutControl, hasAbnormal);
        holder.setVisibility2(R.id.icDot, ActionCodes.resolveFlag(false, info.getApprovalStatus())?View.VISIBLE:View.GONE);
        holder.setText2(R.id.tvWorkOrderNo, CommonUtils.highlightMatches("工单编号:" + info.getWorkOrderNo(), searchParam.getQuery()));
        holder.setText2(R.id.tvStatus,"" + info.getApprovalStatusName());
        holder.setText2(R.id.tvAmout, CommonUtils.formatTwoDigits(info.getGoodAmount()) + "/" + CommonUtils.formatTwoDigits(info.getAmount()));
        holder.setText2(R.id.tvOneLine1, CommonUtils.highlightMatches("品名:" + info.getMname(),searchParam.getQuery()));
        holder.setText2(R.id.tvOneLine2, CommonUtils.highlightMatches("规格:" + info.getNorm(),searchParam.getQuery()));
        // Left block: each label is always written, and its value is added only when present, so
        // an empty field leaves a bare label.
        StringBuilder lBuilder = new StringBuilder();
        lBuilder.append("料号:");
        if (!TextUtils.isEmpty(info.getMno())) {
            lBuilder.append(info.getMno());
        }
        lBuilder.append("\n工序:");
        if (!TextUtils.isEmpty(info.getPname())) {
            lBuilder.append(info.getPname());
        }
        lBuilder.append("\n上报时间:");
        if (info.getActualEndTime() != null && info.getActualEndTime() != 0) {
            lBuilder.append(CommonUtils.formatDateMinutes(info.getActualEndTime()));
        }
        // The approval-time line appears only when the time is set and non-zero, unlike the other
        // lines, which are always shown.
        if (info.getApprovalTime() != null && info.getApprovalTime() != 0) {
            lBuilder.append("\n审批时间:");
            lBuilder.append(CommonUtils.formatDateMinutes(info.getApprovalTime()));

        }
        lBuilder.append("\n审批事项:");
        if (!TextUtils.isEmpty(info.getApprovalMatters())) {
            lBuilder.append(info.getApprovalMatters());
        }
        lBuilder.append("\n机械师:").append(info.getMechanicNames());
        holder.setText2(R.id.tvLeft1, CommonUtils.highlightMatches(lBuilder.toString(),searchParam.getQuery()));

        StringBuilder rBuilder = new StringBuilder();
        rBuilder.append("产出良品:").append(CommonUtils.formatTwoDigits(info.getGoodAmount()));
        // The bad count is the sum of material and process defects, e.g. 2 and 3 show as 5 after
        // two-digit formatting.
        rBuilder.append("\n不良:").append(CommonUtils.formatTwoDigits(info.getBadMaterialAmount() + info.getBadProcessAmount()));
        // formatTimeSpan takes the end time first and the start time second for both actual and
        // estimated spans.
        rBuilder.append("\n实际用时:").append(CommonUtils.formatTimeSpan(info.getActualEndTime(), info.getActualStartTime()));
        rBuilder.append("\n理论用时:").append(CommonUtils.formatTimeSpan(info.getEstimatedEndTime(), info.getEstimatedStartTime()));
        rBuilder.append("\n产出工时:").append(CommonUtils.formatTwoDigits(info.getWorkTime())).append("时");
        rBuilder.append("\n加工设备:").append(info.getCoding());
        holder.setText2(R.id.tvRight1, CommonUtils.highlightMatches(rBuilder.toString(),searchParam.getQuery()));
    }

    /**
     * Opens the workshop picker. Choosing a workshop also resets the line filter, because a line
     * belongs to one workshop.
     */
    private void showWorkshopMenu(View anchorView) {
        if (workshops == null) {
            MessageUtils.showToast(getContext(), "还未获取到车间信息!");
            return;
        }

        showWorkshopList(anchorView, workshops, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                searchParam.setPositionWorkshap(position);
                searchParam.setWid(workshops.get(position).getWid());
                searchParam.setWorkShapName(workshops.get(position).getWorkshopName());
                workshopButton.setText(workshops.get(position).getWorkshopName());
                // With lines available, the first line is preselected; with none, the line filter
                // is cleared to -1 so fillPageQueryParams drops the lineId key.
                if(workshops.get(position).getProductionLines() != null && workshops.get(position).getProductionLines().size() > 0){
                    searchParam.setPositionLine(0);
                    searchParam.setLineId(workshops.get(position).getProductionLines().get(0).getLineId());
                    searchParam.setLineName(workshops.get(position).getProductionLines().get(0).getLineName());
                    lineButton.setText(searchParam.getLineName());
                }else{
                    searchParam.setPositionLine(-1);
                    searchParam.setLineId(-1);
                    searchParam.setLineName("产线");
                    lineButton.setText(searchParam.getLineName());
                }
                // The reload is sent before the popup is dismissed; both run in the same click.
                resetPageAndLoad();
                workshopPopup.dismiss();
            }
        });
    }

    /**
     * Lists the lines of the selected workshop. It needs the workshop list loaded and a workshop
     * chosen, since positionWorkshap below 0 means none.
     */
    private void showLineMenu(View anchorView) {
        if (workshops == null) {
            MessageUtils.showToast(getContext(), "还未获取到车间信息!");
            return;
        }
        if (searchParam.getPositionWorkshap()<0){
            MessageUtils.showToast(getContext(), "先选择车间!");
            return;
        }
        // The stored position is checked against the current list size, because a later workshop
        // reply can replace the list with a shorter one.
        if(searchParam.getPositionWorkshap() < workshops.size() && workshops.get(searchParam.getPositionWorkshap()).getProductionLines() !=null){
            showLineList(anchorView, workshops.get(searchParam.getPositionWorkshap()).getProductionLines(), new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    searchParam.setPositionLine(position);
                    searchParam.setLineId(workshops.get(searchParam.getPositionWorkshap()).getProductionLines().get(position).getLineId());
                    searchParam.setLineName(workshops.get(searchParam.getPositionWorkshap()).getProductionLines().get(position).getLineName());
                    lineButton.setText(workshops.get(searchParam.getPositionWorkshap()).getProductionLines().get(position).getLineName());
                    resetPageAndLoad();
                    linePopup.dismiss();
                }
            });
        }else{
            MessageUtils.showToast(getContext(), "无产线数据!");
        }

    }

    /**
     * The popup and its adapter are built once and reused; each call only sets the anchor,
     * listener and items, so every call must pass its own listener.
     */
    private void showWorkshopList(View anchorView, List<StatisticScreenWorkShap> datas,
                                  AdapterView.OnItemClickListener clickListener) {
        if (workshopPopup == null) {
            workshopPopup = new ListPopupWindow(getContext());
            workshopAdapter = new SimpleListAdapter<>(getContext(),
                    R.layout.widgets_popup_operator_item2,
                    new SimpleListAdapter.ItemRenderer<StatisticScreenWorkShap>() {
                        @Override
                        public View render(int position, StatisticScreenWorkShap data, View convertView) {
                            ((TextView) convertView.findViewById(R.id.tvAccount)).setText(String.valueOf(data.getWorkshopName()));
                            return convertView;
                        }
                    });
            workshopPopup.setAdapter(workshopAdapter);
            workshopPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_popup_tips_bg));
            workshopPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
            workshopPopup.setHeight(ListPopupWindow.WRAP_CONTENT);
            workshopPopup.setModal(true);
        }
        workshopPopup.setAnchorView(anchorView);
        workshopPopup.setOnItemClickListener(clickListener);
        workshopAdapter.setItems(datas);
        workshopPopup.show();
    }

    /**
     * Same lazy build-and-reuse as the workshop popup, with a separate popup and adapter for
     * lines.
     */
    private void showLineList(View anchorView, List<StatisticScreenProduction> datas,
                                  AdapterView.OnItemClickListener clickListener) {
        if (linePopup == null) {
            linePopup = new ListPopupWindow(getContext());
            lineAdapter = new SimpleListAdapter<>(getContext(),
                    R.layout.widgets_popup_operator_item2,
                    new SimpleListAdapter.ItemRenderer<StatisticScreenProduction>() {
                        @Override
                        public View render(int position, StatisticScreenProduction data, View convertView) {
                            ((TextView) convertView.findViewById(R.id.tvAccount)).setText(String.valueOf(data.getLineName()));
                            return convertView;
                        }
                    });
            linePopup.setAdapter(lineAdapter);
            linePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_popup_tips_bg));
            linePopup.setWidth(ListPopupWindow.WRAP_CONTENT);
            linePopup.setHeight(ListPopupWindow.WRAP_CONTENT);
            linePopup.setModal(true);
        }
        linePopup.setAnchorView(anchorView);
        linePopup.setOnItemClickListener(clickListener);
        lineAdapter.setItems(datas);
        linePopup.show();
    }

    /**
     * Rebuilds the filter values whenever the list is missing or has fewer than two entries, then
     * shows them in a reused popup. -1 renders as the "all" label, 1 as abnormal and any other
     * value as normal.
     */
    private void showStatusMenu(View anchorView, AdapterView.OnItemClickListener listener) {
        if (abnormalFilterValues == null || abnormalFilterValues.size() < 2) {
            abnormalFilterValues = new ArrayList<>();
            abnormalFilterValues.add(-1);
            abnormalFilterValues.add(0);
            abnormalFilterValues.add(1);
        }
        if (statusPopup == null) {
            statusPopup = new ListPopupWindow(getContext());
            statusAdapter = new SimpleListAdapter<>(getContext(), R.layout.widgets_popup_operator_item2, new SimpleListAdapter.ItemRenderer<Integer>() {
                @Override
                public View render(int position, Integer value, View convertView) {
                    ((TextView) convertView.findViewById(R.id.tvAccount)).setText(value == -1 ? "全部" : value == 1 ? "异常" : "正常");
                    return convertView;
                }
            });
            statusPopup.setAdapter(statusAdapter);
            statusPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_popup_tips_bg));
            statusPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
            statusPopup.setHeight(ListPopupWindow.WRAP_CONTENT);
            statusPopup.setModal(true);
        }
        statusPopup.setAnchorView(anchorView);
        statusPopup.setOnItemClickListener(listener);
        statusAdapter.setItems(abnormalFilterValues);
        statusPopup.show();
    }

    /**
     * showConditionally receives isResumed() so the dialog is only shown while the fragment is
     * resumed.
     */
    protected void showConfirmDialog(String fTitle, String fContent, ConfirmDialog.OnConfirmListener listener) {
        ConfirmDialog.newInstance(fTitle, fContent, "确认", "取消")
                .setListener(listener).showConditionally(getFragmentManager(), isResumed());
    }

    /**
     * Every filter, search or refresh goes through here: the page goes back to 1 and
     * fillPageQueryParams replaces the rows when the reply arrives.
     */
    private void resetPageAndLoad() {
        pageCount = 1;
        fillPageQueryParams();
    }

    private void loadNextPage() {
        // With ordinal 3 and pageCount 2, page 3 is requested; at pageCount 3 the load-more
        // spinner just stops.
        if (pageCount < ordinal) {
            pageCount++;
            fillPageQueryParams();
        } else {
            recordList.loadMoreComplete();
        }
    }

    /**
     * Reloads every row now shown in a single request: page 1 with a size equal to the adapter's
     * current count, e.g. three loaded pages of 10 rows give size 30. reloadPending tells
     * showSummary to replace the rows and not to roll back pageCount if the reply fails.
     */
    private void fillQueryParams() {
        if (approvalQuery == null) {
            approvalQuery = new HashMap<>();
        }
        if (approvalStatusIds.isEmpty()) {
            return;
        }
        approvalQuery.put("approvalStatus", approvalStatusIds);
        approvalQuery.put("currPage",1);
        // Set before the request so the flag is in place whenever the reply is handled.
        reloadPending = true;
        approvalQuery.put("size",recordAdapter.getItemCount());
        approvalQuery.put("type", "approval");
        approvalQuery.put("query", searchParam.getQuery());
        if (searchParam.getWid() != -1) {
            approvalQuery.put("wid", searchParam.getWid());
        } else {
            approvalQuery.remove("wid");
        }
        if (searchParam.getLineId() != -1) {
            approvalQuery.put("lineId", searchParam.getLineId());
        } else {
            approvalQuery.remove("lineId");
        }
        if (searchParam.getIsFalse() != -1) {
            approvalQuery.put("abnormal", searchParam.getIsFalse());
        } else {
            approvalQuery.remove("abnormal");
        }
        if (searchParam.getDate() != -1) {
            approvalQuery.put("queryDate", searchParam.getDate());
        } else {
            approvalQuery.remove("queryDate");
        }

        if (presenter != null) {
            ((ApprovalStatisticPresenter) presenter).loadSummary(approvalQuery);
        }
    }

    /**
     * Builds the paged query from searchParam and sends it. Filters set to -1 are removed from the
     * reused map instead of being sent, so a cleared filter does not leak from an earlier request.
     */
    private void fillPageQueryParams() {
        if (approvalQuery == null) {
            approvalQuery = new HashMap<>();
        }
        if (approvalStatusIds.isEmpty()) {
            return;
        }
        approvalQuery.put("approvalStatus", approvalStatusIds);
        approvalQuery.put("currPage", pageCount);
        // A normal page load clears the reload flag, so showSummary appends pages after the first
        // and may roll pageCount back on failure.
        reloadPending = false;
        // Page size 10 must match the divisor used in showSummary to compute the page count.
        approvalQuery.put("size", "10");
        approvalQuery.put("type", "approval");
        approvalQuery.put("query", searchParam.getQuery());
        if (searchParam.getWid() != -1) {
            approvalQuery.put("wid", searchParam.getWid());
        } else {
            approvalQuery.remove("wid");
        }
        if (searchParam.getLineId() != -1) {
            approvalQuery.put("lineId", searchParam.getLineId());
        } else {
            approvalQuery.remove("lineId");
        }
        if (searchParam.getIsFalse() != -1) {
            approvalQuery.put("abnormal", searchParam.getIsFalse());
        } else {
            approvalQuery.remove("abnormal");
        }
        if (searchParam.getDate() != -1) {
            approvalQuery.put("queryDate", searchParam.getDate());
        } else {
            approvalQuery.remove("queryDate");
        }

        if (presenter != null) {
            ((ApprovalStatisticPresenter) presenter).loadSummary(approvalQuery);
        }
    }

    /**
     * Fetches the workshop and line lists for the current team id; a successful non-empty reply is
     * stored by showScreen.
     */
    private void requestTidInfo() {
        if (tidParams == null) {
            tidParams = new HashMap<>();
        }
        tidParams.put("tid", tid);
        ((ApprovalStatisticPresenter) presenter).loadScreen(tidParams);
    }

    /**
     * Despite its name, this asks for the tab status data, which showStatus passes to
     * updateStatusTabs; the list rows are loaded only after a tab is selected.
     */
    private void requestApprovalList() {
        if(initQuery == null) {
            initQuery = new HashMap<>();
        }
        initQuery.put("type", "approval");
        ((ApprovalStatisticPresenter) presenter).loadStatistic(initQuery, 1);
    }

    /**
     * Sends the record id with zero reward and punishment time and an empty reason through the
     * presenter's loadDetails.
     */
    private void approve(long mpid) {
        if (approveParams == null) {
            approveParams = new HashMap<>();
        }
        approveParams.put("mpId", mpid);
        approveParams.put("rewardTime", 0);
        approveParams.put("punishmentTime", 0);
        approveParams.put("reason","");
        ((ApprovalStatisticPresenter) presenter).loadDetails(approveParams);
    }

    /**
     * Same parameters as approve, sent through loadMpDetails instead.
     */
    private void reject(long mpid) {
        if (rejectParams == null) {
            rejectParams = new HashMap<>();
        }
        rejectParams.put("mpId", mpid);
        rejectParams.put("rewardTime", 0);
        rejectParams.put("punishmentTime", 0);
        rejectParams.put("reason","");
        ((ApprovalStatisticPresenter) presenter).loadMpDetails(rejectParams);
    }

    /**
     * For these two event types the shown rows are reloaded in one request and the tab status data
     * is requested again.
     */
    @Override
    public void onEventBusMessage(MdlEventBus message) {
        super.onEventBusMessage(message);
        switch (message.eventType) {
            case 45077:
            case 45078:
                fillQueryParams();
                requestApprovalList();
                break;
        }
    }

    @Override
    public void showSummary(MdlBaseHttpResp<List<MalApprovalInfo>> records) {
        if (recordList != null) {
            recordList.loadMoreComplete();
            recordList.refreshComplete();
        }
        if(records.code != 1000
                ||records.getOtherData() == null) {
            // A failed page request rolls pageCount back so the next load-more asks for the same
            // page again: after a failed page 3, pageCount returns to 2. Page 1 and reloads are
            // not rolled back.
            if (records.code != 1000 && pageCount > 1 && !reloadPending) {
                pageCount--;
            }
            return;
        }

        // A missing data list becomes empty, so page 1 or a reload clears the shown rows instead
        // of keeping stale ones.
        if(records.data == null){
            records.data = new ArrayList<>();

        }
        // only accept results for the currently selected status filter
        if (!records.getOtherData().equals(approvalStatusIds)) {
            return;
        }
        hasAbnormal = ActionCodes.allCodesValid(approvalStatusIds);
        // Page total at 10 rows per page, e.g. 23 total items give ceil(2.3) = 3 pages.
        ordinal = (int) Math.ceil(records.totalItems / Float.parseFloat("10"));
        // Page 1 and a reload of the shown rows replace the adapter data; later pages append.
        if(pageCount ==1 || reloadPending){
            recordAdapter.setData(records.data);
        }else{
            recordAdapter.addAll(records.data);
        }
    }

    @Override
    public void showDetails(MdlBaseHttpResp details) {
        MessageUtils.showToast(getContext(), String.valueOf(details.message));
        if (details.code != 1000 || details.getOtherData() == null) {
            return;
        }

        // 默认减一

        if (statusList != null && statusList.size() > 0) {
            // Lowers the first tab's red count by one and redraws the tabs.
            statusList.get(0).reduceDot();
            updateStatusTabs(statusList);
        }

        // The other data must be a Long record id; it is narrowed to int and wrapped in a
        // MalApprovalInfo that the adapter matches to find the row to remove.
        recordAdapter.remove(new MalApprovalInfo((int) ((Long) details.getOtherData()).longValue()));
    }

    @Override
    public void showMpDetails(MdlBaseHttpResp details) {
        MessageUtils.showToast(getContext(), String.valueOf(details.message));

        if (details.code != 1000 || details.getOtherData() == null) {
            return;
        }

        // 默认减一
        if (statusList != null && statusList.size() > 0) {
            statusList.get(0).reduceDot();
            updateStatusTabs(statusList);
        }

        recordAdapter.remove(new MalApprovalInfo((int) ((Long) details.getOtherData()).longValue()));
    }

    @Override
    public void showStatus(MdlBaseHttpResp<List<MdlApprovalStatus>> statusList, int reqFlag) {
        if (statusList.code == 1000) {
            this.statusList = statusList.data;
            updateStatusTabs(statusList.data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // recordList is set to null after destroy, and showSummary checks for null before using
        // it.
        if(recordList != null){
            recordList.destroy();
            recordList = null;
        }
    }

    /**
     * Needs exactly two statuses, one per tab; any other count leaves the tabs unchanged. Only the
     * first tab shows a red count.
     */
    private void updateStatusTabs(List<MdlApprovalStatus> statusList) {
        if (statusList == null || statusList.isEmpty() || statusList.size() !=2) return;

        // 更新tab的点
        tab0Tip.setVisibility(statusList.get(0).getRedCount() > 0 ? View.VISIBLE : View.GONE);

        tab0Tip.setText(String.valueOf(statusList.get(0).getRedCount()));

        // Each tab stores its status as its tag; onTabClick ignores a tab until a tag is present.
        tab0Layout.setTag(statusList.get(0));
        tab1Layout.setTag(statusList.get(1));

        // The first tab is auto-selected on the first status reply after a team change, or when
        // the team id differs. Later replies, such as after an approval, only refresh the counts
        // and keep the current tab.
        if (tid != MyApp.getInstance().getTeamConfig().getTid() || !firstLoad) {
            tab0Layout.performClick();
            firstLoad = true;
        }
        tid = MyApp.getInstance().getTeamConfig().getTid();
    }

    /**
     * Ignores taps before statuses have arrived, then switches the filter to the tapped tab's
     * status ids and reloads from page 1 with a loading indicator.
     */
    private void onTabClick(View view) {
        if (view.getTag() == null || !(view.getTag() instanceof MdlApprovalStatus)) {
            return;
        }
        final MdlApprovalStatus status = (MdlApprovalStatus) view.getTag();
        // The list is cleared and the status ids swapped before loading, so a late reply for the
        // previous tab fails the other-data check in showSummary.
        recordList.clear();
        approvalStatusIds.clear();
        approvalStatusIds.addAll(status.getApprovalStatus());
        showLoading();
        resetPageAndLoad();
    }

    @Override
    public void showScreen(MdlBaseHttpResp<List<StatisticScreenWorkShap>> workshap) {
        if (workshap.getCode() != 1000 || workshap.data==null || workshap.data.isEmpty()) {
            return;
        }
        workshops = (ArrayList<StatisticScreenWorkShap>) workshap.data;
    }

    protected ApprovalStatisticPresenter newPresenter() {
        return new ApprovalStatisticPresenter(this);
    }

    /**
     * One listener type serves the tabs, the header buttons and each row, dispatching on the
     * clicked view's id. Only row listeners set a 1000 ms debounce interval, and only they carry a
     * record.
     */
    private class ApprovalClickListener extends DebounceClickListener {
        MalApprovalInfo info;
        int position;

        public ApprovalClickListener() {
        }

        public ApprovalClickListener(int position) {
            this.position = position;
        }

        public ApprovalClickListener(MalApprovalInfo info, int position) {
            this.intervalMillis = 1000;
            this.info = info;
            this.position = position;
        }

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.btnWorkshop:
                    showWorkshopMenu(v);
                    break;
                case R.id.btnLine:
                    showLineMenu(v);
                    break;
                case R.id.btnDate:
                    // Year -1 clears the date filter; any other date is stored as 23:59 of that
                    // day and shown as month and day.
                    new DateDialog(getActivity(), true, new DateDialog.DateSelectListener() {
                        @Override
                        public void onDateSelected(int year, int monthOfYear, int dayOfMonth) {
                            if(year==-1){
                                searchParam.setDate(-1);
                                dateButton.setText("全部时间");
                            }else{
                                long aimTime = CommonUtils.parseDateMinutes(year + "-" + monthOfYear + "-" + dayOfMonth + " 23:59");
                                searchParam.setDate(aimTime);
                                dateButton.setText(CommonUtils.formatMonthDay(aimTime));
                            }
                            resetPageAndLoad();
                        }
                    }).show();
                    break;
                case R.id.btnIsFalse:
                    showStatusMenu(v, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Maps the tapped position to -1, 0 or 1 and sends the value as the
                            // abnormal filter unless it is -1.
                            searchParam.setIsFalse(abnormalFilterValues.get(position));
                            if (searchParam.getIsFalse() == -1) {
                                abnormalButton.setText("是否异常");
                            } else if (searchParam.getIsFalse() == 1) {
                                abnormalButton.setText("异常");
                            } else {
                                abnormalButton.setText("正常");
                            }
                            resetPageAndLoad();
                            statusPopup.dismiss();
                        }
                    });
                    break;
                case R.id.btnSearch:
                    search();
                    break;
                // Both tab cases mark their own label selected and the other unselected before
                // loading.
                case R.id.layoutTab0:
                    tab0Text.setSelected(true);
                    tab1Text.setSelected(false);
                    onTabClick(v);
                    break;
                case R.id.layoutTab1:
                    tab1Text.setSelected(true);
                    tab0Text.setSelected(false);
                    onTabClick(v);
                    break;
                // The whole row and the first button both open the detail screen for this record's
                // id.
                case R.id.group:
                    ApprovalActivity.start(getContext(), info.getMpid(), "approval");
                    break;
                case R.id.btn0:
                    ApprovalActivity.start(getContext(), info.getMpid(), "approval");
                    break;
                case R.id.btn1:
                    // This button asks for confirmation first and calls approve only on confirm.
                    showConfirmDialog("驳回", "确认驳回此工单？", new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            approve(info.getMpid());
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    break;
                // This button calls reject at once, with no confirmation.
                case R.id.btn2:
                    reject(info.getMpid());
                    break;
            }
        }
    }

    /**
     * Declared last but set by a field initializer when the fragment is constructed, so it is
     * ready before bindViews attaches it. It uses the base class's default debounce interval.
     */
    private ApprovalClickListener clickHandler = new ApprovalClickListener();
}
