// Stand-in for the second label printer brand's Bluetooth port (printerport, not served): no radio is
// used; it keeps the connected address and every byte written to the printer for a test to read.
package printerport;

import android.content.Context;

import java.io.ByteArrayOutputStream;

public class PrinterPort {
    private static String address;
    private static final ByteArrayOutputStream written = new ByteArrayOutputStream();

    /** 0 = connected. */
    public static synchronized int connect(Context context, String addr) {
        address = addr;
        return 0;
    }

    public static synchronized boolean disconnect() {
        address = null;
        return true;
    }

    /** Sends bytes to the printer; the count sent, or -1 when not connected. */
    public static synchronized int write(byte[] data) {
        if (address == null) return -1;
        written.write(data, 0, data.length);
        return data.length;
    }

    public static synchronized String getAddress() {
        return address;
    }

    public static synchronized byte[] getWritten() {
        return written.toByteArray();
    }
}
