/*
 * Shows a non-cancelable dialog about upgrading the app edition, chosen by an integer type passed
 * to newInstance. initViews reads the type and writes one of two messages. Confirm hands control
 * to the listener and leaves the dialog open, while cancel closes it. The show and dismiss
 * overrides skip calls made when the dialog is already showing or is not showing, and
 * onAttachToContext runs once per attach.
 */
package com.jalrofen.onnled.jcmes.widgets.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.format.EditionName;

@SuppressLint("ValidFragment")
public class UpgradeDialog extends DialogFragment implements View.OnClickListener{
	
	private TextView titleView;
	private TextView contentView;
	
	private OnUpgradeConfirmListener listener;
	
	public interface OnUpgradeConfirmListener {
		void onConfirm();
	}

	/**
	 * Stores the type under "type". initViews reads it back with a default of 2 when the arguments
	 * or the key are missing.
	 */
	public static UpgradeDialog newInstance(int type) {
		UpgradeDialog dialog = new UpgradeDialog();
		Bundle args = new Bundle();
		args.putInt("type", type);
		dialog.setArguments(args);
		return dialog;
	}

	public UpgradeDialog setOnUpgradeConfirmListener(OnUpgradeConfirmListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.Dialog_fragment);
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.dialog_verison_upgrade);
		// This call, together with the fragment-level setCancelable(false) below, stops back and
		// outside touches from closing the dialog, so only the cancel button does.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
        initViews(dialog);
        setCancelable(false);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity=Gravity.CENTER;
        params.width=-1;
        win.setAttributes(params);
		return dialog;
	}

	private void initViews(Dialog dialog) {
		Bundle args = getArguments();
		int type = 2;
		if (args != null) {
			type = args.getInt("type", 2);
		}
		titleView = (TextView) dialog.findViewById(R.id.tvTitle);
		contentView = (TextView) dialog.findViewById(R.id.tvContent);
		dialog.findViewById(R.id.btConfirm).setOnClickListener(this);
		dialog.findViewById(R.id.btnCancel).setOnClickListener(this);
		// Type 1 gets a fixed message that no upgrade is needed. Any other type, such as the
		// default 2, gets its name from EditionName.getEditionName inside the upgrade message.
		if (type == 1) {
			String content = "当前为\"标准版\"，无需升级";
			contentView.setText(content);
		} else {
			String content = "当前为\"" + EditionName.getEditionName(type) + "\",可升级为“标准版”体验更多更全的功能";
			contentView.setText(content);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btConfirm: {
				// Confirm does not dismiss the dialog, and the listener is called without a null
				// check, so it must be set before the dialog is shown.
				listener.onConfirm();
				break;
			}
			case R.id.btnCancel: {
				dismiss();
				break;
			}
		}
	}


	/**
	 * This overload shows the dialog with an empty tag only when isVisible is true.
	 */
	public void show(FragmentManager manager, boolean isVisible) {
		if (isVisible) {
			show(manager, "");
		}
	}

	// Shows the dialog only if it is not already showing; a show after state save is ignored
	@Override
	public void show(FragmentManager manager, String tag) {
		if (manager == null) return;
		if (getDialog() != null && getDialog().isShowing()) {
			return;
		}
		try {
			super.show(manager, tag);
		} catch (IllegalStateException ignored) {
		}
	}

	@Override
	public void dismiss() {
		// Forwards to the superclass only while getDialog() is non-null and showing.
		if (getDialog() != null && getDialog().isShowing()) {
			super.dismiss();
		}
	}

	@Override
	public void dismissAllowingStateLoss() {
		if (getDialog() != null && getDialog().isShowing()) {
			super.dismissAllowingStateLoss();
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			onAttachToContext(context);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Below M, only this Activity overload forwards to the hook, which keeps it to a single
		// call per attach.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			onAttachToContext(activity);
		}
	}

	/**
	 * Called once on attach, whichever attach callback the platform uses.
	 */
	protected void onAttachToContext(Context context) {
	}
}
