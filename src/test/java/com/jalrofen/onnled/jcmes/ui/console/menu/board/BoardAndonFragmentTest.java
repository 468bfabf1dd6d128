/*
 * Checks console page 51000, which loads the workshop tree and then a board of machines with their
 * andon requests. A BOARD entry with andonRecordVO gives a tile with a badge, the config text and
 * that config's colour, and a tap opens DialogAndonInfoActivity for the request. An entry without
 * one shows its production figures and part name, and a tap opens MachineStateActivity. The filter
 * buttons open popups whose picks send a new BOARD query with andonReceiverId or lineIds. The
 * workshop tree and nextStarted are shared with MachineBoardFragmentTest.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.board;

import static com.jalrofen.onnled.jcmes.ui.console.menu.board.MachineBoardFragmentTest.WORKSHOPS;
import static com.jalrofen.onnled.jcmes.ui.console.menu.board.MachineBoardFragmentTest.nextStarted;
import static com.jalrofen.onnled.jcmes.ui.console.menu.board.MachineBoardFragmentTest.workshop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.ui.console.menu.andonreport.DialogAndonInfoActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.schedule.MachineStateActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/** B15: the andon board (console menu 51000): machines with their andon requests, filters, tile taps. */
public class BoardAndonFragmentTest extends AppTestBase {

    /**
     * Request path of the andon board; the stub server matches its answers and records calls on
     * this path.
     */
    static final String BOARD = "production/andonSystem/listAndonSystemMachineBoard";

    @Test
    public void showsEachMachinesAndonRequestAndOpensItForHandling() {
        server.answer(WORKSHOPS, Collections.singletonList(workshop()));
        long now = System.currentTimeMillis();
        // The first machine has an andon record with status 2 and a red config; the second has
        // none and made 10 with 5 good.
        server.answer(BOARD, Arrays.asList(
                map("mtid", "12", "mtcoding", "CNC-1", "status", 1, "lightStatus", "100", "currentColorStartTime", now,
                        "andonRecordVO", map("id", 21, "andonStatus", 2,
                                "andonSystemConfig", map("andonConfig", "维修呼叫", "color", "#FF0000"))),
                map("mtid", "13", "mtcoding", "CNC-2", "mname", "法兰", "status", 7, "amount", 10, "goodAmount", 5,
                        "lightStatus", "001", "currentColorStartTime", now)));
        Fragment page = openConsolePage(51000, "安灯看板");
        View root = page.getView();
        RecyclerView tiles = root.findViewById(R.id.rvBorad);
        idleUntil("the tiles", () -> rows(tiles).size() == 2);

        // The workshop request carries this page's id, 10900.
        assertEquals(10900, server.last(WORKSHOPS).json().get("pageId").getAsInt());
        assertEquals(1, server.last(BOARD).json().get("tid").getAsInt());
        View first = rows(tiles).get(0), second = rows(tiles).get(1);
        assertEquals("CNC-1", text(first, R.id.machine_state_name));
        // andonStatus 2 is shown as the badge "中"; the OEE board test shows status 1 as "待".
        assertEquals("中", text(first, R.id.iconAndon));
        assertEquals("维修呼叫", text(first, R.id.machine_state_chart));
        // A machine without an andon record shows no badge.
        assertFalse(second.findViewById(R.id.iconAndon).isShown());
        // 5 good out of 10 made gives 50%.
        assertTrue(text(second, R.id.machine_state_chart).contains("50%"));
        // Without an andon record, the button shows the part name from mname.
        assertEquals("法兰", text(second, R.id.machine_state_button));

        first.findViewById(R.id.machine_state_grou).performClick();
        Intent handle = nextStarted();
        assertEquals(DialogAndonInfoActivity.class.getName(), handle.getComponent().getClassName());
        // The handler gets the andon record id 21, not the machine id, and type 1.
        assertEquals(21, handle.getIntExtra("andonInfoId", -1));
        assertEquals(1, handle.getIntExtra("type", -1));
        second.findViewById(R.id.machine_state_grou).performClick();
        Intent state = nextStarted();
        assertEquals(MachineStateActivity.class.getName(), state.getComponent().getClassName());
        // The machine id passes on as the string "13" taken from mtid.
        assertEquals("13", state.getStringExtra("_MACHINE_ID"));

        root.findViewById(R.id.btnAboutMe).performClick();
        pickFromPopup(1);
        // The second "about me" entry adds andonReceiverId; the query keeps lineIds [7], the
        // single line of the stubbed workshop.
        idleUntil("my machines", () -> server.last(BOARD).json().has("andonReceiverId"));
        assertEquals("[7]", server.last(BOARD).json().get("lineIds").toString());
        tapAgain(root.findViewById(R.id.btnWorkshop)); // the filter buttons share one listener
        // Entry 1 is the stubbed workshop "一车间"; entry 0 of this popup stands for all workshops,
        // as the OEE board test shows.
        pickFromPopup(1);
        tapAgain(root.findViewById(R.id.btnLine));
        pickFromPopup(1);
        // The query's lineIds is [7] before and after this pick, so the test waits on the line
        // button's label instead.
        idleUntil("the line's machines", () -> "一线".equals(text(root, R.id.btnLine)));
        assertEquals("[7]", server.last(BOARD).json().get("lineIds").toString());
        assertEquals("一车间", text(root, R.id.btnWorkshop));
    }

    @Test
    public void eachTileKeepsItsOwnColour() {
        server.answer(WORKSHOPS, Collections.singletonList(workshop()));
        server.answer(BOARD, Arrays.asList(
                map("mtid", "12", "mtcoding", "CNC-1", "status", 1, "andonRecordVO", map("id", 21, "andonStatus", 2,
                        "andonSystemConfig", map("andonConfig", "维修呼叫", "color", "#FF0000"))),
                map("mtid", "13", "mtcoding", "CNC-2", "status", 7)));
        RecyclerView tiles = openConsolePage(51000, "安灯看板").getView().findViewById(R.id.rvBorad);
        idleUntil("the tiles", () -> rows(tiles).size() == 2);
        assertEquals(Color.RED, colour(rows(tiles).get(0)));
        assertEquals(Color.GRAY, colour(rows(tiles).get(1)));
    }

    /**
     * Reads the fill colour of the tile's GradientDrawable background; the cast throws if the tile
     * uses a different drawable.
     */
    private static int colour(View tile) {
        return ((GradientDrawable) tile.findViewById(R.id.machine_state_grou).getBackground()).getColor().getDefaultColor();
    }
}
