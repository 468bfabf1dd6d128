// Stand-in for the Bluetooth label printer SDK's connection (com.printer.sdk, not served): no radio is
// used; open succeeds at once, keeps the address and reports through the callback, close reports back.
package com.printer.sdk;

import android.content.Context;

public class PrinterConnection {
    /** The address last opened, for a test to read. */
    public static String lastAddress;

    private ConnectionCallback callback;
    private boolean connected;

    public void setCallback(ConnectionCallback callback) {
        this.callback = callback;
    }

    public void open(String address, Context context) {
        lastAddress = address;
        connected = true;
        if (callback != null) callback.onConnected();
    }

    public void close() {
        connected = false;
        if (callback != null) callback.onDisconnected();
    }

    public boolean isConnected() {
        return connected;
    }
}
