/*
 * Shows OEE statistics for machines as three ECharts web views. Chart 1 is an overview for every
 * machine, chart 2 is the trend for one selected machine, and chart 3 is that machine's status for
 * a single day. `initViews` seeds a shared `MdlStatisticSearchParm` with the period type, date,
 * team id, optional machine and workshop filter, then binds views, sets up the charts and loads
 * data. Each request builds a parameter map from that state and calls the `ReportPresenter`, whose
 * `onStatistics`, `onChartData` and `onQualityStats` callbacks store the option JSON and redraw.
 * Chart clicks arrive through bridge callbacks and go to a `Handler`, which changes the selection
 * and chains the next request.
 */
package com.jalrofen.onnled.jcmes.ui.statistic;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.machine.MdlMachine;
import com.jalrofen.onnled.jcmes.entity.statistic.MdlOrganizationParm;
import com.jalrofen.onnled.jcmes.entity.statistic.MdlStatisticSearchParm;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticOEEAll;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticOEEMachine;
import com.jalrofen.onnled.jcmes.dialog.DateDialog;
import com.jalrofen.onnled.jcmes.format.PeriodUnit;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpFragment;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.process.ProcessActivity;
import com.jalrofen.onnled.jcmes.ui.statistic.chart.StatisticChartBuilder;
import com.jalrofen.onnled.jcmes.ui.statistic.report.ReportPresenter;
import com.jalrofen.onnled.jcmes.ui.statistic.report.ReportView;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.GuideUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.MdlEventBus;
import com.jalrofen.onnled.jcmes.widgets.echart.ChartEventType;
import com.jalrofen.onnled.jcmes.widgets.echart.TEChartWebView;
import com.jalrofen.onnled.jcmes.widgets.popup.TipsPopup;
import com.tencent.smtt.sdk.WebView;
import com.github.abel533.echarts.json.GsonOption;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment that implements `ReportView`, so the presenter created in `createPresenter` delivers
 * its three result callbacks here.
 */
public class StatisticMachineFragment3 extends BaseMvpFragment implements ReportView {

    /**
     * One listener shared by every clickable view; it dispatches on the view id.
     */
    private StatisticClickListener clickListener = new StatisticClickListener();
    /**
     * Central query state read by all requests and titles; its `isNoFirst` flag tells whether the
     * first `loadData` has already run.
     */
    private MdlStatisticSearchParm searchParm;
    private TEChartWebView echart1;
    private TEChartWebView echart2;
    private TEChartWebView echart3;
    private TextView titleText1;
    private TextView titleText2;
    private TextView titleText3;
    private View groupTitle2;
    private View groupTitle3;
    private TextView dateText;
    private ImageView nextDayButton;
    private ImageView lastDayButton;
    /**
     * Per-machine OEE rows from the last overview response; a chart 1 click index is looked up in
     * this list.
     */
    private List<StatisticOEEAll> oeeAllList;
    /**
     * Trend rows for the selected machine; a chart 2 click index selects one row's local date.
     */
    private List<StatisticOEEMachine> oeeMachineList;
    /**
     * Request maps are created once and reused; optional keys are removed rather than left stale.
     */
    private Map<String, Object> chart1Params;
    private Map<String, Object> chart2Params;
    private Map<String, Object> chart3Params;
    private ScrollView scrollContent;
    /**
     * Kept between date-picker uses; only year, month and day are set, so the time of day from
     * creation stays in the millis.
     */
    private Calendar calendar;
    private String[] chart1Options;//设备OEE图表数据
    private String[] chart2Options;//设备趋势
    private View screenButton;
    private View dayButton;
    private View monthButton;
    private View weekButton;
    private View yearButton;
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, the step used by the previous and next day buttons.
     */
    public static int ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
    /**
     * Toggle icons whose selected state picks which of the two option strings the chart shows.
     */
    private View toggleChart1;
    private View toggleChart2;
    private View screenItem;


    protected ReportPresenter createStatisticPresenter() {
        return new ReportPresenter(this);
    }

    @Override
    protected BasePresenter createPresenter() {
        return createStatisticPresenter();
    }

    @Override
    protected void initViews(View view) {

        // The period starts as "day" and uses the current team id; the date defaults to whatever
        // the search-parameter constructor sets.
        searchParm = new MdlStatisticSearchParm("day", MyApp.getInstance().getTeamConfig().getTid());
        calendar = Calendar.getInstance();
        Bundle param = getArguments();
        if (param != null) {
            // A stored `mtid` of -1, or no key, means no machine is preset; otherwise the machine
            // is selected before the first load.
            long mtid = param.getLong("mtid", -1);
            String name = param.getString("_MACHINE_NAME", "");
            if (mtid != -1)
                searchParm.setMachine(new MdlMachine(((int) mtid), name));
        }

        // Order matters: `loadData` touches `echart2` and `groupTitle2`, so charts must be bound
        // by `initCharts` before it runs.
        bindViews();//绑定视图
        initCharts();//初始化图表
        loadData();//加载数据
    }

    private void bindViews() {
        scrollContent = (ScrollView) findView(R.id.scrContent);//滚动视图

        titleText1 = (TextView) findView(R.id.tvEchartTitle1);
        titleText2 = (TextView) findView(R.id.tvEchartTitle2);
        titleText3 = (TextView) findView(R.id.tvEchartTitle3);

        dateText = (TextView) findView(R.id.tvDate);
        nextDayButton = (ImageView) findView(R.id.tvDateNextDay);
        lastDayButton = (ImageView) findView(R.id.tvDateLastDay);

        // The period and filter buttons live inside an included layout, so they are found under
        // `screenItem`.
        screenItem = findView(R.id.item_screen1);
        screenButton = screenItem.findViewById(R.id.tvScreen);
        monthButton = screenItem.findViewById(R.id.tvMonth);
        weekButton = screenItem.findViewById(R.id.tvWeek);
        yearButton = screenItem.findViewById(R.id.tvYear);
        dayButton = screenItem.findViewById(R.id.tvDay);

        toggleChart2 = findView(R.id.imEchart2);
        toggleChart1 = findView(R.id.imEchart1);
        screenButton.setOnClickListener(clickListener);
        yearButton.setOnClickListener(clickListener);
        monthButton.setOnClickListener(clickListener);
        weekButton.setOnClickListener(clickListener);
        dayButton.setOnClickListener(clickListener);
        toggleChart1.setOnClickListener(clickListener);
        toggleChart2.setOnClickListener(clickListener);


        findView(R.id.tipsEchartTitle1).setOnClickListener(clickListener);
        findView(R.id.tipsEchartTitle2).setOnClickListener(clickListener);
        findView(R.id.tipsEchartTitle3).setOnClickListener(clickListener);
        dateText.setOnClickListener(clickListener);
        nextDayButton.setOnClickListener(clickListener);
        lastDayButton.setOnClickListener(clickListener);

        // Runs before the first load, while `isNoFirst` is still false, so neither this call nor
        // the day click below triggers a request; `initViews` does the first `loadData` itself.
        refreshDateText();
        dayButton.performClick();
    }

    private void initCharts() {
        echart1 = (TEChartWebView) findView(R.id.echart1);
        echart2 = (TEChartWebView) findView(R.id.echart2);
        echart3 = (TEChartWebView) findView(R.id.echart3);
        groupTitle2 = findView(R.id.groupEchartTitle2);
        groupTitle3 = findView(R.id.groupEchartTitle3);
        // Each web view fills its placeholder only once its page has initialised, since options
        // cannot be applied earlier.
        echart1.setInitData(new TEChartWebView.InitCallback() {
            @Override
            public void onInit(WebView webView, String s) {
                fillEmptyChart1(1);
            }
        });
        echart2.setInitData(new TEChartWebView.InitCallback() {
            @Override
            public void onInit(WebView webView, String s) {
                fillEmptyChart2(12);
            }
        });

        echart3.setInitData(new TEChartWebView.InitCallback() {
            @Override
            public void onInit(WebView webView, String s) {
                //初始化显示数据
                refreshChart3();
            }
        });
        // Bridge callbacks send a message instead of touching views directly, so the work runs on
        // the handler's looper. A null index becomes 0, which picks the first entry.
        echart1.addBridgeCallback(ChartEventType.CLICK, new TEChartWebView.BridgeCallback() {
            @Override
            public void onCall(String s, Integer dataIndex, Object... args) {
                Message message = Message.obtain();
                message.what = 1;
                message.arg1 = dataIndex == null ? 0 : dataIndex;
                handler.sendMessage(message);
            }
        });

        echart2.addBridgeCallback(ChartEventType.CLICK, new TEChartWebView.BridgeCallback() {
            @Override
            public void onCall(String s, Integer dataIndex, Object... args) {
                Message message = Message.obtain();
                message.what = 2;
                message.arg1 = dataIndex == null ? 0 : dataIndex;
                handler.sendMessage(message);
            }
        });


        // Only events with at least five arguments whose first value is 4 open a process. The last
        // argument goes to `arg1` and the second-to-last to `arg2`. Numbers arrive as `Double` and
        // are truncated with `intValue`.
        echart3.addBridgeCallback(ChartEventType.CLICK, new TEChartWebView.BridgeCallback() {
            @Override
            public void onCall(String s, Integer dataIndex, Object... args) {
                if (args.length < 5)
                    return;
                if (((double) args[0]) == 4) {
                    Message message = Message.obtain();
                    message.what = 3;
                    message.arg1 = ((Double) args[args.length - 1]).intValue();
                    message.arg2 = ((Double) args[args.length - 2]).intValue();
                    handler.sendMessage(message);
                }

            }
        });

    }

    /**
     * Built with the looper of the thread that constructs the fragment. The `what` codes are 1
     * (overview bar, choose machine), 2 (trend point, choose day) and 3 (status bar, open a
     * process).
     */
    protected Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            int hourOrMachine = message.arg1;
            if (message.what == 1) {
                // Clicks count only in the bar view (toggle not selected) and only for an index
                // inside the current list. Choosing a machine reloads charts 2 and 3 and the
                // titles.
                if (oeeAllList != null && hourOrMachine < oeeAllList.size()
                        && !toggleChart1.isSelected()) {//设备OEE
                    searchParm.setMachine(new MdlMachine(oeeAllList.get(hourOrMachine).getMachineToolId()
                            , oeeAllList.get(hourOrMachine).getCoding()));
                    requestMachineChart();
                    refreshTitles();
                }

            } else if (message.what == 2) {
                // The yearly trend does not drill down to a single day, so clicks are ignored for
                // "years".
                if ("years".equals(searchParm.getDateType()))
                    return false;
                if (oeeMachineList != null && hourOrMachine < oeeMachineList.size()
                        && !toggleChart2.isSelected()) {
                    // Only the status-day date (`date24`) changes; the main `date` and charts 1
                    // and 2 stay as they are.
                    searchParm.setDate24(oeeMachineList.get(hourOrMachine).getLocalDate());
                    requestMachineTrend();

                }
            } else if (message.what == 3) {
                // `arg2` is the id and `arg1` the item index passed to `openProcess`.
                openProcess(message.arg2, hourOrMachine);
            }
            return false;
        }
    });

    /**
     * Clears all four period buttons and then marks the chosen one, so exactly one stays selected.
     * It reloads only after the first load, which stops the initial `performClick` from making a
     * second request.
     */
    private void selectDateType(View view) {

        yearButton.setSelected(false);
        monthButton.setSelected(false);
        weekButton.setSelected(false);
        dayButton.setSelected(false);
        view.setSelected(true);

        if (searchParm.isNoFirst())
            loadData();
    }

    /**
     * Builds period-prefixed titles for charts 1 and 2 and then refreshes chart 3's title. Chart 1
     * also lists the workshop filter, and chart 2 adds the selected machine's coding.
     */
    private void refreshTitles() {
        StringBuilder tip1 = new StringBuilder();
        StringBuilder tip2 = new StringBuilder();
        switch (searchParm.getDateType()) {
            case "day":
                tip1.append(CommonUtils.formatDayOfMonth(searchParm.getDate())).append("日").append(" ");
                tip2.append(CommonUtils.formatDayOfMonth(searchParm.getDate())).append("日").append(" ");
                break;
            case "week":
                tip1.append("第").append(CommonUtils.formatWeekOfYear(searchParm.getDate())).append("周").append(" ");
                tip2.append("第").append(CommonUtils.formatWeekOfYear(searchParm.getDate())).append("周").append(" ");
                break;
            case "month":
                tip1.append(CommonUtils.formatMonth(searchParm.getDate())).append("月").append(" ");
                tip2.append(CommonUtils.formatMonth(searchParm.getDate())).append("月").append(" ");
                break;
            case "years":
                // Takes the first four characters of the formatted date as the year.
                tip1.append(CommonUtils.formatDate(searchParm.getDate()).substring(0, 4)).append("年").append(" ");
                tip2.append(CommonUtils.formatDate(searchParm.getDate()).substring(0, 4)).append("年");
                break;
        }
        StringBuilder group = new StringBuilder();
        // Example: workshop A with shifts X and Y gives "(A X Y) " followed by a newline. A
        // workshop with no shift list gives "(A 全部班次) ". With no workshops at all, a single "all
        // workshops, all shifts" line is used.
        if (searchParm.getWorkshopList() != null && searchParm.getWorkshopList().size() > 0) {
            int gsize = searchParm.getWorkshopList().size();
            group.append("\n");
            for (int i = 0; i < gsize; i++) {
                group.append("(");
                group.append(searchParm.getWorkshopList().get(i).getWorkShapName());

                if (searchParm.getWorkshopList().get(i).getClassNames() != null
                        && searchParm.getWorkshopList().get(i).getClassNames().size() > 0) {
                    int csize = searchParm.getWorkshopList().get(i).getClassNames().size();
                    group.append(" ");
                    for (int k = 0; k < csize; k++) {

                        group.append(searchParm.getWorkshopList().get(i).getClassNames().get(k));
                        if (k != csize - 1)
                            group.append(" ");
                    }
                } else {
                    group.append(" 全部班次");
                }
                group.append(") \n");
            }
        } else {
            group.append("\n全部车间 全部班次\n");
        }
        tip1.append(group);
        tip1.append("设备OEE");

        if (searchParm.getMachine() != null) {
            tip2.append(searchParm.getMachine().getCoding());
        }

        tip2.append("设备OEE");
        titleText1.setText(tip1);
        titleText2.setText(tip2);

        refreshChart3Title();
    }

    private void refreshChart3Title() {
        StringBuilder tip = new StringBuilder();

        // Chart 3's title uses `date24`, the single drill-down day, rather than the period date.
        tip.append(CommonUtils.formatDate(searchParm.getDate24()));
        tip.append(" ");
        if (searchParm != null && searchParm.getMachine() != null) {
            tip.append(searchParm.getMachine().getCoding());
        }

        tip.append(" 状态显微镜");

        titleText3.setText(tip);
    }

    /**
     * Updates the date label and, after the first load, reloads all charts for the new date.
     */
    private void refreshDateText() {
        if (dateText != null)
            dateText.setText(CommonUtils.formatDate(searchParm.getDate()));

        if (searchParm.isNoFirst()) {
            loadData();
        }
    }

    private void showNextDay() {
        // Refuses a step that would go past the current time. For example, a date 12 h before now
        // plus 86,400,000 ms lands 12 h in the future, so a toast is shown and nothing changes.
        if (searchParm.getDate() + ONE_DAY_MILLIS > System.currentTimeMillis()) {
            MessageUtils.showToast(getContext(), "无更多数据");
            return;
        }
        searchParm.setDate(searchParm.getDate() + ONE_DAY_MILLIS);
        // Moving the main date also resets the status day, so chart 3 follows the new date.
        searchParm.setDate24(searchParm.getDate());
        refreshDateText();
    }

    /**
     * There is no lower bound on going back.
     */
    private void showPreviousDay() {
        searchParm.setDate(searchParm.getDate() - ONE_DAY_MILLIS);
        searchParm.setDate24(searchParm.getDate());
        refreshDateText();
    }

    private void showDatePicker() {
        DateDialog dateDialog = new DateDialog(getActivity(), new DateDialog.DateSelectListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                if (calendar != null) {
                    // `DateDialog` reports a 1-based month and `Calendar` months are 0-based,
                    // hence the `- 1`.
                    calendar.set(year, month - 1, day);
                    searchParm.setDate(calendar.getTimeInMillis());
                    searchParm.setDate24(calendar.getTimeInMillis());
                    refreshDateText();
                }
            }
        });

        dateDialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Always reloads the overview. With no machine, the trend section is hidden; otherwise the
     * machine chart and status chart are requested too. Marking `noFirst` here lets later period
     * and date changes reload.
     */
    private void loadData() {
        requestOeeAll();//OEE总览

        if (searchParm.getMachine() == null) {
            echart2.setVisibility(View.INVISIBLE);
            groupTitle2.setVisibility(View.INVISIBLE);
        } else {
            requestMachineChart();//设备状态图表
        }

        refreshTitles();//更新标题
        searchParm.setNoFirst(true);
    }

    /**
     * Maps `searchParm` to the overview request. `query` and `workshopList` are sent only when
     * non-empty and are otherwise removed, so a cleared filter is not resent from an earlier call.
     */
    private void requestOeeAll() {
        if (searchParm == null)
            return;
        if (chart1Params == null)
            chart1Params = new HashMap<>();
        chart1Params.put("date", searchParm.getDate());
        chart1Params.put("dateType", searchParm.getDateType());
        chart1Params.put("tid", searchParm.getTid());
        if (!TextUtils.isEmpty(searchParm.getQuery())) {
            chart1Params.put("query", searchParm.getQuery());
        }
        else chart1Params.remove("query");
        if (searchParm.getWorkshopList() != null && searchParm.getWorkshopList().size() > 0) {
            chart1Params.put("workshopList", searchParm.getWorkshopList());
        }
        else chart1Params.remove("workshopList");
        ((ReportPresenter) presenter).loadStatistics(chart1Params);
    }

    /**
     * Shows the trend section and requests it using `type` for the period. It then chains the
     * status request, so a machine change refreshes both charts.
     */
    private void requestMachineChart() {
        if (searchParm != null && searchParm.getMachine() != null) {
            echart2.setVisibility(View.VISIBLE);
            groupTitle2.setVisibility(View.VISIBLE);
            if (chart2Params == null)
                chart2Params = new HashMap<>();
            chart2Params.put("date", searchParm.getDate());
            chart2Params.put("machineToolId", searchParm.getMachine().getId());
            chart2Params.put("type", searchParm.getDateType());
            ((ReportPresenter) presenter).loadChartData(chart2Params);

            requestMachineTrend();
        }
    }

    /**
     * The status chart is keyed by `date24` and machine id only, without the period type.
     */
    private void requestMachineTrend() {
        if (searchParm.getMachine() == null)
            return;
        echart3.setVisibility(View.VISIBLE);
        groupTitle3.setVisibility(View.VISIBLE);
        if (chart3Params == null)
            chart3Params = new HashMap<>();
        chart3Params.put("date", searchParm.getDate24());
        chart3Params.put("machineToolId", searchParm.getMachine().getId());
        ((ReportPresenter) presenter).loadQualityStats(chart3Params);
    }

    @Override
    public void onStatistics(MdlBaseHttpResp<Object[]> resp) {
        // Success needs a two-element payload: the row list, then a `String[]` holding the two
        // option JSON strings used by `refreshChart1` and `refreshChart2`.
        if (resp.success && resp.data != null && resp.data.length == 2) {
            oeeAllList = (List<StatisticOEEAll>) resp.data[0];
            chart1Options = (String[]) resp.data[1];
            // The first machine is auto-selected only if no machine is chosen yet when the response
            // arrives.
            if (searchParm.getMachine() == null && oeeAllList.size() > 0) {
                // Auto-selecting the first machine fills charts 2 and 3 on first view; a machine
                // chosen earlier or passed in arguments is kept.
                searchParm.setMachine(new MdlMachine(oeeAllList.get(0).getMachineToolId(), oeeAllList.get(0).getCoding()));
                refreshTitles();//修改标题
                if (searchParm.getMachine() == null) {
                    scrollContent.smoothScrollTo(0, 0);
                }
                requestMachineChart();//加载设备数据
            }
        } else {
            // A failed overview also clears the machine trend data, so chart 2 falls back to its
            // empty state below.
            oeeAllList = null;
            chart1Options = null;
            oeeMachineList = null;
            chart2Options = null;
        }
        // Both charts are redrawn, because chart 2 may now be empty or waiting for a new request.
        refreshChart1();
        refreshChart2();
    }

    @Override
    public void onChartData(MdlBaseHttpResp<Object[]> resp) {
        if (resp.success && resp.data != null && resp.data.length == 2) {
            oeeMachineList = (List<StatisticOEEMachine>) resp.data[0];
            chart2Options = (String[]) resp.data[1];
            searchParm.setNoFirst(true);
        } else {
            oeeMachineList = null;
            chart2Options = null;
        }
        refreshChart2();
    }

    @Override
    public void onQualityStats(MdlBaseHttpResp<Object[]> resp) {
        // This callback does not check `resp.success`; any payload that is not two elements leaves
        // chart 3 and its title as they were. Element 1 is used as ready-made option JSON.
        if (resp.data != null && resp.data.length == 2) {
            echart3.setOption(resp.data[1].toString());
            refreshChart3Title();
        }
    }

    @Override
    public void onDateLabel(MdlBaseHttpResp<String> resp) {

    }

    /**
     * The selected toggle shows option 0, with an all-zero pie when there is no data. The
     * unselected toggle shows option 1, with a one-column zero stacked bar when there is no data.
     */
    private void refreshChart1() {
        if (toggleChart1.isSelected()) {
            if (chart1Options != null)
                echart1.setOption(chart1Options[0]);
            else
                showEmptyChart(echart1);
        } else {
            if (chart1Options != null)
                echart1.setOption(chart1Options[1]);
            else
                fillEmptyChart1(1);
        }
    }

    private void refreshChart2() {
        if (toggleChart2.isSelected()) {
            if (chart2Options != null)
                echart2.setOption(chart2Options[0]);
            else
                showEmptyChart(echart2);
        } else {
            if (chart2Options != null)
                echart2.setOption(chart2Options[1]);
            else {
                // The placeholder column count depends on the period: 7 for week, 30 for month,
                // and 12 otherwise (day and "years").
                int defSize = 12;
                if ("week".equals(searchParm.getDateType())) {
                    defSize = 7;
                } else if ("month".equals(searchParm.getDateType())) {
                    defSize = 30;
                }
                fillEmptyChart2(defSize);
            }
        }
    }

    /**
     * 默认OEE图表数据
     */
    private void fillEmptyChart1(int size) {
        // Four series of zeros, one per stack layer, with blank category labels, so the axes draw
        // without any data.
        String[] category = new String[size];
        Object[][] dataValues = new Object[4][size];
        for (int i = 0; i < size; i++) {
            category[i] = " ";
        }
        for (int i = 0; i < 4; i++) {
            Object[] itemValues = new Object[size];
            dataValues[i] = itemValues;
            for (int k = 0; k < size; k++) {
                itemValues[k] = 0;
            }
        }
        GsonOption option = StatisticChartBuilder.buildLampStackedBar(category, dataValues);
        echart1.setOption(option);
    }

    /**
     * 默认趋势图表数据
     */

    private void fillEmptyChart2(int size) {
        // Categories are numbered 1..size, and the label shows the period's unit symbol from
        // `PeriodUnit`.
        Object[] category = new Object[size];
        for (int i = 0; i < size; i++) {
            category[i] = i + 1;
        }
        Object[][] dataValues = new Object[4][size];
        for (int i = 0; i < 4; i++) {
            Object[] itemValues = new Object[size];
            dataValues[i] = itemValues;
            for (int k = 0; k < size; k++) {
                itemValues[k] = 0;
            }
        }
        GsonOption option = StatisticChartBuilder.buildLampStackedBarByLabel(
                "(" + PeriodUnit.getPeriodUnitSymbol(searchParm.getDateType()) + ")"
                , category, dataValues);
        echart2.setOption(option);
    }

    /**
     * A pie with four zero slices, one per lampLabels entry, is the empty state for the
     * selected toggle view.
     */
    private void showEmptyChart(TEChartWebView chart) {
        GsonOption option = StatisticChartBuilder.buildLampPie(StatisticChartBuilder.lampLabels,
                new float[]{0, 0, 0, 0});
        chart.setOption(option);
    }

    private void refreshChart3() {
        // Two identical entries at the current date, shown until onQualityStats sets the
        // real option JSON.
        Object[] datas = new Object[2];
        String[] labels = new String[2];
        // Both branches set the same values, so the placeholder is two points at the main date
        // with label "000".
        for (int k = 0; k < 2; k++) {
            if (k == 0) {
                datas[k] = searchParm.getDate();
                labels[k] = "000";
            } else {
                datas[k] = searchParm.getDate();
                labels[k] = "000";
            }
        }
        GsonOption option = StatisticChartBuilder.buildMachineStatusBar(datas, labels);
        echart3.setOption(option);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_statistic_machine2;
    }


    /**
     * Stores `mtid` as a String, while `initViews` reads it with `getLong`.
     */
    public static Fragment newInstance() {
        Fragment fragment = new StatisticMachineFragment3();
        Bundle bundle = new Bundle();
        bundle.putString("mtid", "-1");

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * 特指查看某台设备的OEE
     *
     * @param mtid 设备ID
     */
    public static Fragment newInstanceForMachine(Long mtid, String coding) {
        Fragment fragment = new StatisticMachineFragment3();
        Bundle bundle = new Bundle();
        bundle.putLong("mtid", mtid);
        bundle.putString("_MACHINE_NAME", coding);
        fragment.setArguments(bundle);
        return fragment;
    }

    public class StatisticClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.tvDate:
                    showDatePicker();
                    break;
                case R.id.tvDateLastDay:
                    showPreviousDay();
                    break;
                case R.id.tvDateNextDay:
                    showNextDay();
                    break;
                case R.id.tvScreen:
                    // Opens the filter screen with the current query and workshops; 10610 is the
                    // request code that `onActivityResult` checks for.
                    DialogShopLineClassMachineActivity.start(getFragmentParent()
                            , 10610
                            , searchParm.getQuery()
                            , searchParm.getWorkshopList());
                    break;
                case R.id.tvDay:
                    // Each period button sets the type before `selectDateType`, so a reload
                    // triggered there already uses the new type.
                    searchParm.setDateType("day");
                    selectDateType(v);
                    break;
                case R.id.tvWeek:
                    searchParm.setDateType("week");
                    selectDateType(v);
                    break;
                case R.id.tvMonth:
                    searchParm.setDateType("month");
                    selectDateType(v);
                    break;
                case R.id.tvYear:
                    searchParm.setDateType("years");
                    selectDateType(v);
                    break;
                case R.id.imEchart1:
                    // Flips the toggle and redraws from cached options, without a new request.
                    v.setSelected(!v.isSelected());
                    refreshChart1();
                    break;
                case R.id.imEchart2:
                    v.setSelected(!v.isSelected());
                    refreshChart2();
                    break;
                case R.id.tipsEchartTitle1:
                    TipsPopup.show(v, getString(R.string.atatistic_fragment_tips20));
                    break;
                case R.id.tipsEchartTitle2:
                    TipsPopup.show(v, getString(R.string.atatistic_fragment_tips21));
                    break;
                case R.id.tipsEchartTitle3:
                    TipsPopup.show(v, getString(R.string.atatistic_fragment_tips22));
                    break;
            }

        }
    }

    @Override
    public void onEventBusMessage(MdlEventBus event) {
        super.onEventBusMessage(event);
        // On event 45072 while `state` is 0 or 1, runs the guide over the date row, period row,
        // filter button and chart 1.
        if (event.eventType == 45072
                && (state == 1 || state == 0)) {
            GuideUtils.showGuide(getContext(), findView(R.id.llContent)
                    , R.id.llDate, R.id.llDWMY, R.id.tvScreen
                    , R.id.echart1);
        }
    }

    @Override
    protected void setReadyFlag(boolean ready) {
        // Only syncs the team id; reloading is left to onStart.
        if (ready && searchParm != null && searchParm.getTid() != MyApp.getInstance().getTeamConfig().getTid()) {
            searchParm.setTid(MyApp.getInstance().getTeamConfig().getTid());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (searchParm.getTid() != MyApp.getInstance().getTeamConfig().getTid()) {
            searchParm.setTid(MyApp.getInstance().getTeamConfig().getTid());
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued chart-click messages so none are handled after the fragment is destroyed.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    /**
     * Starts the process screen only while the fragment is visible, so late bridge events do not
     * open it in the background.
     */
    private void openProcess(int id, int item) {
        if (isVisible()) {
            ProcessActivity.start(getContext(), id, item);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies the filter only for request 10610 with result code 546. Query and workshop list
        // replace the old ones, and all charts reload.
        if (requestCode == 10610
                && resultCode == 546) {
            if (data == null)
                return;
            String query = data.getStringExtra("query");
            ArrayList<MdlOrganizationParm> list = data.getParcelableArrayListExtra("parms");
            searchParm.setQuery(query);
            searchParm.setWorkshopList(list);
            loadData();
        }


    }
}
