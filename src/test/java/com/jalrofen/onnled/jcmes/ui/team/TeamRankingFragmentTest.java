/*
 * Drives the main TabActivity to its team tab and tests the TeamRankingFragment found there
 * against stubbed replies. Coverage spans the team header and edition label, the output
 * leaderboard and own rank, and the team switcher and role menu. It also covers the ranking type
 * and date controls and the workshop and class filters. Each action is checked by on-screen text
 * and by the last request body for the path it hits. Stubs are set before openTeamTab so they are
 * in place for the tab's first requests.
 */
package com.jalrofen.onnled.jcmes.ui.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.TabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** G1: the team tab, its team, the ranking of its members and the switch to another team; its menu and filters. */
public class TeamRankingFragmentTest extends AppTestBase {

    static final String TEAM = "user/app/AppTeamController/getTeamByTid";
    static final String RANKING = "production/record/process/getOutputLeaderboard";
    static final String MY_RANKING = "production/record/process/getOutputLeaderboardWithPersonal";

    static final String ROLES = "user/web/TeamUserController/getRoles";

    /**
     * Host activity from the last openTeamTab; for-result starts made from the fragment are read
     * and answered on it.
     */
    private FragmentActivity tabs;

    /** The main screen after a login, on its team tab; returns the team page. */
    private View openTeamTab() {
        // The tab bar is the last child of layoutTab and the team tab sits at index 3. Selecting
        // it attaches the fragment, which is then found among the support fragments so its view
        // can be returned.
        logIn();
        tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        android.view.ViewGroup bar = tabs.findViewById(R.id.layoutTab);
        ((TabLayout) bar.getChildAt(bar.getChildCount() - 1)).getTabAt(3).select();
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof TeamRankingFragment) return f.getView();
        }
        throw new AssertionError("no team tab");
    }

    @Test
    public void showsTheTeamAndItsRankingAndSwitchesTeam() {
        // Team type 1 shows as 标准版; type 2 shows as OEE版 in the menu test.
        server.answer(TEAM, map("id", 1, "teamName", "一号团队", "number", 5, "type", 1));
        server.answer(RANKING, Arrays.asList(map("uid", 1, "name", "张工", "manMachineRate", 9.5),
                map("uid", 2, "name", "李工", "manMachineRate", 7.25)));
        // Order 1 with rate 9.5 renders as 我的排名:1  综合工时:9.5小时; order 0 in the salary test renders
        // as 未上榜.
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
        // The default ranking is type 1, sent as rankingListType together with a time for the
        // shown day.
        JsonObject body = server.last(RANKING).json();
        assertEquals(1, body.get("rankingListType").getAsInt());
        assertTrue(body.has("time"));
        assertEquals(1, server.last(TEAM).json().get("tid").getAsInt());

        // toolbarLeft requests the user's teams for uid 1 and lists both; item 1 is 二号团队, so
        // picking it requests the switch with tid 2 and redraws the header.
        page.findViewById(R.id.toolbarLeft).performClick();
        idleUntil("the user's teams", () -> ShadowListPopupWindow.getLatestListPopupWindow().getListView() != null
                && ShadowListPopupWindow.getLatestListPopupWindow().getListView().getCount() == 2);
        assertEquals(1, server.last("user/app/AppTeamController/getTeamByUid").json().get("uid").getAsInt());
        ListPopupWindow teams = ShadowListPopupWindow.getLatestListPopupWindow();
        teams.performItemClick(1);
        idleUntil("the second team", () -> visibleTexts(page).contains("二号团队\n成员3人"));
        assertEquals(2, server.last("user/app/AppTeamController/getTeamSwitchByTid").json().get("tid").getAsInt());
    }

    /** The menu's items, as "管理" opens it (the toolbar's buttons share one listener, so it taps as a second tap). */
    private List<String> menuOf(View page) {
        tapAgain(page.findViewById(R.id.toolbarRight));
        ListPopupWindow menu = ShadowListPopupWindow.getLatestListPopupWindow();
        List<String> items = new ArrayList<>();
        // Items are read from the popup in list order, so the assertions pin both content and
        // order.
        for (int i = 0; i < menu.getListView().getCount(); i++) items.add((String) menu.getListView().getItemAtPosition(i));
        return items;
    }

    @Test
    public void theMenuFollowsTheRoleAndTheTeamsEdition() {
        // Role 1 on an OEE-edition team sees all seven items; role 9 on a standard team loses the
        // first two, 团队设置 and 申请管理.
        server.answer(TEAM, map("id", 1, "teamName", "一号团队", "type", 2));
        server.answer(ROLES, map("tid", 1, "userRoles", Collections.singletonList(map("id", 1))));
        View page = openTeamTab();
        idleUntil("the team and role", () -> visibleTexts(page).contains("OEE版")
                && MyApp.getInstance().getTeamConfig().getRole() != null);

        assertEquals(Arrays.asList("团队设置", "申请管理", "人员管理", "邀请加入", "加入团队", "创建团队", "退出团队"), menuOf(page));
        server.answer(TEAM, map("id", 1, "teamName", "一号团队", "type", 1));
        server.answer(ROLES, map("tid", 1, "userRoles", Collections.singletonList(map("id", 9))));
        // A second openTeamTab builds a fresh TabActivity; the wait checks that the role id stored
        // in the team config is 9, so the menu is read only after the new role is in place.
        View other = openTeamTab();
        idleUntil("the member's role", () -> visibleTexts(other).contains("标准版")
                && MyApp.getInstance().getTeamConfig().getRole().getUserRoles().get(0).id == 9);
        assertEquals(Arrays.asList("人员管理", "邀请加入", "加入团队", "创建团队", "退出团队"), menuOf(other));
    }

    @Test
    public void aSalaryLeaderboardRanksBySalaryAndTheDateStepsByADay() {
        server.answer(TEAM, map("id", 1, "teamName", "一号团队", "type", 1));
        // With outputLeaderboardMode 1 stored in the team setting, the type picker is expected to
        // list two types; the wait also requires the setting to be stored first.
        server.answer("user/app/AppTeamController/getTeamSettingById", map("outputLeaderboardMode", 1));
        server.answer(RANKING, Collections.singletonList(map("uid", 2, "name", "李工", "manMachineRate", 7.25, "salary", 180.5)));
        server.answer(MY_RANKING, map("uid", 1, "order", 0));
        View page = openTeamTab();
        idleUntil("the ranking", () -> visibleTexts(page).containsAll(Arrays.asList("李工", "我的排名:未上榜"))
                && MyApp.getInstance().getTeamConfig().getTeamSetting() != null);
        // Keep the day sent in the first ranking request to check the one-day step below.
        long day = server.last(RANKING).json().get("time").getAsLong();

        page.findViewById(R.id.btnRankType).performClick();
        ListPopupWindow types = ShadowListPopupWindow.getLatestListPopupWindow();
        assertEquals(2, types.getListView().getCount());
        // Picker item 1 is 薪资; it is sent as rankingListType 2, and rows then show the salary
        // value 180.5.
        types.performItemClick(1);
        idleUntil("the salary ranking", () -> visibleTexts(page).contains("180.5"));
        assertEquals(2, server.last(RANKING).json().get("rankingListType").getAsInt());
        assertEquals("薪资", ((TextView) page.findViewById(R.id.btnRankType)).getText().toString());

        // A reply with code 1001 hides the list and shows tvEmpty. The previous-day button must
        // resend time exactly 86400000 ms (24 h) earlier: a first request at T is followed by one
        // at T - 86400000.
        server.answer(RANKING, 1001, "无数据", null);
        tapAgain(page.findViewById(R.id.ibDateLast));
        idleUntil("the day before", () -> server.last(RANKING).json().get("time").getAsLong() == day - 86400000L
                && page.findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void aCreatedTeamBecomesTheShownTeam() {
        // On return from CreateTeamActivity with RESULT_OK and tid 7L, the tab requests team 7
        // through getTeamSwitchByTid, shows 注塑一班 and stores 7 as the team config's tid.
        server.answer(TEAM, map("id", 1, "teamName", "一号团队", "type", 1));
        server.answer("user/app/AppTeamController/getTeamSwitchByTid", map("id", 7, "teamName", "注塑一班", "number", 1));
        View page = openTeamTab();
        idleUntil("the team", () -> visibleTexts(page).contains("标准版"));

        List<String> items = menuOf(page);
        // Menu positions depend on the role, so the item is located by its text.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(items.indexOf("创建团队"));
        ShadowActivity.IntentForResult create = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(CreateTeamActivity.class.getName(), create.intent.getComponent().getClassName());
        shadowOf(tabs).receiveResult(create.intent, Activity.RESULT_OK, new Intent().putExtra("tid", 7L));
        idleUntil("the new team", () -> visibleTexts(page).contains("注塑一班\n成员1人"));
        assertEquals(7, server.last("user/app/AppTeamController/getTeamSwitchByTid").json().get("tid").getAsInt());
        assertEquals(7, MyApp.getInstance().getTeamConfig().getTid());
    }

    @Test
    public void leavingTheTeamShowsTheNextOfOnesTeams() {
        // The test first loads the user's two teams through toolbarLeft and dismisses the popup.
        // After ExitTeamActivity answers RESULT_OK with EXIT_TEAM_OK 102, the tab must switch to
        // 二号团队 with tid 2.
        server.answer(TEAM, map("id", 1, "teamName", "一号团队", "type", 1));
        server.answer("user/app/AppTeamController/getTeamByUid", Arrays.asList(
                map("id", 1, "teamName", "一号团队"), map("id", 2, "teamName", "二号团队")));
        server.answer("user/app/AppTeamController/getTeamSwitchByTid", map("id", 2, "teamName", "二号团队", "number", 3));
        View page = openTeamTab();
        idleUntil("the team", () -> visibleTexts(page).contains("标准版"));
        page.findViewById(R.id.toolbarLeft).performClick();
        idleUntil("the user's teams", () -> ShadowListPopupWindow.getLatestListPopupWindow().getListView().getCount() == 2);
        ShadowListPopupWindow.getLatestListPopupWindow().dismiss();

        List<String> items = menuOf(page);
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(items.indexOf("退出团队"));
        ShadowActivity.IntentForResult exit = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(ExitTeamActivity.class.getName(), exit.intent.getComponent().getClassName());
        shadowOf(tabs).receiveResult(exit.intent, Activity.RESULT_OK, new Intent().putExtra("EXIT_TEAM_OK", 102));
        idleUntil("the next team", () -> visibleTexts(page).contains("二号团队\n成员3人"));
        assertEquals(2, server.last("user/app/AppTeamController/getTeamSwitchByTid").json().get("tid").getAsInt());
    }

    @Test
    public void theWorkshopAndClassFiltersNarrowTheRankingAndAllWorkshopsDropsThem() {
        server.answer(TEAM, map("id", 1, "teamName", "一号团队", "type", 1));
        // One workshop, wid 3, with no lines and one class, 夜班 with id 5, given under clazzList.
        server.answer("user/common/statistics/listWorkshopInfo", Collections.singletonList(map("wid", 3,
                "workshopName", "一车间", "productionLines", new ArrayList<>(),
                "clazzList", Collections.singletonList(map("id", 5, "clazzName", "夜班")))));
        View page = openTeamTab();
        idleUntil("the workshops", () -> server.last("user/common/statistics/listWorkshopInfo") != null && visibleTexts(page).contains("标准版"));
        // The workshop request must carry pageId 10800.
        assertEquals(10800, server.last("user/common/statistics/listWorkshopInfo").json().get("pageId").getAsInt());

        page.findViewById(R.id.btnWorkshop).performClick();
        ListPopupWindow workshops = ShadowListPopupWindow.getLatestListPopupWindow();
        // Position 0 of the workshop popup is a 全部车间 entry, so the stubbed workshop sits at
        // position 1.
        assertEquals("全部车间", ((StatisticScreenWorkShap) workshops.getListView().getItemAtPosition(0)).getWorkshopName());
        workshops.performItemClick(1);
        idleUntil("the workshop's ranking", () -> server.last(RANKING).json().has("wid"));
        assertEquals(3, server.last(RANKING).json().get("wid").getAsInt());
        // Picking class position 1 sends cid 5 in both the ranking and own-rank requests and
        // labels the button 夜班.
        tapAgain(page.findViewById(R.id.btnClass));
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1);
        idleUntil("the class's rankings", () -> server.last(RANKING).json().has("cid") && server.last(MY_RANKING).json().has("cid"));
        assertEquals(5, server.last(RANKING).json().get("cid").getAsInt());
        assertEquals(5, server.last(MY_RANKING).json().get("cid").getAsInt());
        assertEquals("夜班", ((TextView) page.findViewById(R.id.btnClass)).getText().toString());

        // Choosing 全部车间 drops both wid and cid from the next ranking request, so the class filter
        // does not outlive the workshop filter.
        tapAgain(page.findViewById(R.id.btnWorkshop));
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
        idleUntil("the whole team's ranking", () -> !server.last(RANKING).json().has("wid"));
        assertTrue(!server.last(RANKING).json().has("cid"));
        assertEquals("全部车间", ((TextView) page.findViewById(R.id.btnWorkshop)).getText().toString());
    }
}
