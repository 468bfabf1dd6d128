/*
 * Checks the agent fund page. It shows the fund amount and customer statuses, asks for pages of 15
 * starting at page 1, and its go button starts the invite page. The paging test serves 15 of 16
 * customers, scrolls to the end to fetch page two, then scrolls to the end again. It checks that
 * no third request is made once all 16 are loaded. The tall-screen qualifier lets a whole page of
 * rows be laid out at once.
 */
package com.jalrofen.onnled.jcmes.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** F4: the agent fund and its customers. */
@Config(qualifiers = "h1600dp") // a screen tall enough for a whole page of customers
public class AgentFundActivityTest extends AppTestBase {

    static final String CUSTOMERS = "user/app/AppThirdController/customerList";

    /**
     * Builds the customer-list answer: customers numbered from to from+count-1 under
     * customers.list, the overall total beside them, and a fixed fund of 88.5. Only customer 0
     * gets status 4; the rest get -2, so fund(2, 0, 2) yields both status texts the first test
     * checks. Phone and date cycle on i mod 10 and i mod 9, so customer 15 gets a phone ending in
     * 5 and the date 2021-03-07.
     */
    static Map<String, Object> fund(int total, int from, int count) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = from; i < from + count; i++) {
            Map<String, Object> c = new HashMap<>();
            c.put("clientName", "客户" + i);
            c.put("phone", "1390000000" + i % 10);
            c.put("status", i == 0 ? 4 : -2);
            c.put("date", "2021-03-0" + (1 + i % 9));
            list.add(c);
        }
        Map<String, Object> customers = new HashMap<>();
        customers.put("total", total);
        customers.put("list", list);
        Map<String, Object> fund = new HashMap<>();
        fund.put("fund", 88.5);
        fund.put("customers", customers);
        return fund;
    }

    /** Opened as the personal header's fund entry starts it. */
    private Activity open() {
        logIn();
        // A plain intent with no extras, so the page's content depends only on the login and the
        // stub's answer.
        return Robolectric.buildActivity(AgentFundActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AgentFundActivity.class)).setup().get();
    }

    @Test
    public void showsTheFundAndItsCustomersAndLeadsToTheInvite() {
        server.answer(CUSTOMERS, fund(2, 0, 2));
        Activity page = open();
        idleUntil("the customers", () -> visibleTexts(page).contains("客户1"));

        List<String> texts = visibleTexts(page);
        assertTrue(texts.contains("我的基金:¥88.5"));
        assertTrue(texts.contains("上线成功"));
        assertTrue(texts.contains("未领取"));
        JsonObject query = server.last(CUSTOMERS).json();
        assertEquals("1", query.get("pageNum").getAsString());
        assertEquals("15", query.get("pageSize").getAsString());

        page.findViewById(R.id.btnGo2).performClick();
        Intent invite = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AgentInviteActivity.class.getName(), invite.getComponent().getClassName());
    }

    @Test
    public void theListEndLoadsTheNextPageOfFifteenUntilTheLast() {
        // A total of 16 with 15 rows served means exactly one more page remains.
        server.answer(CUSTOMERS, fund(16, 0, 15));
        Activity page = open();
        idleUntil("page 1", () -> visibleTexts(page).contains("客户14"));
        RecyclerView list = page.findViewById(R.id.recyclerView);
        list.scrollToPosition(14);
        // Lets the scroll settle so that row 14 is laid out before the idle event runs the end
        // check.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Primed before the idle event so that the page-two request receives the sixteenth
        // customer.
        server.answer(CUSTOMERS, fund(16, 15, 1));
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        idleUntil("page 2", () -> ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 16);
        assertEquals("2", server.last(CUSTOMERS).json().get("pageNum").getAsString());

        list.scrollToPosition(15);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A second end-of-list idle event with all 16 loaded. A third request here would add to
        // the count checked below.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Exactly two customer requests: page 1 on open and page 2 from the first end-of-list
        // scroll.
        assertEquals(2, server.calls().stream().filter(c -> c.path.equals(CUSTOMERS)).count());
    }
}
