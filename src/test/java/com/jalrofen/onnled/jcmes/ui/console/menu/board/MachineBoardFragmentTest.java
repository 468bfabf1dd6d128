/*
 * Checks console page 47, a machine status board filtered by workshop and line spinners. openBoard
 * stubs the workshop tree and the board, opens the page and waits until the workshop spinner holds
 * its "all" entry plus the one workshop. Changing the spinners only sets the filter: the search
 * button sends the BOARD request with wid and lineId, and both keys are left out while the first
 * "all" entries are selected. Tiles show the machine code, its part name or wait label and its
 * good-to-total percentage; tile taps are checked through nextStarted. WORKSHOPS, workshop() and
 * nextStarted are reused by the other board tests in this package.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.ui.console.menu.andonreport.DialogExceptionReportInfoActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.schedule.MachineStateActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/** B11: the machine-status board (console menu 47): workshop and line filters, light tiles, tile taps. */
public class MachineBoardFragmentTest extends AppTestBase {

    /**
     * Workshop tree path, shared with the andon, OEE and settings board tests.
     */
    static final String WORKSHOPS = "user/common/statistics/listWorkshopInfo";
    static final String BOARD = "production/app/AppMachineProduceController/listMachineBoardDTO";

    /**
     * One workshop, wid 3, with a single line, lineId 7; selecting index 1 in either spinner picks
     * them, because index 0 holds the "all" entry.
     */
    static Map<String, Object> workshop() {
        return map("wid", 3, "workshopName", "一车间",
                "productionLines", Collections.singletonList(map("lineId", 7, "lineName", "一线")));
    }

    /**
     * Package-visible so the other board tests can reuse it; Robolectric returns null when nothing
     * started since the last call.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the board with these machines and waits for its workshop list. */
    private View openBoard(Object... machines) {
        server.answer(WORKSHOPS, Collections.singletonList(workshop()));
        server.answer(BOARD, list(machines));
        View root = openConsolePage(47, "设备状态").getView();
        // A count of 2 is the "all" entry plus the one stubbed workshop.
        idleUntil("the workshops", () -> ((Spinner) root.findViewById(R.id.spWorkshopBorad)).getCount() == 2);
        return root;
    }

    @Test
    public void filtersByWorkshopAndLineAndShowsEachMachinesLight() {
        long now = System.currentTimeMillis();
        // CNC-1 made 100 with 40 good; CNC-2 carries a wait label, a wait start time and its own
        // mpid.
        View root = openBoard(
                map("mtid", "12", "mtcoding", "CNC-1", "mname", "法兰", "status", 7, "amount", 100, "goodAmount", 40,
                        "lightStatus", "001", "currentColorStartTime", now - 60000, "mpid", 87),
                map("mtid", "13", "mtcoding", "CNC-2", "status", 1, "amount", 50, "lightStatus", "010",
                        "showLightWait", "黄灯等待", "startYTime", 1700000000000L, "currentColorStartTime", now, "mpid", 88));
        Spinner workshops = root.findViewById(R.id.spWorkshopBorad);
        Spinner lines = root.findViewById(R.id.spLineBorad);
        // The workshop request carries this page's id, 10100.
        assertEquals(10100, server.last(WORKSHOPS).json().get("pageId").getAsInt());

        workshops.setSelection(1);
        // Selecting the workshop fills the line spinner, again with "all" plus one line.
        idleUntil("the workshop's lines", () -> lines.getCount() == 2);
        lines.setSelection(1);
        // The board is queried with the filter only when the search button is tapped.
        root.findViewById(R.id.tvSearchBroad).performClick();
        RecyclerView tiles = root.findViewById(R.id.rvBorad);
        idleUntil("the tiles", () -> rows(tiles).size() == 2);

        JsonObject filter = server.last(BOARD).json();
        // Both ids are sent as the strings "3" and "7".
        assertEquals("3", filter.get("wid").getAsString());
        assertEquals("7", filter.get("lineId").getAsString());
        View first = rows(tiles).get(0);
        assertEquals("CNC-1", ((TextView) first.findViewById(R.id.machine_state_name)).getText().toString());
        assertEquals("法兰", ((TextView) first.findViewById(R.id.machine_state_button)).getText().toString());
        // 40 good out of 100 made gives 40%.
        assertTrue(((TextView) first.findViewById(R.id.machine_state_chart)).getText().toString().contains("40%"));
        View second = rows(tiles).get(1);
        // With showLightWait set, the button shows that label in place of a part name.
        assertEquals("黄灯等待", ((TextView) second.findViewById(R.id.machine_state_button)).getText().toString());

        first.findViewById(R.id.machine_state_grou).performClick();
        Intent state = nextStarted();
        assertEquals(MachineStateActivity.class.getName(), state.getComponent().getClassName());
        assertEquals("12", state.getStringExtra("_MACHINE_ID"));
        // The button of a waiting tile opens the exception report with mpid 88 and startYTime as
        // startTime, both read back as long extras, while the tile body opens the machine state.
        second.findViewById(R.id.machine_state_button).performClick();
        Intent report = nextStarted();
        assertEquals(DialogExceptionReportInfoActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(88, report.getLongExtra("mpid", -1));
        assertEquals(1700000000000L, report.getLongExtra("startTime", -1));
    }

    @Test
    public void theFirstEntriesStandForAllWorkshopsAndLinesAndSendNoFilter() {
        View root = openBoard(map("mtid", "12", "mtcoding", "CNC-1", "status", 1,
                "lightStatus", "100", "currentColorStartTime", System.currentTimeMillis()));
        Spinner workshops = root.findViewById(R.id.spWorkshopBorad);
        // Both spinners open on their first entries.
        assertEquals(Arrays.asList("全部车间", "全部产线"), Arrays.asList(
                ((TextView) workshops.getSelectedView().findViewById(R.id.tvName)).getText().toString(),
                ((TextView) ((Spinner) root.findViewById(R.id.spLineBorad)).getSelectedView().findViewById(R.id.tvName)).getText().toString()));
        root.findViewById(R.id.tvSearchBroad).performClick();
        RecyclerView tiles = root.findViewById(R.id.rvBorad);
        idleUntil("the tiles", () -> rows(tiles).size() == 1);
        // With the "all" entries selected, the keys are left out instead of being sent empty.
        assertFalse(server.last(BOARD).json().has("wid"));
        assertFalse(server.last(BOARD).json().has("lineId"));
    }
}
