package com.jalrofen.onnled.jcmes.ui.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListPopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.ui.TabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.util.Arrays;
import java.util.List;

/** G1: the team tab, its team, the ranking of its members and the switch to another team. */
public class TeamRankingFragmentTest extends AppTestBase {

    static final String TEAM = "user/app/AppTeamController/getTeamByTid";
    static final String RANKING = "production/record/process/getOutputLeaderboard";
    static final String MY_RANKING = "production/record/process/getOutputLeaderboardWithPersonal";

    /** The main screen after a login, on its team tab; returns the team page. */
    private View openTeamTab() {
        logIn();
        FragmentActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        android.view.ViewGroup bar = tabs.findViewById(R.id.layoutTab);
        ((TabLayout) bar.getChildAt(bar.getChildCount() - 1)).getTabAt(3).select();
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof TeamRankingFragment) return f.getView();
        }
        throw new AssertionError("no team tab");
    }

    @Test
    public void showsTheTeamAndItsRankingAndSwitchesTeam() {
        server.answer(TEAM, map("id", 1, "teamName", "一号团队", "number", 5, "type", 1));
        server.answer(RANKING, Arrays.asList(map("uid", 1, "name", "张工", "manMachineRate", 9.5),
                map("uid", 2, "name", "李工", "manMachineRate", 7.25)));
        server.answer(MY_RANKING, map("uid", 1, "order", 1, "manMachineRate", 9.5));
        server.answer("user/app/AppTeamController/getTeamByUid", Arrays.asList(
                map("id", 1, "teamName", "一号团队"), map("id", 2, "teamName", "二号团队")));
        server.answer("user/app/AppTeamController/getTeamSwitchByTid", map("id", 2, "teamName", "二号团队", "number", 3));

        View page = openTeamTab();
        idleUntil("the ranking", () -> visibleTexts(page).contains("李工")
                && visibleTexts(page).contains("我的排名:1  综合工时:9.5小时"));

        List<String> texts = visibleTexts(page);
        assertTrue(texts.toString(), texts.contains("一号团队\n成员5人"));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("No.1", "张工", "9.5", "No.2", "7.25", "标准版")));
        JsonObject body = server.last(RANKING).json();
        assertEquals(1, body.get("rankingListType").getAsInt());
        assertTrue(body.has("time"));
        assertEquals(1, server.last(TEAM).json().get("tid").getAsInt());

        page.findViewById(R.id.toolbarLeft).performClick();
        idleUntil("the user's teams", () -> ShadowListPopupWindow.getLatestListPopupWindow().getListView() != null
                && ShadowListPopupWindow.getLatestListPopupWindow().getListView().getCount() == 2);
        assertEquals(1, server.last("user/app/AppTeamController/getTeamByUid").json().get("uid").getAsInt());
        ListPopupWindow teams = ShadowListPopupWindow.getLatestListPopupWindow();
        teams.performItemClick(1);
        idleUntil("the second team", () -> visibleTexts(page).contains("二号团队\n成员3人"));
        assertEquals(2, server.last("user/app/AppTeamController/getTeamSwitchByTid").json().get("tid").getAsInt());
    }
}
