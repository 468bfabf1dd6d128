/*
 * Drives the one-day production record screen against the test server. It opens the screen with a
 * day and a user id in the intent, and checks the query the screen sends. It checks the record
 * rows it renders, the jump from a row to the process screen, and paging at the list end. Each
 * test queues the server's answer before opening or scrolling, because the screen requests its
 * records as soon as it is set up.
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
import com.jalrofen.onnled.jcmes.entity.MdlRecordDay;
import com.jalrofen.onnled.jcmes.ui.console.menu.process.ProcessActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** F3: one day's processing and mould-change records. */
@Config(qualifiers = "h1600dp") // a screen tall enough to show both records
public class ProductionRecordDayDetailActivityTest extends AppTestBase {

    static final String RECORDS = "production/record/process/getProcessRecordDetails";
    /**
     * Shares the day with the record list test, so both screens are driven with the same date.
     */
    static final long DAY = ProductionRecordActivityTest.DAY;

    /**
     * Builds one record row in which only the id, work order and output type vary. The fixed 95
     * good out of 100 gives the texts asserted below, such as "95/100" and "换模进度:95%".
     */
    static Map<String, Object> record(int mpid, String workOrderNo, String outputType) {
        Map<String, Object> r = new HashMap<>();
        r.put("mpid", mpid);
        r.put("status", 2);
        r.put("workOrderNo", workOrderNo);
        r.put("outputType", outputType);
        r.put("goodAmount", 95);
        r.put("amount", 100);
        r.put("approvalStatus", 1);
        r.put("pname", "注塑");
        r.put("changeridName", Collections.singletonList(Collections.singletonMap("name", "李四")));
        return r;
    }

    /** Opened as the record's day row (or a member's value in the team ranking) starts it. */
    private Activity open(long uid) {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductionRecordDayDetailActivity.class);
        intent.putExtra("_DATE", new MdlRecordDay(DAY, 8.5, 200d));
        // This id comes back as the query's userId: the first test passes 7 and asserts 7.
        intent.putExtra("_UID", uid);
        return Robolectric.buildActivity(ProductionRecordDayDetailActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheDaysRecordsAndOpensTheProcess() {
        // Two records: 31 is a processing record and 32 a mould-change record.
        server.answerPage(RECORDS, Arrays.asList(record(31, "WO-1", "process"), record(32, "WO-2", "model")), 2);
        Activity page = open(7);
        // Waits for the second record's work order, so both rows are rendered before any
        // assertion.
        idleUntil("the records", () -> visibleTexts(page).contains("工单编号:WO-2"));

        JsonObject query = server.last(RECORDS).json();
        // The date is the intent's day, formatted as yyyy-MM-dd in the default locale, so the
        // check holds in any time zone the test runs in.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(DAY), query.get("date").getAsString());
        assertEquals("10", query.get("size").getAsString());
        assertEquals(1, query.get("currPage").getAsInt());
        assertEquals(7, query.get("userId").getAsLong());
        List<String> texts = visibleTexts(page);
        // The 8.5 hours come from the MdlRecordDay passed in the intent.
        assertTrue(texts.contains("8.5h"));
        assertTrue(texts.contains("95/100\n(加工)\n未提交"));
        // The mould-change row shows only the amount, with no good count and no status.
        assertTrue(texts.contains("100\n(换模)"));
        assertTrue(texts.contains("换模进度:95%\n换模工时:0h (个人)"));

        // findViewById returns the first row's group, so the tap opens record 31, the processing
        // record.
        page.findViewById(R.id.group).performClick();
        Intent process = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProcessActivity.class.getName(), process.getComponent().getClassName());
        assertEquals(31L, process.getLongExtra("_MACHINE_PROCESS_ID", 0));
    }

    @Test
    public void theListEndLoadsTheNextPageUntilTheLast() {
        // A total of 11 at the page size of 10 asserted above makes two pages.
        server.answerPage(RECORDS, Collections.singletonList(record(31, "WO-1", "process")), 11);
        Activity page = open(1);
        idleUntil("page 1", () -> visibleTexts(page).contains("工单编号:WO-1"));
        RecyclerView list = page.findViewById(R.id.recyclerView);

        server.answerPage(RECORDS, Collections.singletonList(record(33, "WO-3", "process")), 11);
        // Reporting an idle scroll state is how the test stands in for reaching the list end; it
        // must load page 2.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        idleUntil("page 2", () -> visibleTexts(page).contains("工单编号:WO-3"));
        assertEquals(2, server.last(RECORDS).json().get("currPage").getAsInt());
        // Page 2 is appended, so page 1's row stays visible.
        assertTrue(visibleTexts(page).contains("工单编号:WO-1"));

        // A scroll after the last page must send nothing, so the count of record requests stays at
        // 2.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, server.calls().stream().filter(c -> c.path.equals(RECORDS)).count());
    }
}
