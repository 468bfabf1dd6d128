/*
 * Checks console page 9, the OEE board. openBoard stubs one workshop with two lines and two
 * machines, opens the page, waits for the workshop request and then advances the main looper by
 * 600 ms to reach the tick that loads the machines. A tile without an andon record opens the andon
 * config list to raise one, and a tile with a record opens that request. In counting mode a tile
 * tap shows OeeOptionDialog instead; its renew button posts to RENEW and a MACHINES reload
 * follows. The filter popups narrow the MACHINES query through andonReceiverId and lineIds.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.board;

import static com.jalrofen.onnled.jcmes.ui.console.menu.board.MachineBoardFragmentTest.WORKSHOPS;
import static com.jalrofen.onnled.jcmes.ui.console.menu.board.MachineBoardFragmentTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.ui.console.menu.andonreport.DialogAndonConfigListActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.andonreport.DialogAndonInfoActivity;
import com.jalrofen.onnled.jcmes.widgets.dialog.OeeOptionDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/** B12: the OEE board (console menu 9): machine tiles by line, andon taps, counting-mode options. */
public class MachineBoardOeeFragmentTest extends AppTestBase {

    static final String MACHINES = "productionbase/oee/machinetool/listOEEMachineBoardDTO";
    static final String RENEW = "productionbase/oee/machinetool/reloadOEEMachineTool";

    /**
     * Set by openBoard and read by both tests.
     */
    private RecyclerView tiles;

    private Fragment openBoard() {
        server.answer(WORKSHOPS, Collections.singletonList(map("wid", 3, "workshopName", "一车间", "productionLines",
                Arrays.asList(map("lineId", 7, "lineName", "一线"), map("lineId", 8, "lineName", "二线")))));
        // CNC-1 has a count of 30 and no andon record; CNC-2 has an andon record with status 1.
        server.answer(MACHINES, Arrays.asList(
                map("id", 12, "coding", "CNC-1", "color", "001", "count", 30, "usedTime", 3600),
                map("id", 13, "coding", "CNC-2", "color", "100", "count", 5,
                        "andonRecordSimpleVO", map("id", 21, "andonStatus", 1))));
        Fragment page = openConsolePage(9, "OEE看板");
        // The workshop request goes first; the machines are only requested once the board's timer
        // fires.
        idleUntil("the workshops", () -> server.last(WORKSHOPS) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the board's first tick loads the machines
        tiles = page.getView().findViewById(R.id.rvBorad);
        idleUntil("the machines", () -> rows(tiles).size() == 2);
        return page;
    }

    @Test
    public void showsTheMachinesOfAllLinesAndOpensTheirAndonRequests() {
        View root = openBoard().getView();

        // The workshop request carries this page's id, 9.
        assertEquals(9, server.last(WORKSHOPS).json().get("pageId").getAsInt());
        View first = rows(tiles).get(0), second = rows(tiles).get(1);
        assertEquals("CNC-1", text(first, R.id.machine_state_name));
        // The chart text is the label, a newline and the count 30 printed as a double, "30.0".
        assertEquals("计数进度\n30.0", text(first, R.id.machine_state_chart));
        assertFalse(first.findViewById(R.id.iconAndon).isShown());
        // andonStatus 1 shows as the badge "待".
        assertEquals("待", text(second, R.id.iconAndon));

        first.findViewById(R.id.machine_state_grou).performClick();
        Intent raise = nextStarted();
        assertEquals(DialogAndonConfigListActivity.class.getName(), raise.getComponent().getClassName());
        // Without a record the tap opens the screen for raising an andon, passing the machine id
        // 12 as a string.
        assertEquals("12", raise.getStringExtra("_MACHINE_ID"));
        second.findViewById(R.id.machine_state_grou).performClick();
        Intent handle = nextStarted();
        assertEquals(DialogAndonInfoActivity.class.getName(), handle.getComponent().getClassName());
        assertEquals(21, handle.getIntExtra("andonInfoId", -1));

        root.findViewById(R.id.btnWorkshop).performClick();
        pickFromPopup(0);
        // Entry 0 stands for all workshops, so every line of the tree is sent: [7,8].
        idleUntil("all workshops' machines", () -> server.last(MACHINES).json().has("lineIds"));
        assertEquals("[7,8]", server.last(MACHINES).json().get("lineIds").toString());
        assertEquals("全部车间", text(root, R.id.btnWorkshop));
    }

    @Test
    public void countingModeTileOptionsRenewAMachineAndTheFiltersNarrowTheQuery() {
        // RENEW answers with code 1000, the toast text and no data.
        server.answer(RENEW, 1000, "续期成功", null);
        Fragment page = openBoard();
        View root = page.getView();

        root.findViewById(R.id.btnModel).performClick();
        // Entry 1 of the mode popup is counting mode, in which a tile tap shows the options dialog
        // instead of starting an activity.
        pickFromPopup(1);
        assertEquals("计数模式", text(root, R.id.btnModel));
        rows(tiles).get(0).findViewById(R.id.machine_state_grou).performClick();
        // Runs the pending work once so the dialog fragment is added before the search below.
        idleUntil("the options", () -> true);
        // The dialog is looked up among the parent manager's fragments; if it isn't there, options
        // stays null and the next tap fails.
        OeeOptionDialog options = null;
        for (Fragment f : page.getParentFragmentManager().getFragments()) {
            if (f instanceof OeeOptionDialog) options = (OeeOptionDialog) f;
        }
        // Count of calls before the renewal, so the reload check only looks at later calls.
        int loads = server.calls().size();
        options.getDialog().findViewById(R.id.btnAutorenew).performClick();
        idleUntil("the renewal", () -> "续期成功".equals(ShadowToast.getTextOfLatestToast()));
        // The renewal sends the tapped machine's id inside a list.
        assertEquals("[12]", server.last(RENEW).json().get("list").toString());
        idleUntil("the reload", () -> server.calls().subList(loads, server.calls().size()).stream()
                .anyMatch(c -> c.path.equals(MACHINES)));

        tapAgain(root.findViewById(R.id.btnAboutMe)); // the filter buttons share one listener
        pickFromPopup(1);
        idleUntil("the filtered machines", () -> server.last(MACHINES).json().has("andonReceiverId"));
        // The second "about me" entry sends andonReceiverId 1.
        assertEquals(1, server.last(MACHINES).json().get("andonReceiverId").getAsInt());
        tapAgain(root.findViewById(R.id.btnWorkshop));
        pickFromPopup(1);
        tapAgain(root.findViewById(R.id.btnLine));
        // Entry 1 of the line popup is "一线", so entry 2 is the second line, lineId 8.
        pickFromPopup(2);
        idleUntil("the line's machines", () -> "[8]".equals(server.last(MACHINES).json().get("lineIds").toString()));
        assertEquals("二线", text(root, R.id.btnLine));
        assertTrue(text(root, R.id.btnWorkshop).equals("一车间"));
    }
}
