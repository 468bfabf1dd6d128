/*
 * Screen showing a machine process's details in a tab pager. Callers launch it through start,
 * passing a process id and a machine status as intent extras. initData and onNewIntent read these,
 * defaulting to status 5 and id -1. setupPager then builds a single summary tab, or summary and
 * analysis tabs when the status is 7. The toolbar's right button opens the work order detail once
 * setWorkOrderId has stored an id. Until then the id stays -1 and the button only shows a wait
 * toast.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.process;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.FragmentTabAdapter;
import com.jalrofen.onnled.jcmes.adapter.item.TabItem;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.base.BaseActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.workorder.WorkOrderScheduleDetailActivity;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.widgets.MyViewPager;

/**
 * 加工状态显示界面
 */
public class ProcessActivity extends BaseActivity {


    /**
     * 根据机台设备，进入加工状态详情界面
     */
    public static void start(Context ctx, long processId, int state) {

        // A null context returns without launching anything.
        if (ctx == null) return;

        Intent intent = new Intent(ctx, ProcessActivity.class);
        // These extra keys must match the ones read in initData and onNewIntent.
        intent.putExtra("_MACHINE_PROCESS_ID", processId);
        intent.putExtra("_MACHINE_STATUS", state);
        ctx.startActivity(intent);
    }

    private int machineStatus;
    private long processId;

    private MyViewPager viewPager;
    private FragmentTabAdapter pagerAdapter;
    private TabLayout tabLayout;

    /**
     * 初始化数据项
     */
    @Override
    protected void initData() {

        // Missing extras fall back to status 5 and process id -1. Status 5 gives the single-tab
        // layout, since only 7 adds the analysis tab.
        machineStatus = getIntent().getIntExtra("_MACHINE_STATUS", 5);
        processId = getIntent().getLongExtra("_MACHINE_PROCESS_ID", -1);

        TextView tvReturn = (TextView) findView(R.id.toolbarLeft);
        tvReturn.setVisibility(View.VISIBLE);
        tvReturn.setText(R.string.back);


        TextView tvInfo = (TextView) findView(R.id.toolbarRight);
        tvInfo.setVisibility(View.VISIBLE);
        tvInfo.setText("工单详情");
        tvInfo.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // -1 means no work order id has been stored yet. This holds both at creation and
                // after onNewIntent resets it.
                if (workOrderId != -1) {
                    WorkOrderScheduleDetailActivity.startByOrderId(view.getContext(), workOrderId, false);
                } else {
                    MessageUtils.showToast(view.getContext(), "数据正在请求，请稍后");
                }

            }
        });


        toolbarTitle.setText("加工详情");
        tabLayout = (TabLayout) findView(R.id.tabLayout);
        viewPager = (MyViewPager) findView(R.id.viewpager);
        viewPager.setSlide(true);

        setupPager();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_machine_state;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.machineStatus = intent.getIntExtra("_MACHINE_STATUS", 5);
        this.processId = intent.getLongExtra("_MACHINE_PROCESS_ID", -1);
        // Reset so the detail button cannot open the previous process's work order before
        // setWorkOrderId is called again.
        this.workOrderId = -1;
        setupPager();
    }

    private void setupPager() {
        // Status 7 is the only case with an analysis tab, and only then is the tab strip shown.
        // Other statuses hide it because there is just one page.
        if (this.machineStatus == 7) {
            pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), new TabItem("概要", ProcessInfoFragment.newInstance(processId, machineStatus)),
                    new TabItem("分析", ProcessAnalysisFragment.newInstance(processId, machineStatus)));
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), new TabItem("概要", ProcessInfoFragment.newInstance(processId, machineStatus)));
            tabLayout.setVisibility(View.GONE);
        }

        // Each call installs a fresh adapter with new fragments, so onNewIntent shows pages for
        // the new process id and status.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setSlide(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void setWorkOrderId(int workOrderId) {
        this.workOrderId = workOrderId;
    }

    private int workOrderId = -1;
}
