/*
 * Tests for one machine's records page, opened with machineId 5 and a type. With type 2 it shows
 * tabs of repairs, where only a repair's own repairer gets the start control. With type 3 it shows
 * maintenance tasks with a start control. With type 1 it shows two tabs, 维修 and 保养, holding ended
 * repairs and finished maintenance. Each test answers the list paths before opening the page. It
 * then reads the rows of a tab through MaintainStateActivityTest.rowsOf, which gives an empty list
 * until that tab's page has a view.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.machinerecord;

import static com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.maintainrecord.MaintainStateActivityTest.rowsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.MaintainListFragmentTest;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.MaintainManagerFragmentTest;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.RepairFragmentTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** C20: one machine's repair (type 2) and maintenance (type 3) records, with the actions of their own people. */
public class MachineMaitenanceStateActivityTest extends AppTestBase {

    /**
     * Repairs still waiting or running for one machine; the query is filtered by mtId.
     */
    private static final String REPAIRS = "productionbase/web/RepairTaskController/selectRepairTaskByMtId";
    /**
     * Ended repairs for one machine, queried with a statusList.
     */
    private static final String ENDED_REPAIRS = "productionbase/web/RepairTaskController/getRepairTaskByMtId";

    /** Opened as the tricolour light page opens it (MachineMaitenanceStateActivity.start). */
    private static FragmentActivity open(int type) {
        // machineId is put as a long (5L), and the queries send it as mtId 5.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MachineMaitenanceStateActivity.class)
                .putExtra("machineId", 5L).putExtra("type", type);
        return Robolectric.buildActivity(MachineMaitenanceStateActivity.class, intent).setup().get();
    }

    @Test
    public void theMachinesRepairerStartsItsWaitingRepair() {
        logIn();
        // Repair 34's repairer list names only user 3, and its row is expected to show no
        // controls. Repair 33 keeps the fixture's people and gets the start button.
        Map<String, Object> others = RepairFragmentTest.repair(34, 2);
        others.put("repairerList", list(map("id", 3, "name", "王工")));
        server.answerPage(REPAIRS, list(RepairFragmentTest.repair(33, 2), others), 2);
        // Answered now so the finished tab has a page ready when it is selected later.
        server.answerPage(ENDED_REPAIRS, list(RepairFragmentTest.repair(35, 5)), 1);
        server.answer(RepairFragmentTest.START, null);
        FragmentActivity page = open(2);
        idleUntil("the waiting repairs", () -> rowsOf(page, 0).size() == 2);
        assertEquals(5, server.last(REPAIRS).json().get("mtId").getAsInt());
        assertEquals("开始维修", RepairFragmentTest.text(rowsOf(page, 0).get(0), R.id.btnRepairOperation));
        assertFalse(rowsOf(page, 0).get(1).findViewById(R.id.llControl).isShown());

        rowsOf(page, 0).get(0).findViewById(R.id.btnRepairOperation).performClick();
        // A started repair no longer counts as waiting, so tab 0 drops from two rows to one.
        idleUntil("the started repair to leave", () -> rowsOf(page, 0).size() == 1);
        assertEquals(33, server.last(RepairFragmentTest.START).json().get("id").getAsInt());

        ((TabLayout) page.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // The finished tab asks the ended-repairs path with statusList [5], and its row reads
        // "状态:维修完成".
        idleUntil("the finished repairs", () -> rowsOf(page, 2).size() == 1);
        assertTrue(server.calls().stream().anyMatch(c -> c.path.equals(ENDED_REPAIRS)
                && "[5]".equals(c.json().get("statusList").toString())));
        assertTrue(RepairFragmentTest.text(rowsOf(page, 2).get(0), R.id.tvRight).startsWith("状态:维修完成"));
    }

    @Test
    public void theMachinesMaintainerStartsItsWaitingTask() {
        logIn();
        server.answerPage(MaintainManagerFragmentTest.ALL, list(MaintainListFragmentTest.task(74, 1)), 1);
        server.answer(MaintainListFragmentTest.START, null);
        FragmentActivity page = open(3);
        // The fourth tab of the maintenance view is labelled "过期".
        assertEquals("过期", ((TabLayout) page.findViewById(R.id.tabLayout)).getTabAt(3).getText().toString());
        idleUntil("the waiting tasks", () -> rowsOf(page, 0).size() == 1);
        assertEquals(5, server.last(MaintainManagerFragmentTest.ALL).json().get("mtId").getAsInt());
        View row = rowsOf(page, 0).get(0);
        assertEquals("开始保养", RepairFragmentTest.text(row, R.id.btnMaintainOperation));
        row.findViewById(R.id.btnMaintainOperation).performClick();
        // After the start succeeds, the task leaves the waiting tab, which ends up empty.
        idleUntil("the started task to leave", () -> rowsOf(page, 0).isEmpty());
        // Maintenance start sends the task's id under the key taskId, not id.
        assertEquals(74, server.last(MaintainListFragmentTest.START).json().get("taskId").getAsInt());
    }

    @Test
    public void theMachineDetailShowsEndedRepairsAndFinishedMaintenance() {
        logIn();
        server.answerPage(ENDED_REPAIRS, list(RepairFragmentTest.repair(35, 5)), 1);
        server.answerPage(MaintainManagerFragmentTest.ALL, list(), 0);
        // Type 1 loads the ended repairs for tab 0 and the maintenance query for tab 1.
        FragmentActivity page = open(1);
        TabLayout tabs = page.findViewById(R.id.tabLayout);
        assertEquals("维修", tabs.getTabAt(0).getText().toString());
        assertEquals("保养", tabs.getTabAt(1).getText().toString());
        idleUntil("the ended repairs", () -> rowsOf(page, 0).size() == 1);
        idleUntil("the maintenance query", () -> server.last(MaintainManagerFragmentTest.ALL) != null);
        // The maintenance query for this view asks for status 20, the value the maintenance
        // fixtures use for a finished task.
        assertEquals(20, server.last(MaintainManagerFragmentTest.ALL).json().get("status").getAsInt());
    }
}
