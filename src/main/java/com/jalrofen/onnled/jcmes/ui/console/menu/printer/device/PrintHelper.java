/*
 * Lays out label content for two printer back ends. printImage and drawItems target a
 * PrinterSession: printImage checks status, sizes a page from the label length, lets a callback
 * draw on it with drawItems, then prints. printLabel builds a label through static PrinterSdk
 * calls and returns the send result.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.printer.device;

import com.jalrofen.onnled.jcmes.ui.console.menu.printer.device.PrinterSdk;

import com.printer.sdk.PrinterSession;
import com.printer.sdk.PrinterStatus;
import com.jalrofen.onnled.jcmes.entity.order.MdlPrinterItem;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class PrintHelper {
    /**
     * Receives the page width computed by printImage and the fixed height 760.
     */
    public static interface DrawCallback {
        void onDraw(PrinterSession printer, int width, int height);
    }

    /**
     * 图片打印标签
     */
    public static boolean printImage(PrinterSession printer, int lenghtMM, int heightMM, DrawCallback callback) {
        PrinterStatus state = new PrinterStatus();
        state.bind(printer.getConnection());

        // 打印前查询打印机状态, 3000毫秒后超时
        boolean remain;
        byte[] byteBuffer = new byte[1];
        boolean status = state.query(byteBuffer, 4, 3000, 2);
        if (status) {
            byte statx = byteBuffer[0];
        }

        // Scales the length to page width: 40 mm gives 300, and 50 mm gives 375 after the int
        // cast.
        double factX = 7.5;

        int w = (int) ((lenghtMM) * factX);

        printer.reset();

        // The page is defined before the callback draws, and printing and feeding come after.
        printer.setPage(0, 0, w, 760, 0);

        if (callback != null)
            callback.onDraw(printer, w, 760);

        printer.setPrintMode(4);

        printer.print();

        printer.feed();

        state.finish();

        // The return value is whether the connection is still up after printing, not the result of
        // the status query.
        remain = printer.getConnection().isConnected();

        return remain;
    }

    /***
     * 绘制标签文本数据
     */
    public static void drawItems(List<MdlPrinterItem> items, PrinterSession printer, int lineHeight, int x) {
        // A null list draws nothing. Item i is placed at y = i * 32 whatever its type, so the
        // third item sits at 64. Type 0 draws the content, type 1 draws title plus content, and
        // type 2 draws a QR code. Any other type still uses up its row.
        if (items == null) return;
        for (int i = 0; i < items.size(); i++) {
            MdlPrinterItem mdlPrinterItem=items.get(i);
            if (mdlPrinterItem.getType()==0){
                printer.drawText(items.get(i).getContent(), 0, i * 32, 0, 0, 8, 0);
            } else if (mdlPrinterItem.getType()==1){
                printer.drawText( items.get(i).getTitle()+items.get(i).getContent(), 0, i * 32, 0, 0, 0, 0);
            } else if (mdlPrinterItem.getType()==2){
                printer.drawQrCode(items.get(i).getContent(), -2,i*32, 6, 4, 4);
            }
        }
    }


    /**
     * Returns -10000 for a null list, which sendResultMessage maps to its no-data text. Width and
     * height are area * 8 and area2 * 8, so 50 and 30 give "400" and "240". Text rows sit at y =
     * 20 * i + 8, so i = 2 gives 48.
     */
    public static int printLabel(List<MdlPrinterItem> items,int area,int area2) throws UnsupportedEncodingException {
       if (items==null) return -10000;
        PrinterSdk.startLabel("0", "200", "200", area2*8+"", "1");
        PrinterSdk.setEncoding("gb2312");
        PrinterSdk.setWidth(area*8+"");
        PrinterSdk.setDensity("5");

        for (int i=0;i<items.size();i++){
           if (items.get(i).getType()==0){
            PrinterSdk.setAlign(PrinterSdk.ALIGN_LEFT);

            PrinterSdk.printText(PrinterSdk.FONT, "20", "0", 8 + "", (20 * i + 8) + "", items.get(i).getContent());
        }else if (items.get(i).getType()==1){
               PrinterSdk.setAlign(PrinterSdk.ALIGN_LEFT);

               PrinterSdk.printText(PrinterSdk.FONT, "20", "0", 8 + "", (20 * i + 8) + "", items.get(i).getTitle()+items.get(i).getContent());
           }else if (items.get(i).getType()==2){
               PrinterSdk.setAlign(PrinterSdk.ALIGN_CENTER);
               PrinterSdk.setBarcodeSize(4);

               PrinterSdk.printQrCode(PrinterSdk.QR_CODE,"0", "160", "1", "5", items.get(i).getContent());
           }
        }

        PrinterSdk.finishLabel();

        return PrinterSdk.send();

    }

}
