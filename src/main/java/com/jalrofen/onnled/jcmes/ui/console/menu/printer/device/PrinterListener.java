/*
 * Callback contract for scan, connect, disconnect, print and device-found outcomes.
 * BluetoothPrinter both implements it and relays to another implementation.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.printer.device;

import android.bluetooth.BluetoothDevice;

import com.jalrofen.onnled.jcmes.entity.print.MdlPrintDevice;

import java.util.Set;

public interface PrinterListener {
    void onScanResult(boolean scanning, Set<BluetoothDevice> deviceSet);
    void onConnectResult(MdlPrintDevice device, boolean result, String msg);
    void onDisconnectResult(MdlPrintDevice device, boolean result, String msg);
    void onPrintResult(MdlPrintDevice device,boolean result,String msg);
    void onDeviceSelected(MdlPrintDevice device);
}
