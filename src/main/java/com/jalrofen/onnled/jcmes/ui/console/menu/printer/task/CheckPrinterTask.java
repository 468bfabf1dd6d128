/*
 * Disconnects the printer port and reports the outcome to the listener for the given device. The
 * result flag and its message are always built from the same boolean.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.printer.task;

import com.jalrofen.onnled.jcmes.entity.print.MdlPrintDevice;
import com.jalrofen.onnled.jcmes.ui.console.menu.printer.device.PrinterListener;
import com.jalrofen.onnled.jcmes.ui.console.menu.printer.device.PrinterMessages;

import printerport.PrinterPort;

public class CheckPrinterTask implements Runnable {

    private MdlPrintDevice device;
    private PrinterListener callback;

    public CheckPrinterTask(MdlPrintDevice device, PrinterListener callback) {
        this.device = device;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean r = false;
        try {
            r = PrinterPort.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block reports even when disconnect throws. In that case r stays false,
            // so the listener gets a failed result with its matching message.
            callback.onDisconnectResult(device, r, PrinterMessages.disconnectResultMessage(r));
        }
    }
}
