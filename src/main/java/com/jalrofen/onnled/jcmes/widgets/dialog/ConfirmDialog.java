/*
 * Shows a centered, full-width prompt with two buttons. The title, message and button captions
 * come from the arguments Bundle built by newInstance, and initViews copies them into the views
 * while onCreateDialog builds the Dialog. Button clicks go through onClick, which forwards to the
 * listener set with setListener and then calls the guarded dismiss. The show and dismiss overrides
 * act only when the current getDialog() state allows it, so repeated calls are dropped.
 * onAttachContext gives subclasses one attach hook, whichever onAttach overload the platform level
 * uses.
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

/**
 * Two-button confirmation. Both buttons notify the listener, if one is set, before dismiss().
 */
@SuppressLint("ValidFragment")
public class ConfirmDialog extends DialogFragment implements View.OnClickListener{

    protected TextView promptView;
    protected TextView cancelView, confirmView;
    protected TextView titleView;

    /**
     * These starting values are replaced in initViews from the arguments, so the defaults that
     * actually apply are the fallbacks passed to getString there.
     */
    protected String title = "原因", prompt = "提示", confirmText = "确定", cancelText = "取消";

    /**
     * Held only in this field and not in the arguments, so an instance recreated by the
     * FragmentManager starts with no listener, and its clicks then only dismiss.
     */
    protected OnConfirmListener listener;

    public ConfirmDialog() {
    }

    /**
     * Leaves out the caption keys, so initViews falls back to its default confirm and cancel
     * captions.
     */
    public static ConfirmDialog newInstance(String title, String prompt) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle bundle = new Bundle();
        bundle.putString("titleStr", title);
        bundle.putString("promptStr", prompt);
        dialog.setArguments(bundle);
        return dialog;
    }

    public static ConfirmDialog newInstance(String title, String prompt, String confirmStr, String cancleStr) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle bundle = new Bundle();
        bundle.putString("titleStr", title);
        bundle.putString("promptStr", prompt);
        bundle.putString("confirmStr", confirmStr);
        bundle.putString("cancleStr", cancleStr);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Returns this so it can be chained, e.g. newInstance(t, p).setListener(l).show(manager, tag).
     */
    public ConfirmDialog setListener(OnConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_fragment);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(getLayoutResId());
        // Outside touches do nothing, but the back key can still cancel through
        // setCancelable(true) below. That path skips onClick, so listener.onCancel is not called
        // for it.
        dialog.setCanceledOnTouchOutside(false);

        initViews(dialog);

        setCancelable(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Centers the window and stretches it to the full screen width; the height keeps the value
        // already in the window attributes.
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        return dialog;
    }

    protected void initViews(Dialog dialog) {
        // Needs the arguments from newInstance, since getArguments() is null after the bare
        // constructor. getString returns the fallback both when a key is missing and when it holds
        // null, so newInstance(null, p) still shows the default title.
        Bundle bundle = getArguments();
        title = bundle.getString("titleStr", "温馨提示");
        prompt = bundle.getString("promptStr", "确认是否要退出");
        confirmText = bundle.getString("confirmStr", "确定");
        cancelText = bundle.getString("cancleStr", "取消");

        // The layout from getLayoutResId must contain all four ids, or a lookup returns null and
        // the setOnClickListener calls below fail.
        promptView = dialog.findViewById(R.id.dialog_tvRight);
        cancelView = dialog.findViewById(R.id.prompt_dialog_cancle);
        confirmView = dialog.findViewById(R.id.prompt_dialog_confirm);
        titleView = dialog.findViewById(R.id.dialog_tvTitle);

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        promptView.setText(prompt);
        titleView.setText(title);
        confirmView.setText(confirmText);
        cancelView.setText(cancelText);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Matches on view ids, so a click from any other view wired to this listener falls through
        // with no effect.
        switch (v.getId()) {
            case R.id.prompt_dialog_cancle:
                if (listener != null)
                    listener.onCancel();
                dismiss();
                break;
            case R.id.prompt_dialog_confirm:
                if (listener != null)
                    listener.onConfirm();
                dismiss();
                break;
        }
    }

    /**
     * A false condition skips show entirely; otherwise the fragment is added with an empty tag.
     */
    public void showConditionally(FragmentManager manager, boolean condition) {
        if (condition) {
            show(manager, "");
        }
    }

    /**
     * Skips the call when the manager is null or getDialog() is already showing. An IllegalStateException
     * from super is swallowed.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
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
     * fragment, so both overloads run. The opposite version checks keep onAttachContext from
     * running twice.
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

    /**
     * Subclasses can override this to use another layout, as long as it keeps the ids that
     * initViews looks up.
     */
    public int getLayoutResId() {
        return R.layout.dialog_prompt_text;
    }

    public interface OnConfirmListener {
        void onConfirm();

        void onCancel();
    }
}
