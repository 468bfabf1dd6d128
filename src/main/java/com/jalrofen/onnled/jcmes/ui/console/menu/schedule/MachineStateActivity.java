/*
 * Shows one machine's schedules in four swipeable tabs: pending, in progress, done and hung up.
 * Each tab is built from the machine id passed through start, and a toolbar button opens the
 * plan-change screen for the same machine. On creation, and on every tap of the task button, it
 * asks ScheduleListPresenter for the machine-plan detail named by the "mpid" extra. The presenter
 * answers through onExceptionInfoLoaded or onStateLoadFailed. A successful reply with a valid
 * submitter reveals the task button and opens a reply dialog chosen by the record's type.
 * Confirming the exception dialog sends refreshDetail with the same mpid.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.schedule;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.FragmentTabAdapter;
import com.jalrofen.onnled.jcmes.adapter.item.TabItem;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.operation.MdlExceptionInfo;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.schedule.mvp.presenter.ScheduleListPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.schedule.view.ScheduleView;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.widgets.MyViewPager;
import com.jalrofen.onnled.jcmes.widgets.dialog.ExceptionReplyDialog;
import com.jalrofen.onnled.jcmes.widgets.dialog.ReportReplyDialog;

import java.util.HashMap;
import java.util.Map;

public class MachineStateActivity extends BaseMvpActivity implements ScheduleView {

    private TextView taskButton;
    private MyViewPager viewPager;
    private TabLayout tabLayout;
    private String machineId;
    private String machineName;
    /**
     * Read from the "type" extra and defaults to 1 (TYPE_SHIFT) when absent; initViews compares it
     * with the TYPE_ constants.
     */
    private int stateType;
    public static int TYPE_SHIFT = 1;
    public static int TYPE_DAY = 2;
    public static int TYPE_WEEK = 3;
    public static int FROM_REPORT = 4;

    /**
     * Overwritten from the "mpid" extra on each requestMachineState call; refreshMachineState
     * reuses whatever value was stored last.
     */
    private int machinePlanId;

    public MachineStateActivity() {

    }

    @Override
    protected BasePresenter createPresenter() {
        // requestMachineState and refreshMachineState cast presenter to ScheduleListPresenter, so
        // an override of newPresenter must still return that type or a subclass.
        return newPresenter();
    }

    /**
     * 启动【机床状态】页面
     *
     * @param context     上下文实例
     * @param machineId   机床ID
     * @param machineName 机床名称
     */
    public static void start(Context context, String machineId, String machineName, int type) {
        if (context == null) return;
        // Null or empty id and name become "", so the started screen reads non-null extras and its
        // title is built from "" instead of "null".
        machineId = TextUtils.isEmpty(machineId) ? "" : machineId;
        machineName = TextUtils.isEmpty(machineName) ? "" : machineName;
        Intent intent = new Intent(context, MachineStateActivity.class);
        intent.putExtra("_MACHINE_ID", machineId);
        intent.putExtra("_MACHINE_NAME", machineName);
        // Any int is accepted; a value other than 1, 2 or 3 falls through to the last branch of
        // initViews.
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_machine_state;
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    protected void initViews() {
        TextView toolbarLeft = findView(R.id.toolbarLeft);
        toolbarLeft.setVisibility(View.VISIBLE);
        toolbarLeft.setText(R.string.back);

        machineId = getIntent().getStringExtra("_MACHINE_ID");
        stateType = getIntent().getIntExtra("type", 1);
        machineName = getIntent().getStringExtra("_MACHINE_NAME");
        // taskButton is assigned only further down, so onExceptionInfoLoaded, which changes its
        // visibility, must not run before initViews returns.
        requestMachineState();
        toolbarTitleView.setText(machineName + " 状态");

        taskButton = findView(R.id.btnTask);
        tabLayout = findView(R.id.tabLayout);
        viewPager = findView(R.id.viewpager);
        viewPager.setSlide(true);
        FragmentTabAdapter mFragmentTabAdapter;
        // All four branches build the same four tabs, each fragment given machineId, and all show
        // the adjust button; stateType only picks which branch runs.
        if (stateType == TYPE_SHIFT) {
            mFragmentTabAdapter = new FragmentTabAdapter(getSupportFragmentManager(),
                    new TabItem("待完成", DoneScheduleFragment.newInstance(machineId)),
                    new TabItem("进行中", MachineOperationFragment.newInstance(machineId)),
                    new TabItem("已完成", MachineDoneFragment.newInstance(machineId)),
                    new TabItem("挂单中", HangUpScheduleFragment.newInstance(machineId)));
            initAdjustButton();
        } else if (stateType == TYPE_DAY) {
            mFragmentTabAdapter = new FragmentTabAdapter(getSupportFragmentManager(),
                    new TabItem("待完成", DoneScheduleFragment.newInstance(machineId)),
                    new TabItem("进行中", MachineOperationFragment.newInstance(machineId)),
                    new TabItem("已完成", MachineDoneFragment.newInstance(machineId)),
                    new TabItem("挂单中", HangUpScheduleFragment.newInstance(machineId)));
            initAdjustButton();
        } else if (stateType == TYPE_WEEK) {
            mFragmentTabAdapter = new FragmentTabAdapter(getSupportFragmentManager(),
                    new TabItem("待完成", DoneScheduleFragment.newInstance(machineId)),
                    new TabItem("进行中", MachineOperationFragment.newInstance(machineId)),
                    new TabItem("已完成", MachineDoneFragment.newInstance(machineId)),
                    new TabItem("挂单中", HangUpScheduleFragment.newInstance(machineId)));
            initAdjustButton();
        } else {
            mFragmentTabAdapter = new FragmentTabAdapter(getSupportFragmentManager(),
                    new TabItem("待完成", DoneScheduleFragment.newInstance(machineId)),
                    new TabItem("进行中", MachineOperationFragment.newInstance(machineId)),
                    new TabItem("已完成", MachineDoneFragment.newInstance(machineId)),
                    new TabItem("挂单中", HangUpScheduleFragment.newInstance(machineId)));
            initAdjustButton();
        }
        viewPager.setAdapter(mFragmentTabAdapter);
        // Called after setAdapter so the tab strip is built from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);
        taskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the same mpid-based detail request; nothing is sent when no usable mpid
                // was passed.
                requestMachineState();
            }
        });
    }

    protected ScheduleListPresenter newPresenter() {
        return new ScheduleListPresenter(this);
    }

    /**
     * 请求机床状态
     */
    private void requestMachineState() {
        // Re-read on every call; -1 is the default for a missing extra, and both -1 and 0 return
        // early without any request or callback.
        machinePlanId = getIntent().getIntExtra("mpid", -1);
        if (machinePlanId == -1 || machinePlanId == 0) return;
        Map<String, Object> params = new HashMap<>();
        params.put("mpid", machinePlanId);
        ((ScheduleListPresenter) presenter).loadDetail(params);
    }

    /**
     * 刷新机床状态
     */
    private void refreshMachineState() {
        // Only -1 stops the refresh, and it depends on machinePlanId having been set by an earlier
        // requestMachineState.
        if (machinePlanId == -1) return;
        Map<String, Object> params = new HashMap<>();
        params.put("mpid", machinePlanId);
        ((ScheduleListPresenter) presenter).refreshDetail(params);
    }

    @Override
    public void onExceptionInfoLoaded(MdlBaseHttpResp<MdlExceptionInfo> resp) {
        // A dialog opens only when code is 1000, data is present and the submitter's id is
        // non-null and not -1; any other response is ignored and the task button keeps its current
        // visibility.
        if (resp.code == 1000 && resp.data != null
                && resp.data.getSubmitName() != null
                && resp.data.getSubmitName().getId() != null
                && resp.data.getSubmitName().getId() != -1) {
            taskButton.setVisibility(View.VISIBLE);
            // Stamps the record with this screen's machine id before the dialog receives it.
            resp.data.setMtid(machineId);
            // Types "010" and "100" open the report dialog; every other type, null included since
            // "010".equals(null) is false, opens the exception dialog.
            if ("010".equals(resp.data.getType())
                    || "100".equals(resp.data.getType())) {
                showAlertDialog(resp.data, new ReportReplyDialog.ReportConfirmListener() {
                });
            } else {
                showAlertDialog(resp.data, new ExceptionReplyDialog.ReplyListener() {
                    @Override
                    public void onConfirm() {
                        // Confirming sends refreshDetail with the stored mpid rather than a new
                        // loadDetail.
                        refreshMachineState();
                    }
                });
            }
        }
    }

    @Override
    public void onStateLoadFailed(MdlBaseHttpResp resp) {

        // String.valueOf turns a null message into the text "null" instead of throwing.
        MessageUtils.showToast(this, String.valueOf(resp.message));
    }

    private void initAdjustButton() {
        TextView adjustButton = findView(R.id.toolbarRight);
        adjustButton.setVisibility(View.VISIBLE);
        adjustButton.setText("调整");
        adjustButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the plan-change screen with the id and name read from this screen's
                // intent.
                MachinePlanChangeActivity.start(getActivity(), machineId, machineName);
            }
        });
    }

    /**
     * The overload is picked at compile time from the listener type: the report dialog goes
     * through showIf and the exception dialog through showWhen, each given the fragment manager
     * and the resumed flag.
     */
    private void showAlertDialog(MdlExceptionInfo info, ReportReplyDialog.ReportConfirmListener listener) {
        ReportReplyDialog.newInstance(info).setListener(listener).showIf(getSupportFragmentManager(), resumed);
    }

    private void showAlertDialog(MdlExceptionInfo info, ExceptionReplyDialog.ReplyListener listener) {
        ExceptionReplyDialog.newInstance(info).setListener(listener).showWhen(getSupportFragmentManager(), resumed);
    }
}
