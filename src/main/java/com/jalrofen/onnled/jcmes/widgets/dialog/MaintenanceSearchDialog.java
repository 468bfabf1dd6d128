/*
 * Shows a centered, full-width filter dialog for repair or maintenance queries and writes the
 * choices back into an MdlMaintenceSearchInfo. newInstance stores the filter object and a
 * string-array resource in the arguments. onCreateDialog builds the window and calls initViews,
 * which reads both, fills the status spinner and calls bindData to select the row and dates that
 * match the object. Date pickers change the object as soon as a date is picked, and reset restores
 * its defaults. Confirm converts the selected name to a status value and hands the same object to
 * the listener.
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
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlMaintenceSearchInfo;
import com.jalrofen.onnled.jcmes.format.MaintenanceStatus;
import com.jalrofen.onnled.jcmes.format.RepairStatus;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 维修/保养查询过滤对话框
 */

@SuppressLint("ValidFragment")
public class MaintenanceSearchDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Receives the edited filter object when confirm is pressed; it is never called while no
     * listener is set.
     */
    public interface SearchConfirmListener {
        void onConfirm(MdlMaintenceSearchInfo orderSearch);
    }

    /**
     * Filter object read from the arguments in initViews; the date pickers, reset and confirm all
     * change it in place.
     */
    private MdlMaintenceSearchInfo searchInfo;
    private TextView titleView;            //标题
    private TextView statusView;            //状态描述
    private Spinner statusSpinner;          //状态筛选
    private BoundListAdapter<String> statusAdapter;
    private TextView startTimeView;        //开始时间
    private TextView endTimeView;          //截止时间
    /**
     * Display names from the chosen array resource; on confirm the spinner's selected position
     * indexes this list, so both must hold the same rows.
     */
    private ArrayList<String> statusItems;
    /**
     * Chooses the status converter: the repair status array uses the repair converter, and any
     * other id uses the maintenance converter, both in bindData and on confirm.
     */
    private int arrayResId;

    private SearchConfirmListener listener;

    /**
     * The keys "data" and "arryResId" written here must match the ones initViews reads; the
     * listener is not put in the arguments and is set separately.
     */
    public static MaintenanceSearchDialog newInstance(MdlMaintenceSearchInfo info, int arrayResId) {
        MaintenanceSearchDialog dialog = new MaintenanceSearchDialog();
        Bundle args = new Bundle();
        args.putParcelable("data", info);
        args.putInt("arryResId", arrayResId);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Returns this so it can be chained after newInstance, e.g. newInstance(info,
     * id).setOnSearchListener(l).
     */
    public MaintenanceSearchDialog setOnSearchListener(SearchConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_fragment);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content view must be set before initViews, which looks up every control on this
        // dialog.
        dialog.setContentView(R.layout.dialog_search_maintenance);
        dialog.setCanceledOnTouchOutside(false);

        initViews(dialog);
        // Touches outside do not close the dialog, but setCancelable(true) still lets the back key
        // cancel it.
        setCancelable(true);

        //设置居中、充满
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        return dialog;
    }

    private void initViews(Dialog dialogView) {
        Bundle args = getArguments();
        searchInfo = args.getParcelable("data");
        // Without the key the repair status array is used, which also sends bindData and confirm
        // down the repair converter path.
        arrayResId = args.getInt("arryResId", R.array.maintenance_repair_stauts);
        statusItems = new ArrayList<>(Arrays.asList(getResources().getStringArray(arrayResId)));

        //取控件引用
        titleView = (TextView) dialogView.findViewById(R.id.dialog_tvTitle);
        statusView = (TextView) dialogView.findViewById(R.id.tvStatus);
        statusSpinner = (Spinner) dialogView.findViewById(R.id.spStatus);
        startTimeView = (TextView) dialogView.findViewById(R.id.tvStartTime);
        endTimeView = (TextView) dialogView.findViewById(R.id.tvEndTime);

        //设置事件监听
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        dialogView.findViewById(R.id.btnReset).setOnClickListener(this);
        dialogView.findViewById(R.id.btnCancle).setOnClickListener(this);
        dialogView.findViewById(R.id.btnConfirm).setOnClickListener(this);

        //Spinner需要设置下拉的偏移量
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Measuring with 0 (unspecified) specs gives the label's natural height, which shifts
            // the drop-down list down by that amount; setDropDownVerticalOffset exists only from
            // API 16.
            statusView.measure(0, 0);
            int measuredHeight = statusView.getMeasuredHeight();
            statusSpinner.setDropDownVerticalOffset(measuredHeight);
        }

        //初始化Spinner数据
        statusAdapter = new BoundListAdapter<>(statusItems, new BoundListAdapter.ViewBinder<String>() {
            @Override
            public View bind(int position, String item, View convertView) {
                if (convertView == null)
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout._item_spinner, null);
                ((TextView) convertView.findViewById(R.id.tvName)).setText(item + "");
                return convertView;
            }
        });

        statusSpinner.setAdapter(statusAdapter);
        // Runs after setAdapter so the selection index refers to rows that are already loaded.
        bindData();
    }

    private void bindData() {
        String status;
        // The stored status value becomes a display name through the converter that matches the
        // array; an empty name falls back to "全部", and a name not in the list selects row 0.
        if (arrayResId == R.array.maintenance_repair_stauts)  //维修状态
            status = RepairStatus.getRepairStatusName(searchInfo.getStatus());
        else    //保养状态
            status = MaintenanceStatus.getMaintenanceStatusName(searchInfo.getStatus());

        if (TextUtils.isEmpty(status)) status = "全部";
        int idx = statusItems.indexOf(status);
        if (idx < 0) idx = 0;
        statusSpinner.setSelection(idx);

        // Both date fields are filled from the object's stored times through TimeUtils.formatDate,
        // so they show what a confirm would send.
        endTimeView.setText(TimeUtils.formatDate(searchInfo.getEndTime()));
        startTimeView.setText(TimeUtils.formatDate(searchInfo.getStartTime()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Empty hook that subclasses can override; onAttach calls it from only one of its two
     * overloads per attach.
     */
    protected void onAttachContext(Context context) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnReset:         //重置
                resetFilters();
                break;
            case R.id.btnConfirm:         //确认
                // Without a listener the status is not written back, but the dialog still closes.
                if (listener != null) {
                    //将spinner中的名称转换成对象的状态
                    int statusValue;
                    // The selected row's name is converted back to a status value; statusItems is
                    // the adapter's own list, so the position lines up with it.
                    if (arrayResId == R.array.maintenance_repair_stauts)  //维修状态
                        statusValue = RepairStatus.parseRepairStatus(statusItems.get(statusSpinner.getSelectedItemPosition()));
                    else
                        statusValue = MaintenanceStatus.parseMaintenanceStatus(statusItems.get(statusSpinner.getSelectedItemPosition()));
                    searchInfo.setStatus(statusValue);
                    listener.onConfirm(searchInfo);
                }
                dismiss();
                break;
            case R.id.btnCancle:        //取消
                dismiss();
                break;

            case R.id.tvStartTime:        //选择日期
                new DateDialog(view.getContext(), new DateDialog.DateSelectListener() {
                    @Override
                    public void onDateSelected(int year, int month, int date) {
                        // The start bound is midnight of the chosen day, built as a
                        // "year-month-date 00:00" string; the object changes at once, so a later
                        // cancel still leaves the new date in searchInfo.
                        searchInfo.setStartTime(CommonUtils.parseDateMinutes(year + "-" + month + "-" + date + " 00:00"));
                        startTimeView.setText(year + "-" + month + "-" + date);
                    }
                }).show();
                break;

            case R.id.tvEndTime:        //选择日期
                new DateDialog(view.getContext(), new DateDialog.DateSelectListener() {
                    @Override
                    public void onDateSelected(int year, int month, int date) {
                        // Midnight of the next day minus one is the last moment of the chosen day,
                        // so the end bound covers that whole day.
                        searchInfo.setEndTime(CommonUtils.parseDateMinutes(year + "-" + month + "-" + (date + 1) + " 00:00") - 1);     //要重置到当天的23点59分
                        endTimeView.setText(year + "-" + month + "-" + date);
                    }
                }).show();
                break;
        }
    }

    //重置查询条件
    private void resetFilters() {
        // getCount guards setSelection when the array is empty.
        if (statusSpinner.getCount() > 0)
            statusSpinner.setSelection(0);

        if (startTimeView != null && endTimeView != null) {
            // reset restores the object's own default times, which are then shown again; the
            // spinner's row 0 only reaches the object on confirm.
            searchInfo.reset();
            startTimeView.setText(TimeUtils.formatDate(searchInfo.getStartTime()));
            endTimeView.setText(TimeUtils.formatDate(searchInfo.getEndTime()));
        }
    }

    /**
     * Shows with an empty tag only when isShow is true; otherwise it does nothing.
     */
    public void showIf(FragmentManager manager, boolean isShow) {
        if (isShow == true) {
            show(manager, "");
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager != null) {
            // Skips showing when this instance's dialog is already visible and ignores
            // IllegalStateException from the fragment manager, so the call can return without
            // showing anything.
            boolean isShown = getDialog() != null && getDialog().isShowing();
            if (!isShown) {
                try {
                    super.show(manager, tag);
                } catch (IllegalStateException e) {
                    //忽略显示时的状态异常
                }
            }
        }
    }

    @Override
    public void dismiss() {
        // Dismisses only when the dialog exists and is showing, so repeated or early calls do
        // nothing.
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
        // androidx's onAttach(Context) also calls onAttach(Activity) for an activity host, so the
        // SDK checks keep onAttachContext from running twice.
        if (Build.VERSION.SDK_INT >= 23) {
            onAttachContext(context);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < 23) {
            onAttachContext(activity);
        }
    }
}
