/*
 * Tests the quick-operation settings screen. On opening it loads the user's stored flags, where 1
 * means on and 0 means off, and shows each flag as a switch. The save button sends every flag back
 * and finishes the page once the save answer arrives. One test loads a stored set, flips two
 * switches and checks the saved body. The other has no stored set and checks the rule that at
 * least one display field stays on. It also checks that the save then sends the user's uid in
 * place of a record id.
 */
package com.jalrofen.onnled.jcmes.ui.personal.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Switch;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** F12: the quick-operation settings. */
public class SettingOperationActivityTest extends AppTestBase {

    /**
     * The load and save paths; a test that scripts no answer for the load path gets no stored
     * settings.
     */
    static final String LOAD = "user/quickOperation/selectPersonalOperationByUid";
    static final String SAVE = "user/quickOperation/updatePersonalQuickOperation";
    /**
     * The thirteen display flags, each shown on the screen as its own switch.
     */
    static final String[] SHOWN = {"openWorkOrderNo", "openMno", "openMname", "openNorm", "openPno",
            "openProcessingStartTime", "openProcessingUsedTime", "openOutputTime", "openActualOutputTime",
            "openChanger", "openMechanice", "openGrouper", "openDeadline"};

    /** Opened as the personal header's quick-operation entry starts it. */
    private Activity open() {
        logIn();
        return Robolectric.buildActivity(SettingOperationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingOperationActivity.class)).setup().get();
    }

    private static Switch switchOf(Activity page, int id) {
        return page.findViewById(id);
    }

    @Test
    public void showsTheStoredSettingsAndSavesTheChangedOnes() {
        // Stored record 9 has every display flag on except openMno, quick operation on and beep
        // off, so switches in both states can be checked.
        Map<String, Object> config = new HashMap<>();
        config.put("id", 9);
        for (String field : SHOWN) config.put(field, 1);
        config.put("openMno", 0);
        config.put("openQuickOperation", 1);
        config.put("openBeep", 0);
        server.answer(LOAD, config);
        server.answer(SAVE, 1000, "保存成功", null);
        Activity page = open();
        // swFastMode turns on only once the loaded quick-operation flag of 1 is applied, so this
        // waits for the loaded settings to reach the screen.
        idleUntil("the stored settings", () -> switchOf(page, R.id.swFastMode).isChecked());
        assertFalse(switchOf(page, R.id.swVoice).isChecked());
        assertFalse(switchOf(page, R.id.swShowSetMno).isChecked());
        assertTrue(switchOf(page, R.id.swShowSetDeadline).isChecked());

        // The two taps turn the voice switch on and the deadline switch off; the saved body must
        // reflect the flips and keep the untouched flags.
        switchOf(page, R.id.swVoice).performClick();
        switchOf(page, R.id.swShowSetDeadline).performClick();
        page.findViewById(R.id.btnSave).performClick();
        idleUntil("the saved answer", page::isFinishing);
        JsonObject body = server.last(SAVE).json();
        // The loaded id 9 is sent back; openBeep went from 0 to 1 and openDeadline from 1 to 0,
        // while openMno stays 0 and openWorkOrderNo stays 1.
        assertEquals(9, body.get("id").getAsInt());
        assertEquals(1, body.get("openQuickOperation").getAsInt());
        assertEquals(1, body.get("openBeep").getAsInt());
        assertEquals(0, body.get("openMno").getAsInt());
        assertEquals(0, body.get("openDeadline").getAsInt());
        assertEquals(1, body.get("openWorkOrderNo").getAsInt());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oneShownFieldMustStayAndWithoutStoredSettingsTheUserIsSent() {
        server.answer(SAVE, 1000, "保存成功", null);
        Activity page = open();
        // Only the sending of the load request is awaited, since no answer for it is scripted.
        idleUntil("the refused load", () -> server.last(LOAD) != null);

        // After these two steps on the main display switch, work-order number is the only one of
        // the three switches checked here that is on.
        switchOf(page, R.id.swShowSet).setChecked(true);
        switchOf(page, R.id.swShowSet).performClick();
        assertTrue(switchOf(page, R.id.swShowSetWorkOrderNo).isChecked());
        assertFalse(switchOf(page, R.id.swShowSetMno).isChecked());
        assertFalse(switchOf(page, R.id.swShowSetDeadline).isChecked());

        // Turning off the last display field that is on is refused: the switch stays checked and a
        // toast says one must remain.
        switchOf(page, R.id.swShowSetWorkOrderNo).performClick();
        assertTrue(switchOf(page, R.id.swShowSetWorkOrderNo).isChecked());
        assertEquals("显示至少需要保留一个", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.btnSave).performClick();
        idleUntil("the saved answer", page::isFinishing);
        JsonObject body = server.last(SAVE).json();
        // Without a stored record the save names the user by uid 1 and sends no id; fields never
        // switched on are sent as 0.
        assertEquals(1, body.get("uid").getAsLong());
        assertFalse(body.has("id"));
        assertEquals(1, body.get("openWorkOrderNo").getAsInt());
        assertEquals(0, body.get("openGrouper").getAsInt());
    }
}
