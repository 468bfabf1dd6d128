/*
 * Shows two charts of machine statistics, a proficiency curve and an output curve, for a selected
 * date, a period type (day, week or month) and an optional workshop and shift filter. All filter
 * state lives in searchParm. refreshCharts copies that state into a request map, asks the
 * presenter for data and rebuilds both titles. onDateLabelsLoaded then puts the two returned
 * option strings into the charts. Each chart's init callback draws a 30-point placeholder, and the
 * dataLoaded flag keeps setup clicks from sending requests before the first refresh.
 */
package com.jalrofen.onnled.jcmes.ui.statistic;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.dialog.DateDialog;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.statistic.MdlOrganizationParm;
import com.jalrofen.onnled.jcmes.entity.statistic.MdlStatisticSearchParm;
import com.jalrofen.onnled.jcmes.format.PeriodUnit;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpFragment;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.statistic.chart.StatisticChartBuilder;
import com.jalrofen.onnled.jcmes.ui.statistic.report.DailyPresenter;
import com.jalrofen.onnled.jcmes.ui.statistic.report.WorkshopView;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.widgets.echart.TEChartWebView;
import com.jalrofen.onnled.jcmes.widgets.popup.TipsPopup;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class StatisticMachineFragment extends BaseMvpFragment implements WorkshopView {

    private TEChartWebView chart1, chart2;
    private TextView dateText, chartTitle1, chartTitle2;
    private View dayButton, weekButton, monthButton, screenButton;
    private ImageView nextDayButton, lastDayButton;
    private View screenBar;

    /**
     * Holds the date, period type, team id, search text and workshop list; every request and title
     * is built from it.
     */
    private MdlStatisticSearchParm searchParm;
    /**
     * 86,400,000 ms, one day; it fits in an int, and adding it to the stored date moves the filter
     * by one day.
     */
    public static int DAY_MILLIS = 1000 * 60 * 60 * 24;
    /**
     * Set to the requested date in requestChartData, then read for the month, year and day of
     * month used in the titles and the request.
     */
    private Calendar calendar;
    /**
     * False until the first refreshCharts; while false, date and period changes update the UI
     * without requesting data.
     */
    private boolean dataLoaded;

    /**
     * Reused request map; optional keys are removed when empty so values from an earlier request
     * are not sent again.
     */
    private Map<String, Object> requestParams;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public static StatisticMachineFragment newInstance() {
        StatisticMachineFragment fragment = new StatisticMachineFragment();
        return fragment;
    }

    @Override
    protected void setReadyFlag(boolean enable) {
        super.setReadyFlag(enable);
        if (enable) {//切换了组织的情况下，更新组织
            if (searchParm != null)
                if (searchParm.getTid() != MyApp.getInstance().getTeamConfig().getTid()) {
                    // Only the team id is updated here; the new team is used by the next refresh,
                    // such as the one in onResume.
                    searchParm.setTid(MyApp.getInstance().getTeamConfig().getTid());
                }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests again on every resume, which also picks up a team change recorded in
        // setReadyFlag.
        refreshCharts();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_statistic_machine1;
    }

    protected DailyPresenter newPresenter() {
        return new DailyPresenter(this);
    }

    @Override
    protected void initViews(View root) {
        searchParm = new MdlStatisticSearchParm("day",
                MyApp.getInstance().getTeamConfig().getTid());
        calendar = Calendar.getInstance();
        // Charts and views are set up before the first refreshCharts, which needs calendar,
        // searchParm and the title views.
        initCharts();
        bindViews();
        refreshCharts();
    }

    private void bindViews() {
        chartTitle1 = (TextView) findView(R.id.tvEchartTitle1);
        chartTitle2 = (TextView) findView(R.id.tvEchartTitle2);
        dateText = (TextView) findView(R.id.tvDate);
        nextDayButton = (ImageView) findView(R.id.tvDateNextDay);
        lastDayButton = (ImageView) findView(R.id.tvDateLastDay);
        screenBar = findView(R.id.item_screen1);
        screenButton = screenBar.findViewById(R.id.tvScreen);
        monthButton = screenBar.findViewById(R.id.tvMonth);
        weekButton = screenBar.findViewById(R.id.tvWeek);
        dayButton = screenBar.findViewById(R.id.tvDay);
        screenButton.setOnClickListener(new ChartClickListener());
        dayButton.setOnClickListener(new ChartClickListener());
        monthButton.setOnClickListener(new ChartClickListener());
        weekButton.setOnClickListener(new ChartClickListener());
        findView(R.id.tipsEchartTitle1).setOnClickListener(new ChartClickListener());
        findView(R.id.tipsEchartTitle2).setOnClickListener(new ChartClickListener());
        dateText.setOnClickListener(new ChartClickListener());
        nextDayButton.setOnClickListener(new ChartClickListener());
        lastDayButton.setOnClickListener(new ChartClickListener());
        // These two calls run before dataLoaded is set, so they only set the date text and select
        // the day button without sending a request; initViews then makes the first request.
        updateDateText();
        dayButton.performClick();
    }

    private void initCharts() {
        chart1 = (TEChartWebView) findView(R.id.eChart1);
        chart2 = (TEChartWebView) findView(R.id.eChart2);
        chart1.setInitData(new TEChartWebView.InitCallback() {
            @Override
            public void onInit(WebView webView, String json) {
                // Placeholder drawn when the web view reports it is initialised, independent of
                // any response.
                loadSkillChart((TEChartWebView) webView, 30);
            }
        });
        chart2.setInitData(new TEChartWebView.InitCallback() {
            @Override
            public void onInit(WebView webView, String json) {
                loadOutputChart((TEChartWebView) webView, 30);
            }
        });
    }

    /**
     * Exactly one of the three period buttons ends up selected; the caller has already stored the
     * new date type in searchParm.
     */
    private void selectDateType(View v) {
        dayButton.setSelected(false);
        monthButton.setSelected(false);
        weekButton.setSelected(false);
        v.setSelected(true);
        if (dataLoaded)
            refreshCharts();
    }

    private void updateChartTitles() {
        StringBuilder sb = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        // Prefix from the period: for "day" with a March date (Calendar month 2) it becomes "3月",
        // for "month" the year, for "week" a fixed text; any other type adds nothing.
        switch (searchParm.getDateType()) {
            case "day":
                sb.append(calendar.get(Calendar.MONTH) + 1).append("月");
                break;
            case "month":
                sb.append(calendar.get(Calendar.YEAR)).append("年");
                break;
            case "week":
                sb.append("前12周");
                break;
        }
        // Each filtered workshop adds a line "(name class1 class2) "; a workshop with no class
        // names gets the all-shifts text, and no filter at all gives the all-workshops, all-shifts
        // line.
        if (searchParm.getWorkshopList() != null && searchParm.getWorkshopList().size() > 0) {
            int workshopCount = searchParm.getWorkshopList().size();
            sb.append("\n");
            for (int i = 0; i < workshopCount; i++) {
                sb.append("(").append(searchParm.getWorkshopList().get(i).getWorkShapName());
                if (searchParm.getWorkshopList().get(i).getClassNames() != null && searchParm.getWorkshopList().get(i).getClassNames().size() > 0) {
                    int classCount = searchParm.getWorkshopList().get(i).getClassNames().size();
                    sb.append(" ");
                    for (int j = 0; j < classCount; j++) {
                        sb.append(searchParm.getWorkshopList().get(i).getClassNames().get(j));
                        // Spaces go only between class names, not after the last one.
                        if (j != classCount - 1)
                            sb.append(" ");
                    }
                } else {
                    sb.append(" 全部班次");
                }
                sb.append(") \n");
            }
        } else {
            sb.append("\n全部车间 全部班次\n");
        }
        // sb2 copies the shared prefix before sb gets its own suffix, so the two titles differ
        // only in their last words; swapping these lines would put the proficiency suffix into the
        // output title.
        sb2.append(sb).append("设备产出曲线");
        sb.append("设备熟练度提升曲线");
        chartTitle1.setText(sb);
        chartTitle2.setText(sb2);
    }

    private void updateDateText() {
        if (dateText != null)
            dateText.setText(CommonUtils.formatDate(searchParm.getDate()));
        // Same dataLoaded guard as in selectDateType.
        if (dataLoaded)
            refreshCharts();
    }

    private void nextDay() {
        // A step forward is refused when it would land after the current time; for example, a date
        // within the last 24 hours cannot move forward.
        if (searchParm.getDate() + DAY_MILLIS > System.currentTimeMillis()) {
            MessageUtils.showToast(getContext(), "无更多数据");
        } else {
            searchParm.setDate(searchParm.getDate() + DAY_MILLIS);
            updateDateText();
        }
    }

    private void previousDay() {
        // Moving back has no lower limit.
        searchParm.setDate(searchParm.getDate() - DAY_MILLIS);
        updateDateText();
    }

    private void showDatePicker() {
        DateDialog dateDialog = new DateDialog(getActivity(), new DateDialog.DateSelectListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                if (calendar != null) {
                    // The dialog month is 1-based while Calendar's is 0-based; the time of day
                    // already in calendar, from the last requested date, is kept.
                    calendar.set(year, month - 1, day);
                    searchParm.setDate(calendar.getTimeInMillis());
                    updateDateText();
                }
            }
        });
        dateDialog.show();

    }

    private void refreshCharts() {
        // Must run before updateChartTitles, because it moves calendar to the requested date that
        // the titles read.
        requestChartData();
        updateChartTitles();
        // Set after the first request so later selection changes trigger their own refresh.
        dataLoaded = true;
    }

    private void requestChartData() {
        if (requestParams == null)
            requestParams = new HashMap<>();
        // Syncs calendar with the stored date so "today" below and the titles use the same day.
        calendar.setTimeInMillis(searchParm.getDate());
        requestParams.put("date", searchParm.getDate());
        requestParams.put("dateType", searchParm.getDateType());
        requestParams.put("tid", searchParm.getTid());
        if (!TextUtils.isEmpty(searchParm.getQuery()))
            requestParams.put("query", searchParm.getQuery());
        else requestParams.remove("query");
        if (searchParm.getWorkshopList() != null && searchParm.getWorkshopList().size() > 0) {
            requestParams.put("workshopList", searchParm.getWorkshopList());
        }
        else requestParams.remove("workshopList");
        // Day of month of the requested date, e.g. 15 for the 15th.
        requestParams.put("today", calendar.get(Calendar.DAY_OF_MONTH));
        ((DailyPresenter) presenter).loadDailyStats(requestParams);
    }

    @Override
    public void onDateLabelsLoaded(MdlBaseHttpResp<String[]> baseHttpResp, int id) {
        // Only successful responses are applied.
        if (baseHttpResp.success)
            applyChartJson(baseHttpResp.data);
    }

    private void applyChartJson(String[] json) {
        // Needs exactly two option strings, the first for the proficiency chart and the second for
        // the output chart; anything else leaves both charts unchanged.
        if (json == null || json.length != 2) return;
        chart1.setOption(json[0]);
        chart2.setOption(json[1]);
    }

    private void loadSkillChart(TEChartWebView chart, int days) {
        // Placeholder data: the same array, with every point set to 100, is used for all three
        // series.
        Object[] kn1 = new Object[days];
        for (int i = 0; i < days; i++) {
            kn1[i] = 100;
        }
        // More than 12 points use the day-number labels, 12 or fewer the month-number labels; the
        // unit symbol follows the current period type. For the 30 passed from initCharts, day
        // numbers are used and days - 1 is 29.
        chart.setOption(StatisticChartBuilder.buildProficiencyChart("(" + PeriodUnit.getPeriodUnitSymbol(searchParm.getDateType()) + ")",
                days - 1,
                200d,
                days <= 12 ? StatisticChartBuilder.monthNumbers : StatisticChartBuilder.dayNumbers,
                new Object[][]{kn1, kn1, kn1}));
    }

    private void loadOutputChart(TEChartWebView chart, int days) {
        // Placeholder with two series of zeros, one value per point.
        Object[] kn1 = new Object[days];
        Object[] kn2 = new Object[days];
        for (int i = 0; i < days; i++) {
            kn1[i] = 0;
            kn2[i] = 0;
        }
        chart.setOption(StatisticChartBuilder.buildWorkHoursLine("(" + PeriodUnit.getPeriodUnitSymbol(searchParm.getDateType()) + ")",
                days - 1,
                days <= 12 ? StatisticChartBuilder.monthNumbers : StatisticChartBuilder.dayNumbers,
                new Object[][]{kn1, kn2}));
    }

    /**
     * A new instance is set on each clickable view, and it dispatches on the view id.
     */
    public class ChartClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvScreen:
                    // 10630 is the request code checked in onActivityResult; the current query and
                    // workshop list are passed along.
                    DialogShopLineClassMachineActivity.start(getFragmentParent(), 10630,
                            searchParm.getQuery(), searchParm.getWorkshopList());
                    break;
                case R.id.tvDay:
                    // The date type is stored before selectDateType so the refresh it may trigger
                    // uses the new period.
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
                case R.id.tvDate:
                    showDatePicker();
                    break;
                case R.id.tipsEchartTitle1:
                    TipsPopup.show(v, getString(R.string.atatistic_fragment_tips10));
                    break;
                case R.id.tipsEchartTitle2:
                    TipsPopup.show(v, getString(R.string.atatistic_fragment_tips11));
                    break;
                case R.id.tvDateLastDay:
                    previousDay();
                    break;
                case R.id.tvDateNextDay:
                    nextDay();
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request 10630 with result code 546 is applied; missing data is
        // ignored.
        if (requestCode == 10630 &&
                resultCode == 546) {
            if (data == null) return;
            String query = data.getStringExtra("query");
            ArrayList<MdlOrganizationParm> shops = data.getParcelableArrayListExtra("parms");
            searchParm.setQuery(query);
            // The query and list replace the old filter; an empty query or list is left out of the
            // next request.
            searchParm.setWorkshopList(shops);
            // Refreshes directly, with no dataLoaded check.
            refreshCharts();
        }
    }
}
