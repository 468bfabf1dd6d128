/*
 * Shows two chart web views of statistics for the current team, driven by one search parameter
 * object holding a date, a date type (day, week or month), a team id, and an optional query and
 * workshop list picked in a separate filter screen. initViews builds that object and the calendar,
 * draws placeholder charts, binds the controls and sends the first request. After that, the date
 * arrows, the date picker, the date-type tabs, the filter result and onResume each go through
 * refreshData, which rewrites both titles and asks MonthlyPresenter for data. The presenter
 * answers through onDateLabelsLoaded with one option string per chart.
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
import com.jalrofen.onnled.jcmes.entity.MdlWorkshop;
import com.jalrofen.onnled.jcmes.entity.statistic.MdlOrganizationParm;
import com.jalrofen.onnled.jcmes.entity.statistic.MdlStatisticSearchParm;
import com.jalrofen.onnled.jcmes.format.PeriodUnit;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpFragment;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.statistic.chart.StatisticChartBuilder;
import com.jalrofen.onnled.jcmes.ui.statistic.report.MonthlyPresenter;
import com.jalrofen.onnled.jcmes.ui.statistic.report.WorkshopView;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.widgets.echart.TEChartWebView;
import com.jalrofen.onnled.jcmes.widgets.popup.TipsPopup;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OeeChartFragment extends BaseMvpFragment implements WorkshopView {
    /**
     * Reused for every request and updated key by key in requestData, so optional keys must be
     * removed when empty or the previous filter would be sent again.
     */
    private Map<String, Object> queryParams;

    /**
     * Returns the MonthlyPresenter that requestData casts presenter to; createPresenter delegates
     * here.
     */
    protected MonthlyPresenter newPresenter() {
        return new MonthlyPresenter(this);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Holds the whole current filter: date in epoch milliseconds, date type string, team id, query
     * and workshop list. It is created in initViews, and the handlers below read it without null
     * checks.
     */
    private MdlStatisticSearchParm searchParm;
    private TextView dateView;
    private ImageView nextDayButton, lastDayButton;
    private View screenView, dayView, monthView, weekView, screenItemView;
    private TEChartWebView oeeChart, rateChart;
    private TextView rateTitleView, oeeTitleView;
    /**
     * Shared scratch calendar: updateTitles and requestData reset it to the search date before
     * reading fields, and the date picker relies on that to keep the time of day.
     */
    private Calendar calendar;
    /**
     * False until the first refreshData, so the refreshDateText and selectDateType calls that
     * bindViews triggers during setup send no request; once set it stays true.
     */
    private boolean dataLoaded;

    /**
     * 86,400,000 ms; the date arrows move the search date by exactly this amount whatever the date
     * type, so in week or month mode they still step one day.
     */
    public static int ONE_DAY_MILLIS = (24 * 60 * 60 * 1000);

    public static OeeChartFragment newInstance() {
        return new OeeChartFragment();
    }

    @Override
    protected void setReadyFlag(boolean ready) {
        super.setReadyFlag(ready);
        // On becoming ready after the app's team changed, only the stored team id is updated; no
        // request is sent here, and the next refreshData, such as the one in onResume, uses the
        // new id.
        if (ready && searchParm != null && searchParm.getTid() != MyApp.getInstance().getTeamConfig().getTid()) {
            searchParm.setTid(MyApp.getInstance().getTeamConfig().getTid());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    @Override
    protected void initViews(View view) {
        // Order matters: searchParm and calendar must exist before bindViews, whose
        // refreshDateText and performClick read them, and before refreshData.
        searchParm = new MdlStatisticSearchParm("day", MyApp.getInstance().getTeamConfig().getTid());
        calendar = Calendar.getInstance();
        initCharts();
        bindViews();
        // First real request; it also sets dataLoaded, so later clicks refresh.
        refreshData();
    }

    private void bindViews() {
        oeeTitleView = findView(R.id.tvEchartTitle2);
        rateTitleView = findView(R.id.tvEchartTitle1);
        dateView = findView(R.id.tvDate);
        nextDayButton = findView(R.id.tvDateNextDay);
        lastDayButton = findView(R.id.tvDateLastDay);

        // The date-type tabs and the filter button sit inside the item_screen1 view, so they are
        // looked up on it rather than on the fragment root.
        screenItemView = findView(R.id.item_screen1);
        screenView = screenItemView.findViewById(R.id.tvScreen);
        monthView = screenItemView.findViewById(R.id.tvMonth);
        weekView = screenItemView.findViewById(R.id.tvWeek);
        dayView = screenItemView.findViewById(R.id.tvDay);
        screenView.setOnClickListener(new ClickHandler());
        dayView.setOnClickListener(new ClickHandler());
        monthView.setOnClickListener(new ClickHandler());
        weekView.setOnClickListener(new ClickHandler());

        findView(R.id.tipsEchartTitle1).setOnClickListener(new ClickHandler());
        findView(R.id.tipsEchartTitle2).setOnClickListener(new ClickHandler());
        dateView.setOnClickListener(new ClickHandler());
        nextDayButton.setOnClickListener(new ClickHandler());
        lastDayButton.setOnClickListener(new ClickHandler());
        // Both calls run while dataLoaded is false, so they only show the date and mark the day
        // tab selected, matching the "day" type set in initViews, without requesting data.
        refreshDateText();
        dayView.performClick();
    }

    private void initCharts() {
        oeeChart = findView(R.id.eChart2);
        rateChart = findView(R.id.eChart1);
        // Placeholder series are drawn once, when each web view reports it has initialised, with
        // 30 points; real options replace them in setChartData.
        oeeChart.setInitData(new TEChartWebView.InitCallback() {
            @Override
            public void onInit(WebView webView, String url) {
                renderOeeChart((TEChartWebView) webView, 30);
            }
        });
        rateChart.setInitData(new TEChartWebView.InitCallback() {
            @Override
            public void onInit(WebView webView, String url) {
                renderRateChart((TEChartWebView) webView, 30);
            }
        });
    }

    /**
     * Dispatches every click in this fragment by view id; the date-type cases change searchParm
     * before selectDateType so any refresh it triggers uses the new type.
     */
    public class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tipsEchartTitle1:
                    TipsPopup.show(view, getString(R.string.atatistic_fragment_tips11));
                    break;
                case R.id.tipsEchartTitle2:
                    TipsPopup.show(view, getString(R.string.atatistic_fragment_tips10));
                    break;
                case R.id.tvDate:
                    showDatePicker();
                    break;
                case R.id.tvScreen: {
                    // Opens the filter screen with the current query and workshop list; 10620 is
                    // the request code onActivityResult checks.
                    DialogShopLineClassMachineActivity.start(getFragmentParent(), 10620,
                            searchParm.getQuery(), searchParm.getWorkshopList());
                    break;
                }
                case R.id.tvDateNextDay:
                    nextDay();
                    break;
                case R.id.tvDateLastDay:
                    lastDay();
                    break;
                case R.id.tvDay:
                    searchParm.setDateType("day");
                    selectDateType(view);
                    break;
                case R.id.tvWeek:
                    searchParm.setDateType("week");
                    selectDateType(view);
                    break;
                case R.id.tvMonth:
                    searchParm.setDateType("month");
                    selectDateType(view);
                    break;
            }
        }
    }

    /**
     * Acts like a radio group: clears all three tabs, selects the clicked one, and refreshes only
     * once the first load has happened.
     */
    private void selectDateType(View view) {
        dayView.setSelected(false);
        monthView.setSelected(false);
        weekView.setSelected(false);
        view.setSelected(true);
        if (dataLoaded) refreshData();
    }


    /**
     * Builds both titles from one shared prefix: a period label, then one line per selected
     * workshop with its class names or 全部班次, or a single all-workshops line when none is selected.
     * Example: day mode in March with one workshop A having classes x and y gives the prefix
     * "3月\n(A x y) \n".
     */
    private void updateTitles() {
        calendar.setTimeInMillis(searchParm.getDate());
        StringBuilder oeeTitle = new StringBuilder();
        StringBuilder rateTitle = new StringBuilder();
        switch (searchParm.getDateType()) {
            case "day":
                // Calendar.MONTH counts from 0, so March (2) is shown as 3月.
                oeeTitle.append(calendar.get(Calendar.MONTH) + 1).append("月");
                break;
            case "month":
                oeeTitle.append(calendar.get(Calendar.YEAR)).append("年");
                break;
            case "week":
                oeeTitle.append("前12周");
                break;
        }
        if (searchParm.getWorkshopList() != null && searchParm.getWorkshopList().size() > 0) {
            int lineMachine = searchParm.getWorkshopList().size();
            oeeTitle.append("\n");
            for (int i = 0; i < lineMachine; i++) {
                oeeTitle.append("(").append(searchParm.getWorkshopList().get(i).getWorkShapName());
                if (searchParm.getWorkshopList().get(i).getClassNames() != null && searchParm.getWorkshopList().get(i).getClassNames().size() > 0) {
                    int classNum = searchParm.getWorkshopList().get(i).getClassNames().size();
                    oeeTitle.append(" ");
                    for (int j = 0; j < classNum; j++) {
                        oeeTitle.append(searchParm.getWorkshopList().get(i).getClassNames().get(j));
                        if (j != classNum - 1)
                            oeeTitle.append(" ");
                    }
                } else
                    oeeTitle.append(" 全部班次");
                oeeTitle.append(") \n");
            }
        } else
            oeeTitle.append("\n全部车间 全部班次\n");
        // The prefix is copied into rateTitle before either suffix is added; moving this line
        // later would carry the first suffix into both titles.
        rateTitle.append(oeeTitle);
        oeeTitle.append("开机率绿灯率曲线");
        rateTitle.append("OEE曲线");
        // The buffer named oeeTitle, ending in 开机率绿灯率曲线, goes to rateTitleView (tvEchartTitle1),
        // and rateTitle, ending in OEE曲线, goes to oeeTitleView (tvEchartTitle2).
        rateTitleView.setText(oeeTitle);
        oeeTitleView.setText(rateTitle);
    }

    private void refreshDateText() {
        // The null check covers calls before bindViews has found the view; the refresh runs only
        // after the first load.
        if (dateView != null)
            dateView.setText(CommonUtils.formatDate(searchParm.getDate()));
        if (dataLoaded) refreshData();
    }

    private void nextDay() {
        // A forward move is refused when the result would be later than now: a search date 12
        // hours ago plus 24 hours lies in the future, so the toast shows and the date stays; only
        // dates at least a full day back can advance.
        if ((searchParm.getDate() + ONE_DAY_MILLIS) > System.currentTimeMillis()) {
            MessageUtils.showToast(getContext(), "无更多数据");
            return;
        }
        searchParm.setDate(searchParm.getDate() + ONE_DAY_MILLIS);
        refreshDateText();
    }

    private void lastDay() {
        // Backward moves have no lower limit.
        searchParm.setDate(searchParm.getDate() - ONE_DAY_MILLIS);
        refreshDateText();
    }

    private void showDatePicker() {
        new DateDialog(getActivity(), new DateDialog.DateSelectListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                if (calendar != null) {
                    // The dialog's month is passed as month - 1 because Calendar months start at
                    // 0; set changes only year, month and day, so the time of day of the last
                    // search date is kept.
                    calendar.set(year, month - 1, day);
                    searchParm.setDate(calendar.getTimeInMillis());
                    refreshDateText();
                }
            }
        }).show();
    }

    /**
     * Common refresh path for every trigger: titles first, then the request, then the flag that
     * lets later clicks refresh.
     */
    private void refreshData() {
        updateTitles();
        requestData();
        dataLoaded = true;
    }

    private void requestData() {
        if (queryParams == null) queryParams = new HashMap<>();
        // Positions the calendar on the search date so the today value below is that date's day of
        // month, not the current day.
        calendar.setTimeInMillis(searchParm.getDate());
        queryParams.put("date", searchParm.getDate());
        queryParams.put("dateType", searchParm.getDateType());
        queryParams.put("tid", searchParm.getTid());
        // Optional filters are sent only when non-empty and removed otherwise, so a cleared filter
        // is not resent from the reused map.
        if (!TextUtils.isEmpty(searchParm.getQuery()))
            queryParams.put("query", searchParm.getQuery());
        else queryParams.remove("query");
        if (searchParm.getWorkshopList() != null && searchParm.getWorkshopList().size() > 0)
            queryParams.put("workshopList", searchParm.getWorkshopList());
        else queryParams.remove("workshopList");
        queryParams.put("today", calendar.get(Calendar.DATE));
        ((MonthlyPresenter) presenter).loadMonthlyStats(queryParams);
    }

    @Override
    public void onWorkshopsLoaded(MdlBaseHttpResp<List<MdlWorkshop>> resp) {

    }

    @Override
    public void onDateLabelsLoaded(MdlBaseHttpResp<String[]> resp, int totalIndex) {
        // A failed response leaves both charts as they are.
        if (resp.success)
            setChartData(resp.data);
    }

    private void setChartData(String[] data) {
        // Expects exactly two option strings, the first for oeeChart and the second for rateChart;
        // any other shape is ignored.
        if (data == null || data.length != 2) return;
        oeeChart.setOption(data[0]);
        rateChart.setOption(data[1]);
    }

    /**
     * Draws a placeholder chart of totalNum points, all 100, in three series sharing one array;
     * totalNum - 1 is passed as the last index, and labels switch to monthNumbers only at 12
     * points or fewer, so the 30 used at init picks dayNumbers.
     */
    private void renderOeeChart(TEChartWebView webView, int totalNum) {
        Object[] data = new Object[totalNum];
        for (int i = 0; i < totalNum; i++) {
            data[i] = 100;
        }
        // The unit symbol follows the date type at the moment the web view initialises and is
        // shown in parentheses.
        String uint = PeriodUnit.getPeriodUnitSymbol(searchParm.getDateType());
        Object[][] totalData = new Object[][]{data, data, data};
        webView.setOption(StatisticChartBuilder.buildProficiencyChart("(" + uint + ")", totalNum - 1, 200d,
                totalNum <= 12 ? StatisticChartBuilder.monthNumbers : StatisticChartBuilder.dayNumbers, totalData));
    }

    /**
     * 渲染开机线图
     */
    private void renderRateChart(TEChartWebView webView, int totalNum) {
        // Same placeholder scheme with two all-zero series for the line chart.
        Object[] data1 = new Object[totalNum];
        Object[] data2 = new Object[totalNum];
        for (int i = 0; i < totalNum; i++) {
            data1[i] = 0;
            data2[i] = 0;
        }
        Object[][] totalData = new Object[][]{data1, data2};
        String uint = PeriodUnit.getPeriodUnitSymbol(searchParm.getDateType());
        webView.setOption(StatisticChartBuilder.buildWorkHoursLine("(" + uint + ")", totalNum - 1,
                totalNum <= 12 ? StatisticChartBuilder.monthNumbers : StatisticChartBuilder.dayNumbers, totalData));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_statistic_machine4;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the filter screen's request code together with result code 546; a null
        // intent is ignored.
        if (requestCode == 10620 && resultCode == 546) {
            if (data == null) return;
            String query = data.getStringExtra("query");
            ArrayList<MdlOrganizationParm> parms = data.getParcelableArrayListExtra("parms");
            // Both values replace the current filter, a null list included, and refreshData sends
            // them at once.
            searchParm.setQuery(query);
            searchParm.setWorkshopList(parms);
            refreshData();
        }
    }
}
