/*
 * Shows a non-cancelable prompt that a new app version is available, with a forced flag passed to
 * newInstance. initViews reads the flag: a forced update hides the cancel button and shows a
 * message asking the user to update before use, while an optional one keeps cancel and asks
 * whether to update now. Confirm only calls the listener, and cancel dismisses. The show and
 * dismiss overrides skip calls made when the dialog is already showing or is not showing, and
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

@SuppressLint("ValidFragment")
public class VersionUpdateDialog extends DialogFragment implements View.OnClickListener {
    private TextView titleView;
    private TextView contentView;

    private OnUpdateConfirmListener listener;

    public interface OnUpdateConfirmListener {
        void onConfirm();
    }

    /**
     * Stores the flag under "isForcedUpdate". initViews defaults it to true when the arguments or
     * the key are missing, so such a dialog behaves as a forced update.
     */
    public static VersionUpdateDialog newInstance(boolean isForcecUpdate) {
        VersionUpdateDialog dialog = new VersionUpdateDialog();
        Bundle args = new Bundle();
        args.putBoolean("isForcedUpdate", isForcecUpdate);
        dialog.setArguments(args);
        return dialog;
    }

    public VersionUpdateDialog setOnUpdateConfirmListener(OnUpdateConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_fragment);
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.dialog_verison);
        // Back and outside touches cannot close the dialog. In forced mode, once the cancel button
        // is hidden, nothing inside the dialog closes it either.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        initViews(dialog);
        setCancelable(false);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = -1;
        win.setAttributes(params);
        return dialog;
    }

    private void initViews(Dialog dialog) {
        Bundle args = getArguments();
        boolean isForce = true;
        if (args != null) {
            isForce = args.getBoolean("isForcedUpdate", true);
        }
        titleView = (TextView) dialog.findViewById(R.id.tvTitle);
        contentView = (TextView) dialog.findViewById(R.id.tvContent);
        dialog.findViewById(R.id.btConfirm).setOnClickListener(this);
        // The cancel button gets its click listener even when it will be hidden, so a later
        // visibility change needs no extra wiring.
        View v = dialog.findViewById(R.id.btnCancel);
        v.setOnClickListener(this);
        // GONE removes the button from the layout as well as hiding it, so only the confirm button
        // takes part in the layout.
        v.setVisibility(isForce ? View.GONE : View.VISIBLE);
        // The same flag picks the message, so the text always matches whether a cancel option is
        // shown.
        contentView.setText(isForce ? "检测到新版本，请更新后使用!" : "检测到新版本，是否立即更新!");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btConfirm: {
                // The listener is kept only in a field, so it is null after a rebuild.
                if (listener != null) {
                    listener.onConfirm();
                }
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
        // From M on, only this overload forwards to the hook, and the Activity overload checks the
        // opposite condition, so the hook runs once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            onAttachToContext(context);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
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
