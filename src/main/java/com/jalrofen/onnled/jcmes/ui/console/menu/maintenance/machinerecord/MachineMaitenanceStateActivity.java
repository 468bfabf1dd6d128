/*
 * Shows a machine's maintenance records as a tabbed pager whose pages depend on the type passed in
 * the launch intent. start packs machineId and type into the intent. initViews reads them back,
 * builds matching fragment and title lists, and binds them through a FragmentTabAdapter to the
 * pager and the tab strip. Selecting a page calls loadLazyData on it when it is a BaseFragment.
 * The activity is its own MaintenanceStateView but overrides none of its callbacks, so presenter
 * results reach only the empty defaults.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.machinerecord;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.FragmentTabAdapter;
import com.jalrofen.onnled.jcmes.ui.base.BaseFragment;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.contract.MaintenanceStatePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.contract.MaintenanceStateView;
import com.jalrofen.onnled.jcmes.widgets.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class MachineMaitenanceStateActivity extends BaseMvpActivity implements MaintenanceStateView {

    private MyViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * fragments and titles are index-aligned: entry i of titles labels the page at entry i of
     * fragments.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private FragmentTabAdapter pagerAdapter;
    /**
     * Read from the intent in initViews; it is -1 when the extra is absent.
     */
    private long machineId;
    private int type;//2为维修,3为保养,其他同时显示维修和保养

    /**
     * A null context returns without starting anything. The extra keys must match the ones
     * initViews reads.
     */
    public static void start(Context context, long machineId, int type) {
        if (context == null) return;
        Intent i = new Intent(context, MachineMaitenanceStateActivity.class);
        i.putExtra("machineId", machineId);
        i.putExtra("type", type);
        context.startActivity(i);
    }

    /**
     * Delegates to createStatePresenter, so a subclass can supply its own
     * MaintenanceStatePresenter while the base class still receives a BasePresenter.
     */
    @Override
    protected BasePresenter createPresenter() {
        return createStatePresenter();
    }

    protected MaintenanceStatePresenter createStatePresenter() {
        return new MaintenanceStatePresenter(this);
    }

    @Override
    protected void initViews() {
        // Without a type extra, the default 1 falls through to the final branch and gives the
        // two-tab combined layout.
        type = getIntent().getIntExtra("type", 1);
        machineId = getIntent().getLongExtra("machineId", -1);
        tabLayout = (TabLayout) findView(R.id.tabLayout);
        viewPager = (MyViewPager) findView(R.id.viewpager);
        viewPager.setSlide(true);
        // Fixed mode divides the width among the tabs instead of scrolling, which fits the two to
        // four tabs built below.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        if (type == 2) {
            // The title is replaced only for types 2 and 3, and only when the toolbar title view
            // exists.
            if (toolbarTitleView != null) {
                toolbarTitleView.setText("维修设备");
            }
            fragments.add(MaintenanceRepairFragment.newInstance(machineId, 2));
            fragments.add(MaintenanceRepairFragment.newInstance(machineId, 3));
            fragments.add(MaintenanceRepairFragment.newInstance(machineId, 5));
            fragments.add(MaintenanceRepairFragment.newInstance(machineId, 6));
            titles.add("待维修");
            titles.add("维修中");
            titles.add("维修完成");
            titles.add("维修失败");
        } else if (type == 3) {
            if (toolbarTitleView != null) {
                toolbarTitleView.setText("保养设备");
            }
            fragments.add(MaintainRecordFragment.newInstance(machineId, 1));
            fragments.add(MaintainRecordFragment.newInstance(machineId, 10));
            fragments.add(MaintainRecordFragment.newInstance(machineId, 20));
            fragments.add(MaintainRecordFragment.newInstance(machineId, 50));
            titles.add("待保养");
            titles.add("保养中");
            titles.add("保养完成");
            titles.add("过期");
        } else {
            fragments.add(MaintenanceRepairFragment.newInstance(machineId, 5));
            fragments.add(MaintainRecordFragment.newInstance(machineId, 20));
            titles.add("维修");
            titles.add("保养");
        }
        // Built only after both lists are filled, so the adapter sees every page and its title.
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // Called after the adapter is set, so TabLayout builds its tabs from this adapter's pages.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                // Skips the callback when the adapter is null or i is not below pagerAdapter.getCount().
                if (pagerAdapter != null && pagerAdapter.getCount() > 0 && pagerAdapter.getCount() > i) {
                    Fragment currentFragment = pagerAdapter.getItem(i);
                    // Only BaseFragment pages get loadLazyData. Other fragment types are left
                    // alone.
                    if (currentFragment instanceof BaseFragment) {
                        ((BaseFragment) currentFragment).loadLazyData();
                    }
                }
            }
        });
    }

    @Override
    protected int getTitleResId() {
        return R.string.mainance_state;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_maintemence_repairstate;
    }

    @Override
    protected int getLeftTextResId() {
        return R.string.back;
    }

}
