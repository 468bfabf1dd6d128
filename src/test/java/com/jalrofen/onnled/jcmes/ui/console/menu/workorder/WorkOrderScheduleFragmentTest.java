/*
 * Tests the work order progress list on console page 7: its rows, paging, search, opening an
 * order, masking for one role and failed next pages. Each test primes ORDERS through answerPage,
 * opens the console page and waits for rows. Later requests are read back through server.last to
 * check the page number and the filters the fragment sent.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** E5: the work order progress list (console mnid 7). */
public class WorkOrderScheduleFragmentTest extends AppTestBase {

    static final String ORDERS = "production/app/AppWorkOrderController/listWorkOrderByQuery";
    /**
     * One order with number 37.25 and status 3, shared by all tests.
     */
    static final String ORDER = "[{'woid':41,'workOrderNo':'WO-77','orderNo':'SO-5','mname':'轴','norm':'M8','mno':'A1',"
            + "'status':3,'number':37.25,'amount':100}]";

    @Test
    public void listsWorkOrdersWithProgressSearchesAndOpensOne() throws Exception {
        server.answerPage(ORDERS, json(ORDER), 1);

        Fragment page = openConsolePage(7, "工单进度");
        View root = page.getView();
        idleUntil("the work orders", () -> visibleTexts(root).contains("WO-77"));

        assertTrue(visibleTexts(root).contains("订单号:SO-5\n品名:轴\n规格:M8"));
        assertTrue(visibleTexts(root).contains("37.25%"));
        // Status 3 is shown as 已分配.
        assertTrue(visibleTexts(root).contains("已分配"));
        JsonObject first = server.last(ORDERS).json();
        assertEquals("1", first.get("currPage").getAsString());
        // The first request sends page 1 and a creation start time, but neither a query nor a
        // status filter.
        assertTrue(first.has("createStartTime") && !first.has("query") && !first.has("status"));

        ((EditText) root.findViewById(R.id.edCustomerOrder)).setText("WO-7");
        // The search sends the typed text as query.
        root.findViewById(R.id.btnSearchOrder).performClick();
        idleUntil("the search", () -> server.last(ORDERS).json().has("query"));
        assertEquals("WO-7", server.last(ORDERS).json().get("query").getAsString());

        // The search binds the rows again, so the lookup waits until a row exists.
        idleUntil("the rows again", () -> root.findViewById(R.id.tvOneLine) != null);
        root.findViewById(R.id.tvOneLine).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WorkOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(41, next.getIntExtra("_WORK_ORDER_ID", -1));
        // With the default role the detail opens with _WORK_ORDER_OBSERVER false; the masking test
        // expects true.
        assertFalse(next.getBooleanExtra("_WORK_ORDER_OBSERVER", true));
    }

    @Test
    public void observerSeesOrdersMasked() {
        // The roles answer gives a role with id 10, which this test expects to mask the order
        // rows.
        server.answer("user/web/TeamUserController/getRoles", json("{'tid':1,'userRoles':[{'id':10}]}"));
        server.answerPage(ORDERS, json(ORDER), 1);

        Fragment page = openConsolePage(7, "工单进度");
        showAgainOnceRoleKnown(page);
        View root = page.getView();
        // rows bound before the role keep their text until bound again: the search binds them again
        root.findViewById(R.id.btnSearchOrder).performClick();
        // Waits for an order number line that no longer contains SO-5.
        idleUntil("the masked work orders", () -> visibleTexts(root).stream().anyMatch(t -> t.startsWith("订单号:") && !t.contains("SO-5")));

        assertFalse(visibleTexts(root).toString(), visibleTexts(root).contains("订单号:SO-5\n品名:轴\n规格:M8"));
        root.findViewById(R.id.tvOneLine).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getBooleanExtra("_WORK_ORDER_OBSERVER", false));
    }

    @Test
    public void aRefusedOrEmptyNextPageKeepsTheLoadedOrdersAndItsPage() {
        // Primed with 21 rather than 1, and the idle scroll below then asks for page 2.
        server.answerPage(ORDERS, json(ORDER), 21);
        Fragment page = openConsolePage(7, "工单进度");
        View root = page.getView();
        idleUntil("the work orders", () -> visibleTexts(root).contains("WO-77"));
        RecyclerView list = root.findViewById(R.id.rvOrder);

        server.answerOnce(ORDERS, 500, "系统繁忙", null);
        // An idle scroll state asks for the next page, and this one is refused with code 500.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        idleUntil("the refused page", () -> "2".equals(server.last(ORDERS).json().get("currPage").getAsString()));
        server.answerPage(ORDERS, json("[]"), 21);
        int before = server.calls().size();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        idleUntil("the page again", () -> server.calls().size() > before);

        // The retry asks for page 2 again because neither the refused nor the empty answer
        // advanced the page, and the loaded row stays.
        assertEquals("2", server.last(ORDERS).json().get("currPage").getAsString());
        assertTrue(visibleTexts(root).contains("WO-77"));
    }
}
