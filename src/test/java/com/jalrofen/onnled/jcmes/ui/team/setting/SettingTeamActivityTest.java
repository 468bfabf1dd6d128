/*
 * Drives SettingTeamActivity under Robolectric against the test server from AppTestBase. open puts
 * a role id into the team config, queues the team's info and a one-member holder page, launches
 * the page and waits until the name field is filled. tabs and pageOf dig the TabLayout and a role
 * fragment's view out of the running page, so tests can switch tabs and read one role page. The
 * tests cover saving edited info, refusing unchanged or blank names, a missing introduction, the
 * tab count per role, revoking a maintenance head, handing the team over, and choosing an
 * executive's workshops again.
 */
package com.jalrofen.onnled.jcmes.ui.team.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.team.MdlRoleInfo;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.widgets.dialog.ConfirmDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** G10: the team settings the team tab's "团队设置" opens: the team's info and its role pages. */
public class SettingTeamActivityTest extends AppTestBase {

    static final String UPDATE = "user/app/AppTeamController/updateTeam";
    /**
     * The same endpoint lists a role's current holders (queried with rids) and its candidates
     * (queried with removeRids); the answer from open, 孙七 with id 41, is what both the heads tab
     * and the admin page show here.
     */
    static final String HOLDERS = "user/app/teamUser/getUserListByRoleId";

    private SettingTeamActivity open(int role) {
        logIn();
        // The role must be set before launch: with user role 1 the page shows six tabs and with 16
        // only four, as the tests assert. tid 1 is what the save requests later carry.
        MyApp.getInstance().getTeamConfig().setRole(new Gson().fromJson(
                "{\"tid\":1,\"userRoles\":[{\"id\":" + role + "}]}", MdlRoleInfo.class));
        // teamPic and teamImage are given so that the save test can check they are sent back
        // unchanged.
        server.answer("user/app/AppTeamController/getTeamByTid", map("id", 1, "teamName", "一号团队",
                "teamIntroduction", "注塑车间", "teamPic", "team/head.png", "teamImage", "team/banner.png", "uname", "张工"));
        server.answerPage(HOLDERS, Collections.singletonList(map("id", 41, "name", "孙七", "phone", "13900000007")), 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingTeamActivity.class);
        SettingTeamActivity page = Robolectric.buildActivity(SettingTeamActivity.class, intent).setup().get();
        // The info loads asynchronously; a filled name field marks it as bound.
        idleUntil("the team's info", () -> "一号团队".equals(nameOf(page)));
        return page;
    }

    private static String nameOf(SettingTeamActivity page) {
        return ((EditText) page.findViewById(R.id.etTeamName)).getText().toString();
    }

    /**
     * Depth-first search for the first TabLayout that has tabs, so an empty one elsewhere in the
     * tree is passed over; it gives null when none is found.
     */
    private static TabLayout tabs(View root) {
        if (root instanceof TabLayout && ((TabLayout) root).getTabCount() > 0) return (TabLayout) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TabLayout found = tabs(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Returns the view of the first attached fragment of the given class, which is null until that
     * fragment has created its view; a class with no fragment at all fails the test.
     */
    private static View pageOf(SettingTeamActivity page, Class<?> type) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void editsTheTeamsInfoAndRevokesAMaintenanceHead() {
        SettingTeamActivity page = open(1);
        server.answer(UPDATE, 1000, "修改成功", null);
        server.answer("user/app/teamUser/removeRoleIdWithUid", 1000, "已撤销", null);

        assertEquals(6, tabs(page.getWindow().getDecorView()).getTabCount());
        ((EditText) page.findViewById(R.id.etTeamName)).setText("一号注塑团队");
        // Only the name changed; the body checks below show that the other fields go back with
        // their loaded values and that id is sent as 1.
        page.findViewById(R.id.btnConfirm).performClick();
        idleUntil("the saved info", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject body = server.last(UPDATE).json();
        assertEquals("1", body.get("id").getAsString());
        assertEquals("一号注塑团队", body.get("teamName").getAsString());
        assertEquals("注塑车间", body.get("teamIntroduction").getAsString());
        assertEquals("team/head.png", body.get("teamPic").getAsString());
        assertEquals("team/banner.png", body.get("teamImage").getAsString());

        // ShopManagerFragment is the maintenance-head tab; it asks for the holders of rid 18, the
        // same rid that SettingRoleActivityTest grants.
        View heads = pageOf(page, ShopManagerFragment.class);
        idleUntil("the maintenance heads", () -> visibleTexts(heads).contains("孙七"));
        assertEquals("[18]", server.last(HOLDERS).json().get("rids").toString());
        assertTrue(visibleTexts(heads).contains("当前维保主管数量:1"));
        // Dismissal first shows a ConfirmDialog; only its confirm button sends the revoke, with
        // rid 18 and 孙七's uid 41.
        heads.findViewById(R.id.btnDismissal).performClick();
        shownDialog(page, ConfirmDialog.class).getDialog().findViewById(R.id.prompt_dialog_confirm).performClick();
        idleUntil("the revoked role", () -> server.last("user/app/teamUser/removeRoleIdWithUid") != null);
        JsonObject revoked = server.last("user/app/teamUser/removeRoleIdWithUid").json();
        assertEquals(18, revoked.get("rid").getAsInt());
        assertEquals(41, revoked.get("uid").getAsLong());
    }

    @Test
    public void aTeamWithoutAnIntroductionShowsAndSavesNoNullText() {
        // Built inline rather than through open, because this team info has no teamIntroduction,
        // teamPic or teamImage and no holders are answered.
        logIn();
        MyApp.getInstance().getTeamConfig().setRole(new Gson().fromJson("{\"tid\":1,\"userRoles\":[{\"id\":1}]}", MdlRoleInfo.class));
        server.answer("user/app/AppTeamController/getTeamByTid", map("id", 1, "teamName", "一号团队", "uname", "张工"));
        server.answer(UPDATE, 1000, "修改成功", null);
        SettingTeamActivity page = Robolectric.buildActivity(SettingTeamActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingTeamActivity.class)).setup().get();
        idleUntil("the team's info", () -> "一号团队".equals(nameOf(page)));

        // The missing introduction shows as an empty field, not the text "null", and is saved as
        // an empty string.
        assertEquals("", ((EditText) page.findViewById(R.id.etTeamDesc)).getText().toString());
        ((EditText) page.findViewById(R.id.etTeamName)).setText("一号注塑团队");
        page.findViewById(R.id.btnConfirm).performClick();
        idleUntil("the saved info", () -> server.last(UPDATE) != null);
        assertEquals("", server.last(UPDATE).json().get("teamIntroduction").getAsString());
    }

    @Test
    public void anUnchangedOrNamelessTeamIsNotSavedAndOnlyAdminsGetTheAdminPages() {
        SettingTeamActivity page = open(16);

        // Role 16 gets four tabs instead of six, so the admin pages are absent.
        assertEquals(4, tabs(page.getWindow().getDecorView()).getTabCount());
        // With nothing edited, the page refuses with a toast and sends nothing.
        page.findViewById(R.id.btnConfirm).performClick();
        assertEquals("没有修改", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.etTeamName)).setText(" ");
        // A single space counts as an empty name; the null check below shows that neither press
        // reached the update endpoint.
        tapAgain(page.findViewById(R.id.btnConfirm));
        assertEquals("团队名称不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(server.last(UPDATE));
    }

    @Test
    public void anAdminHandsTheTeamOver() {
        SettingTeamActivity page = open(1);
        server.answer("user/app/AppTeamUserController/saveAdminByTidAndUid", 1000, "转让成功", null);

        // Index 5, the sixth tab, exists only for role 1 and holds AdminSettingFragment.
        tabs(page.getWindow().getDecorView()).getTabAt(5).select();
        idleUntil("the admin page", () -> pageOf(page, AdminSettingFragment.class) != null
                && visibleTexts(pageOf(page, AdminSettingFragment.class)).contains("孙七"));
        View admins = pageOf(page, AdminSettingFragment.class);
        assertTrue(visibleTexts(admins).contains("当前管理员:张工"));
        // All recorded calls are searched because the heads tab queries the same endpoint; the
        // admin candidates are asked for with removeRids [1]. String.valueOf turns a missing field
        // into "null", which simply does not match.
        assertTrue(server.calls().stream().anyMatch(c -> c.path.equals(HOLDERS)
                && "[1]".equals(String.valueOf(c.json().get("removeRids")))));
        // Handing over asks for confirmation too; confirming sends tid 1 and 孙七's uid 41, and the
        // page finishes.
        withText(admins, "转让").performClick();
        shownDialog(page, ConfirmDialog.class).getDialog().findViewById(R.id.prompt_dialog_confirm).performClick();
        idleUntil("the handover", page::isFinishing);
        JsonObject body = server.last("user/app/AppTeamUserController/saveAdminByTidAndUid").json();
        assertEquals(1, body.get("tid").getAsInt());
        assertEquals(41, body.get("uid").getAsLong());
    }

    @Test
    public void anExecutivesWorkshopsAreChosenAgain() {
        SettingTeamActivity page = open(1);
        // 吴九 already holds workshop 4 (二车间); the new choice will be 一车间, wid 3.
        server.answer("user/app/AppTeamUserController/getCurrentExecutivesByTid", Collections.singletonList(
                map("userId", 51, "userName", "吴九", "phone", "13900000009", "resource", "二车间", "resourceIds", Collections.singletonList(4))));
        server.answer("user/common/statistics/listWorkshopInfo", Collections.singletonList(map("wid", 3,
                "workshopName", "一车间", "productionLines", new java.util.ArrayList<>(), "clazzList", new java.util.ArrayList<>())));
        server.answer("user/app/AppTeamUserController/saveExecutives", 1000, "授权成功", null);

        // Index 3 is the executives tab, SeniorManagerFragment.
        tabs(page.getWindow().getDecorView()).getTabAt(3).select();
        idleUntil("the executives", () -> visibleTexts(pageOf(page, SeniorManagerFragment.class)).contains("吴九"));
        View executives = pageOf(page, SeniorManagerFragment.class);
        assertTrue(visibleTexts(executives).contains("二车间"));
        // The grant button opens DialogShopActivity for a result and passes the executive's userId
        // 51 as the uid extra.
        executives.findViewById(R.id.btnEmpowerl).performClick();
        ShadowActivity.IntentForResult shops = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(51, shops.intent.getLongExtra("uid", -1));
        // As in SettingRoleActivityTest, the dialog is built from the captured intent and its
        // result is fed back to the page by hand.
        DialogShopActivity dialog = Robolectric.buildActivity(DialogShopActivity.class, shops.intent).setup().get();
        idleUntil("the workshops", () -> visibleTexts(dialog).contains("一车间"));
        withText(dialog, "一车间").performClick();
        dialog.findViewById(R.id.btnConfirm).performClick();
        shadowOf(page).receiveResult(shops.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        idleUntil("the executive's workshops", () -> server.last("user/app/AppTeamUserController/saveExecutives") != null);

        // Only the newly chosen wid 3 is sent; the earlier workshop 4 is not carried over.
        JsonObject body = server.last("user/app/AppTeamUserController/saveExecutives").json();
        assertEquals(1, body.get("tid").getAsInt());
        assertEquals("[51]", body.get("userIds").toString());
        assertEquals("[3]", body.get("workshopIds").toString());
    }
}
