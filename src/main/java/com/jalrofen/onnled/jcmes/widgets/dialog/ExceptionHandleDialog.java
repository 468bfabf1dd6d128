/*
 * Shows a dialog for handling one exception record. It prefills the description, labels the record
 * with how long it has lasted, and offers two spinners, one of responsible persons and one of wait
 * reasons. initViews reads the record and both lists from the arguments, moves the record's
 * current person and reason to position 0 so the spinners start on them, and then binds the
 * adapters. On confirm, onClick copies the text and both spinner selections into the record and
 * passes it to the listener. The show and dismiss overrides make repeated or late calls do
 * nothing.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.BoundListAdapter;
import com.jalrofen.onnled.jcmes.entity.MdlCPersonLiableInfo;
import com.jalrofen.onnled.jcmes.entity.MdlPerson;
import com.jalrofen.onnled.jcmes.entity.operation.MdlExceptionInfo;
import com.jalrofen.onnled.jcmes.entity.operation.MdlExceptionReason;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;

import java.util.ArrayList;

/**
 * T only types the info field; newInstance builds the raw type, and info is assigned from the
 * Parcelable argument.
 */
@SuppressLint("ValidFragment")
public class ExceptionHandleDialog<T extends MdlExceptionInfo> extends DialogFragment
        implements View.OnClickListener {
    private ReportListener listener;
    private T info;

    private EditText explainInput;
    private Button cancelButton, confirmButton, repairButton;
    private TextView titleView;
    private TextView timeView;
    private TextView spinnerLabel1, spinnerLabel2;
    private Spinner personSpinner;
    private Spinner reasonSpinner;

    /**
     * Reordered in place by initViews before the adapter wraps it, so adapter positions follow the
     * reordered list.
     */
    private ArrayList<MdlCPersonLiableInfo> personLiables;
    private ArrayList<MdlExceptionReason> reasons;

    /**
     * The three keys must match those read in initViews. Both lists must be non-null, since
     * initViews calls indexOf on them.
     */
    public static ExceptionHandleDialog newInstance(MdlExceptionInfo info, ArrayList<MdlCPersonLiableInfo> personLiables,
                                                    ArrayList<MdlExceptionReason> exceptionReasons) {
        ExceptionHandleDialog dialog = new ExceptionHandleDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", info);
        bundle.putParcelableArrayList("personLiableList", personLiables);
        bundle.putParcelableArrayList("exceptionReasonList", exceptionReasons);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Returns this so it can be chained after newInstance.
     */
    public ExceptionHandleDialog setListener(ReportListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.Dialog_fragment);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_report);
        dialog.setCanceledOnTouchOutside(false);
        // Must follow setContentView, because initViews finds every view in that layout.
        initViews(dialog);
        setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams param = window.getAttributes();
        param.gravity = Gravity.CENTER;
        param.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(param);
        return dialog;
    }

    /**
     * Sets up state in a fixed order: read the arguments, find the views, fill the texts, reorder
     * the lists, then attach the adapters. The order matters because the spinners take their
     * initial selection from the reordered lists.
     */
    private void initViews(Dialog dialog) {
        info = getArguments().getParcelable("data");
        personLiables = getArguments().getParcelableArrayList("personLiableList");
        reasons = getArguments().getParcelableArrayList("exceptionReasonList");
        explainInput = (EditText) dialog.findViewById(R.id.edExplain);
        titleView = (TextView) dialog.findViewById(R.id.tvTitle);
        timeView = (TextView) dialog.findViewById(R.id.tvTime);
        spinnerLabel1 = (TextView) dialog.findViewById(R.id.spinnerTv1);
        spinnerLabel2 = (TextView) dialog.findViewById(R.id.spinnerTv2);
        personSpinner = (Spinner) dialog.findViewById(R.id.spinner1);
        reasonSpinner = (Spinner) dialog.findViewById(R.id.spinner2);
        cancelButton = (Button) dialog.findViewById(R.id.btnCancle);
        confirmButton = (Button) dialog.findViewById(R.id.btnConfirm);
        repairButton = (Button) dialog.findViewById(R.id.btnRepair);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        repairButton.setOnClickListener(this);

        // setDropDownVerticalOffset requires API level 16 (JELLY_BEAN). measure(0, 0) passes an
        // UNSPECIFIED spec, so each label reports its natural height. Each drop-down then opens
        // that many pixels lower; a label 40 px tall shifts its list down by 40 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            spinnerLabel1.measure(0, 0);
            int height = spinnerLabel1.getMeasuredHeight();
            personSpinner.setDropDownVerticalOffset(height);
            spinnerLabel2.measure(0, 0);
            height = spinnerLabel2.getMeasuredHeight();
            reasonSpinner.setDropDownVerticalOffset(height);
        }

        explainInput.setText(info.getDescription());
        // Type "010" gives the unselected state and the first label text. Any other type,
        // including null, gives the selected state and the second label, because
        // "010".equals(null) is false.
        if ("010".equals(info.getType())) {
            timeView.setSelected(false);
            // The duration runs from the record's start time to the current time and is computed
            // once when the dialog is built, so it does not update while the dialog stays open.
            timeView.setText("黄灯异常  持续:" + CommonUtils
                    .formatTimeSpan(info.getStartTime(), System.currentTimeMillis()));
        } else {
            timeView.setSelected(true);
            timeView.setText("红灯异常  持续:" + CommonUtils
                    .formatTimeSpan(info.getStartTime(), System.currentTimeMillis()));
        }

        // Move the current person and reason to the front so the spinners preselect them
        int index = personLiables.indexOf(new MdlCPersonLiableInfo(info.getStationManageridName().getName(),
                info.getStationManageridName().getId()));
        // indexOf relies on the entity's equals, and -1 leaves the list unchanged. For example,
        // with [A, B, C] and C current, remove(2) returns C and add(0, C) gives [C, A, B].
        if (index != -1) {
            personLiables.add(0, personLiables.remove(index));
        }

        // The reason is matched through a probe built from the id alone, so only the id needs to
        // be equal.
        index = reasons.indexOf(new MdlExceptionReason(info.getLightWaitReasonId()));
        if (index != -1) {
            reasons.add(0, reasons.remove(index));
        }

        // Reuses convertView when it is given and inflates the row only when it is null. The + ""
        // turns a null name into the text "null".
        personAdapter = new BoundListAdapter<>(personLiables, new BoundListAdapter.ViewBinder<MdlCPersonLiableInfo>() {
            @Override
            public View bind(int position, MdlCPersonLiableInfo entity, View convertView) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout._item_spinner, null);
                }
                TextView tv = (TextView) convertView.findViewById(R.id.tvName);
                tv.setText(entity.getPersonLiableName() + "");
                return convertView;
            }
        });

        reasonAdapter = new BoundListAdapter<>(reasons, new BoundListAdapter.ViewBinder<MdlExceptionReason>() {
            @Override
            public View bind(int position, MdlExceptionReason entity, View convertView) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout._item_spinner, null);
                }
                TextView tv = (TextView) convertView.findViewById(R.id.tvName);
                tv.setText(entity.getReason() + "");
                return convertView;
            }
        });

        // Attached after the reorder, so a spinner's starting position 0 is the record's current
        // value when it was found.
        personSpinner.setAdapter(personAdapter);
        reasonSpinner.setAdapter(reasonAdapter);
    }

    /**
     * Assigned in initViews and read in onClick to map spinner positions back to entities.
     */
    private BoundListAdapter<MdlCPersonLiableInfo> personAdapter;
    private BoundListAdapter<MdlExceptionReason> reasonAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        // Only the three button ids are handled.
        switch (v.getId()) {
            case R.id.btnCancle:
                if (listener != null) {
                    listener.onCancel();
                }
                // Every button ends with dismiss(), whether or not a listener is set.
                dismiss();
                break;
            case R.id.btnConfirm:
                String desc = explainInput.getText().toString();
                desc = desc == null ? "" : desc;
                // Unlike the explain dialog, empty text is accepted and stored as is.
                info.setDescription(desc);
                // An empty list skips the update, so the record keeps its existing person.
                // Otherwise the selected position indexes the reordered list.
                if (personAdapter.getCount() > 0) {
                    MdlCPersonLiableInfo liableInfo = personAdapter.getItem(personSpinner.getSelectedItemPosition());
                    // The person object and the manager id are both taken from the same entry, so
                    // they stay consistent.
                    info.setStationManageridName(new MdlPerson(liableInfo.getPersonLiableId(), liableInfo.getPersonLiableName()));
                    info.setStationManager(liableInfo.getPersonLiableId());
                }
                if (reasonAdapter.getCount() > 0) {
                    // The reason text and its id are both copied from the selected entry.
                    MdlExceptionReason reason = reasonAdapter.getItem(reasonSpinner.getSelectedItemPosition());
                    info.setLightWaitReason(reason.getReason());
                    info.setLightWaitReasonId(reason.getId());
                }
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
     * Shows only when flag is true, using an empty tag.
     */
    public void showWhen(FragmentManager manager, boolean flag) {
        if (flag) {
            show(manager, "");
        }

    }

    /**
     * Does nothing when manager is null or getDialog() is already showing. An IllegalStateException from
     * super is swallowed, so the call can end without the dialog appearing and without telling the
     * caller.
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
     * Forwards to super only while getDialog() is non-null and showing. Calls made at any other time do
     * nothing.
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
     * Each callback runs just before the dialog's dismiss() call in onClick. onConfirm receives info
     * with the edited description, person and reason applied.
     */
    public interface ReportListener {
        void onRepair();

        void onConfirm(MdlExceptionInfo info);

        void onCancel();
    }
}
