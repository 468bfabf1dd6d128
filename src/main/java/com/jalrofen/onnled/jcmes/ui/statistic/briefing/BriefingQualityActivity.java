/*
 * Shows a quality briefing: one card per shift, each listing its tasks with good, bad and total
 * amounts and a pass-through rate, filtered by date, workshop, shift and status. start() passes an
 * MdlBriefingSearchParm in the intent, and initViews reads it back, wires the four filter buttons
 * to one shared listener, fills the date and status labels, then sends the workshop request and
 * the detail request to the StatisticPresenter. The presenter answers through showWorkShapes,
 * which caches the workshop list, and showDeadlinesDetail, which hands the rows to the base list.
 * Every filter popup writes into searchParm and then calls reload, and loadData rebuilds the query
 * from searchParm, so searchParm is the one shared filter state. The shift filter depends on the
 * workshop list having arrived and a workshop having been chosen.
 */
package com.jalrofen.onnled.jcmes.ui.statistic.briefing;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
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
import com.jalrofen.onnled.jcmes.format.QualityFilterText;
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
 * Implements BriefingView so the presenter created below can deliver the workshop list and the
 * detail rows back to this screen.
 */
public class BriefingQualityActivity extends BaseListActivity implements BriefingView {

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to the protected factory below; loadData and loadDeadlines cast presenter to
        // StatisticPresenter, so an override of that factory must still return one.
        return createBriefingPresenter();
    }

    @Override
    protected void bindItem(CommonViewHolder holder, Object data, int position) {
        // The list rows are expected to be MdlBriefingDeadline; any other type fails at this cast.
        bindDeadline(holder, (MdlBriefingDeadline) data, position);
    }

    /**
     * The extra key "searchParm" must match the key initViews reads with getParcelableExtra, or
     * the screen starts with a null searchParm.
     */
    public static void start(Context context, MdlBriefingSearchParm parm) {
        Intent intent = new Intent(context, BriefingQualityActivity.class);
        intent.putExtra("searchParm", parm);
        context.startActivity(intent);
    }

    /**
     * Shared by the four filter buttons; it keeps the default indices of -1, which only matter for
     * task rows.
     */
    private TaskClickListener clickListener = new TaskClickListener();

    protected StatisticPresenter createBriefingPresenter() {
        return new StatisticPresenter(this);
    }

    /**
     * Reused across reloads; filter keys are removed when a filter is cleared, so a value from an
     * earlier request never lingers.
     */
    private Map<String, Object> queryParams;
    /**
     * Parameters for the workshop request, built in loadDeadlines.
     */
    private Map<String, Object> pageParams;
    /**
     * Current filter state; the popups and the date dialog mutate it, and loadData translates it
     * into queryParams.
     */
    private MdlBriefingSearchParm searchParm;
    private TextView dateButton;
    private TextView workshopButton;
    private TextView statusButton;
    private TextView groupButton;
    /**
     * Stays null until a successful, non-empty workshop response arrives; the workshop and shift
     * buttons check this before opening a popup.
     */
    private ArrayList<StatisticScreenWorkShap> workshops;
    private ListPopupWindow workshopPopup;
    private SimpleListAdapter<StatisticScreenWorkShap> workshopAdapter;
    private ListPopupWindow groupPopup;
    private SimpleListAdapter<StatisticScreenClazz> groupAdapter;
    /**
     * Status choices, built on first use in showStatusPopup; a popup position indexes this list
     * directly.
     */
    private List<Integer> statusList;
    private ListPopupWindow statusPopup;
    private SimpleListAdapter<Integer> statusAdapter;

    @Override
    protected void initViews() {
        // Can be null when the activity is started without the extra; showDate, showStatus and
        // loadData then do nothing.
        searchParm = getIntent().getParcelableExtra("searchParm");
        dateButton = (TextView) findView(R.id.btnDate);
        workshopButton = (TextView) findView(R.id.btnWorkshop);
        statusButton = (TextView) findView(R.id.btnStatus);
        groupButton = (TextView) findView(R.id.btnGroup);

        dateButton.setOnClickListener(clickListener);
        workshopButton.setOnClickListener(clickListener);
        statusButton.setOnClickListener(clickListener);
        groupButton.setOnClickListener(clickListener);

        // Labels are filled from the incoming parameters before any request, so the buttons show
        // the starting filter at once.
        showDate();
        showStatus();

        // The workshop list is requested alongside the rows because the workshop and shift popups
        // cannot open until it has arrived.
        loadDeadlines();
        loadData();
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
        return R.layout.item_briefing_quality_layout;
    }

    @Override
    protected int getTitleResId() {
        return R.string.briefing_quality;
    }

    @Override
    protected int getLeftTextResId() {
        return R.string.back;
    }

    /**
     * A null row hides the whole card; otherwise it fills the shift header, the totals and the
     * rate, then rebuilds the task list.
     */
    protected void bindDeadline(CommonViewHolder holder, MdlBriefingDeadline item, int position) {
        if (item == null) {
            holder.setVisible(R.id.layoutGroup, false);
        } else {
            holder.setVisible(R.id.layoutGroup, true);

            // The shift line is written only when a shift name exists, in the form "name:start 至
            // end", with both times formatted to minutes.
            if (!TextUtils.isEmpty(item.getClazzName()))
                holder.setText2(R.id.tvClazz, new StringBuilder(item.getClazzName()).append(":")
                        .append(CommonUtils.formatDateMinutes(item.getStartTime())).append(" 至 ")
                        .append(CommonUtils.formatDateMinutes(item.getEndTime())));

            holder.setText2(R.id.tvTotal, new StringBuilder("总数:").append(CommonUtils.formatTwoDigits(item.getTotal())));
            holder.setText2(R.id.tvGoodCount, new StringBuilder("良品数:").append(CommonUtils.formatTwoDigits(item.getGoodCount())));
            // The formatted bad count is passed as the only match string, so only that number
            // inside the label is highlighted in red.
            holder.setText2(R.id.tvBadCount, CommonUtils.highlightRedMatches("不良数:" + CommonUtils.formatTwoDigits(item.getBadCount()), new String[]{CommonUtils.formatTwoDigits(item.getBadCount())}));

            // goodRate is treated as a fraction and multiplied by 100 before formatting; for
            // example 0.955 becomes 95.5, then "%" is appended.
            holder.setText2(R.id.tvRate, new StringBuilder("直通率:").append(CommonUtils.formatTwoDigits(Double.valueOf(item.getGoodRate().doubleValue() * 100.0))).append("%"));

            LinearLayout layout = (LinearLayout) holder.getView(R.id.layoutTask);
            // The holder is reused for other rows, so the old task views must be cleared first or
            // tasks from an earlier row would remain under this one.
            layout.removeAllViews();

            // Each task view receives the row position and its index in getData, which the click
            // listener later uses to find the task again.
            for (int i = 0; i < item.getData().size(); i++) {
                addTaskView(layout, item.getData().get(i), position, i);
            }
        }
    }

    /**
     * value is the row position in the adapter and index is the task's position in that row's data
     * list.
     */
    protected void addTaskView(LinearLayout layout, MdlBriefingTask task, int value, int index) {
        // A null task adds no view, but the loop still advances its index, so the remaining views
        // keep indices that match getData.
        if (task == null) return;
        View view = inflateView(R.layout.item_briefing_quality_task);
        TextView tvWorkOrder = view.findViewById(R.id.tvWorkOrder);
        TextView tvMtcoding = view.findViewById(R.id.tvMtcoding);
        TextView tvAmount = view.findViewById(R.id.tvAmount);
        TextView tvBadAmount = view.findViewById(R.id.tvBadAmount);
        TextView tvContent = view.findViewById(R.id.tvContent);
        TextView tvStatus = view.findViewById(R.id.tvStatus);
        ImageView iconEmergency = view.findViewById(R.id.iconEmergency);
        ImageView iconCustomization = view.findViewById(R.id.iconCustomization);

        // Each task view gets its own listener that carries the row and task indices; the shared
        // listener holds -1 for both.
        view.setOnClickListener(new TaskClickListener(value, index));

        // With an empty match array nothing is highlighted; the call only produces the styled
        // text.
        tvWorkOrder.setText(CommonUtils.highlightMatches(task.getWorkOrderNo(), new String[0]));
        tvMtcoding.setText(task.getCoding());
        // Builds "mno/mname/norm"; empty parts are skipped but both slashes are always written,
        // for example "A1//10mm".
        StringBuilder content = new StringBuilder();
        if (!TextUtils.isEmpty(task.getMno())) content.append(task.getMno());
        content.append("/");
        if (!TextUtils.isEmpty(task.getMname())) content.append(task.getMname());
        content.append("/");
        if (!TextUtils.isEmpty(task.getNorm()))
            content.append(task.getNorm());

        tvContent.setText(CommonUtils.highlightMatches(content.toString(), new String[0]));

        // Bad material and bad process amounts are unboxed and summed. When the sum is positive it
        // gets its own view and the amount text starts with "/", so the pair reads bad/good/total;
        // for example 2 + 1 gives "3" and "/47/50". Otherwise only good/total is shown.
        if ((task.getBadMaterialAmount() + task.getBadProcessAmount()) > 0.0) {
            tvBadAmount.setText(CommonUtils.formatTwoDigits(Double.valueOf(task.getBadMaterialAmount().doubleValue() + task.getBadProcessAmount().doubleValue())));
            tvAmount.setText(new StringBuilder("/").append(CommonUtils.formatTwoDigits(task.getGoodAmount())).append("/").append(CommonUtils.formatTwoDigits(task.getAmount())));
        } else {
            tvBadAmount.setText("");
            tvAmount.setText(new StringBuilder(CommonUtils.formatTwoDigits(task.getGoodAmount())).append("/").append(CommonUtils.formatTwoDigits(task.getAmount())));
        }
        // Uses the same fraction-times-100 rule as the card header.
        tvStatus.setText(new StringBuilder("直通率:").append(CommonUtils.formatTwoDigits(Double.valueOf(task.getGoodRate().doubleValue() * 100.0))).append("%"));
        layout.addView(view);
    }

    /**
     * Called after every filter change; it simply re-runs loadData with the updated searchParm.
     */
    private void reload() {
        loadData();
    }

    @Override
    protected void loadData() {
        // Created once and then reused, which is why each optional filter below is either set or
        // explicitly removed.
        if (queryParams == null) {
            queryParams = new HashMap<>();
        }
        // Without search parameters no detail request is sent, and the list keeps whatever it
        // already shows.
        if (searchParm != null) {
            queryParams.put("tid", searchParm.getTid());
            // The date is sent formatted to minutes, while the date button shows it formatted to
            // seconds.
            queryParams.put("queryDate", CommonUtils.formatDateMinutes(searchParm.getDate()));
            // -1 stands for no filter on that field
            if (searchParm.getMode() == -1)
                queryParams.remove("statusList");
            else
                queryParams.put("statusList", new int[]{searchParm.getMode()});

            // A missing workshop or a wid of -1 means no workshop filter; otherwise the single id
            // is sent as a one-element array.
            if (searchParm.getShop() == null || searchParm.getShop().getWid() == -1)
                queryParams.remove("wids");
            else
                queryParams.put("wids", new int[]{searchParm.getShop().getWid()});

            // Same rule for the shift: a null shift or an id of -1 drops classIds from the query.
            if (searchParm.getClazz() == null || searchParm.getClazz().getId() == -1)
                queryParams.remove("classIds");
            else
                queryParams.put("classIds", new int[]{searchParm.getClazz().getId()});

            ((StatisticPresenter) presenter).loadDeadlinesDetail(queryParams);
        }
    }

    /**
     * Builds "year-month-day 00:01" from the numbers the dialog returns and parses it as the new
     * date, then reloads and relabels.
     */
    private void showDatePicker() {
        new DateDialog(getActivity(), new DateDialog.DateSelectListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                searchParm.setDate(CommonUtils.parseDateMinutes(year + "-" + month + "-" + day + " 00:01"));
                reload();
                // Runs after reload; both steps read the date that was just stored in searchParm.
                showDate();
            }
        }).show();
    }

    /**
     * Shows the stored date formatted to seconds; with a null searchParm the button text is left
     * unchanged.
     */
    private void showDate() {
        if (searchParm != null)
            dateButton.setText(CommonUtils.formatDateSeconds(searchParm.getDate()));
    }

    /**
     * The label text comes from QualityFilterText for the current mode, the same source the status
     * popup uses for each option.
     */
    private void showStatus() {
        if (searchParm != null)
            statusButton.setText(QualityFilterText.getQualityText(searchParm.getMode()));
    }

    /**
     * Sends the task id with a fixed pageId value; the answer arrives in showWorkShapes.
     */
    private void loadDeadlines() {
        if (pageParams == null) pageParams = new HashMap<>();
        pageParams.put("tid", searchParm.getTid());
        pageParams.put("pageId", 10700);
        ((StatisticPresenter) presenter).loadWorkShapes(pageParams);
    }

    @Override
    public void showDeadlinesDetail(MdlBaseHttpResp<List<MdlBriefingDeadline>> resp) {
        // Hands the whole response to the base list, which decides how to show the rows.
        onDataLoaded(resp);
    }

    @Override
    public void showWorkShapes(MdlBaseHttpResp<List<StatisticScreenWorkShap>> resp) {
        // The list is cached only on code 1000 with non-empty data; any other response leaves
        // workshops unchanged, so the popups keep showing the toast.
        if (resp.getCode() == 1000 && resp.data != null && !resp.data.isEmpty()) {
            workshops = (ArrayList<StatisticScreenWorkShap>) resp.data;
        }
    }

    /**
     * Workshops arrive through showWorkShapes; until then the popup is not shown.
     */
    private void onWorkshopClick(View view) {
        if (workshops == null) {
            MessageUtils.showToast(getActivity(), "还未获取到车间信息!");
            return;
        }
        showWorkshopPopup(view, workshops, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                workshopPopup.dismiss();
                // Choosing a workshop replaces the line and shift with new empty objects, so a
                // shift chosen for the previous workshop is not kept.
                searchParm.setShop(workshops.get(position));
                searchParm.setLine(new StatisticScreenProduction());
                searchParm.setClazz(new StatisticScreenClazz());
                workshopButton.setText(searchParm.getShop().getWorkshopName());
                groupButton.setText(searchParm.getClazz().getClazzName());
                reload();
            }
        });
    }

    /**
     * Needs both the cached workshop list and a chosen workshop, because the shift choices come
     * from that workshop's clazz list.
     */
    private void onGroupClick(View view) {
        if (workshops == null) {
            MessageUtils.showToast(getActivity(), "还未获取到车间信息!");
            return;
        }
        if (searchParm.getShop() == null) {
            MessageUtils.showToast(getActivity(), "先选择车间!");
            return;
        }
        // contains and indexOf match the chosen workshop by equals, so the selection must be equal
        // to an entry in the cached list to find its shifts.
        if (workshops.contains(searchParm.getShop()) && workshops.get(workshops.indexOf(searchParm.getShop())).getClazzList() != null) {
            showGroupPopup(view, workshops.get(workshops.indexOf(searchParm.getShop())).getClazzList(), new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    groupPopup.dismiss();
                    // The workshop's index is looked up again when the item is clicked, and
                    // position indexes that workshop's clazz list.
                    searchParm.setClazz(workshops.get(workshops.indexOf(searchParm.getShop())).getClazzList().get(position));
                    groupButton.setText(searchParm.getClazz().getClazzName());
                    reload();
                }
            });
        } else
            MessageUtils.showToast(getActivity(), "无班次信息!");
    }

    private void onStatusClick(View view) {
        showStatusPopup(view, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                statusPopup.dismiss();
                // The chosen value is stored as the mode; loadData treats -1 as no status filter
                // and sends any other value as the only status.
                searchParm.setMode(statusList.get(position));
                showStatus();
                reload();
            }
        });
    }

    /**
     * The popup and its adapter are created once and reused. Anchor, listener and items are set
     * again on every call so each click handler sees the current selection.
     */
    private void showWorkshopPopup(View view, List<StatisticScreenWorkShap> items, AdapterView.OnItemClickListener listener) {
        if (workshopPopup == null) {
            workshopPopup = new ListPopupWindow(getActivity());
            workshopAdapter = new SimpleListAdapter<>(getActivity(), R.layout.widgets_popup_operator_item3, new SimpleListAdapter.ItemRenderer<StatisticScreenWorkShap>() {
                @Override
                public View render(int pos, StatisticScreenWorkShap item, View view) {
                    TextView tvAccount = view.findViewById(R.id.tvAccount);
                    tvAccount.setText(String.valueOf(item.getWorkshopName()));
                    return view;
                }
            });
            workshopPopup.setAdapter(workshopAdapter);
            workshopPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_popup_tips_bg));
            workshopPopup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            workshopPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            workshopPopup.setModal(true);
        }
        workshopPopup.setAnchorView(view);
        workshopPopup.setOnItemClickListener(listener);
        workshopAdapter.setItems(items);
        workshopPopup.show();
    }

    /**
     * Same create-once, refresh-on-show pattern as the workshop popup, listing the shift names of
     * one workshop.
     */
    private void showGroupPopup(View view, List<StatisticScreenClazz> items, AdapterView.OnItemClickListener listener) {
        if (groupPopup == null) {
            groupPopup = new ListPopupWindow(getActivity());
            groupAdapter = new SimpleListAdapter<>(getActivity(), R.layout.widgets_popup_operator_item3, new SimpleListAdapter.ItemRenderer<StatisticScreenClazz>() {
                @Override
                public View render(int pos, StatisticScreenClazz item, View view) {
                    TextView tvAccount = view.findViewById(R.id.tvAccount);
                    tvAccount.setText(String.valueOf(item.getClazzName()));
                    return view;
                }
            });
            groupPopup.setAdapter(groupAdapter);
            groupPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_popup_tips_bg));
            groupPopup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            groupPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            groupPopup.setModal(true);
        }
        groupPopup.setAnchorView(view);
        groupPopup.setOnItemClickListener(listener);
        groupAdapter.setItems(items);
        groupPopup.show();
    }

    /**
     * Offers three status values, -1, 1 and 2, labelled by QualityFilterText; -1 is the no-filter
     * choice.
     */
    private void showStatusPopup(View view, AdapterView.OnItemClickListener listener) {
        if (statusList == null) {
            statusList = new ArrayList<>();
            statusList.add(-1);
            statusList.add(1);
            statusList.add(2);
        }
        if (statusPopup == null) {
            statusPopup = new ListPopupWindow(getActivity());
            statusAdapter = new SimpleListAdapter<>(getActivity(), R.layout.widgets_popup_operator_item3, new SimpleListAdapter.ItemRenderer<Integer>() {
                @Override
                public View render(int pos, Integer item, View view) {
                    TextView tvAccount = view.findViewById(R.id.tvAccount);
                    tvAccount.setText(QualityFilterText.getQualityText(item));
                    return view;
                }
            });
            statusPopup.setAdapter(statusAdapter);
            statusPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_popup_tips_bg));
            statusPopup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            statusPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            statusPopup.setModal(true);
        }
        statusPopup.setAnchorView(view);
        statusPopup.setOnItemClickListener(listener);
        statusAdapter.setItems(statusList);
        statusPopup.show();
    }

    /**
     * One listener type serves both the filter buttons and the task rows, dispatching on the
     * clicked view's id; debouncing comes from DebounceClickListener.
     */
    private class TaskClickListener extends DebounceClickListener {
        /**
         * Both indices stay -1 for the shared button listener.
         */
        private int taskIndex = -1;
        private int groupIndex = -1;

        public TaskClickListener() {
        }

        public TaskClickListener(int group, int task) {
            taskIndex = task;
            groupIndex = group;
        }

        @Override
        public void onDebouncedClick(View view) {
            switch (view.getId()) {
                case R.id.group:
                    // Opens the process screen only when the row index is within the adapter's
                    // item count, the row's data is non-null and the task index is within that
                    // data; the task's mpid and status are passed on.
                    if ((adapter.getItemCount() > groupIndex && ((MdlBriefingDeadline) adapter.getItem(groupIndex)).getData() != null) && (((MdlBriefingDeadline) adapter.getItem(groupIndex)).getData().size() > taskIndex)) {
                        ProcessActivity.start(getActivity(), ((MdlBriefingDeadline) adapter.getItem(groupIndex)).getData().get(taskIndex).getMpid(), ((MdlBriefingDeadline) adapter.getItem(groupIndex)).getData().get(taskIndex).getStatus());

                    }
                    break;
                case R.id.btnDate:
                    showDatePicker();
                    break;
                case R.id.btnWorkshop:
                    onWorkshopClick(view);
                    break;
                case R.id.btnGroup:
                    onGroupClick(view);
                    break;
                case R.id.btnStatus:
                    onStatusClick(view);
                    break;
            }
        }
    }
}
