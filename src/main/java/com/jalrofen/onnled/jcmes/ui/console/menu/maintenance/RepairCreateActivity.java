/*
 * Builds the form for filing a new equipment repair task or editing an existing one. The machine
 * is chosen through cascading workshop, line and machine spinners; the form also holds fault-type
 * rows, repairer rows in edit mode, and one picture or video that submit requires. initViews
 * starts the list requests and, in edit mode, the record and person requests. The view callbacks
 * fill the adapters, and because responses may arrive in any order, each callback reapplies the
 * loaded record's choices once its own list is present. Submitting takes two passes: a newly
 * picked local file is uploaded first, then onSubmitted stores the returned path and calls submit
 * again, which sends the form as a create or an edit.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.maintenance;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.BoundListAdapter;
import com.jalrofen.onnled.jcmes.adapter.SimpleListAdapter;
import com.jalrofen.onnled.jcmes.dialog.DateTimePickerDialog;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlPerson;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlRepairEmergencystatus;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlRepairEquipmentfault;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlRepairInfo;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenMachine;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenProduction;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.contract.MaintenanceStatePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.contract.MaintenanceStateView;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.image.ImageLoader;
import com.jalrofen.onnled.jcmes.utils.image.ResultCallback;
import com.jalrofen.onnled.jcmes.utils.permission.PermissionCallback;
import com.jalrofen.onnled.jcmes.utils.permission.PermissionChecker;
import com.jalrofen.onnled.jcmes.utils.permission.PermissionRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Works as the view side of MaintenanceStatePresenter: it sends request maps through the presenter
 * cast from the base class's presenter field and receives the results in the MaintenanceStateView
 * callbacks below, where a response code of 1000 is the only one acted on.
 */
public class RepairCreateActivity extends BaseMvpActivity implements MaintenanceStateView {
    /**
     * These two buttons act as a pair in which exactly one is selected; submit turns that choice
     * into the downtime value, 1 when stopButton is selected and 2 when noStopButton is selected.
     */
    private TextView stopButton;
    private TextView noStopButton;
    /**
     * Shows applicantTimeText; tapping it opens the date-time picker, which rewrites that text.
     */
    private TextView applicantTimeView;

    private TextView remarksLabel;
    private EditText remarksView;
    private TextView imageLabel;
    private ImageView imageView;
    private EditText describeView;

    /**
     * The repairer add button, label and row container stay hidden until onRepairInfoLoaded shows
     * them, so repairers can only be edited on an existing record.
     */
    private ImageView repairerAddView;
    private TextView repairerNameView;
    private LinearLayout repairerContainer;
    private EditText errorCodeView;
    private Spinner levelSpinner;
    private Spinner workshopSpinner;
    private Spinner lineSpinner;
    private Spinner machineSpinner;
    private Button keepButton;

    /**
     * Opens a blank create form with machineId preselected in the spinners once workshops load; a
     * null context does nothing.
     */
    public static void start(Context context, int machineId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, RepairCreateActivity.class);
        intent.putExtra("mtId", machineId);
        context.startActivity(intent);
    }

    /**
     * Opens the form to edit repair repairId, started from the fragment with REQUEST_CODE_EDIT. A
     * null fragment is ignored.
     */
    public static void startForResult(Fragment fragment, int repairId) {
        if (fragment == null) {
            return;
        }
        Intent intent = new Intent(fragment.getContext(), RepairCreateActivity.class);
        intent.putExtra("repairId", repairId);
        fragment.startActivityForResult(intent, REQUEST_CODE_EDIT);
    }

    /**
     * Used both as the request code in startForResult and, in setResultOk, as the result code, so
     * a caller has to compare resultCode against this value rather than a standard result
     * constant.
     */
    static final int REQUEST_CODE_EDIT = 2137;
    /**
     * Request code passed to PermissionRequest for the storage permissions asked for before the
     * media picker opens.
     */
    private static final int REQUEST_CODE_permission = 100;
    /**
     * Read from the "mtId" extra; -1 means no machine was given, and onWorkShapesLoaded then
     * leaves the workshop order unchanged.
     */
    private int machineId;
    /**
     * Read from the "repairId" extra; -1 means create mode, and any other value switches loading,
     * validation and submission to edit mode.
     */
    private int repairId;

    /**
     * Each spinner's adapter owns the list the spinner shows; submit reads selections by indexing
     * these adapters' items with the spinners' selected positions.
     */
    private BoundListAdapter<MdlRepairEmergencystatus> emergencyAdapter;
    private BoundListAdapter<StatisticScreenWorkShap> workshopAdapter;
    private BoundListAdapter<StatisticScreenProduction> lineAdapter;
    private BoundListAdapter<StatisticScreenMachine> machineAdapter;

    /**
     * A single popup and adapter are shared by every fault-type row; each show re-anchors the
     * popup and swaps in the calling row's click listener.
     */
    private ListPopupWindow faultPopup;
    private SimpleListAdapter<MdlRepairEquipmentfault> faultPopupAdapter;

    private ListPopupWindow personPopup;
    private SimpleListAdapter<MdlPerson> personPopupAdapter;

    /**
     * Options offered in the fault popup, filled in place by onEquipmentFaultsLoaded so the popup
     * adapter and row listeners keep pointing at the same list object.
     */
    private ArrayList<MdlRepairEquipmentfault> faultTypeList = new ArrayList<>();
    /**
     * Options offered in the person popup; addRepairer refuses to add rows while this is empty.
     */
    private ArrayList<MdlPerson> personList = new ArrayList<>();
    private TextView repairNoView;
    /**
     * Holds the displayed apply-finish time as text; submit parses it back with
     * CommonUtils.parseDateMinutes, so whatever is written here must stay in a form that parser
     * accepts.
     */
    private StringBuilder applicantTimeText;
    /**
     * The record loaded in edit mode; null until onRepairInfoLoaded runs, and every select and
     * fill method does nothing while it is null.
     */
    private MdlRepairInfo repairInfo;

    private LinearLayout typeContainer;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to createPresenter14 so the presenter is built as a MaintenanceStatePresenter,
        // the type the rest of the class casts presenter to.
        return createPresenter14();
    }

    protected MaintenanceStatePresenter createPresenter14() {
        return new MaintenanceStatePresenter(this);
    }

    @Override
    protected void initBundle(Bundle savedInstanceState) {
        // Opens the picker only on a fresh start, so recreating the activity from saved state does
        // not pop the picker up again.
        if (savedInstanceState == null) {
            openMediaPicker();
        }
    }

    @Override
    protected void initViews() {
        // Both extras default to -1, which the rest of the class uses as the "not given" marker.
        machineId = getIntent().getIntExtra("mtId", -1);
        repairId = getIntent().getIntExtra("repairId", -1);

        repairNoView = (TextView) findView(R.id.tvRepairNo);
        repairerNameView = (TextView) findView(R.id.tvRepairer);
        repairerAddView = (ImageView) findView(R.id.btnRepairerAdd);
        repairerContainer = (LinearLayout) findView(R.id.layoutRepairer);
        applicantTimeView = (TextView) findView(R.id.edApplicantTime);
        levelSpinner = (Spinner) findView(R.id.spEmergencylevel);
        workshopSpinner = (Spinner) findView(R.id.spWorkshop);
        lineSpinner = (Spinner) findView(R.id.spLine);
        machineSpinner = (Spinner) findView(R.id.spMachine);
        errorCodeView = (EditText) findView(R.id.edErrorcode);
        describeView = (EditText) findView(R.id.edDescribe);
        remarksView = (EditText) findView(R.id.edRemarks);
        imageView = (ImageView) findView(R.id.image);
        noStopButton = (TextView) findView(R.id.btnModeNoStop);
        imageLabel = (TextView) findView(R.id.tvImage);
        remarksLabel = (TextView) findView(R.id.tvRemarks);
        stopButton = (TextView) findView(R.id.btnModeStop);
        typeContainer = (LinearLayout) findView(R.id.layoutType);

        keepButton = (Button) findView(R.id.btnKeep);

        imageView.setOnClickListener(clickHandler);

        noStopButton.setOnClickListener(clickHandler);
        stopButton.setOnClickListener(clickHandler);
        applicantTimeView.setOnClickListener(clickHandler);
        repairerAddView.setOnClickListener(clickHandler);

        keepButton.setOnClickListener(clickHandler);
        findView(R.id.btnImage).setOnClickListener(clickHandler);
        findView(R.id.btnTypeAdd).setOnClickListener(clickHandler);
        findView(R.id.btnCancel).setOnClickListener(clickHandler);

        // Defaults the downtime choice to no-stop and hides the record number and repairer views,
        // which only the edit flow shows.
        noStopButton.setSelected(true);
        repairNoView.setVisibility(View.GONE);
        repairerNameView.setVisibility(View.GONE);
        repairerAddView.setVisibility(View.GONE);
        repairerContainer.setVisibility(View.GONE);

        // The adapters must exist before the loads start, because the load callbacks write
        // straight into them.
        initSpinnerAdapters();

        loadWorkshops();
        loadFaultTypes();
        loadEmergencyStatuses();

        // Edit mode also fetches the record itself and the list of selectable persons, and
        // relabels the toolbar and save button.
        if (repairId != -1) {
            //整备单编辑
            loadRepairDetail();
            loadRepairPersons();
            if (toolbarTitleView != null)
                toolbarTitleView.setText("维修任务编辑");
            if (keepButton != null)
                keepButton.setText("确认修改");
        }

    }

    @Override
    protected int getTitleResId() {
        return R.string.repair_create;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_maintenance_repair_create;
    }

    @Override
    protected int getLeftTextResId() {
        return R.string.back;
    }

    /**
     * On devices where PermissionChecker reports that a runtime request is needed, the picker
     * opens only from the granted callback; with no request needed, it opens at once.
     */
    private void openMediaPicker() {
        if (PermissionChecker.needsRequest()) {
            //判断权限
            PermissionRequest.with(this)
                    .withRequestCode(REQUEST_CODE_permission)
                    .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withCallback(new PermissionCallback() {
                        @Override
                        public void onGranted(int requestCode, String... permissions) {
                            ImageLoader.openPicker(getActivity());
                        }
                    }).request();
        } else {
            ImageLoader.openPicker(getActivity());
        }
    }

    private void initSpinnerAdapters() {
        // Starts the apply-finish time at the current time formatted to the minute, which is also
        // what submit sends if the user never opens the picker.
        applicantTimeText = new StringBuilder().append(CommonUtils.formatDateMinutes(System.currentTimeMillis()));
        applicantTimeView.setText(applicantTimeText);
        // Measures the machine label with unspecified sizes to get its natural height, then uses
        // that height as each spinner's drop-down offset so the list opens below the row; the
        // offset setter is only called on API 16 and up.
        TextView textView = (TextView) findView(R.id.tvMachine);
        textView.measure(0, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            levelSpinner.setDropDownVerticalOffset(textView.getMeasuredHeight());
            workshopSpinner.setDropDownVerticalOffset(textView.getMeasuredHeight());
            lineSpinner.setDropDownVerticalOffset(textView.getMeasuredHeight());
            machineSpinner.setDropDownVerticalOffset(textView.getMeasuredHeight());
        }
        // All four adapters inflate the same spinner item layout and differ only in the text they
        // show: emergency name, workshop name, line name and machine coding.
        emergencyAdapter = new BoundListAdapter<>(new BoundListAdapter.ViewBinder<MdlRepairEmergencystatus>() {
            @Override
            public View bind(int position, MdlRepairEmergencystatus item, View convertView) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout._item_spinner, null);
                }

                TextView nameView = convertView.findViewById(R.id.tvName);
                nameView.setText(item.getEmergencyName());

                return convertView;
            }
        });

        workshopAdapter = new BoundListAdapter<>(new BoundListAdapter.ViewBinder<StatisticScreenWorkShap>() {
            @Override
            public View bind(int position, StatisticScreenWorkShap item, View convertView) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout._item_spinner, null);
                }

                TextView nameView = convertView.findViewById(R.id.tvName);
                nameView.setText(item.getWorkshopName());

                return convertView;
            }
        });
        lineAdapter = new BoundListAdapter<>(new BoundListAdapter.ViewBinder<StatisticScreenProduction>() {
            @Override
            public View bind(int position, StatisticScreenProduction item, View convertView) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout._item_spinner, null);
                }

                TextView nameView = convertView.findViewById(R.id.tvName);
                nameView.setText(item.getLineName());

                return convertView;
            }
        });
        machineAdapter = new BoundListAdapter<>(new BoundListAdapter.ViewBinder<StatisticScreenMachine>() {
            @Override
            public View bind(int position, StatisticScreenMachine item, View convertView) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout._item_spinner, null);
                }

                TextView nameView = convertView.findViewById(R.id.tvName);
                nameView.setText(item.getCoding());

                return convertView;
            }
        });

        levelSpinner.setAdapter(emergencyAdapter);
        workshopSpinner.setAdapter(workshopAdapter);
        lineSpinner.setAdapter(lineAdapter);
        machineSpinner.setAdapter(machineAdapter);
        // Cascades a workshop choice into the lines spinner and the first line's machines, keeping
        // the three spinners consistent.
        workshopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position >= workshopAdapter.getCount()) {
                    return;
                }

                StatisticScreenWorkShap item = workshopAdapter.getItem(position);
                if (item == null) {
                    return;
                }

                // The cast requires the entity to return an ArrayList at runtime; any other List
                // type would throw ClassCastException here.
                lineAdapter.setItems((ArrayList<StatisticScreenProduction>) item.getProductionLines());

                // When the workshop has no lines, the machine adapter is not touched.
                if (item.getProductionLines().size() > 0) {
                    machineAdapter.setItems((ArrayList<StatisticScreenMachine>) item.getProductionLines().get(0).getMachineTools());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Cascades a line choice into its machine list; a position past the end, or a null item,
        // is ignored.
        lineSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position >= lineAdapter.getCount()) {
                    return;
                }

                StatisticScreenProduction item = lineAdapter.getItem(position);
                if (item == null) {
                    return;
                }

                machineAdapter.setItems((ArrayList<StatisticScreenMachine>) item.getMachineTools());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Source of row keys for fault types; it is incremented before use, so the first row gets key
     * 1, and it is never decremented, so a removed row's key is not reused.
     */
    private int faultTypeCount;

    /**
     * Adds one fault-type row to typeContainer and records its fault in faultTypeMap under a fresh
     * key, which is also stored as the row's tag. The row's remove and choose buttons find their
     * map entry through that key. A null argument means a user-added row, which starts with the
     * first loaded fault or, before faults load, a new fault with an empty name.
     */
    private void addFaultType(MdlRepairEquipmentfault faultType) {
        if (faultTypeMap == null)
            faultTypeMap = new HashMap<>();
        // Caps tracked fault types at three; a further add does nothing and shows no message.
        if (faultTypeMap.size() >= 3) {
            return;
        }
        // The key is copied into a final local so the listeners below capture this row's key and
        // not the counter's later value.
        faultTypeCount++;
        final int typeIndex = faultTypeCount;

        final View view = inflateView(R.layout.item_repair_type);
        View removeButton = view.findViewById(R.id.btnRemove);
        View typeButton = view.findViewById(R.id.btnType);
        final EditText typeText = view.findViewById(R.id.edType);
        if (faultType == null) {
            if (faultTypeList.size() > 0) {
                faultType = faultTypeList.get(0);
            } else {
                faultType = new MdlRepairEquipmentfault("");
            }
        }
        if (faultType != null) {
            typeText.setText(faultType.getFaultName());
            faultTypeMap.put(typeIndex, faultType);
        }
        typeText.setHint("请输入故障类型");

        // DebounceClickListener wraps both row buttons so that rapid repeated taps are filtered
        // before they reach the handler.
        removeButton.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                removeFaultType(view);
            }
        });

        typeButton.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                showFaultPopup(typeText, faultTypeList, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        faultPopup.dismiss();
                        // The position is checked against the current list because the list may
                        // have been reloaded between the popup opening and the tap.
                        if (faultTypeList == null || faultTypeList.isEmpty() || faultTypeList.size() <= position) {
                            return;
                        }

                        MdlRepairEquipmentfault type = faultTypeList.get(position);
                        typeText.setText(String.valueOf(type.getFaultName()));
                        replaceFaultType(type, typeIndex);
                    }
                });
            }
        });

        // The tag is what removeFaultType and syncFaultType read to find this row's map entry.
        view.setTag(R.dimen.view_tag_repair_type, typeIndex);

        typeContainer.addView(view);
    }

    /**
     * Row key to chosen object for fault-type and repairer rows; the map values, not the views,
     * are what submit sends.
     */
    private Map<Integer, MdlRepairEquipmentfault> faultTypeMap = new HashMap<>();
    private Map<Integer, MdlPerson> repairerMap = new HashMap<>();

    /**
     * Removes a fault-type row and its map entry, but refuses with a "at least one fault type is
     * required" toast when one or fewer entries remain.
     */
    private void removeFaultType(View view) {
        if (faultTypeMap.size() <= 1) {
            MessageUtils.showToast(getActivity(), "至少需要一条故障类型！");
            return;
        }
        int intValue = (int) view.getTag(R.dimen.view_tag_repair_type);
        if (view != null) {
            typeContainer.removeView(view);
        }
        faultTypeMap.remove(intValue);
    }

    private void replaceFaultType(MdlRepairEquipmentfault type, int index) {
        if (type == null) {
            return;
        }
        // Only a key still present is updated, so a choice arriving for a row whose entry was
        // already dropped is ignored.
        if (faultTypeMap.containsKey(index)) {
            faultTypeMap.remove(index);
            faultTypeMap.put(index, type);
        }
    }

    /**
     * Brings one row's map entry in line with what the user typed in its text field, and is run
     * for each row just before submit builds the fault list.
     */
    private void syncFaultType(View view) {
        Integer index = ((Integer) view.getTag(R.dimen.view_tag_repair_type)).intValue();
        // Rows whose entry is missing are skipped, so they are not sent.
        if (!faultTypeMap.containsKey(index)) {
            return;
        }
        EditText typeText = view.findViewById(R.id.edType);
        String type = typeText.getText().toString();
        // An emptied text field drops that row's fault from what is sent.
        if (TextUtils.isEmpty(type)) {
            faultTypeMap.remove(index);
            return;
        }
        // The object here may be the same instance as an entry of faultTypeList or of the record's
        // list, so a renamed row gets a new fault with no id instead of changing that entry.
        if (!type.equals(faultTypeMap.get(index).getFaultName())) {
            faultTypeMap.put(index, new MdlRepairEquipmentfault(type));
        }
    }

    /**
     * Repairer row keys; unlike faultTypeCount it is read before incrementing, so the first key is
     * 0, and it is never reset, not even by fillRepairers.
     */
    private int repairerCount;

    /**
     * Adds one repairer row and records the person under a fresh key stored as the row's tag.
     * Nothing is added while personList is empty, which is why fillRepairers is also run after
     * persons load. A null argument picks the first listed person.
     */
    private void addRepairer(MdlPerson repairer) {
        if (repairerMap == null)
            repairerMap = new HashMap<>();
        if (personList == null || personList.isEmpty()) {
            return;
        }
        final int index = repairerCount;
        repairerCount++;

        final View view = inflateView(R.layout.item_repair_type);
        View removeButton = view.findViewById(R.id.btnRemove);
        View typeButton = view.findViewById(R.id.btnType);
        final TextView typeText = view.findViewById(R.id.edType);
        // The name field is disabled, so a repairer can only be chosen from the person popup and
        // never typed in.
        typeText.setEnabled(false);
        if (repairer == null) {
            if (personList.size() > 0) {
                repairer = personList.get(0);
            } else {
                return;
            }
        }
        if (repairer != null) {
            typeText.setText(repairer.getName());
            repairerMap.put(index, repairer);
        }

        removeButton.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                removeRepairer(view);
            }
        });

        typeButton.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                showPersonPopup(typeText, personList, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        personPopup.dismiss();
                        if (personList == null || personList.isEmpty() || personList.size() <= position) {
                            return;
                        }

                        MdlPerson repairer = personList.get(position);
                        typeText.setText(String.valueOf(repairer.getName()));
                        replaceRepairer(repairer, index);
                    }
                });
            }
        });

        view.setTag(R.dimen.view_tag_repair_type, index);

        repairerContainer.addView(view);
    }

    /**
     * Removes the row and its entry with no minimum; the "at least one repairer" rule is enforced
     * in submit instead.
     */
    private void removeRepairer(View view) {
        int intValue = (int) view.getTag(R.dimen.view_tag_repair_type);
        if (view != null) {
            repairerContainer.removeView(view);
        }
        repairerMap.remove(intValue);
    }

    /**
     * Same rule as replaceFaultType: a null person or a key no longer in the map is ignored.
     */
    private void replaceRepairer(MdlPerson repairer, int index) {
        if (repairer == null) {
            return;
        }
        if (repairerMap.containsKey(index)) {
            repairerMap.remove(index);
            repairerMap.put(index, repairer);
        }
    }

    /**
     * Builds the popup and its adapter once, on first use, and reuses them afterwards. A tap while
     * it is showing only dismisses it. Otherwise it is anchored to the calling row's text field,
     * given that row's click listener and list, and shown.
     */
    private void showFaultPopup(View attachView, List<MdlRepairEquipmentfault> items, AdapterView.OnItemClickListener onItemClickListener) {
        if (faultPopup == null) {
            faultPopup = new ListPopupWindow(this);

            faultPopupAdapter = new SimpleListAdapter<>(this, R.layout.widgets_popup_item, new SimpleListAdapter.ItemRenderer<MdlRepairEquipmentfault>() {
                @Override
                public View render(int position, MdlRepairEquipmentfault item, View convertView) {
                    TextView textView = convertView.findViewById(R.id.widgets_popup_item_text);
                    textView.setText(String.valueOf(item.getFaultName()));
                    return convertView;
                }
            });
            faultPopup.setAdapter(faultPopupAdapter);
            faultPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_popup_tips_bg));
            faultPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
            faultPopup.setHeight(ListPopupWindow.WRAP_CONTENT);
            faultPopup.setModal(true);
        }

        if (faultPopup.isShowing()) {
            faultPopup.dismiss();
        } else {
            faultPopup.setAnchorView(attachView);
            faultPopup.setOnItemClickListener(onItemClickListener);
            faultPopupAdapter.setItems(items);
            faultPopup.show();
        }
    }

    /**
     * The person counterpart of showFaultPopup, with the same lazy creation, toggle and per-call
     * anchor and listener.
     */
    private void showPersonPopup(View attachView, List<MdlPerson> items, AdapterView.OnItemClickListener onItemClickListener) {
        if (personPopup == null) {
            personPopup = new ListPopupWindow(this);

            personPopupAdapter = new SimpleListAdapter<>(this, R.layout.widgets_popup_item, new SimpleListAdapter.ItemRenderer<MdlPerson>() {
                @Override
                public View render(int position, MdlPerson item, View convertView) {
                    TextView textView = convertView.findViewById(R.id.widgets_popup_item_text);
                    textView.setText(String.valueOf(item.getName()));
                    return convertView;
                }
            });
            personPopup.setAdapter(personPopupAdapter);
            personPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_popup_tips_bg));
            personPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
            personPopup.setHeight(ListPopupWindow.WRAP_CONTENT);
            personPopup.setModal(true);
        }

        if (personPopup.isShowing()) {
            personPopup.dismiss();
        } else {
            personPopup.setAnchorView(attachView);
            personPopup.setOnItemClickListener(onItemClickListener);
            personPopupAdapter.setItems(items);
            personPopup.show();
        }
    }

    /**
     * Does nothing for null, which happens when the image is tapped before anything was picked and
     * the record has no stored media.
     */
    private void previewMedia(com.luck.picture.lib.entity.LocalMedia media) {
        if (media == null) {
            return;
        }
        ImageLoader.getInstance().preview(getActivity(), media);
    }

    /**
     * A single debounced handler serves all the form's buttons, dispatching on view id.
     */
    private ClickHandler clickHandler = new ClickHandler();

    /**
     * The media the form will preview and submit, either picked from the device or rebuilt from
     * the record's stored path; its MIME type decides whether submit sends it as video or picture.
     */
    private com.luck.picture.lib.entity.LocalMedia selectedMedia;
    /**
     * A non-empty mediaPath means the media is already on the server, so submit sends the form
     * directly; an empty one with localMediaPath set means submit uploads first.
     */
    private String mediaPath;//图片上传路径地址
    private String localMediaPath;//本地图片上传路径
    /**
     * Set by loadThumbnail on its first call, so later calls return early.
     */
    private boolean uploading;

    /**
     * Reused between calls, so any key put into submitParams on an earlier submit stays in the map
     * for the next one.
     */
    private Map<String, Object> queryParams;
    private Map<String, Object> submitParams;

    /**
     * Takes the picker result; if several items come back, the last one wins. Clearing mediaPath
     * forces the next submit to upload this file instead of reusing a previously uploaded path.
     */
    private void pickMedia() {
        ImageLoader.getInstance().pickMedia(getActivity(), new OnResultCallbackListener<com.luck.picture.lib.entity.LocalMedia>() {
            @Override
            public void onResult(List<com.luck.picture.lib.entity.LocalMedia> datas) {
                if (datas == null) {
                    return;
                }
                for (com.luck.picture.lib.entity.LocalMedia media : datas) {
                    selectedMedia = media;
                    mediaPath = null;
                    localMediaPath = ImageLoader.getPath(selectedMedia);
                    loadImage(localMediaPath, imageView);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Loads a bitmap from the video path through ImageLoader and sets it on the image view when
     * the callback fires.
     */
    private void loadThumbnail(String path, final ImageView imageView) {
        if (uploading) {
            return;
        }
        uploading = true;
        ImageLoader.loadBitmap(path, new ResultCallback<Bitmap>() {
            @Override
            public void onResult(Bitmap data) {
                imageView.setImageBitmap(data);
            }
        });
    }

    /**
     * Validates the form and then takes one of three paths. With an uploaded mediaPath it builds
     * submitParams and sends a create or an edit. With only a local file it uploads that file, and
     * the upload reply re-enters this method. With neither it stops with a "no image chosen yet"
     * toast. Because the upload reply calls this again, every check below runs on both passes.
     */
    private void submit() {
        long time = CommonUtils.parseDateMinutes(applicantTimeText.toString());
        String errorCode = errorCodeView.getText().toString();
        String describe = describeView.getText().toString();
        String remarks = remarksView.getText().toString();
        // A parse result of 0 is treated as no time, so an unparsable text is rejected here with a
        // request to choose the apply-finish time.
        if (time == 0) {
            MessageUtils.showToast(getActivity(), "请选择申请完成时间!");
            return;
        }
        // Only checks that statuses are loaded; the emergency id below is taken from the spinner's
        // selected position.
        if (emergencyAdapter.getCount() <= 0) {
            MessageUtils.showToast(getActivity(), "请选择紧急状态!");
            return;
        }
        // Requires at least one fault-type entry. Empty rows are only dropped later by
        // syncFaultType, so this count is taken before they are removed.
        if (faultTypeMap == null || faultTypeMap.size() < 1) {
            MessageUtils.showToast(getActivity(), "必须添加一个故障类型!");
            return;
        }
        // All three cascade lists must be non-empty and each selected position must lie inside its
        // list, or the item lookups below would go out of bounds.
        if (workshopAdapter.getItems().size() <= 0 || lineAdapter.getItems().size() <= 0 || machineAdapter.getItems().size() <= 0) {
            MessageUtils.showToast(getActivity(), "设备还未选择!");
            return;
        }
        if (workshopSpinner.getSelectedItemPosition() >= workshopAdapter.getItems().size()
                || lineSpinner.getSelectedItemPosition() >= lineAdapter.getItems().size()
                || machineSpinner.getSelectedItemPosition() >= machineAdapter.getItems().size()
        ) {
            MessageUtils.showToast(getActivity(), "请重新选择设备!");
            return;
        }
        if (TextUtils.isEmpty(describe)) {
            MessageUtils.showToast(getActivity(), "故障描述不能为空!");
            return;
        }
        // Edit mode with the record loaded needs at least one repairer row.
        if (repairId != -1 && repairInfo != null && repairerMap.size() <= 0) {
            MessageUtils.showToast(getActivity(), "请选择一位维保师!");
            return;
        }

        if (!TextUtils.isEmpty(mediaPath)) {
            Integer emergencyId = emergencyAdapter.getItems().get(levelSpinner.getSelectedItemPosition()).getId();
            StatisticScreenWorkShap shap = workshopAdapter.getItems().get(workshopSpinner.getSelectedItemPosition());
            StatisticScreenProduction production = lineAdapter.getItems().get(lineSpinner.getSelectedItemPosition());
            StatisticScreenMachine machine = machineAdapter.getItems().get(machineSpinner.getSelectedItemPosition());

            // Created on first use and then overwritten key by key on each submit.
            if (submitParams == null) {
                submitParams = new HashMap<>();
            }
            submitParams.put("applyFinishTime", time);
            submitParams.put("faultDescription", describe);
            submitParams.put("errorCode", errorCode);
            submitParams.put("comment", remarks);
            submitParams.put("tid", MyApp.getInstance().getTeamConfig().getTid());
            submitParams.put("wid", shap.getWid());
            submitParams.put("lineId", production.getLineId());
            submitParams.put("mtId", machine.getId());
            submitParams.put("emergencyStatus", emergencyId);
            // Encodes the downtime buttons as 2 for no-stop and 1 for stop, matching how
            // onRepairInfoLoaded maps a stored 1 back to the stop button.
            submitParams.put("downtime", noStopButton.isSelected() ? 2 : 1);

            // Syncs each row's typed text into faultTypeMap before the values are collected.
            for (int i = 0; i < typeContainer.getChildCount(); i++) {
                syncFaultType(typeContainer.getChildAt(i));
            }
            // A HashSet drops duplicates, so the same fault object picked in two rows is sent
            // once.
            submitParams.put("equipmentFaultTypeList", new HashSet<>(faultTypeMap.values()));

            // A PictureMimeType result of 2 is the branch that fills "video" and nulls
            // "picDescription"; any other result sends the path as the picture.
            if (com.luck.picture.lib.config.PictureMimeType.getMimeType(selectedMedia.getMimeType()) == 2) {
                submitParams.put("video", mediaPath);
                submitParams.put("picDescription", null);
            } else {
                submitParams.put("video", null);
                submitParams.put("picDescription", mediaPath);
            }

            // Edit mode adds the repairer ids as a set, so a person chosen in two rows is sent
            // once, together with status 2 and the record id.
            if (repairId != -1 && repairInfo != null) {
                Set<Long> pIds = new HashSet<>();
                for (MdlPerson person : repairerMap.values()) {
                    pIds.add(person.getId());
                }
                submitParams.put("repairerList", pIds);
                submitParams.put("status", 2);
                submitParams.put("id", repairId);

                //整备单编辑
                ((MaintenanceStatePresenter) presenter).loadRecordExtras(submitParams);
            } else {
                //新增
                ((MaintenanceStatePresenter) presenter).loadRecordNames(submitParams);
            }

        } else if (!TextUtils.isEmpty(localMediaPath)) {
            // The upload is tagged "10" for video and "6" for picture; onSubmitted acts only on
            // those two type values echoed back with the stored path.
            if (com.luck.picture.lib.config.PictureMimeType.getMimeType(selectedMedia.getMimeType()) == 2) {
                //上传视频
                ((MaintenanceStatePresenter) presenter).submitRecord("10", localMediaPath);
            } else {
                //上传图片
                ((MaintenanceStatePresenter) presenter).submitRecord("6", localMediaPath);
            }
        } else {
            MessageUtils.showToast(getActivity(), "还未选择图片");
        }
    }

    /**
     * Maps each button id to its action; ids it does not list are ignored.
     */
    private class ClickHandler extends DebounceClickListener {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.btnImage:
                    //新增图片
                    pickMedia();
                    break;

                // When nothing has been picked, the record's stored media is wrapped as a
                // LocalMedia so it can be previewed, with the picture preferred over the video.
                case R.id.image:
                    //预览图片
                    if (selectedMedia == null && repairInfo != null) {
                        if (repairInfo != null && !TextUtils.isEmpty(repairInfo.getPicDescription())) {
                            selectedMedia = new com.luck.picture.lib.entity.LocalMedia();
                            selectedMedia.setPath(repairInfo.getPicDescription());
                            selectedMedia.setMimeType(com.luck.picture.lib.config.PictureMimeType.MIME_TYPE_IMAGE);
                        } else if (repairInfo != null && !TextUtils.isEmpty(repairInfo.getVideo())) {
                            selectedMedia = new com.luck.picture.lib.entity.LocalMedia();
                            selectedMedia.setPath(repairInfo.getVideo());
                            selectedMedia.setMimeType(com.luck.picture.lib.config.PictureMimeType.MIME_TYPE_VIDEO);
                        }
                    }
                    previewMedia(selectedMedia);
                    break;

                case R.id.btnCancel:
                    //返回上一级
                    finish();
                    break;

                case R.id.btnKeep:
                    //维修编辑
                    submit();
                    break;

                // Keeps the two downtime buttons mutually exclusive.
                case R.id.btnModeStop:
                    //设为停机
                    stopButton.setSelected(true);
                    noStopButton.setSelected(false);
                    break;

                case R.id.btnModeNoStop:
                    //设为不停机
                    noStopButton.setSelected(true);
                    stopButton.setSelected(false);
                    break;

                case R.id.edApplicantTime:
                    //选择时间
                    showDatePicker(new DateTimePickerDialog.OnDateTimeSelectedListener() {
                        @Override
                        public void onDateTimeSelected(int year, int month, int day, int hour, int minute) {

                            // Stores the chosen date and time as plain concatenated numbers with
                            // no zero padding, and submit parses this text back.
                            applicantTimeText = new StringBuilder(year + "-" + month + "-" + day + " " + hour + ":" + minute);
                            applicantTimeView.setText(applicantTimeText);
                        }
                    });
                    break;

                case R.id.btnTypeAdd:
                    //添加故障类型
                    addFaultType(null);
                    // Adds a row with the default fault, subject to the cap of three entries.
                    break;
                case R.id.btnRepairerAdd:
                    //添加维保师
                    addRepairer(null);
                    break;
            }
        }
    }

    /**
     * Requests the record with the given id; the result is handled by onRepairInfoLoaded.
     */
    private void loadRepairDetail() {
        if (repairId == -1) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("id", repairId);
        ((MaintenanceStatePresenter) presenter).submitRecordForm(params);
    }

    private void loadRepairPersons() {
        if (repairId == -1) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("tid", MyApp.getInstance().getTeamConfig().getTid());
        // Requests the team's persons with a fixed rid of 17; the result fills personList in
        // onPersonsLoaded.
        params.put("rid", 17);
        ((MaintenanceStatePresenter) presenter).loadPersons(params);
    }

    //获取车间
    private void loadWorkshops() {
        // queryParams is kept and reused, so only "tid" is overwritten on each call.
        if (queryParams == null) {
            queryParams = new HashMap<>();
        }

        queryParams.put("tid", MyApp.getInstance().getTeamConfig().getTid());
        if (presenter != null) {
            ((MaintenanceStatePresenter) presenter).loadWorkShapes(queryParams);
        }
    }

    /**
     * Sends the team id through the presenter's loadEmergencyStatuses request.
     */
    private void loadFaultTypes() {
        Map<String, Object> params = new HashMap<>();
        params.put("tid", MyApp.getInstance().getTeamConfig().getTid());
        if (presenter != null) {
            ((MaintenanceStatePresenter) presenter).loadEmergencyStatuses(params);
        }
    }

    /**
     * Sends the team id through the presenter's loadEquipmentFaults request.
     */
    private void loadEmergencyStatuses() {
        Map<String, Object> params = new HashMap<>();
        params.put("tid", MyApp.getInstance().getTeamConfig().getTid());
        if (presenter != null) {
            ((MaintenanceStatePresenter) presenter).loadEquipmentFaults(params);
        }
    }

    /**
     * Fills the cascade spinners from the workshop tree, first moving the requested machine to the
     * front so the default first-item selection shows it.
     */
    @Override
    public void onWorkShapesLoaded(MdlBaseHttpResp<List<StatisticScreenWorkShap>> resp) {
        if (resp.getCode() == 1000 && resp.data != null) {
            if (machineId != -1) {
                int wi = -1, li = -1, mi = -1;
                // Searches every workshop, line and machine for machineId. The break leaves only
                // the innermost loop, so if the id appears more than once, the last match is kept.
                for (int i = 0; i < resp.data.size(); i++) {
                    for (int j = 0; j < resp.data.get(i).getProductionLines().size(); j++) {
                        for (int k = 0; k < resp.data.get(i).getProductionLines().get(j).getMachineTools().size(); k++) {
                            if (resp.data.get(i).getProductionLines().get(j).getMachineTools().get(k).getId() == machineId) {
                                wi = i;
                                li = j;
                                mi = k;
                                break;
                            }
                        }

                    }
                }
                if (wi != -1 && li != -1 && mi != -1) {
                    resp.data.get(wi).getProductionLines().get(li).getMachineTools().add(0, resp.data.get(wi).getProductionLines().get(li).getMachineTools().remove(mi));
                    resp.data.get(wi).getProductionLines().add(0, resp.data.get(wi).getProductionLines().remove(li));
                    resp.data.add(0, resp.data.remove(wi));
                }
            }
            // Shows the first workshop's lines and that first line's machines, mirroring the
            // workshop spinner listener.
            workshopAdapter.setItems((ArrayList<StatisticScreenWorkShap>) resp.data);
            if (resp.data.size() > 0) {
                lineAdapter.setItems((ArrayList<StatisticScreenProduction>) resp.data.get(0).getProductionLines());
                if (resp.data.get(0).getProductionLines().size() > 0) {
                    machineAdapter.setItems((ArrayList<StatisticScreenMachine>) resp.data.get(0).getProductionLines().get(0).getMachineTools());
                }
            }
            // In edit mode this reselects the record's workshop, line and machine; before the
            // record arrives it does nothing.
            selectWorkshop();
        }
    }

    /**
     * Loads the status list, then selects the record's status if the record is already in.
     */
    @Override
    public void onEmergencyStatusLoaded(MdlBaseHttpResp<List<MdlRepairEmergencystatus>> resp) {
        if (resp.getCode() == 1000 && resp.data != null) {
            emergencyAdapter.setItems((ArrayList<MdlRepairEmergencystatus>) resp.data);
            selectEmergencyStatus();
        }
    }

    @Override
    public void onEquipmentFaultsLoaded(MdlBaseHttpResp<List<MdlRepairEquipmentfault>> resp) {
        if (resp.getCode() == 1000 && resp.data != null) {
            // Clears and refills in place rather than replacing the list, so the references held
            // by the popup and row listeners stay valid.
            faultTypeList.clear();
            faultTypeList.addAll(resp.data);
        }
    }

    /**
     * Once persons are in, the record's repairer rows can be built, since addRepairer refuses to
     * work with an empty personList.
     */
    @Override
    public void onPersonsLoaded(MdlBaseHttpResp<List<MdlPerson>> resp) {
        if (resp.getCode() == 1000 && resp.data != null) {
            personList.clear();
            personList.addAll(resp.data);
            fillRepairers();
        }
    }

    /**
     * Handles the media upload reply: for type "6" or "10" it stores the returned server path and
     * re-runs submit, which now takes the direct send branch.
     */
    @Override
    public void onSubmitted(MdlBaseHttpResp<HashMap<String, String>> resp) {
        if (resp.getCode() == 1000) {
            HashMap<String, String> hashMap = resp.data;
            if (hashMap == null) {
                return;
            }
            String type = hashMap.get("type");
            if ("6".equals(type) || "10".equals(type)) {
                mediaPath = hashMap.get("path");
                submit();
            }
        }
    }

    /**
     * Copies the loaded record into the form and switches the form to edit layout, showing the
     * repairer section and number and hiding remarks.
     */
    @Override
    public void onRepairInfoLoaded(MdlBaseHttpResp<MdlRepairInfo> resp) {
        if (resp.getCode() == 1000 && resp.data != null) {
            repairInfo = resp.data;

            repairerNameView.setVisibility(View.VISIBLE);
            repairerAddView.setVisibility(View.VISIBLE);
            repairerContainer.setVisibility(View.VISIBLE);

            // Converts the stored time back to the same minute format the form uses, so an
            // unchanged time passes submit's parse.
            applicantTimeText = new StringBuilder().append(CommonUtils.formatDateMinutes(repairInfo.getApplyFinishTime()));
            applicantTimeView.setText(applicantTimeText);

            // A stored downtime of 1 selects the stop button; any other value selects no-stop.
            if (repairInfo.getDowntime() == 1) {
                stopButton.setSelected(true);
                noStopButton.setSelected(false);
            } else {
                stopButton.setSelected(false);
                noStopButton.setSelected(true);
            }

            // Appending through StringBuilder turns a null value into the text "null", so a
            // missing number, error code or description shows that word.
            StringBuilder repairNoStr = new StringBuilder("编号:").append(resp.data.getMaintenanceNo());
            repairNoView.setVisibility(View.VISIBLE);
            repairNoView.setText(repairNoStr);
            StringBuilder errorCodeStr = new StringBuilder().append(resp.data.getErrorCode());
            errorCodeView.setText(errorCodeStr);
            StringBuilder describeStr = new StringBuilder().append(resp.data.getFaultDescription());
            describeView.setText(describeStr);

            // Remarks are hidden in edit mode, and submit then sends the hidden field's text as
            // "comment".
            remarksLabel.setVisibility(View.GONE);
            remarksView.setVisibility(View.GONE);

            // Only one stored media is used, the picture first and otherwise the video. mediaPath
            // is set to the stored path so submit sends it without re-uploading unless a new file
            // is picked.
            if (!TextUtils.isEmpty(resp.data.getPicDescription())) {
                imageLabel.setText("故障图片:");
                loadImage(resp.data.getPicDescription(), imageView);
                mediaPath = resp.data.getPicDescription();
                selectedMedia = new com.luck.picture.lib.entity.LocalMedia();
                selectedMedia.setPath(repairInfo.getPicDescription());
                selectedMedia.setMimeType(com.luck.picture.lib.config.PictureMimeType.MIME_TYPE_IMAGE);
            } else if (!TextUtils.isEmpty(resp.data.getVideo())) {
                imageLabel.setText("故障视频:");
                loadThumbnail(resp.data.getVideo(), imageView);
                mediaPath = resp.data.getVideo();
                selectedMedia = new com.luck.picture.lib.entity.LocalMedia();
                selectedMedia.setPath(repairInfo.getVideo());
                selectedMedia.setMimeType(com.luck.picture.lib.config.PictureMimeType.MIME_TYPE_VIDEO);
            } else {
                imageLabel.setText("故障图片/视频:" + "未设置");
            }

            // Called here as well as from the list callbacks, since either response may come
            // first. fillRepairers adds rows only once the persons list is in, so onPersonsLoaded runs it too.
            selectEmergencyStatus();
            selectWorkshop();
            fillFaultTypes();
            fillRepairers();
        }
    }

    /**
     * Selects the first emergency status whose id equals the record's; with no match the spinner
     * keeps its current position.
     */
    private void selectEmergencyStatus() {
        if (repairInfo != null && emergencyAdapter.getCount() > 0) {
            for (int i = 0; i < emergencyAdapter.getCount(); i++) {
                if (emergencyAdapter.getItems().get(i).getId().intValue() == repairInfo.getEmergencyStatus().intValue()) {
                    levelSpinner.setSelection(i);
                    break;
                }
            }
        }
    }

    /**
     * Walks workshop, line and machine matching the record's wid, lineId and mtId, setting each
     * spinner and loading the next level's list from the match. The loops do not break after a
     * workshop or line match, so a later duplicate would override an earlier one.
     */
    private void selectWorkshop() {
        if (repairInfo != null && workshopAdapter.getCount() > 0) {
            for (int i = 0; i < workshopAdapter.getCount(); i++) {
                if (workshopAdapter.getItems().get(i).getWid() == repairInfo.getWid()) {
                    workshopSpinner.setSelection(i);
                    lineAdapter.setItems((ArrayList<StatisticScreenProduction>) workshopAdapter.getItems().get(i).getProductionLines());
                    if (lineAdapter.getCount() > 0) {
                        for (int j = 0; j < lineAdapter.getCount(); j++) {
                            if (lineAdapter.getItems().get(j).getLineId() == repairInfo.getLineId()) {
                                lineSpinner.setSelection(j);
                                machineAdapter.setItems((ArrayList<StatisticScreenMachine>) lineAdapter.getItems().get(j).getMachineTools());
                                for (int k = 0; k < machineAdapter.getCount(); k++) {
                                    if (machineAdapter.getItems().get(k).getId() == repairInfo.getMtId()) {
                                        machineSpinner.setSelection(k);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the repairer rows from the record, clearing old rows and entries first so running
     * it from both callbacks does not duplicate rows.
     */
    private void fillRepairers() {
        if (repairInfo != null) {
            repairerContainer.removeAllViews();
            if (repairerMap != null) {
                repairerMap.clear();
            }
            List<MdlPerson> list = repairInfo.getRepairerList();
            for (int i = 0; i < list.size(); i++) {
                addRepairer(list.get(i));
            }
        }
    }

    /**
     * Rebuilds the fault-type rows from the record; addFaultType's cap means only the first three
     * of a longer list are shown.
     */
    private void fillFaultTypes() {
        if (repairInfo != null) {
            typeContainer.removeAllViews();
            if (faultTypeMap != null) {
                faultTypeMap.clear();
            }
            List<MdlRepairEquipmentfault> list = repairInfo.getEquipmentFaultTypeList();
            for (int i = 0; i < list.size(); i++) {
                addFaultType(list.get(i));
            }
        }
    }

    /**
     * A code of 1000 is treated as a successful create: it shows a "created" toast and closes the
     * form.
     */
    @Override
    public void onDetailsLoaded(MdlBaseHttpResp resp) {
        if (resp.getCode() == 1000) {
            MessageUtils.showToast(getActivity(), "创建成功!");
            finish();
        }
    }

    /**
     * A code of 1000 is treated as a successful edit: it reports the record id back to the opener
     * and closes.
     */
    @Override
    public void onTypesLoaded(MdlBaseHttpResp resp) {
        if (resp.getCode() == 1000) {
            MessageUtils.showToast(getActivity(), "修改成功!");
            setResultOk();
            finish();
        }
    }

    /**
     * Opens the app's date-time dialog; the listener passed in receives the picked fields.
     */
    protected void showDatePicker(DateTimePickerDialog.OnDateTimeSelectedListener listener) {
        DateTimePickerDialog.create(getActivity()).setListener(listener).show();
    }

    /**
     * Returns the edited record's id under "id", using REQUEST_CODE_EDIT as the result code.
     */
    private void setResultOk() {
        Intent intent = new Intent();
        intent.putExtra("id", repairId);
        setResult(REQUEST_CODE_EDIT, intent);
    }
}
