/*
 * Opens the team manager page for team id 1 with a stubbed team and a stubbed role list. It checks
 * which action buttons the role makes visible, and that the exit flow finishes the page with
 * RESULT_OK. Team and role replies arrive asynchronously, so each test waits for both before
 * reading button visibility.
 */
package com.jalrofen.onnled.jcmes.ui.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.util.Collections;

/** G9: the team manager page the team tab's logo opens: the team, the actions the role allows, leaving. */
public class TeamManagerActivityTest extends AppTestBase {

    static final String ROLES = "user/web/TeamUserController/getRoles";

    /**
     * The role id reaches the page only through the roles stub; the tid extra is a long, 1L.
     */
    private TeamManagerActivity open(int role) {
        logIn();
        server.answer("user/app/AppTeamController/getTeamByTid", map("id", 1, "teamName", "一号团队", "number", 5,
                "uname", "张工", "teamIntroduction", "注塑车间"));
        server.answer(ROLES, map("tid", 1, "userRoles", Collections.singletonList(map("id", role))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamManagerActivity.class).putExtra("tid", 1L);
        TeamManagerActivity page = Robolectric.buildActivity(TeamManagerActivity.class, intent).setup().get();
        idleUntil("the team", () -> visibleTexts(page).contains("管理员:张工") && server.last(ROLES) != null);
        return page;
    }

    @Test
    public void showsTheTeamAndTheAdminsActionsAndLeavesAfterAnExit() {
        TeamManagerActivity page = open(1);

        idleUntil("the admin's actions", () -> page.findViewById(R.id.btnManagerApply).getVisibility() == View.VISIBLE);
        // The long tid extra goes out as the string "1" in the team query, and the apply page
        // receives it as a String extra.
        assertEquals("1", server.last("user/app/AppTeamController/getTeamByTid").json().get("tid").getAsString());
        assertTrue(visibleTexts(page).contains("一号团队\n成员5人"));
        assertTrue(visibleTexts(page).contains("注塑车间"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnTeamSetting).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnManagerPersonnel).getVisibility());

        page.findViewById(R.id.btnManagerApply).performClick();
        Intent applies = shadowOf(page).getNextStartedActivity();
        assertEquals(ManagerApplyActivity.class.getName(), applies.getComponent().getClassName());
        assertEquals("1", applies.getStringExtra("tid"));

        // Menu item 1 starts ExitTeamActivity for a result; answering RESULT_OK with EXIT_TEAM_OK
        // 102 makes the page finish and pass RESULT_OK on.
        tapAgain(page.findViewById(R.id.toolbarRight));
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1);
        ShadowActivity.IntentForResult exit = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ExitTeamActivity.class.getName(), exit.intent.getComponent().getClassName());
        shadowOf(page).receiveResult(exit.intent, Activity.RESULT_OK, new Intent().putExtra("EXIT_TEAM_OK", 102));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void aWorkshopHeadManagesPeopleButNotApplicationsOrSettings() {
        // Role 4 shows the personnel and man-machine actions but hides applications and team
        // settings.
        TeamManagerActivity page = open(4);

        idleUntil("the manager's actions", () -> page.findViewById(R.id.btnManagerPersonnel).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnManagerManMachine).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.btnManagerApply).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.btnTeamSetting).getVisibility());
    }
}
