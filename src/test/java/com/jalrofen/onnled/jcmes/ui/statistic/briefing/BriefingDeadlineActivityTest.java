/*
 * Opens the deadline, efficiency and quality briefing screens the way the summary does. Each
 * screen gets a stubbed answer of one shift holding one task. Each test checks the figures shown
 * for that shift and the request's status filter. Each mode passed to open() turns into a
 * different statusList: 2 gives [2], 1 gives [1], and -1 sends none. The deadline test also taps a
 * task and expects the process screen to be launched.
 */
package com.jalrofen.onnled.jcmes.ui.statistic.briefing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.statistic.MdlBriefingSearchParm;
import com.jalrofen.onnled.jcmes.ui.console.menu.process.ProcessActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** E13: the deadline, efficiency and quality briefings, each a list of shifts with their tasks. */
public class BriefingDeadlineActivityTest extends AppTestBase {

    /**
     * SHIFTS ends with a comma and TASK opens a data array, so each answer is built as "{" +
     * SHIFTS + a list entry that embeds TASK + "}".
     */
    static final String SHIFTS = "'clazzInfo':[{'clazzName':'早班','startTime':1700000000000,'endTime':1700028800000}],";
    static final String TASK = "'data':[{'mpid':9,'status':7,'workOrderNo':'WO-77','coding':'CNC-01','mno':'A1','mname':'轴',"
            + "'norm':'M8','amount':10,'goodAmount':9}]";

    /** Opens a briefing as the summary does, for today and the given mode. */
    static Activity open(Class<? extends Activity> screen, int mode) {
        logIn();
        // The search parameter is built for team 1, which the deadline query's tid is checked
        // against.
        MdlBriefingSearchParm parm = new MdlBriefingSearchParm(1L);
        parm.setMode(mode);
        caller().startActivity(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("searchParm", parm));
        return launchNext("the briefing");
    }

    @Test
    public void deadlinesListEachShiftsTasksAndOpenOne() {
        server.answer("production/dailyBriefing/app/deadline", json("{" + SHIFTS
                + "'list':[{'total':10,'completed':8,'uncompleted':2,'rate':0.8," + TASK + "}]}"));
        Activity screen = open(BriefingDeadlineActivity.class, 2);
        idleUntil("the shifts", () -> visibleTexts(screen).contains("WO-77"));

        List<String> texts = visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("完成数:8"));
        // A rate of 0.8 is shown as a percentage, 达成率:80%, next to the completed count of 8 out of
        // 10.
        assertTrue(texts.contains("达成率:80%"));
        assertTrue(texts.contains("未完成"));
        // The task line joins mno, mname and norm with slashes. 9/10 is goodAmount over amount.
        assertTrue(texts.contains("A1/轴/M8"));
        assertTrue(texts.contains("9/10"));
        JsonObject query = server.last("production/dailyBriefing/app/deadline").json();
        assertEquals(1, query.get("tid").getAsInt());
        // Mode 2 becomes the single status 2 in the query.
        assertEquals("[2]", query.get("statusList").toString());
        assertFalse(query.has("wids"));

        View task = screen.findViewById(R.id.tvWorkOrder);
        while (task.getId() != R.id.group) task = (View) task.getParent();
        task.performClick();
        // The next started activity is the one the row tap launched.
        Intent process = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProcessActivity.class.getName(), process.getComponent().getClassName());
    }

    @Test
    public void efficiencyListsWorkHoursPerShift() {
        server.answer("production/dailyBriefing/app/efficiency", json("{" + SHIFTS
                + "'list':[{'total':10,'rate':0.95,'standardOutputTime':8,'effectiveTime':7.5,"
                + TASK.replace("'goodAmount':9", "'goodAmount':9,'actualProficiency':0.9") + "}]}"));
        Activity screen = open(BriefingEfficiencyActivity.class, -1);
        idleUntil("the shifts", () -> visibleTexts(screen).contains("WO-77"));

        assertTrue(visibleTexts(screen).contains("整体效率:95%"));
        assertTrue(visibleTexts(screen).contains("效率:90%"));
        // The effective time of 7.5 is accepted with either one or two decimals.
        assertTrue(visibleTexts(screen).contains("实际工时:7.5h") || visibleTexts(screen).contains("实际工时:7.50h"));
        // Mode -1 leaves the status filter out entirely.
        assertFalse(server.last("production/dailyBriefing/app/efficiency").json().has("statusList"));
    }

    @Test
    public void qualityListsGoodAndBadCountsPerShift() {
        server.answer("production/dailyBriefing/app/quality", json("{" + SHIFTS
                + "'list':[{'total':100,'goodCount':90,'badCount':10," + TASK + "}]}"));
        Activity screen = open(BriefingQualityActivity.class, 1);
        idleUntil("the shifts", () -> visibleTexts(screen).contains("WO-77"));

        List<String> texts = visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("良品数:90"));
        assertTrue(texts.contains("不良数:10"));
        // 直通率 is goodCount over total: 90 of 100 gives 90%.
        assertTrue(texts.contains("直通率:90%"));
        assertEquals("[1]", server.last("production/dailyBriefing/app/quality").json().get("statusList").toString());
    }
}
