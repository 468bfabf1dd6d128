/*
 * Tests the review list opened as console menu 101. The status answer builds the tabs and their
 * badge counts, and the selected tab's codes go into the paged list query. Each row offers a quick
 * pass and a confirmed reject. Further tests cover a reload after an event-bus message, a reload
 * for another team, zero counts when fields are missing, and the workshop and line filters.
 * openApprovals answers two pending records and waits for both rows, and most tests start from it.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.approval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.utils.eventbus.EventBusUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.MdlEventBus;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** B6: the approvals to review (console menu 101): status tabs, records, quick pass and reject. */
@Config(qualifiers = "h1600dp") // the rows are tall: a long screen shows them all
public class ApprovalFragmentTest extends AppTestBase {

    /**
     * These paths are shared with the detail, recommendation and submit tests through static
     * imports.
     */
    static final String STATUS = "production/approval/newlistStatus";
    static final String LIST = "production/approval/listApproval";
    static final String REJECT = "production/approval/notPassApproval";
    static final String PASS_FAST = "production/approval/passApprovalFast";
    static final String WORKSHOPS = "user/common/statistics/listWorkshopInfo";

    /**
     * Builds one tab entry with its name, its badge count and the status codes it queries; the
     * codes are sent as a JSON array, such as [10] or [40,50].
     */
    static Map<String, Object> status(String name, int redCount, Integer... codes) {
        Map<String, Object> s = new HashMap<>();
        s.put("name", name);
        s.put("redCount", redCount);
        s.put("newApprovalStatus", Arrays.asList(codes));
        return s;
    }

    /**
     * Every record carries good 90 of amount 100, bad material 4 and bad process 6. The detail and
     * submit tests build on this record, so their loaded good count of 90 comes from here.
     */
    static Map<String, Object> record(int mpid, String workOrderNo, int approvalStatus) {
        Map<String, Object> r = new HashMap<>();
        r.put("mpid", mpid);
        r.put("workOrderNo", workOrderNo);
        r.put("approvalStatus", approvalStatus);
        r.put("approvalStatusName", "待审批");
        r.put("goodAmount", 90);
        r.put("amount", 100);
        r.put("badMaterialAmount", 4);
        r.put("badProcessAmount", 6);
        r.put("abnormal", 0);
        return r;
    }

    /**
     * Collects each row's work order text, including the label prefix the adapter adds, in row
     * order.
     */
    static List<String> orderNos(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(list).size(); i++) {
            out.add(((TextView) rows(list).get(i).findViewById(R.id.tvWorkOrderNo)).getText().toString());
        }
        return out;
    }

    private Fragment openApprovals() {
        server.answer(STATUS, Arrays.asList(status("待审批", 2, 10), status("已审批", 0, 40, 50)));
        // The page total is 2, so both records fit on the first page.
        server.answerPage(LIST, Arrays.asList(record(31, "WO-31", 10), record(32, "WO-32", 10)), 2);
        Fragment page = openConsolePage(101, "我的审批");
        RecyclerView list = page.getView().findViewById(R.id.rvRecord);
        idleUntil("the records", () -> rows(list).size() == 2);
        return page;
    }

    @Test
    public void listsTheRecordsToReviewAndPassesOneQuickly() {
        server.answer(PASS_FAST, 1000, "已通过", null);
        Fragment page = openApprovals();
        View root = page.getView();
        RecyclerView list = root.findViewById(R.id.rvRecord);

        assertEquals("approval", server.last(STATUS).json().get("type").getAsString());
        JsonObject query = server.last(LIST).json();
        // The first tab queries with its own code list [10], starting from page 1.
        assertEquals("[10]", query.get("approvalStatus").toString());
        assertEquals(1, query.get("currPage").getAsInt());
        assertEquals(Arrays.asList("工单编号:WO-31", "工单编号:WO-32"), orderNos(list));
        // The first tab's badge shows the redCount of 2 from the status answer.
        assertEquals("2", ((TextView) root.findViewById(R.id.tipMyTab0)).getText().toString());
        assertTrue(rows(list).get(0).findViewById(R.id.layoutControl).isShown());
        // On this row, btn2 passes at once with no confirmation.
        rows(list).get(0).findViewById(R.id.btn2).performClick();

        // A successful pass removes the row and lowers the badge from 2 to 1 without reloading the
        // list.
        idleUntil("the pass", () -> rows(list).size() == 1);
        assertEquals(31, server.last(PASS_FAST).json().get("mpId").getAsInt());
        assertEquals("已通过", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("工单编号:WO-32"), orderNos(list));
        assertEquals("1", ((TextView) root.findViewById(R.id.tipMyTab0)).getText().toString());

        int calls = server.calls().size();
        // One row is left after the pass, so the reload asks for size 1 from page 1.
        EventBusUtils.post(new MdlEventBus(45077, 32)); // an approval detail closed: the rows shown are reloaded
        idleUntil("the reload", () -> server.calls().size() > calls && server.last(LIST).json().get("size").getAsInt() == 1);
        assertEquals(1, server.last(LIST).json().get("currPage").getAsInt());
    }

    @Test
    public void anotherTeamGetsItsOwnRecords() throws InterruptedException {
        Fragment page = openApprovals();
        RecyclerView list = page.getView().findViewById(R.id.rvRecord);
        server.answerPage(LIST, Arrays.asList(record(51, "WO-51", 10)), 1);
        // Raising the team id by one makes the page's next reload query for a different team.
        MyApp.getInstance().getTeamConfig().setTid(MyApp.getInstance().getTeamConfig().getTid() + 1);
        Thread.sleep(710); // past the tabs' tap debounce: the switch comes well after the first load
        page.setUserVisibleHint(true); // the page shows again after the team was switched
        idleUntil("the other team's records", () -> orderNos(list).equals(Arrays.asList("工单编号:WO-51")));
    }

    @Test
    public void aRecordWithoutCountsShowsZeros() {
        Map<String, Object> uncounted = record(33, "WO-33", 10);
        // With goodAmount and amount absent, the row must show "0/0" instead of failing.
        uncounted.remove("goodAmount");
        uncounted.remove("amount");
        server.answer(STATUS, Arrays.asList(status("待审批", 1, 10), status("已审批", 0, 40, 50)));
        server.answerPage(LIST, Arrays.asList(uncounted), 1);
        RecyclerView list = openConsolePage(101, "我的审批").getView().findViewById(R.id.rvRecord);
        idleUntil("the record", () -> rows(list).size() == 1);
        assertEquals("0/0", ((TextView) rows(list).get(0).findViewById(R.id.tvAmout)).getText().toString());
    }

    @Test
    public void rejectAsksFirstAndARefusalKeepsTheRow() {
        // Answered with 1001 and a message, the reject is refused and the page shows that message
        // as a toast.
        server.answer(REJECT, 1001, "工单已撤回", null);
        Fragment page = openApprovals();
        RecyclerView list = page.getView().findViewById(R.id.rvRecord);

        // On the second row, btn1 asks for confirmation first, so no request is sent until it is
        // confirmed.
        rows(list).get(1).findViewById(R.id.btn1).performClick();
        idleUntil("the confirmation", () -> true);
        assertEquals(null, server.last(REJECT));
        ApprovalActivityTest.confirm(page.getParentFragmentManager());

        idleUntil("the refusal", () -> "工单已撤回".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(32, server.last(REJECT).json().get("mpId").getAsInt());
        // A refused reject leaves both rows in the list.
        assertEquals(2, rows(list).size());
    }

    @Test
    public void theDoneTabHidesTheRowButtonsAndWorkshopAndLineFilterTheQuery() {
        Map<String, Object> line = new HashMap<>();
        line.put("lineId", 7);
        line.put("lineName", "一线");
        Map<String, Object> workshop = new HashMap<>();
        workshop.put("wid", 3);
        workshop.put("workshopName", "一车间");
        workshop.put("productionLines", Arrays.asList(line));
        server.answer(WORKSHOPS, Arrays.asList(workshop));
        Fragment page = openApprovals();
        View root = page.getView();
        RecyclerView list = root.findViewById(R.id.rvRecord);

        // The new answer is set before the tab tap, so the done tab loads this record.
        server.answerPage(LIST, Arrays.asList(record(41, "WO-41", 40)), 1);
        root.findViewById(R.id.layoutTab1).performClick();
        idleUntil("the done records", () -> orderNos(list).equals(Arrays.asList("工单编号:WO-41")));
        // The second tab sends its two codes, and its rows hide the pass and reject controls.
        assertEquals("[40,50]", server.last(LIST).json().get("approvalStatus").toString());
        assertFalse(rows(list).get(0).findViewById(R.id.layoutControl).isShown());

        root.findViewById(R.id.btnWorkshop).performClick();
        ListPopupWindow workshops = ShadowListPopupWindow.getLatestListPopupWindow();
        // The workshop menu lists an "all" entry plus one entry per workshop, so one workshop
        // gives 2 items.
        idleUntil("the workshop menu", () -> workshops.getListView().getChildCount() == 2);
        assertEquals(Arrays.asList("全部车间", "一车间"), visibleTexts(workshops.getListView()));
        workshops.performItemClick(1);
        idleUntil("the workshop's records", () -> server.last(LIST).json().has("wid"));
        // Picking the workshop adds wid 3, sends no lineId and resets the line button to its "all"
        // text.
        assertEquals(3, server.last(LIST).json().get("wid").getAsInt());
        assertFalse(server.last(LIST).json().has("lineId"));
        assertEquals("全部产线", ((TextView) root.findViewById(R.id.btnLine)).getText().toString());

        tapAgain(root.findViewById(R.id.btnLine)); // the filter buttons share one listener
        pickFromPopup(1);
        idleUntil("the line's records", () -> server.last(LIST).json().has("lineId"));
        // Picking the line adds lineId 7 to the query and puts the line's name on the button.
        assertEquals(7, server.last(LIST).json().get("lineId").getAsInt());
        assertEquals("一线", ((TextView) root.findViewById(R.id.btnLine)).getText().toString());
    }
}
