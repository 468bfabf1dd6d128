/*
 * Covers one machine's detail page, and shares DETAIL, info() and open() with the bind and follow
 * tests. open() builds the page with machine id 2 and a PMC flag, then waits until modify is
 * enabled as the sign the detail has loaded. The tests check the rendered text and the intents
 * behind follow, records and modify. They also check what a non-PMC user loses, and that a scan
 * result delivered to a recreated page still opens the bind page for machine 2.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.machine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.machine.MdlMachineInfo;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.machinerecord.MachineMaitenanceStateActivity;
import com.lib.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** C8: one machine's detail, its QR code, and the ways on: follow, records, modify. */
public class MachineManagerDetailActivityTest extends AppTestBase {

    static final String DETAIL = "productionbase/app/EquipmentManagementController/showAppEquipmentDetail";

    /**
     * Other tests rely on id 2, coding CNC-2 and sim SIM-2 from this map. The rendered text in the
     * first test is checked against these values.
     */
    static Map<String, Object> info() {
        return map("id", 2, "coding", "CNC-2", "machineToolName", "车床2", "isUsed", 1, "lockingEfficiency", 0,
                "wid", 4, "pid", 6, "workshopName", "一车间", "productionLineName", "A线", "machineBrand", "大连",
                "serialNumber", "SN-2", "mesType", 1, "mergeOperation", 1, "sim", "SIM-2", "simStatus", "ONLINE",
                "follow", true, "repairer", list(map("id", 3, "name", "王工")));
    }

    /** Opened as the machine list opens it (MachineManagerDetailActivity.start). */
    static Activity open(boolean pmc) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MachineManagerDetailActivity.class)
                .putExtra("_MACHINE_ID", 2L).putExtra("_IS_PMC", pmc);
        Activity page = Robolectric.buildActivity(MachineManagerDetailActivity.class, intent).setup().get();
        // The wait is on enabled rather than shown, so it also ends for non-PMC users, whose
        // modify button stays hidden.
        idleUntil("the machine detail", () -> page.findViewById(R.id.btnModify).isEnabled());
        return page;
    }

    @Test
    public void showsTheMachineAndLeadsToItsFollowRecordsAndEdit() {
        logIn();
        server.answer(DETAIL, info());
        Activity page = open(true);

        // The detail is requested by the id 2 from the intent.
        assertEquals("2", server.last(DETAIL).json().get("id").getAsString());
        assertTrue(text(page, R.id.tvLeft).contains("设备编号:CNC-2\n设备名称:车床2\n是否启用:启用"));
        assertTrue(text(page, R.id.tvLeft).contains("生产节拍:固定节拍\n维修师:王工"));
        assertTrue(text(page, R.id.tvRight).contains("序列号:SN-2"));
        assertTrue(text(page, R.id.tvRight).endsWith("操作类型:非排产类型\n任务模式:组合"));
        // follow true in the info is rendered as followed.
        assertEquals("告警:已关注", text(page, R.id.tvFollow));
        assertTrue(text(page, R.id.tvTri).startsWith("sim:SIM-2\n状态:ONLINE"));
        assertEquals("绑定三色灯", text(page, R.id.toolbarRight));

        page.findViewById(R.id.BtnFollow).performClick();
        Intent follow = shadowOf(page).getNextStartedActivity();
        assertEquals(FollowMachineActivity.class.getName(), follow.getComponent().getClassName());
        // Follow, records and modify each start their page, and are read back in tap order.
        assertEquals(2L, follow.getLongExtra("mtId", -1));
        page.findViewById(R.id.btnMaintenance).performClick();
        Intent records = shadowOf(page).getNextStartedActivity();
        assertEquals(MachineMaitenanceStateActivity.class.getName(), records.getComponent().getClassName());
        // The detail's records button sends type 1, where a bound light's maintain button sends 3.
        assertEquals(1, records.getIntExtra("type", -1));
        page.findViewById(R.id.btnModify).performClick();
        Intent edit = shadowOf(page).getNextStartedActivity();
        assertEquals(AddModifyMachineActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("CNC-2", ((MdlMachineInfo) edit.getParcelableExtra("_MACHINE_MANAGER_ITEM")).getCoding());
        // Opening modify also finishes the detail.
        assertTrue(page.isFinishing());
    }

    @Test
    public void othersThanThePmcMayNeitherModifyNorBind() {
        logIn();
        server.answer(DETAIL, info());
        Activity page = open(false);
        assertFalse(page.findViewById(R.id.btnModify).isShown());
        // The toolbar's right view is the bind trigger, so hiding it keeps non-PMC users from
        // binding.
        assertFalse(page.findViewById(R.id.toolbarRight).isShown());
    }

    @Test
    public void aScanThatReturnsToARecreatedDetailOpensTheBindPage() {
        logIn();
        server.answer(DETAIL, info());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MachineManagerDetailActivity.class)
                .putExtra("_MACHINE_ID", 2L).putExtra("_IS_PMC", true);
        // The controller is kept so that the page can be recreated. The instance is fetched only
        // after recreation, so the checks hit the new page.
        ActivityController<MachineManagerDetailActivity> controller =
                Robolectric.buildActivity(MachineManagerDetailActivity.class, intent).setup();
        controller.recreate(); // the system recreated it while the scanner was open
        MachineManagerDetailActivity page = controller.get();
        idleUntil("the machine detail", () -> page.findViewById(R.id.btnModify).isEnabled());
        // The result is handed straight to the new instance. The bind page must still get machine
        // 2, known only from the recreated page's own state.
        page.onActivityResult(40961, Activity.RESULT_OK,
                new Intent().putExtra(CaptureActivity.RESULT_STRING, "{\"type\":\"3\",\"content\":\"SIM-9\"}"));
        Intent bind = shadowOf(page).getNextStartedActivity();
        assertEquals(BindTricolourLightActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("SIM-9", bind.getStringExtra("_QR_CODE_CONTENT"));
        assertEquals(2L, bind.getLongExtra("_MACHINE_ID", -1));
    }
}
