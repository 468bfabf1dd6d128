/*
 * Shows a machine's light-wait exception record as a dialog. The record is either passed in whole
 * through startWithInfo, or fetched by mpid, light colour and start time after startWithMachine.
 * initViews reads the extras and sets placeholder labels. With a passed record, it hides the into
 * button and shows the record directly; otherwise loadReport queries the presenter and
 * onExceptionInfoLoaded fills the text. The into button opens the weekly machine state screen when
 * the machine id and name are known.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.andonreport;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.board.MalExceptionInfo;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.andonreport.mvp.AndonReportPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.andonreport.mvp.AndonReportView;
import com.jalrofen.onnled.jcmes.ui.console.menu.schedule.MachineStateActivity;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 异常信息查看/上报
 */
public class DialogExceptionReportInfoActivity extends BaseMvpActivity<AndonReportView, AndonReportPresenter>
        implements AndonReportView {

    private TextView titleText, contentText;
    private View intoButton;
    private Map<String, Object> queryParams;
    private long mpId, startTime;
    private String lightStatus, machineId, machineName;

    private MalExceptionInfo exceptionInfo;

    /**
     * One listener instance serves both buttons.
     */
    private ReportButtonClickListener clickListener = new ReportButtonClickListener();


    public static void startWithMachine(Context context, String machineId, String machineName,
                                        String lightStatus, long startTime, long mpid) {
        if (context == null) return;
        Intent starter = new Intent(context, DialogExceptionReportInfoActivity.class);
        starter.putExtra("_MACHINE_ID", machineId);
        starter.putExtra("_MACHINE_NAME", machineName);
        starter.putExtra("lightStatus", lightStatus);
        starter.putExtra("startTime", startTime);
        starter.putExtra("mpid", mpid);
        context.startActivity(starter);
    }

    public static void startWithInfo(Context context, MalExceptionInfo mdlExceptionInfo) {
        Intent starter = new Intent(context, DialogExceptionReportInfoActivity.class);
        // The passed record is shown as is, and nothing is fetched for it.
        starter.putExtra("exceptionInfo", mdlExceptionInfo);
        context.startActivity(starter);
    }

    @Override
    protected AndonReportPresenter createPresenter() {
        return new AndonReportPresenter(this);
    }

    @Override
    protected void initViews() {
        // -1 is the default when the extras are absent, as in startWithInfo launches.
        mpId = getIntent().getLongExtra("mpid", -1);
        startTime = getIntent().getLongExtra("startTime", -1);
        lightStatus = getIntent().getStringExtra("lightStatus");
        exceptionInfo = getIntent().getParcelableExtra("exceptionInfo");
        machineId = getIntent().getStringExtra("_MACHINE_ID");
        machineName = getIntent().getStringExtra("_MACHINE_NAME");
        titleText = (TextView) findView(R.id.tvTitle);
        contentText = (TextView) findView(R.id.tvContent);
        intoButton = findView(R.id.btnInto);
        findView(R.id.btnCancel).setOnClickListener(clickListener);
        intoButton.setOnClickListener(clickListener);
        // Labels with empty values show until a record arrives.
        contentText.setText(new StringBuilder().append("黄灯时长：")
                .append("\n\n原因：")
                .append("\n\n责任人：")
                .append("\n\n上报人：")
                .append("\n\n上报时间：")
        );
        if (exceptionInfo != null) {//如果有传exceptionInfo 直接显示
            intoButton.setVisibility(View.GONE);
            showInfo(exceptionInfo);
        } else {
            loadReport();
        }
    }

    //加载是否已上报 黄灯时长、原因、责任人、上报人、上报时间
    public void loadReport() {
        // The map is created once and reused; the query goes through presenter.loadExceptionSets.
        if (queryParams == null) queryParams = new HashMap<>();
        queryParams.put("mpid", mpId);
        queryParams.put("waitLightColor", lightStatus);
        queryParams.put("startTime", startTime);
        presenter.loadExceptionSets(queryParams);
    }

    @Override
    public void onExceptionInfoLoaded(MdlBaseHttpResp<MalExceptionInfo> resp) {
        // Code 1000 with a body counts as success; otherwise the placeholder labels remain.
        if (resp.getCode() == 1000 && resp.data != null) {
            showInfo(resp.data);
        }
    }

    private void showInfo(MalExceptionInfo info) {
        StringBuilder builder;
        // Light colour "010" gives the yellow-light label; any other value, including null, gives
        // the red-light label.
        if ("010".equals(info.getWaitLightColor())) {
            builder = new StringBuilder("黄灯时长：");
        } else {
            builder = new StringBuilder("红灯时长：");
        }

        // A null, zero or negative duration leaves the value blank.
        if (info.getDuration() != null && info.getDuration() > 0) {
            builder.append(CommonUtils.formatClockDuration(info.getDuration()));
        }
        builder.append("\n\n原因：");
        if (info.getLightWaitReason() != null) {
            builder.append(info.getLightWaitReason().getReason());
        }
        builder.append("\n\n责任人：");
        if (info.getPersonliable() != null && !TextUtils.isEmpty(info.getPersonliable().getName())) {
            builder.append(info.getPersonliable().getName());
        }
        builder.append("\n\n上报人：");
        if (info.getSubmit() != null && !TextUtils.isEmpty(info.getSubmit().getName())) {
            builder.append(info.getSubmit().getName());
        }
        builder.append("\n\n上报时间：");
        // A null, zero or negative submit time leaves the value blank.
        if (info.getSubmitTime() != null && info.getSubmitTime() > 0) {
            builder.append(CommonUtils.formatDateSeconds(info.getSubmitTime()));
        }
        contentText.setText(builder);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dialog_report_info;
    }

    private class ReportButtonClickListener extends DebounceClickListener {

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.btnCancel:
                    finish();
                    break;
                case R.id.btnInto:
                    // Both machine id and name must be non-empty. A dialog opened with a passed
                    // record has no machine extras, so it never navigates, and its button is
                    // hidden anyway.
                    if (!TextUtils.isEmpty(machineId) && !TextUtils.isEmpty(machineName)) {
                        MachineStateActivity.start(getActivity(), machineId, machineName,
                                MachineStateActivity.TYPE_WEEK);
                    }
                    break;
            }
        }
    }
}
