/*
 * Hosts the statistics tabs for the current team: when the fragment becomes ready with a team id
 * different from the last one loaded, it asks ExceptionReasonPresenter for team data, and
 * onTeamLoaded builds the tab set from the team's type. Type 1 gets six tabs, including briefing,
 * efficiency, waiting and capacity pages; every other type gets only the equipment OEE and OEE
 * curve tabs. Each load builds a new adapter with new child fragments and attaches it to the view
 * pager and tab layout.
 */
package com.jalrofen.onnled.jcmes.ui.statistic;

import android.content.res.Configuration;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.FragmentTabAdapter;
import com.jalrofen.onnled.jcmes.adapter.item.TabItem;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlTeam;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpFragment;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.statistic.report.ExceptionReasonPresenter;
import com.jalrofen.onnled.jcmes.ui.statistic.report.TeamShiftView;
import com.jalrofen.onnled.jcmes.widgets.MyViewPager;

import java.util.HashMap;
import java.util.Map;

public class ProductionStatisticFragment extends BaseMvpFragment implements TeamShiftView {

    private TabLayout tabLayout;
    private MyViewPager viewPager;
    private int orientation;
    private Map<String, Object> queryParams;
    /**
     * Last team id loaded; starting at -1 makes the first ready call load unless the team id
     * itself is -1.
     */
    private long tid = -1;
    private FragmentTabAdapter pagerAdapter;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public static ProductionStatisticFragment newInstance() {
        return new ProductionStatisticFragment();
    }

    @Override
    protected void setReadyFlag(boolean ready) {
        super.setReadyFlag(ready);
        // Reloads only when the app's team changed since the last load, so becoming ready again
        // with the same team sends no request.
        if (ready && tid != MyApp.getInstance().getTeamConfig().getTid()) {
            tid = MyApp.getInstance().getTeamConfig().getTid();
            loadData();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (orientation != newConfig.orientation) {
            this.orientation = newConfig.orientation;
        }
    }

    protected ExceptionReasonPresenter newPresenter() {
        return new ExceptionReasonPresenter(this);
    }

    @Override
    protected void initViews(View view) {
        tabLayout = findView(R.id.tabLayout);
        viewPager = findView(R.id.viewpager);
        viewPager.setSlide(false);
    }

    private void loadData() {
        if (queryParams == null) queryParams = new HashMap<>();
        // The reused map only ever carries the tid key.
        queryParams.put("tid", tid);
        ((ExceptionReasonPresenter) presenter).loadExceptionReasons(queryParams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_item_statistic;
    }

    @Override
    public void onTeamLoaded(MdlBaseHttpResp<MdlTeam> resp) {
        // A code other than 1000 or a missing body leaves the current tabs unchanged.
        if (resp.getCode() != 1000 || resp.data == null) return;
        switch (resp.data.getType()) {
            case 1:
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
                pagerAdapter = new FragmentTabAdapter(getChildFragmentManager(),
                        new TabItem("生产简报", BriefingSummaryFragment.newInstance()),
                        new TabItem("设备OEE", StatisticMachineFragment3.newInstance()),
                        new TabItem("OEE曲线", OeeChartFragment.newInstance()),
                        new TabItem("人机效率", StatisticMachineFragment.newInstance()),
                        new TabItem("设备等待", StatisticMachineFragment2.newInstance()),
                        new TabItem("产能负载", GanttChartFragment.newInstance())
                );
                break;
            case 2:
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
                pagerAdapter = new FragmentTabAdapter(getChildFragmentManager(),
                        new TabItem("设备OEE", StatisticMachineFragment3.newInstance()),
                        new TabItem("OEE曲线", OeeChartFragment.newInstance())
                );
                break;
            // Type 2 and every unknown type produce the same two tabs.
            default:
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
                 pagerAdapter = new FragmentTabAdapter(getChildFragmentManager(),
                        new TabItem("设备OEE", StatisticMachineFragment3.newInstance()),
                        new TabItem("OEE曲线", OeeChartFragment.newInstance())
                );
                break;
        }
        // Each load replaces the adapter, so child fragments from a previous team are not reused;
        // setupWithViewPager rebuilds the tabs from it before setupTabs runs.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        setupTabs(tabLayout, pagerAdapter);
    }
}
