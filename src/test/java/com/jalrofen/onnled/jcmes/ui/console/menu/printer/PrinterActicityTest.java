/*
 * Drives the label printing screen for a work order over Bluetooth, for each of the two printer
 * brands it offers. Before each test, the adapter is enabled with a printer and a phone paired,
 * and any printer records left in the app database are cleared. open() logs in, starts the screen
 * with an order parsed from JSON and waits until it has picked the paired printer. The
 * brand-specific output is read back through PrinterPort for one brand and PrinterSession.printed
 * for the other. The remaining tests cover the refusals the screen gives before connecting or
 * while connected, and reuse of the saved printer and its brand.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.data.db.AppDatabase;
import com.jalrofen.onnled.jcmes.entity.print.MdlPrintDevice;
import com.jalrofen.onnled.jcmes.entity.workorder.MdlWorkOrderInfo;
import com.printer.sdk.PrinterConnection;
import com.printer.sdk.PrinterSession;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import printerport.PrinterPort;

/**
 * D13: printing a work order's label on a paired Bluetooth printer of either brand, as the work order
 * detail's print button opens it. Robolectric's Bluetooth shadows give an enabled adapter and the paired
 * devices; the printer stand-ins keep what they were sent.
 */
@Config(qualifiers = "w800dp-h1280dp") // a shop-floor tablet, so every label line is on the screen
public class PrinterActicityTest extends AppTestBase {

    /**
     * The printer's address, expected as the connected address for both brands.
     */
    static final String PRINTER = "AA:BB:CC:00:00:01";

    @Before
    public void bluetooth() {
        // Listing bonded devices requires BLUETOOTH_CONNECT on recent Android versions, so both
        // Bluetooth permissions are granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Two devices are paired, an imaging-class printer and a phone, and open() waits for the
        // printer's name, so the screen must pick the printer out of the two.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(Arrays.asList(
                paired(PRINTER, "HM-A300", BluetoothClass.Device.Major.IMAGING | 0x80),
                paired("AA:BB:CC:00:00:02", "手机", BluetoothClass.Device.PHONE_SMART))));
        // the app's database (and its sessions' caches) outlive a test: start with no printer used before
        AppDatabase.getInstance().getWritableSession().getPrintDeviceDao().deleteAll();
        // The readable session's cache is detached separately, since deleteAll ran on the writable
        // session.
        AppDatabase.getInstance().getReadableSession().getPrintDeviceDao().detachAll();
    }

    /**
     * Builds a bonded device with the name and Bluetooth class the screen reads.
     */
    private static BluetoothDevice paired(String address, String name, int deviceClass) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBluetoothClass(new BluetoothClass(deviceClass));
        return device;
    }

    private Activity open() {
        logIn();
        // Gson parses the unquoted keys and single-quoted strings here; emergency 1 is the value
        // shown as 紧急:是.
        MdlWorkOrderInfo order = new Gson().fromJson("{workOrderNo:'WO-1',orderNo:'SO-9',amount:100,mno:'P-1',"
                + "mname:'外壳',emergency:1}", MdlWorkOrderInfo.class);
        Activity host = caller();
        PrinterActicity.start(host, order);
        // The screen is built from the very intent that PrinterActicity.start sent, so extras
        // travel as in the app.
        Activity page = Robolectric.buildActivity(PrinterActicity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        idleUntil("the paired printer", () -> "HM-A300".equals(text(page, R.id.tvBluetoothName)));
        return page;
    }

    private static void tap(Activity page, int id) throws InterruptedException {
        // This is a real pause rather than idling the looper, and it comes before every button tap
        // these tests make.
        Thread.sleep(750); // the screen's buttons share one listener
        page.findViewById(id).performClick();
    }

    private static void confirmPrint(Activity page) throws InterruptedException {
        // Printing first asks for confirmation in a dialog, which this confirms.
        tap(page, R.id.btnPrinte);
        shownDialog().findViewById(R.id.prompt_dialog_confirm).performClick();
    }

    @Test
    public void printsTheChosenLinesOnAHanyinPrinter() throws Exception {
        Activity page = open();
        assertEquals("汉印", text(page, R.id.tvBluetoothBrand));
        // Every field of the order appears as a selectable line, plus a QR code line.
        for (String line : new String[]{"工单:WO-1", "订单:SO-9", "总数:100", "料号:P-1", "品名:外壳", "紧急:是", "二维码"}) {
            assertTrue(line, shows(page.findViewById(R.id.recyclerView), line));
        }
        // Clicking the order line deselects it, which is why SO-9 is missing from the label below.
        rows(page.findViewById(R.id.recyclerView)).get(1).findViewById(R.id.tvItem).performClick(); // 订单

        tap(page, R.id.btnBluetoothConnect);
        idleUntil("the connection", () -> "断开".equals(text(page, R.id.btnBluetoothConnect)));
        // Connecting hands the printer's address to PrinterPort.
        assertEquals(PRINTER, PrinterPort.getAddress());
        ((EditText) page.findViewById(R.id.edWidth)).setText("60");
        ((EditText) page.findViewById(R.id.edHeight)).setText("40");
        // Bytes already written are skipped, so only this label is read back.
        int before = PrinterPort.getWritten().length;
        confirmPrint(page);

        idleUntil("the label sent", () -> "发送成功!".equals(ShadowToast.getTextOfLatestToast()));
        byte[] all = PrinterPort.getWritten();
        // The label is decoded as gb2312, the charset its Chinese text arrives in.
        String label = new String(Arrays.copyOfRange(all, before, all.length), Charset.forName("gb2312"));
        // A width of 60 and a height of 40 become 480 and 320, each multiplied by 8, in the page
        // header and PAGE-WIDTH.
        assertTrue(label, label.startsWith("! 0 200 200 320 1"));
        assertTrue(label.contains("PAGE-WIDTH 480"));
        assertTrue(label.contains("TEXT 55 20 8 8 WO-1")); // the work order line prints its number alone
        assertTrue(label.contains("总数:100"));
        assertFalse(label.contains("SO-9"));
        // The QR command carries the work order number.
        assertTrue(label.contains("WO-1") && label.contains("MA,"));

        // The same button disconnects, and PrinterPort's address is cleared.
        tap(page, R.id.btnBluetoothConnect);
        idleUntil("the release", () -> "连接".equals(text(page, R.id.btnBluetoothConnect)));
        assertEquals(null, PrinterPort.getAddress());
        // The printer used is stored with its brand, which theLastPrinterUsedComesBackWithItsBrand
        // reads back.
        List<MdlPrintDevice> saved = AppDatabase.getInstance().getReadableSession().getPrintDeviceDao().loadAll();
        assertEquals("汉印", saved.get(0).getBrand());
    }

    @Test
    public void printsTheLabelAsAPageOnAYoukuPrinter() throws Exception {
        Activity page = open();
        // The brand popup's second entry switches the brand to 优库.
        page.findViewById(R.id.tvBluetoothBrand).performClick();
        pickFromPopup(1);
        assertEquals("优库", text(page, R.id.tvBluetoothBrand));

        tap(page, R.id.btnBluetoothConnect);
        idleUntil("the connection", () -> "断开".equals(text(page, R.id.btnBluetoothConnect)));
        assertEquals(PRINTER, PrinterConnection.lastAddress);
        // Pages printed earlier are skipped by indexing from this count.
        int pages = PrinterSession.printed.size();
        ((EditText) page.findViewById(R.id.edWidth)).setText("60");
        confirmPrint(page);

        idleUntil("the page printed", () -> ShadowToast.showedToast("发送成功!"));
        List<String> printed = PrinterSession.printed.get(pages);
        assertEquals("PAGE 0 0 450 760 0", printed.get(0));
        assertEquals("TEXT 0 0 8 WO-1", printed.get(1));
        assertEquals("TEXT 0 32 0 订单:SO-9", printed.get(2));
        // The QR command is the second-to-last one sent.
        assertTrue(printed.get(printed.size() - 2).startsWith("QR "));
    }

    @Test
    public void refusesWhatCannotBeDoneYet() throws Exception {
        Activity page = open();

        tap(page, R.id.btnPrinte);
        assertEquals("还未连接设备", ShadowToast.getTextOfLatestToast());
        tap(page, R.id.btnBluetoothConnect);
        idleUntil("the connection", () -> "断开".equals(text(page, R.id.btnBluetoothConnect)));
        tap(page, R.id.tvBluetoothBrand);
        assertEquals("请先断开设备!", ShadowToast.getTextOfLatestToast());
        tap(page, R.id.tvBluetoothName);
        assertEquals("请先断开设备", ShadowToast.getTextOfLatestToast());
        for (View row : rows(page.findViewById(R.id.recyclerView))) row.findViewById(R.id.tvItem).performClick();
        tap(page, R.id.btnPrinte);
        assertEquals("未选择打印信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLastPrinterUsedComesBackWithItsBrand() {
        MdlPrintDevice used = new MdlPrintDevice(PRINTER, "HM-A300");
        used.setBrand("优库");
        AppDatabase.getInstance().getWritableSession().getPrintDeviceDao().insertOrReplace(used);

        Activity page = open();

        idleUntil("the saved brand", () -> "优库".equals(text(page, R.id.tvBluetoothBrand)));
    }
}
