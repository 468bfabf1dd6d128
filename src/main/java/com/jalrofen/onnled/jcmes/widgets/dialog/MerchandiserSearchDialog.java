/*
 * Shows a centered, full-width filter dialog for work orders and writes the chosen status, time
 * type and date range into an MdlMerchandiserParm. newInstance puts the object in the arguments.
 * onCreateDialog builds the window and calls initViews, which reads it, fills a status spinner and
 * a time-type spinner from fixed array resources, and calls bindData to select rows and dates that
 * match the object. Date pickers change the object when a date is picked, and reset restores its
 * defaults. Confirm converts both selected names back to values and passes the same object to the
 * listener.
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
import com.jalrofen.onnled.jcmes.format.DateField;
import com.jalrofen.onnled.jcmes.format.ProductionStatus;
import com.jalrofen.onnled.jcmes.entity.order.MdlMerchandiserParm;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 工单查询过滤对话框
 */

@SuppressLint("ValidFragment")
public class MerchandiserSearchDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Receives the edited parm when confirm is pressed; it is never called while no listener is
     * set.
     */
    public interface SearchConfirmListener {
        void onConfirm(MdlMerchandiserParm orderSearch);
    }

    /**
     * Parm read from the arguments in initViews; the date pickers, reset and confirm all change it
     * in place.
     */
    private MdlMerchandiserParm parm;
    private TextView titleView;            //标题
    private TextView statusView;            //状态描述
    private Spinner statusSpinner;          //状态筛选
    private Spinner timeTypeSpinner;        //时间类型
    private BoundListAdapter<String> statusAdapter;
    private BoundListAdapter<String> timeTypeAdapter;
    private TextView startTimeView;        //开始时间
    private TextView endTimeView;          //截止时间
    private ArrayList<String> statusItems;
    /**
     * Display names for the two spinners; on confirm each spinner's selected position indexes its
     * own list.
     */
    private ArrayList<String> timeTypeItems;

    private SearchConfirmListener listener;

    /**
     * The "data" key written here must match the one initViews reads; the listener is set
     * separately through setOnSearchListener.
     */
    public static MerchandiserSearchDialog newInstance(MdlMerchandiserParm parm) {
        MerchandiserSearchDialog dialog = new MerchandiserSearchDialog();
        Bundle args = new Bundle();
        args.putParcelable("data", parm);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Returns this so it can be chained after newInstance.
     */
    public MerchandiserSearchDialog setOnSearchListener(SearchConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_fragment);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content view must be set before initViews, which looks up every control on this
        // dialog.
        dialog.setContentView(R.layout.dialog_search_merchandiser);
        dialog.setCanceledOnTouchOutside(false);

        initViews(dialog);
        // Touches outside do not close the dialog, but setCancelable(true) still lets the back key
        // cancel it.
        setCancelable(true);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Width spans the screen; gravity centers the dialog.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        return dialog;
    }

    private void initViews(Dialog dialogView) {
        parm = getArguments().getParcelable("data");
        // Unlike the maintenance dialog, both arrays are fixed resources, so only the
        // ProductionStatus and DateField converters are used.
        statusItems = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.workorder_stauts)));
        timeTypeItems = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.workorder_timetype)));

        //取控件引用
        titleView = (TextView) dialogView.findViewById(R.id.dialog_tvTitle);
        statusView = (TextView) dialogView.findViewById(R.id.tvStatus);
        statusSpinner = (Spinner) dialogView.findViewById(R.id.spStatus);
        timeTypeSpinner = (Spinner) dialogView.findViewById(R.id.spTimeType);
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
            // The status label's natural height, measured with unspecified specs, sets the
            // drop-down offset for both spinners; setDropDownVerticalOffset exists only from API
            // 16.
            statusView.measure(0, 0);
            int measuredHeight = statusView.getMeasuredHeight();
            statusSpinner.setDropDownVerticalOffset(measuredHeight);
            timeTypeSpinner.setDropDownVerticalOffset(measuredHeight);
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

        timeTypeAdapter = new BoundListAdapter<>(timeTypeItems, new BoundListAdapter.ViewBinder<String>() {
            @Override
            public View bind(int position, String item, View convertView) {
                if (convertView == null)
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout._item_spinner, null);
                ((TextView) convertView.findViewById(R.id.tvName)).setText(item + "");
                return convertView;
            }
        });

        statusSpinner.setAdapter(statusAdapter);
        timeTypeSpinner.setAdapter(timeTypeAdapter);
        // Runs after both setAdapter calls so the selection indexes refer to loaded rows.
        bindData();
    }

    private void bindData() {
        // The status row is the item that parses back to the parm's status. With no match it falls back to "全部",
        // and a name not in the list selects row 0.
        int idx = statusItems.indexOf("全部");
        // The first matching row wins, so if two names parse to the same status the earlier row is
        // selected.
        for (int i = 0; i < statusItems.size(); i++) {
            if (ProductionStatus.parseProductionStatus(statusItems.get(i)) == parm.getStatus()) {
                idx = i;
                break;
            }
        }
        if (idx < 0) idx = 0;
        statusSpinner.setSelection(idx);

        // The time type value becomes a display name; an empty name defaults to "工单交期", and a name
        // missing from the list selects row 0.
        String timeType = DateField.getDateFieldName(parm.getTimeType());
        if (TextUtils.isEmpty(timeType)) timeType = "工单交期";
        idx = timeTypeItems.indexOf(timeType);
        if (idx < 0) idx = 0;
        timeTypeSpinner.setSelection(idx);

        // Both date fields are filled from the parm's stored times through TimeUtils.formatDate.
        endTimeView.setText(TimeUtils.formatDate(parm.getEndTime()));
        startTimeView.setText(TimeUtils.formatDate(parm.getStartTime()));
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
                // Logs the parm before the spinner values are written into it, so the log shows
                // the status and time type from before this confirm.
                MessageUtils.logDebug("showSearchMerchandiserDialog", parm);
                // Without a listener neither spinner value is written back, but the dialog still
                // closes.
                if (listener != null) {
                    //将spinner中的名称转换成对象的状态
                    parm.setStatus(ProductionStatus.parseProductionStatus(statusItems.get(statusSpinner.getSelectedItemPosition())));
                    parm.setTimeType(DateField.parseDateField(timeTypeItems.get(timeTypeSpinner.getSelectedItemPosition())));
                    listener.onConfirm(parm);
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
                        // "year-month-date 00:00" string; the parm changes at once, so a later
                        // cancel still leaves the new date in it.
                        parm.setStartTime(CommonUtils.parseDateMinutes(year + "-" + month + "-" + date + " 00:00") );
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
                        parm.setEndTime(CommonUtils.parseDateMinutes(year + "-" + month + "-" + (date + 1) + " 00:00") - 1);     //要重置到当天的23点59分
                        endTimeView.setText(year + "-" + month + "-" + date);
                    }
                }).show();
                break;
        }
    }

    //重置查询条件
    private void resetFilters() {
        // getCount guards each setSelection when its array is empty.
        if (statusSpinner.getCount() > 0)
            statusSpinner.setSelection(0);

        if (timeTypeSpinner.getCount() > 0)
            timeTypeSpinner.setSelection(0);

        if (startTimeView != null && endTimeView != null) {
            // reset restores the parm's own default times, which are then shown again; the
            // spinners' row 0 selections only reach the parm on confirm.
            parm.reset();
            startTimeView.setText(TimeUtils.formatDate(parm.getStartTime()));
            endTimeView.setText(TimeUtils.formatDate(parm.getEndTime()));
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
        // checks against Android M keep onAttachContext from running twice.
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
}
