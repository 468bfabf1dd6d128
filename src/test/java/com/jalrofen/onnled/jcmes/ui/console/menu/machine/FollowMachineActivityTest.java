/*
 * Checks the per-user alarm-threshold page that is reached through a machine detail's follow
 * button. open() logs in, answers the detail, load and save endpoints, opens the detail as
 * non-PMC, taps follow, and waits for the load request before returning the page. A save sends the
 * loaded alarm's id back with the edited fields. The validation checks toast in turn and never
 * reach the save request.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.machine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** C11: the user's alarm thresholds for a machine, reached from its detail. */
public class FollowMachineActivityTest extends AppTestBase {

    private static final String LOAD = "user/app/AppAlarmController/queryAppAlarmByQuery";
    private static final String SAVE = "user/app/AppAlarmController/insertOrUpdateAppAlarm";

    /**
     * alarm may be null, for a user with no thresholds saved yet. Save is answered for every
     * caller, including tests that expect no save at all.
     */
    private Activity open(Object alarm) {
        logIn();
        server.answer(MachineManagerDetailActivityTest.DETAIL, MachineManagerDetailActivityTest.info());
        server.answer(LOAD, alarm);
        server.answer(SAVE, null);
        Activity detail = MachineManagerDetailActivityTest.open(false);
        detail.findViewById(R.id.BtnFollow).performClick();
        Activity page = launchNext("the follow page");
        // This waits only for the load request to be sent. Callers that read the loaded fields
        // wait again for them.
        idleUntil("the alarm settings", () -> server.last(LOAD) != null);
        return page;
    }

    @Test
    public void savesTheChangedThresholds() {
        Activity page = open(map("id", 4, "redAlarm", true, "redTime", 15, "greenAlarm", false, "greenTime", 0,
                "yellowAlarm", false, "yellowTime", 0, "closeAlarm", false, "closeTime", 0, "messageAlarm", true,
                "emailAlarm", false));
        idleUntil("the red threshold", () -> "15".equals(((EditText) page.findViewById(R.id.etRedFollow1)).getText().toString()));
        // The load asks by the detail's machine id 2.
        assertEquals(2, server.last(LOAD).json().get("mtId").getAsInt());
        assertEquals(1, server.last(LOAD).json().get("userId").getAsInt());
        // With greenAlarm false, the green threshold row is INVISIBLE rather than gone. Checking
        // the switch must make it shown.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.llGreenFollow2).getVisibility());

        ((Switch) page.findViewById(R.id.swGreenFollow)).setChecked(true);
        assertTrue(page.findViewById(R.id.llGreenFollow2).isShown());
        ((EditText) page.findViewById(R.id.etGreenFollow1)).setText("30");
        page.findViewById(R.id.btnSave).performClick();

        idleUntil("the save", () -> server.last(SAVE) != null);
        JsonObject body = server.last(SAVE).json();
        // The loaded id 4 comes back, redTime 15 is kept unchanged, and only the green fields
        // carry the edit: switched on with 30.
        assertEquals(4, body.get("id").getAsInt());
        assertEquals(2, body.get("mtId").getAsInt());
        assertTrue(body.get("greenAlarm").getAsBoolean());
        assertEquals(30, body.get("greenTime").getAsInt());
        assertEquals(15, body.get("redTime").getAsInt());
        assertFalse(body.get("emailAlarm").getAsBoolean());
        idleUntil("the page to close", page::isFinishing);
    }

    @Test
    public void thresholdsAndChannelsAreCheckedBeforeSaving() {
        // The checks fire in a fixed order: red threshold above 0, then at least one notification
        // channel, then mail format. Each fix uncovers the next toast.
        Activity page = open(null);
        ((Switch) page.findViewById(R.id.swRedFollow)).setChecked(true);
        ((EditText) page.findViewById(R.id.etRedFollow1)).setText("0");
        page.findViewById(R.id.btnSave).performClick();
        // "0" is refused because the threshold must be more than 0 minutes.
        assertEquals("红灯告警线不能小等于0分钟", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.etRedFollow1)).setText("5");
        tapAgain(page.findViewById(R.id.btnSave));
        assertEquals("通知方式至少选择一种", ShadowToast.getTextOfLatestToast());
        // Ticking mail makes the address checked, and "zhang@" fails the format check.
        tapAgain(page.findViewById(R.id.checkBoxMail));
        ((EditText) page.findViewById(R.id.etMail)).setText("zhang@");
        tapAgain(page.findViewById(R.id.btnSave));
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        // None of the three failed saves sent a request.
        assertNull(server.last(SAVE));
    }

    @Test
    public void aThresholdTooLongForMinutesIsRefusedWithoutClosing() {
        // 99999999999 is far above 2147483647, the largest int. It is refused with the same toast
        // as zero, and the page does not close.
        Activity page = open(null);
        ((Switch) page.findViewById(R.id.swRedFollow)).setChecked(true);
        ((EditText) page.findViewById(R.id.etRedFollow1)).setText("99999999999");
        page.findViewById(R.id.btnSave).performClick();
        assertEquals("红灯告警线不能小等于0分钟", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertNull(server.last(SAVE));
    }
}
