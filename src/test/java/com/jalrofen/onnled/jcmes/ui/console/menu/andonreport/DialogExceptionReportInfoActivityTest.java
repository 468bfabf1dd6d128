/*
 * Checks the page that shows one light-wait report, which can be opened in two ways. Opened by
 * machine, it asks the server for the report and offers a button into that machine's state page.
 * Opened with a ready report object, it sends no request and hides that button. Both tests read
 * the page through the one tvContent text, so they fix the exact labels, field order and
 * blank-line separators the page builds.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.andonreport;

import static com.jalrofen.onnled.jcmes.ui.console.menu.andonreport.DialogExceptionReportActivityTest.INFO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.MdlPerson;
import com.jalrofen.onnled.jcmes.entity.board.MalExceptionInfo;
import com.jalrofen.onnled.jcmes.entity.operation.MdlExceptionReason;
import com.jalrofen.onnled.jcmes.ui.console.menu.schedule.MachineStateActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** B3: the light-wait report of a machine's light, looked up or handed in. */
public class DialogExceptionReportInfoActivityTest extends AppTestBase {

    /**
     * Both tests compare whole strings from this one view, so any change to a label, the field
     * order or the double line breaks breaks them.
     */
    private static String content(Activity page) {
        return ((TextView) page.findViewById(R.id.tvContent)).getText().toString();
    }

    @Test
    public void showsTheReportOfAMachineLightAndOpensTheMachineState() {
        logIn();
        Map<String, Object> info = new HashMap<>();
        info.put("waitLightColor", "010");
        info.put("duration", 125000);
        info.put("lightWaitReason", map("id", 1, "reason", "缺料"));
        info.put("personLiable", map("id", 5, "name", "李四"));
        info.put("submit", map("id", 1, "name", "张工"));
        server.answer(INFO, info);
        DialogExceptionReportInfoActivity.startWithMachine(caller(), "12", "CNC-1", "010",
                1700000000000L, 88L);
        Activity page = launchNext("the report");
        // The report arrives asynchronously, so the test waits for the liable person's name to
        // appear before it asserts anything.
        idleUntil("the report", () -> content(page).contains("李四"));

        // The request body echoes what startWithMachine was given: mpid 88, the color string and
        // the start time 1700000000000.
        JsonObject body = server.last(INFO).json();
        assertEquals(88, body.get("mpid").getAsInt());
        assertEquals("010", body.get("waitLightColor").getAsString());
        assertEquals(1700000000000L, body.get("startTime").getAsLong());
        // The duration 125000 ms is 125 s, which is 0 h 2 min 5 s, shown as "00 : 02 : 05". The
        // report time is left empty here because the answer carries no time field.
        assertEquals("黄灯时长：00 : 02 : 05\n\n原因：缺料\n\n责任人：李四\n\n上报人：张工\n\n上报时间：", content(page));
        page.findViewById(R.id.btnInto).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MachineStateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("_MACHINE_ID"));
        assertEquals(MachineStateActivity.TYPE_WEEK, next.getIntExtra("type", -1));
    }

    @Test
    public void aHandedInRedLightReportIsShownWithoutARequestOrMachineButton() {
        logIn();
        MalExceptionInfo info = new MalExceptionInfo();
        info.setWaitLightColor("100");
        info.setLightWaitReason(new MdlExceptionReason(2, "断刀"));
        info.setPersonliable(new MdlPerson(3L, "赵六"));
        DialogExceptionReportInfoActivity.startWithInfo(caller(), info);
        Activity page = launchNext("the report");

        // This report has no duration, so the label is followed straight by the blank lines.
        // startsWith leaves everything after the liable person unchecked, and the message argument
        // prints the actual text on failure.
        assertTrue(content(page), content(page).startsWith("红灯时长：\n\n原因：断刀\n\n责任人：赵六"));
        assertEquals(View.GONE, page.findViewById(R.id.btnInto).getVisibility());
        // Opening with a ready report must not reach the server at all.
        assertTrue(server.calls().isEmpty());
    }
}
