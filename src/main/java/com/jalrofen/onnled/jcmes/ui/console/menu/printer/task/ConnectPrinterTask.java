/*
 * Connects the printer port to the device's address and reports to the listener whether the
 * connection succeeded. The message passed along is derived from the numeric result code.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.printer.task;

import android.content.Context;

import com.jalrofen.onnled.jcmes.entity.print.MdlPrintDevice;
import com.jalrofen.onnled.jcmes.ui.console.menu.printer.device.PrinterListener;
import com.jalrofen.onnled.jcmes.ui.console.menu.printer.device.PrinterMessages;

import printerport.PrinterPort;

public class ConnectPrinterTask implements Runnable {

    private Context context;
    private MdlPrintDevice device;
    private PrinterListener callback;

    public ConnectPrinterTask(Context ctx, MdlPrintDevice device, PrinterListener callback) {
        this.device = device;
        this.context = ctx;
        this.callback = callback;
    }

    @Override
    public void run() {
        // -4 is the code passed on when connect throws before returning, because the finally block
        // still reports r.
        int r = -4;
        try {
            r = PrinterPort.connect(context, device.getAddress());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Only a result code of 0 counts as success. Any other code, for example -4 after an
            // exception, is reported as a failure.
            callback.onConnectResult(device, r == 0, PrinterMessages.connectResultMessage(r));
        }
    }
}
