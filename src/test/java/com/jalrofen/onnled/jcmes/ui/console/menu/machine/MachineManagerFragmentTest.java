/*
 * Tests the team's machine list, opened as console page 8 with a role set through haveRole. Role 1
 * sees the add button and role 5 does not, and each row's status and sim decide its light label.
 * Row taps start the detail or repair page, and the workshop and line spinners narrow the next
 * list request. Events posted on the bus reload the list or update the opened row.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.machine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.team.MdlRoleInfo;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.RepairCreateActivity;
import com.jalrofen.onnled.jcmes.utils.eventbus.EventBusUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.MdlEventBus;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** C7: the team's machines with their lights, filtered by workshop and line; a row opens its detail. */
public class MachineManagerFragmentTest extends AppTestBase {

    static final String LIST = "productionbase/app/AppMachineToolController/getAllMachineToolByTid";
    private static final String TREE = "user/common/statistics/listWorkshopInfo";

    /**
     * follow is true only for id 1, so only the first row shows the follow marker. light is the
     * raw status string that a row turns into its label.
     */
    static Map<String, Object> machine(int id, String coding, String light, String sim) {
        return map("id", id, "coding", coding, "machineToolName", "车床" + id, "workshopName", "一车间",
                "productionLineName", "A线", "status", light, "sim", sim, "simStatus", "ONLINE", "follow", id == 1);
    }

    /** The role the main screen keeps for the current team (TabActivity.onRoleInfo). */
    static void haveRole(int role) {
        // The role is parsed from JSON into the shared team config for team 1, holding one user
        // role with the given id.
        MyApp.getInstance().getTeamConfig().setRole(new Gson().fromJson(
                "{\"tid\":1,\"userRoles\":[{\"id\":" + role + "}]}", MdlRoleInfo.class));
    }

    /**
     * The fragment starts its pages through the application, so the next intent is read from the
     * application's shadow.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void listsTheMachinesAndOpensTheirDetailRepairAndFilter() {
        haveRole(1);
        // Machine 1 has status "100" and SIM-1. Machine 2 has "001" and no sim.
        server.answerPage(LIST, list(machine(1, "CNC-1", "100", "SIM-1"), machine(2, "CNC-2", "001", null)), 2);
        server.answer(TREE, list(map("wid", 4, "workshopName", "一车间",
                "productionLines", list(map("lineId", 6, "lineName", "A线"))),
                map("wid", 5, "workshopName", "二车间", "productionLines", list())));
        Fragment page = openConsolePage(8, "设备管理");

        RecyclerView rows = page.getView().findViewById(R.id.rvMachineManager);
        idleUntil("the machines", () -> rows(rows).size() == 2);
        View first = rows(rows).get(0);
        // The row number is a 1-based position before the coding.
        assertEquals("1. CNC-1", ((TextView) first.findViewById(R.id.tvMachineNum)).getText().toString());
        assertEquals("车间:一车间\n产线:A线\n三色灯:SIM-1\n状态:设备在线",
                ((TextView) first.findViewById(R.id.tvContent)).getText().toString());
        // Worked cases: status "100" with SIM-1 reads as red, and the row without a sim reads as
        // no light.
        assertEquals("红灯", ((TextView) first.findViewById(R.id.tvLight)).getText().toString());
        assertEquals("无灯", ((TextView) rows(rows).get(1).findViewById(R.id.tvLight)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tvFollow).getVisibility());
        assertTrue(page.getView().findViewById(R.id.tvAddMachine).isShown());
        // The first load asks for page 1 without any filter.
        assertEquals("1", server.last(LIST).json().get("currPage").getAsString());

        rows(rows).get(1).findViewById(R.id.itemGroup).performClick();
        Intent detail = nextStarted();
        assertEquals(MachineManagerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2L, detail.getLongExtra("_MACHINE_ID", -1));
        // Role 1 opens the detail as PMC.
        assertTrue(detail.getBooleanExtra("_IS_PMC", false));
        rows(rows).get(0).findViewById(R.id.btnRepair).performClick();
        Intent repair = nextStarted();
        assertEquals(RepairCreateActivity.class.getName(), repair.getComponent().getClassName());
        assertEquals(1, repair.getIntExtra("mtId", -1));

        // Two workshops give three entries.
        idleUntil("the workshops", () -> ((Spinner) page.getView().findViewById(R.id.spWorkshopSchedule)).getCount() == 3);
        ((Spinner) page.getView().findViewById(R.id.spWorkshopSchedule)).setSelection(1);
        // Selecting position 1 picks workshop 4, whose single line gives two entries.
        idleUntil("the lines of workshop 4", () -> ((Spinner) page.getView().findViewById(R.id.spLineSchedule)).getCount() == 2);
        ((Spinner) page.getView().findViewById(R.id.spLineSchedule)).setSelection(1);
        page.getView().findViewById(R.id.tvSearchSchedule).performClick();
        idleUntil("the filtered list", () -> server.last(LIST).json().has("wid"));
        assertEquals("4", server.last(LIST).json().get("wid").getAsString());
        assertEquals("6", server.last(LIST).json().get("pid").getAsString());
    }

    @Test
    public void onlyManagersMayAddAndAnAddedMachineReloadsTheList() {
        // Role 5 may list machines but not add them.
        haveRole(5);
        server.answerPage(LIST, list(machine(1, "CNC-1", "000", "SIM-1")), 1);
        Fragment page = openConsolePage(8, "设备管理");
        RecyclerView rows = page.getView().findViewById(R.id.rvMachineManager);
        idleUntil("the machines", () -> rows(rows).size() == 1);
        assertFalse(page.getView().findViewById(R.id.tvAddMachine).isShown());
        // Status "000" reads as light off.
        assertEquals("关灯", ((TextView) rows(rows).get(0).findViewById(R.id.tvLight)).getText().toString());

        // The new answer is set before the event, so the reload fetches two machines.
        server.answerPage(LIST, list(machine(1, "CNC-1", "000", "SIM-1"), machine(3, "CNC-3", "010", "SIM-3")), 2);
        EventBusUtils.post(new MdlEventBus(45058)); // as AddModifyMachineActivity posts after adding
        idleUntil("the reloaded list", () -> rows(rows).size() == 2);
        // Status "010" reads as yellow.
        assertEquals("黄灯", ((TextView) rows(rows).get(1).findViewById(R.id.tvLight)).getText().toString());
    }

    @Test
    public void aLightBoundFromTheDetailShowsOnTheOpenedRow() {
        haveRole(1);
        server.answerPage(LIST, list(machine(1, "CNC-1", "000", "SIM-1"), machine(2, "CNC-2", "000", null)), 2);
        Fragment page = openConsolePage(8, "设备管理");
        RecyclerView rows = page.getView().findViewById(R.id.rvMachineManager);
        idleUntil("the machines", () -> rows(rows).size() == 2);
        // Tapping the second row makes it the opened one, so the posted SIM-9 lands on it alone.
        rows(rows).get(1).findViewById(R.id.itemGroup).performClick();
        EventBusUtils.post(new MdlEventBus(45057, "SIM-9")); // as BindTricolourLightActivity posts after binding
        idleUntil("the new light", () -> ((TextView) rows(rows).get(1).findViewById(R.id.tvContent)).getText().toString()
                .contains("三色灯:SIM-9"));
        // The other row keeps its SIM-1.
        assertTrue(((TextView) rows(rows).get(0).findViewById(R.id.tvContent)).getText().toString().contains("三色灯:SIM-1"));
    }
}
