/*
 * Robolectric test for the quality manager page, console page 10005, which lists the team's tasks
 * through listAllTaskByQuery instead of the user's own list path. open() queues the manager
 * answers, opens the page and waits for the WO-1 card. The test then waits for the workshop
 * request, filters through the more-search dialog, changes inspectors through the change-person
 * activity and closes the task. The task JSON and the stop path come from
 * QualityTestListFragmentTest, so the cards and buttons checked here match the ones built there.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.qualitytest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.MdlPerson;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;

import server.ServerStub;

/** D16: the quality manager (console page 10005): all tasks of the team, filtered, closed, inspectors changed. */
public class QualityTestManagerFragmentTest extends AppTestBase {

    static final String LIST = "production/task/listAllTaskByQuery";
    static final String WORKSHOPS = "user/common/statistics/listWorkshopInfo";

    /** The manager's answers: one task in progress (31) with first, patrol and last inspections, one workshop. */
    static void answerManager(ServerStub server) {
        server.answerPage(LIST, json("[" + QualityTestListFragmentTest.task(31, 10, "") + "]"), 1);
        server.answer(WORKSHOPS, json("[{wid:3,workshopName:'一车间',productionLines:[{lineId:8,lineName:'A线',clazz:[],"
                + "machineTools:[]}],clazzList:[]}]"));
    }

    private Fragment open() {
        answerManager(server);
        Fragment page = openConsolePage(10005, "质检管理");
        idleUntil("the tasks", () -> shows(page.getView(), "工单任务:WO-1"));
        return page;
    }

    @Test
    public void filtersTheTeamsTasksChangesInspectorsAndClosesATask() {
        Fragment page = open();
        View root = page.getView();
        JsonObject query = server.last(LIST).json();
        assertEquals(1, query.get("tid").getAsLong());
        // The unfiltered manager query carries team id 1 but no status, unlike the user's list,
        // which sent status 10.
        assertFalse(query.has("status"));

        // The filter dialog's spinners are expected to hold the answered workshop, so the test
        // waits for that request before opening the dialog.
        idleUntil("the workshops", () -> server.last(WORKSHOPS) != null);
        root.findViewById(R.id.btnSearchMore).performClick();
        Dialog filter = shownDialog();
        ((Spinner) filter.findViewById(R.id.spinner0)).setSelection(1);
        ((Spinner) filter.findViewById(R.id.spinner2)).setSelection(2);
        shownDialog();
        // A second page showing WO-9 replaces the answer before confirming, so the card changing
        // proves the list was requested again with the filter.
        server.answerPage(LIST, json("[" + QualityTestListFragmentTest.task(31, 10, ",workOrderNo:'WO-9'") + "]"), 1);
        filter.findViewById(R.id.prompt_dialog_confirm).performClick();
        idleUntil("the filtered list", () -> server.last(LIST).json().has("status"));
        query = server.last(LIST).json();
        // Spinner0 position 1 maps to workshop 3, the only one answered, and spinner2 position 2
        // maps to status 20; the filtered request also starts again at page 1.
        assertEquals(3, query.get("wid").getAsInt());
        assertEquals(20, query.get("status").getAsInt());
        assertEquals(1, query.get("currPage").getAsInt());
        idleUntil("the filtered tasks", () -> shows(root, "工单任务:WO-9"));

        root.findViewById(R.id.btnChange).performClick();
        ShadowActivity host = shadowOf(page.requireActivity());
        ShadowActivity.IntentForResult change = host.getNextStartedActivityForResult();
        assertEquals(DialogQualityChangePersonActivity.class.getName(), change.intent.getComponent().getClassName());
        assertEquals(31, change.intent.getIntExtra("id", 0));
        MdlPerson picked = new com.google.gson.Gson().fromJson("{id:7,name:'王五'}", MdlPerson.class);
        // The change-person result, delivered with result code 0x91, returns task 31 with one
        // first inspector, id 7 named 王五, and the card's inspector line must switch from 张工 to
        // that name.
        host.receiveResult(change.intent, 0x91, new Intent().putExtra("id", 31)
                .putParcelableArrayListExtra("firstInspectors", new ArrayList<>(Collections.singletonList(picked))));
        idleUntil("the new inspector", () -> shows(root, "质检员:王五"));

        // Closing goes through the list test's stop path and dialog flow; the card removed is the
        // filtered WO-9 one, and the stop request still names task 31.
        server.answer(QualityTestListFragmentTest.STOP, null);
        root.findViewById(R.id.btnClose).performClick();
        shownDialog().findViewById(R.id.prompt_dialog_confirm).performClick();
        idleUntil("the task removed", () -> !shows(root, "工单任务:WO-9"));
        assertEquals(31, server.last(QualityTestListFragmentTest.STOP).json().get("id").getAsInt());
    }
}
