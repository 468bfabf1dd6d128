/*
 * Shows a grid of machine status cards that can be filtered by workshop and production line.
 * Control starts when setReadyFlag(true) calls requestBoardData, whose workshop list arrives in
 * onWorkShapesLoaded and fills both spinners. The search button then stores the picked ids in
 * filterParams and asks the presenter for board items, which onMachineBoardLoaded puts into the
 * adapter. Each getShowDelay call flips twinkleOn so alert cards alternate backgrounds, and every
 * third call reloads the items. MachineItemClickListener opens detail screens for a card, or
 * drives the batch panel that checks cards and sends their machine ids through loadDetailRecords.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.board;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.BoundListAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.ListDividerDecoration;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.adapter.recycler.WrapContentLinearLayoutManager;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlMachineBoardItemParsed;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenProduction;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpFragment2;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.andonreport.DialogExceptionReportInfoActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.board.machine.BoardStatisticPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.board.machine.BoardStatisticView;
import com.jalrofen.onnled.jcmes.ui.console.menu.schedule.MachineStateActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.workorder.WorkOrderScheduleDetailActivity;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.GuideUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.MdlEventBus;
import com.jalrofen.onnled.jcmes.widgets.CircleProgressBar2;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MachineBoardFragment extends BaseMvpFragment2 implements BoardStatisticView {

    private BoundListAdapter workshopAdapter;
    private BoundListAdapter lineAdapter;
    private Spinner workshopSpinner;
    private Spinner lineSpinner;
    private MyRecyclerView recyclerView;
    private BaseRecyclerAdapter<MdlMachineBoardItemParsed> machineAdapter;
    /**
     * Counts getShowDelay calls so only every third one reloads items; set back to 0 on each
     * reload and whenever setReadyFlag(true) runs.
     */
    private int refreshCounter = 0;
    /**
     * Flipped on each getShowDelay call; bindItem reads it to pick the twinkle or the normal
     * backgrounds for cards that need twinkling.
     */
    private boolean twinkleOn;
    /**
     * Holds the tid and pageId sent to loadWorkShapes; keeping the last tid lets requestBoardData
     * skip a reload when the team has not changed.
     */
    private Map<String, Object> boardParams;
    /**
     * Workshop and line filter (keys "wid" and "lineId", string values), shared by
     * requestBoardPage and requestCurrentPages so periodic reloads keep the last search.
     */
    private Map<String, Object> filterParams;
    /**
     * Batch selection panel; while it is visible, getShowDelay neither twinkles nor reloads, and
     * bindItem may show check boxes.
     */
    private View batchLayout;
    private ImageView checkAllButton;
    private TextView checkAllText;
    private Map<String, Object> batchParams;
    private int checkMode;
    /**
     * Built with position -1, so the three batch panel buttons it serves never look up an adapter
     * item.
     */
    private MachineItemClickListener clickListener = new MachineItemClickListener();
    private boolean isTablet;
    private boolean isLandscape;
    private GridLayoutManager gridLayoutManager;
    private WrapContentLinearLayoutManager linearLayoutManager;
    /**
     * Reused on each submit tap and cleared first, so ids from an earlier tap are never resent.
     */
    private List<String> selectedMachineIds;

    public static Fragment newInstance() {
        Fragment fragment = new MachineBoardFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return createBoardPresenter();
    }

    /**
     * Protected, so a subclass can supply a different presenter; createPresenter returns whatever
     * this gives.
     */
    protected BoardStatisticPresenter createBoardPresenter() {
        return new BoardStatisticPresenter(this);
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_machine_board;
    }

    @Override
    public void onEventBusMessage(MdlEventBus mesg) {
        super.onEventBusMessage(mesg);
        // Refreshes the content area only for this event type, and only while state is 0 or
        // 1.
        if (mesg.eventType == 45072 && (state == 1 || state == 0)) {
            // Puts the board guide over the llContentBoard container.
            GuideUtils.showBoardGuide((ViewGroup) findView(R.id.llContentBoard));
        }
    }

    @Override
    protected long getShowDelay() {
        // Both operands are evaluated because of the single &, but the block runs only when a
        // presenter exists and created is true.
        if (presenter != null & created) {
            if (batchLayout != null && batchLayout.getVisibility() == View.VISIBLE) {
                // Returns before touching twinkleOn or reloading, so checked states set in the
                // batch panel are not overwritten by fresh data.
                return 20000;
            }
            twinkleOn = !twinkleOn;
            machineAdapter.notifyDataSetChanged();
            // Trace from 0: the first call sees 0 and reloads, the counter becomes 0 then 1; calls
            // two and three see 1 and 2; the fourth sees 3 and reloads again.
            if (refreshCounter % 3 == 0) {
                reloadCurrentPages();
                refreshCounter = 0;
            }
            refreshCounter++;
        }
        return 20000;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the view makes onMachineBoardLoaded drop any response that arrives after
        // destruction.
        if (recyclerView != null) {
            recyclerView.destroy();
            recyclerView = null;
        }
    }

    @Override
    protected void setReadyFlag(boolean value) {
        super.setReadyFlag(value);
        // Only a true value reloads; the counter reset makes the next getShowDelay call reload the
        // items.
        if (value) {
            refreshCounter = 0;
            requestBoardData();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the span count for the new orientation without recreating the list.
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        updateGridSpan();
    }

    @Override
    protected void initViews(View view) {
        batchLayout = findView(R.id.layoutBtn);
        checkAllButton = (ImageView) findView(R.id.btnCheckAll);
        checkAllText = (TextView) findView(R.id.tvCheckAll);
        // The three batch panel buttons share one listener with no item position.
        findView(R.id.layoutBtnClose).setOnClickListener(clickListener);
        findView(R.id.layoutBtnCheckAll).setOnClickListener(clickListener);
        findView(R.id.layoutBtnAutorenew).setOnClickListener(clickListener);
        releaseHandler();
        // 初始化RecyclerView
        initRecyclerView();
    }

    /**
     * Wires the search button and both spinners; it must run before any workshop data arrives,
     * because onWorkShapesLoaded writes into the adapters created here.
     */
    private void releaseHandler() {
        final TextView searchView = (TextView) findView(R.id.tvSearchBroad);
        // Measuring with unspecified specs gives a measured height before layout, used below as
        // the spinners' dropdown offset.
        searchView.measure(0, 0);
        searchView.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                search();
            }
        });
        //初始化Spinner
        workshopSpinner = (Spinner) findView(R.id.spWorkshopBorad);
        lineSpinner = (Spinner) findView(R.id.spLineBorad);
        // setDropDownVerticalOffset exists only from API level 16.
        if (Build.VERSION.SDK_INT >= 16) {
            workshopSpinner.setDropDownVerticalOffset(searchView.getMeasuredHeight());
            lineSpinner.setDropDownVerticalOffset(searchView.getMeasuredHeight());
        }
        workshopAdapter = new BoundListAdapter<StatisticScreenWorkShap>(new BoundListAdapter.ViewBinder<StatisticScreenWorkShap>() {
            @Override
            public View bind(int position, StatisticScreenWorkShap item, View contentView) {
                // Inflates a row only when the spinner passes no recycled view, then just rebinds
                // the name.
                if (contentView == null) {
                    contentView = LayoutInflater.from(getContext()).inflate(R.layout._item_spinner, null);
                }
                ((TextView) contentView.findViewById(R.id.tvName)).setText(item.getWorkshopName());
                return contentView;
            }
        });
        lineAdapter = new BoundListAdapter<StatisticScreenProduction>(new BoundListAdapter.ViewBinder<StatisticScreenProduction>() {
            @Override
            public View bind(int position, StatisticScreenProduction item, View contentView) {
                if (contentView == null) {
                    contentView = LayoutInflater.from(getContext()).inflate(R.layout._item_spinner, null);
                }
                ((TextView) contentView.findViewById(R.id.tvName)).setText(item.getLineName());
                return contentView;
            }
        });
        workshopSpinner.setAdapter(workshopAdapter);
        lineSpinner.setAdapter(lineAdapter);
        // Picking a workshop replaces the line spinner's items with that workshop's lines; the
        // combined first entry holds every line.
        workshopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                StatisticScreenWorkShap item = (StatisticScreenWorkShap) workshopAdapter.getItem(position);
                if (item != null) {
                    // The cast requires the workshop's line list to be an ArrayList at runtime.
                    lineAdapter.setItems((ArrayList<StatisticScreenProduction>) item.getProductionLines());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initRecyclerView() {
        isTablet = CommonUtils.isTablet(getContext());
        isLandscape = CommonUtils.isLandscape(getContext());
        recyclerView = (MyRecyclerView) findView(R.id.rvBorad);
        // Each card uses one layout; null items are skipped instead of bound.
        machineAdapter = new BaseRecyclerAdapter<MdlMachineBoardItemParsed>(getContext(), R.layout._item_machine_state4) {
            @Override
            public void convert(CommonViewHolder holder, MdlMachineBoardItemParsed item, int position) {
                if (item == null) {
                    return;
                }
                bindItem(holder, item, position);
            }

            @Override
            public int getLayoutId(MdlMachineBoardItemParsed item, int position) {
                return R.layout._item_machine_state4;
            }
        };

        linearLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The span of 2 is replaced right away by updateGridSpan.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        updateGridSpan();

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), 0, 8, getResources().getColor(R.color.main_bg3)));
        // Maps the list's refresh callback to a restart from page one and its load-more callback
        // to onLoadMore.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshFromStart();
            }

            @Override
            public void onLoadMore() {
                MachineBoardFragment.this.onLoadMore();
            }
        });
        recyclerView.setAdapter(machineAdapter);
        recyclerView.setPullRefreshEnabled(false);
    }

    //横竖切换和列表宽度判断
    private void updateGridSpan() {
        // Tablets get 12 columns in landscape and 8 in portrait; other devices get 6 and 4.
        if (isTablet) {
            if (isLandscape) {
                gridLayoutManager.setSpanCount(12);
            } else {
                gridLayoutManager.setSpanCount(8);
            }
        } else {
            if (isLandscape) {
                gridLayoutManager.setSpanCount(6);
            } else {
                gridLayoutManager.setSpanCount(4);
            }
        }
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    private void search() {
        // Returns when either spinner is empty, so the get calls below always find an item at the
        // selected position.
        if (workshopAdapter.getItems().size() == 0 || lineAdapter.getItems().size() == 0) {
            return;
        }
        if (filterParams == null) {
            filterParams = new HashMap<>();
        }
        List<StatisticScreenWorkShap> workshopData = workshopAdapter.getItems();
        List<StatisticScreenProduction> productionData = lineAdapter.getItems();
        // An id of -1 removes the key so the request is not filtered on it. Example: workshop wid
        // 3 with line id -1 leaves filterParams as {"wid": "3"}.
        if (workshopData.get(workshopSpinner.getSelectedItemPosition()).getWid() == -1) {
            filterParams.remove("wid");
        } else {
            filterParams.put("wid", String.valueOf(workshopData.get(workshopSpinner.getSelectedItemPosition()).getWid()));
        }
        if (productionData.get(lineSpinner.getSelectedItemPosition()).getLineId() == -1) {
            filterParams.remove("lineId");
        } else {
            filterParams.put("lineId", String.valueOf(productionData.get(lineSpinner.getSelectedItemPosition()).getLineId()));
        }
        refreshFromStart();
    }

    private void bindItem(CommonViewHolder holder, MdlMachineBoardItemParsed item, int position) {
        // Cards needing twinkle show their time in the caution label and alternate backgrounds as
        // twinkleOn flips; other cards keep their normal backgrounds and hide the label.
        if (item.isNeedTwinkle()) {
            holder.setVisible(R.id.tvCaution, true);
            holder.setText2(R.id.tvCaution, item.getTime());
            if (twinkleOn) {
                holder.setBackgroundRes(R.id.machine_state_grou, item.getBgTwinkle1());
                holder.setBackgroundRes(R.id.machine_state_grou2, item.getBgTwinkle2());
            } else {
                holder.setBackgroundRes(R.id.machine_state_grou, item.getBg1());
                holder.setBackgroundRes(R.id.machine_state_grou2, item.getBg2());
            }
        } else {
            holder.setBackgroundRes(R.id.machine_state_grou, item.getBg1());
            holder.setBackgroundRes(R.id.machine_state_grou2, item.getBg2());
            holder.setVisible(R.id.tvCaution, false);
        }
        holder.setText2(R.id.machine_state_name, item.getMtcoding() + "");
        holder.setTextColor2(R.id.machine_state_button, item.getShowLightWaitColor());
        // Shows the wait-light text when present, else the machine name; String.valueOf turns a
        // null name into the text "null".
        if (TextUtils.isEmpty(item.getShowLightWait())) {
            holder.setText2(R.id.machine_state_button, String.valueOf(item.getMname()));
        } else {
            holder.setText2(R.id.machine_state_button, item.getShowLightWait());
        }
        MessageUtils.logLong("testBorad", item.getMtcoding() + " " + item.getFinishedamount() + "/" + item.getAmount());
        ((CircleProgressBar2) holder.getView(R.id.machine_state_pieChart)).update(item.getAmount(), item.getFinishedamount());
        holder.setText2(R.id.machine_state_chart, item.getInfo());
        // A new listener per bind carries this card's position, so clicks resolve to the item
        // bound here.
        final MachineItemClickListener itemClickListener = new MachineItemClickListener(position);
        holder.setOnClickListener2(R.id.machine_state_button, itemClickListener);
        holder.setOnClickListener2(R.id.machine_state_grou, itemClickListener);
        // Check boxes show only when checkMode is 2 and the batch panel is visible; otherwise they
        // stay hidden even for checked items.
        if (checkMode == 2 && batchLayout.getVisibility() == View.VISIBLE) {
            holder.setVisible(R.id.btnCheck, true);
            holder.setSelected2(R.id.btnCheck, item.isCheck());
        } else {
            holder.setVisible(R.id.btnCheck, false);
        }
    }

    private void requestBoardData() {
        if (boardParams == null) {
            boardParams = new HashMap<>();
        }
        // Skips the request when the workshop spinner already has items and the stored tid equals
        // the current team tid.
        if (boardParams.containsKey("tid")) {
            if (workshopAdapter != null && workshopAdapter.getCount() > 0
                    && boardParams.get("tid").equals(MyApp.getInstance().getTeamConfig().getTid())) {
                return;
            }
        }
        boardParams.put("tid", MyApp.getInstance().getTeamConfig().getTid());
        boardParams.put("pageId", 10100);
        if (presenter != null) {
            ((BoardStatisticPresenter) presenter).loadWorkShapes(this.boardParams);
        }
    }

    private void refreshFromStart() {
        // Going back to page one before asking for items, so a new search never continues an old
        // paging position.
        pageCount = 1;
        requestBoardPage();
    }

    private void reloadCurrentPages() {
        requestCurrentPages();
    }

    private void onLoadMore() {
        // Moves to the next page only while pageCount is below ordinal; otherwise it just ends the
        // load-more indicator.
        if (pageCount < ordinal) {
            pageCount++;
            requestBoardPage();
        } else {
            recyclerView.loadMoreComplete();
        }
    }

    private void requestBoardPage() {
        if (filterParams == null) {
            filterParams = new HashMap<>();
        }
        ((BoardStatisticPresenter) presenter).loadMachineBoardItems(filterParams, false);
    }

    private void requestCurrentPages() {
        if (filterParams == null) {
            filterParams = new HashMap<>();
        }
        // Rounds hideDelayMs up to the next multiple of 40: 100 has remainder 20, so it becomes (2
        // + 1) * 40 = 120, while 80 stays 80.
        if (hideDelayMs % 40 > 0) {
            hideDelayMs = (hideDelayMs / 40 + 1) * 40;
        }
        ((BoardStatisticPresenter) presenter).loadMachineBoardItems(filterParams, true);
    }

    private void submitSelected(String... selected) {
        if (batchParams == null) {
            batchParams = new HashMap<>();
        }
        // The checked machine ids go under the "list" key as a String array.
        batchParams.put("list", selected);
        ((BoardStatisticPresenter) presenter).loadDetailRecords(batchParams);
    }

    @Override
    public void onWorkShapesLoaded(MdlBaseHttpResp<List<StatisticScreenWorkShap>> resp) {
        // 1000 is the success code here; any other code leaves both spinners untouched.
        if (resp.getCode() == 1000) {
            if (resp.data == null || resp.data.isEmpty()) {
                return;
            }
            // Builds a combined first entry. For each workshop its lines are copied into the
            // combined entry before a blank line is put at index 0, so the combined list has no
            // blanks. Example: A(a1, a2) and B(b1) give the workshops [combined, A, B], with lines
            // [a1, a2, b1] for combined and [blank, a1, a2] for A.
            StatisticScreenWorkShap allShap = new StatisticScreenWorkShap();
            for (int i = 0; i < resp.data.size(); i++) {
                allShap.getProductionLines().addAll(resp.data.get(i).getProductionLines());
                resp.data.get(i).getProductionLines().add(0, new StatisticScreenProduction());
            }
            resp.data.add(0, allShap);
            // These casts require the response lists to be ArrayList instances at runtime.
            workshopAdapter.setItems((ArrayList<StatisticScreenWorkShap>) resp.data);
            // Shows the combined entry's lines first, matching the workshop spinner's starting
            // position 0.
            lineAdapter.setItems((ArrayList<StatisticScreenProduction>) resp.data.get(0).getProductionLines());
        }
    }

    @Override
    public void onMachineBoardLoaded(MdlBaseHttpResp<List<MdlMachineBoardItemParsed>> resp, boolean refreshOnly) {
        if (recyclerView == null) {
            return;
        }
        // Ends the refresh indicator even on failure, but only a 1000 code replaces the cards.
        recyclerView.refreshComplete();
        if (resp.code == 1000) {
            machineAdapter.setData(resp.data);
        }
    }

    @Override
    public void onRawDataLoaded(MdlBaseHttpResp req) {
        // Shows the response message as a toast whatever its code.
        MessageUtils.showToast(getContext(), req.message);
    }

    /**
     * Handles both card taps, where position is the bound index, and batch panel taps, where
     * position stays -1; DebounceClickListener routes taps to onDebouncedClick.
     */
    private class MachineItemClickListener extends DebounceClickListener {
        private int position = -1;

        public MachineItemClickListener() {
        }

        public MachineItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onDebouncedClick(View v) {
            MdlMachineBoardItemParsed item = null;
            // With position -1 no item is read, so the panel cases below do not depend on it.
            if (position != -1) {
                item = machineAdapter.getItem(position);
            }
            switch (v.getId()) {
                case R.id.machine_state_button:
                    // The bounds check guards against a position that no longer fits after the
                    // data has been replaced.
                    if (position >= 0 && position < machineAdapter.getItemCount()) {
                        if (TextUtils.isEmpty(machineAdapter.getItem(position).getShowLightWait())) {
                            // Without a wait-light text the tap opens the work order detail by
                            // mpid, but only when mpid is non-zero.
                            if (item == null || item.getMpid() == 0) {
                                return;
                            }
                            WorkOrderScheduleDetailActivity.startByMpid(v.getContext(), item.getMpid(), false);
                        } else {
                            // With a wait-light text the tap opens the exception report for this
                            // machine instead.
                            DialogExceptionReportInfoActivity.startWithMachine(getContext(),
                                    machineAdapter.getItem(position).getMtid(),
                                    machineAdapter.getItem(position).getMtcoding(),
                                    machineAdapter.getItem(position).getLightStatus(),
                                    machineAdapter.getItem(position).getStartTime(),
                                    machineAdapter.getItem(position).getMpid());
                        }
                    }
                    break;
                case R.id.layoutBtnCheckAll:
                    // Toggles the check-all state and its label ("deselect all" or "select all"),
                    // applies it to every loaded item, then redraws so the check boxes update.
                    checkAllButton.setSelected(!checkAllButton.isSelected());
                    if (checkAllButton.isSelected()) {
                        checkAllText.setText("取消全选");
                    } else {
                        checkAllText.setText("全选");
                    }
                    for (int i = 0; i < machineAdapter.getItemCount(); i++) {
                        machineAdapter.getItem(i).setCheck(checkAllButton.isSelected());
                    }
                    machineAdapter.notifyDataSetChanged();
                    break;
                case R.id.layoutBtnAutorenew:
                    if (selectedMachineIds == null) {
                        selectedMachineIds = new ArrayList<String>();
                    }
                    // Collects the mtid of each checked item; with none it shows a "nothing
                    // selected yet" toast instead of sending a request.
                    selectedMachineIds.clear();
                    for (int i = 0; i < machineAdapter.getItemCount(); i++) {
                        if (machineAdapter.getItem(i).isCheck()) {
                            selectedMachineIds.add(machineAdapter.getItem(i).getMtid());
                        }
                    }
                    if (selectedMachineIds.size() > 0) {
                        submitSelected(selectedMachineIds.toArray(new String[0]));
                    } else {
                        MessageUtils.showToast(getContext(), "还未选择！");
                    }
                    break;
                case R.id.layoutBtnClose:
                    // Hiding the panel and redrawing removes the check boxes from every card.
                    batchLayout.setVisibility(View.GONE);
                    machineAdapter.notifyDataSetChanged();
                    break;
                case R.id.machine_state_grou:
                    if (position >= 0 && position < machineAdapter.getItemCount()) {
                        // Without a wait-light text a card tap opens the weekly machine state
                        // view; with one it opens the same exception report as the button.
                        if (TextUtils.isEmpty(machineAdapter.getItem(position).getShowLightWait())) {
                            MachineStateActivity.start(getContext(), machineAdapter.getItem(position).getMtid(), machineAdapter.getItem(position).getMtcoding(), MachineStateActivity.TYPE_WEEK);
                        } else {
                            DialogExceptionReportInfoActivity.startWithMachine(getContext(),
                                    machineAdapter.getItem(position).getMtid(),
                                    machineAdapter.getItem(position).getMtcoding(),
                                    machineAdapter.getItem(position).getLightStatus(),
                                    machineAdapter.getItem(position).getStartTime(),
                                    machineAdapter.getItem(position).getMpid());
                        }
                    }
                    break;
            }
        }
    }
}
