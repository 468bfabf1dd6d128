/*
 * Tests the production briefing tab of the statistics screen. The day's answer holds deadline,
 * quality and efficiency blocks, and the tab shows each as a line of totals and percentages.
 * Tapping a figure or title opens its list screen, with a search parameter whose mode depends on
 * what was tapped. A second test walks the date forward until no later day is allowed. It also
 * shows that the class filter refuses to open while the workshop list is missing.
 */
package com.jalrofen.onnled.jcmes.ui.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.statistic.MdlBriefingSearchParm;
import com.jalrofen.onnled.jcmes.ui.statistic.briefing.BriefingDeadlineActivity;
import com.jalrofen.onnled.jcmes.ui.statistic.briefing.BriefingQualityActivity;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** E12: the day's production briefing: deadlines, quality and efficiency, each opening its list. */
public class BriefingSummaryFragmentTest extends AppTestBase {

    /**
     * The daily figures and the workshop list come from separate paths, so the workshop request
     * can be matched apart from the briefing query.
     */
    static final String DAILY = "production/dailyBriefing/app/daily";
    static final String WORKSHOPS = "user/common/statistics/listWorkshopInfo";

    @Test
    public void showsTheDaysFiguresAndOpensTheirLists() {
        // The deadline block gives total 10, rate 0.8 and 8 completed. The quality block gives 90
        // good of 100 with no rate field. The efficiency block gives rate 0.95.
        server.answer(DAILY, json("{'deadlineData':{'total':10,'rate':0.8,'completed':8,'uncompleted':2},"
                + "'qualityData':{'total':100,'goodCount':90,'badCount':10},"
                + "'efficiencyData':{'total':10,'rate':0.95,'lastThanRate1':1,'lastThanRate2':2,'lastThanRate3':3,'lastThanRate4':4}}"));
        // Team type 1 is needed because only that type gets the briefing tab.
        Fragment page = ProductionStatisticFragmentTest.openStatistics(server, 1);
        View root = selectTab(page.getView(), "生产简报").getView();
        // "8" is the completed count, so its appearance shows the answer has been drawn.
        idleUntil("the briefing", () -> visibleTexts(root).contains("8"));

        List<String> texts = visibleTexts(root);
        // Rate 0.8 shows as 80%; the quality rate is not sent, and 90 good out of 100 shows as
        // 90%; efficiency 0.95 shows as 95%.
        assertTrue(texts.toString(), texts.contains("总单数:10 达成率:80%"));
        assertTrue(texts.contains("总数:100 直通率:90%"));
        assertTrue(texts.contains("总单数:10 整体效率:95%"));
        JsonObject query = server.last(DAILY).json();
        assertEquals(1, query.get("tid").getAsInt());
        // the briefing opens on yesterday, the last whole day
        assertEquals(CommonUtils.formatDate(System.currentTimeMillis() - 86_400_000L), query.get("queryDate").getAsString());
        // With no workshop picked yet the query has no workshop ids.
        assertFalse(query.has("wids"));
        // Besides the briefing, the tab asks for the workshop list with page id 10700.
        idleUntil("the workshop request", () -> server.calls().stream().anyMatch(c -> c.path.equals(WORKSHOPS)
                && c.json().get("pageId").getAsInt() == 10700));

        // The deadline figure opens the deadline list with mode 2, while the quality title opens
        // the quality list with mode -1.
        root.findViewById(R.id.tvDeadline2).performClick();
        Intent deadlines = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BriefingDeadlineActivity.class.getName(), deadlines.getComponent().getClassName());
        assertEquals(2, ((MdlBriefingSearchParm) deadlines.getParcelableExtra("searchParm")).getMode());
        root.findViewById(R.id.tvQualityTitle).performClick();
        Intent quality = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BriefingQualityActivity.class.getName(), quality.getComponent().getClassName());
        assertEquals(-1, ((MdlBriefingSearchParm) quality.getParcelableExtra("searchParm")).getMode());
    }

    @Test
    public void todayIsTheLastDayAndFiltersWaitForTheWorkshops() {
        // An empty answer is enough here, since only the dates and the filter guard are checked.
        server.answer(DAILY, json("{}"));
        Fragment page = ProductionStatisticFragmentTest.openStatistics(server, 1);
        View root = selectTab(page.getView(), "生产简报").getView();

        // One step forward moves from yesterday to today, which is queried and shown.
        root.findViewById(R.id.tvDateNextDay).performClick();
        String today = CommonUtils.formatDate(System.currentTimeMillis());
        idleUntil("today", () -> today.equals(server.last(DAILY).json().get("queryDate").getAsString()));
        assertTrue(visibleTexts(root).contains(today));
        // A second step past today is refused with a "no more data" toast.
        root.findViewById(R.id.tvDateNextDay).performClick();
        assertEquals("无更多数据", ShadowToast.getTextOfLatestToast());

        // No workshop list was scripted, so the class filter refuses with a toast.
        root.findViewById(R.id.btnClass).performClick();
        assertEquals("还未获取到车间信息!", ShadowToast.getTextOfLatestToast());
    }
}
