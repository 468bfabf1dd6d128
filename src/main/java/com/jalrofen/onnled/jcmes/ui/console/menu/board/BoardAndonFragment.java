/*
 * Shows a grid of machine cards, each with its light status, progress ring and andon state,
 * filtered by workshop, production line and a "related to me" choice. When the base fragment
 * reports ready, it loads the workshop and line structure once per team id and requests the board
 * items; a periodic tick redraws the cards and reloads the board on every third tick. The filter
 * popups write into searchParam, and requestMachineBoard turns that into a lineIds,
 * andonReceiverId and tid query for BoardStatisticPresenter. Results come back through the
 * BoardStatisticView callbacks into machineAdapter. A tap on a card opens a work order, exception
 * report, machine state or andon handling screen, chosen from the item's data.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.board;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.SimpleListAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.adapter.recycler.ListDividerDecoration;
import com.jalrofen.onnled.jcmes.adapter.recycler.WrapContentLinearLayoutManager;
import com.jalrofen.onnled.jcmes.format.TaskStatusText;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlMachineBoardItemParsed;
import com.jalrofen.onnled.jcmes.entity.board.MalBoardOeeSearchParm;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenProduction;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpFragment2;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.andonreport.DialogAndonInfoActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.andonreport.DialogExceptionReportInfoActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.board.machine.BoardStatisticPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.board.machine.BoardStatisticView;
import com.jalrofen.onnled.jcmes.ui.console.menu.schedule.MachineStateActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.workorder.WorkOrderScheduleDetailActivity;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.GuideUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.MdlEventBus;
import com.jalrofen.onnled.jcmes.widgets.CircleProgressBar2;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 机台异常看板
 */
public class BoardAndonFragment extends BaseMvpFragment2 implements BoardStatisticView {

    /**
     * Current filter selections: workshop position and id, line position, id and name, and the
     * about-me flag. The popup listeners write it and requestMachineBoard reads it to build each
     * query.
     */
    private MalBoardOeeSearchParm searchParam = new MalBoardOeeSearchParm();
    /**
     * Stays null until onWorkShapesLoaded gets a response with code 1000 and a non-empty list;
     * until then the workshop and line buttons only show a toast.
     */
    private List<StatisticScreenWorkShap> workshops;
    /**
     * One list is reused for every request and put into queryParams by reference, so it is cleared
     * and refilled on each call rather than replaced.
     */
    private List<Integer> lineIds;
    /**
     * Team id read once in initRecyclerView and sent with every board query; requestPageData reads
     * the current team id afresh instead.
     */
    private long tid;
    private ListPopupWindow workshopPopup, linePopup, aboutMePopup;
    private SimpleListAdapter<StatisticScreenWorkShap> workshopAdapter;
    private SimpleListAdapter<StatisticScreenProduction> lineAdapter;

    private SimpleListAdapter<Integer> aboutMeAdapter;
    private List<Integer> aboutMeOptions;
    /**
     * Both maps are reused between calls. The "tid" entry in pageParams also serves as the guard
     * that stops page data being requested twice for the same team.
     */
    private Map<String, Object> queryParams, pageParams;

    /**
     * Counts ticks of getShowDelay; it is reset to 0 when the fragment becomes ready, so the first
     * tick after that reloads the board.
     */
    private int refreshCounter = 0;

    private MyRecyclerView recyclerView;
    private BaseRecyclerAdapter<MdlMachineBoardItemParsed> machineAdapter;
    /**
     * isTablet and isLandscape together pick the grid's span count in updateColumnCount.
     */
    private boolean isTablet;
    private boolean isLandscape;
    private WrapContentLinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private TextView workshopView, lineView, aboutMeView;
    /**
     * Shared handler with position -1, used only by the three filter buttons; the cards get their
     * own positioned handlers in bindItem.
     */
    private ClickHandler clickListener = new ClickHandler();

    @Override
    protected int getTitleResId() {
        // Returns 0, meaning no title resource.
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_machine_board_andon;
    }

    @Override
    protected BasePresenter createPresenter() {
        // The presenter comes from cancelPendingLoading, which builds a BoardStatisticPresenter
        // bound to this view; requestPageData and requestMachineBoard cast presenter to that type.
        return cancelPendingLoading();
    }

    public static Fragment newInstance() {
        BoardAndonFragment fragment = new BoardAndonFragment();
        // An empty argument bundle is attached; nothing is read back from it in this class.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onEventBusMessage(MdlEventBus e) {
        super.onEventBusMessage(e);
        // The board guide is shown over llContentBoard only for this event type and only while the
        // inherited state is 0 or 1.
        if (e.eventType == 45072 && (state == 1 || state == 0)) {
            GuideUtils.showBoardGuide((ViewGroup) findView(R.id.llContentBoard));
        }
    }

    // Called every 20 s: redraws the items and reloads the board on every third call
    @Override
    protected long getShowDelay() {
        // Trace of the counter: at 0 the board loads, the counter resets to 0 and then becomes 1;
        // at 1 and 2 only a redraw happens; at 3 it loads again. So the data is reloaded every
        // third tick while the cards are redrawn every tick.
        if (presenter != null
                & created) {
            machineAdapter.notifyDataSetChanged();
            if (refreshCounter % 3 == 0) {
                requestMachineBoard();
                refreshCounter = 0;
            }
            refreshCounter++;
        }
        return 20000;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference is what lets onMachineBoardItemsLoaded drop responses that arrive
        // after the view is gone.
        if (recyclerView != null) {
            recyclerView.destroy();
            recyclerView = null;
        }
    }

    @Override
    protected void setReadyFlag(boolean isReady) {
        super.setReadyFlag(isReady);
        // Both requests go out on each ready transition; requestPageData returns early if it
        // already holds the same team id.
        if (isReady) {
            refreshCounter = 0;
            requestPageData();
            reloadData();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the orientation is refreshed here; isTablet keeps the value read at init.
        this.isLandscape = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        updateColumnCount();

    }

    @Override
    protected void initViews(View content) {
        // The click listeners are set first, then the list is built, because initRecyclerView
        // needs the views that findView returns for this layout.
        releaseHandler();
        initRecyclerView();
    }

    /**
     * Finds the three filter buttons and gives all of them the shared clickListener; ClickHandler
     * tells them apart by view id.
     */
    private void releaseHandler() {
        workshopView = (TextView) findView(R.id.btnWorkshop);
        lineView = (TextView) findView(R.id.btnLine);
        aboutMeView = (TextView) findView(R.id.btnAboutMe);
        workshopView.setOnClickListener(clickListener);
        lineView.setOnClickListener(clickListener);
        aboutMeView.setOnClickListener(clickListener);
    }

    private void initRecyclerView() {
        tid = MyApp.getInstance().getTeamConfig().getTid();
        isTablet = CommonUtils.isTablet(getContext());
        isLandscape = CommonUtils.isLandscape(getContext());
        recyclerView = (MyRecyclerView) findView(R.id.rvBorad);
        // Each row uses the single item_machine_andon layout; null items are skipped so a hole in
        // the data leaves the holder unchanged.
        machineAdapter = new BaseRecyclerAdapter<MdlMachineBoardItemParsed>(getContext(), R.layout.item_machine_andon) {
            @Override
            public void convert(CommonViewHolder holder, MdlMachineBoardItemParsed item, int position) {
                if (item == null) return;
                bindItem(holder, item, position);
            }

            @Override
            public int getLayoutId(MdlMachineBoardItemParsed item, int position) {
                return R.layout.item_machine_andon;
            }
        };

        linearLayoutManager = new WrapContentLinearLayoutManager(requireContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // The grid starts with 2 spans, but updateColumnCount overrides that right away from the
        // device and orientation.
        gridLayoutManager = new GridLayoutManager(requireContext(), 2);
        updateColumnCount();

        recyclerView.setLayoutManager(gridLayoutManager);
        // Paging and pull-to-refresh are both off, so the board is refreshed by the timer tick and
        // by filter changes.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);

        recyclerView.addItemDecoration(new ListDividerDecoration(requireContext(), 0, 8, getResources().getColor(R.color.main_bg3)));
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh only re-queries the board with the current filters; it does not reload
                // the workshop list.
                BoardAndonFragment.this.onRefresh();
            }

            @Override
            public void onLoadMore() {

            }
        });

        recyclerView.setAdapter(machineAdapter);

    }

    /**
     * Example: a phone in portrait gets 4 spans, a phone in landscape 6, a tablet in portrait 8, a
     * tablet in landscape 12. The manager is set again so the RecyclerView relays out with the new
     * count.
     */
    private void updateColumnCount() {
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

    /**
     * Fills one machine card. The caution label appears only for items flagged to twinkle and
     * shows their time. The light icon maps "001" to green, "010" to yellow and "100" to red, and
     * any other value, including null, to the switched-off icon.
     */
    private void bindItem(CommonViewHolder holder, MdlMachineBoardItemParsed item, int position) {
        if (item.isNeedTwinkle()) {
            holder.setVisible(R.id.tvCaution, true);
            holder.setText2(R.id.tvCaution, item.getTime());
        } else {
            holder.setVisible(R.id.tvCaution, false);
        }
        if ("001".equals(item.getLightStatus())) {
            holder.setImageRes(R.id.imgLight, R.drawable.ic_light_green_mini);
        } else if ("010".equals(item.getLightStatus())) {
            holder.setImageRes(R.id.imgLight, R.drawable.ic_light_yellow_mini);
        } else if ("100".equals(item.getLightStatus())) {
            holder.setImageRes(R.id.imgLight, R.drawable.ic_light_red_mini);
        } else {
            holder.setImageRes(R.id.imgLight, R.drawable.ic_light_switch_off_mini);
        }
        holder.setText2(R.id.machine_state_name, item.getMtcoding() + "");

        // The text color is always taken from the item, even when the button falls back to the
        // machine name.
        holder.setTextColor2(R.id.machine_state_button, item.getShowLightWaitColor());
        // An empty or null wait text makes the button show the machine name; ClickHandler uses the
        // same test to decide which screen a tap opens.
        if (TextUtils.isEmpty(item.getShowLightWait())) {
            holder.setText2(R.id.machine_state_button, String.valueOf(item.getMname()));
        } else {
            holder.setText2(R.id.machine_state_button, item.getShowLightWait());
        }

        CircleProgressBar2 circleProgressBar2 = (CircleProgressBar2) holder.getView(R.id.machine_state_pieChart);
        // The ring is driven by the planned amount against the finished amount.
        circleProgressBar2.update(item.getAmount(), item.getFinishedamount());

        // A new handler is made per bind so that it carries this adapter position; the click
        // handler later reads the item at that position again.
        ClickHandler handler = new ClickHandler(position);

        holder.setOnClickListener2(R.id.machine_state_button, handler);
        holder.setOnClickListener2(R.id.machine_state_grou, handler);

        bindAndonInfo(holder, item);

    }

    /**
     * Cards with an andon record that has a system config get a status badge, the configured andon
     * text and the configured background color; all other cards show their info text on a gray
     * background.
     */
    private void bindAndonInfo(CommonViewHolder holder, MdlMachineBoardItemParsed item) {

        if (item.getAndonRecordVO() != null && item.getAndonRecordVO().getAndonSystemConfig() != null) {
            holder.setVisible(R.id.iconAndon, true);

            holder.setText2(R.id.iconAndon, TaskStatusText.getShortStatus(item.getAndonRecordVO().getAndonStatus()));

            holder.setText2(R.id.machine_state_chart, item.getInfo());

            // This replaces the info text set on the line above, so the chart label ends up
            // showing the andon config text.
            holder.setText2(R.id.machine_state_chart, item.getAndonRecordVO().getAndonSystemConfig().getAndonConfig());
            // mutate() gives this view its own drawable state, so recoloring one card does not
            // recolor other views that share the same background resource.
            GradientDrawable gradientDrawable = (GradientDrawable) holder.getView(R.id.machine_state_grou).getBackground().mutate();
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, which
            // would surface here while binding.
            gradientDrawable.setColor(Color.parseColor(item.getAndonRecordVO().getAndonSystemConfig().getColor()));
        } else {

            holder.setVisible(R.id.iconAndon, false);

            holder.setText2(R.id.machine_state_chart, item.getInfo());

            // The gray reset is needed because holders are recycled and may still carry an andon
            // color from an earlier item.
            GradientDrawable gradientDrawable = (GradientDrawable) holder.getView(R.id.machine_state_grou).getBackground().mutate();
            gradientDrawable.setColor(Color.GRAY);
        }
    }

    private void requestPageData() {
        if (pageParams == null) {
            pageParams = new HashMap<>();
        }
        // Returns early when the stored "tid" equals the current team id, so page data is
        // requested at most once per team; a changed team id overwrites the entry and requests
        // again.
        if (pageParams.containsKey("tid") && pageParams.get("tid").equals(MyApp.getInstance().getTeamConfig().getTid())) {
            return;
        } else {
            pageParams.put("tid", MyApp.getInstance().getTeamConfig().getTid());
        }
        pageParams.put("pageId", 10900);
        if (presenter != null) {
            ((BoardStatisticPresenter) presenter).loadWorkShapeDetails(pageParams);
        }
    }

    private void onRefresh() {
        requestMachineBoard();
    }

    private void reloadData() {
        requestMachineBoard();
    }

    /**
     * Builds the board query from searchParam. If a workshop and a line are chosen, only that line
     * id is sent. If only a workshop is chosen (line id -1), all its lines are sent. If no
     * workshop is chosen (wid -1), every line of every workshop is sent. If workshops is still
     * null, no lineIds key is sent at all.
     */
    private void requestMachineBoard() {
        if (queryParams == null) {
            queryParams = new HashMap<>();
        }
        if (lineIds == null) {
            lineIds = new ArrayList<>();
        }
        lineIds.clear();

        if (workshops != null) {
            if (searchParam.getWid() != -1) {
                if (searchParam.getLineId() != -1) {
                    lineIds.add(searchParam.getLineId());
                } else {
                    // Relies on searchParam's workshop position pointing into the current
                    // workshops list; onWorkshopClick sets it together with wid.
                    for (int j = 0; j < workshops.get(searchParam.getPositionWorkshap()).getProductionLines().size(); j++) {
                        lineIds.add(workshops.get(searchParam.getPositionWorkshap()).getProductionLines().get(j).getLineId());
                    }
                }
            } else {
                for (int i = 0; i < workshops.size(); i++) {
                    for (int j = 0; j < workshops.get(i).getProductionLines().size(); j++) {
                        lineIds.add(workshops.get(i).getProductionLines().get(j).getLineId());
                    }
                }
            }
        }

        if (lineIds.size() > 0) {
            // Drops every -1 entry (the "all lines" placeholders); the list can be empty afterwards.
            lineIds.removeAll(Collections.singleton(-1));
            queryParams.put("lineIds", lineIds);
        } else {
            queryParams.remove("lineIds");
        }

        // With the about-me option set to 1, the query is narrowed to andon records for the
        // logged-in user; any other value drops that key.
        if (searchParam.getAboutMe() == 1) {
            queryParams.put("andonReceiverId", MyApp.getInstance().getLoginUser().getId());
        } else {
            queryParams.remove("andonReceiverId");
        }
        queryParams.put("tid", tid);

        ((BoardStatisticPresenter) presenter).loadMachineBoard(queryParams);
    }

    @Override
    public void onWorkShapesLoaded(MdlBaseHttpResp<List<StatisticScreenWorkShap>> workshops) {
        // A response with another code, or with empty data, keeps the previous list, which may
        // still be null.
        if (workshops.getCode() == 1000 && workshops.data != null && !workshops.data.isEmpty()) {
            this.workshops = (ArrayList<StatisticScreenWorkShap>) workshops.data;
        }
    }

    @Override
    public void onMachineBoardItemsLoaded(MdlBaseHttpResp<List<MdlMachineBoardItemParsed>> resp) {
        // A null recyclerView means onDestroyView has already run, so the late response is
        // ignored.
        if (recyclerView == null) {
            return;
        }
        // Both indicators are stopped before the result is checked, so they end even when the code
        // is not 1000.
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        // Any code other than 1000 leaves the cards on screen unchanged; code 1000 with no data
        // empties the board.
        if (resp.code == 1000) {
            if (resp.data != null && !resp.data.isEmpty()) {
                machineAdapter.setData(resp.data);
            } else {
                machineAdapter.clear();
            }
        }
    }

    protected BoardStatisticPresenter cancelPendingLoading() {
        return new BoardStatisticPresenter(this);
    }

    /**
     * Debounced clicks for both the filter buttons (position -1) and the card views (the bound
     * adapter position).
     */
    private class ClickHandler extends DebounceClickListener {
        private int position = -1;

        public ClickHandler() {
        }

        public ClickHandler(int position) {
            this.position = position;
        }

        @Override
        public void onDebouncedClick(View v) {
            final MdlMachineBoardItemParsed item;
            if (position != -1) {
                item = machineAdapter.getItem(position);
            } else {
                item = null;
            }
            switch (v.getId()) {
                case R.id.btnWorkshop:
                    onWorkshopClick(v);
                    break;
                case R.id.btnLine:
                    onLineClick(v);
                    break;
                case R.id.btnAboutMe:
                    onAboutMeClick(v);
                    break;
                case R.id.machine_state_button:
                    // The bounds check protects against a position that is no longer valid after
                    // the adapter data was replaced.
                    if (position >= 0 && position < machineAdapter.getItemCount()) {
                        // No wait text: open the work order schedule detail, but only when the
                        // item has a non-zero mpid. With wait text: open the exception report
                        // dialog with the machine's id, code, light status, start time and mpid.
                        if (TextUtils.isEmpty(machineAdapter.getItem(position).getShowLightWait())) {
                            if (item != null && item.getMpid() != 0) {
                                WorkOrderScheduleDetailActivity.startByMpid(v.getContext(), item.getMpid(), false);
                            }
                        } else {
                            DialogExceptionReportInfoActivity.startWithMachine(getContext(),
                                    machineAdapter.getItem(position).getMtid(),
                                    machineAdapter.getItem(position).getMtcoding(),
                                    machineAdapter.getItem(position).getLightStatus(),
                                    machineAdapter.getItem(position).getStartTime(),
                                    machineAdapter.getItem(position).getMpid()
                            );
                        }
                    }
                    break;
                case R.id.machine_state_grou:
                    if (position >= 0 && position < machineAdapter.getItemCount()) {
                        // No andon record opens the machine's state screen for the week view;
                        // otherwise the andon handling dialog opens for that record's id.
                        if (machineAdapter.getItem(position).getAndonRecordVO() == null) {
                            MachineStateActivity.start(getContext(), machineAdapter.getItem(position).getMtid(),
                                    machineAdapter.getItem(position).getMtcoding(), MachineStateActivity.TYPE_WEEK);
                        } else {
                            DialogAndonInfoActivity.startHandle(getContext(), machineAdapter.getItem(position).getAndonRecordVO().getId());
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Choosing a workshop stores its position, id and name, then preselects its first line, or
     * sets the line to -1 with the placeholder label if it has none, and finally reloads the
     * board.
     */
    private void onWorkshopClick(View anchor) {
        if (workshops == null) {
            MessageUtils.showToast(getContext(), "还未获取到车间信息!");
            return;
        }
        showWorkshopList(anchor, workshops, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                searchParam.setPositionWorkshap(position);
                searchParam.setWid(workshops.get(position).getWid());
                searchParam.setWorkShapName(workshops.get(position).getWorkshopName());
                workshopView.setText(workshops.get(position).getWorkshopName());
                if (workshops.get(position).getProductionLines() != null && workshops.get(position).getProductionLines().size() > 0) {
                    searchParam.setPositionLine(0);
                    // So picking a workshop narrows the board to its first line. If that line's id
                    // is -1, requestMachineBoard falls back to all lines of the workshop.
                    searchParam.setLineId(workshops.get(position).getProductionLines().get(0).getLineId());
                    searchParam.setLineName(workshops.get(position).getProductionLines().get(0).getLineName());
                    lineView.setText(searchParam.getLineName());
                } else {
                    searchParam.setPositionLine(-1);
                    searchParam.setLineId(-1);
                    searchParam.setLineName("产线");
                    lineView.setText(searchParam.getLineName());
                }
                onRefresh();
                workshopPopup.dismiss();
            }
        });
    }

    private void onLineClick(View anchor) {
        if (workshops == null) {
            MessageUtils.showToast(getContext(), "还未获取到车间信息!");
            return;
        }
        // Guards in order: workshops not loaded, no workshop chosen yet, then a position beyond
        // the list or a workshop with no lines.
        if (searchParam.getPositionWorkshap() < 0) {
            MessageUtils.showToast(getContext(), "先选择车间!");
            return;
        }
        if (searchParam.getPositionWorkshap() >= workshops.size() || workshops.get(searchParam.getPositionWorkshap()).getProductionLines() == null) {
            MessageUtils.showToast(getContext(), "无产线数据!");
            return;
        }
        showLineList(anchor,
                workshops.get(searchParam.getPositionWorkshap()).getProductionLines(),
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        searchParam.setPositionLine(position);
                        // The chosen line id replaces the previous one, so the next query sends
                        // only this line unless its id is -1.
                        searchParam.setLineId(workshops.get(searchParam.getPositionWorkshap()).getProductionLines().get(position).getLineId());
                        searchParam.setLineName(workshops.get(searchParam.getPositionWorkshap()).getProductionLines().get(position).getLineName());
                        lineView.setText(workshops.get(searchParam.getPositionWorkshap()).getProductionLines().get(position).getLineName());
                        onRefresh();
                        linePopup.dismiss();
                    }
                });
    }

    private void onAboutMeClick(View anchor) {
        showAboutMeList(anchor,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The stored value is 0 or 1 from aboutMeOptions; requestMachineBoard adds
                        // the receiver filter only for 1.
                        searchParam.setAboutMe(aboutMeOptions.get(position));
                        aboutMeView.setText(searchParam.getAboutMe() == 0 ? "全部" : "与我有关");
                        onRefresh();
                        aboutMePopup.dismiss();
                    }
                });
    }


    /**
     * The popup and its adapter are built once and reused. The anchor, the listener and the items
     * are set again on every show, so each listener sees the current workshops list.
     */
    private void showWorkshopList(View anchor, List<StatisticScreenWorkShap> orders, AdapterView.OnItemClickListener onItemClickListener) {
        if (workshopPopup == null) {
            workshopPopup = new ListPopupWindow(getContext());
            workshopAdapter = new SimpleListAdapter<>(getContext(),
                    R.layout.widgets_popup_operator_item2,
                    new SimpleListAdapter.ItemRenderer<StatisticScreenWorkShap>() {
                        @Override
                        public View render(int position, StatisticScreenWorkShap account, View contentView) {
                            TextView label = contentView.findViewById(R.id.tvAccount);
                            label.setText(String.valueOf(account.getWorkshopName()));
                            return contentView;
                        }
                    });
            workshopPopup.setAdapter(workshopAdapter);
            workshopPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_popup_tips_bg));
            workshopPopup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            workshopPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            workshopPopup.setModal(true);
        }
        workshopPopup.setAnchorView(anchor);
        workshopPopup.setOnItemClickListener(onItemClickListener);
        workshopAdapter.setItems(orders);
        workshopPopup.show();
    }

    /**
     * Same lazy build as showWorkshopList; the items are the lines of the workshop chosen at the
     * time of the tap.
     */
    private void showLineList(View anchor, List<StatisticScreenProduction> orders, AdapterView.OnItemClickListener onItemClickListener) {
        if (linePopup == null) {
            linePopup = new ListPopupWindow(getContext());
            lineAdapter = new SimpleListAdapter<>(getContext(),
                    R.layout.widgets_popup_operator_item2,
                    new SimpleListAdapter.ItemRenderer<StatisticScreenProduction>() {
                        @Override
                        public View render(int position, StatisticScreenProduction account, View contentView) {
                            TextView label = contentView.findViewById(R.id.tvAccount);
                            label.setText(String.valueOf(account.getLineName()));
                            return contentView;
                        }
                    });
            linePopup.setAdapter(lineAdapter);
            linePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_popup_tips_bg));
            linePopup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            linePopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            linePopup.setModal(true);
        }
        linePopup.setAnchorView(anchor);
        linePopup.setOnItemClickListener(onItemClickListener);
        lineAdapter.setItems(orders);
        linePopup.show();
    }

    private void showAboutMeList(View anchor, AdapterView.OnItemClickListener onItemClickListener) {

        // The options are rebuilt as [0, 1] if they are missing or hold fewer than two entries;
        // position 0 renders "全部" (all) and position 1 renders "与我有关" (related to me).
        if (aboutMeOptions == null || aboutMeOptions.size() < 2) {
            aboutMeOptions = new ArrayList<>();
            aboutMeOptions.add(0);
            aboutMeOptions.add(1);
        }
        if (aboutMePopup == null) {
            aboutMePopup = new ListPopupWindow(getContext());
            aboutMeAdapter = new SimpleListAdapter<>(getContext(),
                    R.layout.widgets_popup_operator_item2,
                    new SimpleListAdapter.ItemRenderer<Integer>() {
                        @Override
                        public View render(int position, Integer sel, View contentView) {
                            TextView label = contentView.findViewById(R.id.tvAccount);
                            label.setText(sel == 1 ? "与我有关" : "全部");
                            return contentView;
                        }
                    });
            aboutMePopup.setAdapter(aboutMeAdapter);
            aboutMePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_popup_tips_bg));
            aboutMePopup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            aboutMePopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            aboutMePopup.setModal(true);
        }
        aboutMePopup.setAnchorView(anchor);
        aboutMePopup.setOnItemClickListener(onItemClickListener);
        // The same option list is handed to the adapter on each show, so the popup positions match
        // the values that onAboutMeClick reads back.
        aboutMeAdapter.setItems(aboutMeOptions);
        aboutMePopup.show();
    }
}
