/*
 * Runnable that closes the given printer connection session. It is the counterpart of the open
 * done by BindPrinterTask.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.printer.task;

import com.printer.sdk.PrinterConnection;

public class ReleasePrinterTask implements Runnable {

    PrinterConnection session = null;

    public ReleasePrinterTask(PrinterConnection session) {
        this.session = session;
    }

    @Override
    public void run() {
        session.close();
    }
}
