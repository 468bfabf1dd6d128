/*
 * Shows waiting statistics for machines in two web-based charts: an overview across machines and a
 * detail chart for one selected machine. Filter clicks, date stepping, the date picker and the
 * workshop/query result all change the shared searchParm, then call loadData. loadData sends the
 * overview request through ShiftPresenter, and a detail request as well when a machine is
 * selected. The presenter answers through onShiftStats and onShiftDetails, which store a list and
 * a pair of chart options and redraw. Clicking a bar in the overview goes through messageHandler,
 * which selects that machine and requests its detail.
 */
package com.jalrofen.onnled.jcmes.ui.statistic;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.dialog.DateDialog;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.machine.MdlMachine;
import com.jalrofen.onnled.jcmes.entity.operation.MdlExceptionReason;
import com.jalrofen.onnled.jcmes.entity.statistic.MdlOrganizationParm;
import com.jalrofen.onnled.jcmes.entity.statistic.MdlStatisticSearchParm;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticExceptionMachine;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticExceptionMachineAll;
import com.jalrofen.onnled.jcmes.format.PeriodUnit;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpFragment;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.statistic.chart.StatisticChartBuilder;
import com.jalrofen.onnled.jcmes.ui.statistic.report.ShiftPresenter;
import com.jalrofen.onnled.jcmes.ui.statistic.report.ShiftView;
import com.jalrofen.onnled.jcmes.ui.statistic.report.StatisticModel;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.widgets.echart.ChartEventType;
import com.jalrofen.onnled.jcmes.widgets.echart.TEChartWebView;
import com.jalrofen.onnled.jcmes.widgets.popup.TipsPopup;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatisticMachineFragment2 extends BaseMvpFragment implements ShiftView {

    /**
     * One shared handler for every filter, navigation and toggle view; each view gets its own
     * instance, but they all write to the same searchParm.
     */
    public class ChartClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvYear:
                    // Each date-type button stores its type before selectDateType runs, so any
                    // reload triggered there already uses the new type.
                    searchParm.setDateType("years");
                    selectDateType(v);
                    break;
                case R.id.tvMonth:
                    searchParm.setDateType("month");
                    selectDateType(v);
                    break;
                case R.id.tvWeek:
                    searchParm.setDateType("week");
                    selectDateType(v);
                    break;
                case R.id.tvDay:
                    searchParm.setDateType("day");
                    selectDateType(v);
                    break;
                case R.id.tvDateLastDay://上一天
                    previousDay();
                    break;
                case R.id.tvDateNextDay://下一天
                    nextDay();
                    break;
                case R.id.tvDate://日期
                    showDatePicker();
                    break;
                case R.id.tvScreen://筛选
                    // The request code sent here is the one onActivityResult checks, so the chosen
                    // filter comes back to this fragment.
                    DialogShopLineMachineActivity.start(getFragmentParent(), 10640, searchParm.getQuery(), searchParm.getWorkshopList());
                    break;
                case R.id.imEchart1:
                    // Flipping the toggle only changes which stored option is drawn; no new
                    // request is made.
                    v.setSelected(!v.isSelected());
                    refreshOverviewChart();
                    break;
                case R.id.imEchart2:
                    v.setSelected(!v.isSelected());
                    refreshMachineChart();
                    break;
                case R.id.tipsEchartTitle1:
                    TipsPopup.show(v, getString(R.string.atatistic_fragment_tips30));
                    break;
                case R.id.tipsEchartTitle2:
                    TipsPopup.show(v, getString(R.string.atatistic_fragment_tips31));
                    break;
            }
        }

    }

    /**
     * 24 hours in milliseconds, used as the step for the previous-day and next-day buttons.
     */
    public static int DAY_MILLIS = 86400000;

    private View yearView, monthView, weekView, dayView, screenView;//日期时间过滤项
    private TextView dateText;//日期时间筛选项
    private TextView chartTitle1, chartTitle2;//图标标题
    private ImageView nextDayButton, lastDayButton;//上一天，下一天
    private View machineToggle, overviewToggle;//隐藏显示切换按钮
    private View chartTitleGroup2;//未选中设备时隐藏
    private TEChartWebView chartOverview;
    private TEChartWebView chartMachine;
    private View screenItem;
    private Map<String, Object> overviewParams;//概述参数
    private Map<String, Object> machineParams;//详情参数
    private MdlStatisticSearchParm searchParm;
    private Calendar calendar;//日期管理
    /**
     * 设备列表
     */
    private List<StatisticExceptionMachineAll> overviewMachines;
    /**
     * 列表异常数据
     */
    private List<StatisticExceptionMachine> machineExceptions;
    /**
     * 图标异常和图表数据
     */
    private String[] overviewLabels, machineLabels;

    /**
     * Built with Handler(Callback), so it runs on the looper of the thread that constructed the
     * fragment. Chart bridge clicks are posted here rather than handled inside the bridge
     * callback.
     */
    protected Handler messageHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            int position = msg.arg1;
            // A what of 1 comes only from the overview chart's click bridge, and arg1 holds the
            // clicked bar index.
            if (msg.what == 1) {
                //点击事件
                if (!overviewToggle.isSelected()) {
                    // The bounds check guards against an index that is stale after the list is
                    // replaced or cleared by a new response.
                    if (overviewMachines != null && position < overviewMachines.size()) {
                        //点击选中设备
                        searchParm.setMachine(new MdlMachine(overviewMachines.get(position).getId(), overviewMachines.get(position).getName()));
                        requestMachineDetail();
                    }
                    updateTitles();
                }
            } else if (msg.what == 2) {
                if (machineExceptions != null && !machineToggle.isSelected()) {
                    machineExceptions.get(position).getMid();
                }
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    /**
     * Returns the ShiftPresenter from createPresenter; the casts of presenter further down depend
     * on it being that type.
     */
    protected BasePresenter newPresenter() {
        return createPresenter();
    }

    public static StatisticMachineFragment2 newInstance() {
        return new StatisticMachineFragment2();
    }

    @Override
    protected void setReadyFlag(boolean isVisible) {
        super.setReadyFlag(isVisible);
        if (isVisible) {
            MdlStatisticSearchParm parm = this.searchParm;
            if (parm != null && parm.getTid() != MyApp.getInstance().getTeamConfig().getTid()) {
                this.searchParm.setTid(MyApp.getInstance().getTeamConfig().getTid());
            }
        }
    }

    @Override
    public void onVisibleLoad() {
        super.onVisibleLoad();
        loadData();
    }

    protected ShiftPresenter createPresenter() {
        return new ShiftPresenter(this);
    }

    /**
     * Order matters here. searchParm and calendar must exist before bindViews, which reads both
     * through updateDateLabel and the day click. loadData hides or shows chartMachine, which is
     * only assigned in initCharts.
     */
    @Override
    protected void initViews(View rootView) {
        searchParm = new MdlStatisticSearchParm("day", MyApp.getInstance().getTeamConfig().getTid());
        calendar = Calendar.getInstance();
        bindViews();
        initCharts();
        loadData();

    }

    //start binding
    private void bindViews() {
        chartTitle1 = (TextView) findView(R.id.tvEchartTitle1);
        chartTitle2 = (TextView) findView(R.id.tvEchartTitle2);
        chartTitleGroup2 = findView(R.id.groupEchartTitle2);
        dateText = (TextView) findView(R.id.tvDate);


        nextDayButton = (ImageView) findView(R.id.tvDateNextDay);
        lastDayButton = (ImageView) findView(R.id.tvDateLastDay);
        screenItem = findView(R.id.item_screen1);
        screenView = screenItem.findViewById(R.id.tvScreen);
        monthView = screenItem.findViewById(R.id.tvMonth);
        weekView = screenItem.findViewById(R.id.tvWeek);
        dayView = screenItem.findViewById(R.id.tvDay);
        yearView = screenItem.findViewById(R.id.tvYear);

        machineToggle = findView(R.id.imEchart2);
        overviewToggle = findView(R.id.imEchart1);



        screenView.setOnClickListener(new ChartClickListener());
        yearView.setOnClickListener(new ChartClickListener());
        monthView.setOnClickListener(new ChartClickListener());
        weekView.setOnClickListener(new ChartClickListener());
        dayView.setOnClickListener(new ChartClickListener());
        overviewToggle.setOnClickListener(new ChartClickListener());
        machineToggle.setOnClickListener(new ChartClickListener());
        findView(R.id.tipsEchartTitle1).setOnClickListener(new ChartClickListener());
        findView(R.id.tipsEchartTitle2).setOnClickListener(new ChartClickListener());
        dateText.setOnClickListener(new ChartClickListener());
        nextDayButton.setOnClickListener(new ChartClickListener());
        lastDayButton.setOnClickListener(new ChartClickListener());


        updateDateLabel();
        // Marks "day" as selected to match the type searchParm was created with. It reloads only
        // if isNoFirst is already set, and only loadData sets that flag.
        dayView.performClick();
    }


    private void initCharts() {
        chartOverview = (TEChartWebView) findView(R.id.echart1);
        chartMachine = (TEChartWebView) findView(R.id.echart2);

        // When each web view finishes loading, it draws an all-zero placeholder with one category,
        // so the chart is never blank before data arrives.
        chartOverview.setInitData(new TEChartWebView.InitCallback() {
            @Override
            public void onInit(WebView view, String url) {
                showPlaceholderOverview(1);
            }
        });
        chartMachine.setInitData(new TEChartWebView.InitCallback() {
            @Override
            public void onInit(WebView view, String url) {
                showPlaceholderMachine(1);
            }
        });

        chartOverview.addBridgeCallback(ChartEventType.CLICK, new TEChartWebView.BridgeCallback() {
            @Override
            public void onCall(String eventName, Integer index, Object... extra) {
                Message mesg = Message.obtain();
                mesg.what = 1;
                // A click that reports no index is treated as the first bar.
                mesg.arg1 = index == null ? 0 : index;
                messageHandler.sendMessage(mesg);

            }
        });
        chartMachine.addBridgeCallback(ChartEventType.CLICK, new TEChartWebView.BridgeCallback() {
            @Override
            public void onCall(String eventName, Integer index, Object... extra) {
            }
        });
    }
    //endbinding

    private void selectDateType(View v) {
        yearView.setSelected(false);
        monthView.setSelected(false);
        weekView.setSelected(false);
        dayView.setSelected(false);
        v.setSelected(true);
        if (searchParm.isNoFirst())
            loadData();
    }


    //update UI
    private void updateTitles() {
        StringBuilder left1s = new StringBuilder(), right1s = new StringBuilder();

        switch (searchParm.getDateType()) {
            case "years":
                left1s.append(calendar.get(Calendar.YEAR));
                left1s.append(PeriodUnit.getPeriodUnitSymbol(searchParm.getDateType()));
                break;
            case "month":
                left1s.append(calendar.get(Calendar.YEAR));
                left1s.append(PeriodUnit.getPeriodUnitSymbol(searchParm.getDateType()));
                break;
            case "week":
                left1s.append(calendar.get(Calendar.YEAR));
                left1s.append(PeriodUnit.getPeriodUnitSymbol(searchParm.getDateType()));
                break;
            case "day":
                left1s.append(calendar.get(Calendar.YEAR));
                left1s.append(PeriodUnit.getPeriodUnitSymbol(searchParm.getDateType()));
                break;
            default:
        }

        if (searchParm.getWorkshopList() != null && searchParm.getWorkshopList().size() > 0) {
            int size = searchParm.getWorkshopList().size();
            left1s.append("\n");

            for (int i = 0; i < size; i++) {
                left1s.append("(");
                left1s.append(searchParm.getWorkshopList().get(i).getWorkShapName());
                left1s.append(") \n");
            }
        } else {
            left1s.append("\n" + "全部车间" + "\n");
        }

        // The second title copies the prefix before the first gets its suffix, then adds the
        // selected machine's coding before its own suffix.
        right1s.append(left1s);


        left1s.append("设备等待");

        if (searchParm.getMachine() != null) {
            right1s.append(searchParm.getMachine().getCoding());
        }
        right1s.append("设备等待");

        chartTitle1.setText(left1s);
        chartTitle2.setText(right1s);
    }


    /**
     * Keeps calendar in step with searchParm's date, because updateTitles reads the year from
     * calendar and the date picker edits calendar in place.
     */
    private void updateDateLabel() {
        if (dateText != null)
            dateText.setText(CommonUtils.formatDate(searchParm.getDate()));
        calendar.setTimeInMillis(searchParm.getDate());
        if (searchParm.isNoFirst())
            loadData();
    }

    private void nextDay() {
        // Refuses any step that would land after the current time. For example, a date 10 hours
        // ago plus 86400000 ms would be 14 hours in the future, so a toast is shown and the date
        // is unchanged. Stepping backwards has no lower limit.
        if (searchParm.getDate() + DAY_MILLIS > System.currentTimeMillis()) {
            MessageUtils.showToast(getContext(), "无更多数据");
            return;
        }
        searchParm.setDate(searchParm.getDate() + DAY_MILLIS);
        updateDateLabel();
    }

    private void previousDay() {
        searchParm.setDate(searchParm.getDate() - DAY_MILLIS);
        updateDateLabel();
    }

    private void showDatePicker() {
        new DateDialog(getActivity(), new DateDialog.DateSelectListener() {
            @Override
            public void onDateSelected(int year, int month, int dayOfMonth) {
                if (calendar != null) {
                    // The dialog's month is reduced by one because Calendar months start at 0.
                    // set(year, month, day) keeps the hour and minute calendar already held.
                    calendar.set(year, month - 1, dayOfMonth);
                    searchParm.setDate(calendar.getTimeInMillis());//切换为所选日期
                    updateDateLabel();
                }
            }
        }).show();
    }


    /**
     * The overview is always requested. The detail chart and its title group are hidden while no
     * machine is selected, and requestMachineDetail makes them visible again.
     */
    private void loadData() {
        requestOverview();
        if (searchParm.getMachine() == null) {
            chartMachine.setVisibility(View.INVISIBLE);
            chartTitleGroup2.setVisibility(View.INVISIBLE);
        } else {

            requestMachineDetail();
        }
        updateTitles();
        // Set after the first full load, so the reloads gated on isNoFirst only happen after it.
        searchParm.setNoFirst(true);
    }

    private void requestOverview() {
        if (overviewParams == null)
            overviewParams = new HashMap<>();
        overviewParams.put("date", searchParm.getDate());//查询日期
        overviewParams.put("dateType", searchParm.getDateType());//类型：年月周日
        overviewParams.put("tid", searchParm.getTid());
        // The map is reused between requests. query and workshopList are put only when non-empty, else removed.
        if (!TextUtils.isEmpty(searchParm.getQuery()))
            overviewParams.put("query", searchParm.getQuery());
        else overviewParams.remove("query");
        if (searchParm.getWorkshopList() != null && searchParm.getWorkshopList().size() > 0) {

            overviewParams.put("workshopList", searchParm.getWorkshopList());
        }
        else overviewParams.remove("workshopList");
        ((ShiftPresenter) presenter).loadShiftStats(overviewParams);
    }

    /**
     * Does nothing without a selected machine. The detail request uses different keys ("id",
     * "type") from the overview request, and its map is reused and overwritten on each call.
     */
    private void requestMachineDetail() {
        if (searchParm.getMachine() != null) {
            chartMachine.setVisibility(View.VISIBLE);
            chartTitleGroup2.setVisibility(View.VISIBLE);

            if (machineParams == null)
                machineParams = new HashMap<>();
            machineParams.put("date", searchParm.getDate());//查询日期
            machineParams.put("id", searchParm.getMachine().getId());//设备id
            machineParams.put("type", searchParm.getDateType());//类型
            ((ShiftPresenter) presenter).loadShiftDetails(machineParams);
        }
    }

    @Override
    public void onShiftStats(MdlBaseHttpResp<Object[]> resp) {
        // data[0] is taken as the machine list and data[1] as a String array of chart options.
        // Null data clears both, so refreshOverviewChart falls back to a placeholder.
        if (resp.data != null) {
            overviewMachines = (List<StatisticExceptionMachineAll>) resp.data[0];
            overviewLabels = (String[]) resp.data[1];
            refreshOverviewChart();
        } else {
            overviewMachines = null;
            overviewLabels = null;
            refreshOverviewChart();
        }
    }

    @Override
    public void onShiftDetails(MdlBaseHttpResp<Object[]> resp) {
        // Same layout as the overview response: data[0] is the exception list and data[1] the
        // options. Both are cleared when data is null.
        if (resp.data != null) {
            machineExceptions = (List<StatisticExceptionMachine>) resp.data[0];
            machineLabels = (String[]) resp.data[1];
            refreshMachineChart();
        } else {
            machineExceptions = null;
            machineLabels = null;
            refreshMachineChart();
        }
    }


    /**
     * A selected toggle draws option 0, or the all-zero pie when there is no data. An unselected
     * toggle draws option 1, or the zero bar placeholder. The label array therefore needs at least
     * two entries.
     */
    private void refreshOverviewChart() {
        if (overviewToggle.isSelected()) {
            if (overviewLabels != null)
                chartOverview.setOption(overviewLabels[0]);
            else {
                showZeroOverview();
            }
        } else {
            if (overviewLabels != null) {
                chartOverview.setOption(overviewLabels[1]);
            } else {
                showPlaceholderOverview(1);
            }
        }
    }

    /**
     * Same choice as refreshOverviewChart, but using the detail chart, its toggle and the detail
     * options.
     */
    private void refreshMachineChart() {
        if (machineToggle.isSelected()) {
            if (machineLabels != null)
                chartMachine.setOption(machineLabels[0]);
            else {
                showZeroMachine();
            }
        } else {
            if (machineLabels != null)
                chartMachine.setOption(machineLabels[1]);
            else {
                showPlaceholderMachine(1);
            }
        }
    }

    /**
     * Builds size empty category names and a 7 by size matrix of zeros. Array.newInstance
     * allocates Object[7][size], and each row is then replaced by a row filled with 0. With size 1
     * this gives seven rows, each holding a single 0.
     */
    private void showPlaceholderOverview(int size) {
        String[] dayRows = new String[size];
        for (int i = 0; i < dayRows.length; i++) {
            dayRows[i] = "";
        }
        Object[][] values = (Object[][]) Array.newInstance(Object.class, new int[]{7, size});
        for (int i = 0; i < values.length; i++) {
            Object[] lows = new Object[size];
            for (int j = 0; j < lows.length; j++) {
                lows[j] = 0;
            }
            values[i] = lows;
        }
        String option = StatisticChartBuilder.buildStackedBar(getReasonLabels(), null, dayRows, values).toString();
        chartOverview.setOption(option);
    }

    private void showPlaceholderMachine(int size) {
        String[] dayRows = new String[size];
        for (int i = 0; i < dayRows.length; i++) {
            // Unlike the overview placeholder, categories here get the no-data text plus a number
            // starting at 1, and the detail chart uses the daily stacked-bar builder.
            dayRows[i] = "暂无数据" + (i + 1);
        }
        Object[][] values = (Object[][]) Array.newInstance(Object.class, new int[]{7, size});
        for (int i = 0; i < values.length; i++) {
            Object[] lows = new Object[size];
            for (int j = 0; j < lows.length; j++) {
                lows[j] = 0;
            }
            values[i] = lows;
        }
        String option = StatisticChartBuilder.buildDailyStackedBar(null, getReasonLabels(), dayRows, values).toString();
        chartMachine.setOption(option);
    }

    /**
     * Draws the pie version with every slice at zero; the legend comes from getReasonLabels.
     */
    private void showZeroOverview() {
        chartOverview.setOption(StatisticChartBuilder.buildLampPie(getReasonLabels(), new float[]{0, 0, 0, 0, 0, 0, 0, 0}));
    }

    private void showZeroMachine() {
        chartMachine.setOption(StatisticChartBuilder.buildLampPie(getReasonLabels(), new float[]{0, 0, 0, 0, 0, 0, 0, 0}));

    }

    /**
     * Uses the exception reasons cached by the presenter's model as legend entries, in model
     * order. It falls back to one empty label when the presenter or model is missing, the model is
     * not a StatisticModel, or the reasons are null. An empty reason list gives a zero-length
     * array.
     */
    private Object[] getReasonLabels() {
        Object[] chartLegends;
        if (presenter != null && ((ShiftPresenter) presenter).getModel() != null
                && ((ShiftPresenter) presenter).getModel() instanceof StatisticModel) {
            List<MdlExceptionReason> reasons = ((ShiftPresenter) presenter).getModel().getExceptionReasons();
            if (reasons != null) {
                chartLegends = new Object[reasons.size()];
                for (int i = 0; i < reasons.size(); i++) {
                    chartLegends[i] = reasons.get(i).getReason();
                }
            } else {
                chartLegends = new Object[]{""};
            }
        } else {
            chartLegends = new Object[]{""};
        }
        return chartLegends;
    }

    //参数筛选结果,筛选workshopList,query
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the filter screen's request code together with this result code is handled, and a
        // null Intent is ignored.
        if (requestCode == 10640 && resultCode == 819) {
            if (data == null) {
                return;
            }
            String query = data.getStringExtra("query");
            ArrayList<MdlOrganizationParm> params = data.getParcelableArrayListExtra("parms");

            // Both values replace the earlier filter as they are. A null workshop list is shown as
            // all workshops in the titles and dropped from the overview request.
            searchParm.setQuery(query);
            searchParm.setWorkshopList(params);

            loadData();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_statistic_machine3;
    }
}
