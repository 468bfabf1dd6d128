/*
 * Shows a team's machine progress chart for one class period, with a workshop filter and previous,
 * next and today navigation. Once the ready flag is set, it sends the team's filter request
 * through saveItem. The workshops arrive in onScreenWorkShapsLoaded, which fills the spinner and
 * requests the chart for the first workshop. Every chart request passes through loadItems with one
 * shared chartParams map, so wid, tid, dateTime and type carry over between calls. Replies reach
 * onObjectsLoaded, which draws the JSON and updates the labels and selectedDateTime. At startup a
 * background thread builds a one-machine sample chart and delivers it through chartHandler. That
 * sample becomes the fallback when the server sends empty JSON before any valid chart.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.schedule;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.BoundListAdapter;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlScheduleClassesItem;
import com.jalrofen.onnled.jcmes.entity.operation.MdlScheduleClassInfo;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpFragment2;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.listofplans.PlansForMnoActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.schedule.mvp.presenter.ScheduleItemPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.schedule.view.StatisticView;
import com.jalrofen.onnled.jcmes.ui.statistic.chart.StatisticChartBuilder;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.GuideUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.MdlEventBus;
import com.jalrofen.onnled.jcmes.widgets.echart.ChartEventType;
import com.jalrofen.onnled.jcmes.widgets.echart.TEChartWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScheduleClassesFragment extends BaseMvpFragment2 implements StatisticView {

    TEChartWebView chartView;//图表视图

    private Spinner workshopSpinner;//车间选择器

    /**
     * Holds the workshops set in onScreenWorkShapsLoaded; applyWorkshopFilter reads its items to
     * find the wid to send.
     */
    private BoundListAdapter workshopAdapter;

    /**
     * dateText shows workshop and class name, timeText the class start–end time, both filled from
     * onObjectsLoaded.
     */
    private TextView dateText, timeText;

    private int selectedWorkshopIndex = 0;//选择的车间位置
    /**
     * Starts at the current time in initViews and is replaced by the class time of each reply, so
     * previous/next requests step from the last loaded class.
     */
    private long selectedDateTime;//选择时间

    /**
     * Kept between calls so requestScheduleClasses can compare the stored tid with the current
     * team and skip a repeat request.
     */
    private Map<String, Object> classesParams;
    /**
     * Shared by every chart request; keys accumulate, so a wid set by a filter stays in later
     * requests until removed.
     */
    private Map<String, Object> chartParams;

    /**
     * Last non-empty chart JSON from the server; once set, later empty replies leave the chart
     * unchanged instead of falling back to the sample.
     */
    private String lastValidChartData;

    private String pendingChartData; // 存储待更新的图表数据

    /**
     * The no-arg Handler binds to the constructing thread's Looper, so setOption runs there,
     * not on the worker thread in loadChartData.
     */
    private Handler chartHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            pendingChartData = (String) msg.obj; // 存储待更新数据

            if (pendingChartData != null) {
                // Runs on the handler's thread, so the chart view is not touched from the worker
                // thread.
                chartView.setOption(pendingChartData);
            }

        }
    };


    /**
     * 构造器
     */
    public ScheduleClassesFragment() {
    }

    public static Fragment newInstance() {
        return new ScheduleClassesFragment();
    }

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public void onEventBusMessage(MdlEventBus eb) {
        super.onEventBusMessage(eb);
        // Only this one event type is handled, and the guide over llContentClasses shows only when
        // state is 0 or 1.
        if (eb.eventType != 45072) return;
        if (state == 1 || state == 0) {
            ViewGroup contentLayout = findView(R.id.llContentClasses);
            GuideUtils.showBoardGuide(contentLayout);
        }
    }

    @Override
    protected long getShowDelay() {
        // All operands are booleans, so & gives the same result as &&; the chart is requested only
        // with a presenter, a created view and the fragment visible.
        if (presenter != null & created & visibleToUser) {
            requestChartData();
        }
        // 5 × 60 × 1000 = 300000 ms returned as the delay, whether or not a request was made.
        return 5 * 60 * 1000;
    }

    @Override
    protected void setReadyFlag(boolean flag) {
        super.setReadyFlag(flag);
        // Only a true flag triggers the request; requestScheduleClasses itself skips a repeat for
        // the same team once workshops are loaded.
        if (flag) {
            requestScheduleClasses();
        }
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_machine_scheduleclasses;
    }

    @Override
    protected void onVisibleLoad() {
    }

    @Override
    protected void initViews(View rootView) {
        // Requests made before the first reply carry this current time as dateTime.
        selectedDateTime = System.currentTimeMillis();
        findView(R.id.btnPlans).setOnClickListener(clickHandler);
        initChartView();
        initFilterViews();
        // Draws the locally built sample before any server data; the result comes back through
        // chartHandler.
        loadChartData();
    }

    private void initChartView() {
        chartView = findView(R.id.echartScheduleClasses);
        chartView.addBridgeCallback(ChartEventType.DEFAULT, new TEChartWebView.BridgeCallback() {
            @Override
            public void onCall(String eventType, Integer eventCode, Object... eventData) {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.arg1 = eventCode == null ? 0 : eventCode;
            }
        });
    }

    private void initFilterViews() {
        this.dateText = findView(R.id.btnDateClasses);

        this.timeText = findView(R.id.tvTime);
        // measure(0, 0) passes UNSPECIFIED specs, so the text's natural height is known before
        // layout and can serve as the spinner's dropdown offset.
        dateText.measure(0, 0);

        findView(R.id.btnSearchClasses).setOnClickListener(clickHandler);
        findView(R.id.tvDateLastDay).setOnClickListener(clickHandler);
        findView(R.id.tvDateNextDay).setOnClickListener(clickHandler);

        workshopSpinner = findView(R.id.spWorkshopClasses);
        // setDropDownVerticalOffset exists only from API 16, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            workshopSpinner.setDropDownVerticalOffset(dateText.getMeasuredHeight());
        }
        workshopAdapter = new BoundListAdapter<>(new BoundListAdapter.ViewBinder<StatisticScreenWorkShap>() {
            @Override
            public View bind(int position, StatisticScreenWorkShap item, View convertView) {
                if (convertView == null) {
                    // Rows are inflated only when no recycled view is given, and with a null
                    // parent.
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout._item_spinner, null);
                }
                TextView nameView = convertView.findViewById(R.id.tvName);
                nameView.setText(item.getWorkshopName());
                return convertView;
            }
        });
        workshopSpinner.setAdapter(workshopAdapter);
        workshopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The index is stored first because applyWorkshopFilter reads it to validate the
                // selection.
                selectedWorkshopIndex = position;
                applyWorkshopFilter();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void loadChartData() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sample data: one machine whose sum and finish times are both 0.
                int machineCount = 1;
                // The class window spans 1,800,000 ms (30 minutes) before and after the current
                // time.
                MdlScheduleClassesItem data = new MdlScheduleClassesItem(1, "测试车间", "测试班", System.currentTimeMillis() - 1800000, System.currentTimeMillis() + 1800000);
                data.setMachineToolProgresses(new ArrayList<MdlScheduleClassesItem.MachineItem>());
                for (int j = 0; j < machineCount; j++) {
                    data.getMachineToolProgresses().add(new MdlScheduleClassesItem.MachineItem(j + 1, "machine" + (j + 1), 0, 0));
                }
                // 对机床数据按剩余工作时间进行降序排序
                Collections.sort(data.getMachineToolProgresses(), new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareMachines((MdlScheduleClassesItem.MachineItem) o1, (MdlScheduleClassesItem.MachineItem) o2);
                    }
                    public int compareMachines(MdlScheduleClassesItem.MachineItem item1, MdlScheduleClassesItem.MachineItem item2) {
                        // 处理null值及比较逻辑
                        if (item1 == null && item2 == null) {
                            return 0;
                        }
                        if (item1 == null) {
                            return 1; // item2排在前面
                        }
                        if (item2 == null) {
                            return -1; // item1排在前面
                        }
                        // Null entries sort last; remaining time is sum minus finish for each
                        // machine.
                        double remainingTime1 = item1.getSumTime() - item1.getFinishTime();
                        double remainingTime2 = item2.getSumTime() - item2.getFinishTime();
                        // Arguments are swapped to sort descending: sum 10, finish 4 gives 6 and
                        // sum 8, finish 1 gives 7, so Double.compare(7, 6) = 1 puts the second
                        // machine first.
                        return Double.compare(remainingTime2, remainingTime1);
                    }
                });

                // The JSON is built on the worker thread and passed to chartHandler as msg.obj.
                String json = StatisticChartBuilder.buildMachineProgressJson(data);
                Message msg = new Message();
                msg.obj = json;
                chartHandler.sendMessage(msg);
            }
        }).start();

    }

    /**
     * 按车间筛选
     */
    private void applyWorkshopFilter() {
        // Without any workshops there is nothing to filter and no request is sent.
        if (workshopAdapter.getItems().size() == 0) return;
        if (chartParams == null) chartParams = new HashMap<>();
        List<StatisticScreenWorkShap> workShaps = workshopAdapter.getItems();
        // A stale index past the end of the list is reset to 0.
        if (selectedWorkshopIndex >= workShaps.size()) selectedWorkshopIndex = 0;
        // A wid of -1 removes the key so the request carries no workshop filter; otherwise a
        // one-element array holds the wid of the spinner's selected item.
        if (workShaps.get(selectedWorkshopIndex).getWid() == -1) {
            chartParams.remove("wid");
        } else {
            chartParams.put("wid", new int[]{workShaps.get(workshopSpinner.getSelectedItemPosition()).getWid()});
        }
        requestChartData();
    }

    /**
     * 按团队请求筛选数据，同一团队已加载时跳过
     */
    private void requestScheduleClasses() {
        if (classesParams == null) classesParams = new HashMap<>();
        // Skips when a tid is stored, workshops are already loaded and the stored tid equals the
        // current team's tid.
        if (classesParams.containsKey("tid") && workshopAdapter != null && workshopAdapter.getCount() > 0 && classesParams.get("tid").equals(MyApp.getInstance().getTeamConfig().getTid())) {
            return;
        }
        classesParams.put("tid", MyApp.getInstance().getTeamConfig().getTid());
        // Every filter request carries the fixed pageId 10200 along with the team id.
        classesParams.put("pageId", 10200);
        // With no presenter the params are still updated but nothing is sent.
        if (presenter != null)
            ((ScheduleItemPresenter) presenter).saveItem(classesParams);
    }

    /**
     * 请求图表数据
     */
    private void requestChartData() {
        if (chartParams == null) chartParams = new HashMap<>();
        chartParams.put("dateTime", selectedDateTime);
        chartParams.put("tid", MyApp.getInstance().getTeamConfig().getTid());
        // Type 0 with selectedDateTime; because the map is shared, any wid set earlier is sent
        // too.
        chartParams.put("type", 0);
        if (presenter != null)
            ((ScheduleItemPresenter) presenter).loadItems(chartParams);
    }


    /**
     * 请求上一天的信息
     */
    private void requestPreviousDay() {
        if (chartParams == null) chartParams = new HashMap<>();
        chartParams.put("dateTime", selectedDateTime);
        chartParams.put("tid", MyApp.getInstance().getTeamConfig().getTid());
        // Type 1 is paired with selectedDateTime, which each reply replaces with its class time,
        // so repeated taps keep moving from the last loaded class.
        chartParams.put("type", 1);
        if (presenter != null)
            ((ScheduleItemPresenter) presenter).loadItems(chartParams);
    }


    /**
     * 请求下一天的信息
     */
    private void requestNextDay() {
        if (chartParams == null) chartParams = new HashMap<>();
        chartParams.put("dateTime", selectedDateTime);
        chartParams.put("tid", MyApp.getInstance().getTeamConfig().getTid());
        // Type 2 is paired with selectedDateTime in the same way as the previous-day request.
        chartParams.put("type", 2);
        if (presenter != null)
            ((ScheduleItemPresenter) presenter).loadItems(chartParams);
    }


    /**
     * 请求今日的信息
     */
    private void requestToday() {
        if (chartParams == null) chartParams = new HashMap<>();
        // Uses the clock instead of selectedDateTime; selectedDateTime itself changes only when
        // the reply arrives.
        chartParams.put("dateTime", System.currentTimeMillis());
        chartParams.put("tid", MyApp.getInstance().getTeamConfig().getTid());
        chartParams.put("type", 0);
        if (presenter != null)
            ((ScheduleItemPresenter) presenter).loadItems(chartParams);
    }

    @Override
    public void onScreenWorkShapsLoaded(MdlBaseHttpResp<List<StatisticScreenWorkShap>> resp) {
        // Non-1000 codes and null or empty lists are ignored, so the spinner keeps its earlier
        // items.
        if (resp.getCode() != 1000 || resp.data == null || resp.data.isEmpty())
            return;
        List<StatisticScreenWorkShap> workShapList = resp.data;
        // The cast requires resp.data to be an ArrayList, otherwise a ClassCastException is
        // thrown.
        workshopAdapter.setItems((ArrayList<StatisticScreenWorkShap>) workShapList);
        if (workShapList.size() > 0) {
            if (chartParams == null) chartParams = new HashMap<>();
            // Filters the chart by the first workshop in the list and requests it straight away.
            chartParams.put("wid", new int[]{workShapList.get(0).getWid()});
            requestChartData();
        }
    }

    @Override
    public void onObjectsLoaded(MdlBaseHttpResp<Object[]> resp) {
        // The reply must hold exactly two entries, class info at index 0 and chart JSON at index
        // 1; anything else is ignored.
        if (resp.getCode() != 1000 || resp.data == null || resp.data.length != 2)
            return;
        MdlScheduleClassInfo info = (MdlScheduleClassInfo) resp.data[0];
        String json = (String) resp.data[1];

        // Non-empty JSON is drawn and remembered as the last valid chart.
        if (!TextUtils.isEmpty(json)){
            chartView.setOption(json);
            lastValidChartData = json;
        }else {
            // Empty JSON falls back to the sample only when no server chart has been shown yet and
            // a sample exists; otherwise the chart stays as it is.
            if (TextUtils.isEmpty(lastValidChartData) && !TextUtils.isEmpty(pendingChartData)) {
                chartView.setOption(pendingChartData);
            }
        }
        if (info != null) {
            // The returned class time becomes the base for later previous/next requests.
            selectedDateTime = info.getClassTime();
            dateText.setText(info.getWorkShap() + " " + info.getClassInfo());
            // Shows "start - end", each time formatted by formatDateMinutes.
            timeText.setText(CommonUtils.formatDateMinutes(info.getClassStartTime()) + " - " + CommonUtils.formatDateMinutes(info.getClassEndTime()));
        }
    }

    protected ScheduleItemPresenter buildPresenter() {
        return new ScheduleItemPresenter(this);
    }

    /**
     * One debounced listener serves four views and dispatches on view id; any other id is ignored.
     */
    private DebounceClickListener clickHandler = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.btnPlans:
                    PlansForMnoActivity.start(getContext(), 2);
                    break;
                case R.id.btnSearchClasses:
                    // The search button reloads the chart for the current time.
                    requestToday();
                    break;
                case R.id.tvDateLastDay://上一天
                    requestPreviousDay();
                    break;
                case R.id.tvDateNextDay://下一天
                    requestNextDay();
                    break;
            }
        }
    };
}
