// Stand-in for the Bluetooth label printer SDK's status query (com.printer.sdk, not served): reports
// status 0 (ready) while the bound connection is open.
package com.printer.sdk;

public class PrinterStatus {
    private PrinterConnection connection;

    public void bind(PrinterConnection connection) {
        this.connection = connection;
    }

    public boolean query(byte[] buffer, int command, int timeoutMs, int retries) {
        if (connection == null || !connection.isConnected()) return false;
        buffer[0] = 0;
        return true;
    }

    public void finish() {
        connection = null;
    }
}
