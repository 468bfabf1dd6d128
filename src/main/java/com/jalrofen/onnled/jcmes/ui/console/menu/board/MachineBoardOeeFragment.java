/*
 * Shows a grid of machine cards for a workshop board and lets the user filter them by workshop,
 * production line, the "about me" option and a display model chosen from popup lists. The chosen
 * filters live in searchParam, and fetchMachines turns them into the request map passed to
 * BoardStatisticPresenter; its callbacks (onWorkShapesLoaded, onOeeMachinesLoaded,
 * onRawDataLoaded) fill the workshop list and the machine adapter. The workshop list must arrive
 * before the line filter or the workshop and line popups can be used. Each call to getShowDelay
 * flips the alarm blink phase and reloads the machines on every third call. A batch bar lets the
 * user mark several cards and submit their ids together.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.board;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.SimpleListAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.adapter.recycler.ListDividerDecoration;
import com.jalrofen.onnled.jcmes.adapter.recycler.WrapContentLinearLayoutManager;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.board.MalBoardOeeSearchParm;
import com.jalrofen.onnled.jcmes.entity.board.MdlOeeMachineItem;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenProduction;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.format.TaskStatusText;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpFragment2;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.andonreport.DialogAndonConfigListActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.andonreport.DialogAndonInfoActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.board.machine.BoardStatisticPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.board.machine.BoardStatisticView;
import com.jalrofen.onnled.jcmes.ui.console.menu.workorder.WorkOrderScheduleDetailActivity;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.GuideUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.MdlEventBus;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;
import com.jalrofen.onnled.jcmes.widgets.dialog.OeeOptionDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MachineBoardOeeFragment extends BaseMvpFragment2 implements BoardStatisticView {

    /**
     * Returns a new MachineBoardOeeFragment typed as Fragment and passes it an empty Bundle.
     */
    public static Fragment newInstance() {
        Fragment fragment = new MachineBoardOeeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Current filter state shared by the popups, fetchMachines, the click handler and
     * bindAndonIcon; its model value also decides what a card click does.
     */
    private MalBoardOeeSearchParm searchParam = new MalBoardOeeSearchParm();

    /**
     * Request map for the workshop list, kept between calls so loadBoardData can compare the
     * stored tid with the current team's tid.
     */
    private Map<String, Object> tidParams;
    /**
     * Request map for the machine list, reused on every fetch; its "lineIds" entry is the same
     * lineIds list object, so it changes whenever fetchMachines rebuilds that list.
     */
    private Map<String, Object> lineQueryParams;
    /**
     * Request map for submitting marked machine ids, shared by the single-card and batch submits;
     * each submit overwrites its "list" entry.
     */
    private Map<String, Object> checkedParams;

    /**
     * Workshops from the last non-empty workshop response; null until one arrives, and the
     * workshop and line popups refuse to open while it is null.
     */
    private ArrayList<StatisticScreenWorkShap> workshops;
    private ListPopupWindow workshopPopup;
    private ListPopupWindow linePopup;
    private ListPopupWindow aboutMePopup;
    private ListPopupWindow modelPopup;

    private SimpleListAdapter<StatisticScreenWorkShap> workshopAdapter;
    private SimpleListAdapter<StatisticScreenProduction> lineAdapter;
    private SimpleListAdapter<Integer> aboutMeAdapter;
    private SimpleListAdapter<Integer> modelAdapter;

    private List<Integer> aboutMeOptions;
    private List<Integer> modelOptions;

    private MyRecyclerView recyclerView;
    private BaseRecyclerAdapter<MdlOeeMachineItem> machineAdapter;
    private WrapContentLinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;

    private View batchLayout;

    private ImageView checkAllButton;
    private TextView workshopText, lineText, aboutMeText, modelText, checkAllText;

    /**
     * Counts getShowDelay calls so that only every third call reloads the machine list;
     * setReadyFlag resets it to 0 so the next call reloads.
     */
    private int refreshCounter = 0;
    /**
     * Blink phase for alarmed cards, flipped on each getShowDelay call outside batch mode;
     * bindMachineItem picks the twinkle or the normal backgrounds by it.
     */
    private boolean blinkOn;

    /**
     * Line ids sent with the machine request; cleared and refilled by each fetchMachines call.
     */
    private List<Integer> lineIds;

    /**
     * Shows the board guide over the content layout only for this one event type, and only while
     * the inherited state is 0 or 1.
     */
    @Override
    public void onEventBusMessage(MdlEventBus busMessage) {
        super.onEventBusMessage(busMessage);
        if (busMessage.eventType == 45072 && (state == 1 || state == 0)) {
            GuideUtils.showBoardGuide((ViewGroup) findView(R.id.llContentBoard));
        }
    }

    /**
     * Returns 20000 on every call. While the batch bar is visible it returns early, so the list is
     * neither redrawn nor reloaded and the user's marks stay untouched. Otherwise it flips blinkOn
     * and redraws every card. With the counter starting at 0: call 1 reloads and leaves it at 1,
     * calls 2 and 3 leave it at 2 and 3, call 4 sees 3 % 3 == 0, reloads and resets it, so reloads
     * fall on calls 1, 4, 7 and so on.
     */
    @Override
    protected long getShowDelay() {
        if (presenter != null & created) {
            if (batchLayout != null && batchLayout.getVisibility() == View.VISIBLE) {
                return 20 * 1000;
            }
            blinkOn = !blinkOn;
            machineAdapter.notifyDataSetChanged();
            if (refreshCounter % 3 == 0) {
                reloadMachines();
                refreshCounter = 0;
            }
            refreshCounter++;
        }
        return 20 * 1000;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recyclerView != null) {
            recyclerView.destroy();
            recyclerView = null;
        }
    }

    /**
     * When the fragment becomes ready, the counter reset makes the next getShowDelay call reload
     * the machines, and loadBoardData asks for the workshop list unless it was already requested
     * for the current team.
     */
    @Override
    protected void setReadyFlag(boolean flag) {
        super.setReadyFlag(flag);
        if (flag) {
            refreshCounter = 0;
            loadBoardData();
        }
    }

    /**
     * Recomputes the grid span count from the new orientation; isPad keeps the value read in
     * initRecycler.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        updateSpanCount();
    }

    /**
     * Binds the batch bar and its three buttons, then the four filter buttons, then the recycler;
     * all of these use the single shared clickListener, whose position stays -1.
     */
    @Override
    protected void initViews(View view) {
        batchLayout = findView(R.id.layoutBtn);
        checkAllButton = (ImageView) findView(R.id.btnCheckAll);
        checkAllText = (TextView) findView(R.id.tvCheckAll);
        findView(R.id.layoutBtnClose).setOnClickListener(clickListener);
        findView(R.id.layoutBtnCheckAll).setOnClickListener(clickListener);
        findView(R.id.layoutBtnAutorenew).setOnClickListener(clickListener);

        releaseHandler();
        initRecycler();
    }

    /**
     * Finds the four filter buttons and routes their clicks to the shared clickListener; despite
     * its name it releases nothing.
     */
    private void releaseHandler() {
        workshopText = (TextView) findView(R.id.btnWorkshop);
        lineText = (TextView) findView(R.id.btnLine);
        aboutMeText = (TextView) findView(R.id.btnAboutMe);
        modelText = (TextView) findView(R.id.btnModel);
        workshopText.setOnClickListener(clickListener);
        lineText.setOnClickListener(clickListener);
        aboutMeText.setOnClickListener(clickListener);
        modelText.setOnClickListener(clickListener);
    }

    /**
     * Debounced click handler for both the toolbar buttons and the machine cards. The shared
     * instance keeps position -1 and serves the toolbar. bindMachineItem creates one instance per
     * card, carrying that card's adapter position so the handler can look up the machine.
     */
    private class BoardClickListener extends DebounceClickListener {

        private int position = -1;

        public BoardClickListener() {

        }

        public BoardClickListener(int pos) {
            position = pos;
        }

        @Override
        public void onDebouncedClick(View v) {
            MdlOeeMachineItem item = null;
            if (position != -1) {
                item = machineAdapter.getItem(position);
            }
            switch (v.getId()) {
                case R.id.btnWorkshop: showWorkshopPopup(v); break;//车间
                case R.id.btnLine: showLinePopup(v); break;//产线
                case R.id.btnAboutMe: showAboutMePopup(v); break;//与我有关
                case R.id.btnModel: showModelPopup(v);  break;//模式
                case R.id.layoutBtnClose://关闭批处理
                    batchLayout.setVisibility(View.GONE);
                    machineAdapter.notifyDataSetChanged();
                    break;
                // Toggles the select-all button and copies its new selected state into the edit
                // flag of every loaded machine, so select-all and clear-all both go through this
                // one branch.
                case R.id.layoutBtnCheckAll://全选
                    checkAllButton.setSelected(!checkAllButton.isSelected());
                    if (checkAllButton.isSelected()) {
                        checkAllText.setText("取消全选");
                    } else {
                        checkAllText.setText("全选");
                    }
                    for (int i = 0; i < machineAdapter.getItemCount(); i++) {
                        machineAdapter.getItem(i).setEdit(checkAllButton.isSelected());
                    }
                    machineAdapter.notifyDataSetChanged();
                    break;
                // Collects the ids of all machines whose edit flag is set and submits them in one
                // request; with nothing marked it only shows a toast and sends nothing.
                case R.id.layoutBtnAutorenew://自动续期
                    if (checkedIds == null) {
                        checkedIds = new ArrayList<>();
                    }
                    checkedIds.clear();
                    for (int i = 0; i < machineAdapter.getItemCount(); i++) {
                        if (machineAdapter.getItem(i).isEdit()) checkedIds.add(machineAdapter.getItem(i).getId());
                    }
                    if (checkedIds.size() > 0) {
                        submitEditIdList(checkedIds);
                    } else {
                        MessageUtils.showToast(getContext(), "还未选择！");
                    }

                    break;
                // In model 0 a card click opens either the andon configuration list (no andon
                // record yet, machine id passed as a string) or the existing andon record, and
                // nothing else happens. In other models it opens the options dialog when the batch
                // bar is hidden, or toggles this card's edit mark and redraws only this row when
                // the bar is shown.
                case R.id.machine_state_grou:
                    if (searchParam.getModel() == 0) {//安灯模式
                        if (machineAdapter.getItem(position).getAndonRecordSimpleVO() == null) {
                            DialogAndonConfigListActivity.start(getContext(), machineAdapter.getItem(position).getId() + "");
                        } else {
                            DialogAndonInfoActivity.startRequest(getContext(), machineAdapter.getItem(position).getAndonRecordSimpleVO().getId());
                        }
                        return;
                    }
                    if (batchLayout.getVisibility() == View.GONE) {
                        OeeOptionDialog.newInstance().setListener(new OeeOptionDialog.OnOeeOptionListener() {
                            @Override
                            public void onAutoRenew() {
                                submitEditStates(machineAdapter.getItem(position).getId());
                            }

                            @Override
                            public void onEdit() {
                                MachineBoardSetActivity.start(getContext());
                            }

                            @Override
                            public void onOee() {
                                // An id of -1 opens no OEE screen.
                                if (machineAdapter.getItem(position).getId() != -1) {
                                    MachineBoardOEEActivity.start(getContext(), machineAdapter.getItem(position).getId(), machineAdapter.getItem(position).getCoding());
                                }
                            }

                            @Override
                            public void onCheckAll() {
                                batchLayout.setVisibility(View.VISIBLE);
                                machineAdapter.notifyDataSetChanged();
                            }
                        }).showConditionally(getFragmentManager(), isResumed());
                    } else {
                        machineAdapter.getItem(position).setEdit(!machineAdapter.getItem(position).isEdit());
                        recyclerView.notifyItemChanged(position);
                    }
                    break;
                // Opens the schedule detail for the card's machine, skipping a missing item or an
                // id of 0.
                case R.id.machine_state_button:
                    if (item != null && item.getId() != 0) {
                        WorkOrderScheduleDetailActivity.startByMpid(v.getContext(), item.getId(), false);
                    }
                    break;
            }
        }
    }

    private BoardClickListener clickListener = new BoardClickListener();

    /**
     * Builds the machine adapter with one card layout for all items and a grid whose span count
     * depends on device type and orientation. Pull-to-refresh and load-more are both disabled, so
     * the refresh listener's onRefresh path is not driven by user gestures here.
     */
    private void initRecycler() {
        isPad = CommonUtils.isTablet(getContext());
        isLandscape = CommonUtils.isLandscape(getContext());
        recyclerView = (MyRecyclerView) findView(R.id.rvBorad);

        machineAdapter = new BaseRecyclerAdapter<MdlOeeMachineItem>(getContext(), R.layout._item_machine_state4) {
            @Override
            public void convert(CommonViewHolder holder, MdlOeeMachineItem item, int position) {
                // Null items are skipped, leaving the recycled view as it was.
                if (item == null) {
                    return;
                }
                bindMachineItem(holder, item, position);
            }

            @Override
            public int getLayoutId(MdlOeeMachineItem item, int viewType) {
                return R.layout._item_machine_state4;
            }
        };

        linearLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(1);
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        updateSpanCount();

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), 0, 8, getResources().getColor(R.color.main_bg3)));
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                reloadMachines();
            }

            @Override
            public void onLoadMore() {
                //加载更多 取消
            }
        });
        recyclerView.setAdapter(machineAdapter);
        recyclerView.setPullRefreshEnabled(false);
    }

    private boolean isPad, isLandscape;

    /**
     * Picks the column count from isPad and isLandscape: 12 for a landscape tablet, 8 for a
     * portrait tablet, 6 for a landscape phone, 4 for a portrait phone. The manager is set on the
     * recycler again so the new count is applied.
     */
    private void updateSpanCount() {
        if (isPad) {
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
     * Fills one machine card. Alarmed cards with a known start time show a caution label of that
     * value divided by 60000 followed by "m", and alternate between the twinkle and normal
     * backgrounds as blinkOn flips. All other cards use the normal backgrounds and hide the label.
     */
    private void bindMachineItem(CommonViewHolder holder, MdlOeeMachineItem entity, int position) {
        if (entity.isAlarm() && entity.getCurrentColorStartTime() != null) {
            holder.setVisible(R.id.tvCaution, true);
            holder.setText2(R.id.tvCaution, entity.getCurrentColorStartTime() / 60000 + "m");
            if (blinkOn) {
                holder.setBackgroundRes(R.id.machine_state_grou, entity.getBgTwinkle1());
                holder.setBackgroundRes(R.id.machine_state_grou2, entity.getBgTwinkle2());
            } else {
                holder.setBackgroundRes(R.id.machine_state_grou, entity.getBg1());
                holder.setBackgroundRes(R.id.machine_state_grou2, entity.getBg2());
            }
        } else {
            holder.setBackgroundRes(R.id.machine_state_grou, entity.getBg1());
            holder.setBackgroundRes(R.id.machine_state_grou2, entity.getBg2());
            holder.setVisible(R.id.tvCaution, false);
        }

        holder.setText2(R.id.machine_state_name, entity.getCoding());

        holder.setText2(R.id.machine_state_chart, "计数进度\n" + entity.getCount());

        StringBuilder sb = new StringBuilder("计数用时:");
        // A null or negative used time shows the "not started" text instead of a formatted
        // duration.
        if (entity.getUsedTime() != null && entity.getUsedTime().intValue() >= 0) {
            sb.append(CommonUtils.formatElapsedTime(entity.getUsedTime()));
        } else {
            sb.append("还未启用");
        }
        holder.setText2(R.id.machine_state_button, sb.toString());

        // A new listener is attached on each bind so the click resolves the position this view
        // currently shows.
        holder.setOnClickListener2(R.id.machine_state_grou, new BoardClickListener(position));

        // The per-card check mark is visible only while the batch bar is shown, and reflects the
        // item's edit flag.
        if (batchLayout.getVisibility() == View.VISIBLE) {
            holder.setVisible(R.id.btnCheck, true);
            holder.setSelected2(R.id.btnCheck, entity.isEdit());
        } else {
            holder.setVisible(R.id.btnCheck, false);
        }

        bindAndonIcon(holder, entity);
    }

    /**
     * Hides the andon icon when the machine has no andon record or when the model is 1. Otherwise
     * it shows the record's short status text.
     */
    private void bindAndonIcon(CommonViewHolder holder, MdlOeeMachineItem entity) {
        if (entity.getAndonRecordSimpleVO() == null || searchParam.getModel() == 1) {
            holder.setVisible(R.id.iconAndon, false);
        } else {
            holder.setVisible(R.id.iconAndon, true);
            holder.setText2(R.id.iconAndon, TaskStatusText.getShortStatus(entity.getAndonRecordSimpleVO().getAndonStatus()));
        }
    }

    /**
     * Returns a new presenter built by createPresenter, bound to this fragment as its view.
     */
    protected BasePresenter cancelPendingLoading() {
        return createPresenter();
    }

    protected BoardStatisticPresenter createPresenter() {
        return new BoardStatisticPresenter(this);
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_machine_board_oee;
    }

    /**
     * Requests the workshop list for the current team. The tid is stored before the request goes
     * out, so later calls for the same team return at once whatever that request's outcome, and
     * only a team change triggers a new request. The fixed pageId is sent along with the tid.
     */
    private void loadBoardData() {
        if (tidParams == null) {
            tidParams = new HashMap<>();
        }
        if (tidParams.containsKey("tid") && tidParams.get("tid").equals(MyApp.getInstance().getTeamConfig().getTid())) {
            return;
        }
        tidParams.put("tid", MyApp.getInstance().getTeamConfig().getTid());
        tidParams.put("pageId", 9);
        if (presenter != null) {
            ((BoardStatisticPresenter) presenter).loadWorkShapeDetails(tidParams);
        }
    }

    /**
     * Resets the inherited page counter to 1 and fetches the machines again with the current
     * filters.
     */
    private void reloadMachines() {
        pageCount = 1;
        fetchMachines();
    }

    /**
     * Builds the machine request from searchParam. Before any workshops arrive the line list stays
     * empty and no "lineIds" entry is sent. With wid -1 it gathers every line of every workshop;
     * with a chosen workshop it uses the chosen line, or all of that workshop's lines when the
     * line id is -1. Example: workshops with lines [-1, 3, 5] and [-1, 7] under wid -1 give [-1,
     * 3, 5, -1, 7], which becomes [3, 5, 7] after the removal below.
     */
    private void fetchMachines() {
        if (lineQueryParams == null) {
            lineQueryParams = new HashMap<>();
        }
        if (lineIds == null) {
            lineIds = new ArrayList<>();
        }
        lineIds.clear();
        if (workshops != null) {
            if (searchParam.getWid() == -1) {//全部车间
                for (int i = 0; i < workshops.size(); i++) {
                    for (int j = 0; j < workshops.get(i).getProductionLines().size(); j++) {
                        lineIds.add(workshops.get(i).getProductionLines().get(j).getLineId());
                    }
                }
            } else {
                if (searchParam.getLineId() != -1) {
                    lineIds.add(searchParam.getLineId());
                } else {
                    for (int i = 0; i < workshops.get(searchParam.getPositionWorkshap()).getProductionLines().size(); i++) {
                        lineIds.add(workshops.get(searchParam.getPositionWorkshap()).getProductionLines().get(i).getLineId());
                    }
                }
            }
        }
        // An empty list removes the key so the request carries no line filter, and a stale list
        // from an earlier call is not sent.
        if (lineIds.size() > 0) {
            // Drops every -1 entry (the "all lines" placeholders, one per workshop).
            lineIds.removeAll(Collections.singleton(-1));
            lineQueryParams.put("lineIds", lineIds);
        } else {
            lineQueryParams.remove("lineIds");
        }
        // About-me value 1 limits the result to andons received by the logged-in user; any other
        // value drops that filter.
        if (searchParam.getAboutMe() == 1) {//与我有关
            lineQueryParams.put("andonReceiverId", MyApp.getInstance().getLoginUser().getId());
        } else {//全部
            lineQueryParams.remove("andonReceiverId");
        }
        ((BoardStatisticPresenter) presenter).loadOeeMachines(lineQueryParams);
    }

    /**
     * Submits one or more machine ids as a long array under "list"; used by the options dialog's
     * auto-renew action for a single card.
     */
    private void submitEditStates(long... lineIds) {
        if (checkedParams == null) {
            checkedParams = new HashMap<>();
        }
        checkedParams.put("list", lineIds);
        ((BoardStatisticPresenter) presenter).loadDetailRecords(checkedParams);
    }

    /**
     * Ids of the machines marked in batch mode, rebuilt on each batch submit.
     */
    private List<Long> checkedIds;

    /**
     * Same request as submitEditStates, but the ids are passed as a List of Long, as gathered from
     * the batch selection.
     */
    private void submitEditIdList(List<Long> idList) {
        if (checkedParams == null) {
            checkedParams = new HashMap<>();
        }
        checkedParams.put("list", idList);
        ((BoardStatisticPresenter) presenter).loadDetailRecords(checkedParams);
    }

    /**
     * Only a code of 1000 changes the list: data replaces the adapter contents, while null or
     * empty data clears it. Any other code leaves the cards as they were.
     */
    @Override
    public void onOeeMachinesLoaded(MdlBaseHttpResp<List<MdlOeeMachineItem>> response) {
        if (response.code == 1000) {
            if (response.data != null && !response.data.isEmpty()) {
                machineAdapter.setData(response.data);
            } else {
                machineAdapter.clear();
            }
        }
    }

    /**
     * Always shows the response message. Only for code 1000 does it reload the machines and set
     * the select-all button and label back to their unselected state.
     */
    @Override
    public void onRawDataLoaded(MdlBaseHttpResp response) {
        MessageUtils.showToast(getContext(), response.message);
        if (response.getCode() == 1000) {
            reloadMachines();
            checkAllButton.setSelected(false);
            checkAllText.setText("全选");
        }
    }

    /**
     * Keeps the previous workshop list when the response is empty or null, so a failed refresh
     * does not clear the filters' data source.
     */
    @Override
    public void onWorkShapesLoaded(MdlBaseHttpResp<List<StatisticScreenWorkShap>> response) {
        //车间列表
        if (response.getCode() == 1000) {
            if (response.data != null && !response.data.isEmpty()) {
                workshops = (ArrayList<StatisticScreenWorkShap>) response.data;
            }
        }
    }

    /**
     * Selecting a workshop stores its position, id and name, then preselects its first production
     * line. If that line is the -1 entry, fetchMachines sends all of that workshop's lines. A
     * workshop with no lines gets line id -1 and the generic label. The list is reloaded before
     * the popup is dismissed.
     */
    private void showWorkshopPopup(View anchor) {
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
                workshopText.setText(workshops.get(position).getWorkshopName());
                //显示对应的第 一条产线
                if (workshops.get(position).getProductionLines() != null && workshops.get(position).getProductionLines().size() > 0) {
                    searchParam.setPositionLine(0);
                    searchParam.setLineId(workshops.get(position).getProductionLines().get(0).getLineId());
                    searchParam.setLineName(workshops.get(position).getProductionLines().get(0).getLineName());
                    lineText.setText(searchParam.getLineName());
                } else {//默认 所有产线
                    searchParam.setPositionLine(-1);
                    searchParam.setLineId(-1);
                    searchParam.setLineName("产线");
                    lineText.setText(searchParam.getLineName());
                }
                reloadMachines();
                workshopPopup.dismiss();
            }
        });
    }

    private void showLinePopup(View anchor) {
        if (workshops == null) {
            MessageUtils.showToast(getContext(), "还未获取到车间信息!");
            return;
        }
        // A negative workshop position means no workshop has been chosen yet, so there is no line
        // list to show.
        if (searchParam.getPositionWorkshap() < 0) {
            MessageUtils.showToast(getContext(), "先选择车间!");
            return;
        }
        // The position is checked against the current workshop list because that list may have
        // been replaced by a shorter one since the workshop was chosen.
        if (searchParam.getPositionWorkshap() < workshops.size() && workshops.get(searchParam.getPositionWorkshap()).getProductionLines() != null) {
            showLineList(anchor, workshops.get(searchParam.getPositionWorkshap()).getProductionLines(), new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    searchParam.setPositionLine(position);
                    searchParam.setLineId(workshops.get(searchParam.getPositionWorkshap()).getProductionLines().get(position).getLineId());
                    searchParam.setLineName(workshops.get(searchParam.getPositionWorkshap()).getProductionLines().get(position).getLineName());
                    lineText.setText(workshops.get(searchParam.getPositionWorkshap()).getProductionLines().get(position).getLineName());
                    reloadMachines();
                    linePopup.dismiss();
                }
            });
        } else {
            MessageUtils.showToast(getContext(), "无产线数据!");
        }
    }

    /**
     * The chosen option (0 for all, 1 for about me) goes into searchParam, the label is updated
     * and the machines are reloaded.
     */
    private void showAboutMePopup(View anchor) {
        showAboutMeList(anchor, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                searchParam.setAboutMe(aboutMeOptions.get(position));
                aboutMeText.setText(searchParam.getAboutMe() == 0 ? "全部" : "与我有关");
                reloadMachines();
                aboutMePopup.dismiss();
            }
        });
    }

    /**
     * The model can only be changed while the batch bar is hidden. Choosing one updates
     * searchParam and the label but does not reload; it takes effect on the next card click, and
     * the andon icons change on the next redraw.
     */
    private void showModelPopup(View anchor) {
        if (batchLayout.getVisibility() == View.GONE) {
            showModelList(anchor, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    searchParam.setModel(modelOptions.get(position));
                    modelText.setText(searchParam.getModel() == 0 ? "安灯模式" : "计数模式");
                    modelPopup.dismiss();
                }
            });
        }
    }

    /**
     * Builds the workshop popup and its adapter once and reuses them. The anchor, the click
     * listener and the items are set again on every show, so each call can pass fresh data and a
     * fresh listener.
     */
    private void showWorkshopList(View anchor, List<StatisticScreenWorkShap> dataSet, AdapterView.OnItemClickListener itemClickListener) {
        if (workshopPopup == null) {
            workshopPopup = new ListPopupWindow(getContext());
            workshopAdapter = new SimpleListAdapter<>(getContext(), R.layout.widgets_popup_operator_item2, new SimpleListAdapter.ItemRenderer<StatisticScreenWorkShap>() {
                @Override
                public View render(int position, StatisticScreenWorkShap item, View view) {
                    TextView accountText = view.findViewById(R.id.tvAccount);
                    accountText.setText(String.valueOf(item.getWorkshopName()));

                    return view;
                }
            });
            workshopPopup.setAdapter(workshopAdapter);
            workshopPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_popup_tips_bg));
            workshopPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
            workshopPopup.setHeight(ListPopupWindow.WRAP_CONTENT);
            workshopPopup.setModal(true);
        }
        workshopPopup.setAnchorView(anchor);
        workshopPopup.setOnItemClickListener(itemClickListener);
        workshopAdapter.setItems(dataSet);
        workshopPopup.show();
    }

    /**
     * Same lazy, reused popup as the workshop list, rendering each production line by its name;
     * the items are reset from the selected workshop on every show.
     */
    private void showLineList(View anchor, List<StatisticScreenProduction> dataSet, AdapterView.OnItemClickListener itemClickListener) {
        if (linePopup == null) {
            linePopup = new ListPopupWindow(getContext());
            lineAdapter = new SimpleListAdapter<>(getContext(), R.layout.widgets_popup_operator_item2, new SimpleListAdapter.ItemRenderer<StatisticScreenProduction>() {
                @Override
                public View render(int position, StatisticScreenProduction item, View view) {
                    TextView accountText = view.findViewById(R.id.tvAccount);
                    accountText.setText(String.valueOf(item.getLineName()));

                    return view;
                }
            });
            linePopup.setAdapter(lineAdapter);
            linePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_popup_tips_bg));
            linePopup.setWidth(ListPopupWindow.WRAP_CONTENT);
            linePopup.setHeight(ListPopupWindow.WRAP_CONTENT);
            linePopup.setModal(true);
        }
        linePopup.setAnchorView(anchor);
        linePopup.setOnItemClickListener(itemClickListener);
        lineAdapter.setItems(dataSet);
        linePopup.show();
    }

    /**
     * The two options 0 and 1 are rebuilt whenever the list is missing or shorter than two
     * entries. The popup is created once, renders 1 as about-me and anything else as all, and has
     * its items reset on each show.
     */
    private void showAboutMeList(View anchor, AdapterView.OnItemClickListener itemClickListener) {
        if (aboutMeOptions == null || aboutMeOptions.size() < 2) {
            aboutMeOptions = new ArrayList<>();
            aboutMeOptions.add(0);
            aboutMeOptions.add(1);
        }

        if (aboutMePopup == null) {
            aboutMePopup = new ListPopupWindow(getContext());
            aboutMeAdapter = new SimpleListAdapter<>(getContext(), R.layout.widgets_popup_operator_item2, new SimpleListAdapter.ItemRenderer<Integer>() {
                @Override
                public View render(int position, Integer item, View view) {
                    TextView accountText = view.findViewById(R.id.tvAccount);
                    accountText.setText(item == 1 ? "与我有关" : "全部");
                    return view;
                }
            });
            aboutMePopup.setAdapter(aboutMeAdapter);
            aboutMePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_popup_tips_bg));
            aboutMePopup.setWidth(ListPopupWindow.WRAP_CONTENT);
            aboutMePopup.setHeight(ListPopupWindow.WRAP_CONTENT);
            aboutMePopup.setModal(true);
        }
        aboutMePopup.setAnchorView(anchor);
        aboutMePopup.setOnItemClickListener(itemClickListener);
        aboutMeAdapter.setItems(aboutMeOptions);
        aboutMePopup.show();
    }

    /**
     * Same pattern as the about-me list: options 0 and 1, a popup created once, 1 rendered as
     * count mode and anything else as andon mode.
     */
    private void showModelList(View anchor, AdapterView.OnItemClickListener itemClickListener) {
        if (modelOptions == null || modelOptions.size() < 2) {
            modelOptions = new ArrayList<>();
            modelOptions.add(0);
            modelOptions.add(1);
        }

        if (modelPopup == null) {
            modelPopup = new ListPopupWindow(getContext());
            modelAdapter = new SimpleListAdapter<>(getContext(), R.layout.widgets_popup_operator_item2, new SimpleListAdapter.ItemRenderer<Integer>() {
                @Override
                public View render(int position, Integer item, View view) {
                    TextView accountText = view.findViewById(R.id.tvAccount);
                    accountText.setText(item == 1 ? "计数模式" : "安灯模式");
                    return view;
                }
            });
            modelPopup.setAdapter(modelAdapter);
            modelPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_popup_tips_bg));
            modelPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
            modelPopup.setHeight(ListPopupWindow.WRAP_CONTENT);
            modelPopup.setModal(true);
        }
        modelPopup.setAnchorView(anchor);
        modelPopup.setOnItemClickListener(itemClickListener);
        modelAdapter.setItems(modelOptions);
        modelPopup.show();
    }
}
