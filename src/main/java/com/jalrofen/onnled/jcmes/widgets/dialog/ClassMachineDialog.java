/*
 * Lets the user pick one MdlMachine and one MdlClassInfo from two spinners in a centered,
 * full-width dialog. newInstance stores both lists in the fragment arguments. onCreateDialog
 * builds the Dialog and calls bindViews, which reads the lists back, attaches a BoundListAdapter
 * to each spinner and routes both buttons to onClick. On confirm, the selected pair is passed to
 * the ClassSelectListener given through setListener, and the dialog is then dismissed. The show
 * and dismiss overrides skip a second show and any dismiss while nothing is on screen.
 */
package com.jalrofen.onnled.jcmes.widgets.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.BoundListAdapter;
import com.jalrofen.onnled.jcmes.entity.machine.MdlClassInfo;
import com.jalrofen.onnled.jcmes.entity.machine.MdlMachine;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class ClassMachineDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Filled from the arguments in bindViews and never null after it; each adapter wraps the same
     * list object.
     */
    private ArrayList<MdlMachine> machines;
    private ArrayList<MdlClassInfo> classInfos;
    private BoundListAdapter<MdlClassInfo> classAdapter;
    private BoundListAdapter<MdlMachine> machineAdapter;

    /**
     * Looked up in bindViews, so they stay null until onCreateDialog has run.
     */
    private Spinner machineSpinner, classSpinner;
    private TextView titleView, workshopView, lineView;
    /**
     * Kept only in a field, not in the arguments Bundle, so a fragment re-created from its
     * arguments has no listener and confirm then only dismisses.
     */
    private ClassSelectListener listener;

    /**
     * The lists travel in the arguments Bundle rather than in fields; a null list is later
     * replaced by an empty one in bindViews.
     */
    public static ClassMachineDialog newInstance(ArrayList<MdlMachine> machines, ArrayList<MdlClassInfo> classInfos) {
        ClassMachineDialog fragment = new ClassMachineDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("classInfos", classInfos);
        bundle.putParcelableArrayList("machines", machines);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns this so calls can chain, e.g. newInstance(m, c).setListener(l).showIf(fm, true).
     */
    public ClassMachineDialog setListener(ClassSelectListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_fragment);
        // The window feature has to be requested before content is added, and the content must
        // exist before bindViews calls findViewById on the dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_statistic_screen_class_machine);
        dialog.setCanceledOnTouchOutside(false);
        bindViews(dialog);
        // Back still cancels the dialog, while setCanceledOnTouchOutside(false) above ignores taps
        // outside it.
        this.setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.gravity = Gravity.CENTER;
        attr.width = LinearLayout.LayoutParams.MATCH_PARENT;
        window.setAttributes(attr);
        return dialog;
    }

    private void bindViews(Dialog dialog) {
        Bundle bundle = getArguments();
        classInfos = bundle.getParcelableArrayList("classInfos");
        machines = bundle.getParcelableArrayList("machines");
        // An empty list gives an empty spinner, and onClick's count checks then skip the listener.
        if (classInfos == null) {
            classInfos = new ArrayList<>();
        }
        if (machines == null) {
            machines = new ArrayList<>();
        }

        titleView = dialog.findViewById(R.id.dialog_tvTitle);
        workshopView = dialog.findViewById(R.id.tvWorkshop);
        lineView = dialog.findViewById(R.id.tvLineOrClass);
        machineSpinner = dialog.findViewById(R.id.spinner1);
        classSpinner = dialog.findViewById(R.id.spinner2);

        // measure(0, 0) measures with an UNSPECIFIED spec; each label's height becomes the
        // drop-down offset of its spinner. setDropDownVerticalOffset needs API 16, hence the
        // guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            workshopView.measure(0, 0);    // 计算
            int height = workshopView.getMeasuredHeight();
            machineSpinner.setDropDownVerticalOffset(height);
            lineView.measure(0, 0);    // 计算
            height = lineView.getMeasuredHeight();
            classSpinner.setDropDownVerticalOffset(height);
        }

        machineAdapter = new BoundListAdapter<>(machines, new BoundListAdapter.ViewBinder<MdlMachine>() {
            @Override
            public View bind(int position, MdlMachine bean, View view) {
                // A recycled row view is reused as is; a new one is inflated only when none is
                // passed in.
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout._item_spinner, null);
                }
                ((TextView) view.findViewById(R.id.tvName)).setText(bean.getCoding());
                return view;
            }
        });

        classAdapter = new BoundListAdapter<>(classInfos, new BoundListAdapter.ViewBinder<MdlClassInfo>() {
            @Override
            public View bind(int position, MdlClassInfo bean, View view) {
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout._item_spinner2, null);
                }
                ((TextView) view.findViewById(R.id.tvName)).setText(bean.getClazzName() + "\n"
                        + CommonUtils.formatDateRange(bean.getStartTime(), bean.getEndTime()));
                return view;
            }
        });

        machineSpinner.setAdapter(machineAdapter);
        classSpinner.setAdapter(classAdapter);

        // Both buttons share onClick, which tells them apart by view id.
        dialog.findViewById(R.id.prompt_dialog_cancle).setOnClickListener(this);
        dialog.findViewById(R.id.prompt_dialog_confirm).setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prompt_dialog_cancle:
                this.dismiss();
                break;
            // With an empty list the spinner reports position -1 (INVALID_POSITION), so the checks
            // below fail and the dialog just closes.
            case R.id.prompt_dialog_confirm:
                ClassSelectListener listener = this.listener;
                // The listener is called only if one is set and each selected position is
                // non-negative and below its adapter's count.
                if (listener != null && machineSpinner.getSelectedItemPosition() >= 0
                        && classSpinner.getSelectedItemPosition() >= 0
                        && machineAdapter.getCount() > machineSpinner.getSelectedItemPosition()
                        && classAdapter.getCount() > classSpinner.getSelectedItemPosition()) {
                    listener.onSelected(machineAdapter.getItem(machineSpinner.getSelectedItemPosition()),
                            classAdapter.getItem(classSpinner.getSelectedItemPosition()));
                }
                // Runs whether or not the listener was called.
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Passes an empty tag, so the dialog cannot be found later by tag.
     */
    public void showIf(FragmentManager fm, boolean show) {
        if (show) {
            show(fm, "");
        }
    }

    // Shows the dialog unless it is already showing; state errors are ignored.
    @Override
    public void show(FragmentManager manager, String tag) {
        // A null manager makes the call a no-op.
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
     * Empty hook for subclasses; the onAttach overrides below call it.
     */
    protected void onAttachCompat(Context context) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The two SDK checks are complementary, so on a given device onAttachCompat can be reached
        // from only one of the two onAttach overloads.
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

    /**
     * Receives the items at the two spinners' selected positions.
     */
    public interface ClassSelectListener {
        void onSelected(MdlMachine machine, MdlClassInfo classInfo);
    }
}
