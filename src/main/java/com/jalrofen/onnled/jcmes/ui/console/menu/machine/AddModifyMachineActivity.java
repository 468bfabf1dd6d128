/*
 * Collects a machine's details in a form and submits them through a ConfigPresenter, either
 * creating a new machine or updating one passed in as a Parcelable. initViews reads the launch
 * extras, seeds the workshop and line spinners with the edited machine's own entries, asks the
 * presenter for the workshop list and fills the form. onWorkshopList later replaces the spinner
 * items and stores the full list in workshops, which save and the workshop-to-line linkage both
 * index into. Images are picked, previewed at once and uploaded, and their server paths come back
 * in onMapResponse. A SIM can be typed or scanned, and a present SIM reveals the lock switch.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.machine;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.BoundListAdapter;
import com.jalrofen.onnled.jcmes.dialog.DateTimePickerDialog;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlProductionLine;
import com.jalrofen.onnled.jcmes.entity.MdlWorkshop;
import com.jalrofen.onnled.jcmes.entity.machine.MdlMachineInfo;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.callback.WorkshopAlarmCallback;
import com.jalrofen.onnled.jcmes.ui.console.presenter.ConfigPresenter;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.QrScanHelper;
import com.jalrofen.onnled.jcmes.utils.eventbus.EventBusUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.MdlEventBus;
import com.jalrofen.onnled.jcmes.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter callbacks arrive through WorkshopAlarmCallback and BaseMvpActivity; a response code of
 * 1000 in onBaseResponse or onEmptyResponse shows the server message and closes the screen, and
 * other responses leave the form open for another try.
 */
public class AddModifyMachineActivity extends BaseMvpActivity implements WorkshopAlarmCallback {

    /**
     * True when a machine extra was supplied; save then sends the machine id and calls
     * updateMachine instead of addMachine.
     */
    private boolean editMode;
    /**
     * Set by the click handler just before opening the picker; both the local preview and the
     * later upload response read it to decide which of the two image slots they belong to.
     */
    private boolean pickingMachineImage;

    //基础信息
    private TextView workshopView;
    private TextView lockContentView;
    private TextView lockLabel;
    private Switch lockSwitch;
    private EditText codingEdit, machineNameEdit;
    private EditText etNumber, etBrand, etType, etNorm, etFunction;
    private EditText etFixedAssetsCode, etSupplier, etSupplierContact;
    private TextView btnEnable, btnDisable;
    private TextView btnFixed, btnFixedNot;
    private EditText etSIM;
    private TextView productionDate, entryDate, firstUseTime;
    private TextView mesTypeEnable, mesTypeDisable;
    private TextView mergeOperationEnable, mergeOperationDisable;
    private Spinner spWorkshop, spLine;
    private Spinner spRepairer, spMaintainer;

    private ImageView machineImage, incomingInspectionInstructions;

    /**
     * Full workshop list from the server, filled in onWorkshopList; save and onWorkshopSelected
     * read workshops and their production lines by spinner position, so it stays empty until that
     * response arrives.
     */
    private List<MdlWorkshop> workshops = new ArrayList<>();
    private BoundListAdapter<MdlWorkshop> workshopAdapter;
    private BoundListAdapter<MdlProductionLine> lineAdapter;

    private String simNumber; // SIM序列号

    /**
     * Server paths of the two images; they change only when an upload response of type "4"
     * arrives, so a local preview alone does not change what save sends.
     */
    private String machineImagePath;
    private String inspectionImagePath;
    /**
     * Local file path of the last picked image, the one passed to the preview and to the upload
     * call.
     */
    private String uploadedPath;

    /**
     * One debounced handler is shared by every clickable view on the form and tells them apart by
     * view id.
     */
    private AddModifyMachineActivity.ClickHandler clickHandler = new AddModifyMachineActivity.ClickHandler();
    private QrScanHelper scanHelper;

    /**
     * Machine being edited, or null when creating; its ids, names and flags prefill the form and
     * its maintainer and repairer ids are passed through unchanged on save.
     */
    private MdlMachineInfo machine;

    /**
     * Reuses the recycled row view when given and inflates the spinner row layout only when it is
     * null, then shows the workshop name.
     */
    private BoundListAdapter.ViewBinder<MdlWorkshop> workshopItemBinder = new BoundListAdapter.ViewBinder<MdlWorkshop>() {
        @Override
        public View bind(int i, MdlWorkshop data, View view) {
            if (view == null) {
                view = LayoutInflater.from(AddModifyMachineActivity.this).inflate(R.layout._item_spinner, null);
            }
            TextView tvName = view.findViewById(R.id.tvName);
            tvName.setText(data.workshopName);
            return view;
        }
    };

    /**
     * Same row layout as the workshop binder, showing the production line name instead.
     */
    private BoundListAdapter.ViewBinder<MdlProductionLine> lineItemBinder = new BoundListAdapter.ViewBinder<MdlProductionLine>() {
        @Override
        public View bind(int i, MdlProductionLine data, View view) {
            if (view == null) {
                view = LayoutInflater.from(AddModifyMachineActivity.this).inflate(R.layout._item_spinner, null);
            }
            TextView tvName = view.findViewById(R.id.tvName);
            tvName.setText(data.productionLineName);
            return view;
        }
    };

    /**
     * Every presenter call in this class casts to ConfigPresenter, so an override of newPresenter
     * must return a ConfigPresenter or a subclass of it.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Opens the form for a new machine with the SIM already filled in; initViews reads the value
     * back under the same "sim" key.
     */
    public static void startWithSim(Activity activity, String simCode) {
        Intent intent = new Intent(activity, AddModifyMachineActivity.class);
        intent.putExtra("sim", simCode);
        activity.startActivity(intent);
    }

    /**
     * Opens the form in edit mode; the key must match the one initViews reads, otherwise the
     * screen opens as an empty add form.
     */
    public static void startWithMachine(Activity activity, Parcelable machine) {
        Intent intent = new Intent(activity, AddModifyMachineActivity.class);
        intent.putExtra("_MACHINE_MANAGER_ITEM", machine);
        activity.startActivity(intent);
    }

    /**
     * Order matters: editMode must be set before setupToolbar picks the title, and setupSpinners
     * must create the adapters before loadWorkshops, whose response writes into them.
     */
    @Override
    protected void initViews() {
        simNumber = getIntent().getStringExtra("sim");
        machine = getIntent().getParcelableExtra("_MACHINE_MANAGER_ITEM");
        editMode = machine != null;

        setupToolbar();

        workshopView = findView(R.id.tvWorkshop);

        lockSwitch = findView(R.id.swLock);
        lockLabel = findView(R.id.tvLock);
        lockContentView = findView(R.id.tvLockContent);

        codingEdit = findView(R.id.etCoding);
        machineNameEdit = findView(R.id.etMachineToolName);
        etBrand = findView(R.id.edBrand);
        etType = findView(R.id.edType);
        etNorm = findView(R.id.edNorm);
        etFunction = findView(R.id.edFunction);
        etNumber = findView(R.id.edNumber);

        etFixedAssetsCode = findView(R.id.edFixedAssetsCode);
        etSupplier = findView(R.id.edSupplier);
        etSupplierContact = findView(R.id.edSupplierContact);
        btnEnable = findView(R.id.btnEnable);
        btnDisable = findView(R.id.btnDisable);
        btnFixed = findView(R.id.btnFixed);
        btnFixedNot = findView(R.id.btnFixedNot);

        etSIM = findView(R.id.tvSIM);
        productionDate = findView(R.id.btnProductionDate);
        entryDate = findView(R.id.btnEntryDate);
        firstUseTime = findView(R.id.btnFirstUseTime);
        mesTypeEnable = findView(R.id.btnMesTypeEnable);
        mesTypeDisable = findView(R.id.btnMesTypeDisable);
        mergeOperationEnable = findView(R.id.btnMergeOperationEnable);
        mergeOperationDisable = findView(R.id.btnMergeOperationDisable);

        spWorkshop = findView(R.id.spWorkshop);
        spLine = findView(R.id.spLine);
        spRepairer = findView(R.id.spRepairer);
        spMaintainer = findView(R.id.spMaintainer);

        incomingInspectionInstructions = findView(R.id.imageIncomingInspectionInstructions);
        machineImage = findView(R.id.imageMachine);

        // Defaults for a new machine: enabled, not fixed, MES type enabled and merge operation
        // enabled; bindListeners overwrites these from the machine in edit mode.
        btnEnable.setSelected(true);
        btnFixedNot.setSelected(true);
        mesTypeEnable.setSelected(true);
        mergeOperationEnable.setSelected(true);

        setupSpinners();

        loadWorkshops();

        buildQueryParams();

        bindListeners();

    }

    /**
     * Besides wiring clicks, copies the edited machine into the form and then applies the SIM lock
     * state, so it runs after every view field is looked up.
     */
    private void bindListeners() {
        findView(R.id.btnSave).setOnClickListener(clickHandler);
        machineImage.setOnClickListener(clickHandler);
        incomingInspectionInstructions.setOnClickListener(clickHandler);
        findView(R.id.btnSIM).setOnClickListener(clickHandler);

        mesTypeEnable.setOnClickListener(clickHandler);
        mesTypeDisable.setOnClickListener(clickHandler);
        mergeOperationEnable.setOnClickListener(clickHandler);
        mergeOperationDisable.setOnClickListener(clickHandler);
        btnEnable.setOnClickListener(clickHandler);
        btnDisable.setOnClickListener(clickHandler);
        btnFixed.setOnClickListener(clickHandler);
        btnFixedNot.setOnClickListener(clickHandler);

        productionDate.setOnClickListener(clickHandler);
        entryDate.setOnClickListener(clickHandler);
        firstUseTime.setOnClickListener(clickHandler);

        if (machine != null) {
            // The machine's SIM replaces any "sim" extra, so in edit mode the stored SIM is what
            // updateLockState receives.
            simNumber = machine.getSim();
            codingEdit.setText(machine.getCoding());
            machineNameEdit.setText(machine.getMachineToolName());
            etBrand.setText(machine.getMachineBrand());
            etType.setText(machine.getMachineType());
            etNorm.setText(machine.getNorm());
            etFunction.setText(machine.getMachineFunction());
            etNumber.setText(machine.getSerialNumber());
            etFixedAssetsCode.setText(machine.getFixedAssetsCode());
            etSupplier.setText(machine.getSupplier());
            etSupplierContact.setText(machine.getSupplierContact());
            productionDate.setText(CommonUtils.formatDate(machine.getProductionDate()));
            entryDate.setText(CommonUtils.formatDate(machine.getEntryDate()));
            firstUseTime.setText(CommonUtils.formatDate(machine.getFirstUseTime()));
            // isUsed 0 selects the disable button; any other value selects enable, matching save,
            // which sends 1 for enable and 0 otherwise.
            if (machine.getIsUsed() == 0) {
                btnEnable.setSelected(false);
                btnDisable.setSelected(true);
            } else {
                btnEnable.setSelected(true);
                btnDisable.setSelected(false);
            }
            // lockingEfficiency 0 maps to the fixed button, the inverse of the enable pairs; save
            // writes 0 back when fixed is selected.
            if (machine.getLockingEfficiency() == 0) {
                btnFixed.setSelected(true);
                btnFixedNot.setSelected(false);
            } else {
                btnFixed.setSelected(false);
                btnFixedNot.setSelected(true);
            }
            // mesType 0 selects the enable button; save sends 0 when enable is selected and 1
            // otherwise.
            if (machine.getMesType() == 0) {
                mesTypeEnable.setSelected(true);
                mesTypeDisable.setSelected(false);
            } else {
                mesTypeEnable.setSelected(false);
                mesTypeDisable.setSelected(true);
            }
            // mergeOperation 0 selects the disable button, the opposite polarity to mesType; save
            // sends 1 for enable.
            if (machine.getMergeOperation() == 0) {
                mergeOperationDisable.setSelected(true);
                mergeOperationEnable.setSelected(false);
            } else {
                mergeOperationDisable.setSelected(false);
                mergeOperationEnable.setSelected(true);
            }

            // Existing server paths are kept so that saving without picking a new image resends
            // the same paths; each image is loaded only when its path is non-empty.
            machineImagePath = machine.getMachineImage();
            if (!TextUtils.isEmpty(machineImagePath)) {
                loadImage(machineImagePath, machineImage);
            }
            inspectionImagePath = machine.getIncomingInspectionInstructions();
            if (!TextUtils.isEmpty(inspectionImagePath)) {
                loadImage(inspectionImagePath, incomingInspectionInstructions);
            }
        }

        // Runs in both modes; with no SIM from the extra or the machine, the lock switch, label
        // and text are hidden.
        updateLockState(simNumber);
    }

    /**
     * The helper is created lazily and kept in the field so that onGranted and onActivityResult
     * can reuse it.
     */
    private void startSimScan() {
        if (scanHelper == null) {
            scanHelper = new QrScanHelper();
        }
        scanHelper.startScan(this, "3");
    }

    private void loadWorkshops() {
        ((ConfigPresenter) presenter).loadWorkshops();
    }

    private void buildQueryParams() {
        Map<String, Object> data = new HashMap<>();
        data.put("size", 100);
        data.put("currPage", 1);
        data.put("sex", "全部");
        data.put("rid", 17);
        data.put("tid", MyApp.getInstance().getTeamConfig().getTid());
    }

    /**
     * Validates in order coding, name, workshop list and line, stopping at the first failure with
     * a toast, then builds the request map; the trimmed field texts are sent as they are, empty
     * strings included.
     */
    private void save() {
        Map<String, Object> params = new HashMap<>();
        String num = CommonUtils.getTrimmedText(codingEdit);
        String mName = CommonUtils.getTrimmedText(machineNameEdit);

        if (TextUtils.isEmpty(num)) {
            MessageUtils.showResToast(this, R.string.machine_num_can_not_null);
            return;
        }

        if (TextUtils.isEmpty(mName)) {
            MessageUtils.showResToast(this, R.string.machine_name_can_not_null);
            return;
        }
        // Also reached when the workshop response has not arrived yet, because workshops is filled
        // only in onWorkshopList.
        if (workshops == null || workshops.size() == 0) {
            MessageUtils.showResToast(this, R.string.machine_lin_can_not_null);
            return;
        }
        // Positions index into workshops, which onWorkshopList filled with the same list it gave
        // the spinner adapter.
        int widIndex = spWorkshop.getSelectedItemPosition();
        long workshopID = workshops.get(widIndex).id;
        List<MdlProductionLine> lines = workshops.get(widIndex).productionLines;
        int lineIndex = spLine.getSelectedItemPosition();
        // The check uses the workshop's own line list rather than the spinner items, so the
        // placeholder line shown for an empty workshop never passes: with zero lines, index 0 is
        // not below size 0 and the toast is shown.
        if (lines == null || lineIndex < 0 || lineIndex >= lines.size()) {
            MessageUtils.showResToast(this, R.string.machine_lin_can_not_null);
            return;
        }
        long pid = lines.get(lineIndex).id;
        String sim = CommonUtils.getTrimmedText(etSIM);
        String brand = CommonUtils.getTrimmedText(etBrand);
        String type = CommonUtils.getTrimmedText(etType);
        String norm = CommonUtils.getTrimmedText(etNorm);
        String function = CommonUtils.getTrimmedText(etFunction);
        String number = CommonUtils.getTrimmedText(etNumber);
        String fixedAssetsCode = CommonUtils.getTrimmedText(etFixedAssetsCode);
        String supplier = CommonUtils.getTrimmedText(etSupplier);
        String supplierContact = CommonUtils.getTrimmedText(etSupplierContact);
        String strProductionDate = CommonUtils.getTrimmedText(productionDate);
        String strEntryDate = CommonUtils.getTrimmedText(entryDate);
        String strFristUseTime = CommonUtils.getTrimmedText(firstUseTime);
        // A blank date text stays 0, and zero dates are left out of the request further down
        // rather than sent as 0.
        long longProductionDate = 0;
        if (!TextUtils.isEmpty(strProductionDate)) {
            longProductionDate = CommonUtils.parseDateMinutes(strProductionDate);
        }
        long longEntryDate = 0;
        if (!TextUtils.isEmpty(strEntryDate)) {
            longEntryDate = CommonUtils.parseDateMinutes(strEntryDate);
        }
        long longFirstUseTime = 0;
        if (!TextUtils.isEmpty(strFristUseTime)) {
            longFirstUseTime = CommonUtils.parseDateMinutes(strFristUseTime);
        }

        // Each two-button pair is read from one of its buttons only, which works because the click
        // handler always keeps exactly one of each pair selected.
        params.put("tid", MyApp.getInstance().getTeamConfig().getTid());
        params.put("wid", workshopID);
        params.put("pid", pid);
        params.put("sim", sim);
        params.put("coding", num);
        params.put("machineToolName", mName);
        params.put("machineImage", machineImagePath);
        params.put("isUsed", btnEnable.isSelected() ? 1 : 0);
        // Inverse polarity: a selected fixed button sends 0 and not fixed sends 1, matching how
        // bindListeners reads lockingEfficiency.
        params.put("lockingEfficiency", btnFixed.isSelected() ? 0 : 1);
        params.put("mesType", mesTypeEnable.isSelected() ? 0 : 1);//0选择生成mes单
        params.put("mergeOperation", mergeOperationEnable.isSelected() ? 1 : 0);

        params.put("machineBrand", brand);
        params.put("machineType", type);
        params.put("norm", norm);
        params.put("machineFunction", function);
        params.put("serialNumber", number);
        params.put("fixedAssetsCode", fixedAssetsCode);
        params.put("supplier", supplier);
        params.put("supplierContact", supplierContact);
        // Maintainer and repairer lists are not edited on this screen; in edit mode the machine's
        // existing ids are sent back unchanged, and for a new machine neither key is present.
        if (machine != null) {
            params.put("maintainerList", machine.getMaintainerIds());
            params.put("repairerList", machine.getRepairerIds());
        } else {
            params.remove("maintainerList");
            params.remove("repairerList");
        }
        if (longProductionDate != 0) {
            params.put("productionDate", longProductionDate);
        }
        if (longEntryDate != 0) {
            params.put("entryDate", longEntryDate);
        }
        if (longFirstUseTime != 0) {
            params.put("firstUseTime", longFirstUseTime);
        }

        params.put("incomingInspectionInstructions", inspectionImagePath);
        // Sent even when the switch is hidden for lack of a SIM, in which case it carries the
        // switch's current checked state.
        params.put("isLock", lockSwitch.isChecked());
        // The update call carries the id as a string; both branches leave the outcome to the
        // presenter callbacks.
        if (editMode) {
            params.put("id", String.valueOf(machine.getId()));
            ((ConfigPresenter) presenter).updateMachine(params);
        } else {
            ((ConfigPresenter) presenter).addMachine(params);
        }
    }

    /**
     * Uses editMode, so it must run after initViews has read the machine extra.
     */
    private void setupToolbar() {
        TextView toolbarLeft = findView(R.id.toolbarLeft);
        toolbarLeft.setVisibility(View.VISIBLE);
        toolbarLeft.setText(R.string.back);
        setToolbarTitle(editMode ? R.string.machine_edit : R.string.machine_add);
    }

    /**
     * In edit mode each adapter starts with a single entry built from the machine's own workshop
     * and line, so the spinners show the current values until onWorkshopList replaces the items
     * with the full lists.
     */
    private void setupSpinners() {
        List<MdlWorkshop> wids = new ArrayList();

        if (machine != null) {
            MdlWorkshop mdlWorkshop = new MdlWorkshop(machine.getWid(), machine.getWorkshopName());
            wids.add(mdlWorkshop);
        }

        workshopAdapter = new BoundListAdapter<MdlWorkshop>(wids);
        workshopAdapter.setBinder(workshopItemBinder);

        // Measures the workshop label and shifts both dropdowns down by its height; the call is
        // skipped below SDK 16, as the existing comment explains.
        if (Build.VERSION.SDK_INT >= 16) {             // 如果版本在Android4.1以下，不需要测量，否则会报错
            workshopView.measure(0, 0);
            spWorkshop.setDropDownVerticalOffset(workshopView.getMeasuredHeight());
            spLine.setDropDownVerticalOffset(workshopView.getMeasuredHeight());
        }
        spWorkshop.setAdapter(workshopAdapter);

        List<MdlProductionLine> productionLines = new ArrayList<>();
        if (machine != null) {
            MdlProductionLine productionLine = new MdlProductionLine(machine.getPid(), machine.getProductionLineName());
            productionLines.add(productionLine);
        }

        lineAdapter = new BoundListAdapter<MdlProductionLine>(productionLines);
        lineAdapter.setBinder(lineItemBinder);
        spLine.setAdapter(lineAdapter);
    }

    /**
     * Separate factory method that createPresenter delegates to.
     */
    protected ConfigPresenter newPresenter() {
        return new ConfigPresenter(this);
    }

    /**
     * On code 1000 posts event 45058 before finishing so other screens can react to the change;
     * other codes show the message, appended to an empty string so a null message still becomes
     * text.
     */
    @Override
    public void onBaseResponse(MdlBaseHttpResp baseResponse) {
        if (baseResponse.getCode() == 1000) {
            MessageUtils.showToast(this, baseResponse.message);
            EventBusUtils.post(new MdlEventBus(45058));
            finish();
        } else if (baseResponse != null) {
            MessageUtils.showToast(this, baseResponse.message + "");
        }
    }

    /**
     * Like onBaseResponse but closes the screen without posting the event bus message, and
     * non-1000 codes are ignored silently.
     */
    @Override
    public void onEmptyResponse(MdlBaseHttpResp baseResponse) {
        if (baseResponse.getCode() == 1000) {
            MessageUtils.showToast(this, baseResponse.message);
            finish();
        }
    }

    /**
     * Position of the last workshop whose selection was handled; onWorkshopSelected reads it
     * before it is updated, so it still holds the previous choice when a bounce-back is needed.
     */
    private int lastWorkshopPosition = -1; // 记录最后一次选中的车间

    /**
     * Replaces the seeded spinner entries with the server list and picks the edited machine's
     * workshop and line, falling back to index 0 for a new machine or an id not found in the list.
     */
    @Override
    public void onWorkshopList(MdlBaseHttpResp<List<MdlWorkshop>> baseResponse) {
        if (baseResponse.getCode() == 1000) {
            List<MdlWorkshop> workshopList = baseResponse.data;
            if (workshopList != null && workshopList.size() > 0) {
                workshopAdapter.setItems(new ArrayList<>(workshopList));
                // The listener is installed only once a non-empty list exists, so later selections
                // drive onWorkshopSelected and the position is recorded after that handling
                // finishes.
                spWorkshop.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        onWorkshopSelected(position);
                        lastWorkshopPosition = position;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

                // 根据机台信息设置选中项
                int selectedWorkshopIndex = 0;
                // indexOf compares with equals, so this lookup works only as far as MdlWorkshop
                // equality matches on the id passed to this constructor; a miss gives -1 and falls
                // back to 0.
                if (machine != null) {
                    selectedWorkshopIndex = workshopList.indexOf(new MdlWorkshop(machine.getWid()));
                }
                if (selectedWorkshopIndex < 0) selectedWorkshopIndex = 0;

                MdlWorkshop selectedWorkshop = workshopList.get(selectedWorkshopIndex);
                List<MdlProductionLine> productionLines = selectedWorkshop.productionLines != null
                        ? selectedWorkshop.productionLines : new ArrayList<MdlProductionLine>();
                lineAdapter.setItems(new ArrayList<>(productionLines));

                // workshops must hold the list before any selection callback runs, because
                // onWorkshopSelected reads it by position.
                workshops.addAll(workshopList);
                spWorkshop.setSelection(selectedWorkshopIndex);

                // 设置产线选中项
                int selectedLineIndex = 0;
                // The line is looked up in the chosen workshop's own list; for example, if the
                // machine's pid is third in that list, index 2 is selected, and a missing pid
                // falls back to the first line.
                if (machine != null) {
                    selectedLineIndex = productionLines.indexOf(new MdlProductionLine(machine.getPid()));
                }
                if (selectedLineIndex < 0) selectedLineIndex = 0;
                spLine.setSelection(selectedLineIndex);
            }
        }
    }


    /**
     * 车间产线联动方法
     *
     * @param position 选中的车间位置
     */
    private void onWorkshopSelected(int position) {
        // Refills the line spinner from the chosen workshop; a workshop with no lines shows one
        // placeholder entry and, when an earlier workshop was recorded, the workshop spinner jumps
        // back to it.
        List<MdlProductionLine> productionLines = workshops.get(position).productionLines;
        if (productionLines == null || productionLines.size() == 0) {
            // 如果选择了空车间，自动回到最后一次选中的车间
            if (lastWorkshopPosition != -1) {
                // Setting the selection triggers onItemSelected again for the earlier workshop,
                // which reloads its real lines over the placeholder set below.
                spWorkshop.setSelection(lastWorkshopPosition);
            }
            // 创建空产线占位
            productionLines = new ArrayList<>();
            // Placeholder with id -1 keeps the spinner non-empty; save never sends it, since it
            // validates against the workshop's real empty line list.
            productionLines.add(new MdlProductionLine(-1, "暂无产线"));
        }
        // 始终更新产线适配器
        lineAdapter.setItems(new ArrayList<>(productionLines));
    }

    /**
     * Handles upload results; only responses tagged type "4", the type pickImage uploads with,
     * update an image path, and the target slot is chosen by pickingMachineImage at the time the
     * response arrives.
     */
    @Override
    public void onMapResponse(MdlBaseHttpResp<HashMap<String, String>> baseResponse) {
        if (baseResponse.getCode() == 1000) {
            HashMap<String, String> resultMap = baseResponse.data;
            if (resultMap == null) {
                return;
            }
            String imageType = resultMap.get("type");
            if ("4".equals(imageType)) {
                if (pickingMachineImage) {
                    machineImagePath = resultMap.get("path");
                } else {
                    inspectionImagePath = resultMap.get("path");
                }
            }
        }
    }

    /**
     * Each pair of option buttons behaves as a two-way choice: selecting one always deselects its
     * partner, which save relies on when it reads only one button per pair.
     */
    private class ClickHandler extends DebounceClickListener {

        @Override
        public void onDebouncedClick(View view) {
            switch (view.getId()) {
                case R.id.btnSave:
                    save();
                    break;
                case R.id.btnSIM:
                    startSimScan();
                    break;
                case R.id.imageMachine:
                    // The flag must be set before pickImage, because the preview and the later
                    // upload response both read it.
                    pickingMachineImage = true;
                    pickImage();
                    break;
                case R.id.imageIncomingInspectionInstructions:
                    pickingMachineImage = false;
                    pickImage();
                    break;
                case R.id.btnMesTypeEnable:
                    mesTypeEnable.setSelected(true);
                    mesTypeDisable.setSelected(false);
                    break;
                case R.id.btnMesTypeDisable:
                    mesTypeEnable.setSelected(false);
                    mesTypeDisable.setSelected(true);
                    break;
                case R.id.btnMergeOperationEnable:
                    mergeOperationEnable.setSelected(true);
                    mergeOperationDisable.setSelected(false);
                    break;
                case R.id.btnMergeOperationDisable:
                    mergeOperationEnable.setSelected(false);
                    mergeOperationDisable.setSelected(true);
                    break;
                case R.id.btnEnable:
                    btnEnable.setSelected(true);
                    btnDisable.setSelected(false);
                    break;
                case R.id.btnDisable:
                    btnEnable.setSelected(false);
                    btnDisable.setSelected(true);
                    break;
                case R.id.btnFixed:
                    btnFixed.setSelected(true);
                    btnFixedNot.setSelected(false);
                    break;
                case R.id.btnFixedNot:
                    btnFixedNot.setSelected(true);
                    btnFixed.setSelected(false);
                    break;
                // The three date pickers share one pattern: the picked parts are joined as
                // year-month-day hour:minute, parsed with parseDateMinutes and reformatted with
                // formatDate, and save later parses that displayed text back with
                // parseDateMinutes.
                case R.id.btnEntryDate:
                    new DateTimePickerDialog(getActivity()).setListener(new DateTimePickerDialog.OnDateTimeSelectedListener() {
                        @Override
                        public void onDateTimeSelected(int year, int month, int day, int hour, int minute) {
                            entryDate.setText(CommonUtils.formatDate(CommonUtils.parseDateMinutes(year + "-" + month + "-" + day + " " + hour + ":" + minute)));
                        }
                    }).show();
                    break;
                case R.id.btnFirstUseTime:
                    new DateTimePickerDialog(getActivity()).setListener(new DateTimePickerDialog.OnDateTimeSelectedListener() {
                        @Override
                        public void onDateTimeSelected(int year, int month, int day, int hour, int minute) {
                            firstUseTime.setText(CommonUtils.formatDate(CommonUtils.parseDateMinutes(year + "-" + month + "-" + day + " " + hour + ":" + minute)));
                        }
                    }).show();
                    break;
                case R.id.btnProductionDate:
                    new DateTimePickerDialog(getActivity()).setListener(new DateTimePickerDialog.OnDateTimeSelectedListener() {
                        @Override
                        public void onDateTimeSelected(int year, int month, int day, int hour, int minute) {
                            productionDate.setText(CommonUtils.formatDate(CommonUtils.parseDateMinutes(year + "-" + month + "-" + day + " " + hour + ":" + minute)));
                        }
                    }).show();
                    break;
            }
        }
    }

    /**
     * Each picked item is previewed locally and uploaded with type "4"; the stored server path is
     * updated only later in onMapResponse.
     */
    private void pickImage() {
        ImageLoader.getInstance().pickImage(getActivity(), 16, 9, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                if (result != null) {
                    for (LocalMedia media : result) {
                        // With several results, uploadedPath and the preview end on the last item,
                        // while each item is still uploaded.
                        uploadedPath = ImageLoader.getPath(media);
                        showPickedImage(uploadedPath);
                        ((ConfigPresenter) presenter).uploadImage("4", uploadedPath);
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * After a granted request with code 101, the scan is restarted on the existing helper.
     */
    @Override
    public void onGranted(int requestCode) {
        super.onGranted(requestCode);
        if (requestCode == 101) {
            scanHelper.startScan();
        }
    }

    /**
     * Only a successful result with request code 40961 is treated as a scan; its "content" value
     * is passed to updateLockState as the SIM, and a missing content leaves the form unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        if (requestCode == 40961) {
            // The activity can be recreated while the scanner is open, leaving the field null, so
            // the helper is created again before parsing.
            if (scanHelper == null) {
                scanHelper = new QrScanHelper();
            }
            HashMap result = scanHelper.parseContent(data);
            if (result == null || result.get("content") == null) return;
            updateLockState(result.get("content").toString());
        }
    }

    /**
     * Routes the preview to the machine image or the inspection image according to
     * pickingMachineImage.
     */
    private void showPickedImage(String imagePath) {
        if (pickingMachineImage) {
            loadImage(imagePath, machineImage);
        } else {
            loadImage(imagePath, incomingInspectionInstructions);
        }
    }

    @Override
    protected int getTitleResId() {
        return R.string.machine_edit;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_edit_machine;
    }

    /**
     * Shows the lock controls and copies the SIM into the text field only when the value is
     * non-empty; an empty value hides the controls but leaves the field text as it was.
     */
    private void updateLockState(String simNumber) {
        if (!TextUtils.isEmpty(simNumber)) {
            etSIM.setText(simNumber);
            lockSwitch.setVisibility(View.VISIBLE);
            lockLabel.setVisibility(View.VISIBLE);
            lockContentView.setVisibility(View.VISIBLE);

        } else {
            lockSwitch.setVisibility(View.GONE);
            lockLabel.setVisibility(View.GONE);
            lockContentView.setVisibility(View.GONE);
        }

        // The saved lock state is applied before the listener is set; on the first call no
        // listener is attached yet, so restoring it shows no toast.
        if (machine != null) {
            lockSwitch.setChecked(machine.getLock());
            lockContentView.setText(lockSwitch.isChecked() ? "锁定(保存生效,观察员请勿锁定)" : "解锁(保存生效,观察员请勿锁定)");
        }
        // setOnCheckedChangeListener replaces any earlier listener, so repeated calls after scans
        // still leave a single listener that toasts the new state and updates the hint text.
        lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                MessageUtils.showToast(compoundButton.getContext(), b ? "锁定" : "解锁");
                lockContentView.setText(lockSwitch.isChecked() ? "锁定(保存生效,观察员请勿锁定)" : "解锁(保存生效,观察员请勿锁定)");

            }
        });
    }

}
