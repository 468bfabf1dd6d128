/*
 * Shows a centered, full-width dialog with no title that lets the user edit the description of one
 * exception record passed in through the fragment arguments. Confirm writes non-empty text back
 * into that record and hands it to the listener. Repair calls the listener's onRepair, and cancel
 * only closes. initViews depends on the "data" argument that newInstance stores. The show and
 * dismiss overrides make repeated or late calls do nothing.
 */
package com.jalrofen.onnled.jcmes.widgets.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.operation.MdlExceptionInfo;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;

/**
 * T only types the info field; newInstance builds the raw type, and info is assigned from the
 * Parcelable argument.
 */
@SuppressLint("ValidFragment")
public class ExceptionExplainDialog<T extends MdlExceptionInfo> extends DialogFragment
        implements View.OnClickListener {
    /**
     * May stay null; each use in onClick checks it, so buttons still close the dialog without one.
     */
    private ExplainListener listener;
    private T info;

    private EditText explainInput;
    private Button cancelButton, confirmButton, repairButton;

    /**
     * The key "data" must match the one initViews reads, or info is null and prefilling the text
     * fails.
     */
    public static ExceptionExplainDialog newInstance(MdlExceptionInfo info) {
        ExceptionExplainDialog dialog = new ExceptionExplainDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", info);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Returns this so it can be chained, as in newInstance(info).setListener(l).showWhen(fm,
     * true).
     */
    public ExceptionExplainDialog setListener(ExplainListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.Dialog_fragment);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_report_help);
        dialog.setCanceledOnTouchOutside(false);
        // Must follow setContentView, because initViews looks its views up in that layout through
        // dialog.findViewById.
        initViews(dialog);
        // Back can still close the dialog, while touches outside are ignored because of the
        // earlier setCanceledOnTouchOutside(false).
        setCancelable(true);
        Window window = dialog.getWindow();
        // Width and gravity go through the window's attributes, so the dialog spans the screen
        // width and sits vertically centered.
        WindowManager.LayoutParams param = window.getAttributes();
        param.gravity = Gravity.CENTER;
        param.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(param);
        return dialog;
    }

    private void initViews(Dialog dialog) {
        info = getArguments().getParcelable("data");
        explainInput = (EditText) dialog.findViewById(R.id.edExplain);
        cancelButton = (Button) dialog.findViewById(R.id.btnCancle);
        confirmButton = (Button) dialog.findViewById(R.id.btnConfirm);
        repairButton = (Button) dialog.findViewById(R.id.btnRepair);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        repairButton.setOnClickListener(this);

        // Prefills the box with the current description, so confirming without edits sends the
        // same text back.
        explainInput.setText(info.getDescription());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        // Only the three button ids are handled, and any other view id falls through with no
        // effect.
        switch (v.getId()) {
            case R.id.btnCancle:
                dismiss();
                break;
            case R.id.btnConfirm:
                String desc = explainInput.getText().toString();
                // Empty input shows a toast and returns before dismiss(), so the dialog stays open for
                // another try. Text made only of spaces passes, because TextUtils.isEmpty checks
                // only for null or zero length.
                if (TextUtils.isEmpty(desc)) {
                    MessageUtils.showToast(getContext(), "说明不能为空");
                    return;
                }
                // Updates the same info object that onConfirm receives, so the listener sees the
                // edited text.
                info.setDescription(desc);
                if (listener != null) {
                    listener.onConfirm(info);
                }
                dismiss();
                break;
            case R.id.btnRepair:
                if (listener != null) {
                    listener.onRepair();
                }
                dismiss();
                break;
        }
    }

    /**
     * Shows only when flag is true, with an empty tag, through the guarded show below.
     */
    public void showWhen(FragmentManager manager, boolean flag) {
        if (flag) {
            show(manager, "");
        }

    }

    /**
     * Does nothing when manager is null or getDialog() is already showing. An IllegalStateException from
     * super is swallowed, so the dialog may silently not appear.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager == null) {
            return;
        }
        if (getDialog() != null && getDialog().isShowing()) {
            return;
        }
        try {
            super.show(manager, tag);
        } catch (IllegalStateException ise) {
            //ignored...
        }
    }

    /**
     * Forwards to super only while getDialog() is non-null and showing.
     */
    @Override
    public void dismiss() {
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

    /**
     * On API level M and later, this overload calls onAttachCompat and the Activity overload skips
     * it. Below M, the checks reverse, so at most one of the pair calls the hook on each attach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            onAttachCompat(context);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onAttachCompat(activity);
        }
    }

    /**
     * Empty hook for subclasses, called with the host context by whichever onAttach overload
     * passes its SDK check.
     */
    protected void onAttachCompat(Context context) {

    }

    /**
     * onConfirm receives the record with the new description, and onRepair carries no data. Both
     * run before dismiss().
     */
    public interface ExplainListener {
        void onRepair();

        void onConfirm(MdlExceptionInfo info);
    }
}
