/*
 * Hosts four swipeable tabs of MaintainRecordFragment, one for each maintenance status 1, 10, 20
 * and 50, with a TabLayout bound to the pager. start launches it from any context and returns
 * silently when the context is null. initViews fills the fragment and title lists in matching
 * order and hands both to FragmentTabAdapter, so the Nth title labels the Nth fragment. Each
 * fragment creates its own MaintenancePresenter to load its page.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.maintainrecord;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.FragmentTabAdapter;
import com.jalrofen.onnled.jcmes.format.MaintenanceStatus;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.contract.MaintenancePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.contract.MaintenanceView;
import com.jalrofen.onnled.jcmes.widgets.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:保养记录界面.
 */

public class MaintainStateActivity extends BaseMvpActivity implements MaintenanceView {
    private TabLayout tabLayout;
    private MyViewPager viewPager;

    /**
     * Index i of fragments and index i of titles together form one tab, so both lists must keep
     * the same length and order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();


    @Override
    protected BasePresenter createPresenter() {
        return createMaintainPresenter();
    }


    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent starter = new Intent(context, MaintainStateActivity.class);
        context.startActivity(starter);
    }

    protected MaintenancePresenter createMaintainPresenter() {
        return new MaintenancePresenter(this);
    }

    @Override
    protected void initViews() {
        tabLayout = findView(R.id.tabLayout);
        viewPager = findView(R.id.viewpager);
        viewPager.setSlide(true);
        // In fixed mode the four tabs share the bar width and do not scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        fragments.add(MaintainRecordFragment.newInstance(1));
        // This tab also lists status 30 records, because the fragment widens a status 10 filter to
        // {10, 30}.
        fragments.add(MaintainRecordFragment.newInstance(10));
        fragments.add(MaintainRecordFragment.newInstance(20));
        fragments.add(MaintainRecordFragment.newInstance(50));

        // Titles are looked up from the same status codes, in the same order, as the fragments
        // above.
        titles.add(MaintenanceStatus.getMaintenanceStatusName(1));
        titles.add(MaintenanceStatus.getMaintenanceStatusName(10));
        titles.add(MaintenanceStatus.getMaintenanceStatusName(20));
        titles.add(MaintenanceStatus.getMaintenanceStatusName(50));
        FragmentTabAdapter adapterTab = new FragmentTabAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapterTab);
        tabLayout.setupWithViewPager(viewPager);//TabLayout和ViewPager 绑定在一起
    }

    @Override
    protected int getTitleResId() {
        return R.string.maintain_state;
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
