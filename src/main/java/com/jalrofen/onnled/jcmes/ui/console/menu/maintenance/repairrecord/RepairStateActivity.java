/*
 * Builds the tabs of repair records for one of two roles given by the "type" extra. Type 0 gives
 * four fixed tabs for states 2, 3, 5 and 6 with the repair_state title. Any other value gives
 * seven scrollable tabs for states 1, 2, 3, 8, 9, 7 and 6 with the applicant title. Each tab is a
 * RepairRecordFragment that receives the same type, so it runs the query for that role. Selecting
 * a page calls that fragment's loadLazyData, which reloads it.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.repairrecord;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.FragmentTabAdapter;
import com.jalrofen.onnled.jcmes.format.RepairStatus;
import com.jalrofen.onnled.jcmes.ui.base.BaseFragment;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.contract.MaintenanceStatePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.contract.MaintenanceStateView;
import com.jalrofen.onnled.jcmes.widgets.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:维修记录界面.
 */

public class RepairStateActivity extends BaseMvpActivity implements MaintenanceStateView {
    private TabLayout tabLayout;
    private MyViewPager viewPager;
    /**
     * Role read from the start extra, 0 when missing; it chooses the tab set and toolbar title.
     */
    private int type;

    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();


    @Override
    protected BasePresenter createPresenter() {
        return createRepairPresenter();
    }

    /**
     * A null context is ignored, and no activity starts.
     */
    public static void start(Context context, int type) {
        if (null == context) {
            return;
        }
        Intent starter = new Intent(context, RepairStateActivity.class);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    protected MaintenanceStatePresenter createRepairPresenter() {
        return new MaintenanceStatePresenter(this);
    }

    @Override
    protected void initViews() {
        // Must be read before the tabs are built, because it chooses which set is created.
        type = getIntent().getIntExtra("type", 0);
        tabLayout = findView(R.id.tabLayout);
        viewPager = findView(R.id.viewpager);
        viewPager.setSlide(true);

        if (type == 0) {
            // The title is set only when the toolbar view exists; it replaces what getTitleResId
            // supplies.
            if (null != toolbarTitleView) {
                toolbarTitleView.setText(R.string.repair_state);
            }
            // Four tabs fit side by side, so fixed mode is used.
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            fragments.add(RepairRecordFragment.newInstance(type, 2));

            fragments.add(RepairRecordFragment.newInstance(type, 3));
            fragments.add(RepairRecordFragment.newInstance(type, 5));
            fragments.add(RepairRecordFragment.newInstance(type, 6));

            titles.add(RepairStatus.getRepairStatusName(2));
            titles.add(RepairStatus.getRepairStatusName(3));
            titles.add(RepairStatus.getRepairStatusName(5));
            titles.add(RepairStatus.getRepairStatusName(6));
        } else {
            if (null != toolbarTitleView) {
                toolbarTitleView.setText(R.string.repair_state_applicant);
            }
            // Seven tabs may not fit the width, so the applicant bar scrolls.
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

            fragments.add(RepairRecordFragment.newInstance(type, 1));
            fragments.add(RepairRecordFragment.newInstance(type, 2));
            fragments.add(RepairRecordFragment.newInstance(type, 3));
            fragments.add(RepairRecordFragment.newInstance(type, 8));
            fragments.add(RepairRecordFragment.newInstance(type, 9));
            fragments.add(RepairRecordFragment.newInstance(type, 7));
            fragments.add(RepairRecordFragment.newInstance(type, 6));

            titles.add(RepairStatus.getRepairStatusName(1));
            titles.add(RepairStatus.getRepairStatusName(2));
            titles.add(RepairStatus.getRepairStatusName(3));
            titles.add(RepairStatus.getRepairStatusName(8));
            titles.add(RepairStatus.getRepairStatusName(9));
            titles.add(RepairStatus.getRepairStatusName(7));
            titles.add(RepairStatus.getRepairStatusName(6));
        }

        FragmentTabAdapter adapterTab = new FragmentTabAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapterTab);
        tabLayout.setupWithViewPager(viewPager);//TabLayout和ViewPager 绑定在一起
        // Only page selection is handled; the other two callbacks are left empty.
        viewPager.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The bounds check guards against a position beyond the list, and the cast
                // requires each tab fragment to be a BaseFragment.
                if (null != fragments && position < fragments.size()) {
                    ((BaseFragment) fragments.get(position)).loadLazyData();
                }
            }
        });
    }

    @Override
    protected int getTitleResId() {
        return R.string.repair_state;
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
