/*
 * Drives the merchandiser's order page (console page 22) against a stubbed backend that answers
 * the list path ORDERS. Each test checks two things: the rows drawn in rvOrderMerchandiser and the
 * JSON bodies the page posts. After the first answer arrives, a test acts through the search box,
 * the filter dialog behind btnMore, a row tap or a scroll to the end of the list. All list
 * requests share one path, so the tests tell them apart by the currPage, query and status fields
 * of the last body sent.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.merchandiser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.ui.console.menu.workorder.WorkOrderDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** C26: the merchandiser's work orders with progress, searched and filtered; a row opens the order. */
public class MerchandiserOrderFragmentTest extends AppTestBase {

    private static final String ORDERS = "production/app/AppWorkOrderController/listWorkOrderBySalesman";

    /**
     * Returns the rows of the order list as laid out now; the page must already have a view, since
     * Fragment.getView() is null before that.
     */
    private static List<View> shown(Fragment page) {
        return rows((RecyclerView) page.getView().findViewById(R.id.rvOrderMerchandiser));
    }

    @Test
    public void theFilterReopenedAndConfirmedKeepsAClosedStatus() {
        server.answerPage(ORDERS, list(map("woid", 61, "workOrderNo", "GD-61", "mname", "轴承", "number", 100, "amount", 200,
                "status", 6, "emergency", 0, "deadline", 4102444800000L)), 1);
        Fragment page = openConsolePage(22, "跟单");
        idleUntil("the orders", () -> shown(page).size() == 1);
        page.getView().findViewById(R.id.btnMore).performClick();
        idleUntil("the filter", () -> shownDialog() != null && shownDialog().findViewById(R.id.spStatus) != null);
        ((Spinner) shownDialog().findViewById(R.id.spStatus)).setSelection(6); // 已结产
        shownDialog().findViewById(R.id.btnConfirm).performClick();
        // The chosen status is read from the request and not from the screen, because the stub
        // answers with the same row whatever status is asked.
        idleUntil("the filtered orders", () -> "6".equals(server.last(ORDERS).json().get("status").getAsString()));
        // All calls are counted before the dialog is reopened; waiting on the status alone would
        // pass at once, since it already reads 6 from the first filter.
        int requests = server.calls().size();

        // The filter is reopened and confirmed without touching the spinner, so the status 6 sent
        // again must come from the choice kept since the last confirm.
        tapAgain(page.getView().findViewById(R.id.btnMore));
        idleUntil("the filter again", () -> shownDialog().isShowing() && shownDialog().findViewById(R.id.spStatus) != null);
        shownDialog().findViewById(R.id.btnConfirm).performClick();
        idleUntil("the orders again", () -> server.calls().size() > requests);
        assertEquals("6", server.last(ORDERS).json().get("status").getAsString());
    }

    @Test
    public void listsSearchesFiltersAndOpensAnOrder() {
        server.answerPage(ORDERS, list(map("woid", 61, "workOrderNo", "GD-61", "mname", "轴承", "norm", "6204", "mno", "M-1",
                "number", 45.67, "amount", 200, "status", 3, "salesman", "赵", "merchandiser", "钱", "emergency", 1,
                "deadline", 4102444800000L)), 1);
        Fragment page = openConsolePage(22, "跟单");
        idleUntil("the orders", () -> shown(page).size() == 1);
        View row = shown(page).get(0);
        assertEquals("GD-61", text(row, R.id.tvWorkOrder));
        assertEquals("品名:轴承\n规格:6204\n料号:M-1", text(row, R.id.tvOneLine));
        // The number 45.67 is shown rounded to one decimal as 45.7%, while the seek bar holds it
        // scaled by 100, giving 4567.
        assertEquals("45.7%", text(row, R.id.tvCompletePercent));
        assertEquals(4567, ((SeekBar) row.findViewById(R.id.sbComplete)).getProgress());
        assertEquals("200", text(row, R.id.tvAmout));
        assertTrue(text(row, R.id.tvRight).endsWith("跟单员:钱"));
        JsonObject first = server.last(ORDERS).json();
        assertEquals(1, first.get("currPage").getAsInt());
        // Before any filter is chosen, the first request still carries a status field, empty, and
        // asks for page 1.
        assertEquals("", first.get("status").getAsString());

        ((EditText) page.getView().findViewById(R.id.edCustomerOrder)).setText("GD-6");
        page.getView().findViewById(R.id.btnSearchOrder).performClick();
        idleUntil("the search", () -> server.last(ORDERS).json().has("query")
                && "GD-6".equals(server.last(ORDERS).json().get("query").getAsString()));
        page.getView().findViewById(R.id.btnMore).performClick();
        idleUntil("the filter", () -> shownDialog() != null && shownDialog().findViewById(R.id.spStatus) != null);
        ((Spinner) shownDialog().findViewById(R.id.spStatus)).setSelection(5); // 加工完成
        shownDialog().findViewById(R.id.btnConfirm).performClick();
        idleUntil("the filtered orders", () -> !"".equals(server.last(ORDERS).json().get("status").getAsString()));
        // The query typed before filtering is sent again with the filtered request, so search and
        // filter apply together.
        assertEquals("GD-6", server.last(ORDERS).json().get("query").getAsString());

        // Tapping the first row's status label starts the order detail with that row's woid, 61,
        // as _WORK_ORDER_ID.
        shown(page).get(0).findViewById(R.id.tvStatus).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WorkOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(61, detail.getIntExtra("_WORK_ORDER_ID", -1));
    }

    @Test
    public void anEmptyLaterPageKeepsTheLoadedOrders() {
        List<Object> orders = new java.util.ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            orders.add(map("woid", i, "workOrderNo", "GD-" + i, "number", 10, "amount", 200, "status", 3, "emergency", 0));
        }
        // Ten rows are answered with 12 as the stub's last argument, where the other tests pass 1.
        server.answerPage(ORDERS, orders, 12);
        Fragment page = openConsolePage(22, "跟单");
        RecyclerView shownOrders = page.getView().findViewById(R.id.rvOrderMerchandiser);
        idleUntil("the first page", () -> shownOrders.getAdapter().getItemCount() == 10);

        // The later page comes back empty while that argument stays 12; the page must keep its ten
        // loaded rows instead of clearing them.
        server.answerPage(ORDERS, list(), 12); // the last orders went in the meantime
        // Laying out, scrolling to position 10 (one past the last row), laying out again and then
        // reporting the scroll as idle is the sequence that makes the page ask for page 2 here.
        rows(shownOrders);
        shownOrders.scrollToPosition(10);
        rows(shownOrders);
        shownOrders.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        idleUntil("the second page", () -> server.last(ORDERS).json().get("currPage").getAsInt() == 2);
        // The count is checked on the adapter, not on the laid-out rows, so rows scrolled out of
        // view still count.
        assertEquals(10, shownOrders.getAdapter().getItemCount());
    }
}
