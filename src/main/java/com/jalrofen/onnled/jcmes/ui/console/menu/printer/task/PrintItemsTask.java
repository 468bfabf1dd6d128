/*
 * Prints the items from the start index to the end index as labels. The job is bracketed by two
 * listener calls: one with true before printing, and one with false afterwards carrying a message
 * for the result code.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.printer.task;

import com.jalrofen.onnled.jcmes.entity.order.MdlPrinterItem;
import com.jalrofen.onnled.jcmes.entity.print.MdlPrintDevice;
import com.jalrofen.onnled.jcmes.ui.console.menu.printer.device.PrintHelper;
import com.jalrofen.onnled.jcmes.ui.console.menu.printer.device.PrinterListener;
import com.jalrofen.onnled.jcmes.ui.console.menu.printer.device.PrinterMessages;

import java.util.List;

public class PrintItemsTask implements Runnable {

    private MdlPrintDevice device;
    private int startIndex;
    private int endIndex;
    private List<MdlPrinterItem> items;
    private PrinterListener callback;

    public PrintItemsTask(MdlPrintDevice device, int source, int target, List<MdlPrinterItem> items, PrinterListener callback) {
        this.device = device;
        this.startIndex = source;
        this.endIndex = target;
        this.items = items;
        this.callback = callback;
    }

    @Override
    public void run() {
        // -1 is the code reported when printLabel throws, since the finally block still sends r.
        int r = -1;
        // The true flag with an empty message marks the start of the job, before any printing
        // happens.
        callback.onPrintResult(device, true, "");
        try {
            r = PrintHelper.printLabel(items, startIndex, endIndex);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether printing succeeded or threw, so every job ends with a false call.
            callback.onPrintResult(device, false, PrinterMessages.sendResultMessage(r));
        }
    }
}
