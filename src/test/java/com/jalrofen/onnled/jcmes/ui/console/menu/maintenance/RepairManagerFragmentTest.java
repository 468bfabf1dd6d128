/*
 * Tests for the repair manager's list, which is opened as console page 10002 ("维修管理"). open()
 * answers the list path with repairs 41 (state 1) and 42 (state 3) and waits until both rows show.
 * The first test edits request 41: it launches RepairCreateActivity from the edit intent, checks
 * the body sent on save and feeds the editor's result back to the list. The second test rejects
 * and returns requests, then checks the query sent by a search and by a status filter. The third
 * test checks paging: a second page is loaded only while the total count has not yet been reached.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

/** C17: the repair manager's list: search, status filter, reject, return, assign or edit a request. */
public class RepairManagerFragmentTest extends AppTestBase {

    /**
     * List path that every load, search, filter and next page goes to; server.last(ALL) always
     * gives the most recent query.
     */
    private static final String ALL = "productionbase/web/RepairTaskController/showRepairTaskList";
    private static final String REJECT = "productionbase/web/RepairTaskController/rejectRepairTask";
    private static final String EDIT = "productionbase/web/RepairTaskController/editRepairTask";
    /**
     * Path for the repairer candidates that the editor loads for the record's team.
     */
    private static final String PERSONS = "user/web/TeamUserController/getUserByTeamIdAndRoleId";

    private Fragment open() {
        // The third argument is the total count; it matches the two rows here, so no next page is
        // expected.
        server.answerPage(ALL, list(RepairFragmentTest.repair(41, 1), RepairFragmentTest.repair(42, 3)), 2);
        Fragment page = openConsolePage(10002, "维修管理");
        idleUntil("the repair requests", () -> RepairFragmentTest.shown(page).size() == 2);
        return page;
    }

    @Test
    public void editsAnAwaitingRequestWithItsRepairers() {
        // Sets up the answers the editor needs to fill its machine and other pickers.
        RepairCreateActivityTest.answerTheForm(server);
        // The detail is built from the shared fixture and then given the list row's id and the
        // extra fields the edit must send back unchanged.
        Map<String, Object> record = RepairEndActivityTest.detail(1);
        record.put("id", 41);
        record.put("wid", 4);
        record.put("lineId", 6);
        record.put("emergencyStatus", 22);
        record.put("picDescription", "http://files/fault.jpg");
        record.put("downtime", 1);
        server.answer(RepairEndActivityTest.DETAIL, record);
        server.answer(PERSONS, list(map("id", 1, "name", "张工"), map("id", 3, "name", "王工")));
        // The candidates arrive 300 ms after the record, so the editor must still mark repairer 1
        // when the list comes in late.
        server.delay(PERSONS, 300); // the candidates come after the record
        server.answer(EDIT, null);
        Fragment page = open();
        View awaiting = RepairFragmentTest.shown(page).get(0);
        // Request 41 is awaiting assignment, so it offers assign but not return; request 42 in
        // state 3 offers return.
        assertTrue(awaiting.findViewById(R.id.btnRepairAssignment).isShown());
        assertFalse(awaiting.findViewById(R.id.btnRepairReturn).isShown());
        assertTrue(RepairFragmentTest.shown(page).get(1).findViewById(R.id.btnRepairReturn).isShown());

        awaiting.findViewById(R.id.btnRepairEdit).performClick();
        Activity host = page.requireActivity();
        // The edit is started for a result, so the list can refresh row 41 when the editor closes.
        Intent editIntent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(41, editIntent.getIntExtra("repairId", -1));
        // Robolectric does not run the started activity, so the test builds the editor from the
        // captured intent itself.
        Activity edit = Robolectric.buildActivity(RepairCreateActivity.class, editIntent).setup().get();
        ViewGroup repairers = edit.findViewById(R.id.layoutRepairer);
        // Only one repairer row is expected, although the candidate list holds two people.
        idleUntil("the record's repairer", () -> repairers.getChildCount() == 1);
        assertEquals("主轴异响", ((EditText) edit.findViewById(R.id.edDescribe)).getText().toString());
        // Position 1 means the spinner has selected the record's machine, past whatever entry sits
        // at position 0.
        idleUntil("the record's machine", () -> ((Spinner) edit.findViewById(R.id.spMachine)).getSelectedItemPosition() == 1);
        edit.findViewById(R.id.btnKeep).performClick();

        idleUntil("the edit", () -> server.last(EDIT) != null);
        JsonObject body = server.last(EDIT).json();
        assertEquals(41, body.get("id").getAsInt());
        // A request saved with a repairer is sent with status 2, and the list row then shows
        // "状态:待维修".
        assertEquals(2, body.get("status").getAsInt());
        // Only candidate 1 (张工) is in the list; 王工 (id 3) was offered but not chosen.
        assertEquals("[1]", body.get("repairerList").toString());
        assertEquals(5, body.get("mtId").getAsInt());
        assertEquals(22, body.get("emergencyStatus").getAsInt());
        // The fault picture's address and the emergency level pass through the edit unchanged.
        assertEquals("http://files/fault.jpg", body.get("picDescription").getAsString());
        idleUntil("the editor to close", edit::isFinishing);
        // Hands the editor's result code and intent to the host, just as the system would after a
        // real finish.
        shadowOf(host).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        idleUntil("the request now awaiting its repairer", () -> RepairFragmentTest.text(RepairFragmentTest.shown(page).get(0),
                R.id.tvRight).startsWith("状态:待维修"));
        // Once the request is waiting for its repairer, the edit button is hidden on its row.
        assertFalse(RepairFragmentTest.shown(page).get(0).findViewById(R.id.btnRepairEdit).isShown());
    }

    @Test
    public void searchesFiltersRejectsAndReturns() {
        server.answer(REJECT, null);
        server.answer("productionbase/web/RepairTaskController/rebackRepairTask", null);
        Fragment page = open();
        RepairFragmentTest.shown(page).get(0).findViewById(R.id.btnRepairReject).performClick();
        // Accepts the confirmation prompt that reject and return both show before anything is
        // posted.
        MaintainManagerFragmentTest.confirmPrompt();
        idleUntil("the rejected request", () -> RepairFragmentTest.text(RepairFragmentTest.shown(page).get(0), R.id.tvRight)
                .startsWith("状态:被驳回"));
        // The reject call sends only the row's id, and the row's status text changes to "状态:被驳回".
        assertEquals(41, server.last(REJECT).json().get("id").getAsInt());
        RepairFragmentTest.shown(page).get(1).findViewById(R.id.btnRepairReturn).performClick();
        MaintainManagerFragmentTest.confirmPrompt();
        idleUntil("the returned request", () -> RepairFragmentTest.text(RepairFragmentTest.shown(page).get(1), R.id.tvRight)
                .startsWith("状态:待派分"));

        ((EditText) page.getView().findViewById(R.id.edSearch)).setText("WX-4");
        // The search sends the typed text as query. Before a filter is picked, statusList is
        // absent or JSON null.
        page.getView().findViewById(R.id.btnSearch).performClick();
        idleUntil("the search", () -> server.last(ALL).json().has("query")
                && "WX-4".equals(server.last(ALL).json().get("query").getAsString()));
        assertTrue(server.last(ALL).json().get("statusList") == null || server.last(ALL).json().get("statusList").isJsonNull());
        // Picking status 2 in the filter sends statusList [2].
        MaintainManagerFragmentTest.filterByStatus(page, 2);
        idleUntil("the filtered list", () -> server.last(ALL).json().has("statusList")
                && server.last(ALL).json().get("statusList").isJsonArray());
        assertEquals("[2]", server.last(ALL).json().get("statusList").toString());
    }

    @Test
    public void theNextPageComesAtTheEndOfTheList() {
        List<Object> first = list();
        // Ten rows, with a total of 12, leave two rows for a second page.
        for (int i = 1; i <= 10; i++) first.add(RepairFragmentTest.repair(100 + i, 1));
        server.answerPage(ALL, first, 12);
        Fragment page = openConsolePage(10002, "维修管理");
        idleUntil("the first page", () -> RepairFragmentTest.shown(page).size() == 10);
        // The answer is replaced before the scroll, so the next request gets rows 111 and 112.
        server.answerPage(ALL, list(RepairFragmentTest.repair(111, 1), RepairFragmentTest.repair(112, 1)), 12);
        RecyclerView rows = page.getView().findViewById(R.id.rvRepair);
        // Calls the scroll callback directly; with the last row in sight, an idle state should
        // trigger the next page.
        rows.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE); // the last row is in sight
        idleUntil("the second page", () -> RepairFragmentTest.shown(page).size() == 12);
        // The second load asks for currPage 2.
        assertEquals(2, server.last(ALL).json().get("currPage").getAsInt());
        rows.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE); // no third page
        // With 12 of 12 rows shown, a further idle scroll sends no request, so the list path is
        // called exactly twice.
        assertEquals(2, server.calls().stream().filter(c -> c.path.equals(ALL)).count());
    }
}
