/*
 * Shows a paged list of machines with workshop and production-line filter spinners, row actions
 * for details and repair requests, and an add button shown only for certain team roles. Machine
 * pages and filter options are requested through a StatusPresenter, which answers through the
 * StatisticCallback methods onWorkShapStatistics and onMachineManagerList. queryParams is shared
 * by initial loads, load-more, filtered searches and the periodic refresh, so a chosen filter
 * carries over into every later request. selectedPosition links a clicked row to later scan
 * results and event-bus updates. getShowDelay returns a 30-second value and, once the fragment is
 * created, re-requests as many rows as were last loaded.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.machine;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.BoundListAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.adapter.recycler.ListDividerDecoration;
import com.jalrofen.onnled.jcmes.adapter.recycler.WrapContentLinearLayoutManager;
import com.jalrofen.onnled.jcmes.format.DeviceStatus;
import com.jalrofen.onnled.jcmes.format.RoleChecker;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlMachineManagerItem;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenProduction;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpFragment2;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.callback.StatisticCallback;
import com.jalrofen.onnled.jcmes.ui.console.presenter.StatusPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.RepairCreateActivity;
import com.jalrofen.onnled.jcmes.utils.eventbus.MdlEventBus;
import com.jalrofen.onnled.jcmes.utils.QrScanHelper;
import com.jalrofen.onnled.jcmes.utils.ResourceUtils;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MachineManagerFragment extends BaseMvpFragment2 implements StatisticCallback {


    /**
     * Request map reused by requestPage, searchSchedule and refreshWithPageSize. The wid and pid
     * values put here by searchSchedule stay in place for later page loads and reloads until
     * another search replaces or removes them.
     */
    private Map<String, Object> queryParams;

    private BaseRecyclerAdapter<MdlMachineManagerItem> machineAdapter;
    private MyRecyclerView<MdlMachineManagerItem> machineRecycler;

    private TextView addMachineView;
    /**
     * Adapter position of the last clicked row, or -1 before any click. onActivityResult and the
     * light-number event both act on the row at this position.
     */
    private int selectedPosition = -1;
    private QrScanHelper scanResultHelper;

    private Spinner workshopSpinner, lineSpinner;
    private BoundListAdapter workshopAdapter, lineAdapter;
    /**
     * Keeps the team id of the last filter-option request, so requestUserScreenData can skip a
     * repeat request for the same team.
     */
    private Map<String, Object> userQueryParams;

    /**
     * Recomputed from the team role on every updateAddButtonVisibility call and passed on to the
     * detail screen.
     */
    private boolean isAdmin = false;


    /**
     * When the fragment becomes ready, fetches filter options for the current team and re-applies
     * role-based visibility, because the team or its role may have changed since the views were
     * built.
     */
    @Override
    protected void setReadyFlag(boolean ready) {
        super.setReadyFlag(ready);

        if (ready) {
            requestUserScreenData();

            updateAddButtonVisibility();
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return createStatusPresenter();
    }

    /**
     * Being protected, this can be overridden to supply a different StatusPresenter, and
     * createPresenter will return that one.
     */
    protected StatusPresenter createStatusPresenter() {
        return new StatusPresenter(this);
    }

    /**
     * Destroys the list view and nulls the field, so onMachineManagerList skips the
     * loading-indicator calls when a response arrives after the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (machineRecycler != null) {
            machineRecycler.destroy();
            machineRecycler = null;
        }
    }

    @Override
    protected void initViews(View root) {
        addMachineView = (TextView) findView(R.id.tvAddMachine);
        addMachineView.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                onAddMachineClick();
            }
        });

        machineRecycler = (MyRecyclerView) findView(R.id.rvMachineManager);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        machineRecycler.setLayoutManager(layoutManager);
        machineRecycler.addItemDecoration(new ListDividerDecoration(getActivity(),
                0, 8, getResources().getColor(R.color.main_bg3)));
        initMachineAdapter();
        // Pull-to-refresh is turned off, so in practice only load-more reaches the listener;
        // onRefresh still maps to a page-1 reload.
        machineRecycler.setPullRefreshEnabled(false);
        machineRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                reloadFirstPage();
            }

            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        machineRecycler.setAdapter(machineAdapter);

        // The add button is hidden or shown here as well as in setReadyFlag, because the view may
        // be created after the ready flag was set.
        updateAddButtonVisibility();

        releaseHandler();

        // The first page is requested with no workshop or line filter, since none has been chosen
        // yet.
        reloadFirstPage();
    }

    /**
     * Wires the search button and both spinners. Choosing a workshop refills the line spinner with
     * that workshop's lines, and searching sends the selection.
     */
    private void releaseHandler() {
        TextView textView = (TextView) findView(R.id.tvSearchSchedule);
        // Measuring with unspecified size gives the text view a measured height before layout,
        // which then becomes the drop-down offset for both spinners.
        textView.measure(0, 0);
        textView.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                searchSchedule();
            }
        });
        workshopSpinner = (Spinner) findView(R.id.spWorkshopSchedule);
        lineSpinner = (Spinner) findView(R.id.spLineSchedule);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            workshopSpinner.setDropDownVerticalOffset(textView.getMeasuredHeight());
            lineSpinner.setDropDownVerticalOffset(textView.getMeasuredHeight());
        }
        workshopAdapter = new BoundListAdapter<>(new BoundListAdapter.ViewBinder<StatisticScreenWorkShap>() {
            @Override
            public View bind(int position, StatisticScreenWorkShap item, View convertView) {
                // Reuses the recycled row view when one is passed in, and inflates the shared
                // spinner row layout only when none exists.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout._item_spinner, null);
                }
                ((TextView) convertView.findViewById(R.id.tvName)).setText(item.getWorkshopName());//车间名称
                return convertView;
            }
        });
        lineAdapter = new BoundListAdapter<>(new BoundListAdapter.ViewBinder<StatisticScreenProduction>() {
            @Override
            public View bind(int position, StatisticScreenProduction item, View convertView) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout._item_spinner, null);
                }
                ((TextView) convertView.findViewById(R.id.tvName)).setText(item.getLineName());//产线名称
                return convertView;
            }
        });
        workshopSpinner.setAdapter(workshopAdapter);
        lineSpinner.setAdapter(lineAdapter);

        // On each workshop selection, the line spinner is refilled with that workshop's line list.
        // Index 0 is the merged entry built in onWorkShapStatistics, so selecting it shows the
        // lines of every workshop.
        workshopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                StatisticScreenWorkShap workShap = (StatisticScreenWorkShap) workshopAdapter.getItem(position);
                if (workShap != null) {
                    lineAdapter.setItems((ArrayList) workShap.getProductionLines());//产线
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });//车间
    }

    /**
     * Returns without a request if either spinner has no options yet. Otherwise it restarts at
     * page 1 with the selected workshop and line as filters.
     */
    private void searchSchedule() {
        if (workshopAdapter.getItems().size() == 0 || lineAdapter.getItems().size() == 0) {
            return;
        }
        if (queryParams == null) {
            queryParams = new HashMap<>();
        }
        pageCount = 1;
        queryParams.put("currPage", String.valueOf(pageCount));
        List workShapItems = workshopAdapter.getItems();
        List productionItems = lineAdapter.getItems();
        // An id of -1 drops the key entirely, so the request is not filtered on that field. Any
        // other id is sent as a string, for example wid "5".
        if (((StatisticScreenWorkShap) workShapItems.get(workshopSpinner.getSelectedItemPosition())).getWid() == -1) {
            queryParams.remove("wid");
        } else {
            queryParams.put("wid", String.valueOf(((StatisticScreenWorkShap) workShapItems.get(workshopSpinner.getSelectedItemPosition())).getWid()));//车间
        }
        if (((StatisticScreenProduction) productionItems.get(lineSpinner.getSelectedItemPosition())).getLineId() == -1) {
            queryParams.remove("pid");
        } else {
            queryParams.put("pid", String.valueOf(((StatisticScreenProduction) productionItems.get(lineSpinner.getSelectedItemPosition())).getLineId()));
        }
        queryParams.put("size", "10");
        ((StatusPresenter) presenter).requestMachineList(queryParams, false);
    }

    /**
     * Reads the current team role each time it is called. The button uses GONE rather than
     * INVISIBLE, so it takes no layout space for other roles.
     */
    private void updateAddButtonVisibility() {
        isAdmin = RoleChecker.hasRole1Or2Or16(MyApp.getInstance().getTeamConfig().getRole());
        if (addMachineView != null) {
            addMachineView.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Opens the add/modify screen with an empty string instead of a scanned value.
     */
    private void onAddMachineClick() {
        AddModifyMachineActivity.startWithSim(getActivity(), "");
    }

    private void initMachineAdapter() {
        machineAdapter = new BaseRecyclerAdapter<MdlMachineManagerItem>(getContext(), R.layout._item_machine_manager) {
            @Override
            public void convert(CommonViewHolder holder, MdlMachineManagerItem item, int position) {
                if (item == null) return;
                // Numbers rows from 1 by adapter position, for example position 0 shows "1. "
                // followed by the machine number.
                holder.setText2(R.id.tvMachineNum, (position + 1) + ". " + item.machineNum);
                holder.setText2(R.id.tvMachineName, item.machineName);
                holder.setText2(R.id.tvContent, String.format("车间:%s\n产线:%s\n三色灯:%s\n状态:%s",
                        item.department, item.productionLine, item.tricolourLightNum == null ? "无" : item.tricolourLightNum,
                        DeviceStatus.getDeviceStatusText(item.simStatus)));
                TextView lightTv = (TextView) holder.getView(R.id.tvLight);
                setLightStatus(lightTv, item);
                // The click handler takes the position from this bind call. That position becomes
                // selectedPosition in onMachineClick.
                holder.setOnClickListener2(R.id.itemGroup, new DebounceClickListener() {
                    @Override
                    public void onDebouncedClick(View view) {
                        onMachineClick(position);
                    }
                });
                holder.setOnClickListener2(R.id.btnRepair, new DebounceClickListener() {
                    @Override
                    public void onDebouncedClick(View view) {//去报修
                        // The machine id is cast to int for the repair screen.
                        RepairCreateActivity.start(MachineManagerFragment.this.getContext(), (int) item.id);
                    }
                });
                // INVISIBLE keeps the follow marker's space, so unfollowed rows keep the same
                // layout.
                holder.setVisibility2(R.id.tvFollow, item.follow ? View.VISIBLE : View.INVISIBLE);
            }
        };
    }

    /**
     * Picks label, icon and colour from the light number and status code. Without a light number,
     * the row shows the no-light label in gray with no icon. Otherwise the status code selects a
     * state, for example "010" gives the yellow label, yellow mini icon and yellow colour.
     */
    private void setLightStatus(TextView textView, MdlMachineManagerItem machineItem) {
        int drawableResId = 0, colorResId = R.color.gray;
        String text = "";
        if (TextUtils.isEmpty(machineItem.tricolourLightNum)) {
            text = "无灯";
        } else {
            if (TextUtils.isEmpty(machineItem.lightStatus)) {
                // An empty status is written back into the item as "000", so the row shows the
                // switched-off state and the stored item keeps that value.
                machineItem.lightStatus = "000";
            }
            switch (machineItem.lightStatus) {
                case "100":
                    text = "红灯";
                    drawableResId = R.drawable.ic_light_red_mini;
                    colorResId = R.color.red;
                    break;
                case "010":
                    text = "黄灯";
                    drawableResId = R.drawable.ic_light_yellow_mini;
                    colorResId = R.color.yellow;
                    break;
                case "001":
                    text = "绿灯";
                    drawableResId = R.drawable.ic_light_green_mini;
                    colorResId = R.color.green;
                    break;
                case "000":
                    text = "关灯";
                    drawableResId = R.drawable.ic_light_switch_off_mini;
                    break;
                // Any other code, such as "110", leaves the label empty and the colour gray, and
                // uses the full-size switched-off icon.
                default:
                    drawableResId = R.drawable.ic_light_switch_off;
                    break;
            }
        }
        textView.setTextColor(ResourceUtils.getColor(colorResId));
        textView.setText(text);
        ResourceUtils.setDrawables(textView, drawableResId, 0, 0, 0);
    }

    /**
     * Stores the row position before opening details, so later results and events can be applied
     * to this row.
     */
    private void onMachineClick(int position) {
        selectedPosition = position;
        MachineManagerDetailActivity.start(getContext(), machineAdapter.getItem(position).id, isAdmin);
    }

    @Override
    public void onGranted(int requestCode) {
        super.onGranted(requestCode);
        // Request code 101 starts the scan only after the permission is granted.
        switch (requestCode) {
            case 101://扫码权限
                scanResultHelper.startScan();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-null intent from the scan result gets the id of the last clicked machine added and
        // is then started. A null result does nothing.
        switch (requestCode) {
            case 40961://扫码返回
                Intent intent = scanResultHelper.parseResult(data);
                if (intent != null) {
                    intent.putExtra("_MACHINE_ID", machineAdapter.getItem(selectedPosition).id);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onEventBusMessage(MdlEventBus busMessage) {
        super.onEventBusMessage(busMessage);
        // For 45057, the new light number from the event is written into the selected row's item,
        // and only that row is redrawn. For 45058, the list reloads from page 1 with the current
        // filters.
        switch (busMessage.eventType) {
            case 45057://三色灯编号变更
                String tricolourLightNum = (String) busMessage.data;
                machineAdapter.getItem(selectedPosition).tricolourLightNum = tricolourLightNum;
                machineRecycler.notifyItemChanged(selectedPosition);
                break;
            case 45058://刷新列表
                reloadFirstPage();
                break;
        }
    }

    private void reloadFirstPage() {
        pageCount = 1;
        requestPage();
    }

    /**
     * Requests the next page only while pages remain. For example, with pageCount 3 and ordinal 3
     * it only stops the load-more spinner.
     */
    private void loadNextPage() {
        if (pageCount < ordinal) {
            pageCount++;
            requestPage();
        } else {
            machineRecycler.loadMoreComplete();
        }
    }

    /**
     * Always asks for 10 rows per page and keeps any workshop or line filter already in
     * queryParams.
     */
    private void requestPage() {
        if (queryParams == null) {
            queryParams = new HashMap<>();
        }
        queryParams.put("size", "10");
        queryParams.put("currPage", String.valueOf(pageCount));
        ((StatusPresenter) presenter).requestMachineList(queryParams, false);
    }

    /**
     * Each call re-requests the rows already shown, once the presenter exists and the fragment is
     * created, and then returns 30 seconds.
     */
    @Override
    protected long getShowDelay() {
        if (presenter != null) {
            //重新加载已显示的条目
            if (created) {
                refreshWithPageSize();
            }
        }
        // 30 × 1000 gives 30000 milliseconds.
        return 30 * 1000L;
    }

    /**
     * Re-requests every loaded row as a single page-1 request. The response is marked as an auto
     * refresh, so onMachineManagerList replaces the list only if the response is not shorter.
     */
    private void refreshWithPageSize() {
        // Rounds the loaded row count up to a multiple of 10. For example, 23 gives 23 % 10 = 3,
        // then (2 + 1) × 10 = 30, so size "30" is sent.
        if (showDelayMs % 10 > 0) {
            showDelayMs = (showDelayMs / 10 + 1) * 10;
        }
        queryParams.put("size", String.valueOf(showDelayMs));
        queryParams.put("currPage", "1");
        ((StatusPresenter) presenter).requestMachineList(queryParams, true);
    }


    public static MachineManagerFragment newInstance() {
        return new MachineManagerFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_machine_manager;
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    /**
     * Makes one filter-option request per team id. It returns early when the stored tid matches
     * the current team and the workshop spinner already has items, so switching teams triggers a
     * new request.
     */
    private void requestUserScreenData() {
        if (userQueryParams == null) {
            userQueryParams = new HashMap<>();
        }
        // The adapter count is also checked, so a team whose earlier request filled nothing is
        // requested again.
        if (userQueryParams.containsKey("tid") && workshopAdapter != null &&
                workshopAdapter.getCount() > 0 &&
                userQueryParams.get("tid").equals(MyApp.getInstance().getTeamConfig().getTid())) {
            return;
        }
        userQueryParams.put("tid", MyApp.getInstance().getTeamConfig().getTid());
        if (presenter != null) {
            ((StatusPresenter) presenter).requestScreenConditions(userQueryParams);
        }
    }

    /**
     * Only code 1000 with a non-empty list updates the spinners. Any other response leaves the
     * current options unchanged.
     */
    @Override
    public void onWorkShapStatistics(MdlBaseHttpResp<List<StatisticScreenWorkShap>> baseHttpResp) {//搜索条件（车间和产线）
        if (baseHttpResp.getCode() == 1000) {
            if (baseHttpResp.data != null && !baseHttpResp.data.isEmpty()) {
                // The front entry collects every workshop's lines. Each workshop is copied before
                // its own default entry is inserted, so the merged list holds only real lines.
                StatisticScreenWorkShap allWorkBean = new StatisticScreenWorkShap();//添加一个“全选”
                for (int i = 0; i < baseHttpResp.data.size(); i++) {
                    allWorkBean.getProductionLines().addAll(baseHttpResp.data.get(i).getProductionLines());//合并list
                    // Example: workshops with lines [a, b] and [c] give a front entry with [a, b,
                    // c], and the workshops become [new, a, b] and [new, c].
                    baseHttpResp.data.get(i).getProductionLines().add(0, new StatisticScreenProduction());//添加一个“全选”
                }
                // Putting the merged entry at index 0 makes it the first workshop option, and the
                // line spinner starts with its lines.
                baseHttpResp.data.add(0, allWorkBean);//添加一个“全选”
                workshopAdapter.setItems((ArrayList) baseHttpResp.data);//车间
                lineAdapter.setItems((ArrayList) baseHttpResp.data.get(0).getProductionLines());//产线
            }
        }
    }

    /**
     * Both loading indicators are stopped before the response is checked, so a failed or ignored
     * response still ends the spinners.
     */
    @Override
    public void onMachineManagerList(MdlBaseHttpResp<List<MdlMachineManagerItem>> baseHttpResp, boolean autoRefresh) {
        if (machineRecycler != null) {
            machineRecycler.loadMoreComplete();
            machineRecycler.refreshComplete();
        }
        if (baseHttpResp.code == 1000) {
            if (baseHttpResp.data != null) {
                if (autoRefresh) {
                    // During an auto refresh, a list shorter than the one already shown is
                    // ignored. For example, 30 shown and 25 returned keeps the 30, and the return
                    // also skips the page-total update.
                    if (machineAdapter.getItemCount() > baseHttpResp.data.size()) {//比当前条目少时不替换
                        return;
                    }
                    machineAdapter.setData(baseHttpResp.data);
                } else if (pageCount == 1) {
                    // A user-driven first page replaces the list. Later pages are appended below
                    // it.
                    machineAdapter.setData(baseHttpResp.data);
                } else {
                    machineAdapter.addAll(baseHttpResp.data);
                }
                //计算总页数
                ordinal = (int) Math.ceil(baseHttpResp.totalItems / Float.parseFloat("10"));
                // Total pages come from totalItems divided by 10 and rounded up, for example 25
                // items gives 3 pages. The loaded-row count is updated only for user-driven loads,
                // so an auto refresh does not change how many rows the next one requests.
                if (!autoRefresh) {
                    //记录已加载条目数
                    showDelayMs = machineAdapter.getItemCount();
                }
            } else if (pageCount == 1 || autoRefresh) {
                // A success with null data empties the list on page 1 or an auto refresh.
                machineAdapter.clear();
            }
        } else if (!autoRefresh && pageCount > 1) {
            // After a failed load-more, pageCount is stepped back so the next scroll requests the
            // same page again.
            pageCount--;
        }
    }

}
