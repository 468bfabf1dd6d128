/*
 * Shows the team's unassigned tasks and assigns one to a machine. The list is loaded with an empty
 * query and tid 1. Tapping a row opens the machine picker for a result, passing the row position
 * and the task's mtid. The picked machine is then posted with that row's mpid and status 2, after
 * which a success toast appears.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.listofplans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.machine.MdlMachine;
import com.jalrofen.onnled.jcmes.ui.console.menu.workorder.DialogChangeMachineActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** C1: the team's unassigned tasks; a tapped row goes to the machine picker, whose pick assigns the task. */
public class PlansForDistributionActivityTest extends AppTestBase {

    private static final String LIST = "production/app/wordCodeController/selectNotArrangeMp";
    private static final String ASSIGN = "production/app/AppMachineProduceController/updateMachineProduceById";

    /**
     * Builds one task as the list endpoint returns it. wosid is 900 + mpid, so mpid 11 gives 911,
     * and mtid 3 reaches the picker as the string "3".
     */
    static Map<String, Object> task(int mpid, int status, String workOrderNo) {
        return map("mpid", mpid, "wosid", 900 + mpid, "status", status, "workOrderNo", workOrderNo, "mno", "M-1",
                "mname", "轴承", "pno", "P-1", "pname", "车削", "amount", 12.5, "pid", 7, "mtid", 3, "hasCustomCode", false);
    }

    @Test
    public void assignsATappedTaskToThePickedMachine() {
        logIn();
        server.answer(LIST, list(task(11, 0, "WO-11"), task(12, 2, "WO-12")));
        server.answer(ASSIGN, null);
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                PlansForDistributionActivity.class);
        Activity page = Robolectric.buildActivity(PlansForDistributionActivity.class, open).setup().get();

        RecyclerView list = page.findViewById(R.id.recyclerView);
        idleUntil("the task rows", () -> rows(list).size() == 2);
        // Rows join number and name with a slash, as in M-1/轴承 and P-1/车削, and show the decimal
        // amount as 12.5.
        assertTrue(visibleTexts(page).containsAll(list("WO-11", "M-1/轴承", "P-1/车削", "12.5")));
        assertEquals("", server.last(LIST).json().get("query").getAsString());
        assertEquals(1, server.last(LIST).json().get("tid").getAsInt());

        rows(list).get(1).performClick();
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(DialogChangeMachineActivity.class.getName(), pick.getComponent().getClassName());
        // The position round-trips through the picker so its result can be matched to the tapped
        // row.
        assertEquals(1, pick.getIntExtra("position", -1));
        assertEquals("3", pick.getStringExtra("mtid"));

        Intent picked = new Intent().putExtra("position", 1).putExtra("machine", new MdlMachine(5, "CNC-5"));
        // Position 1 selects the second row, mpid 12, whose status 2 is sent along.
        shadowOf(page).receiveResult(pick, 16, picked);
        idleUntil("the assignment", () -> server.last(ASSIGN) != null);
        JsonObject body = server.last(ASSIGN).json();
        assertEquals(12, body.get("mpid").getAsInt());
        assertEquals(5, body.get("mtid").getAsInt());
        assertEquals(2, body.get("status").getAsInt());
        idleUntil("the reload", () -> "成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
