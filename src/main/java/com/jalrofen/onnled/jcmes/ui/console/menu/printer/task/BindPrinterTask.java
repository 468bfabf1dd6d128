/*
 * Runnable that opens the given printer connection session to the device's address with the
 * supplied Android context, so the open can be handed to another thread.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.printer.task;

import android.content.Context;

import com.printer.sdk.PrinterConnection;
import com.jalrofen.onnled.jcmes.entity.print.MdlPrintDevice;

public class BindPrinterTask implements Runnable {

    private PrinterConnection session;
    private Context context;
    private MdlPrintDevice device;

    public BindPrinterTask(Context ctx, PrinterConnection session, MdlPrintDevice device) {
        this.session = session;
        this.device = device;
        this.context = ctx;
    }

    @Override
    public void run() {
        session.open(device.getAddress(), context);
    }
}
