/*
 * Wraps Android Bluetooth discovery and two brand-specific printer back ends behind one object
 * that passes outcomes on to an optional outer PrinterListener. startScan builds the worker pool,
 * the broadcast receiver and the default adapter once, then starts discovery or asks the user to
 * make the device discoverable. bindDevice stores the chosen device with its brand, and disconnect
 * and print later switch on that stored brand to submit the matching task to the executor. The
 * class implements PrinterListener itself, so tasks and the SDK callback report back through it,
 * and it updates its own flags before relaying. release unregisters the receiver and shuts the
 * pool down.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.printer.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.printer.sdk.ConnectionCallback;
import com.printer.sdk.PrinterConnection;
import com.printer.sdk.PrinterSession;
import com.jalrofen.onnled.jcmes.entity.order.MdlPrinterItem;
import com.jalrofen.onnled.jcmes.entity.print.MdlPrintDevice;
import com.jalrofen.onnled.jcmes.ui.console.menu.printer.task.BindPrinterTask;
import com.jalrofen.onnled.jcmes.ui.console.menu.printer.task.CheckPrinterTask;
import com.jalrofen.onnled.jcmes.ui.console.menu.printer.task.ConnectPrinterTask;
import com.jalrofen.onnled.jcmes.ui.console.menu.printer.task.PrintItemsTask;
import com.jalrofen.onnled.jcmes.ui.console.menu.printer.task.ReleasePrinterTask;
import com.jalrofen.onnled.jcmes.ui.console.menu.printer.task.SendPrintJobTask;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BluetoothPrinter implements PrinterListener {

    private BroadcastReceiver receiver;
    private BluetoothAdapter adapter;
    private Context context;
    /**
     * These flags mirror the listener callbacks: onScanResult, onConnectResult, onDisconnectResult
     * and onPrintResult each set one before relaying.
     */
    private boolean scanning;
    private boolean connected;
    private boolean printing;
    private PrinterListener listener;

    /**
     * Set by bindDevice; its brand picks the branch taken by disconnect and print, and the SDK
     * callback reports against it.
     */
    private MdlPrintDevice selectedDevice;
    /**
     * printer and printerSdk are created together by initPrinter, and only on first-brand paths.
     */
    private PrinterSession printer;
    private PrinterConnection printerSdk;
    /**
     * Created only in startScan, so bindDevice, disconnect and print rely on startScan having run
     * first; release shuts it down and sets it to null.
     */
    private ExecutorService executor;

    public static BluetoothPrinter create(Context context, PrinterListener listener) {
        return new BluetoothPrinter(context, listener);
    }


    private BluetoothPrinter(Context context, PrinterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onScanResult(boolean scan, Set<BluetoothDevice> deviceSet) {
        scanning = scan;
        if (listener != null) {
            listener.onScanResult(scan, deviceSet);
        }
    }

    @Override
    public void onConnectResult(MdlPrintDevice device, boolean success, String message) {
        connected = success;
        if (listener != null) {
            listener.onConnectResult(device, success, message);
        }
    }

    @Override
    public void onDisconnectResult(MdlPrintDevice device, boolean success, String message) {
        // A successful disconnect clears the flag, and a failed one leaves connected true.
        connected = !success;
        if (listener != null) {
            listener.onDisconnectResult(device, success, message);
        }
    }

    @Override
    public void onPrintResult(MdlPrintDevice device, boolean end, String msg) {
        printing = end;
        if (listener != null) {
            listener.onPrintResult(device, end, msg);
        }
    }

    @Override
    public void onDeviceSelected(MdlPrintDevice device) {
        if (listener != null) {
            listener.onDeviceSelected(device);
        }
    }

    /**
     * The setup is guarded by adapter == null, and release nulls the adapter, so a startScan after
     * release registers a fresh receiver and pool. Returns this so calls can be chained.
     */
    public BluetoothPrinter startScan() {
        if (adapter == null) {
            executor = Executors.newScheduledThreadPool(30);
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_FOUND); //搜索发现设备
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            // Only ACTION_FOUND is acted on; the started and finished actions are just logged.
            // Each found device is wrapped as MdlPrintDevice(address, name) and reported through
            // onDeviceSelected.
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    MessageUtils.logLong("PrinterActicity", "mReceiver:" + action);
                    if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                        final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        if (device != null) {
                            MessageUtils.logLong("PrinterActicity", "device:" + device.getName());
                            onDeviceSelected(new MdlPrintDevice(device.getAddress(), device.getName()));
                        }
                    }
                }
            };
            context.registerReceiver(receiver, filter);
            // getDefaultAdapter returns null on hardware without Bluetooth, and tryStartDiscovery
            // then reports a failed scan.
            adapter = BluetoothAdapter.getDefaultAdapter();
        }
        // If discovery could not start, the user is asked to make the device discoverable for 300
        // seconds. From an Activity, request code 6 returns the answer to its onActivityResult.
        if (!tryStartDiscovery()) {
            Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            if (context instanceof Activity)
                ((Activity) context).startActivityForResult(discoverableIntent, 6);
            else
                context.startActivity(discoverableIntent);
        }
        return this;
    }

    /**
     * Reports false with a null set when there is no adapter or enabling fails. Otherwise it
     * starts discovery and reports the already bonded devices at once, while newly found devices
     * arrive separately through the receiver.
     */
    public boolean tryStartDiscovery() {
        if (adapter == null) {
            scanning = false;
            onScanResult(false, null);
            return false;
        }
        //如果蓝牙适配器没有启用 ,去启用
        if (!adapter.isEnabled() && !adapter.enable()) {
            scanning = false;
            onScanResult(false, null);
            return false;
        }
        adapter.startDiscovery();
        Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
        onScanResult(true, bondedDevices);
        return true;
    }

    /**
     * The receiver is unregistered from the context passed here, so it must be the one used at
     * registration.
     */
    public void release(Context context) {
        adapter = null;
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    /**
     * Links a new PrinterSession to a new PrinterConnection and routes the connection callbacks
     * into onConnectResult and onDisconnectResult. selectedDevice is read when each callback
     * fires, not when it is registered.
     */
    private void initPrinter() {
        printer = new PrinterSession();
        printerSdk = new PrinterConnection();
        printer.setConnection(printerSdk);

        printerSdk.setCallback(new ConnectionCallback() {
            @Override
            public void onConnected() {
                onConnectResult(selectedDevice, true, "连接成功!");
            }

            @Override
            public void onConnectFailed() {
                onConnectResult(selectedDevice, false, "连接失败!");
            }

            @Override
            public void onDisconnected() {
                onDisconnectResult(selectedDevice, true, "断开成功!");
            }
        });
    }

    /**
     * Sets the brand on the caller's device object and stores it. The first brand creates the SDK
     * objects if they are missing and submits a bind task. The second submits a connect task that
     * reports back to this. Any other brand is stored but starts no work.
     */
    public void bindDevice(String brand, MdlPrintDevice device) {
        device.setBrand(brand);
        selectedDevice = device;
        switch (brand) {
            case "优库":
                if(printer==null) initPrinter();
                executor.submit(new BindPrinterTask(context, printerSdk, device));
                break;
            case "汉印":
                //连接蓝牙
                executor.submit(new ConnectPrinterTask(context, device, this));
                break;
            default:
                break;
        }
    }

    /**
     * Shows a toast and returns when nothing is bound; otherwise it submits the brand's release or
     * check task.
     */
    public void disconnect() {
        if (selectedDevice == null) {
            MessageUtils.showToast(context, "未绑定");
            return;
        }
        switch (selectedDevice.getBrand()) {
            case "优库":
                if(printerSdk==null) initPrinter();
                executor.submit(new ReleasePrinterTask(printerSdk));
                break;
            case "汉印":
                executor.submit(new CheckPrinterTask(selectedDevice, this));
                break;
            default:
                break;
        }
    }

    /**
     * Same guard as disconnect; height, width and items go unchanged to the brand's print task.
     */
    public void print(int height, int width, List<MdlPrinterItem> items) {
       if (selectedDevice == null) {
            MessageUtils.showToast(context, "未绑定");
            return;
        }
        switch (selectedDevice.getBrand()) {
            case "优库":
                if(printer==null) initPrinter();
                executor.submit(new SendPrintJobTask(selectedDevice, printer, height, width, items, this));
                break;
            case "汉印":
                executor.submit(new PrintItemsTask(selectedDevice, height, width, items, this));
                break;
            default:
                break;
        }
    }
}
