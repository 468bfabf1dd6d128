/*
 * Drives the tricolour-light bind page along three paths: reached from a machine detail after a
 * camera scan, opened with only the scanned content, and a bind the server refuses. In the first
 * path, the scan result goes back to the detail, which starts the bind page. The light lookup then
 * fills that page, the bind request carries machine 2 and the SIM, and the still-open detail shows
 * the new SIM after the page finishes. In the second path, the lookup's mtid decides what the page
 * offers: mtid 5 shows its machine's actions, while -1 shows adding a machine.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.machine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.machinerecord.MachineMaitenanceStateActivity;
import com.lib.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** C10: a scanned tricolour light bound to the machine of the detail; a light scanned alone. */
public class BindTricolourLightActivityTest extends AppTestBase {

    /**
     * Both endpoints are keyed the same way for the canned replies and for reading back the last
     * request body.
     */
    private static final String LIGHT = "productionbase/app/AppTricolourLightController/getTricolourLightBySim";
    private static final String BIND = "productionbase/app/AppMachineToolController/updateTriid";

    @Test
    public void bindsTheScannedLightToTheMachine() {
        logIn();
        server.answer(MachineManagerDetailActivityTest.DETAIL, MachineManagerDetailActivityTest.info());
        // The light comes back with mtid -1, yet the add-machine button stays hidden below,
        // because this page already holds the detail's machine 2.
        server.answer(LIGHT, map("id", 8, "sim", "SIM-9", "operator", "移动", "simStatus", "ONLINE", "lock", false, "mtid", -1));
        server.answer(BIND, null);
        // The permission is granted before the toolbar tap because the test expects that tap to
        // start the scanner for a result directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity detail = MachineManagerDetailActivityTest.open(true);

        detail.findViewById(R.id.toolbarRight).performClick();
        Intent scan = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // A result of type "3" with content SIM-9 is what the detail must turn into a started bind
        // page showing SIM-9 as the light number.
        shadowOf(detail).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra(CaptureActivity.RESULT_STRING, "{\"type\":\"3\",\"content\":\"SIM-9\"}"));
        Activity page = launchNext("the bind page");

        assertEquals("SIM-9", ((TextView) page.findViewById(R.id.tvTricolourLightNum)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.tvMachineInfo)).getText().toString().contains("设备编号:CNC-2"));
        // The light details arrive after the page is up, so the test waits for their view to be
        // shown before reading the operator line.
        idleUntil("the light", () -> page.findViewById(R.id.tvTricolourLightInfo).isShown());
        assertTrue(((TextView) page.findViewById(R.id.tvTricolourLightInfo)).getText().toString().contains("运营商:移动"));
        // The lookup is sent with the scanned content as its sim, so SIM-9 travels from the QR
        // payload to the request.
        assertEquals("SIM-9", server.last(LIGHT).json().get("sim").getAsString());
        assertFalse(page.findViewById(R.id.btnAddMachine).isShown());

        page.findViewById(R.id.btnBind).performClick();
        // A finishing page is the only sign the bind went through. The request bodies are read
        // only after that.
        idleUntil("the bind", () -> page.isFinishing());
        // The id is the machine's 2 from the detail info, not the light's own id 8.
        assertEquals("2", server.last(BIND).json().get("id").getAsString());
        assertEquals("SIM-9", server.last(BIND).json().get("sim").getAsString());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // Before the bind, the detail's light text began with sim:SIM-2. It must change without
        // the detail being reopened.
        idleUntil("the detail's new SIM", () -> ((TextView) detail.findViewById(R.id.tvTri)).getText().toString().startsWith("sim:SIM-9"));
    }

    @Test
    public void aLightScannedAloneOffersItsMachineOrANewOne() {
        logIn();
        // Here mtid 5, with the machine's coding and name, marks a light that is already bound.
        server.answer(LIGHT, map("id", 8, "sim", "SIM-9", "lock", false, "mtid", 5, "teamId", 1,
                "coding", "CNC-5", "machineToolName", "磨床"));
        // No machine extra is given, as when a light is scanned outside any detail.
        Intent scanned = new Intent(RuntimeEnvironment.getApplication(), BindTricolourLightActivity.class)
                .putExtra("_QR_CODE_CONTENT", "SIM-9");
        Activity page = Robolectric.buildActivity(BindTricolourLightActivity.class, scanned).setup().get();
        // The repair button appearing is the sign that the bound machine's data has loaded.
        idleUntil("the light's machine", () -> page.findViewById(R.id.btnRepair).isShown());
        assertTrue(((TextView) page.findViewById(R.id.tvMachineInfo)).getText().toString().contains("设备编号:CNC-5"));
        assertFalse(page.findViewById(R.id.btnBind).isShown());
        page.findViewById(R.id.btnMaintain).performClick();
        Intent records = shadowOf(page).getNextStartedActivity();
        assertEquals(MachineMaitenanceStateActivity.class.getName(), records.getComponent().getClassName());
        // The machine id 5 comes from the light's mtid. The type 3 differs from the 1 that the
        // detail's own records button sends.
        assertEquals(5L, records.getLongExtra("machineId", -1));
        assertEquals(3, records.getIntExtra("type", -1));

        // The reply is replaced before the same intent is reused, so the second page sees an
        // unbound light.
        server.answer(LIGHT, map("id", 8, "sim", "SIM-9", "lock", false, "mtid", -1));
        Activity free = Robolectric.buildActivity(BindTricolourLightActivity.class, scanned).setup().get();
        idleUntil("the add button", () -> free.findViewById(R.id.btnAddMachine).isShown());
        free.findViewById(R.id.btnAddMachine).performClick();
        Intent add = shadowOf(free).getNextStartedActivity();
        assertEquals(AddModifyMachineActivity.class.getName(), add.getComponent().getClassName());
        // The scanned SIM is handed to the new-machine form as the extra "sim".
        assertEquals("SIM-9", add.getStringExtra("sim"));
    }

    @Test
    public void aRefusedBindShowsWhy() {
        logIn();
        server.answer(LIGHT, map("id", 8, "sim", "SIM-9", "lock", false, "mtid", -1));
        // The bind is answered with code 1001 and a message, and that message is what the page is
        // expected to toast.
        server.answer(BIND, 1001, "三色灯已被绑定", null);
        // A parsed MdlMachineInfo with id 2 is passed instead of a machine id, so the bind button
        // can be used without a detail behind it.
        Intent scanned = new Intent(RuntimeEnvironment.getApplication(), BindTricolourLightActivity.class)
                .putExtra("_QR_CODE_CONTENT", "SIM-9").putExtra("_MACHINE_MANAGER_ITEM",
                        new com.google.gson.Gson().fromJson("{\"id\":2,\"coding\":\"CNC-2\"}",
                                com.jalrofen.onnled.jcmes.entity.machine.MdlMachineInfo.class));
        Activity page = Robolectric.buildActivity(BindTricolourLightActivity.class, scanned).setup().get();
        page.findViewById(R.id.btnBind).performClick();
        idleUntil("the refusal", () -> "三色灯已被绑定".equals(ShadowToast.getTextOfLatestToast()));
        // A refused bind leaves the page open, unlike the success path, which finishes it.
        assertFalse(page.isFinishing());
    }
}
