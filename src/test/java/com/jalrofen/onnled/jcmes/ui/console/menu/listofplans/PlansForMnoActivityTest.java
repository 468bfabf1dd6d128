/*
 * Drives the class-by-class plans page against a server stub. Each class row is followed by its
 * task rows in one list. The plan request gains wid, lineId and mtid only as those filters are
 * picked from popups built from the workshop tree. Lower popups need the tree loaded and a
 * workshop chosen, and the chosen workshop is kept for the next page opened. Type 1 instead lists
 * the user's own plans by uid, with the filters hidden.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.listofplans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;


/** C2: production plans by class, filtered by workshop/line/class/machine; a task row opens its detail. */
public class PlansForMnoActivityTest extends AppTestBase {

    private static final String PLANS = "production/taskList/showTaskListByClazzs";
    private static final String TREE = "user/common/statistics/listWorkshopInfo";

    /**
     * type 2 is the workshop-filtered view and type 1 the user's own plans, as the tests below use
     * them.
     */
    private Activity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlansForMnoActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(PlansForMnoActivity.class, intent).setup().get();
    }

    /** Opens a filter's popup (0: the one open already) and picks its entry. */
    private static void pick(Activity page, int button, int position) {
        if (button != 0) tapAgain(page.findViewById(button));
        // Position 0 of every popup is its "all" entry, so position 1 picks the first real
        // workshop, line or machine.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(position);
    }

    @Test
    public void showsClassesWithTheirTasksAndFiltersByTheTree() {
        logIn();
        // The tree nests classes and machines under each production line; the workshop-level
        // clazzList is empty here.
        server.answer(TREE, list(map("wid", 4, "workshopName", "一车间",
                "productionLines", list(map("lineId", 6, "lineName", "A线",
                        "clazz", list(map("id", 8, "name", "早班")),
                        "machineTools", list(map("id", 9, "coding", "CNC-9")))),
                "clazzList", list())));
        server.answer(PLANS, list(map("clazzName", "早班", "startTime", 1700000000000L,
                "endTime", 1700028800000L, "taskListMachineProduceVOS",
                list(PlansForDistributionActivityTest.task(21, 6, "WO-21")))));
        Activity page = open(2);

        RecyclerView list = page.findViewById(R.id.rvBorad);
        // Two rows: the class header and its single task.
        idleUntil("the class and its task", () -> rows(list).size() == 2);
        assertTrue(((TextView) rows(list).get(0).findViewById(R.id.tvClazz)).getText().toString().startsWith("早班:"));
        // The task map carries no finished count, and the amount column shows 0 before 12.5.
        assertTrue(visibleTexts(page).containsAll(list("WO-21", "M-1/轴承", "0/12.5")));
        // The first load asks for all workshops, so no wid is sent.
        assertFalse(server.last(PLANS).json().has("wid"));

        // The tree arrives asynchronously, and until then the workshop button opens no popup, so
        // the tap is retried on each idle round.
        idleUntil("the workshop popup once the tree is in", () -> {
            tapAgain(page.findViewById(R.id.btnWorkshop));
            return ShadowListPopupWindow.getLatestListPopupWindow() != null;
        });
        // each level starts with an "all" entry, which a choice above selects below it
        pick(page, 0, 1);
        idleUntil("the plans of workshop 4", () -> server.last(PLANS).json().has("wid"));
        // Picking a workshop reloads with wid alone and resets the line button to its "all" entry.
        assertFalse(server.last(PLANS).json().has("lineId"));
        assertEquals("全部产线", ((TextView) page.findViewById(R.id.btnLine)).getText().toString());
        pick(page, R.id.btnLine, 1);
        pick(page, R.id.btnMchine, 1);
        idleUntil("the plans of machine 9", () -> server.last(PLANS).json().has("mtid"));
        JsonObject body = server.last(PLANS).json();
        assertEquals(4, body.get("wid").getAsInt());
        assertEquals(6, body.get("lineId").getAsInt());
        assertEquals(9, body.get("mtid").getAsInt());
        // No class was picked, so gid stays out of the request.
        assertFalse(body.has("gid"));
        assertEquals("一车间", ((TextView) page.findViewById(R.id.btnWorkshop)).getText().toString());
        assertEquals("CNC-9", ((TextView) page.findViewById(R.id.btnMchine)).getText().toString());

        // Row 1 is the task row; it opens the detail with the task's mpid as a long and its
        // status.
        rows(list).get(1).performClick();
        Activity detail = launchNext("the task detail");
        assertEquals(DialogTaskInfoActivity.class, detail.getClass());
        assertEquals(21L, detail.getIntent().getLongExtra("_MACHINE_PROCESS_ID", -1));
        assertEquals(6, detail.getIntent().getIntExtra("_MACHINE_STATUS", -1));
    }

    @Test
    public void lowerFiltersWaitForTheTreeAndTheUpperChoice() {
        logIn();
        // A refused tree answer leaves the lower filters with nothing to offer, so they show a
        // toast instead.
        server.answer(TREE, 1001, "无权限", null);
        server.answer(PLANS, list());
        Activity page = open(2);
        idleUntil("the first load", () -> server.last(PLANS) != null && server.last(TREE) != null);
        page.findViewById(R.id.btnLine).performClick();
        assertEquals("还未获取到车间信息!", ShadowToast.getTextOfLatestToast());

        server.answer(TREE, list()); // an empty tree still offers "all workshops"
        Activity again = open(2);
        // An empty tree still loads, but a line can't be chosen before a workshop.
        idleUntil("the line filter to ask for a workshop first", () -> {
            tapAgain(again.findViewById(R.id.btnLine));
            return "先选择车间!".equals(ShadowToast.getTextOfLatestToast());
        });
        // a user's own plans (type 1) have no workshop filters and go by the user's id
        Activity own = open(1);
        idleUntil("the user's plans", () -> server.last(PLANS).json().has("uid"));
        assertEquals(1, server.last(PLANS).json().get("uid").getAsInt());
        // Type 1 hides the whole workshop filter row.
        assertFalse(own.findViewById(R.id.layoutWorkshap).isShown());
    }

    /**
     * Destroying the first page must not drop the workshop pick: a fresh page shows 一车间 and
     * requests wid 4 without any new pick.
     */
    @Test
    public void theWorkshopFilterIsKeptForTheNextVisit() {
        logIn();
        server.answer(TREE, list(map("wid", 4, "workshopName", "一车间", "productionLines", list(map("lineId", 6, "lineName", "A线")),
                "clazzList", list())));
        server.answer(PLANS, list());
        org.robolectric.android.controller.ActivityController<PlansForMnoActivity> first = Robolectric.buildActivity(
                PlansForMnoActivity.class, new Intent(RuntimeEnvironment.getApplication(), PlansForMnoActivity.class)
                        .putExtra("type", 2)).setup();
        idleUntil("the workshop popup once the tree is in", () -> {
            tapAgain(first.get().findViewById(R.id.btnWorkshop));
            return ShadowListPopupWindow.getLatestListPopupWindow() != null;
        });
        pick(first.get(), 0, 1);
        // A full teardown, so the choice has to survive outside the activity instance.
        first.pause().stop().destroy();

        Activity again = open(2);
        assertEquals("一车间", ((TextView) again.findViewById(R.id.btnWorkshop)).getText().toString());
        idleUntil("the plans of the kept workshop", () -> server.last(PLANS).json().has("wid"));
        assertEquals(4, server.last(PLANS).json().get("wid").getAsInt());
    }

    /**
     * Rows are reused when the list reloads, so a task without coding must clear the machine code
     * that the previous task left in the row.
     */
    @Test
    public void aTaskWithoutCodingShowsNoneInARowThatShowedAnothersCoding() {
        logIn();
        server.answer(TREE, list(map("wid", 4, "workshopName", "一车间", "productionLines", list(), "clazzList", list())));
        Map<String, Object> coded = PlansForDistributionActivityTest.task(21, 6, "WO-21");
        coded.put("coding", "CNC-3");
        server.answer(PLANS, list(map("clazzName", "早班", "startTime", 1700000000000L, "endTime", 1700028800000L,
                "taskListMachineProduceVOS", list(coded))));
        Activity page = open(2);
        RecyclerView list = page.findViewById(R.id.rvBorad);
        // The first task's coding, CNC-3, must be visible before the reload.
        idleUntil("the coded task", () -> visibleTexts(page).contains("CNC-3"));

        // Answered before the pick, so the reload triggered by the workshop filter returns WO-22,
        // which has no coding.
        server.answer(PLANS, list(map("clazzName", "早班", "startTime", 1700000000000L, "endTime", 1700028800000L,
                "taskListMachineProduceVOS", list(PlansForDistributionActivityTest.task(22, 6, "WO-22")))));
        idleUntil("the workshop popup once the tree is in", () -> {
            tapAgain(page.findViewById(R.id.btnWorkshop));
            return ShadowListPopupWindow.getLatestListPopupWindow() != null;
        });
        pick(page, 0, 1);
        idleUntil("the other task", () -> visibleTexts(page).contains("WO-22"));
        // Row 1 is the task row, now rebound from WO-21 to WO-22.
        assertEquals("", ((TextView) rows(list).get(1).findViewById(R.id.tvMtcoding)).getText().toString());
    }
}
