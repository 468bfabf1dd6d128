/*
 * Drives the dialog that changes a quality task's inspectors, opened for a result from the quality
 * manager page. open() reuses the manager page's answers and answers the inspector lists with who
 * may be picked and who is already assigned for each of the three inspections. It then builds the
 * dialog from the intent the change button started. One test adds an inspector and checks the
 * request and the result handed back. The other shows that an inspection left without anyone stops
 * the request.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.qualitytest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.MdlPerson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** D19: changing a task's inspectors, opened by the quality manager's change button. */
public class DialogQualityChangePersonActivityTest extends AppTestBase {

    /**
     * The dialog loads with PERSONS and saves with CHANGE.
     */
    static final String PERSONS = "production/task/selectInspector";
    static final String CHANGE = "production/task/changeInspector";

    private Activity open() {
        QualityTestManagerFragmentTest.answerManager(server);
        // For each inspection, the "Optional" list holds everyone who can be picked and the other
        // list holds the ids already assigned.
        server.answer(PERSONS, json("{firstInspectorOptional:[{id:1,name:'张工'},{id:7,name:'王五'}],firstInspectors:[{id:1}],"
                + "patrolInspectorOptional:[{id:1,name:'张工'}],patrolInspectors:[{id:1}],"
                + "lastInspectorOptional:[{id:7,name:'王五'}],lastInspectors:[{id:7}]}"));
        Fragment manager = openConsolePage(10005, "质检管理");
        idleUntil("the tasks", () -> shows(manager.getView(), "工单任务:WO-1"));
        manager.getView().findViewById(R.id.btnChange).performClick();
        // The dialog is started for a result, so its result reaches the manager page.
        Intent intent = shadowOf(manager.requireActivity()).getNextStartedActivityForResult().intent;
        Activity page = Robolectric.buildActivity(DialogQualityChangePersonActivity.class, intent).setup().get();
        idleUntil("the inspectors", () -> shows(page.findViewById(R.id.recyclerViewFirst), "王五"));
        return page;
    }

    @Test
    public void picksTheInspectorsOfEachInspectionAndHandsThemBack() {
        Activity page = open();
        View first = page.findViewById(R.id.recyclerViewFirst);
        assertTrue(all(first, R.id.tvPerson).get(0).isSelected()); // already assigned
        assertFalse(all(first, R.id.tvPerson).get(1).isSelected());
        // The inspectors are fetched for task 31, the task on the manager page.
        assertEquals(31, server.last(PERSONS).json().get("id").getAsInt());

        // Selecting 王五 adds id 7 to the first inspection's existing id 1.
        all(first, R.id.tvPerson).get(1).performClick();
        server.answer(CHANGE, null);
        page.findViewById(R.id.btnConfirm).performClick();

        idleUntil("the dialog closed", page::isFinishing);
        JsonObject body = server.last(CHANGE).json();
        assertEquals(31, body.get("taskId").getAsInt());
        assertEquals("[1,7]", body.get("firstInspectors").toString());
        assertEquals("[1]", body.get("patrolInspectors").toString());
        assertEquals("[7]", body.get("lastInspectors").toString());
        // Only the per-inspection id lists are sent.
        assertFalse(body.has("allPerson"));
        assertEquals(0x91, shadowOf(page).getResultCode());
        ArrayList<MdlPerson> picked = shadowOf(page).getResultIntent().getParcelableArrayListExtra("firstInspectors");
        // The result carries four people, matching the selections across the three inspections (2
        // + 1 + 1).
        assertEquals(4, picked.size());
    }

    @Test
    public void everyInspectionOfTheTaskNeedsSomeone() {
        Activity page = open();

        // The patrol inspection had only 张工, so this click leaves it empty.
        all(page.findViewById(R.id.recyclerViewPatrol), R.id.tvPerson).get(0).performClick();
        page.findViewById(R.id.btnConfirm).performClick();

        assertEquals("巡检人员不能为空!", ShadowToast.getTextOfLatestToast());
        // No change request was recorded.
        assertNull(server.last(CHANGE));
    }
}
