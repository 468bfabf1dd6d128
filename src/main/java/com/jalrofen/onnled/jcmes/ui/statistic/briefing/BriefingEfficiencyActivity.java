/*
 * Shows an efficiency briefing as a list of deadline groups, each with its own task rows, filtered
 * by date, workshop, class and rate mode. The filters live in the MdlBriefingSearchParm that comes
 * with the Intent. initViews reads that parameter, attaches one shared debounced listener to the
 * filter buttons, requests the workshop list and requests the first set of deadlines. Each filter
 * popup writes its choice into searchParm and calls refresh, which rebuilds the query map and asks
 * StatisticPresenter again. The presenter answers through showDeadlinesByType, which hands the
 * data to the base list, and through showWorkShapes, which fills the workshop list that the
 * workshop and class popups depend on.
 */
package com.jalrofen.onnled.jcmes.ui.statistic.briefing;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.SimpleListAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.dialog.DateDialog;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.statistic.MdlBriefingDeadline;
import com.jalrofen.onnled.jcmes.entity.statistic.MdlBriefingSearchParm;
import com.jalrofen.onnled.jcmes.entity.statistic.MdlBriefingTask;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenClazz;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenProduction;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.format.RateRangeText;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.base.BaseListActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.process.ProcessActivity;
import com.jalrofen.onnled.jcmes.ui.statistic.report.BriefingView;
import com.jalrofen.onnled.jcmes.ui.statistic.report.StatisticPresenter;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list screen whose rows are MdlBriefingDeadline groups, answering the BriefingView callbacks
 * from StatisticPresenter.
 */
public class BriefingEfficiencyActivity extends BaseListActivity implements BriefingView {


    /**
     * Filter buttons in the header; their texts are kept in step with searchParm by
     * updateDateText, updateStatusText and the popup handlers.
     */
    private TextView dateView, statusView, workshopView, groupView;

    /**
     * Single holder of the current filter state: every popup and the date dialog write into it,
     * and loadData reads from it. It is null when the Intent carried no "searchParm" extra.
     */
    private MdlBriefingSearchParm searchParm;

    /**
     * Shared listener for the filter buttons; its positions stay at -1 because only task rows need
     * them.
     */
    private ClickListener clickListener = new ClickListener();

    /**
     * Reused across loads; a filter set to "all" has its key removed so that a value from an
     * earlier choice is not sent again.
     */
    private Map<String, Object> queryParams;

    private Map<String, Object> deadlineParams;

    /**
     * Stays null until showWorkShapes accepts a response; both workshop-based popups check this
     * before opening.
     */
    private ArrayList<StatisticScreenWorkShap> workShops;

    /**
     * Built lazily in showStatusList; a popup position maps directly to an index here.
     */
    private List<Integer> statusOptions;

    /**
     * Each popup and its adapter are created on first use and then reused for later openings.
     */
    private ListPopupWindow workshopPopup, statusPopup, groupPopup;
    private SimpleListAdapter<StatisticScreenWorkShap> workshopAdapter;
    private SimpleListAdapter<StatisticScreenClazz> clazzAdapter;
    private SimpleListAdapter<Integer> statusAdapter;

    /**
     * The parameter is stored under the "searchParm" key, which initViews reads back.
     */
    public static void start(Context context, MdlBriefingSearchParm parm) {
        Intent starter = new Intent(context, BriefingEfficiencyActivity.class);
        starter.putExtra("searchParm", parm);
        context.startActivity(starter);
    }

    /**
     * createPresenter returns whatever this gives, and loadData and loadDeadlines cast presenter
     * to StatisticPresenter, so an override must return that type or a subclass.
     */
    protected StatisticPresenter newStatisticPresenter() {
        return new StatisticPresenter(this);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newStatisticPresenter();
    }

    @Override
    protected void initViews() {
        searchParm = getIntent().getParcelableExtra("searchParm");
        dateView = (TextView) findView(R.id.btnDate);
        workshopView = (TextView) findView(R.id.btnWorkshop);

        statusView = (TextView) findView(R.id.btnStatus);
        groupView = (TextView) findView(R.id.btnGroup);

        dateView.setOnClickListener(clickListener);
        workshopView.setOnClickListener(clickListener);
        statusView.setOnClickListener(clickListener);

        groupView.setOnClickListener(clickListener);
        // Labels are set from the incoming parameter before any request; loadDeadlines fetches the
        // workshop list, and loadData fetches the deadline groups.
        updateDateText();
        updateStatusText();
        loadDeadlines();
        loadData();
    }

    @Override
    protected void bindItem(CommonViewHolder holder, Object item, int position) {
        // Every item in the base list is cast to MdlBriefingDeadline, so the list may hold only
        // those or null.
        bindDeadline(holder, (MdlBriefingDeadline) item, position);
    }

    /**
     * A null group hides the whole group layout instead of leaving an empty card.
     */
    protected void bindDeadline(CommonViewHolder holder, MdlBriefingDeadline deadline, int groupPosition) {
        if (deadline == null) {
            holder.setVisible(R.id.layoutGroup, false);
        } else {
            holder.setVisible(R.id.layoutGroup, true);
            if (!TextUtils.isEmpty(deadline.getClazzName())) {
                // The class and time-range line is written only when a class name exists.
                holder.setText2(R.id.tvClazz, new StringBuilder(deadline.getClazzName()).append(":").append(CommonUtils.formatDate(deadline.getStartTime())).append(" 至 ").append(CommonUtils.formatDate(deadline.getEndTime())));
            }
            holder.setText2(R.id.tvTotal, new StringBuilder("总单数:").append(CommonUtils.formatTwoDigits(deadline.getTotal())));
            holder.setText2(R.id.tvStandardOutputTime, new StringBuilder("预计工时:").append(CommonUtils.formatTwoDigits(deadline.getStandardOutputTime())).append("h"));
            holder.setText2(R.id.tvEffectiveTime, new StringBuilder("实际工时:").append(CommonUtils.formatTwoDigits(deadline.getEffectiveTime())).append("h"));

            // The rate is treated as a fraction and scaled to a percentage; for example, 0.85
            // becomes 85 before formatting and gets "%" appended.
            holder.setText2(R.id.tvRate, new StringBuilder("整体效率:").append(CommonUtils.formatTwoDigits(deadline.getRate() * 100)).append("%"));
            LinearLayout containerView = (LinearLayout) holder.getView(R.id.layoutTask);
            // The holder is recycled, so task rows left from the previously bound group must be
            // cleared or they would stack up.
            containerView.removeAllViews();
            if (deadline.getData() != null && !deadline.getData().isEmpty()) {
                for (int i = 0; i < deadline.getData().size(); i++) {
                    // The group position and the task index are passed on so that a click on the
                    // row can find this task in the adapter later.
                    addTaskView(containerView, deadline.getData().get(i), groupPosition, i);
                }
            }
        }
    }

    protected void addTaskView(LinearLayout container, MdlBriefingTask task, int groupPosition, int childPosition) {
        // A null task adds no row, but its index is still counted by the caller, so childPosition
        // keeps matching the data index.
        if (task == null) return;
        View childView = inflateView(R.layout.item_briefing_efficiency_task);
        TextView workOrderView = (TextView) childView.findViewById(R.id.tvWorkOrder);
        TextView codingView = (TextView) childView.findViewById(R.id.tvMtcoding);
        TextView amountView = (TextView) childView.findViewById(R.id.tvAmount);
        TextView contentView = (TextView) childView.findViewById(R.id.tvContent);
        TextView statusView = (TextView) childView.findViewById(R.id.tvStatus);
        ImageView urgentIcon = (ImageView) childView.findViewById(R.id.iconEmergency);
        ImageView custIcon = (ImageView) childView.findViewById(R.id.iconCustomization);

        // Each row gets its own listener holding its positions; onDebouncedClick handles it only
        // when the row view's id is R.id.group.
        childView.setOnClickListener(new ClickListener(groupPosition, childPosition));

        workOrderView.setText(CommonUtils.highlightMatches(task.getWorkOrderNo()));
        codingView.setText(task.getCoding());


        // The slashes are always added, even when a part is empty; for example, a task with only
        // mname "Bolt" shows "/Bolt/".
        StringBuilder contentBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(task.getMno())) contentBuilder.append(task.getMno());
        contentBuilder.append("/");
        if (!TextUtils.isEmpty(task.getMname())) contentBuilder.append(task.getMname());
        contentBuilder.append("/");
        if (!TextUtils.isEmpty(task.getNorm())) contentBuilder.append(task.getNorm());
        contentView.setText(CommonUtils.highlightMatches(contentBuilder.toString()));

        // Shown as good amount over total amount.
        amountView.setText(new StringBuilder(CommonUtils.formatTwoDigits(task.getGoodAmount())).append("/").append(CommonUtils.formatTwoDigits(task.getAmount())));

        // Actual proficiency is also a fraction, scaled to a percentage the same way as the group
        // rate.
        statusView.setText(new StringBuilder("效率:").append(CommonUtils.formatTwoDigits(task.getActualProficiency() * 100)).append("%"));

        container.addView(childView);

    }

    /**
     * Reloads with whatever searchParm holds now; every filter change goes through here.
     */
    private void refresh() {
        loadData();
    }

    @Override
    protected void loadData() {
        if (queryParams == null) queryParams = new HashMap<>();
        // Without a search parameter no request is sent and the list stays as it is.
        if (searchParm != null) {
            queryParams.put("tid", searchParm.getTid());
            queryParams.put("queryDate", CommonUtils.formatDate(searchParm.getDate()));

            // Mode -1 is the "all" choice in statusOptions, so the request carries no status
            // filter.
            if (searchParm.getMode() == -1) {
                queryParams.remove("statusList");
            } else {
                queryParams.put("statusList", new int[]{searchParm.getMode()});
            }

            // A missing workshop, or one with wid -1, means no workshop filter.
            if (searchParm.getShop() != null && searchParm.getShop().getWid() != -1) {
                queryParams.put("wids", new int[]{searchParm.getShop().getWid()});
            } else {
                queryParams.remove("wids");
            }

            // The class filter follows the same rule, using id -1 as "none".
            if (searchParm.getClazz() != null && searchParm.getClazz().getId() != -1) {
                queryParams.put("classIds", new int[]{searchParm.getClazz().getId()});
            } else {
                queryParams.remove("classIds");
            }

            ((StatisticPresenter) presenter).loadDeadlinesByType(queryParams);
        }
    }

    private void showDatePicker() {
        DateDialog dateDialog = new DateDialog(getActivity(), new DateDialog.DateSelectListener() {
            @Override
            public void onDateSelected(int year, int month, int dayOfMonth) {
                // Year, month and day are joined with hyphens and given the time 00:01 before
                // being parsed; the list is reloaded first, and then the label is updated from the
                // new date.
                searchParm.setDate(CommonUtils.parseDateMinutes(year + "-" + month + "-" + dayOfMonth + " " + "00:01"));
                refresh();
                updateDateText();
            }
        });
        dateDialog.show();
    }


    private void updateDateText() {
        if (searchParm != null)
            dateView.setText(CommonUtils.formatShortDate(searchParm.getDate()));
    }

    private void updateStatusText() {
        if (searchParm != null)
            statusView.setText(RateRangeText.getRateRange(searchParm.getMode()));
    }

    /**
     * Despite its name, this requests the workshop list; the result arrives in showWorkShapes and
     * is not part of the deadline list.
     */
    private void loadDeadlines() {
        if (deadlineParams == null) deadlineParams = new HashMap<>();
        deadlineParams.put("tid", searchParm.getTid());
        // Fixed pageId value sent with every workshop request.
        deadlineParams.put("pageId", 10700);
        ((StatisticPresenter) presenter).loadWorkShapes(deadlineParams);

    }

    @Override
    public void showDeadlinesByType(MdlBaseHttpResp<List<MdlBriefingDeadline>> deadlines) {
        // The base list takes the response as it is; the items are then bound through bindItem.
        onDataLoaded(deadlines);
    }

    @Override
    public void showWorkShapes(MdlBaseHttpResp<List<StatisticScreenWorkShap>> workshops) {
        // Only code 1000 with a non-empty list is accepted; otherwise workShops keeps its old
        // value, which on first load means the popups keep showing the "not yet loaded" toast.
        if (workshops.getCode() == 1000 && workshops.data != null && !workshops.data.isEmpty()) {
            this.workShops = (ArrayList<StatisticScreenWorkShap>) workshops.data;
        }
    }

    private void showWorkshopPopup(View anchor) {
        if (workShops == null) {
            MessageUtils.showToast(getActivity(), "还未获取到车间信息!");
        } else {
            showWorkshopList(anchor, workShops, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Choosing a workshop replaces line and class with fresh empty objects, so a
                    // class from the previous workshop cannot stay in the filter; groupView then
                    // shows the name of the new empty class.
                    workshopPopup.dismiss();
                    searchParm.setShop(workShops.get(position));
                    searchParm.setLine(new StatisticScreenProduction());
                    searchParm.setClazz(new StatisticScreenClazz());
                    workshopView.setText(searchParm.getShop().getWorkshopName());
                    groupView.setText(searchParm.getClazz().getClazzName());
                    refresh();
                }
            });


        }
    }


    /**
     * Needs the workshop list and a chosen workshop; the class list is taken from the loaded entry
     * that equals the chosen shop, so equals on StatisticScreenWorkShap decides the match.
     */
    private void showGroupPopup(View anchor) {
        if (workShops == null) {
            MessageUtils.showToast(getActivity(), "还未获取到车间信息!");
        } else if (searchParm.getShop() == null) {
            MessageUtils.showToast(getActivity(), "先选择车间!");
        } else if (workShops.contains(searchParm.getShop()) && workShops.get(workShops.indexOf(searchParm.getShop())).getClazzList() != null) {
            showClazzList(anchor, workShops.get(workShops.indexOf(searchParm.getShop())).getClazzList(), new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    groupPopup.dismiss();
                    // The workshop entry is looked up again at click time, and the clicked
                    // position indexes its class list.
                    searchParm.setClazz(workShops.get(workShops.indexOf(searchParm.getShop())).getClazzList().get(position));
                    groupView.setText(searchParm.getClazz().getClazzName());
                    refresh();
                }
            });
        } else {
            // Reached when the chosen shop is not in the loaded list or its entry has no class
            // list.
            MessageUtils.showToast(getActivity(), "无班次信息!");
        }
    }


    private void showStatusPopup(View anchor) {
        showStatusList(anchor, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                statusPopup.dismiss();
                // The clicked position indexes statusOptions, the same list the adapter shows.
                searchParm.setMode(statusOptions.get(position));
                updateStatusText();
                refresh();
            }
        });
    }

    /**
     * The popup and adapter are built only on the first call; later calls just rebind the anchor,
     * the listener and the items.
     */
    private void showWorkshopList(View anchor, List<StatisticScreenWorkShap> workShops, AdapterView.OnItemClickListener itemListener) {

        if (workshopPopup == null) {
            workshopPopup = new ListPopupWindow(getActivity());
            workshopAdapter = new SimpleListAdapter<>(getActivity(), R.layout.widgets_popup_operator_item3, new SimpleListAdapter.ItemRenderer<StatisticScreenWorkShap>() {
                @Override
                public View render(int position, StatisticScreenWorkShap data, View convertView) {
                    TextView textView = (TextView) convertView.findViewById(R.id.tvAccount);

                    textView.setText(String.valueOf(data.getWorkshopName()));
                    return convertView;
                }

            });
            workshopPopup.setAdapter(workshopAdapter);
            workshopPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_popup_tips_bg));
            workshopPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
            workshopPopup.setHeight(ListPopupWindow.WRAP_CONTENT);
            workshopPopup.setModal(true);
        }
        workshopPopup.setAnchorView(anchor);
        // The listener is replaced on every opening because each caller passes a new anonymous
        // listener.
        workshopPopup.setOnItemClickListener(itemListener);
        // The items are reset on every opening so the popup shows the list passed in this time.
        workshopAdapter.setItems(workShops);
        workshopPopup.show();
    }

    /**
     * Same lazy build-once pattern as showWorkshopList, but for the chosen workshop's classes.
     */
    private void showClazzList(View anchor, List<StatisticScreenClazz> clazzList, AdapterView.OnItemClickListener itemListener) {

        if (groupPopup == null) {
            groupPopup = new ListPopupWindow(getActivity());
            clazzAdapter = new SimpleListAdapter<>(getActivity(), R.layout.widgets_popup_operator_item3, new SimpleListAdapter.ItemRenderer<StatisticScreenClazz>() {
                @Override
                public View render(int position, StatisticScreenClazz data, View convertView) {
                    TextView textView = (TextView) convertView.findViewById(R.id.tvAccount);
                    textView.setText(String.valueOf(data.getClazzName()));
                    return convertView;
                }

            });
            groupPopup.setAdapter(clazzAdapter);
            groupPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_popup_tips_bg));
            groupPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
            groupPopup.setHeight(ListPopupWindow.WRAP_CONTENT);
            groupPopup.setModal(true);
        }
        groupPopup.setAnchorView(anchor);
        groupPopup.setOnItemClickListener(itemListener);
        clazzAdapter.setItems(clazzList);
        groupPopup.show();
    }

    private void showStatusList(View anchor, AdapterView.OnItemClickListener itemListener) {
        if (statusOptions == null) {
            statusOptions = new ArrayList<>();
            // The -1 entry comes first and means no status filter, matching the removal of
            // statusList in loadData; the other values are sent as the single statusList entry.
            statusOptions.add(-1);
            statusOptions.add(1);
            statusOptions.add(2);
            statusOptions.add(3);
            statusOptions.add(4);
        }
        if (statusPopup == null) {
            statusPopup = new ListPopupWindow(getActivity());
            statusAdapter = new SimpleListAdapter<>(getActivity(), R.layout.widgets_popup_operator_item3, new SimpleListAdapter.ItemRenderer<Integer>() {
                @Override
                public View render(int position, Integer status, View convertView) {
                    TextView textView = (TextView) convertView.findViewById(R.id.tvAccount);
                    textView.setText(RateRangeText.getRateRange(status));
                    return convertView;
                }

            });
            statusPopup.setAdapter(statusAdapter);
            statusPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_popup_tips_bg));
            statusPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
            statusPopup.setHeight(ListPopupWindow.WRAP_CONTENT);
            statusPopup.setModal(true);
        }
        statusPopup.setAnchorView(anchor);
        statusPopup.setOnItemClickListener(itemListener);
        // The same list instance is set each time; labels come from RateRangeText for each value.
        statusAdapter.setItems(statusOptions);
        statusPopup.show();
    }

    /**
     * Serves both the header buttons (positions left at -1) and the task rows (positions given at
     * bind time), telling them apart by view id.
     */
    private class ClickListener extends DebounceClickListener {
        private int groupPosition = -1;
        private int childPosition = -1;

        public ClickListener() {
        }

        public ClickListener(int groupPosition, int childPosition) {
            this.childPosition = childPosition;
            this.groupPosition = groupPosition;
        }

        @Override
        public void onDebouncedClick(View view) {
            switch (view.getId()) {
                case R.id.btnDate:
                    showDatePicker();
                    break;
                case R.id.btnWorkshop:
                    showWorkshopPopup(view);
                    break;
                case R.id.btnStatus:
                    showStatusPopup(view);
                    break;
                // The stored positions date from binding and the list may have reloaded since, so
                // the group and task indexes are checked against the adapter's current data before
                // use.
                case R.id.group:
                    // a task row was clicked: open the process of that task
                    if (adapter.getItemCount() > groupPosition && ((MdlBriefingDeadline) adapter.getItem(groupPosition)).getData() != null && ((MdlBriefingDeadline) adapter.getItem(groupPosition)).getData().size() > childPosition) {
                        // The task's mpid and status are passed to the process screen.
                        ProcessActivity.start(getActivity(), ((MdlBriefingDeadline) adapter.getItem(groupPosition)).getData().get(childPosition).getMpid(), ((MdlBriefingDeadline) adapter.getItem(groupPosition)).getData().get(childPosition).getStatus());
                    }
                    break;
                case R.id.btnGroup:
                    showGroupPopup(view);
                    break;
            }
        }
    }

    /*-----------------------------------------基类-----------------------------------------*/

    @Override
    protected int getLayoutId() {
        // Screen layout used by BaseListActivity; the list inside it is found through
        // getRecyclerViewId.
        return R.layout.activity_briefing_deadline;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.recyclerView;
    }

    /**
     * Layout inflated for each deadline group; task rows inside it use
     * item_briefing_efficiency_task from addTaskView.
     */
    @Override
    protected int getItemLayoutId() {
        return R.layout.item_briefing_efficiency_layout;
    }

    /**
     * Title and back-button text resources read by the base class.
     */
    @Override
    protected int getTitleResId() {
        return R.string.briefing_efficiency;
    }

    @Override
    protected int getLeftTextResId() {
        return R.string.back;
    }

}
