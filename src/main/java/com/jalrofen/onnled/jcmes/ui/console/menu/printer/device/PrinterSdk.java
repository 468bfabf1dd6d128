/*
 * Builds one CPCL label as text in a single static buffer that every caller shares, then sends it
 * as bytes. Call startLabel first, since it clears the buffer and writes the header, then the
 * setting and content commands in print order, then finishLabel, then send. Each command becomes
 * its own line ending in CR LF.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.printer.device;

import java.io.UnsupportedEncodingException;

import printerport.PrinterPort;

/**
 * CPCL label commands for the 汉印 printer: a label is built line by line and send() writes it to the
 * connected PrinterPort.
 */
public class PrinterSdk {
    public static final String ALIGN_LEFT = "LEFT";
    public static final String ALIGN_CENTER = "CENTER";
    public static final String FONT = "55";
    public static final String QR_CODE = "QR";

    private static final StringBuilder label = new StringBuilder();
    /**
     * Stays gb2312 until setEncoding is called; send encodes with this charset, so the bytes match
     * the ENCODING command written to the label.
     */
    private static String encoding = "gb2312";

    public static void startLabel(String offset, String hRes, String vRes, String height, String qty) {
        label.setLength(0);
        line("! " + offset + " " + hRes + " " + vRes + " " + height + " " + qty);
    }

    public static void setEncoding(String charset) {
        encoding = charset;
        line("ENCODING " + charset.toUpperCase());
    }

    public static void setWidth(String width) {
        line("PAGE-WIDTH " + width);
    }

    public static void setDensity(String density) {
        line("DENSITY " + density);
    }

    public static void setAlign(String align) {
        line(align);
    }

    public static void printText(String font, String size, String rotate, String x, String y, String text) {
        // Rotate "0" gives a plain TEXT command; any other value is appended to it, so "90" gives
        // "TEXT90 55 ...".
        line(("0".equals(rotate) ? "TEXT " : "TEXT" + rotate + " ") + font + " " + size + " " + x + " " + y + " " + text);
    }

    public static void setBarcodeSize(int size) {
        line("BARCODE-SIZE " + size);
    }

    public static void printQrCode(String type, String x, String y, String model, String unit, String data) {
        line("BARCODE " + type + " " + x + " " + y + " M " + model + " U " + unit);
        // The code's data goes on its own line after "MA,", and ENDQR closes the block.
        line("MA," + data);
        line("ENDQR");
    }

    public static void finishLabel() {
        line("FORM");
        line("PRINT");
    }

    /** Bytes sent (>0), or a negative value when the port is not connected. */
    public static int send() throws UnsupportedEncodingException {
        // An unknown charset name throws here, before the buffer is cleared, so the label text is
        // kept.
        byte[] data = label.toString().getBytes(encoding);
        // The buffer is emptied whatever the write returns, so after a failed write the label has
        // to be built again.
        label.setLength(0);
        return PrinterPort.write(data);
    }

    private static void line(String command) {
        label.append(command).append("\r\n");
    }
}
