/*
 * Covers the light-wait exception report dialog in its three openings: for a result with a start
 * time and a record id, with a saved report to edit, and plainly. Each opening loads the reasons
 * and the machine's persons. The persons row ends with a 其他 tile and, when a report is edited,
 * also holds its liable person. Picking tiles for the liable person and the reason and pressing
 * update sends the report, whose path and body depend on the opening; success finishes with result
 * code 2457. A refused report keeps the dialog open, and a person found by search joins the tiles.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.andonreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.MdlPerson;
import com.jalrofen.onnled.jcmes.entity.board.MalExceptionInfo;
import com.jalrofen.onnled.jcmes.entity.operation.MdlExceptionReason;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** B2: reporting a light-wait exception, and the dialog's three modes, search and refusal. */
public class DialogExceptionReportActivityTest extends AppTestBase {

    static final String INFO = "production/app/AppMachineProduceController/showLightWaitTypeAndTime";
    static final String REASONS = "production/web/LightWaitReasonController/showLightWaitReasonAndYellowLightWaitTime";
    static final String PERSONS = "user/app/teamUser/getUserAndRoleByMtid";
    static final String REPORT = "production/LightWaitController/reportLastLightWait";
    static final String REPORT_TIMED = "production/LightWaitController/reportLastLightWaitWithTimeAndType";
    static final String UPDATE = "production/LightWaitController/updateLightWaitById";
    static final String SEARCH = "user/web/UserController/selectByPhoneAndName";

    /**
     * Queues reasons for both light colours and two persons. Only one colour's reasons show:
     * colour 010 shows the yellow list (缺料, 其他), and colour 001 shows 断刀 then 其他. The red list has
     * no 其他 entry, so the dialog adds that tile itself.
     */
    private void answerConfigs() {
        Map<String, Object> set = new HashMap<>();
        set.put("yellowLightWaitReason", Arrays.asList(map("id", 1, "reason", "缺料"), map("id", 9, "reason", "其他")));
        set.put("redLightWaitReason", Collections.singletonList(map("id", 2, "reason", "断刀")));
        server.answer(REASONS, set);
        server.answer(PERSONS, Arrays.asList(map("id", 5, "name", "李四"), map("id", 6, "name", "王五")));
    }

    /**
     * Finds the child of a flow layout whose text matches exactly; every child is read as a
     * TextView. When none matches, it fails and lists the texts that were visible.
     */
    static View tile(Activity page, int flow, String text) {
        ViewGroup g = page.findViewById(flow);
        for (int i = 0; i < g.getChildCount(); i++) {
            if (text.equals(((TextView) g.getChildAt(i)).getText().toString())) return g.getChildAt(i);
        }
        throw new AssertionError("no tile " + text + " in " + visibleTexts(g));
    }

    @Test
    public void reportsTheLiablePersonAndReasonOfAYellowLightWait() {
        logIn();
        answerConfigs();
        server.answer(REPORT_TIMED, 1000, "上报成功", null);
        // Opens for a result with machine 7, colour 010, a start time and record 88. The 88 goes
        // out as mpid in both the info query and the timed report.
        DialogExceptionReportActivity.startForResult(caller(), "7", "010", 1700000000000L, 88L);
        Activity page = launchNext("the report dialog");
        idleUntil("the persons and reasons", () -> visibleTexts(page).contains("王五"));

        assertEquals("88", server.last(INFO).json().get("mpid").getAsString());
        assertEquals("7", server.last(PERSONS).json().get("mtid").getAsString());
        // The answered persons come first and the 其他 tile comes last.
        assertEquals(Arrays.asList("李四", "王五", "其他"), visibleTexts(page.findViewById(R.id.flowLayoutResponsible)));
        assertEquals(Arrays.asList("缺料", "其他"), visibleTexts(page.findViewById(R.id.flowLayoutReason)));
        tile(page, R.id.flowLayoutResponsible, "王五").performClick();
        tile(page, R.id.flowLayoutReason, "缺料").performClick();
        page.findViewById(R.id.btnUpdate).performClick();

        idleUntil("the report", page::isFinishing);
        JsonObject body = server.last(REPORT_TIMED).json();
        assertEquals(88, body.get("mpid").getAsInt());
        assertEquals(1700000000000L, body.get("startTime").getAsLong());
        assertEquals("010", body.get("waitLightColor").getAsString());
        assertEquals(6, body.getAsJsonObject("personLiable").get("id").getAsInt());
        assertEquals("缺料", body.getAsJsonObject("lightWaitReason").get("reason").getAsString());
        assertEquals("上报成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2457, shadowOf(page).getResultCode());
    }

    @Test
    public void editsASavedReportWithATypedReasonAndHandsTheRecordBack() {
        logIn();
        answerConfigs();
        server.answer(UPDATE, 1000, "修改成功", null);
        MalExceptionInfo info = new MalExceptionInfo();
        info.setLightWaitListId(31);
        info.setWaitLightColor("001");
        info.setPersonliable(new MdlPerson(3L, "赵六"));
        info.setLightWaitReason(new MdlExceptionReason(2, "断刀"));
        DialogExceptionReportActivity.startWithExceptionInfo(caller(), "7", info);
        Activity page = launchNext("the report dialog");
        idleUntil("the persons", () -> visibleTexts(page).contains("赵六"));

        // Editing a saved report sends no info query.
        assertNull(server.last(INFO));
        // The saved liable person is not in the answered list, so it is added after the answered
        // persons and before 其他.
        assertEquals(Arrays.asList("李四", "王五", "赵六", "其他"), visibleTexts(page.findViewById(R.id.flowLayoutResponsible)));
        assertEquals(Arrays.asList("断刀", "其他"), visibleTexts(page.findViewById(R.id.flowLayoutReason)));
        // Tapping the 其他 reason opens the free-text area; confirming inserts the typed reason
        // before the 其他 tile.
        tile(page, R.id.flowLayoutReason, "其他").performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.layoutReasonMore).getVisibility());
        ((EditText) page.findViewById(R.id.edResonMoreMore)).setText("电压低");
        page.findViewById(R.id.btnConfirmReson).performClick();
        assertEquals(Arrays.asList("断刀", "电压低", "其他"), visibleTexts(page.findViewById(R.id.flowLayoutReason)));
        tapAgain(page.findViewById(R.id.btnUpdate));

        idleUntil("the update", page::isFinishing);
        JsonObject body = server.last(UPDATE).json();
        assertEquals(31, body.get("lightWaitListId").getAsInt());
        assertEquals(3, body.getAsJsonObject("personLiable").get("id").getAsInt());
        // A typed reason goes out with id -2 rather than with an id from the server.
        assertEquals(-2, body.getAsJsonObject("lightWaitReason").get("id").getAsInt());
        assertEquals(2457, shadowOf(page).getResultCode());
        // The edited record comes back in the result intent under exceptionInfo and holds the
        // typed reason.
        MalExceptionInfo back = shadowOf(page).getResultIntent().getParcelableExtra("exceptionInfo");
        assertEquals("电压低", back.getLightWaitReason().getReason());
    }

    @Test
    public void newReportRefusedStaysOpenThenASearchedPersonIsReported() {
        logIn();
        answerConfigs();
        server.answer(REPORT, 1001, "重复上报", null);
        DialogExceptionReportActivity.start(caller(), "7", "100", 1700000000000L, 88L);
        Activity page = launchNext("the report dialog");
        idleUntil("the persons", () -> visibleTexts(page).contains("王五"));

        // closing a new report submits it for the logged-in user with the reason "其他"
        page.findViewById(R.id.btnClose).performClick();
        idleUntil("the refusal", () -> "重复上报".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject body = server.last(REPORT).json();
        // Liable person 1 is the logged-in user. This opening uses the untimed path, and its body
        // has no startTime even though one was passed to start.
        assertEquals(1, body.getAsJsonObject("personLiable").get("id").getAsInt());
        assertEquals("其他", body.getAsJsonObject("lightWaitReason").get("reason").getAsString());
        assertFalse(body.has("startTime"));
        // The refusal only toasts, so the dialog stays open for another try.
        assertFalse(page.isFinishing());

        server.answer(SEARCH, Collections.singletonList(map("id", 8, "name", "李八")));
        server.answer(REPORT, 1000, "上报成功", null);
        // Tapping the persons' 其他 tile opens a search box, and the typed text goes out as the
        // search query.
        tile(page, R.id.flowLayoutResponsible, "其他").performClick();
        ((EditText) page.findViewById(R.id.edResponsibleMore)).setText("李");
        RecyclerView results = page.findViewById(R.id.recyclerViewResponsibleMore);
        idleUntil("the search result", () -> rows(results).size() > 0);
        assertEquals("李", server.last(SEARCH).json().get("query").getAsString());
        // Picking the result inserts it before the 其他 tile, and the next update sends it as liable
        // person 8.
        rows(results).get(0).performClick();
        assertEquals(Arrays.asList("李四", "王五", "李八", "其他"), visibleTexts(page.findViewById(R.id.flowLayoutResponsible)));
        tapAgain(page.findViewById(R.id.btnUpdate));

        idleUntil("the report", page::isFinishing);
        assertEquals(8, server.last(REPORT).json().getAsJsonObject("personLiable").get("id").getAsInt());
    }
}
