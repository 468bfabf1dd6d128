/*
 * Shows a Gantt chart for one workshop over a chosen run of days, drawn in a web-based chart view.
 * Setup first asks the presenter for the workshop list. When showWorkShapes gets a non-empty list,
 * it picks the first workshop and requests the chart, whose option text arrives in showGanttChart.
 * The toolbar buttons change the workshop, the start day or the number of days. Each change
 * recomputes the millisecond range in startTime and endTime and requests the chart again. No chart
 * request goes out while the workshop list is empty.
 */
package com.jalrofen.onnled.jcmes.ui.statistic;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.SimpleListAdapter;
import com.jalrofen.onnled.jcmes.dialog.DateDialog;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.format.DurationDays;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpFragment;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.statistic.report.GanttPresenter;
import com.jalrofen.onnled.jcmes.ui.statistic.report.GanttView;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.widgets.echart.ChartEventType;
import com.jalrofen.onnled.jcmes.widgets.echart.TEChartWebView;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 甘特图
 */
public class GanttChartFragment extends BaseMvpFragment implements GanttView {

    /**
     * Reused across calls to requestWorkshops; each call overwrites tid and pageId in the same
     * map.
     */
    private Map<String, Object> pageParams;
    /**
     * Reused for every chart request, so each call overwrites all four keys with the current
     * selection.
     */
    private Map<String, Object> ganttParams;
    /**
     * Team id the current data was loaded for; setReadyFlag compares it with the app's team config
     * to spot a change of team.
     */
    private long tid;
    /**
     * Wid of the selected workshop, set from the first list entry on load and from the popup
     * afterwards.
     */
    private int workshopId;
    private int dayCount;
    private TEChartWebView chart;
    private TextView workshopButton, dateButton, dayModelButton;
    private ListPopupWindow workshopPopup, dayModelPopup;
    private SimpleListAdapter<StatisticScreenWorkShap> workshopAdapter;
    private SimpleListAdapter<String> dayModelAdapter;
    private List<StatisticScreenWorkShap> workshops = new ArrayList<>();
    private List<String> dayModels = new ArrayList<>();
    private Calendar calendar;
    /**
     * Start of the range in epoch milliseconds, kept at local midnight of the chosen day.
     */
    private long startTime;
    /**
     * Kept equal to startTime plus dayCount whole days: each place that changes either value
     * recomputes it.
     */
    private long endTime;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public static GanttChartFragment newInstance() {
        return new GanttChartFragment();
    }

    @Override
    protected void setReadyFlag(boolean enable) {
        super.setReadyFlag(enable);
        if (enable) {//切换了组织的情况下，刷新数据
            // Only a changed team triggers a reload; the chart follows once the new list reaches
            // showWorkShapes.
            if (tid != MyApp.getInstance().getTeamConfig().getTid()) {
                tid = MyApp.getInstance().getTeamConfig().getTid();
                requestWorkshops();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the workshop list has not arrived yet, this only shows the toast. The first chart
        // request then comes from showWorkShapes.
        requestGantt();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ganttchar;
    }

    protected GanttPresenter newPresenter() {
        return new GanttPresenter(this);
    }

    @Override
    protected void initViews(View root) {
        // Recorded here so setReadyFlag does not reload the workshops again for the same team.
        tid = MyApp.getInstance().getTeamConfig().getTid();
        workshopButton = (TextView) findView(R.id.btnWorkshop);
        dateButton = (TextView) findView(R.id.btnDate);
        dayModelButton = (TextView) findView(R.id.btnDayModel);
        workshopButton.setOnClickListener(new ToolbarClickListener());
        dateButton.setOnClickListener(new ToolbarClickListener());
        dayModelButton.setOnClickListener(new ToolbarClickListener());
        // initChart and initDate run before requestWorkshops, so the chart view and the date range
        // already exist when requestGantt later uses them.
        initChart();
        initDate();
        requestWorkshops();
    }

    private void initDate() {
        calendar = Calendar.getInstance();
        // Keeps today's year, month and day but zeroes the hour, minute and second, and the next
        // line zeroes the milliseconds, so startTime is local midnight; the date dialog later
        // changes only the date fields, so the range stays aligned to midnight.
        calendar.set(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        startTime = calendar.getTimeInMillis();
        // The starting length is one day, parsed from the same label format as the day-mode list
        // so the button text and dayCount agree.
        dayCount = DurationDays.parseDurationDays("1天");
        // The long literal keeps the product in long arithmetic; in int, 25 days would already be
        // 2,160,000,000 ms and overflow. With dayCount 3 the end is 259,200,000 ms after
        // startTime.
        endTime = startTime + dayCount * 86400000L;
        dateButton.setText(CommonUtils.formatDate(startTime));
        dayModelButton.setText(DurationDays.formatDurationDays(dayCount));
    }

    private void initChart() {
        chart = (TEChartWebView) findView(R.id.echart1);
        chart.setInitData(new TEChartWebView.InitCallback() {
            @Override
            public void onInit(WebView webView, String json) {
                // 进入界面时主动请求数据，初始化时不需要请求
            }
        });
        chart.addBridgeCallback(ChartEventType.CALLBACK_EVENT, new TEChartWebView.BridgeCallback() {
            @Override
            public void onCall(String function, Integer type, Object... arg) {
                // 不处理图表事件
            }
        });
    }

    private void requestWorkshops() {
        if (pageParams == null) {
            pageParams = new HashMap<>();
        }
        pageParams.put("tid", tid);
        pageParams.put("pageId", 10650);
        if (null != presenter)
            ((GanttPresenter) presenter).loadGantt(pageParams);
    }

    private void requestGantt() {
        // Without a workshop there is no wid to send, so the request is refused with a toast
        // instead.
        if (workshops == null || workshops.isEmpty()) {
            MessageUtils.showToast(getContext(), "还未获取到车间信息，请稍后重试");
            return;
        }
        if (ganttParams == null) {
            ganttParams = new HashMap<>();
        }
        // Sends the team, the workshop and the startDay/endDay range in epoch milliseconds; for
        // one day from midnight, endDay is startDay plus 86,400,000.
        ganttParams.put("tid", tid);
        ganttParams.put("wid", workshopId);
        ganttParams.put("startDay", startTime);
        ganttParams.put("endDay", endTime);
        if (null != presenter)
            ((GanttPresenter) presenter).loadScheduleGantt(ganttParams);
    }

    @Override
    public void showWorkShapes(MdlBaseHttpResp<List<StatisticScreenWorkShap>> baseHttpResp) {
        // Only result code 1000 with data counts; any other response leaves the previous list and
        // selection in place.
        if (baseHttpResp.getCode() == 1000 && baseHttpResp.data != null){
            workshops = baseHttpResp.data;
            // An empty list still replaces the old one, so later chart requests and the workshop
            // popup show the toast.
            if (!workshops.isEmpty()){
                // The first workshop becomes the default selection, and the chart for it is
                // requested straight away.
                workshopId = workshops.get(0).getWid();
                if (workshopButton != null){
                    workshopButton.setText(workshops.get(0).getWorkshopName());
                }
                requestGantt();
            }
        }
    }

    @Override
    public void showGanttChart(MdlBaseHttpResp<String> response) {
        // The returned string is handed to the chart as its option; failed responses leave the
        // current chart as it is.
        if (response.getCode() == 1000 && response.data != null){
            chart.setOption(response.data);
        }
    }

    /**
     * A new instance is set on each toolbar button; it dispatches on the clicked view's id.
     */
    public class ToolbarClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.btnWorkshop:
                    showWorkshopPopup(v, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // Positions past the end of the current list are ignored.
                            if (workshops.size() > i) {
                                workshopButton.setText(workshops.get(i).getWorkshopName());
                                // workshopId is updated before requestGantt so the request carries
                                // the newly picked workshop.
                                workshopId = workshops.get(i).getWid();
                                requestGantt();
                                workshopPopup.dismiss();
                            }
                        }
                    });
                    break;
                case R.id.btnDayModel:
                    showDayModelPopup(v, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            if (dayModels.size() > i) {
                                dayModelButton.setText(dayModels.get(i));
                                // The picked label is parsed into a day count, and the end moves
                                // from the unchanged start; for example, 7 days gives endTime =
                                // startTime + 604,800,000.
                                dayCount = DurationDays.parseDurationDays(dayModels.get(i));
                                endTime = startTime + dayCount * 86400000L;
                                requestGantt();
                                dayModelPopup.dismiss();
                            }
                        }
                    });
                    break;
                case R.id.btnDate:
                    DateDialog dateDialog = new DateDialog(getActivity(), new DateDialog.DateSelectListener() {
                        @Override
                        public void onDateSelected(int year, int month, int day) {
                            // The dialog's month is shifted down by one because Calendar months
                            // are 0-based; only the date fields change, so the midnight time set
                            // in initDate is kept.
                            if (calendar != null) calendar.set(year, month - 1, day);
                            startTime = calendar.getTimeInMillis();
                            // The length in days is kept, so the whole range slides to the new
                            // start day.
                            endTime = startTime + dayCount * 86400000L;
                            dateButton.setText(CommonUtils.formatDate(startTime));
                            requestGantt();
                        }
                    });
                    dateDialog.show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the popup once, lazily, and reuses it; a click while it is showing just closes it.
     */
    private void showWorkshopPopup(View v, AdapterView.OnItemClickListener itemClickListener) {
        if (workshops == null || workshops.isEmpty()) {
            MessageUtils.showToast(getContext(), "还未获取到车间信息，请稍后重试");
            return;
        }
        if (workshopPopup == null) {
            workshopPopup = new ListPopupWindow(getContext());
            workshopAdapter = new SimpleListAdapter<StatisticScreenWorkShap>(getContext(), R.layout.widgets_popup_item,
                    new SimpleListAdapter.ItemRenderer<StatisticScreenWorkShap>() {
                        @Override
                        public View render(int i, StatisticScreenWorkShap item, View view) {
                            TextView textView = (TextView) view.findViewById(R.id.widgets_popup_item_text);
                            textView.setText(String.valueOf(item.getWorkshopName()));
                            return view;
                        }
                    });
            workshopPopup.setAdapter(workshopAdapter);
            workshopPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_popup_tips_bg));
            // -2 is the wrap-content size, so the popup fits its items.
            workshopPopup.setWidth(-2);
            workshopPopup.setHeight(-2);
            workshopPopup.setModal(true);
        }
        if (workshopPopup.isShowing())
            workshopPopup.dismiss();
        else {
            workshopPopup.setAnchorView(v);
            // The listener and items are set on every opening, so each opening lists the current
            // workshops.
            workshopPopup.setOnItemClickListener(itemClickListener);
            workshopAdapter.setItems(workshops);
            workshopPopup.show();

        }
    }

    private void showDayModelPopup(View v, AdapterView.OnItemClickListener itemClickListener) {
        // The day-mode labels come from a string array resource and are loaded only on first use.
        if (dayModels == null || dayModels.isEmpty()) {
            dayModels = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.day_mould)));
        }
        if (dayModelPopup == null) {
            dayModelPopup = new ListPopupWindow(getContext());
            dayModelAdapter = new SimpleListAdapter<String>(getContext(), R.layout.widgets_popup_item,
                    new SimpleListAdapter.ItemRenderer<String>() {
                        @Override
                        public View render(int i, String item, View view) {
                            TextView textView = (TextView) view.findViewById(R.id.widgets_popup_item_text);
                            textView.setText(String.valueOf(item));
                            return view;
                        }
                    });
            dayModelPopup.setAdapter(dayModelAdapter);
            dayModelPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_popup_tips_bg));
            dayModelPopup.setWidth(-2);
            dayModelPopup.setHeight(-2);
            dayModelPopup.setModal(true);
        }
        // Same toggle as the workshop popup: a click while it is open closes it without choosing.
        if (dayModelPopup.isShowing())
            dayModelPopup.dismiss();
        else {
            dayModelPopup.setAnchorView(v);
            dayModelPopup.setOnItemClickListener(itemClickListener);
            dayModelAdapter.setItems(dayModels);
            dayModelPopup.show();

        }
    }

}
