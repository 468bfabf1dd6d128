/*
 * Lets the user pick a label printer brand and a paired Bluetooth imaging device, connect to it
 * through BluetoothPrinter, and print chosen fields of a work order passed in as an intent extra.
 * initViews reads the extra, builds the field list, creates the printer with printerListener and
 * starts a scan, then loads a saved device from the local database on an IO thread. The listener
 * callbacks set the bluetoothOpened, deviceConnected and printing flags, and the click handler
 * checks these before each action. A successful connection stores the selected device with the
 * current brand, so a later launch can preselect both.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.printer;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.SimpleListAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.adapter.recycler.ListDividerDecoration;
import com.jalrofen.onnled.jcmes.adapter.recycler.WrapContentLinearLayoutManager;
import com.jalrofen.onnled.jcmes.data.db.AppDatabase;
import com.jalrofen.onnled.jcmes.entity.order.MdlPrinterItem;
import com.jalrofen.onnled.jcmes.entity.print.MdlPrintDevice;
import com.jalrofen.onnled.jcmes.entity.workorder.MdlWorkOrderInfo;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.console.menu.printer.presenter.PrinterHttpMenu;
import com.jalrofen.onnled.jcmes.ui.console.menu.printer.presenter.PrinterHttpMenuListener;
import com.jalrofen.onnled.jcmes.ui.console.menu.printer.device.BluetoothPrinter;
import com.jalrofen.onnled.jcmes.ui.console.menu.printer.device.PrinterListener;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;
import com.jalrofen.onnled.jcmes.widgets.dialog.InputPromptDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PrinterActicity extends BaseMvpActivity implements PrinterHttpMenuListener {
    /**
     * Parcel read from the "KEY_DATA" extra; label rows are built only when it is a
     * MdlWorkOrderInfo, otherwise the row list stays empty.
     */
    private Parcelable extraData;

    private TextView brandView, deviceNameView, connectButton, printButton;

    /**
     * Both popups and their adapters are created on first show and then reused; each show only
     * swaps the anchor, click listener and items.
     */
    private ListPopupWindow devicePopup;
    private SimpleListAdapter<MdlPrintDevice> deviceAdapter;

    private ListPopupWindow brandPopup;
    private SimpleListAdapter<String> brandAdapter;

    private EditText widthInput, heightInput;

    private MyRecyclerView<MdlPrinterItem> recyclerView;
    private BaseRecyclerAdapter<MdlPrinterItem> itemAdapter;

    /**
     * Refilled on each print request and handed to printer.print from the confirm callback, so the
     * callback sends whatever rows were selected when the list was last filled.
     */
    private List<MdlPrinterItem> selectedItems = new ArrayList<>();

    /**
     * Shared instance for the four fixed controls; list rows get their own instance carrying the
     * row position.
     */
    private ClickHandler clickHandler = new ClickHandler();

    /**
     * Dispatches by view id, so one class serves both fixed buttons and rows; position is read
     * only in the row branch.
     */
    private class ClickHandler extends DebounceClickListener {
        private int position;

        public ClickHandler() {
        }

        public ClickHandler(int position) {
            this.position = position;
        }

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.tvBluetoothBrand:
                    showBrandPopup(v);
                    break;
                case R.id.tvBluetoothName:
                    showDevicePopup(v);
                    break;
                case R.id.btnBluetoothConnect:
                    // One button toggles the connection, choosing by the deviceConnected flag that
                    // the connect and disconnect callbacks keep current.
                    if (!deviceConnected) {
                        connectDevice(selectedBrand, selectedDevice);
                    } else {
                        disconnectDevice();
                    }
                    break;
                case R.id.btnPrinte:
                    printLabel();
                    break;
                case R.id.tvItem:
                    // The view state is copied into the model item because convert restores the
                    // highlight from isSeleceted on each rebind, and printLabel reads the model,
                    // not the views.
                    v.setSelected(!v.isSelected());
                    itemAdapter.getItem(position).setSeleceted(v.isSelected());
                    break;
            }
        }
    }

    /**
     * Set only by onScanResult; device listing, connecting and printing all refuse to run while it
     * is false.
     */
    private boolean bluetoothOpened;

    private MdlPrintDevice selectedDevice;
    /**
     * Order matters: selectDevice moves the chosen device to index 0, so the popup lists the
     * current choice first.
     */
    private List<MdlPrintDevice> devices = new ArrayList<>();

    private String selectedBrand;
    /**
     * Filled in initRecyclerView; selectBrand keeps the chosen brand at index 0.
     */
    private List<String> brands = new ArrayList<>();

    private BluetoothPrinter printer;

    /**
     * Updated from the connect and disconnect callbacks; while true, brand and device cannot be
     * changed.
     */
    private boolean deviceConnected;

    /**
     * Mirrors the latest onPrintResult flag and blocks a second print while one is running.
     */
    private boolean printing;

    /**
     * First device row read from the database, if any; onScanResult moves it to the front of the
     * device list.
     */
    private MdlPrintDevice savedDevice;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Entry point for callers; the parcel goes under the same "KEY_DATA" key that initViews reads.
     */
    public static void start(Context context, Parcelable extraData) {
        Intent starter = new Intent(context, PrinterActicity.class);
        starter.putExtra("KEY_DATA", extraData);
        context.startActivity(starter);
    }

    @Override
    protected int getTitleResId() {
        return R.string.printer_bluetooth;
    }

    @Override
    protected int getLeftTextResId() {
        return R.string.back;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_printer;
    }

    @Override
    protected void initViews() {
        extraData = getIntent().getParcelableExtra("KEY_DATA");

        widthInput = (EditText) findView(R.id.edWidth);
        heightInput = (EditText) findView(R.id.edHeight);

        brandView = (TextView) findView(R.id.tvBluetoothBrand);
        deviceNameView = (TextView) findView(R.id.tvBluetoothName);
        connectButton = (TextView) findView(R.id.btnBluetoothConnect);
        printButton = (TextView) findView(R.id.btnPrinte);

        brandView.setOnClickListener(clickHandler);
        deviceNameView.setOnClickListener(clickHandler);
        connectButton.setOnClickListener(clickHandler);
        printButton.setOnClickListener(clickHandler);

        initRecyclerView();

        // The scan starts before the saved device loads. If scan results arrive first, savedDevice
        // is still null there, and applyDevice later selects the saved device only if an equal
        // entry is already in the list.
        printer = BluetoothPrinter.create(getActivity(), printerListener).startScan();

        loadSavedDevice();
    }

    private void initRecyclerView() {
        // Brand options; the popup shows them in list order, which selectBrand rearranges.
        brands.add("汉印");
        brands.add("优库");

        itemAdapter = new BaseRecyclerAdapter<MdlPrinterItem>(getActivity(), R.layout.item_activity_printer) {
            @Override
            public void convert(CommonViewHolder holder, MdlPrinterItem item, int position) {
                // Type 2 marks the QR row, shown with a fixed caption instead of its JSON content;
                // other rows show title and content joined.
                if (item.getType() == 2) {
                    holder.setText2(R.id.tvItem, "二维码");
                } else {
                    holder.setText2(R.id.tvItem, item.getTitle() + item.getContent());
                }
                holder.setSelected2(R.id.tvItem, item.isSeleceted());
                // A new handler per bind captures this row's position for the model update in
                // onDebouncedClick.
                holder.setOnClickListener2(R.id.tvItem, new ClickHandler(position));
            }
        };

        recyclerView = (MyRecyclerView) findView(R.id.recyclerView);
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity());
        // 1 is LinearLayoutManager.VERTICAL.
        layoutManager.setOrientation(1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), 0, 8, getResources().getColor(R.color.main_bg3)));
        // Paging and pull-to-refresh are off because the list is built once from the intent extra.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setAdapter(itemAdapter);

        List<MdlPrinterItem> mdlItems = new ArrayList<>();
        // Optional text fields with empty values get no row, so the list length varies per work
        // order.
        if (extraData != null && extraData instanceof MdlWorkOrderInfo) {
            MdlWorkOrderInfo workOrderInfo = (MdlWorkOrderInfo) extraData;
            if (!TextUtils.isEmpty(workOrderInfo.getWorkOrderNo())) {
                mdlItems.add(new MdlPrinterItem(true, "工单:", workOrderInfo.getWorkOrderNo(), 0));
            }
            if (!TextUtils.isEmpty(workOrderInfo.getOrderNo())) {
                mdlItems.add(new MdlPrinterItem(true, "订单:", workOrderInfo.getOrderNo(), 1));
            }
            // Amount always gets a row, even when the other fields are empty.
            mdlItems.add(new MdlPrinterItem(true, "总数:", CommonUtils.formatTwoDigits(workOrderInfo.getAmount()), 1));
            if (!TextUtils.isEmpty(workOrderInfo.getMno())) {
                mdlItems.add(new MdlPrinterItem(true, "料号:", workOrderInfo.getMno(), 1));
            }
            if (!TextUtils.isEmpty(workOrderInfo.getMname())) {
                mdlItems.add(new MdlPrinterItem(true, "品名:", workOrderInfo.getMname(), 1));
            }
            if (!TextUtils.isEmpty(workOrderInfo.getNorm())) {
                mdlItems.add(new MdlPrinterItem(true, "规格:", workOrderInfo.getNorm(), 1));
            }
            if (!TextUtils.isEmpty(workOrderInfo.getRemark())) {
                mdlItems.add(new MdlPrinterItem(true, "备注:", workOrderInfo.getRemark(), 1));
            }

            // Builds one row from the code and notes: code "A1" with notes "red" gives "(A1)red",
            // code alone gives "(A1)", notes alone gives "red", and neither gives no row.
            if (workOrderInfo.getCustomCodeVO() != null) {
                if (!TextUtils.isEmpty(workOrderInfo.getCustomCodeVO().getCustomCode()) && !TextUtils.isEmpty(workOrderInfo.getCustomCodeVO().getNotes())) {
                    mdlItems.add(new MdlPrinterItem(true, "客制化:", "(" + workOrderInfo.getCustomCodeVO().getCustomCode() + ")" + workOrderInfo.getCustomCodeVO().getNotes(), 1));
                } else if (!TextUtils.isEmpty(workOrderInfo.getCustomCodeVO().getCustomCode())) {
                    mdlItems.add(new MdlPrinterItem(true, "客制化:", "(" + workOrderInfo.getCustomCodeVO().getCustomCode() + ")", 1));
                } else if (!TextUtils.isEmpty(workOrderInfo.getCustomCodeVO().getNotes())) {
                    mdlItems.add(new MdlPrinterItem(true, "客制化:", workOrderInfo.getCustomCodeVO().getNotes(), 1));
                }
            }

            if (workOrderInfo.getDeadline() != null) {
                mdlItems.add(new MdlPrinterItem(true, "交期:", CommonUtils.formatDate(workOrderInfo.getDeadline()), 1));
            }

            // The urgency row appears only when a work order number exists; emergency 1 shows the
            // yes text and any other value the no text.
            if (!TextUtils.isEmpty(workOrderInfo.getWorkOrderNo())) {
                mdlItems.add(new MdlPrinterItem(true, "紧急:", workOrderInfo.getEmergency() == 1 ? "是" : "否", 1));
            }

            // The QR row is added whenever the extra is a work order, built from the work order
            // number even if that number is empty.
            mdlItems.add(new MdlPrinterItem(true, "二维码:", CommonUtils.buildQrCodeJson(workOrderInfo.getWorkOrderNo()), 2));
        }
        itemAdapter.setData(mdlItems);
    }

    private void showBrandPopup(View anchor) {
        // The brand is locked while connected, because the connection was made with the brand
        // chosen at that time.
        if (deviceConnected) {
            MessageUtils.showToast(getActivity(), "请先断开设备!");
            return;
        }

        showBrandList(anchor, brands, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picks by position in brands, which matches the popup because the same list
                // instance is handed to the adapter.
                selectBrand(brands.get(position));
                brandPopup.dismiss();
            }
        });
    }

    /**
     * Accepts only brands already in the list and moves the pick to the front: with [A, B],
     * choosing B gives [B, A] and sets the label and selectedBrand. An empty or unknown brand
     * changes nothing.
     */
    private void selectBrand(String brand) {
        if (brands == null) {
            brands = new ArrayList<>();
            brands.add("汉印");
            brands.add("优库");
        }

        if (!TextUtils.isEmpty(brand)) {
            int indexOf = brands.indexOf(brand);
            if (indexOf > -1) {
                brands.remove(brand);
                brands.add(0, brand);
                brandView.setText(brand);
                selectedBrand = brand;
            }
        }
    }

    private void showDevicePopup(View anchor) {
        // Devices come only from scan results, so the picker needs Bluetooth on and no active
        // connection.
        if (!bluetoothOpened) {
            MessageUtils.showToast(getActivity(), "还未打开蓝牙");
            return;
        }

        if (deviceConnected) {
            MessageUtils.showToast(getActivity(), "请先断开设备");
            return;
        }

        // With no imaging devices found, the dialog offers the system Bluetooth settings so the
        // user can pair one.
        if (devices == null || devices.isEmpty()) {
            showConfirm("提示", "是否前往配对打印设备?", new InputPromptDialog.OnInputConfirmListener() {
                @Override
                public void onConfirm(String text) {
                    openBluetoothSettings();
                }
            });
        } else {
            showDeviceList(anchor, devices, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectDevice(devices.get(position));
                    devicePopup.dismiss();
                }
            });
        }
    }

    private void openBluetoothSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 136 is matched in onActivityResult to restart discovery when the user
        // returns from settings.
        startActivityForResult(intent, 136);
    }

    /**
     * Looks up the device with indexOf, which relies on MdlPrintDevice equality. A device not in
     * the list is ignored and leaves the current choice, and a match is moved to index 0 and
     * shown.
     */
    private void selectDevice(MdlPrintDevice device) {
        if (devices == null) {
            devices = new ArrayList<>();
        }

        int indexOf = devices.indexOf(device);
        if (indexOf > -1) {
            devices.remove(indexOf);
            devices.add(0, device);
            deviceNameView.setText(device.getName());
            selectedDevice = device;
        }
    }

    private void connectDevice(String brand, MdlPrintDevice device) {
        if (!bluetoothOpened) {
            MessageUtils.showToast(getActivity(), "还未打开蓝牙");
            return;
        }

        if (selectedDevice == null) {
            MessageUtils.showToast(getActivity(), "还未选择连接设备");
            return;
        }

        // The loading state stays until onConnectResult hides it; the outcome arrives only through
        // that callback.
        showLoading();
        printer.bindDevice(brand, device);
    }

    private void disconnectDevice() {
        // The loading state is cleared in onDisconnectResult.
        showLoading();
        printer.disconnect();
    }

    /**
     * Checks run in a fixed order (Bluetooth, connection, a print in progress, rows present, rows
     * selected), and the first failing one shows its message and stops.
     */
    private void printLabel() {
        if (!bluetoothOpened) {
            MessageUtils.showToast(getActivity(), "未打开蓝牙");
            return;
        }
        if (!deviceConnected) {
            MessageUtils.showToast(getActivity(), "还未连接设备");
            return;
        }
        if (printing) {
            MessageUtils.showToast(getActivity(), "打印中!请稍后");
            return;
        }

        if (itemAdapter.getData().isEmpty()) {
            MessageUtils.showToast(getActivity(), "未获取到工单信息!");
            return;
        }
        selectedItems.clear();
        for (MdlPrinterItem item : itemAdapter.getData()) {
            if (item.isSeleceted()) {
                selectedItems.add(item);
            }
        }
        if (selectedItems == null || selectedItems.size() == 0) {
            MessageUtils.showToast(getActivity(), "未选择打印信息");
            return;
        }

        // Sizes are read on confirmation, not when the request starts, so edits made while the
        // dialog is open are used.
        showConfirm("提示", "确定打印?", new InputPromptDialog.OnInputConfirmListener() {
            @Override
            public void onConfirm(String text) {
                String widthStr = widthInput.getText().toString();
                String heightStr = heightInput.getText().toString();
                // Label size defaults to 70 x 50 when left blank
                int width = !TextUtils.isEmpty(widthStr) ? Integer.parseInt(widthStr) : 70;
                // A blank field falls back to its default: width "80" with height blank prints at
                // 80 × 50. The numbers go to printer.print unchanged.
                int height = !TextUtils.isEmpty(heightStr) ? Integer.parseInt(heightStr) : 50;
                printer.print(width, height, selectedItems);
            }
        });
    }

    /**
     * Receives all printer events; each callback updates the flags the click handler checks, and
     * view changes are posted to the main thread.
     */
    private PrinterListener printerListener = new PrinterListener() {

        @Override
        public void onScanResult(boolean opened, Set<BluetoothDevice> devices) {
            // Stored even when false, so a later scan reporting Bluetooth off blocks further
            // actions again.
            bluetoothOpened = opened;
            if (bluetoothOpened) {
                MessageUtils.logLong(tag, "onOpen:" + devices);

                if (devices != null && devices.size() > 0) {
                    for (BluetoothDevice device : devices) {
                        // Only devices whose major class is IMAGING are kept; their address and
                        // name are copied into MdlPrintDevice entries.
                        if (device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING) {
                            MdlPrintDevice device1 = new MdlPrintDevice(device.getAddress(), device.getName());
                            PrinterActicity.this.devices.add(device1);
                        }
                    }
                }

                // The saved device is placed at index 0, replacing any scanned copy, so it
                // becomes the default pick below.
                if (savedDevice != null) {
                    // Removal uses equality, so a scanned entry equal to the saved one is replaced
                    // by the saved copy, which carries the stored brand.
                    PrinterActicity.this.devices.remove(savedDevice);
                    PrinterActicity.this.devices.add(0, savedDevice);
                }

                // The front device becomes the selection, and its stored brand is applied; with no
                // stored brand, the first default brand string is used.
                if (PrinterActicity.this.devices.size() > 0) {
                    selectDevice(PrinterActicity.this.devices.get(0));

                    if (!TextUtils.isEmpty(PrinterActicity.this.devices.get(0).getBrand())) {
                        selectBrand(PrinterActicity.this.devices.get(0).getBrand());
                    } else {
                        selectBrand("汉印");
                    }
                }
            }
        }

        @Override
        public void onDeviceSelected(MdlPrintDevice device) {
            // Adds devices reported after the scan, skipping equal ones; one is auto-selected only
            // when it is the sole entry and nothing was selected yet.
            if (!PrinterActicity.this.devices.contains(device)) {
                MessageUtils.logLong(tag, "onOpenAdd:" + device);
                PrinterActicity.this.devices.add(device);

                if (selectedDevice == null && PrinterActicity.this.devices.size() == 1) {
                    selectDevice(PrinterActicity.this.devices.get(0));
                }
            }
        }

        @Override
        public void onConnectResult(MdlPrintDevice device, boolean opened, String message) {
            hideLoading();

            // Set before posting so the flag is already current when the posted Runnable reads it.
            deviceConnected = opened;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (deviceConnected) {
                        printButton.setVisibility(View.VISIBLE);
                        connectButton.setSelected(true);
                        connectButton.setText("断开");
                        if (selectedDevice != null) {
                            // Only a successful connection stores the device, tagged with the
                            // brand used to connect.
                            saveBrand(selectedDevice);
                        }
                    }
                    MessageUtils.showToast(getActivity(), message);
                }
            });
        }

        @Override
        public void onDisconnectResult(MdlPrintDevice device, boolean closed, String message) {
            hideLoading();

            // A successful close means not connected; a failed close keeps the connected state and
            // its controls.
            deviceConnected = !closed;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!deviceConnected) {
                        printButton.setVisibility(View.GONE);
                        connectButton.setSelected(false);
                        connectButton.setText("连接");
                    }
                    MessageUtils.showToast(getActivity(), message);
                }
            });
        }

        @Override
        public void onPrintResult(MdlPrintDevice device, boolean doing, String message) {
            // Loading stays shown for the whole print; the result message appears only when the
            // printer reports it is done.
            printing = doing;
            if (doing) {
                showLoading();
            } else {
                hideLoading();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageUtils.showToast(getActivity(), message);
                    }
                });
            }
        }
    };

    /**
     * Supplies the presenter that createPresenter returns.
     */
    protected PrinterHttpMenu newPresenter() {
        return new PrinterHttpMenu();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Returning from Bluetooth settings restarts discovery, so newly paired printers can
            // reach onDeviceSelected.
            case 136:
                if (printer != null) {
                    printer.tryStartDiscovery();
                }
                break;
            // Requests 5 and 6 also restart discovery; this class itself starts only request 136.
            case 5:
            case 6:
                printer.tryStartDiscovery();
                break;
        }
    }

    private void showDeviceList(View anchor, List<MdlPrintDevice> items, AdapterView.OnItemClickListener listener) {
        if (devicePopup == null) {
            devicePopup = new ListPopupWindow(this);
        }

        if (deviceAdapter == null) {
            deviceAdapter = new SimpleListAdapter<>(this, R.layout.widgets_popup_operator_item2, new SimpleListAdapter.ItemRenderer<MdlPrintDevice>() {
                @Override
                public View render(int pos, MdlPrintDevice device, View convertView) {
                    TextView tvAccount = convertView.findViewById(R.id.tvAccount);
                    tvAccount.setText(String.valueOf(device.getName()));
                    return convertView;
                }
            });
            devicePopup.setAdapter(deviceAdapter);
            devicePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_popup_tips_bg));
            devicePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            devicePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            devicePopup.setModal(true);
        }
        devicePopup.setAnchorView(anchor);
        devicePopup.setOnItemClickListener(listener);
        // The live devices list is passed in, so the popup reflects later additions and reordering
        // when next shown.
        deviceAdapter.setItems(items);
        devicePopup.show();
    }

    /**
     * Same lazy setup as showDeviceList, rendering the brand string itself.
     */
    private void showBrandList(View anchor, List<String> items, AdapterView.OnItemClickListener listener) {
        if (brandPopup == null) {
            brandPopup = new ListPopupWindow(this);
        }

        if (brandAdapter == null) {
            brandAdapter = new SimpleListAdapter<>(this, R.layout.widgets_popup_operator_item2, new SimpleListAdapter.ItemRenderer<String>() {
                @Override
                public View render(int pos, String brand, View convertView) {
                    TextView tvAccount = convertView.findViewById(R.id.tvAccount);
                    tvAccount.setText(brand);
                    return convertView;
                }
            });
            brandPopup.setAdapter(brandAdapter);
            brandPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_popup_tips_bg));
            brandPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            brandPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            brandPopup.setModal(true);
        }
        brandPopup.setAnchorView(anchor);
        brandPopup.setOnItemClickListener(listener);
        brandAdapter.setItems(items);
        brandPopup.show();
    }

    private void showConfirm(String title, String message, InputPromptDialog.OnInputConfirmListener listener) {
        // Every confirmation in this screen goes through this dialog; the listener runs only on
        // confirm.
        InputPromptDialog.newInstance(title, message).setListener(listener).show(getSupportFragmentManager(), dialogTag);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // An open connection is closed before the printer is released, so the release does not
        // happen with the link still up.
        if (deviceConnected) {
            printer.disconnect();
        }

        printer.release(getActivity());
    }

    /**
     * Reads the print device table on an IO thread and delivers only the first row to applyDevice
     * on the main thread. Errors are ignored, which leaves savedDevice unset.
     */
    private void loadSavedDevice() {
        Observable.create(new ObservableOnSubscribe<MdlPrintDevice>() {
            @Override
            public void subscribe(ObservableEmitter<MdlPrintDevice> emmit) {

                List<MdlPrintDevice> deviceList = AppDatabase.getInstance().getReadableSession()
                        .getPrintDeviceDao()
                        .queryBuilder()
                        .list();
                if (deviceList != null && deviceList.size() > 0) {
                    emmit.onNext(deviceList.get(0));

                } else {
                    emmit.onNext(null);
                }
                emmit.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MdlPrintDevice>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(MdlPrintDevice device) {
                applyDevice(device);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Keeps the loaded device as savedDevice so a later scan puts it first; selection and brand
     * apply only if it is already in the list and its brand is known.
     */
    private void applyDevice(MdlPrintDevice device) {
        if (device != null) {
            savedDevice = device;
            selectDevice(savedDevice);

            if (!TextUtils.isEmpty(device.getBrand())) {
                selectBrand(device.getBrand());
            }
        }
    }

    /**
     * Writes the current brand onto the device and inserts or replaces its row. It runs on the
     * calling thread, which here is the main thread from the connect callback.
     */
    private void saveBrand(MdlPrintDevice device) {
        device.setBrand(selectedBrand);
        AppDatabase.getInstance().getWritableSession()
                .getPrintDeviceDao()
                .insertOrReplaceInTx(device);
    }
}
