/*
 * Opens the staff picker from a task detail's change buttons and checks how it fills two chip
 * rows. The first row comes from the team endpoint's list for the button's role. The second comes
 * from the workshop endpoint's list, leaving out anyone already in the first row. The task's
 * current staff start picked, confirm needs at least one pick, and the page returns result code 5.
 * Feeding that result back to the task detail makes it post the new staff list and show the new
 * name.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.listofplans;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** C4: the task's mechanics or die-changers are changed from the team's people and the workshop's others. */
public class DialogChangePersonMachineActivityTest extends AppTestBase {

    private static final String TEAM = "production/app/AppMachineProduceController/getTeamUserByTid";
    private static final String WORKSHOP = "productionbase/web/ManMachineRelationController/selectClazzIdNameUserList";
    private static final String STAFF = "production/app/AppMachineProduceController/changeWorkerAndShiftsById";

    /**
     * Collects the chip labels of one flow row in display order, so whole rows can be compared as
     * lists.
     */
    private static List<String> names(Activity page, int flow) {
        List<String> out = new ArrayList<>();
        ViewGroup chips = page.findViewById(flow);
        for (int i = 0; i < chips.getChildCount(); i++) out.add(((TextView) chips.getChildAt(i)).getText().toString());
        return out;
    }

    @Test
    public void changesTheMechanicsOfTheTask() {
        logIn();
        server.answer(DialogTaskInfoActivityTest.INFO, DialogTaskInfoActivityTest.info(5));
        server.answer(TEAM, map("machinist", list(map("id", 2, "name", "李工"), map("id", 3, "name", "王工"))));
        // 王工 (id 3) is in both the team and workshop answers, so he must appear only once, in the
        // team row.
        server.answer(WORKSHOP, map("machinist", list(map("id", 3, "name", "王工"), map("id", 4, "name", "赵工"))));
        server.answer(STAFF, null);
        Activity task = DialogTaskInfoActivityTest.open(5);
        task.findViewById(R.id.btnChangeMachiner).performClick();
        Activity page = launchNext("the mechanic picker");

        assertEquals("调机械师", ((TextView) page.findViewById(R.id.tvTitlePerson)).getText().toString());
        // The workshop list comes after the team list, so the wait is on the second row reaching
        // its filtered size of one.
        idleUntil("the people", () -> names(page, R.id.flowLayout2).size() == 1);
        assertEquals(list("李工", "王工"), names(page, R.id.flowLayout1));
        assertEquals(list("赵工"), names(page, R.id.flowLayout2));
        // The team is looked up by the task's machine (machineTool id 3) and the workshop by that
        // machine's wid 2.
        assertEquals(3, server.last(TEAM).json().get("mtid").getAsInt());
        assertEquals(2, server.last(WORKSHOP).json().get("wid").getAsInt());

        ((ViewGroup) page.findViewById(R.id.flowLayout1)).getChildAt(0).performClick(); // 李工 was picked: drop him
        // 李工 started picked as the task's mechanic, and tapping his chip left nobody picked, so
        // confirm is refused.
        page.findViewById(R.id.btnConfirm).performClick();
        assertEquals("至少选择一位!", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) page.findViewById(R.id.flowLayout2)).getChildAt(0).performClick();
        tapAgain(page.findViewById(R.id.btnConfirm));
        ShadowActivity shadow = shadowOf(page);
        assertEquals(5, shadow.getResultCode());

        // The picker's result is handed back to the task detail, using the intent the detail
        // started it with.
        shadowOf(task).receiveResult(shadowOf(task).getNextStartedActivityForResult().intent, 5, shadow.getResultIntent());
        idleUntil("the staff change", () -> server.last(STAFF) != null);
        JsonObject body = server.last(STAFF).json();
        assertEquals(8, body.get("rid").getAsInt());
        // Only 赵工 (id 4) is sent, because 李工 was dropped before confirming.
        assertEquals("[4]", body.get("userIdList").toString());
        assertEquals(true, ((TextView) task.findViewById(R.id.tvContent)).getText().toString().contains("机械师:赵工"));
    }

    /**
     * The die-changer button makes the picker read the dieChanger lists and ignore the machinist
     * ones. So 李工 appears nowhere, and 张工, who is in both changer lists, shows only in the team
     * row.
     */
    @Test
    public void dieChangersComeFromTheChangerLists() {
        logIn();
        server.answer(DialogTaskInfoActivityTest.INFO, DialogTaskInfoActivityTest.info(3));
        server.answer(TEAM, map("dieChanger", list(map("id", 1, "name", "张工")), "machinist", list(map("id", 2, "name", "李工"))));
        server.answer(WORKSHOP, map("dieChanger", list(map("id", 1, "name", "张工"), map("id", 5, "name", "钱工"))));
        Activity task = DialogTaskInfoActivityTest.open(3);
        task.findViewById(R.id.btnChangeChanger).performClick();
        Activity page = launchNext("the die-changer picker");

        assertEquals("调换模师", ((TextView) page.findViewById(R.id.tvTitlePerson)).getText().toString());
        idleUntil("the die-changers", () -> names(page, R.id.flowLayout1).size() == 1);
        assertEquals(list("张工"), names(page, R.id.flowLayout1));
        assertEquals(list("钱工"), names(page, R.id.flowLayout2));
    }
}
