/*
 * Checks MachineBoardSetActivity, which lists the OEE machines with their count type and count and
 * lets each row be edited and saved on its own. open logs in, stubs the workshop tree and two
 * machines, starts the activity as the board's option does and waits for both rows. A row's third
 * button toggles the row: the first tap enters edit mode, and the second checks the count and
 * posts SAVE with the row's id, count and count type. The spinners and search button send a new
 * MACHINES query with the chosen workshop's lineIds.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.board;

import static com.jalrofen.onnled.jcmes.ui.console.menu.board.MachineBoardFragmentTest.WORKSHOPS;
import static com.jalrofen.onnled.jcmes.ui.console.menu.board.MachineBoardFragmentTest.workshop;
import static com.jalrofen.onnled.jcmes.ui.console.menu.board.MachineBoardOeeFragmentTest.MACHINES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** B13: the OEE board settings: count type and count per machine, edited and saved row by row. */
public class MachineBoardSetActivityTest extends AppTestBase {

    /**
     * Request path of the per-row save.
     */
    static final String SAVE = "productionbase/oee/machinetool/updateOEEMachineConfig";

    /**
     * Set by open; row and text read from it.
     */
    private RecyclerView rows;

    private Activity open() {
        logIn();
        server.answer(WORKSHOPS, Collections.singletonList(workshop()));
        // CNC-1 has triClass 1 and a count of 1.5; CNC-2 has triClass 3 and shows the pulse
        // layout. Both use count type 2.
        server.answer(MACHINES, Arrays.asList(
                map("id", 12, "coding", "CNC-1", "machineToolName", "立加", "triClass", 1, "oeeCount", 1.5, "oeeCountType", 2),
                map("id", 13, "coding", "CNC-2", "machineToolName", "冲床", "triClass", 3, "oeeCount", 1, "oeeCountType", 2)));
        MachineBoardSetActivity.start(caller()); // as the OEE board's option "edit" does
        Activity page = launchNext("the board settings");
        rows = page.findViewById(R.id.rvBorad);
        idleUntil("the machines", () -> rows(rows).size() == 2);
        return page;
    }

    /**
     * The i-th row among those rows() returns for the list.
     */
    private View row(int i) {
        return rows(rows).get(i);
    }

    private String text(int i, int id) {
        return ((TextView) row(i).findViewById(id)).getText().toString();
    }

    @Test
    public void editsAMachinesCountTypeAndCountAndSavesThem() {
        server.answer(SAVE, 1000, "保存成功", null);
        Activity page = open();

        assertEquals("OEE看板设置", ((TextView) page.findViewById(R.id.toolbarTitle)).getText().toString());
        assertEquals("CNC-1", text(0, R.id.tvMachineCoding));
        // The stored count 1.5 fills the edit field.
        assertEquals("1.5", text(0, R.id.edOther));
        // Before editing, count type 2 shows button 0 and hides button 1.
        assertTrue(row(0).findViewById(R.id.btnOther0).isShown());
        assertFalse(row(0).findViewById(R.id.btnOther1).isShown());
        assertTrue(row(1).findViewById(R.id.layoutPulse).isShown()); // pulse machines count pulses
        row(0).findViewById(R.id.btnOther2).performClick();
        // The label changes to "保存" once the row is in edit mode.
        idleUntil("edit mode", () -> "保存".equals(text(0, R.id.btnOther2)));
        row(0).findViewById(R.id.btnOther1).performClick();
        // Button 1 selects count type 1, which the save then sends.
        idleUntil("count type 1", () -> row(0).findViewById(R.id.btnOther1).isSelected());
        ((EditText) row(0).findViewById(R.id.edOther)).setText("2.25");
        // The second tap on the same button saves the row.
        row(0).findViewById(R.id.btnOther2).performClick();

        idleUntil("the save", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject body = server.last(SAVE).json();
        assertEquals(12, body.get("id").getAsInt());
        // The typed "2.25" is sent as a number; a delta of 0 holds because 2.25 is exact in
        // binary.
        assertEquals(2.25, body.get("oeeCount").getAsDouble(), 0);
        assertEquals(1, body.get("oeeCountType").getAsInt());
        // After the save the row leaves edit mode and keeps the new count.
        assertEquals("编辑", text(0, R.id.btnOther2));
        assertEquals("2.25", text(0, R.id.edOther));
    }

    @Test
    public void anEmptyCountIsNotSavedAndTheSearchQueriesTheChosenWorkshopsLines() {
        Activity page = open();
        // The first load sends no lineIds.
        assertFalse(server.last(MACHINES).json().has("lineIds"));

        row(0).findViewById(R.id.btnOther2).performClick();
        idleUntil("edit mode", () -> "保存".equals(text(0, R.id.btnOther2)));
        ((EditText) row(0).findViewById(R.id.edOther)).setText("");
        // With an empty count the save shows "请输入计数", the row stays in edit mode and no SAVE
        // request is sent.
        row(0).findViewById(R.id.btnOther2).performClick();
        assertEquals("请输入计数", ShadowToast.getTextOfLatestToast());
        assertEquals("保存", text(0, R.id.btnOther2));
        assertNull(server.last(SAVE));

        ((Spinner) page.findViewById(R.id.spWorkshopBorad)).setSelection(1);
        // Selecting the workshop fills the line spinner with "all" and its one line.
        idleUntil("the workshop's lines", () -> ((Spinner) page.findViewById(R.id.spLineBorad)).getCount() == 2);
        page.findViewById(R.id.tvSearchBroad).performClick();
        idleUntil("the workshop's machines", () -> server.last(MACHINES).json().has("lineIds"));
        // The line spinner stays on its first entry, so the search sends every line of the chosen
        // workshop: [7].
        assertEquals("[7]", server.last(MACHINES).json().get("lineIds").toString());
    }
}
