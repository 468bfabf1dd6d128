/*
 * Shows the details of a reported MdlExceptionInfo in a centered, full-width dialog. newInstance
 * puts the info in the arguments, and onCreateDialog builds the dialog and calls bindViews to fill
 * its text views once. Long-pressing the content view asks for CALL_PHONE through
 * PermissionHelper; onGranted then opens the dialer with the submitter's phone number. The confirm
 * button only dismisses, and show and dismiss are guarded in the same way as in
 * ClassMachineDialog.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.operation.MdlExceptionInfo;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.permission.PermissionHelper;
import com.jalrofen.onnled.jcmes.utils.permission.PermissionResultListener;

@SuppressLint("ValidFragment")
public class ReportReplyDialog<T extends MdlExceptionInfo> extends DialogFragment implements View.OnClickListener, View.OnLongClickListener, PermissionResultListener {

    private Button confirmButton;
    private TextView contentView, titleView, timeView, explainView, stationView, reasonView;

    /**
     * Read back from the arguments in bindViews and cast to T without a check; onGranted reads it
     * again for the phone number.
     */
    private T info;
    private ReportConfirmListener listener;

    public interface ReportConfirmListener {

    }

    /**
     * Creates a raw-typed fragment; the info is stored under "data", the key bindViews reads.
     */
    public static ReportReplyDialog newInstance(MdlExceptionInfo info) {
        ReportReplyDialog fragment = new ReportReplyDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    public ReportReplyDialog setListener(ReportConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_fragment);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_report_reply);
        dialog.setCanceledOnTouchOutside(false);
        bindViews(dialog);
        this.setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.gravity = Gravity.CENTER;
        attr.width = LinearLayout.LayoutParams.MATCH_PARENT;
        window.setAttributes(attr);
        return dialog;
    }

    private void bindViews(Dialog dialog) {
        // No null checks follow: the info and the objects returned by getSubmitName() and
        // getStationManageridName() must all be non-null, or building the dialog throws.
        info = getArguments().getParcelable("data");
        titleView = dialog.findViewById(R.id.tvTitle);
        contentView = dialog.findViewById(R.id.tvContent);
        timeView = dialog.findViewById(R.id.tvTime);
        stationView = dialog.findViewById(R.id.spinnerTv1);
        reasonView = dialog.findViewById(R.id.spinnerTv2);
        explainView = dialog.findViewById(R.id.tvExplain);
        confirmButton = dialog.findViewById(R.id.btnConfirm);

        contentView.setOnLongClickListener(this);
        confirmButton.setOnClickListener(this);

        // Four lines: coding, machine tool name, submitter name and submitter phone.
        contentView.setText("设备编号:" + this.info.getCoding() + "\n设备名称:"
                + this.info.getMachineToolName() + "\n上报人:" +
                this.info.getSubmitName().getName() + "\n电话:" +
                this.info.getSubmitName().getPhone());

        // Calling equals on the constant keeps a null type from throwing; a null type takes the
        // else branch.
        if ("010".equals(info.getType())) {
            timeView.setSelected(false);
            // The duration runs from the start time to the current time when the dialog is built;
            // nothing in this class updates it afterwards.
            timeView.setText("开始时间:" + CommonUtils.formatDateMinutes(info.getStartTime()) +
                    "\n黄灯异常  持续:" + CommonUtils.formatTimeSpan(info.getStartTime(), System.currentTimeMillis()));
        } else {
            // The selected state separates the two cases: false for type "010", true for every
            // other type.
            timeView.setSelected(true);
            timeView.setText("开始时间:" + CommonUtils.formatDateMinutes(info.getStartTime()) +
                    "\n红灯异常  持续:" + CommonUtils.formatTimeSpan(info.getStartTime(), System.currentTimeMillis()));
        }
        // Concatenating "" turns a null name into the text "null" instead of passing null to
        // setText.
        stationView.setText(this.info.getStationManageridName().getName() + "");
        reasonView.setText(this.info.getLightWaitReason());
        explainView.setText(this.info.getDescription());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnConfirm:
                ReportConfirmListener listener = this.listener;
                // The dismiss() override below does nothing unless the dialog is showing.
                this.dismiss();
                break;
            default:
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
        // Returns false, so the long press is not reported as consumed even after the permission
        // request starts.
        return false;
    }

    private void callPhone() {
        // Request code 103 is the value onGranted checks, linking the grant to this request.
        PermissionHelper.requestPermissions2(this, 103, Manifest.permission.CALL_PHONE);
    }

    @Override
    public void onRationaleResult(int requestCode, boolean isGranted) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to PermissionHelper with this fragment as the listener.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onGranted(int requestCode) {
        if (requestCode == 103) {
            Intent intent = new Intent();
            // ACTION_DIAL opens the dialer with the number filled in; it does not place the call
            // itself.
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + info.getSubmitName().getPhone()));
            startActivity(intent);
        }
    }

    /**
     * Same as ClassMachineDialog.showIf: shows with an empty tag only when show is true.
     */
    public void showIf(FragmentManager fm, boolean show) {
        if (show) {
            show(fm, "");
        }
    }

    // Shows the dialog unless it is already showing; state errors are ignored.
    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager != null) {
            if (getDialog() == null || !getDialog().isShowing()) {
                try {
                    super.show(manager, tag);
                } catch (IllegalStateException e) {
                }
            }
        }
    }

    // Only forwards to the base implementation while the dialog is showing.
    @Override
    public void dismiss() {
        if (getDialog() != null && getDialog().isShowing()) {
            super.dismiss();
        }
    }

    // Only forwards to the base implementation while the dialog is showing.
    @Override
    public void dismissAllowingStateLoss() {
        if (getDialog() != null && getDialog().isShowing()) {
            super.dismissAllowingStateLoss();
        }
    }

    /**
     * Empty hook for subclasses; the two onAttach overrides call it on complementary SDK ranges.
     */
    protected void onAttachCompat(Context context) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (Build.VERSION.SDK_INT >= 23) {
            this.onAttachCompat(context);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < 23) {
            this.onAttachCompat(activity);
        }
    }
}
