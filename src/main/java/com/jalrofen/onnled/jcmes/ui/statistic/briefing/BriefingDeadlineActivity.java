/*
 * Shows a list of deadline groups for a briefing, where each group holds its task rows, and lets
 * the user filter the list by date, workshop, status and class. initViews reads the filter object
 * from the intent, wires the four filter buttons to one shared debounced listener, then asks the
 * presenter for the workshop screen data and for the first page of deadlines. Those results come
 * back through showWorkShapes, which fills workshopList, and showDeadlines, which feeds the base
 * list. Every popup or date choice changes searchParm and calls reload, and loadData rebuilds the
 * query from searchParm each time. Tapping a task row opens ProcessActivity for that task.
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
import com.jalrofen.onnled.jcmes.format.FinishFilterText;
import com.jalrofen.onnled.jcmes.format.OrderStatusText;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.base.BaseListActivity;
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
 * 简报-产品截期
 */
public class BriefingDeadlineActivity extends BaseListActivity<MdlBriefingDeadline, BriefingView, StatisticPresenter> implements BriefingView {

    /**
     * Shared filter state: it is read from the intent, changed by the date dialog and the popups,
     * and read by loadData on every request.
     */
    private MdlBriefingSearchParm searchParm;
    private TextView dateView, workshopView, statusView, groupView;
    /**
     * Stays null until showWorkShapes gets a successful non-empty response; the workshop and class
     * popups check it and show a toast while it is null.
     */
    private ArrayList<StatisticScreenWorkShap> workshopList;
    /**
     * Both maps are created once and reused; loadData overwrites or removes keys in queryParams on
     * each call, so a filter switched back to "all" must drop its key rather than leave the old
     * value behind.
     */
    private Map<String, Object> pageParams, queryParams;

    /**
     * The popups and their adapters are created on first use and reused for later shows.
     */
    private ListPopupWindow workshopPopup, statusPopup, clazzPopup;
    private SimpleListAdapter<StatisticScreenWorkShap> workshopAdapter;
    private SimpleListAdapter<StatisticScreenClazz> clazzAdapter;
    /**
     * Status options shown in the status popup, built lazily in showStatusListPopup.
     */
    private List<Integer> statusList;
    private SimpleListAdapter<Integer> statusAdapter;

    /**
     * Passes the filter as the "searchParm" extra; initViews reads the same key, so the two must
     * stay in step.
     */
    public static void start(Context context, MdlBriefingSearchParm searchParm) {
        Intent starter = new Intent(context, BriefingDeadlineActivity.class);
        starter.putExtra("searchParm", searchParm);
        context.startActivity(starter);
    }

    /**
     * One instance serves all four filter buttons and keeps the default -1 indexes; each task row
     * gets its own instance that carries its indexes.
     */
    private BriefingClickListener clickListener = new BriefingClickListener();

    @Override
    protected StatisticPresenter createPresenter() {
        return new StatisticPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_briefing_deadline;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.recyclerView;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_briefing_deadline_layout;
    }

    @Override
    protected int getTitleResId() {
        return R.string.briefing_deadline;
    }

    @Override
    protected int getLeftTextResId() {
        return R.string.back;
    }

    @Override
    protected void initViews() {
        // This must run first, because updateDateText, updateStatusText, requestDeadlines and
        // loadData all read searchParm.
        searchParm = getIntent().getParcelableExtra("searchParm");
        dateView = (TextView) findView(R.id.btnDate);
        workshopView = (TextView) findView(R.id.btnWorkshop);
        statusView = (TextView) findView(R.id.btnStatus);
        groupView = (TextView) findView(R.id.btnGroup);
        dateView.setOnClickListener(clickListener);
        workshopView.setOnClickListener(clickListener);
        statusView.setOnClickListener(clickListener);
        groupView.setOnClickListener(clickListener);

        // The labels are set from the incoming filter before any request goes out; the workshop
        // data is requested before the first deadline load.
        updateDateText();
        updateStatusText();
        requestDeadlines();
        loadData();
    }

    @Override
    protected void bindItem(CommonViewHolder holder, MdlBriefingDeadline item, int position) {
        // A null group hides the whole group layout instead of binding empty text.
        if (item == null) {
            holder.setVisible(R.id.layoutGroup, false);
        } else {
            holder.setVisible(R.id.layoutGroup, true);
            // The class header, "name:start 至 end", is written only when the class name is
            // non-empty.
            if (!TextUtils.isEmpty(item.getClazzName())) {
                holder.setText2(R.id.tvClazz, new StringBuilder(item.getClazzName())
                        .append(":")
                        .append(CommonUtils.formatDateMinutes(item.getStartTime()))
                        .append(" 至 ")
                        .append(CommonUtils.formatDateMinutes(item.getEndTime())));
            }
            holder.setText2(R.id.tvTotal, new StringBuilder("总单数:").append(CommonUtils.formatTwoDigits(item.getTotal())));
            holder.setText2(R.id.tvCompleted, new StringBuilder("完成数:").append(item.getCompleted()));
            holder.setText2(R.id.tvUncompleted, new StringBuilder("未完成数:").append(item.getUncompleted()));
            // The rate is scaled to a percentage before formatting; for example, 0.85 becomes 85.0
            // and then gets a "%" suffix.
            holder.setText2(R.id.tvRate, new StringBuilder("达成率:").append(CommonUtils.formatTwoDigits(item.getRate() * 100.0)).append("%"));
            LinearLayout layout = (LinearLayout) holder.getView(R.id.layoutTask);
            // Holders are recycled, so the task rows added during an earlier bind are cleared
            // before this group's tasks are added.
            layout.removeAllViews();
            if (item.getData() != null && !item.getData().isEmpty()) {
                for (int i = 0; i < item.getData().size(); i++) {
                    // The adapter position is passed as the group index so that a click can find
                    // the task in the adapter later.
                    addTaskView(layout, item.getData().get(i), position, i);
                }
            }
        }
    }

    /**
     * Inflates one task row, fills it from the task and appends it to the group's layout; a null
     * task adds nothing.
     */
    protected void addTaskView(LinearLayout layout, MdlBriefingTask task, int groupIndex, int taskIndex) {
        if (task == null) return;
        View view = inflateView(R.layout.item_briefing_deadline_task);
        TextView tvWorkOrder = view.findViewById(R.id.tvWorkOrder);
        TextView tvMtcoding = view.findViewById(R.id.tvMtcoding);
        TextView tvAmount = view.findViewById(R.id.tvAmount);
        TextView tvContent = view.findViewById(R.id.tvContent);
        TextView tvStatus = view.findViewById(R.id.tvStatus);
        ImageView iconEmergency = view.findViewById(R.id.iconEmergency);
        ImageView iconCustomization = view.findViewById(R.id.iconCustomization);
        // The listener stores only the group and task indexes, and the task is looked up again
        // from the adapter when the row is clicked.
        view.setOnClickListener(new BriefingClickListener(groupIndex, taskIndex));

        tvWorkOrder.setText(CommonUtils.highlightMatches(task.getWorkOrderNo()));
        tvMtcoding.setText(task.getCoding());
        tvStatus.setText(OrderStatusText.getOrderStatus(task.getStatus()));
        // The two slashes are always written, so empty parts leave gaps; a task with mno "A1", no
        // name and norm "10mm" shows "A1//10mm".
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(task.getMno())) {
            builder.append(task.getMno());
        }
        builder.append("/");
        if (!TextUtils.isEmpty(task.getMname())) {
            builder.append(task.getMname());
        }
        builder.append("/");
        if (!TextUtils.isEmpty(task.getNorm())) {
            builder.append(task.getNorm());
        }
        tvContent.setText(CommonUtils.highlightMatches(builder.toString()));
        // status 7 shows good/total, status 6 shows finished/total, others only the total
        StringBuilder amountBuilder = new StringBuilder();
        if (task.getStatus() == 7) {
            amountBuilder.append(CommonUtils.formatTwoDigits(task.getGoodAmount()));
            amountBuilder.append("/");
            amountBuilder.append(CommonUtils.formatTwoDigits(task.getAmount()));
        } else if (task.getStatus() == 6)
        {
            amountBuilder.append(CommonUtils.formatTwoDigits(task.getFinishAmount()));
            amountBuilder.append("/");
            amountBuilder.append(CommonUtils.formatTwoDigits(task.getAmount()));
        } else {
            amountBuilder.append(CommonUtils.formatTwoDigits(task.getAmount()));
        }
        tvAmount.setText(amountBuilder);

        layout.addView(view);
    }

    /**
     * 重新请求网络
     */
    private void reload() {
        // Reissues the deadline request; loadData builds it from the current searchParm, so
        // callers must change searchParm before calling this.
        loadData();
    }

    @Override
    protected void loadData() {
        // Nothing is sent when searchParm is null; the result arrives asynchronously through
        // showDeadlines.
        if (queryParams == null) queryParams = new HashMap<>();
        if (searchParm != null) {
            queryParams.put("tid", searchParm.getTid());
            queryParams.put("queryDate", CommonUtils.formatDateMinutes(searchParm.getDate()));
            // Mode -1 means every status, so the key is dropped; any other mode is sent as a
            // one-element array, for example mode 2 becomes statusList [2].
            if (searchParm.getMode() == -1) {
                queryParams.remove("statusList");
            } else {
                queryParams.put("statusList", new int[]{searchParm.getMode()});
            }
            // Having no workshop, or a workshop with wid -1, drops the filter; otherwise that
            // single workshop id is sent.
            if (searchParm.getShop() == null || searchParm.getShop().getWid() == -1) {
                queryParams.remove("wids");
            } else {
                queryParams.put("wids", new int[]{searchParm.getShop().getWid()});
            }
            // Class filtering follows the same rule: no class or an id of -1 means every class.
            if (searchParm.getClazz() == null || searchParm.getClazz().getId() == -1) {
                queryParams.remove("classIds");
            } else {
                queryParams.put("classIds", new int[]{searchParm.getClazz().getId()});
            }
            presenter.loadDeadlines(queryParams);
        }
    }

    private void showDatePicker() {
        DateDialog dialog = new DateDialog(getActivity(), new DateDialog.DateSelectListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                // The chosen day is stored as that day at 00:01; the request is reissued before
                // the label is refreshed.
                searchParm.setDate(CommonUtils.parseDateMinutes(year + "-" + month + "-" + day + " 00:01"));
                reload();
                updateDateText();
            }
        });
        dialog.show();
    }

    private void updateDateText() {
        if (searchParm != null) {
            // The label is formatted to seconds, while loadData sends the same date formatted to
            // minutes.
            dateView.setText(CommonUtils.formatDateSeconds(searchParm.getDate()));
        }
    }

    private void updateStatusText() {
        if (searchParm != null) {
            statusView.setText(FinishFilterText.getFinishFilter(searchParm.getMode()));
        }
    }

    /**
     * Reads searchParm without a null check, so it needs the intent extra to be present.
     */
    private void requestDeadlines() {
        if (pageParams == null) pageParams = new HashMap<>();
        pageParams.put("tid", searchParm.getTid());
        // The screen-data request is keyed by tenant id and this page id; its result comes back
        // through showWorkShapes.
        pageParams.put("pageId", 10700);
        presenter.loadWorkShapes(pageParams);
    }

    @Override
    public void showDeadlines(MdlBaseHttpResp<List<MdlBriefingDeadline>> resp) {
        // Hands the response to the base list handling, which fills the adapter.
        onDataLoaded(resp);
    }

    @Override
    public void showWorkShapes(MdlBaseHttpResp<List<StatisticScreenWorkShap>> resp) {
        // Only code 1000 with a non-empty list replaces workshopList; any other response keeps the
        // previous value, which is null before the first success.
        if (resp.getCode() == 1000 && resp.data != null && !resp.data.isEmpty()) {
            // The cast needs the response list to actually be an ArrayList.
            workshopList = (ArrayList<StatisticScreenWorkShap>) resp.data;
        }
    }

    private void showWorkshopPopup(View anchor) {
        if (workshopList == null) {
            MessageUtils.showToast(getActivity(), "还未获取到车间信息!");
            return;
        }
        showWorkshopListPopup(anchor, workshopList, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                workshopPopup.dismiss();
                // Choosing a workshop resets the line and the class to fresh empty objects, so a
                // class from the previous workshop is not kept for the new one.
                searchParm.setShop(workshopList.get(position));
                searchParm.setLine(new StatisticScreenProduction());
                searchParm.setClazz(new StatisticScreenClazz());
                workshopView.setText(searchParm.getShop().getWorkshopName());
                // The class label is updated from the freshly reset class object.
                groupView.setText(searchParm.getClazz().getClazzName());
                reload();
            }
        });
    }

    private void showClazzPopup(View anchor) {
        if (workshopList == null) {
            MessageUtils.showToast(getActivity(), "还未获取到车间信息!");
            return;
        }
        if (searchParm.getShop() == null) {
            MessageUtils.showToast(getActivity(), "先选择车间!");
            return;
        }
        // contains and indexOf compare by equals, so a workshop that came in through the intent
        // matches an entry here only if StatisticScreenWorkShap equality treats the two as the
        // same.
        if (workshopList.contains(searchParm.getShop()) && workshopList.get(workshopList.indexOf(searchParm.getShop())).getClazzList() != null) {
            showClazzListPopup(anchor, workshopList.get(workshopList.indexOf(searchParm.getShop())).getClazzList(), new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    clazzPopup.dismiss();
                    // The class list is looked up again when the item is clicked, using the popup
                    // position as its index.
                    searchParm.setClazz(workshopList.get(workshopList.indexOf(searchParm.getShop())).getClazzList().get(position));
                    groupView.setText(searchParm.getClazz().getClazzName());
                    reload();
                }
            });
        } else {
            MessageUtils.showToast(getActivity(), "无班次信息!");
        }
    }

    private void showStatusPopup(View anchor) {
        showStatusListPopup(anchor, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                statusPopup.dismiss();
                // The popup position indexes statusList directly, so both must list the options in
                // the same order.
                searchParm.setMode(statusList.get(position));
                updateStatusText();
                reload();
            }
        });
    }

    /**
     * The popup is configured once; the anchor, listener and items are set again on every show,
     * because each call may pass a different listener and list.
     */
    private void showWorkshopListPopup(View anchor, List<StatisticScreenWorkShap> list, AdapterView.OnItemClickListener listener) {
        if (workshopPopup == null) {
            workshopPopup = new ListPopupWindow(getActivity());
            workshopAdapter = new SimpleListAdapter<>(getActivity(), R.layout.widgets_popup_operator_item3, new SimpleListAdapter.ItemRenderer<StatisticScreenWorkShap>() {
                @Override
                public View render(int position, StatisticScreenWorkShap item, View convertView) {
                    ((TextView) convertView.findViewById(R.id.tvAccount)).setText(String.valueOf(item.getWorkshopName()));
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
        workshopPopup.setOnItemClickListener(listener);
        workshopAdapter.setItems(list);
        workshopPopup.show();
    }

    /**
     * Works the same way as the workshop popup but lists the class entries of the selected
     * workshop.
     */
    private void showClazzListPopup(View anchor, List<StatisticScreenClazz> list, AdapterView.OnItemClickListener listener) {
        if (clazzPopup == null) {
            clazzPopup = new ListPopupWindow(getActivity());
            clazzAdapter = new SimpleListAdapter<>(getActivity(), R.layout.widgets_popup_operator_item3, new SimpleListAdapter.ItemRenderer<StatisticScreenClazz>() {
                @Override
                public View render(int position, StatisticScreenClazz item, View convertView) {
                    ((TextView) convertView.findViewById(R.id.tvAccount)).setText(String.valueOf(item.getClazzName()));
                    return convertView;
                }
            });
            clazzPopup.setAdapter(clazzAdapter);
            clazzPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_popup_tips_bg));
            clazzPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
            clazzPopup.setHeight(ListPopupWindow.WRAP_CONTENT);
            clazzPopup.setModal(true);
        }
        clazzPopup.setAnchorView(anchor);
        clazzPopup.setOnItemClickListener(listener);
        clazzAdapter.setItems(list);
        clazzPopup.show();
    }

    private void showStatusListPopup(View anchor, AdapterView.OnItemClickListener listener) {
        if (statusList == null) {
            statusList = new ArrayList<>();
            // -1 stands for "all" here, matching the -1 check in loadData; every option's label
            // comes from FinishFilterText.
            statusList.add(-1);
            statusList.add(1);
            statusList.add(2);
        }
        if (statusPopup == null) {
            statusPopup = new ListPopupWindow(getActivity());
            statusAdapter = new SimpleListAdapter<>(getActivity(), R.layout.widgets_popup_operator_item3, new SimpleListAdapter.ItemRenderer<Integer>() {
                @Override
                public View render(int position, Integer item, View convertView) {
                    ((TextView) convertView.findViewById(R.id.tvAccount)).setText(FinishFilterText.getFinishFilter(item));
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
        statusPopup.setOnItemClickListener(listener);
        // statusList is set as the items on each show, like the other popups.
        statusAdapter.setItems(statusList);
        statusPopup.show();
    }

    /**
     * Debounced click handler that sends filter-button clicks to their popups or dialog, and sends
     * task-row clicks to the process screen.
     */
    private class BriefingClickListener extends DebounceClickListener {

        /**
         * -1 marks an instance that is not tied to a task row, such as the shared filter-button
         * listener.
         */
        private int taskIndex = -1;
        private int groupIndex = -1;

        public BriefingClickListener() {

        }

        public BriefingClickListener(int groupIndex, int taskIndex) {
            this.taskIndex = taskIndex;
            this.groupIndex = groupIndex;
        }

        @Override
        public void onDebouncedClick(View v) {
            // The view id decides the action; a task row only navigates when its root view has the
            // id R.id.group.
            switch (v.getId()) {
                case R.id.btnDate:
                    showDatePicker();
                    break;
                case R.id.btnWorkshop:
                    showWorkshopPopup(v);
                    break;
                case R.id.btnStatus:
                    showStatusPopup(v);
                    break;
                case R.id.btnGroup:
                    showClazzPopup(v);
                    break;
                case R.id.group:
                    // Checks that the stored indexes still fit the adapter's current data, which
                    // may have been reloaded since the row was bound.
                    if (adapter.getItemCount() > groupIndex && adapter.getItem(groupIndex).getData() != null && adapter.getItem(groupIndex).getData().size() > taskIndex) {
                        // Opens the process screen with the task's mpid and status.
                        ProcessActivity.start(getActivity(), adapter.getItem(groupIndex).getData().get(taskIndex).getMpid(), adapter.getItem(groupIndex).getData().get(taskIndex).getStatus());
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
