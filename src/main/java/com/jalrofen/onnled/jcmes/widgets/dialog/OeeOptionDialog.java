/*
 * Shows a full-width action sheet at the bottom of the screen whose buttons map one-to-one onto
 * OnOeeOptionListener methods. onCreateDialog inflates the layout and initViews wires each button
 * to onClick. The listener must be set through setListener before any action button is pressed, as
 * onClick calls it directly, and the field is not restored when the fragment is recreated. Cancel
 * only dismisses, and show and dismiss consult getDialog() first so repeated calls are dropped.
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

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.jalrofen.onnled.jcmes.R;

/**
 * Bottom-anchored menu with four actions and cancel. Each action notifies its listener method and
 * then calls dismiss().
 */
@SuppressLint("ValidFragment")
public class OeeOptionDialog extends DialogFragment implements View.OnClickListener{

    private OnOeeOptionListener listener;

    public OeeOptionDialog() {
    }

    /**
     * Sets no arguments, so getArguments() stays null; nothing in this class reads it.
     */
    public static OeeOptionDialog newInstance() {
        return new OeeOptionDialog();
    }

    /**
     * Returns this so it can be chained, e.g. newInstance().setListener(l).show(manager, tag).
     */
    public OeeOptionDialog setListener(OnOeeOptionListener listener){
        this.listener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_fragment);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_oee_option);
        dialog.setCancelable(false);
        // The fragment-level setCancelable(false) below is applied to the dialog afterwards by
        // DialogFragment, so the back key does not close the sheet.
        dialog.setCanceledOnTouchOutside(true);

        initViews(dialog);

        setCancelable(false);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Bottom gravity with MATCH_PARENT width pins the sheet to the bottom edge across the full
        // screen width.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        return dialog;
    }

    private void initViews(Dialog dialog){
        // The layout must contain all five ids, or findViewById returns null and the
        // setOnClickListener call fails.
        dialog.findViewById(R.id.btnAutorenew).setOnClickListener(this);
        dialog.findViewById(R.id.btnEdit).setOnClickListener(this);
        dialog.findViewById(R.id.btnOee).setOnClickListener(this);
        dialog.findViewById(R.id.btnCheckAll).setOnClickListener(this);
        dialog.findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnAutorenew:
                // The listener runs before dismiss(), so the callback happens while the dialog is still
                // in place.
                listener.onAutoRenew();
                dismiss();
                break;
            case R.id.btnEdit:
                listener.onEdit();
                dismiss();
                break;
            case R.id.btnOee:
                listener.onOee();
                dismiss();
                break;
            case R.id.btnCheckAll:
                listener.onCheckAll();
                dismiss();
                break;
            // Cancel notifies nobody, so the listener learns nothing when the sheet is closed
            // without a choice.
            case R.id.btnCancel:
                dismiss();
                break;
        }
    }

    /**
     * A false condition skips show; otherwise the fragment is added with an empty tag.
     */
    public void showConditionally(FragmentManager manager, boolean condition) {
        if (condition) {
            show(manager, "");
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Repeated show requests while getDialog() is showing are dropped here rather than stacking a
        // second instance.
        if (manager != null) {
            if (getDialog() == null || !getDialog().isShowing()) {
                try {
                    super.show(manager, tag);
                    //avoid crash on IllegalStateException
                } catch (IllegalStateException ignored) {
                }
            }
        }
    }

    /**
     * Dismisses only while the dialog is showing, so a call after the window has closed does
     * nothing.
     */
    @Override
    public void dismiss() {
        if (getDialog() != null && getDialog().isShowing())
            super.dismiss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (getDialog() != null && getDialog().isShowing())
            super.dismissAllowingStateLoss();
    }

    /**
     * Called from onAttach(Context) on API 23 and above,
     * or from onAttach(Activity) below API 23.
     */
    protected void onAttachContext(Context activity) {
    }

    /**
     * androidx onAttach(Context) also calls onAttach(Activity) when an activity hosts the
     * fragment. The opposite version checks keep onAttachContext from firing twice.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            onAttachContext(context);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onAttachContext(activity);
        }
    }

    public interface OnOeeOptionListener {
        void onAutoRenew();
        void onEdit();
        void onOee();
        void onCheckAll();
    }
}
