/*
 * Shows a filter dialog for a merchandiser search, built from the MdlMerchandiserParm passed to
 * newInstance. initViews reads that parm, fills a status spinner and a time-type spinner from
 * string arrays, and bindParmToViews selects the rows and date labels that match the parm. Picking
 * a date writes the start or end time into the parm at once. Status and time type are written back
 * only on confirm, just before the listener's onSearch receives the parm. The show and dismiss
 * overrides guard against showing twice and against dismissing a dialog that is not showing, and
 * the two onAttach overloads together call onAttachToContext once per attach.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.BoundListAdapter;
import com.jalrofen.onnled.jcmes.dialog.DateDialog;
import com.jalrofen.onnled.jcmes.entity.order.MdlMerchandiserParm;
import com.jalrofen.onnled.jcmes.format.DateField;
import com.jalrofen.onnled.jcmes.format.ProductionStatus;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;

import java.util.ArrayList;
import java.util.Arrays;

@SuppressLint("ValidFragment")
public class MerchandiserSearchDialog2 extends DialogFragment
        implements View.OnClickListener {
    private TextView titleView;
    private TextView statusView;
    private Spinner statusSpinner;
    private Spinner timeTypeSpinner;
    private TextView startTimeView;
    private TextView endTimeView;

    /**
     * Holds the entries of R.array.workorder_stauts in resource order, so a spinner position is
     * also an index into this list when the selection is read back on confirm.
     */
    private ArrayList<String> statusItems;
    /**
     * Holds the entries of R.array.workorder_timetype2; like statusItems, its indices match the
     * time-type spinner positions.
     */
    private ArrayList<String> timeTypeItems;

    private BoundListAdapter<String> statusAdapter;
    private BoundListAdapter<String> timeTypeAdapter;

    /**
     * Read from the arguments in initViews and edited in place: by the date pickers, by
     * resetFilters, and by confirm for status and time type.
     */
    private MdlMerchandiserParm merchandiserParm;

    /**
     * Kept only in this field and not in the arguments, so a fragment the system recreates has no
     * listener and confirm skips the status and time-type write-back.
     */
    private OnSearchListener listener;

    /**
     * Stores the parm under the "data" key that initViews reads back without a null check, so the
     * dialog must be created through this factory.
     */
    public static MerchandiserSearchDialog2 newInstance(MdlMerchandiserParm merchandiserParm) {
        MerchandiserSearchDialog2 dialog = new MerchandiserSearchDialog2();
        Bundle args = new Bundle();
        args.putParcelable("data", merchandiserParm);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Returns this, so the listener can be chained onto newInstance before show.
     */
    public MerchandiserSearchDialog2 setOnSearchListener(OnSearchListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_fragment);
        dialog.requestWindowFeature(1);
        // The content view must be set before initViews, because initViews finds its views inside
        // the dialog.
        dialog.setContentView(R.layout.dialog_search_merchandiser);
        dialog.setCanceledOnTouchOutside(false);
        initViews(dialog);
        // Back still closes the dialog, but a touch outside it does not, because of the
        // setCanceledOnTouchOutside(false) call above.
        setCancelable(true);
        Window win = dialog.getWindow();
        // The window attributes are changed after the content is set, so the dialog is centered
        // with the width this sets.
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = -1;
        win.setAttributes(params);
        return dialog;
    }

    private void initViews(Dialog dialog) {
        merchandiserParm = getArguments().getParcelable("data");
        // The order of this array fixes the spinner positions, and
        // ProductionStatus.parseProductionStatus maps each label back to a status value.
        String[] stauts = getResources().getStringArray(R.array.workorder_stauts);
        statusItems = new ArrayList<>(Arrays.asList(stauts));

        String[] timeTypes = getResources().getStringArray(R.array.workorder_timetype2);
        timeTypeItems = new ArrayList<>(Arrays.asList(timeTypes));


        titleView = (TextView) dialog.findViewById(R.id.dialog_tvTitle);
        statusView = (TextView) dialog.findViewById(R.id.tvStatus);
        statusSpinner = (Spinner) dialog.findViewById(R.id.spStatus);
        timeTypeSpinner = (Spinner) dialog.findViewById(R.id.spTimeType);
        startTimeView = (TextView) dialog.findViewById(R.id.tvStartTime);
        endTimeView = (TextView) dialog.findViewById(R.id.tvEndTime);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);

        dialog.findViewById(R.id.btnReset).setOnClickListener(this);
        dialog.findViewById(R.id.btnCancle).setOnClickListener(this);
        dialog.findViewById(R.id.btnConfirm).setOnClickListener(this);

        // setDropDownVerticalOffset exists from API 16 on. Measuring the status label with
        // unspecified specs gives its natural height, and both dropdowns are moved down by that
        // height.
        if (Build.VERSION.SDK_INT >= 16) {
            statusView.measure(0, 0);
            int statusViewHeight = statusView.getMeasuredHeight();
            statusSpinner.setDropDownVerticalOffset(statusViewHeight);
            timeTypeSpinner.setDropDownVerticalOffset(statusViewHeight);
        }
        // Reuses convertView when the adapter passes one and inflates _item_spinner only
        // otherwise. The "" + item concatenation shows a null item as the text "null" rather than
        // failing.
        statusAdapter = new BoundListAdapter<>(statusItems, new BoundListAdapter.ViewBinder<String>() {
            @Override
            public View bind(int position, String item, View convertView) {
                View itemView;
                if (convertView == null) {
                    itemView = LayoutInflater.from(getContext()).inflate(R.layout._item_spinner, null);
                } else {
                    itemView = convertView;
                }
                TextView nameView = (TextView) itemView.findViewById(R.id.tvName);
                nameView.setText("" + item);

                return itemView;
            }
        });

        // Binds time-type rows the same way the status binder does, using the same row layout.
        timeTypeAdapter = new BoundListAdapter<>(timeTypeItems, new BoundListAdapter.ViewBinder<String>() {
            @Override
            public View bind(int position, String item, View convertView) {
                View itemView;
                if (convertView == null) {
                    itemView = LayoutInflater.from(getContext()).inflate(R.layout._item_spinner, null);
                } else {
                    itemView = convertView;
                }
                TextView nameView = (TextView) itemView.findViewById(R.id.tvName);
                nameView.setText("" + item);

                return itemView;
            }
        });

        statusSpinner.setAdapter(statusAdapter);
        timeTypeSpinner.setAdapter(timeTypeAdapter);

        // Runs last, because selecting rows needs the adapters already attached to the spinners.
        bindParmToViews();
    }

    private void bindParmToViews() {
        // The status row is the item that parses back to the parm's status. With no match it
        // falls back to a fixed label. If that label is missing from workorder_stauts too, the
        // first item is selected.
        int position = statusItems.indexOf("全部");
        for (int i = 0; i < statusItems.size(); i++) {
            if (ProductionStatus.parseProductionStatus(statusItems.get(i)) == merchandiserParm.getStatus()) {
                position = i;
                break;
            }
        }
        if (position < 0) {
            position = 0;
        }
        statusSpinner.setSelection(position);

        // A time type with no name, null or empty, falls back to a fixed label. If that label is
        // not in workorder_timetype2 either, indexOf returns -1 and the first row is selected.
        String timeTypeName = DateField.getDateFieldName(merchandiserParm.getTimeType());
        if (TextUtils.isEmpty(timeTypeName)) {
            timeTypeName = "工单交期";
        }

        position = timeTypeItems.indexOf(timeTypeName);
        if (position < 0) {
            position = 0;
        }
        timeTypeSpinner.setSelection(position);

        // Both labels show the parm's stored times through CommonUtils.formatDate, so they match
        // what confirm will send.
        endTimeView.setText(CommonUtils.formatDate(merchandiserParm.getEndTime()));
        startTimeView.setText(CommonUtils.formatDate(merchandiserParm.getStartTime()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnReset: {
                resetFilters();
                break;
            }
            case R.id.btnConfirm: {
                // Logs the parm before status and time type are overwritten, so the log shows the
                // values as they were on entry plus any dates picked since.
                MessageUtils.logDebug("showSearchMerchandiserDialog", merchandiserParm);
                if (null != listener) {
                    // The selected positions index the same lists the adapters show. Without a
                    // listener nothing is written back, but the dialog still closes.
                    merchandiserParm.setStatus(ProductionStatus.parseProductionStatus(statusItems.get(statusSpinner.getSelectedItemPosition())));
                    merchandiserParm.setTimeType(DateField.parseDateField(timeTypeItems.get(timeTypeSpinner.getSelectedItemPosition())));
                    listener.onSearch(merchandiserParm);
                }
                dismiss();
                break;
            }
            case R.id.btnCancle: {
                dismiss();
                break;
            }
            case R.id.tvStartTime: {
                DateDialog dialog = new DateDialog(v.getContext(), new DateDialog.DateSelectListener() {
                    @Override
                    public void onDateSelected(int year, int month, int dayOfMonth) {
                        // Builds a "year-month-day 00:00" string, so the start time is the first
                        // minute of the picked day, while the label shows the date without a time.
                        merchandiserParm.setStartTime(CommonUtils.parseDateMinutes(year + "-" + month + "-" + dayOfMonth + " 00:00"));
                        startTimeView.setText(year + "-" + month + "-" + dayOfMonth);
                    }
                });
                dialog.show();

                break;
            }
            case R.id.tvEndTime: {
                final DateDialog dialog = new DateDialog(v.getContext(), new DateDialog.DateSelectListener() {
                    @Override
                    public void onDateSelected(int year, int month, int dayOfMonth) {
                        // Start of the following day minus one millisecond, so the whole chosen day is included
                        merchandiserParm.setEndTime(CommonUtils.parseDateMinutes(year + "-" + month + "-" + (dayOfMonth + 1) + " 00:00") - 1);
                        // The label shows the picked day, not the following day used in the
                        // timestamp above. For example, picking day 5 stores day 6 at 00:00 minus
                        // 1 ms but displays day 5.
                        endTimeView.setText(year + "-" + month + "-" + dayOfMonth);
                    }
                });
                dialog.show();

                break;
            }
        }
    }


    /**
     * Each spinner moves to row 0 only if it has items. The parm's dates come from
     * merchandiserParm.reset(), and the labels are refreshed from it. Status and time type are not
     * reset in the parm here; confirm later takes them from the row-0 selections.
     */
    private void resetFilters() {
        if (statusSpinner.getCount() > 0) {
            statusSpinner.setSelection(0);
        }
        if (timeTypeSpinner.getCount() > 0) {
            timeTypeSpinner.setSelection(0);
        }
        if (startTimeView != null && endTimeView != null) {
            merchandiserParm.reset();
            startTimeView.setText(CommonUtils.formatDate(merchandiserParm.getStartTime()));
            endTimeView.setText(CommonUtils.formatDate(merchandiserParm.getEndTime()));
        }
    }

    /**
     * Shows the dialog with an empty tag only when isVisible is true; otherwise nothing happens.
     */
    public void show4(FragmentManager manager, boolean isVisible) {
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
        // These overrides forward to the superclass only while getDialog() is non-null and showing;
        // otherwise the call does nothing.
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

    /**
     * Receives the same parm instance that the dialog edited, with status and time type already
     * updated from the spinners.
     */
    public interface OnSearchListener {
        void onSearch(MdlMerchandiserParm parm);
    }
}
