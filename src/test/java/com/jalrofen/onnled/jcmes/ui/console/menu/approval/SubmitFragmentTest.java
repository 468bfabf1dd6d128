/*
 * Drives console page 105 against the stub server and checks how the fragment queries and renders
 * the current user's submissions. Each test first stubs the STATUS answer, whose entries give a
 * tab's label, its badge count and the approval status codes it covers, and then stubs a LIST
 * page. The fragment sends type "submit" with both requests, plus the selected tab's codes as
 * approvalStatus. A tab click sends a new LIST query, so each LIST answer must be stubbed before
 * the click that uses it. Row taps are checked through the next activity started on the
 * application shadow.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.approval;

import static com.jalrofen.onnled.jcmes.ui.console.menu.approval.ApprovalFragmentTest.LIST;
import static com.jalrofen.onnled.jcmes.ui.console.menu.approval.ApprovalFragmentTest.STATUS;
import static com.jalrofen.onnled.jcmes.ui.console.menu.approval.ApprovalFragmentTest.record;
import static com.jalrofen.onnled.jcmes.ui.console.menu.approval.ApprovalFragmentTest.orderNos;
import static com.jalrofen.onnled.jcmes.ui.console.menu.approval.ApprovalFragmentTest.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** B7: my submissions (console menu 105): three status tabs, rows open the detail or the resubmit. */
@Config(qualifiers = "h1600dp") // the rows are tall: a long screen shows them all
public class SubmitFragmentTest extends AppTestBase {

    /**
     * Pops the next intent the app started, so each call sees only the launch that followed the
     * last tap; Robolectric returns null when nothing was started.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void listsMySubmissionsByTabAndOpensTheirDetailOrResubmit() {
        // Tab 0 covers code 19 and has a badge count of 1, tab 1 covers codes 10 and 11, and tab 2
        // covers code 30.
        server.answer(STATUS, Arrays.asList(status("被驳回", 1, 19), status("审批中", 0, 10, 11), status("已通过", 0, 30)));
        // One record on page 1 whose status 19 falls in tab 0, the tab the page opens on.
        server.answerPage(LIST, Arrays.asList(record(51, "WO-51", 19)), 1);
        Fragment page = openConsolePage(105, "我的提交");
        View root = page.getView();
        RecyclerView list = root.findViewById(R.id.rvRecord);
        // The list stays empty until the LIST answer arrives, so the test waits for the row
        // instead of asserting at once.
        idleUntil("my submissions", () -> rows(list).size() == 1);

        assertEquals("submit", server.last(STATUS).json().get("type").getAsString());
        JsonObject query = server.last(LIST).json();
        assertEquals("submit", query.get("type").getAsString());
        // approvalStatus is a JSON array: "[19]" is Gson's text for the codes of the first STATUS
        // entry.
        assertEquals("[19]", query.get("approvalStatus").toString());
        // The tab 0 badge shows that entry's count, 1.
        assertEquals("1", ((TextView) root.findViewById(R.id.tipMyTab0)).getText().toString());
        View row = rows(list).get(0);
        // A row with status 19 labels its button "重新提交".
        assertEquals("重新提交", ((TextView) row.findViewById(R.id.btn0)).getText().toString());
        // Tapping the row body opens the detail with record id 51 and type "submit".
        row.findViewById(R.id.group).performClick();
        Intent detail = nextStarted();
        assertEquals(ApprovalActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(51, detail.getIntExtra("mpId", -1));
        assertEquals("submit", detail.getStringExtra("type"));
        // On a status-19 row the button opens SubmitActivity instead of the detail, with the same
        // record id.
        tapAgain(row.findViewById(R.id.btn0)); // the row and its button share one listener
        Intent resubmit = nextStarted();
        assertEquals(SubmitActivity.class.getName(), resubmit.getComponent().getClassName());
        assertEquals(51, resubmit.getIntExtra("mpId", -1));
    }

    @Test
    public void pendingRowsOfferWithdrawAndPassedRowsNoButtons() {
        // Tab 0's count is 0 here, which hides its badge; tab 1 carries a count of 2.
        server.answer(STATUS, Arrays.asList(status("被驳回", 0, 19), status("审批中", 2, 10, 11), status("已通过", 0, 30)));
        server.answerPage(LIST, Arrays.asList(), 0);
        Fragment page = openConsolePage(105, "我的提交");
        View root = page.getView();
        RecyclerView list = root.findViewById(R.id.rvRecord);
        // An empty list gives no row to wait for, so the test waits for the LIST request itself.
        idleUntil("the first tab", () -> server.last(LIST) != null);
        assertEquals(View.GONE, root.findViewById(R.id.tipMyTab0).getVisibility());

        // Stubbed before the click because the tab switch sends the next LIST query straight away.
        server.answerPage(LIST, Arrays.asList(record(52, "WO-52", 10)), 1);
        root.findViewById(R.id.layoutTab1).performClick();
        idleUntil("the pending rows", () -> orderNos(list).equals(Arrays.asList("工单编号:WO-52")));
        // Switching to tab 1 sends both of its codes.
        assertEquals("[10,11]", server.last(LIST).json().get("approvalStatus").toString());
        assertEquals("撤回", ((TextView) rows(list).get(0).findViewById(R.id.btn0)).getText().toString());

        server.answerPage(LIST, Arrays.asList(record(53, "WO-53", 30)), 1);
        root.findViewById(R.id.layoutTab2).performClick();
        idleUntil("the passed rows", () -> orderNos(list).equals(Arrays.asList("工单编号:WO-53")));
        // A status-30 row hides its button bar but keeps the tappable body.
        assertFalse(rows(list).get(0).findViewById(R.id.layoutControl).isShown());
        assertTrue(rows(list).get(0).findViewById(R.id.group).isShown());
    }
}
