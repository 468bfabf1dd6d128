/*
 * Drives the work order list hosted alone, with `server` answering each backend path from canned
 * data registered before the screen asks. The first test loads one order and checks how its
 * progress is formatted. It then opens the order's preparation screen, dumps a machine's basket
 * and ends that machine's preparation, checking the body each request carried. The second test
 * scrolls a ten-row first page to load the second page of twelve orders. It then lets the timed
 * poll fire and checks that the poll asks for the page already reached and adds no rows.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.prepare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.format.FragmentFactory;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

/** C28 (the console drops menu 3, so the list is hosted alone): work orders with their progress; a row opens the order's preparation by procedure and machine. */
public class WorkOrderPrepareMaterialFragmentTest extends AppTestBase {

    /**
     * Each test registers an answer per path before the screen requests it, then reads the last
     * request body sent to that path through server.last.
     */
    private static final String ORDERS = "production/app/AppWorkOrderController/WorkOrderCustom";
    private static final String DETAIL = "production/app/AppWorkOrderController/getWorkOrderCustom2ByWoid";
    private static final String END = "production/app/AppMachineProduceController/updateStopchangeMaterial";
    private static final String DUMP = "production/app/AppWorkOrderController/getEmptyById";

    @Test
    public void opensAnOrderAndEndsAMachinesPreparation() {
        // The one order's number 0.4567 is a fraction: the row shows it as 45.7% to one decimal,
        // and its seek bar as 45, the percentage with the fraction dropped.
        server.answerPage(ORDERS, list(map("woid", 61, "workOrderNo", "GD-61", "mname", "轴承", "mno", "M-1", "norm", "6204",
                "number", 0.4567, "finishedamount", 91, "amount", 200, "status", 3, "deadline", 1700000000000L)), 1);
        // The detail holds one procedure with one machine, mpid 11, whose dischargeNumber 6 is the
        // basket count the detail screen shows.
        server.answer(DETAIL, map("woid", 61, "workOrderNo", "GD-61", "mno", "M-1", "mname", "轴承", "norm", "6204",
                "number", 0.4567, "deadline", 1700000000000L, "workOrderProcedures", list(
                        map("pno", "P-1", "pname", "车削", "amount", 200, "finishedamount", 91, "number", 45.5, "status", 3,
                                "workOrderProcedureMachineTools", list(map("mpid", 11, "coding", "CNC-5", "machineToolName", "车床",
                                        "amount", 100, "finishedamount", 40, "dischargeNumber", 6, "changeMaterialStatus", 1))))));
        // Ending and dumping are answered with no data, since the test checks only what the screen
        // sends and how it reacts to success.
        server.answer(END, null);
        server.answer(DUMP, null);
        Fragment page = hostAlone(FragmentFactory.createMenuFragment(3));
        RecyclerView orders = page.getView().findViewById(R.id.recyclerView);
        // The list loads asynchronously, so rows are only counted after the answer has reached the
        // adapter.
        idleUntil("the orders", () -> rows(orders).size() == 1);
        View row = rows(orders).get(0);
        assertEquals("GD-61", text(row, R.id.tvWorkOrder));
        assertEquals("45.7%", text(row, R.id.tvCompletePercent));
        assertEquals(45, ((SeekBar) row.findViewById(R.id.sbComplete)).getProgress());
        // Finished and total amounts are shown as decimals, 91 becoming 91.0 and 200 becoming
        // 200.0.
        assertEquals("完成度:91.0/200.0", text(row, R.id.tvCompleteness));

        // The tap goes to tvLeft inside the row, and that tap is what starts the detail activity
        // that launchNext builds.
        row.findViewById(R.id.tvLeft).performClick();
        Activity detail = launchNext("the order's preparation");
        assertEquals(WorkOrderPrepareMaterialDetailActivity.class, detail.getClass());
        idleUntil("the procedures", () -> detail.findViewById(R.id.tvBasket) != null);
        // The detail request carries the clicked row's woid, 61.
        assertEquals("61", server.last(DETAIL).json().get("woid").getAsString());
        assertEquals("45.7%", text(detail.getWindow().getDecorView(), R.id.tvPercent));
        // The detail's bar is finer than the row's: 456 is 0.4567 scaled by 1000 with the fraction
        // dropped.
        assertEquals(456, ((SeekBar) detail.findViewById(R.id.sbComplete)).getProgress());
        // The procedure label joins pno and pname with a hyphen.
        assertEquals("P-1-车削", text(detail.getWindow().getDecorView(), R.id.tvProcess));
        List<String> shown = visibleTexts(detail);
        assertTrue(shown.toString(), shown.contains("6"));

        // Dumping the basket sends the machine's id 11 as "id", and the count falls from 6 to 0.
        detail.findViewById(R.id.tvBasket).performClick();
        idleUntil("the dumped basket", () -> "0".equals(text(detail.getWindow().getDecorView(), R.id.tvBasket)));
        assertEquals("11", server.last(DUMP).json().get("id").getAsString());
        // Ending preparation sends the same machine as "mpid", and the end button is hidden
        // afterwards.
        detail.findViewById(R.id.tvEndPrepareMaterial).performClick();
        idleUntil("the ended preparation", () -> !detail.findViewById(R.id.tvEndPrepareMaterial).isShown());
        assertEquals("11", server.last(END).json().get("mpid").getAsString());
        assertFalse(detail.findViewById(R.id.tvEndPrepareMaterial).isShown());
    }

    @Test
    public void thePollKeepsALaterPageOnce() {
        List<Object> orders = new java.util.ArrayList<>();
        // Ten orders fill the first page, while the total of 12 passed to answerPage leaves a
        // second page to fetch.
        for (int i = 1; i <= 10; i++) {
            orders.add(map("woid", i, "workOrderNo", "GD-" + i, "number", 0.1, "finishedamount", 1, "amount", 10, "status", 3));
        }
        server.answerPage(ORDERS, orders, 12);
        Fragment page = hostAlone(FragmentFactory.createMenuFragment(3));
        RecyclerView shownOrders = page.getView().findViewById(R.id.recyclerView);
        idleUntil("the first page", () -> shownOrders.getAdapter().getItemCount() == 10);

        // Re-registering the path makes the next list request get orders 11 and 12.
        server.answerPage(ORDERS, list(map("woid", 11, "workOrderNo", "GD-11", "number", 0.1, "finishedamount", 1, "amount", 10,
                "status", 3), map("woid", 12, "workOrderNo", "GD-12", "number", 0.1, "finishedamount", 1, "amount", 10, "status", 3)), 12);
        // Laying the list out before and after the jump lets the scroll to position 10 reach the
        // end of the loaded rows.
        rows(shownOrders);
        shownOrders.scrollToPosition(10);
        rows(shownOrders);
        // The load-more check runs on the idle scroll state, so it is invoked directly rather than
        // through a fling.
        shownOrders.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        idleUntil("the second page", () -> shownOrders.getAdapter().getItemCount() == 12);

        // The list requests made so far are counted, so the wait below only passes once a new
        // request arrives.
        long loads = server.calls().stream().filter(c -> c.path.equals(ORDERS)).count();
        // Advancing the main looper five seconds lets the screen's periodic refresh run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        idleUntil("the poll", () -> server.calls().stream().filter(c -> c.path.equals(ORDERS)).count() > loads);
        // The poll asks for currPage 2, the page the list has reached.
        assertEquals("2", server.last(ORDERS).json().get("currPage").getAsString());
        // The count stays at 12, so the page the poll fetched again is not appended a second time.
        assertEquals(12, shownOrders.getAdapter().getItemCount());
    }
}
