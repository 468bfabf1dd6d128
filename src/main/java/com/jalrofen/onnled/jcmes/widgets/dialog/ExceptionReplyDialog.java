/*
 * Shows a read-only dialog with a record's equipment code, equipment name, reporter name and
 * phone, and its description. A long press on the content text requests the CALL_PHONE permission
 * through PermissionHelper with request code 103. onGranted then opens the dialer with the
 * reporter's number filled in. Permission results reach PermissionHelper from
 * onRequestPermissionsResult, and this class, as a PermissionResultListener, receives onGranted
 * and onRationaleResult. Confirm notifies the listener and closes, while cancel only closes.
 */
package com.jalrofen.onnled.jcmes.widgets.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.operation.MdlExceptionInfo;
import com.jalrofen.onnled.jcmes.utils.permission.PermissionHelper;
import com.jalrofen.onnled.jcmes.utils.permission.PermissionResultListener;

/**
 * T only types the info field; newInstance builds the raw type, and info is assigned from the
 * Parcelable argument.
 */
@SuppressLint("ValidFragment")
public class ExceptionReplyDialog<T extends MdlExceptionInfo> extends DialogFragment
        implements View.OnClickListener, View.OnLongClickListener, PermissionResultListener {
    /**
     * May stay null; onClick checks it before calling onConfirm.
     */
    private ReplyListener listener;
    private T info;

    private TextView contentView, explainView;
    private Button cancelButton, confirmButton;

    /**
     * The key "data" must match the one initViews reads.
     */
    public static ExceptionReplyDialog newInstance(MdlExceptionInfo info) {
        ExceptionReplyDialog dialog = new ExceptionReplyDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", info);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Returns this so it can be chained after newInstance.
     */
    public ExceptionReplyDialog setListener(ReplyListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.Dialog_fragment);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_report_help_reply);
        dialog.setCanceledOnTouchOutside(false);
        // Must follow setContentView, because initViews finds the views in that layout.
        initViews(dialog);
        setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams param = window.getAttributes();
        param.gravity = Gravity.CENTER;
        param.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(param);
        return dialog;
    }

    private void initViews(Dialog dialog) {
        info = getArguments().getParcelable("data");
        explainView = (TextView) dialog.findViewById(R.id.tvExplain);
        contentView = (TextView) dialog.findViewById(R.id.tvContent);
        cancelButton = (Button) dialog.findViewById(R.id.btnCancle);
        confirmButton = (Button) dialog.findViewById(R.id.btnConfirm);
        // Only the content text has a long-press handler, and it is the way into the phone call
        // path.
        contentView.setOnLongClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // Four labelled lines joined by newlines. getSubmitName() must be non-null, since both its
        // name and phone are read here.
        contentView.setText("设备编号:" + info.getCoding() + "\n设备名称:"
                + info.getMachineToolName() + "\n上报人:" + info.getSubmitName().getName() + "\n电话:" + info.getSubmitName().getPhone());
        explainView.setText(info.getDescription());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        // Only the two button ids are handled.
        switch (v.getId()) {
            case R.id.btnCancle:
                dismiss();
                break;
            case R.id.btnConfirm:
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.tvContent:
                callPhone();
                break;
        }
        return false;
    }

    private void callPhone() {
        // 103 is the request code that onGranted matches, so both numbers must change together.
        PermissionHelper.requestPermissions2(this, 103, Manifest.permission.CALL_PHONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onGranted(int requestCode) {
        switch (requestCode) {
            case 103:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                // The URI is "tel:" followed by the reporter's phone, read again from info when
                // the permission is granted.
                intent.setData(Uri.parse("tel:" + info.getSubmitName().getPhone()));
                startActivity(intent);
                break;
        }

    }

    @Override
    public void onRationaleResult(int requestCode, boolean rationale) {
    }

    /**
     * Shows only when flag is true, using an empty tag.
     */
    public void showWhen(FragmentManager manager, boolean flag) {
        if (flag) {
            show(manager, "");
        }

    }

    /**
     * Does nothing when manager is null or getDialog() is already showing. An IllegalStateException from
     * super is swallowed.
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
     * it. Below M, the checks reverse, so at most one of the pair calls the hook.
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
     * Empty hook for subclasses, called with the host context.
     */
    protected void onAttachCompat(Context context) {

    }

    /**
     * onConfirm carries no data, and it runs just before the dialog's dismiss() call.
     */
    public interface ReplyListener {
        void onConfirm();
    }
}
