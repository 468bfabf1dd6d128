/*
 * Shows the inspection details of one quality task as a row of tabs, one per inspection mode.
 * start packs the task id and two optional work-order values into the launch intent. initViews
 * reads them back, with -1 standing for any that are absent, and then calls loadData, which asks
 * the presenter for the task's modes. onModeDetailsLoaded turns a successful list into tabs, each
 * backed by a QualityTestInfoFragment that loads its own mode by id, and the right toolbar button
 * opens ProcessActivity only when both work-order values came with the intent.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.qualitytest;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.FragmentTabAdapter;
import com.jalrofen.onnled.jcmes.adapter.item.TabItem;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.qualitytest.MdlQualityModeDetail;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.process.ProcessActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.qualitytest.mvp.QualityTestPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.qualitytest.mvp.QualityTestView;
import com.jalrofen.onnled.jcmes.widgets.MyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QualityTestInfoActivity extends BaseMvpActivity implements QualityTestView {
    private TabLayout tabLayout;
    private MyViewPager viewPager;
    private FragmentTabAdapter pagerAdapter;

    private int qualityId;
    private long mpId;
    private int mpStatus;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Returns without launching when context is null; the extra keys written here must match the
     * ones initViews reads.
     */
    public static void start(Context context, int id, long mpId, int mpStatus) {
        if (context == null) return;
        Intent intent = new Intent(context, QualityTestInfoActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("mpid", mpId);
        intent.putExtra("mpStatus", mpStatus);
        context.startActivity(intent);
    }

    protected QualityTestPresenter newPresenter() {
        return new QualityTestPresenter(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void initViews() {
        setToolbarTitle("质检详情");
        setLeftText("返回");
        setRightText("工单任务");
        // A missing extra leaves -1, which loadData and clickRight test in order to skip their
        // work.
        qualityId = getIntent().getIntExtra("id", -1);
        mpId = getIntent().getLongExtra("mpid", -1);
        mpStatus = getIntent().getIntExtra("mpStatus", -1);
        tabLayout = (TabLayout) findView(R.id.tabLayout);
        viewPager = (MyViewPager) findView(R.id.viewpager);
        viewPager.setSlide(false);
        loadData();
    }


    private void loadData() {
        // No request is sent without a task id, so the pager is left with no tabs.
        if (qualityId != -1) {
            Map<String, Object> params = new HashMap<>();
            params.put("id", qualityId);
            ((QualityTestPresenter) presenter).updateQualityMode(params);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_machine_state;
    }

    @Override
    public void clickRight(View v) {
        if (mpId != -1 && mpStatus != -1) {
            ProcessActivity.start(getActivity(), mpId, mpStatus);
        }
    }

    @Override
    public void onModeDetailsLoaded(MdlBaseHttpResp<List<MdlQualityModeDetail>> resp) {
        // Only a response with code 1000 and non-null data builds tabs; any other response is
        // ignored and leaves the screen as it was.
        if (resp.getCode() == 1000) {
            if (resp.data != null) {
                showModeTabs(resp.data);
            }
        }
    }

    /**
     * Builds a new adapter on each call, one tab per detail in list order; for example, three
     * details give three tabs titled by mode name, each holding a fragment created with that
     * detail's id.
     */
    private void showModeTabs(List<MdlQualityModeDetail> data) {
        if (data == null) return;
        List<TabItem> tabItems = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            tabItems.add(new TabItem(data.get(i).getModeName(), QualityTestInfoFragment.newInstance(data.get(i).getId())));
        }
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), tabItems);
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setAdapter(pagerAdapter);
        // Links the tabs to the pager so tab titles come from the adapter and selecting a tab
        // switches the page.
        tabLayout.setupWithViewPager(viewPager);
    }
}
