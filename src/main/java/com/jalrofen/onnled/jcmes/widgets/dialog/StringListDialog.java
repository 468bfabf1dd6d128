/*
 * Shows a centred dialog with fixed labels in the left column, caller-supplied strings in the
 * right column one per line, and a confirm button that closes it. newInstance stores the strings
 * in the arguments, and fillText reads them back when onCreateDialog builds the dialog. Any
 * dismissal is reported to an optional DismissListener.
 */
package com.jalrofen.onnled.jcmes.widgets.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.jalrofen.onnled.jcmes.R;

@SuppressLint("ValidFragment")
public class StringListDialog extends DialogFragment implements DialogInterface.OnKeyListener,View.OnClickListener {
    /**
     * Public and not kept in the arguments, so it is null after the framework recreates the
     * fragment.
     */
    public DismissListener dismissListener;


    public StringListDialog() {
    }

    /**
     * Called with no strings, it stores an empty array, so the right column is set to empty text;
     * an explicit null array leaves that column untouched.
     */
    public static StringListDialog newInstance(String... args) {
        StringListDialog fragment = new StringListDialog();
        Bundle bundle = new Bundle();
        bundle.putStringArray("strings", args);
        fragment.setArguments(bundle);
        return fragment;
    }

    public StringListDialog setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public void fillText(Dialog dialog)
    {
        Bundle bundle = getArguments();
        String[] rightString = bundle.getStringArray("strings");
        if (rightString != null) {
            StringBuilder stringBuilder = new StringBuilder();
            for(int i=0;i<rightString.length;i++)
            {
                stringBuilder.append(rightString[i]);
                // The newline goes only between items, so "a" and "b" become two lines with no
                // trailing empty line.
                if(i<rightString.length-1)
                    stringBuilder.append("\n");
            }
            ((TextView) dialog.findViewById(R.id.dialog_tvRight)).setText(stringBuilder);
        }
        ((TextView) dialog.findViewById(R.id.dialog_tvLeft)).setText("标准产出工时:\n实际用时:\n综合产出工时:\n人机稼动率系统奖惩:");
        dialog.findViewById(R.id.dialog_confirm).setOnClickListener(this);
    }

    /**
     * Back dismisses and is consumed, Menu is consumed without action, and other keys are left to
     * the dialog.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return keyCode == KeyEvent.KEYCODE_MENU;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_fragment);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(getLayoutId());
        dialog.setCanceledOnTouchOutside(false);
        fillText(dialog);
        setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.windowAnimations= R.style._item_left_center_right_sctv;//设置窗口弹出动画
        window.setAttributes(lp);
        return dialog;
    }

    /**
     * fillText expects this layout to contain dialog_tvLeft, dialog_tvRight and dialog_confirm.
     */
    private int getLayoutId() {
        return R.layout.dialog_endproduce;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // Only the confirm button is given this listener, in fillText.
        switch(view.getId())
        {
            case R.id.dialog_confirm:
                dismiss();
                break;
        }
    }

    public void showIf(FragmentManager fragmentManager, boolean show) {
        if (show)
            show(fragmentManager, "");
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Does nothing when already showing; an IllegalStateException from super.show is
        // swallowed, so the dialog simply isn't shown.
        if (manager == null || getDialog() != null && getDialog().isShowing())
            return;
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public void dismiss() {
        // Skips when no dialog is showing, so repeated confirm taps dismiss only once.
        if (getDialog() == null || !getDialog().isShowing())
            return;
        super.dismiss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (getDialog() == null || !getDialog().isShowing())
            return;
        super.dismissAllowingStateLoss();
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener hears about every dismissal that reaches here, not only one from Confirm.
        super.onDismiss(dialog);
        if(dismissListener!=null)
            dismissListener.onDismissed();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both onAttach overloads run on attach; the opposite version checks let the hook fire
        // from only one of them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            onContextAttached(context);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onContextAttached(activity);
        }
    }

    /**
     * Hook for subclasses, called once with the attached context.
     */
    protected void onContextAttached(Context context) {
    }

    public interface DismissListener {
        void onDismissed();
    }
}
