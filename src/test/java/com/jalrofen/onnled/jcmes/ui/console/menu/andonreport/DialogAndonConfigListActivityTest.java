/*
 * Opens the andon config list for machine 12 in one of two ways and taps a config. Started
 * plainly, a tap creates a request with that config, the machine, and the logged-in user as
 * submitter and team, then finishes the screen with the server's toast. Started for a result with
 * record 21, a tap updates that record instead. A refusal leaves the screen open, and only an
 * accepted change finishes it with result code 9.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.andonreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

/** B4: raising an andon request for a machine, or changing the content of one. */
public class DialogAndonConfigListActivityTest extends AppTestBase {

    static final String CONFIGS = "production/andonSystem/getSimpleAndonSystemConfig";
    static final String CREATE = "production/andonSystem/createAndonRecord";
    static final String UPDATE = "production/andonSystem/updateAndonRecord";

    /**
     * Answers two configs, launches the screen through start or startForResult, and checks that
     * both rows for machine 12 loaded before any tap.
     */
    private Activity openList(boolean change) {
        logIn();
        // map must return a mutable map, since put adds the colour after the pairs it was given.
        Map<String, Object> repair = map("id", 3, "andonConfig", "维修呼叫");
        repair.put("color", "#FF0000");
        Map<String, Object> material = map("id", 4, "andonConfig", "物料呼叫");
        material.put("color", "#0000FF");
        server.answer(CONFIGS, Arrays.asList(repair, material));
        if (change) DialogAndonConfigListActivity.startForResult(caller(), "12", 21);
        else DialogAndonConfigListActivity.start(caller(), "12");
        Activity page = launchNext("the andon configs");
        RecyclerView list = page.findViewById(R.id.recyclerView);
        idleUntil("the configs", () -> rows(list).size() == 2);
        assertEquals("12", server.last(CONFIGS).json().get("mtid").getAsString());
        assertEquals(Arrays.asList("维修呼叫", "物料呼叫"), visibleTexts(list));
        return page;
    }

    /**
     * Each row is tapped through its content button, not through the row view itself.
     */
    private static View config(Activity page, int row) {
        return rows((RecyclerView) page.findViewById(R.id.recyclerView)).get(row).findViewById(R.id.btnContent);
    }

    @Test
    public void raisesAnAndonRequestWithThePickedConfig() {
        server.answer(CREATE, 1000, "呼叫成功", null);
        Activity page = openList(false);

        config(page, 1).performClick();

        idleUntil("the request", page::isFinishing);
        JsonObject body = server.last(CREATE).json();
        assertEquals(4, body.get("andonConfigId").getAsInt());
        assertEquals("12", body.get("mtid").getAsString());
        // submitId and tid both come from the logged-in session, and both are 1.
        assertEquals(1, body.get("submitId").getAsInt());
        assertEquals(1, body.get("tid").getAsInt());
        assertEquals("呼叫成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changingARequestHandsBackResultNineOnlyWhenAccepted() {
        server.answer(UPDATE, 1001, "请求已关闭", null);
        Activity page = openList(true);

        config(page, 0).performClick();
        idleUntil("the refusal", () -> "请求已关闭".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
        server.answer(UPDATE, 1000, "修改成功", null);
        // The retry goes through tapAgain on the same row after the refusal.
        tapAgain(config(page, 0));

        idleUntil("the change", page::isFinishing);
        JsonObject body = server.last(UPDATE).json();
        assertEquals(21, body.get("id").getAsInt());
        assertEquals(3, body.get("andonConfigId").getAsInt());
        assertEquals(1, body.get("andonStatus").getAsInt());
        assertEquals(0x09, shadowOf(page).getResultCode());
    }
}
