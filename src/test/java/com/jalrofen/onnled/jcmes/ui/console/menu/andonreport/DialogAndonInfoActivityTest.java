/*
 * Checks the andon request screen from both sides of one record, id 21, whose detail comes from
 * record(). Opened to handle it by someone other than the submitter, the take-over button turns
 * into a completion button. The bottom text goes from waiting to taken over, with the logged-in
 * user as receiver, and completing finishes the screen. Opened as the submitter with canChange
 * set, the handle and machine buttons are hidden. The receiver picker rejects an empty choice, a
 * new receiver list is sent as ids, a content change returning result 9 reloads the detail, and
 * closing finishes the screen.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.andonreport;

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
import com.jalrofen.onnled.jcmes.ui.console.menu.listofplans.DialogChangePersonActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** B5: an andon request seen by its receiver or its submitter: take over, complete, close, change. */
public class DialogAndonInfoActivityTest extends AppTestBase {

    static final String DETAIL = "production/andonSystem/getAndonRecordById";
    static final String RECEIVE = "production/andonSystem/receiveAndonRecord";
    static final String FINISH = "production/andonSystem/finishAndonRecord";
    static final String CLOSE = "production/andonSystem/closeAndonRecord";
    static final String CHANGE = "production/andonSystem/changeReceiver";

    /**
     * Builds the detail answer: status 1, configured users with ids 1 and 6, machine 12 and
     * canClose 0. Submitter 5 is someone other than the logged-in user 1, while submitter 1 is
     * that user.
     */
    private static Map<String, Object> record(int submitter, int canChange) {
        Map<String, Object> config = map("andonConfig", "维修呼叫", "color", "#FF0000");
        Map<String, Object> r = new HashMap<>();
        r.put("id", 21);
        r.put("andonStatus", 1);
        r.put("andonSystemConfig", config);
        r.put("submit", map("id", submitter, "name", "李四"));
        r.put("configUserList", Arrays.asList(map("id", 1, "name", "张工"), map("id", 6, "name", "王五")));
        r.put("machineTool", map("id", 12, "coding", "CNC-1"));
        r.put("canChange", canChange);
        r.put("canClose", 0);
        return r;
    }

    /**
     * The bottom line holds the applicant, receiver and status text, which the assertions match by
     * prefix, substring and suffix.
     */
    private static String bottom(Activity page) {
        return ((TextView) page.findViewById(R.id.tvBottom)).getText().toString();
    }

    @Test
    public void receiverTakesOverThenCompletesTheRequest() {
        logIn();
        server.answer(DETAIL, record(5, 0));
        server.answer(RECEIVE, 1000, "已接手", null);
        server.answer(FINISH, 1000, "已完成", null);
        DialogAndonInfoActivity.startHandle(caller(), 21);
        Activity page = launchNext("the andon request");
        TextView handle = page.findViewById(R.id.btnHandle);
        idleUntil("the request", () -> handle.getVisibility() == View.VISIBLE);

        JsonObject query = server.last(DETAIL).json();
        assertEquals(21, query.get("id").getAsInt());
        assertEquals(1, query.get("uid").getAsInt());
        assertEquals("维修呼叫", ((TextView) page.findViewById(R.id.tvContent)).getText().toString());
        assertTrue(bottom(page), bottom(page).startsWith("申请人:李四") && bottom(page).endsWith("状态:待接手"));
        assertEquals("接手请求", handle.getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.btnClose).getVisibility());
        handle.performClick();
        idleUntil("the take-over", () -> "完成请求".equals(handle.getText().toString()));
        // The receiver sent is user 1, and the bottom line then shows the name record() gives to
        // id 1.
        assertEquals(1, server.last(RECEIVE).json().get("andonReceiverId").getAsInt());
        assertTrue(bottom(page), bottom(page).contains("接手人:张工") && bottom(page).endsWith("状态:已接手"));
        tapAgain(handle);

        idleUntil("the completion", page::isFinishing);
        assertEquals(21, server.last(FINISH).json().get("id").getAsInt());
        assertEquals("已完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitterChangesReceiversAndContentThenClosesTheRequest() {
        logIn();
        server.answer(DETAIL, record(1, 1));
        server.answer(CHANGE, 1000, "已更换", null);
        server.answer(CLOSE, 1000, "已关闭", null);
        DialogAndonInfoActivity.startRequest(caller(), 21);
        Activity page = launchNext("the andon request");
        idleUntil("the request", () -> page.findViewById(R.id.btnClose).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.btnHandle).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.btnMachineInfo).getVisibility());

        page.findViewById(R.id.btnChangeReciver).performClick();
        Intent pickPersons = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(DialogChangePersonActivity.class.getName(), pickPersons.getComponent().getClassName());
        // Both picker results use code 5; an empty persons list is refused with a toast.
        shadowOf(page).receiveResult(pickPersons, 5, new Intent().putExtra("persons", new ArrayList<MdlPerson>()));
        assertEquals("至少选择一位接手人!", ShadowToast.getTextOfLatestToast());
        shadowOf(page).receiveResult(pickPersons, 5, new Intent().putExtra("persons",
                new ArrayList<>(Collections.singletonList(new MdlPerson(6L, "王五")))));
        idleUntil("the new receivers", () -> "已更换".equals(ShadowToast.getTextOfLatestToast()));
        // Only ids go out: the one picked person with id 6 becomes [6].
        assertEquals("[6]", server.last(CHANGE).json().get("configUserList").toString());

        page.findViewById(R.id.btnChangeConfig).performClick();
        Intent changeConfig = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(21, changeConfig.getIntExtra("_CHECK_ID", -1));
        // Counting the calls first lets the next check pick out the very request this result
        // causes.
        int loads = server.calls().size();
        // Result code 9, the code the config list hands back on an accepted change, makes the
        // screen request its detail again.
        shadowOf(page).receiveResult(changeConfig, 9, new Intent());
        idleUntil("the reload", () -> server.calls().size() > loads);
        assertEquals(DETAIL, server.calls().get(loads).path);

        page.findViewById(R.id.btnClose).performClick();
        idleUntil("the close", page::isFinishing);
        assertEquals(21, server.last(CLOSE).json().get("id").getAsInt());
    }
}
