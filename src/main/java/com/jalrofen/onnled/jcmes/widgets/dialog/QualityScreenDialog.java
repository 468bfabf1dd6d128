/*
 * Shows a centered, full-width dialog with three spinners for workshop, production line and check
 * status, which edit a MdlQualitySearchParm passed in through the arguments. initViews reads the
 * workshop list and the search object from the arguments and binds each spinner to a
 * BoundListAdapter. It then moves the values the search object already holds to the top of their
 * lists, so that each spinner's first position shows them. Each spinner's selection listener
 * writes its choice straight into that same search object, and the workshop listener also loads
 * that workshop's lines. Confirm hands the edited object to the QualitySearchListener given
 * through setListener, and cancel just closes the dialog.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.BoundListAdapter;
import com.jalrofen.onnled.jcmes.entity.qualitytest.MdlQualitySearchParm;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenProduction;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.format.CheckStatus;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 质检筛选对话框，选择车间，产线和状态
 */
@SuppressLint("ValidFragment")
public class QualityScreenDialog extends DialogFragment implements View.OnClickListener {
    private TextView titleText;
    private TextView workShopText;
    private TextView lineText;
    private Spinner workShopSpinner;
    private Spinner lineSpinner;
    private Spinner statusSpinner;
    private LinearLayout groupLayout;

    private BoundListAdapter<StatisticScreenWorkShap> workShopAdapter;
    private BoundListAdapter<StatisticScreenProduction> lineAdapter;
    private BoundListAdapter<String> statusAdapter;

    /**
     * Workshops read from the arguments; initViews replaces a missing list with an empty one.
     */
    private ArrayList<StatisticScreenWorkShap> workShops;
    /**
     * Search values that the spinner listeners edit in place and that confirm hands to the
     * listener.
     */
    private MdlQualitySearchParm searchParm;
    private QualitySearchListener listener;

    /**
     * Stores the list under "data" and the search object under "searchParm", and initViews reads
     * them back by those keys. initViews calls methods on the search object without a null check,
     * so it must be non-null.
     */
    public static QualityScreenDialog newInstance(
            ArrayList<StatisticScreenWorkShap> workShops, MdlQualitySearchParm searchParm) {
        QualityScreenDialog dialog = new QualityScreenDialog();
        Bundle args = new Bundle();
        args.putParcelable("searchParm", searchParm);
        args.putParcelableArrayList("data", workShops);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Returns this so the call can be chained after newInstance. The listener is a plain field,
     * not part of the arguments, so it is lost if the framework recreates the fragment.
     */
    public QualityScreenDialog setListener(QualitySearchListener listener) {
        this.listener = listener;
        return this;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A touch outside does not close the dialog, but setCancelable(true) still lets the back
        // key cancel it.
        final Dialog dialog = new Dialog(getActivity(), R.style.Dialog_fragment);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_quality_manager);
        dialog.setCanceledOnTouchOutside(false);
        initViews(dialog);
        setCancelable(true);
        // Runs after the content is set: the window is centered and stretched to the full screen
        // width.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        return dialog;
    }

    private void initViews(Dialog dialog) {
        final Bundle data = getArguments();
        workShops = data.getParcelableArrayList("data");
        searchParm = data.getParcelable("searchParm");
        if (workShops == null) {
            workShops = new ArrayList<>();
        }
        titleText = (TextView) dialog.findViewById(R.id.dialog_tvTitle);
        workShopText = (TextView) dialog.findViewById(R.id.tvWorkshop);
        lineText = (TextView) dialog.findViewById(R.id.tvLine);
        workShopSpinner = (Spinner) dialog.findViewById(R.id.spinner0);
        lineSpinner = (Spinner) dialog.findViewById(R.id.spinner1);
        statusSpinner = (Spinner) dialog.findViewById(R.id.spinner2);
        groupLayout = (LinearLayout) dialog.findViewById(R.id.groupClass);


        // setDropDownVerticalOffset exists only from API 16, hence the guard. measure(0, 0)
        // measures the label with an unspecified size, so its natural height is known before
        // layout. Each drop-down is then pushed down by that height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            workShopText.measure(0, 0);
            int height = workShopText.getMeasuredHeight();
            workShopSpinner.setDropDownVerticalOffset(height);
            lineSpinner.setDropDownVerticalOffset(height);
            statusSpinner.setDropDownVerticalOffset(height);
        }

        // Each binder reuses the recycled view when it gets one and otherwise inflates the shared
        // spinner item layout. Adding "" makes a null name show as the text "null" instead of
        // failing.
        workShopAdapter = new BoundListAdapter<>(workShops, new BoundListAdapter.ViewBinder<StatisticScreenWorkShap>() {
            @Override public View bind(int position, StatisticScreenWorkShap shap, View view) {
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout._item_spinner, null);
                }
                ((TextView) view.findViewById(R.id.tvName)).setText(shap.getWorkshopName() + "");
                return view;
            }
        });
        // The first workshop's lines fill the list at the start, so the workshop list must not be
        // empty here.
        lineAdapter = new BoundListAdapter<>((ArrayList<StatisticScreenProduction>) workShops.get(0).getProductionLines(), new BoundListAdapter.ViewBinder<StatisticScreenProduction>() {
            @Override public View bind(int position, StatisticScreenProduction production, View view) {
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout._item_spinner, null);
                }
                ((TextView) view.findViewById(R.id.tvName)).setText(production.getLineName() + "");
                return view;
            }
        });
        // The status names are copied into a new ArrayList so the list can be reordered below; the
        // fixed-size list from Arrays.asList would reject remove and add.
        statusAdapter = new BoundListAdapter<>(new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.qualitytest_status))), new BoundListAdapter.ViewBinder<String>() {
            @Override public View bind(int position, String s, View view) {
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout._item_spinner, null);
                }
                ((TextView) view.findViewById(R.id.tvName)).setText(s);
                return view;
            }
        });

        workShopSpinner.setAdapter(workShopAdapter);
        lineSpinner.setAdapter(lineAdapter);
        statusSpinner.setAdapter(statusAdapter);

        workShopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                searchParm.setWid(workShopAdapter.getItem(position).getWid());
                // The line list changes here, and searchParm takes the first line of the new list.
                ArrayList<StatisticScreenProduction> lines = (ArrayList<StatisticScreenProduction>) workShops.get(position).getProductionLines();
                lineAdapter.setItems(lines);
                // Puts the line spinner back on its top entry to match the line id written below.
                // When the new workshop has no lines, the previous line id stays in searchParm.
                lineSpinner.setSelection(0);
                if (lines != null && !lines.isEmpty()) {
                    searchParm.setLineId(lines.get(0).getLineId());
                }
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        lineSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Replaces the line id that the workshop listener set whenever the user picks
                // another line.
                searchParm.setLineId(lineAdapter.getItem(position).getLineId());
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // CheckStatus turns the displayed name back into a status value.
                // getCheckStatusName further down does the reverse, to find the current status in
                // the list.
                searchParm.setStatus(CheckStatus.parseCheckStatus(statusAdapter.getItem(position)));
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Move the current search values to the front of each list
        StatisticScreenWorkShap workShop = new StatisticScreenWorkShap(searchParm.getWid());
        // contains and indexOf match through the workshop class's equals against an instance built
        // from the wid alone. For example, a match at index 2 of [A, B, C] gives [C, A, B], so the
        // first spinner position shows C.
        if (workShopAdapter.getItems().contains(workShop)) {
            int index = workShopAdapter.getItems().indexOf(workShop);
            StatisticScreenWorkShap workShap = workShopAdapter.getItems().get(index);
            workShopAdapter.getItems().remove(index);
            workShopAdapter.getItems().add(0, workShap);
        }

        // This searches the lines of the workshop that is now first in the list.
        lineAdapter.setItems((ArrayList<StatisticScreenProduction>) workShopAdapter.getItems().get(0).getProductionLines());
        // The same move applies to the line id within those lines; with no match the order is left
        // as it is.
        StatisticScreenProduction line = new StatisticScreenProduction(searchParm.getLineId());
        if (lineAdapter.getItems().contains(line)) {
            int index = lineAdapter.getItems().indexOf(line);
            StatisticScreenProduction production = lineAdapter.getItems().get(index);
            lineAdapter.getItems().remove(index);
            lineAdapter.getItems().add(0, production);
        }

        String status = CheckStatus.getCheckStatusName(searchParm.getStatus());
        // remove(Object) takes out the first equal name, and add(0, ...) puts it back at the top.
        if (statusAdapter.getItems().contains(status)) {
            statusAdapter.getItems().remove(status);
            statusAdapter.getItems().add(0, status);
        }
        dialog.findViewById(R.id.prompt_dialog_cancle).setOnClickListener(this);
        dialog.findViewById(R.id.prompt_dialog_confirm).setOnClickListener(this);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prompt_dialog_confirm:
                // The listener gets the very object the spinners edited, and only when both it and
                // the listener exist.
                if (listener != null && searchParm != null) {
                    listener.onSearch(searchParm);
                }
                dismiss();
                break;
            case R.id.prompt_dialog_cancle:
                dismiss();
                break;
        }
    }

    /**
     * Shows the dialog only when con is true, using an empty tag.
     */
    public void showConditionally(FragmentManager m, boolean con) {
        if (con) {
            show(m, "");
        }
    }

    @Override public void show(FragmentManager m, String tag) {
        // Does nothing when there is no manager or the dialog is already on screen, so repeated
        // calls do not stack copies. An IllegalStateException from the fragment transaction, such
        // as after the host has saved its state, is dropped, and the dialog simply does not
        // appear.
        if (m != null && (getDialog() == null || !getDialog().isShowing())) {
            try {
                super.show(m, tag);
            } catch (IllegalStateException ignored) {
            }
        }
    }

    @Override public void dismiss() {
        // Reaches the base dismiss only while the dialog is showing, so a second confirm or cancel
        // press does nothing.
        if (getDialog() != null && getDialog().isShowing()) {
            super.dismiss();
        }
    }

    @Override public void dismissAllowingStateLoss() {
        if (getDialog() != null && getDialog().isShowing()) {
            super.dismissAllowingStateLoss();
        }
    }

    // This code only be executed for api 23 or more
    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // Both overloads may run for one attach, because the Fragment's Context version passes on
        // to its Activity version. The opposite SDK checks let only one of them call
        // attachContext.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            attachContext(context);
        }
    }

    // This code only be executed below api 23
    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            attachContext(activity);
        }
    }

    /**
     * Hook for subclasses to receive the host context once per attach; it does nothing here.
     */
    protected void attachContext(Context context) {
        // default implementation do nothing
    }

    /**
     * Called on confirm with the edited search object.
     */
    public interface QualitySearchListener {
        void onSearch(MdlQualitySearchParm parm);
    }
}
