/*
 * Opens the PMC report with no stubbed replies and checks its built-in rows. The summary row
 * ending in 不良率:2 shows three detail rows after one tap and hides them after the next. The test
 * ends by asserting that the server recorded no call.
 */
package com.jalrofen.onnled.jcmes.ui.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/** G12: the PMC report (no caller starts it): its demo rows expand and collapse; nothing is fetched. */
public class PMCReportActivityTest extends AppTestBase {

    @Test
    public void showsTheDemoRowsAndExpandsOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PMCReportActivity.class);
        PMCReportActivity page = Robolectric.buildActivity(PMCReportActivity.class, intent).setup().get();

        List<String> texts = visibleTexts(page);
        assertTrue(texts.contains("2018-12-5 生产统计"));
        assertTrue(texts.contains("品名:   总数:   不良率:2"));
        // Detail rows start hidden; counting their exact text tracks whether the row is expanded.
        assertEquals(0, Collections.frequency(texts, "工单号:  时间:   总数:   不良率:"));

        withText(page, "品名:   总数:   不良率:2").performClick();
        idleUntil("the expanded row", () -> Collections.frequency(visibleTexts(page), "工单号:  时间:   总数:   不良率:") == 3);
        withText(page, "品名:   总数:   不良率:2").performClick();
        idleUntil("the collapsed row", () -> !visibleTexts(page).contains("工单号:  时间:   总数:   不良率:"));
        assertTrue(server.calls().isEmpty());
    }
}
