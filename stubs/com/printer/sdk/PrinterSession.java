// Stand-in for the Bluetooth label printer SDK's drawing session (com.printer.sdk, not served): each
// call is kept as a command line, and print() keeps the finished page for a test to read.
package com.printer.sdk;

import java.util.ArrayList;
import java.util.List;

public class PrinterSession {
    /** Every page printed by any session, as its command lines. */
    public static final List<List<String>> printed = new ArrayList<>();

    private final List<String> page = new ArrayList<>();
    private PrinterConnection connection;

    public void setConnection(PrinterConnection connection) {
        this.connection = connection;
    }

    public PrinterConnection getConnection() {
        return connection;
    }

    public void reset() {
        page.clear();
    }

    public void setPage(int x, int y, int width, int height, int rotate) {
        page.add("PAGE " + x + " " + y + " " + width + " " + height + " " + rotate);
    }

    public void drawText(String text, int x, int y, int width, int height, int size, int rotate) {
        page.add("TEXT " + x + " " + y + " " + size + " " + text);
    }

    public void drawQrCode(String text, int x, int y, int version, int ecc, int unit) {
        page.add("QR " + x + " " + y + " " + unit + " " + text);
    }

    public void setPrintMode(int mode) {
        page.add("MODE " + mode);
    }

    public void print() {
        if (connection != null && connection.isConnected()) printed.add(new ArrayList<>(page));
    }

    public void feed() {
        page.clear();
    }
}
