/*
 * Drives SettingRoleActivity under Robolectric against the test server from AppTestBase. open logs
 * in, queues the workshop list and a two-member candidate page, launches the page with the type
 * and rid extras, and waits until both candidates show. The maintenance-head case (rid 18, type 1)
 * checks the candidate query, the live count label, and that confirming saves the checked uid and
 * finishes the page with a result code. The executive case (rid 3, type 2) checks that an empty
 * choice is refused. It then checks that confirming first asks DialogShopActivity for workshops
 * and saves through the executives endpoint instead of the role grant.
 */
package com.jalrofen.onnled.jcmes.ui.team.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** G11: granting a role to chosen members, as a role page's add button opens it. */
public class SettingRoleActivityTest extends AppTestBase {

    static final String CANDIDATES = "user/app/teamUser/getUserListByRoleId";

    /** The page as ShopManagerFragment (rid 18, type 1) or SeniorManagerFragment (rid 3, type 2) opens it. */
    private SettingRoleActivity open(int rid, int type) {
        logIn();
        // Answered up front for both tests, though only the executive path reaches it through
        // DialogShopActivity; its wid 3 is what later comes back as workshopIds [3].
        server.answer("user/common/statistics/listWorkshopInfo", Collections.singletonList(map("wid", 3,
                "workshopName", "一车间", "productionLines", new java.util.ArrayList<>(), "clazzList", new java.util.ArrayList<>())));
        server.answerPage(CANDIDATES, Arrays.asList(map("id", 41, "name", "孙七", "phone", "13900000007"),
                map("id", 42, "name", "周八", "phone", "13900000008")), 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingRoleActivity.class)
                .putExtra("type", type).putExtra("rid", rid);
        SettingRoleActivity page = Robolectric.buildActivity(SettingRoleActivity.class, intent).setup().get();
        // Waiting for the second name means the whole candidate page is bound before a test clicks
        // a row.
        idleUntil("the candidates", () -> visibleTexts(page).contains("周八"));
        return page;
    }

    /**
     * The click handler sits on the row with id layoutGroup, not on the name's text view, so this
     * climbs parents until it reaches that row; a name outside such a row fails with a cast error
     * once the climb leaves the view tree.
     */
    private static void check(Activity page, String name) {
        View row = withText(page, name);
        while (row.getId() != R.id.layoutGroup) row = (View) row.getParent();
        row.performClick();
    }

    @Test
    public void grantsTheRoleToTheCheckedMembers() {
        SettingRoleActivity page = open(18, 1);
        server.answer("user/app/teamUser/saveRoldWithTidAndUids", 1000, "添加成功", null);

        // Read before any click: the candidate query carries the page's rid as removeRids and asks
        // for pages of 40.
        JsonObject query = server.last(CANDIDATES).json();
        assertEquals("[18]", query.get("removeRids").toString());
        assertEquals("40", query.get("size").getAsString());
        assertTrue(visibleTexts(page).contains("添加0位为维保主管"));
        check(page, "周八");
        assertTrue(visibleTexts(page).contains("添加1位为维保主管"));
        page.findViewById(R.id.btnConfirm).performClick();
        // The save answers asynchronously, so the test waits for the page to finish before reading
        // the request.
        idleUntil("the granted role", page::isFinishing);

        JsonObject body = server.last("user/app/teamUser/saveRoldWithTidAndUids").json();
        assertEquals(1, body.get("tid").getAsInt());
        assertEquals(18, body.get("rid").getAsInt());
        // uIds holds only 42, the one checked member, 周八.
        assertEquals("[42]", body.get("uIds").toString());
        assertEquals(0x44, shadowOf(page).getResultCode());
    }

    @Test
    public void noneCheckedIsRefusedAndExecutivesGetTheirWorkshopsChosen() {
        SettingRoleActivity page = open(3, 2);
        server.answer("user/app/AppTeamUserController/saveExecutives", 1000, "添加成功", null);

        // With nothing checked, the confirm press only shows a toast; no request or dialog
        // follows.
        page.findViewById(R.id.btnConfirm).performClick();
        assertEquals("至少需要选择一位", ShadowToast.getTextOfLatestToast());
        check(page, "孙七");
        tapAgain(page.findViewById(R.id.btnConfirm));
        // For executives, confirm does not save yet: it starts DialogShopActivity for a result
        // with request code 0x127.
        ShadowActivity.IntentForResult shops = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(DialogShopActivity.class.getName(), shops.intent.getComponent().getClassName());
        assertEquals(0x127, shops.requestCode);
        // Robolectric records started activities without launching them, so the dialog is built
        // from the captured intent and its result is handed back to the page by hand with
        // receiveResult.
        DialogShopActivity dialog = Robolectric.buildActivity(DialogShopActivity.class, shops.intent).setup().get();
        idleUntil("the workshops", () -> visibleTexts(dialog).contains("一车间"));
        withText(dialog, "一车间").performClick();
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertTrue(dialog.isFinishing());
        shadowOf(page).receiveResult(shops.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        idleUntil("the executives", page::isFinishing);

        JsonObject body = server.last("user/app/AppTeamUserController/saveExecutives").json();
        // 41 is 孙七 and 3 is the wid of 一车间; the null check shows this path never calls the
        // role-grant endpoint.
        assertEquals("[41]", body.get("userIds").toString());
        assertEquals("[3]", body.get("workshopIds").toString());
        assertNull(server.last("user/app/teamUser/saveRoldWithTidAndUids"));
    }
}
