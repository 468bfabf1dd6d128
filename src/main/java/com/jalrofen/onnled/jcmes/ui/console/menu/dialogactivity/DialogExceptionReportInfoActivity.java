/*
 * Dialog-style screen that shows a wait-light exception report: the light duration, reason, liable
 * person, submitter and submit time. When started with a ready MalExceptionInfo, it shows that at
 * once and hides the "into" button. When started with machine and light parameters, it packs them
 * into a request for DialogExceptionReportPresenter, which calls back onExceptionInfoLoaded to
 * fill the same text view. The into button opens MachineStateActivity for the machine, and cancel
 * closes the dialog.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.dialogactivity;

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
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.dialogactivity.mvp.DialogExceptionReportPresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.dialogactivity.mvp.DialogExceptionReportView;
import com.jalrofen.onnled.jcmes.ui.console.menu.schedule.MachineStateActivity;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class DialogExceptionReportInfoActivity extends BaseMvpActivity
		implements DialogExceptionReportView {

	private View intoButton;
	private Map<String, Object> requestParams;
	private long mpid;
	private long startTime;
	private String lightStatus;
	private MalExceptionInfo exceptionInfo;
	private TextView contentView;
	private TextView titleView;
	private String machineId;
	private String machineName;
	/**
	 * One listener serves both buttons and branches on the view id.
	 */
	private ButtonClickListener clickListener = new ButtonClickListener();

	public static void startWithInfo(Context context, MalExceptionInfo info) {
		Intent intent = new Intent(context, DialogExceptionReportInfoActivity.class);
		intent.putExtra("exceptionInfo", info);
		context.startActivity(intent);
	}

	/**
	 * A null context is ignored silently. processId is stored under the "mpid" key that initViews
	 * reads.
	 */
	public static void startWithParams(Context context, String machineId, String machineName,
									   String lightStatus, long startTime, long processId) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, DialogExceptionReportInfoActivity.class);
		intent.putExtra("_MACHINE_ID", machineId);
		intent.putExtra("_MACHINE_NAME", machineName);
		intent.putExtra("lightStatus", lightStatus);
		intent.putExtra("startTime", startTime);
		intent.putExtra("mpid", processId);
		context.startActivity(intent);
	}

	private void showExceptionInfo(MalExceptionInfo info) {
		StringBuilder builder;
		// Any color other than "010", null included, gets the red-light label; calling equals on
		// the literal keeps a null color from throwing.
		if ("010".equals(info.getWaitLightColor())) {
			builder = new StringBuilder("黄灯时长：");
		} else {
			builder = new StringBuilder("红灯时长：");
		}
		// Duration and submit time are boxed, so a null or non-positive value leaves that label
		// blank instead of being formatted.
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
		if (info.getSubmitTime() != null && info.getSubmitTime() > 0) {
			builder.append(CommonUtils.formatDateSeconds(info.getSubmitTime()));
		}
		contentView.setText(builder);
	}

	@Override
	public void onExceptionInfoLoaded(MdlBaseHttpResp<MalExceptionInfo> resp) {
		// Only code 1000 with non-null data updates the view; any other response leaves the
		// placeholder text in place.
		if (resp.code == 1000) {
			if (resp.data != null) {
				showExceptionInfo(resp.data);
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_dialog_report_info;
	}

	@Override
	protected void initViews() {
		// -1 marks a missing mpid or startTime, and a missing string extra reads as null.
		mpid = getIntent().getLongExtra("mpid", -1);
		startTime = getIntent().getLongExtra("startTime", -1);
		lightStatus = getIntent().getStringExtra("lightStatus");
		// This extra decides the mode below: non-null means show it directly, null means fetch it.
		exceptionInfo = getIntent().getParcelableExtra("exceptionInfo");
		machineId = getIntent().getStringExtra("_MACHINE_ID");
		machineName = getIntent().getStringExtra("_MACHINE_NAME");
		titleView = (TextView) findView(R.id.tvTitle);
		contentView = (TextView) findView(R.id.tvContent);
		intoButton = findView(R.id.btnInto);
		findView(R.id.btnCancel).setOnClickListener(clickListener);
		intoButton.setOnClickListener(clickListener);
		// The placeholder always uses the yellow-light label until real data replaces it.
		contentView.setText(new StringBuilder("黄灯时长：\n\n原因：\n\n责任人：\n\n上报人：\n\n上报时间："));
		// Info passed in directly: show it and hide the "into" button; otherwise load it
		if (exceptionInfo != null) {
			intoButton.setVisibility(View.GONE);
			showExceptionInfo(exceptionInfo);
		} else {
			loadExceptionInfo();
		}
	}

	@Override
	protected BasePresenter createPresenter() {
		return createPresenterInstance();
	}

	/**
	 * Kept as its own factory because loadExceptionInfo casts the presenter back to
	 * DialogExceptionReportPresenter.
	 */
	protected DialogExceptionReportPresenter createPresenterInstance() {
		return new DialogExceptionReportPresenter(this);
	}

	public void loadExceptionInfo() {
		// The map is made once and reused, so repeated loads overwrite the same three keys.
		if (requestParams == null) {
			requestParams = new HashMap<>();
		}
		requestParams.put("mpid", mpid);
		requestParams.put("waitLightColor", lightStatus);
		requestParams.put("startTime", startTime);
		((DialogExceptionReportPresenter) presenter).loadExceptionInfo(requestParams);
	}

	private class ButtonClickListener extends DebounceClickListener {

		@Override
		public void onDebouncedClick(View v) {
			switch (v.getId()) {
				case R.id.btnInto:
					// Both machine id and name must be non-empty. The startWithInfo path sets
					// neither extra, but it also hides this button.
					if (!TextUtils.isEmpty(DialogExceptionReportInfoActivity.this.machineId)
							&& !TextUtils.isEmpty(DialogExceptionReportInfoActivity.this.machineName)) {
						MachineStateActivity.start(DialogExceptionReportInfoActivity.this.getContext(),
								DialogExceptionReportInfoActivity.this.machineId,
								DialogExceptionReportInfoActivity.this.machineName,
								MachineStateActivity.FROM_REPORT);
					}
					break;
				case R.id.btnCancel:
					finish();
					break;
			}
		}
	}
}
