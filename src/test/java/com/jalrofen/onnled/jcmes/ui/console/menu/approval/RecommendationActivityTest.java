/*
 * Checks the page that lists one recommended submitter's reports. The page is built from a
 * recommendation object and titled with the user's name. It queries the shared list endpoint by
 * that user's id with status codes [10,20,30]. Each row's three buttons pass directly, reject
 * after confirmation, or open the approval detail for that row's mpid in approval mode.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.approval;

import static com.jalrofen.onnled.jcmes.ui.console.menu.approval.ApprovalActivityTest.PASS;
import static com.jalrofen.onnled.jcmes.ui.console.menu.approval.ApprovalActivityTest.confirm;
import static com.jalrofen.onnled.jcmes.ui.console.menu.approval.ApprovalFragmentTest.LIST;
import static com.jalrofen.onnled.jcmes.ui.console.menu.approval.ApprovalFragmentTest.REJECT;
import static com.jalrofen.onnled.jcmes.ui.console.menu.approval.ApprovalFragmentTest.record;
import static com.jalrofen.onnled.jcmes.ui.console.menu.approval.ApprovalFragmentTest.orderNos;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.approval.MdlRecommendation;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** B10: a recommended submitter's reports, opened from the approval detail's avatars, passed or rejected there. */
@Config(qualifiers = "h1600dp") // the rows are tall: a long screen shows them all
public class RecommendationActivityTest extends AppTestBase {

    @Test
    public void listsTheSubmittersReportsAndPassesRejectsOrOpensThem() throws Exception {
        logIn();
        server.answerPage(LIST, Arrays.asList(record(61, "WO-61", 10), record(62, "WO-62", 10)), 2);
        server.answer(PASS, 1000, "已通过", null);
        server.answer(REJECT, 1001, "工单已撤回", null);
        // Parsing from JSON gives uid 5, which becomes the query's userId, and uname, which
        // becomes the page title.
        MdlRecommendation user = new Gson().fromJson("{\"uid\":5,\"uname\":\"李四\",\"mpid\":61}", MdlRecommendation.class);
        RecommendationActivity.start(caller(), user);
        Activity page = launchNext("the recommendation");
        RecyclerView list = page.findViewById(R.id.recyclerView);
        idleUntil("the reports", () -> rows(list).size() == 2);

        assertEquals("李四的提交单", ((TextView) page.findViewById(R.id.toolbarTitle)).getText().toString());
        JsonObject query = server.last(LIST).json();
        assertEquals(5, query.get("userId").getAsInt());
        assertEquals("[10,20,30]", query.get("approvalStatus").toString());
        assertEquals(Arrays.asList("工单编号:WO-61", "工单编号:WO-62"), orderNos(list));

        // btn2 posts to the detail page's pass path with no confirmation, not to the list's
        // quick-pass path.
        rows(list).get(0).findViewById(R.id.btn2).performClick();
        idleUntil("the pass", () -> server.last(PASS) != null);
        assertEquals(61, server.last(PASS).json().get("mpId").getAsInt());
        // btn0 rejects after confirmation, and the 1001 answer surfaces only as a toast.
        rows(list).get(1).findViewById(R.id.btn0).performClick();
        confirm(((FragmentActivity) page).getSupportFragmentManager());
        idleUntil("the refused reject", () -> "工单已撤回".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(62, server.last(REJECT).json().get("mpId").getAsInt());
        Thread.sleep(1050); // a row's buttons share one listener, which ignores taps closer than 1000 ms
        // btn1 opens the approval detail for the row's mpid 62 in approval mode.
        rows(list).get(1).findViewById(R.id.btn1).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ApprovalActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(62, detail.getIntExtra("mpId", -1));
        assertEquals("approval", detail.getStringExtra("type"));
    }
}
