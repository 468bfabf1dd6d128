/*
 * Shows a centered, full-width dialog for picking a workshop, one of its production lines and one
 * of that line's groups from nested lists passed in the arguments. It also has three toggle
 * buttons whose on/off state comes from the caller and goes back to it. Three index fields record
 * the current choice at each level. The spinner listeners keep these fields and the dependent
 * adapters in step, and a change of workshop resets line and group to their first entries. Confirm
 * builds a new workshop object holding only the chosen line and group and sends it, with the
 * toggle states, to the ScreenConfirmListener. An admin-only button sends a kick-out instead.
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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.BoundListAdapter;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenGroup;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenProduction;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;

import java.util.ArrayList;

/**
 * 统计筛选对话框，选择车间，产线，班组等
 */
@SuppressLint("ValidFragment")
public class WorkShopScreenDialog extends DialogFragment implements View.OnClickListener {
    private TextView titleText;
    private TextView workShopText;
    private Spinner workShopSpinner;
    private Spinner lineSpinner;
    private Spinner groupSpinner;
    /**
     * Toggle buttons: the selected state is the on/off value, set from the arguments and flipped
     * in onClick.
     */
    private View machinesButton;
    private View changerButton;
    private View maintenanceButton;

    private BoundListAdapter workShopAdapter;
    private BoundListAdapter lineAdapter;
    private BoundListAdapter groupAdapter;

    private ArrayList<StatisticScreenWorkShap> workShops;
    /**
     * Positions of the chosen workshop, of the line within it and of the group within that line.
     * onClick reads all three to build its result.
     */
    private int workShopIndex = 0;
    private int lineIndex = 0;
    private int groupIndex = 0;

    private ScreenConfirmListener listener;

    /**
     * Each value goes under the key that initViews reads back. defaultWorkShop may be null to skip
     * preselection; when it is given, only its first line and that line's first group act as the
     * default.
     */
    public static WorkShopScreenDialog newInstance(
            ArrayList<StatisticScreenWorkShap> workShops, StatisticScreenWorkShap defaultWorkShop, String title,
            boolean machines, boolean changers, boolean maintenance, boolean isAdmin) {
        WorkShopScreenDialog dialog = new WorkShopScreenDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList("data", workShops);
        args.putParcelable("screen", defaultWorkShop);
        args.putString("name", title);
        args.putBoolean("selectMachines", machines);
        args.putBoolean("selectChanger", changers);
        args.putBoolean("selectMaintenance", maintenance);
        args.putBoolean("isAdmin", isAdmin);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Returns this for chaining after newInstance; the listener is not kept in the arguments.
     */
    public WorkShopScreenDialog setListener(ScreenConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog mydialog = new Dialog(getActivity(), R.style.Dialog_fragment);
        mydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mydialog.setContentView(R.layout.dialog_statistic_screen3);
        // Unlike a plain back-key-only setup, a touch outside also closes this dialog, without
        // calling the listener.
        mydialog.setCanceledOnTouchOutside(true);
        initViews(mydialog);
        setCancelable(true);
        Window window = mydialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        return mydialog;
    }

    private void initViews(Dialog dialog) {
        final Bundle data = getArguments();
        workShops = data.getParcelableArrayList("data");
        // The kick-out button is shown and given a click listener only for admins; otherwise it is
        // hidden.
        boolean isAdmin = data.getBoolean("isAdmin", false);
        if (isAdmin) {
            dialog.findViewById(R.id.prompt_dialog_kickout).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.prompt_dialog_kickout).setOnClickListener(this);
        } else {
            dialog.findViewById(R.id.prompt_dialog_kickout).setVisibility(View.GONE);
        }
        if (workShops == null) {
            workShops = new ArrayList<>();
        }
        titleText = (TextView) dialog.findViewById(R.id.dialog_tvTitle);
        workShopText = (TextView) dialog.findViewById(R.id.tvWorkshop);
        workShopSpinner = (Spinner) dialog.findViewById(R.id.spinner1);
        lineSpinner = (Spinner) dialog.findViewById(R.id.spinner2);
        groupSpinner = (Spinner) dialog.findViewById(R.id.spinner3);
        machinesButton = dialog.findViewById(R.id.btnMachines);
        changerButton = dialog.findViewById(R.id.btnChaner);
        maintenanceButton = dialog.findViewById(R.id.btnMaintenance);
        // Each toggle starts off when its key is missing.
        machinesButton.setSelected(data.getBoolean("selectMachines", false));
        changerButton.setSelected(data.getBoolean("selectChanger", false));
        maintenanceButton.setSelected(data.getBoolean("selectMaintenance", false));
        machinesButton.setOnClickListener(this);
        changerButton.setOnClickListener(this);
        maintenanceButton.setOnClickListener(this);
        dialog.findViewById(R.id.prompt_dialog_cancle).setOnClickListener(this);
        dialog.findViewById(R.id.prompt_dialog_confirm).setOnClickListener(this);


        // The title is a fixed first line followed by the name from the arguments.
        titleText.setText("设置人员\n" + data.getString("name"));

        // setDropDownVerticalOffset needs API 16. The drop-downs are shifted down by the label's
        // height, measured with an unspecified size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            workShopText.measure(0, 0);
            int height = workShopText.getMeasuredHeight();
            workShopSpinner.setDropDownVerticalOffset(height);
            lineSpinner.setDropDownVerticalOffset(height);
            groupSpinner.setDropDownVerticalOffset(height);
        }

        workShopAdapter = new BoundListAdapter<>(workShops, new BoundListAdapter.ViewBinder<StatisticScreenWorkShap>() {
            @Override public View bind(int position, StatisticScreenWorkShap shap, View view) {
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout._item_spinner, null);
                }
                ((TextView) view.findViewById(R.id.tvName)).setText(shap.getWorkshopName() + "");
                return view;
            }
        });
        // The lists start from the first workshop, its first line and that line's groups. So the
        // list, that workshop's lines and the first line's group list must all be present.
        lineAdapter = new BoundListAdapter<>((ArrayList<StatisticScreenProduction>) workShops.get(0).getProductionLines(), new BoundListAdapter.ViewBinder<StatisticScreenProduction>() {
            @Override public View bind(int position, StatisticScreenProduction production, View view) {
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout._item_spinner, null);
                }
                ((TextView) view.findViewById(R.id.tvName)).setText(production.getLineName() + "");
                return view;
            }
        });
        groupAdapter = new BoundListAdapter<>((ArrayList<StatisticScreenGroup>) workShops.get(0).getProductionLines().get(0).getClazz(), new BoundListAdapter.ViewBinder<StatisticScreenGroup>() {
            @Override public View bind(int position, StatisticScreenGroup group, View view) {
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout._item_spinner, null);
                }
                ((TextView) view.findViewById(R.id.tvName)).setText(group.getName() + "");
                return view;
            }
        });

        workShopSpinner.setAdapter(workShopAdapter);
        lineSpinner.setAdapter(lineAdapter);
        groupSpinner.setAdapter(groupAdapter);

        // Preselection example: for workshops [A, B, C] and a default equal to B, whose first line
        // is the second of B's lines and whose first group is the fourth of that line's groups,
        // the indices become 1, 1 and 3, and each spinner is set there.
        StatisticScreenWorkShap workShap = data.getParcelable("screen");
        if (workShap != null) {
            // indexOf uses the workshop class's equals. A result of -1 skips all of the
            // preselection below.
            workShopIndex = workShops.indexOf(workShap);
            if (workShopIndex != -1) {
                workShopSpinner.setSelection(workShopIndex, true);
                // The default line is looked up in the matched workshop's own lines, and the line
                // adapter is switched to those lines before its position is set. The group is
                // found the same way one level down.
                lineIndex = workShops.get(workShopIndex).getProductionLines().indexOf(workShap.getProductionLines().get(0));
                lineAdapter.setItems((ArrayList<StatisticScreenProduction>) workShops.get(workShopIndex).getProductionLines());
                if (lineIndex != -1) {
                    lineSpinner.setSelection(lineIndex, true);
                    groupIndex = workShops.get(workShopIndex).getProductionLines().get(lineIndex).getClazz().indexOf(workShap.getProductionLines().get(0).getClazz().get(0));
                    groupAdapter.setItems((ArrayList<StatisticScreenGroup>) workShops.get(workShopIndex).getProductionLines().get(lineIndex).getClazz());
                    if (groupIndex != -1) {
                        groupSpinner.setSelection(groupIndex, true);
                    }
                }
            }
        }


        workShopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // switched is false when the reported position equals the stored one, such as a
                // preselected workshop being reported again. In that case lineIndex and groupIndex
                // keep their preset values rather than dropping to 0.
                boolean switched = position != workShopIndex;
                workShopIndex = position;
                lineAdapter.setItems((ArrayList<StatisticScreenProduction>) workShops.get(position).getProductionLines());
                // The groups always follow the first line of the new workshop, which matches the
                // line spinner being reset to position 0.
                groupAdapter.setItems((ArrayList<StatisticScreenGroup>) workShops.get(position).getProductionLines().get(0).getClazz());
                if (switched) {
                    lineIndex = 0;
                    groupIndex = 0;
                    lineSpinner.setSelection(0);
                    groupSpinner.setSelection(0);
                }
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        lineSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                lineIndex = position;
                // Shows the groups of the picked line within the workshop held in workShopIndex.
                // groupIndex is not changed here.
                groupAdapter.setItems((ArrayList<StatisticScreenGroup>) workShops.get(workShopIndex).getProductionLines().get(position).getClazz());
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                groupIndex = position;
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnChaner:
            case R.id.btnMachines:
            case R.id.btnMaintenance:
                // The three toggles only flip their selected state; the value is read on confirm.
                v.setSelected(!v.isSelected());
                break;
            case R.id.prompt_dialog_confirm:
                if (listener != null) {
                    // Copies the chosen workshop's wid and name, and the chosen line's id and name
                    // with only the chosen group. For indices 1, 1 and 3, that is workshop B, B's
                    // second line and the fourth group of that line.
                    StatisticScreenWorkShap workShop = new StatisticScreenWorkShap(workShops.get(workShopIndex).getWid(), workShops.get(workShopIndex).getWorkshopName(),
                            new StatisticScreenProduction(workShops.get(workShopIndex).getProductionLines().get(lineIndex).getLineId(), workShops.get(workShopIndex).getProductionLines().get(lineIndex).getLineName(),
                                    workShops.get(workShopIndex).getProductionLines().get(lineIndex).getClazz().get(groupIndex)));
                    listener.onConfirm(workShop, machinesButton.isSelected(), changerButton.isSelected(), maintenanceButton.isSelected());
                }
                dismiss();
                break;
            case R.id.prompt_dialog_cancle:
                dismiss();
                break;
            case R.id.prompt_dialog_kickout:
                // Kick-out skips building a selection; the dialog closes whether or not a listener
                // is set.
                if (listener != null) {
                    listener.onKickOut();
                }
                dismiss();
                break;
        }
    }

    /**
     * Shows the dialog only when con is true, using an empty tag.
     */
    public void showConditionally(FragmentManager manager, boolean con) {
        if (con) {
            show(manager, "");
        }
    }

    @Override public void show(FragmentManager manager, String tag) {
        // Skips showing without a manager or while already on screen. An IllegalStateException
        // from the fragment transaction is dropped, so the dialog then does not appear.
        if (manager != null && (getDialog() == null || !getDialog().isShowing())) {
            try {
                super.show(manager, tag);
            } catch (IllegalStateException ignored) {
            }
        }
    }

    @Override public void dismiss() {
        // Reaches the base dismiss only while the dialog is showing.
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
        // The two onAttach overloads may both run for one attach. The opposite SDK checks let
        // exactly one of them call attachContext.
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
     * Hook for subclasses to receive the host context; it does nothing here.
     */
    protected void attachContext(Context context) {
        // default implementation do nothing
    }

    /**
     * onConfirm receives the trimmed workshop and the three toggle states; onKickOut has no
     * arguments.
     */
    public interface ScreenConfirmListener {
        void onKickOut();

        void onConfirm(StatisticScreenWorkShap workShop, boolean machines, boolean changer, boolean maintenance);
    }
}
