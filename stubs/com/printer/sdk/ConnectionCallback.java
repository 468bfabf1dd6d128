// Stand-in for the Bluetooth label printer SDK (com.printer.sdk, not served): connection state callbacks.
package com.printer.sdk;

public interface ConnectionCallback {
    void onConnected();

    void onConnectFailed();

    void onDisconnected();
}
