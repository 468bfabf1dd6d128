/*
 * Shows one day's production briefing: order deadline, quality and efficiency figures, optionally
 * narrowed to one workshop and one class. All filter state lives in searchParm. The date arrows,
 * the date picker and the two popup menus change it and then call requestSummary, which rebuilds
 * the query map and hands it to StatisticPresenter. Results come back through the BriefingView
 * callbacks: showSummary fills the three panels and showWorkShapes stores the workshop list that
 * both menus depend on. Tapping any title or figure writes a mode into searchParm and opens the
 * matching detail activity with that same object.
 */
package com.jalrofen.onnled.jcmes.ui.statistic;

import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.SimpleListAdapter;
import com.jalrofen.onnled.jcmes.dialog.DateDialog;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.statistic.MdlBriefingSearchParm;
import com.jalrofen.onnled.jcmes.entity.statistic.MdlBriefingSummary;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenClazz;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenProduction;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpFragment;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.statistic.briefing.BriefingDeadlineActivity;
import com.jalrofen.onnled.jcmes.ui.statistic.briefing.BriefingEfficiencyActivity;
import com.jalrofen.onnled.jcmes.ui.statistic.briefing.BriefingQualityActivity;
import com.jalrofen.onnled.jcmes.ui.statistic.report.BriefingView;
import com.jalrofen.onnled.jcmes.ui.statistic.report.StatisticPresenter;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 生产简报汇总 Fragment：按日期、车间、班次查看交期、质量、效率概况
 */
public class BriefingSummaryFragment extends BaseMvpFragment implements BriefingView {

    /**
     * One listener shared by every clickable view in the layout; ViewClickHandler picks the action
     * by view id.
     */
    private ViewClickHandler clickHandler;
    /**
     * Holds the team id, date in milliseconds, workshop, line, class and mode. It is changed in
     * place by every filter action and by detail taps, and the same instance is passed to the
     * detail activities.
     */
    private MdlBriefingSearchParm searchParm;
    /**
     * Reused across summary requests. tid and queryDate are overwritten on each call, and the
     * optional wids and classIds keys are removed when no filter applies, so a filter from an
     * earlier request does not carry over.
     */
    private Map<String, Object> queryParams;
    /**
     * Holds the parameters for the workshop list request made in requestWorkshops, not for the
     * summary request.
     */
    private Map<String, Object> summaryParams;
    private TextView dateText, workshopText, clazzText, deadlineTitleText, deadlineCompletedText, deadlineUncompletedText, qualityTitleText, qualityGoodText, qualityBadText, efficiencyTitleText, efficiencyLastThanText1,
            efficiencyLastThanText2, efficiencyLastThanText3, efficiencyLastThanText4;
    private ImageView dateNextDayImage, dateLastDayImage;
    /**
     * Stays null until a successful response brings a non-empty list; both menu handlers check for
     * null and show a toast instead of a menu.
     */
    private ArrayList<StatisticScreenWorkShap> workshopList;
    /**
     * Each popup is built on first use in showWorkshopMenu or showClazzMenu and then reused; the
     * item listeners call dismiss on these fields.
     */
    private ListPopupWindow workshopPopup, clazzPopup;
    /**
     * Keeps the most recent summary that showSummary displayed.
     */
    private MdlBriefingSummary summaryData;

    public static BriefingSummaryFragment newInstance() {
        return new BriefingSummaryFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_produtionbriefing;
    }

    @Override
    protected void initViews(View rootView) {
        clickHandler = new ViewClickHandler();
        // The team id comes from the app-wide team config at creation; setReadyFlag copies it
        // again if it has changed since.
        searchParm = new MdlBriefingSearchParm(MyApp.getInstance().getTeamConfig().getTid());
        dateText = (TextView) findView(R.id.tvDate);
        workshopText = (TextView) findView(R.id.btnWorkshop);
        clazzText = (TextView) findView(R.id.btnClass);
        dateNextDayImage = (ImageView) findView(R.id.tvDateNextDay);
        dateLastDayImage = (ImageView) findView(R.id.tvDateLastDay);
        deadlineTitleText = (TextView) findView(R.id.tvDeadlineTitle);
        deadlineCompletedText = (TextView) findView(R.id.tvDeadline1);
        deadlineUncompletedText = (TextView) findView(R.id.tvDeadline2);
        qualityTitleText = (TextView) findView(R.id.tvQualityTitle);
        qualityGoodText = (TextView) findView(R.id.tvQuality1);
        qualityBadText = (TextView) findView(R.id.tvQuality2);
        efficiencyTitleText = (TextView) findView(R.id.tvEfficiencyTitle);
        efficiencyLastThanText1 = (TextView) findView(R.id.tvEfficiency1);
        efficiencyLastThanText2 = (TextView) findView(R.id.tvEfficiency2);
        efficiencyLastThanText3 = (TextView) findView(R.id.tvEfficiency3);
        efficiencyLastThanText4 = (TextView) findView(R.id.tvEfficiency4);

        dateText.setOnClickListener(clickHandler);
        workshopText.setOnClickListener(clickHandler);
        clazzText.setOnClickListener(clickHandler);
        dateNextDayImage.setOnClickListener(clickHandler);
        dateLastDayImage.setOnClickListener(clickHandler);

        deadlineTitleText.setOnClickListener(clickHandler);
        deadlineCompletedText.setOnClickListener(clickHandler);
        deadlineUncompletedText.setOnClickListener(clickHandler);

        qualityTitleText.setOnClickListener(clickHandler);
        qualityGoodText.setOnClickListener(clickHandler);
        qualityBadText.setOnClickListener(clickHandler);

        efficiencyTitleText.setOnClickListener(clickHandler);
        efficiencyLastThanText1.setOnClickListener(clickHandler);
        efficiencyLastThanText2.setOnClickListener(clickHandler);
        efficiencyLastThanText3.setOnClickListener(clickHandler);
        efficiencyLastThanText4.setOnClickListener(clickHandler);

        // The label starts at the date already in searchParm; every later date change goes through
        // refreshDateText.
        dateText.setText(CommonUtils.formatDate(searchParm.getDate()));

        // The summary loads at once. The workshop and class buttons show a toast until the
        // workshop list arrives in showWorkShapes.
        requestSummary();
        requestWorkshops();
    }

    @Override
    protected BasePresenter createPresenter() {
        return createStatisticPresenter();
    }

    @Override
    protected void setReadyFlag(boolean isVisibleToUser) {
        // When the fragment becomes visible, a team id that no longer matches the app config is
        // replaced. No request is sent here, so the shown figures update only on the next filter
        // action.
        if (isVisibleToUser) {
            if (searchParm != null && searchParm.getTid() != MyApp.getInstance().getTeamConfig().getTid()) {
                searchParm.setTid(MyApp.getInstance().getTeamConfig().getTid());
            }
        }

    }

    /**
     * The selected day is stored as its 00:01 time, parsed by CommonUtils.parseDateMinutes. The
     * summary is then reloaded and the label refreshed.
     */
    private void showDatePicker() {
        DateDialog dateDialog = new DateDialog(getActivity(), new DateDialog.DateSelectListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                String date_str = year + "-" + month + "-" + day + " 00:01";
                searchParm.setDate(CommonUtils.parseDateMinutes(date_str));
                requestSummary();
                refreshDateText();
            }
        });
        dateDialog.show();
    }

    private void showNextDay() {
        // 86400000 ms is one day (24 × 60 × 60 × 1000). If the current date is today at 00:01,
        // adding a day gives tomorrow at 00:01, which is later than now, so the step is refused
        // with a toast. From yesterday at 00:01 the result is today at 00:01, which is allowed
        // once the clock has passed that time.
        if (searchParm.getDate() + 86400000L > System.currentTimeMillis()) {
            MessageUtils.showToast(getContext(), "无更多数据");
            return;
        }
        searchParm.setDate(searchParm.getDate() + 86400000L);
        requestSummary();
        refreshDateText();
    }

    /**
     * Steps back one day with no lower limit, then reloads and relabels like showNextDay.
     */
    private void showPreviousDay() {
        searchParm.setDate(searchParm.getDate() - 86400000L);
        requestSummary();
        refreshDateText();
    }

    private void refreshDateText() {
        if (searchParm != null) dateText.setText(CommonUtils.formatDate(searchParm.getDate()));
    }

    /**
     * Builds the summary query from searchParm. tid and queryDate (the date formatted by
     * CommonUtils.formatDate) are always set.
     */
    private void requestSummary() {
        if (queryParams == null) {
            queryParams = new HashMap<>();
        }
        queryParams.put("tid", searchParm.getTid());
        queryParams.put("queryDate", CommonUtils.formatDate(searchParm.getDate()));
        // With no shop, or a shop whose wid is -1, the wids key is dropped. Otherwise it holds a
        // one-element array, for example a wid of 5 gives wids = [5].
        if (searchParm.getShop() == null || searchParm.getShop().getWid() == -1) {
            queryParams.remove("wids");
        } else {
            int[] wids = new int[]{searchParm.getShop().getWid()};
            queryParams.put("wids", wids);
        }
        // Class filtering follows the same rule: a null class or an id of -1 removes classIds, and
        // any other id is sent as a one-element array.
        if (searchParm.getClazz() == null || searchParm.getClazz().getId() == -1) {
            queryParams.remove("classIds");
        } else {
            int[] classIds = new int[]{searchParm.getClazz().getId()};
            queryParams.put("classIds", classIds);
        }
        // The load is skipped if no presenter exists yet; results arrive later in
        // showSummary(MdlBaseHttpResp).
        if (presenter != null) ((StatisticPresenter) presenter).loadSummary(queryParams);
    }

    /**
     * Asks for the workshop list for the current team. The reply arrives in showWorkShapes. The
     * fixed pageId 10700 is sent with each call.
     */
    private void requestWorkshops() {
        if (summaryParams == null) {
            summaryParams = new HashMap<>();
        }
        summaryParams.put("tid", searchParm.getTid());
        summaryParams.put("pageId", 10700);
        ((StatisticPresenter) presenter).loadWorkShapes(summaryParams);
    }


    /**
     * Factory behind createPresenter, so a subclass can supply its own StatisticPresenter.
     */
    protected StatisticPresenter createStatisticPresenter() {
        return new StatisticPresenter(this);
    }

    @Override
    public void showSummary(MdlBaseHttpResp<MdlBriefingSummary> resp) {
        // Only code 1000 with non-null data updates the panels; any other reply is ignored, and
        // the previous figures stay on screen.
        if (resp.getCode() == 1000 && resp.getData() != null) {
            showSummary(resp.getData());
        }
    }

    /**
     * Each of the three panels is filled only when its section is non-null, so a missing section
     * leaves that panel's earlier text unchanged. Every text goes through
     * CommonUtils.underlineHtml, matching the fact that each view is tappable.
     */
    private void showSummary(MdlBriefingSummary data) {
        summaryData = data;
        if (data.getDeadlineData() != null) {
            StringBuilder titleStr = new StringBuilder("总单数:");
            titleStr.append(String.valueOf(data.getDeadlineData().getTotal()));
            titleStr.append("     ");
            titleStr.append("达成率:");
            // Rates are fractions scaled to percent before formatting: a rate of 0.8567 becomes
            // 85.67 and is passed to CommonUtils.formatTwoDigits, then "%" is appended.
            titleStr.append(CommonUtils.formatTwoDigits(data.getDeadlineData().getRate() * 100));
            titleStr.append("%");
            deadlineTitleText.setText(CommonUtils.underlineHtml(titleStr));
            deadlineCompletedText.setText(CommonUtils.underlineHtml((CharSequence) String.valueOf(data.getDeadlineData().getCompleted())));
            deadlineUncompletedText.setText(CommonUtils.underlineHtml((CharSequence) String.valueOf(data.getDeadlineData().getUncompleted())));
        }
        if (data.getQualityData() != null) {
            StringBuilder titleStr = new StringBuilder("总数:");
            // The quality total and its good and bad counts go through formatTwoDigits, while the
            // deadline and efficiency counts use String.valueOf.
            titleStr.append(CommonUtils.formatTwoDigits(data.getQualityData().getTotal()));
            titleStr.append("     ");
            titleStr.append("直通率:");
            titleStr.append(CommonUtils.formatTwoDigits(data.getQualityData().getGoodRate() * 100));
            titleStr.append("%");
            qualityTitleText.setText(CommonUtils.underlineHtml(titleStr));
            qualityGoodText.setText(CommonUtils.underlineHtml((CharSequence) CommonUtils.formatTwoDigits(data.getQualityData().getGoodCount())));
            qualityBadText.setText(CommonUtils.underlineHtml((CharSequence) CommonUtils.formatTwoDigits(data.getQualityData().getBadCount())));
        }
        if (data.getEfficiencyData() != null) {
            StringBuilder titleStr = new StringBuilder("总单数:");
            titleStr.append(String.valueOf(data.getEfficiencyData().getTotal()));
            titleStr.append("     ");
            titleStr.append("整体效率:");
            titleStr.append(CommonUtils.formatTwoDigits(data.getEfficiencyData().getRate() * 100));
            titleStr.append("%");
            efficiencyTitleText.setText(CommonUtils.underlineHtml(titleStr));
            // The four efficiency views show getLastThanRate1 to getLastThanRate4 in order, and
            // tapping them sends modes 1 to 4 in ViewClickHandler.
            efficiencyLastThanText1.setText(CommonUtils.underlineHtml((CharSequence) String.valueOf(data.getEfficiencyData().getLastThanRate1())));
            efficiencyLastThanText2.setText(CommonUtils.underlineHtml((CharSequence) String.valueOf(data.getEfficiencyData().getLastThanRate2())));
            efficiencyLastThanText3.setText(CommonUtils.underlineHtml((CharSequence) String.valueOf(data.getEfficiencyData().getLastThanRate3())));
            efficiencyLastThanText4.setText(CommonUtils.underlineHtml((CharSequence) String.valueOf(data.getEfficiencyData().getLastThanRate4())));
        }
    }

    @Override
    public void showWorkShapes(MdlBaseHttpResp<List<StatisticScreenWorkShap>> resp) {
        // A null or empty list, or a code other than 1000, leaves workshopList as it was, so a
        // first failure keeps both menus blocked.
        if (resp.getCode() == 1000) {
            if (resp.data != null && !resp.data.isEmpty()) {
                workshopList = (ArrayList<StatisticScreenWorkShap>) resp.data;
            }
        }
    }

    /**
     * Opens the workshop menu once the list has arrived.
     */
    private void onWorkshopClicked(View anchor) {
        if (workshopList == null) {
            MessageUtils.showToast(getContext(), "还未获取到车间信息!");
            return;
        }
        showWorkshopMenu(anchor, workshopList, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a workshop sets it as the shop and replaces line and class with fresh
                // empty objects, so a class from the previous workshop is not kept. Whether the
                // new class is left out of the query depends on its id in requestSummary.
                workshopPopup.dismiss();
                searchParm.setShop(workshopList.get(position));
                searchParm.setLine(new StatisticScreenProduction());
                searchParm.setClazz(new StatisticScreenClazz());
                workshopText.setText(searchParm.getShop().getWorkshopName());
                clazzText.setText(searchParm.getClazz().getClazzName());
                requestSummary();
            }
        });
    }

    /**
     * Needs both the workshop list and a chosen shop; each missing precondition gives its own
     * toast.
     */
    private void onClazzClicked(View anchor) {
        if (workshopList == null) {
            MessageUtils.showToast(getContext(), "还未获取到车间信息!");
            return;
        }
        if (searchParm.getShop() == null) {
            MessageUtils.showToast(getContext(), "先选择车间!");
            return;
        }
        // contains and indexOf rely on StatisticScreenWorkShap equality. This is needed because
        // showWorkShapes can replace workshopList with new objects after the shop was chosen.
        if (workshopList.contains(searchParm.getShop())
                && !(workshopList.get(workshopList.indexOf(searchParm.getShop())).getClazzList() == null)) {
            // The class list comes from the list entry equal to the chosen shop, not from the shop
            // object stored in searchParm.
            showClazzMenu(anchor, workshopList.get(workshopList.indexOf(searchParm.getShop())).getClazzList(), new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    clazzPopup.dismiss();
                    // The same lookup is repeated when an item is tapped, so the chosen class
                    // comes from the list that is current at tap time.
                    searchParm.setClazz(workshopList.get(workshopList.indexOf(searchParm.getShop())).getClazzList().get(position));
                    clazzText.setText(searchParm.getClazz().getClazzName());
                    requestSummary();
                }
            });
        } else {
            MessageUtils.showToast(getContext(), "无班次信息!");
        }
    }

    /**
     * The popup and adapter are built once. The anchor, click listener and items are set again on
     * every call, so each call shows the data and callback it was given.
     */
    private void showWorkshopMenu(View anchor, List<StatisticScreenWorkShap> data, AdapterView.OnItemClickListener listener) {
        if (workshopPopup == null) {
            workshopPopup = new ListPopupWindow(getContext());
            workshopAdapter = new SimpleListAdapter<>(getContext(),
                    R.layout.widgets_popup_operator_item3,
                    new SimpleListAdapter.ItemRenderer<StatisticScreenWorkShap>() {
                        @Override
                        public View render(int position, StatisticScreenWorkShap data, View convertView) {
                            // Each row shows the workshop name in the tvAccount view of the shared
                            // row layout.
                            TextView textView = (TextView) convertView.findViewById(R.id.tvAccount);
                            textView.setText(String.valueOf(data.getWorkshopName()));
                            return convertView;
                        }
                    });

            workshopPopup.setAdapter(workshopAdapter);
            workshopPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_popup_tips_bg));
            workshopPopup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            workshopPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            workshopPopup.setModal(true);
        }
        // The anchor and listener are replaced on each call because the listener passed in is a
        // new anonymous instance each time.
        workshopPopup.setAnchorView(anchor);
        workshopPopup.setOnItemClickListener(listener);
        workshopAdapter.setItems(data);
        workshopPopup.show();
    }

    /**
     * Works like showWorkshopMenu but for classes, with its own popup and adapter so the two menus
     * keep separate state.
     */
    private void showClazzMenu(View anchor, List<StatisticScreenClazz> data, AdapterView.OnItemClickListener listener) {
        if (clazzPopup == null) {
            clazzPopup = new ListPopupWindow(getContext());
            clazzAdapter = new SimpleListAdapter<>(getContext(),
                    R.layout.widgets_popup_operator_item3,
                    new SimpleListAdapter.ItemRenderer<StatisticScreenClazz>() {
                        @Override
                        public View render(int position, StatisticScreenClazz data, View convertView) {
                            TextView textView = (TextView) convertView.findViewById(R.id.tvAccount);
                            textView.setText(String.valueOf(data.getClazzName()));
                            return convertView;
                        }
                    });

            clazzPopup.setAdapter(clazzAdapter);
            clazzPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_popup_tips_bg));
            clazzPopup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            clazzPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            clazzPopup.setModal(true);
        }
        clazzPopup.setAnchorView(anchor);
        clazzPopup.setOnItemClickListener(listener);
        clazzAdapter.setItems(data);
        clazzPopup.show();
    }

    /**
     * Created together with its popup in showWorkshopMenu; it is null until the first call.
     */
    private SimpleListAdapter<StatisticScreenWorkShap> workshopAdapter;

    /**
     * Created together with clazzPopup in showClazzMenu.
     */
    private SimpleListAdapter<StatisticScreenClazz> clazzAdapter;

    /**
     * Routes each tap by view id. Detail taps set searchParm's mode before opening an activity,
     * and that mode stays on searchParm afterwards.
     */
    public class ViewClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // For each section, the first figure sends mode 1, the second sends mode 2, and
                // the title sends mode -1, each to that section's detail activity.
                case R.id.tvDeadline1:
                    searchParm.setMode(1);
                    BriefingDeadlineActivity.start(getContext(), searchParm);
                    break;
                case R.id.tvDeadline2:
                    searchParm.setMode(2);
                    BriefingDeadlineActivity.start(getContext(), searchParm);
                    break;
                case R.id.tvDeadlineTitle:
                    searchParm.setMode(-1);
                    BriefingDeadlineActivity.start(getContext(), searchParm);
                    break;
                // Efficiency has four figures, so it uses modes 1 to 4 plus -1 for its title.
                case R.id.tvEfficiency1:
                    searchParm.setMode(1);
                    BriefingEfficiencyActivity.start(getContext(), searchParm);
                    break;
                case R.id.tvEfficiency2:
                    searchParm.setMode(2);
                    BriefingEfficiencyActivity.start(getContext(), searchParm);
                    break;
                case R.id.tvEfficiency3:
                    searchParm.setMode(3);
                    BriefingEfficiencyActivity.start(getContext(), searchParm);
                    break;
                case R.id.tvEfficiency4:
                    searchParm.setMode(4);
                    BriefingEfficiencyActivity.start(getContext(), searchParm);
                    break;
                case R.id.tvEfficiencyTitle:
                    searchParm.setMode(-1);
                    BriefingEfficiencyActivity.start(getContext(), searchParm);
                    break;
                case R.id.tvQuality1:
                    searchParm.setMode(1);
                    BriefingQualityActivity.start(getContext(), searchParm);
                    break;
                case R.id.tvQuality2:
                    searchParm.setMode(2);
                    BriefingQualityActivity.start(getContext(), searchParm);
                    break;
                case R.id.tvQualityTitle:
                    searchParm.setMode(-1);
                    BriefingQualityActivity.start(getContext(), searchParm);
                    break;
                // The date label and the two arrows change the date; the workshop and class
                // buttons pass themselves as the popup anchor.
                case R.id.tvDate:
                    showDatePicker();
                    break;
                case R.id.tvDateLastDay:
                    showPreviousDay();
                    break;
                case R.id.tvDateNextDay:
                    showNextDay();
                    break;
                case R.id.btnWorkshop:
                    onWorkshopClicked(v);
                    break;
                case R.id.btnClass:
                    onClazzClicked(v);
                    break;
            }
        }
    }


}
