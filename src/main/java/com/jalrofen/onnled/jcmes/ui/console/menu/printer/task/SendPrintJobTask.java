package com.jalrofen.onnled.jcmes.ui.console.menu.printer.task;

import com.printer.sdk.PrinterSession;
import com.jalrofen.onnled.jcmes.entity.order.MdlPrinterItem;
import com.jalrofen.onnled.jcmes.entity.print.MdlPrintDevice;
import com.jalrofen.onnled.jcmes.ui.console.menu.printer.device.PrintHelper;
import com.jalrofen.onnled.jcmes.ui.console.menu.printer.device.PrinterListener;

import java.util.List;

public class SendPrintJobTask implements Runnable {

    private MdlPrintDevice device;
    private int startIndex;
    private int endIndex;
    private PrinterSession session;
    private List<MdlPrinterItem> items;
    private PrinterListener callback;

    public SendPrintJobTask(MdlPrintDevice printer, PrinterSession session, int source, int target, List<MdlPrinterItem> items, PrinterListener callback) {
        this.device = printer;
        this.startIndex = source;
        this.endIndex = target;
        this.session = session;
        this.items = items;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean success = false;
        callback.onPrintResult(device, true, "");

        try {
            // printImage passes each start/end range to onDraw, which draws those items into the same
            // session.
            success = PrintHelper.printImage(session, startIndex, endIndex, new PrintHelper.DrawCallback() {
                @Override
                public void onDraw(PrinterSession session, int start, int end) {
                    PrintHelper.drawItems(items, session, start, end);
                }
            });
        } finally {
            // The port is closed after every job, even a failed one. An exception in printImage
            // still reaches this close and the final callback.
            session.getConnection().close();
            callback.onPrintResult(device, false, success ? "发送成功!" : "发送失败!");
        }
    }


}
