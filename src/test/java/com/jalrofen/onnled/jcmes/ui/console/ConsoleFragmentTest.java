/*
 * Sets up the main tab screen after logIn and takes its first fragment as the console, which
 * requests the user's menu list and the approval badge counts. Tab titles come from the app, not
 * from the names the server sends, and follow the app's own order rather than the list's. Badges
 * show on the approval tabs, with large counts shown as 99. A refused menu shows a default layout
 * whose buttons lead to joining a team or to item 3 of the main pager. Other tests select a menu
 * from the main screen, refresh the badges on an event, and route a scanned team code to the join
 * screen.
 */
package com.jalrofen.onnled.jcmes.ui.console;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.MdlMenuAndAuth;
import com.jalrofen.onnled.jcmes.entity.record.MalRecordDot;
import com.jalrofen.onnled.jcmes.ui.TabActivity;

import androidx.viewpager.widget.ViewPager;

import com.jalrofen.onnled.jcmes.ui.team.JoinTeam4ListActivity;
import com.jalrofen.onnled.jcmes.ui.team.JoinTeamActivity;
import com.lib.zxing.activity.CaptureActivity;
import com.jalrofen.onnled.jcmes.utils.eventbus.EventBusUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.MdlEventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** B1: the console tab builds one page per menu of the server's list, and badges the approval tabs. */
public class ConsoleFragmentTest extends AppTestBase {

    private static final String MENU = "user/app/AppTeamUserController/getMenuByUidAndTid";
    private static final String DOT = "production/approval/selectApprovalByReviewer";

    /**
     * Every test opens the console here: logIn, set up the tab screen, take fragment 0, and wait
     * until both the menu and the badge requests have gone out. Answers are queued before this is
     * called.
     */
    private ConsoleFragment openConsole() {
        logIn();
        FragmentActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        ConsoleFragment console = (ConsoleFragment) tabs.getSupportFragmentManager().getFragments().get(0);
        idleUntil("the menu list", () -> server.last(MENU) != null && server.last(DOT) != null);
        return console;
    }

    /**
     * Each title is read from the tab's custom view, where the console puts it.
     */
    private static List<String> tabTitles(ConsoleFragment console) {
        TabLayout tabs = console.getView().findViewById(R.id.tabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_tab_item)).getText().toString());
        }
        return titles;
    }

    /**
     * A hidden badge reads as an empty string, so "no badge" can be told apart from any count.
     */
    private static String badge(ConsoleFragment console, int tab) {
        TextView msg = ((TabLayout) console.getView().findViewById(R.id.tabLayout)).getTabAt(tab).getCustomView()
                .findViewById(R.id.tv_tab_msg);
        return msg.getVisibility() == View.VISIBLE ? msg.getText().toString() : "";
    }

    @Test
    public void menuListGivesOnePagePerMenuAndBadgesTheApprovalTabs() {
        server.answer(DOT, new MalRecordDot(3, 150));
        server.answer(MENU, Arrays.asList(new MdlMenuAndAuth(4, "设备"), new MdlMenuAndAuth(101, "我的审批"),
                new MdlMenuAndAuth(1, "操作"), new MdlMenuAndAuth(105, "我的提交"), new MdlMenuAndAuth(2, "备料"),
                new MdlMenuAndAuth(9999, "未知"), new MdlMenuAndAuth(10004, "质检")));

        ConsoleFragment console = openConsole();

        assertEquals("1", server.last(MENU).json().get("tid").getAsString());
        assertEquals("1", server.last(MENU).json().get("uid").getAsString());
        assertEquals(Arrays.asList("设备操作", "我的提交", "我的审批", "设备状态", "当班进度", "设备进度", "质检"),
                tabTitles(console));
        // Badges arrive separately from the tabs, so wait on tab 2 before reading any of them.
        idleUntil("the badges", () -> badge(console, 2).length() > 0);
        // Worked example: MalRecordDot(3, 150) gives 99 on tab 1 and 3 on tab 2. The 150 is shown
        // as 99, the 3 appears as it is, and tab 0 has no badge.
        assertEquals("99", badge(console, 1));
        assertEquals("3", badge(console, 2));
        assertEquals("", badge(console, 0));
        assertEquals(View.GONE, console.getView().findViewById(R.id.defaultLayout).getVisibility());
    }

    @Test
    public void refusedMenuShowsTheDefaultLayoutWhoseButtonsLeadToTheTeams() {
        // Code 1001 is a refusal; after it the console must have no tabs at all.
        server.answer(MENU, 1001, "无权限", null);
        ConsoleFragment console = openConsole();

        View page = console.getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.defaultLayout).getVisibility());
        assertEquals(0, ((TabLayout) page.findViewById(R.id.tabLayout)).getTabCount());
        page.findViewById(R.id.btnDefaultJoinTeam).performClick();
        assertEquals(JoinTeam4ListActivity.class, launchNext("join a team").getClass());
        // The second button is pressed through tapAgain; it must move the main screen's pager to
        // item 3.
        tapAgain(page.findViewById(R.id.btnDefaultSelectTeam));
        assertEquals(3, ((ViewPager) console.getActivity().findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void mainScreenTargetSelectsItsMenuAndAFinishedApprovalRefreshesTheBadges() {
        server.answer(DOT, new MalRecordDot(1, 0));
        server.answer(MENU, Arrays.asList(new MdlMenuAndAuth(1, "操作"), new MdlMenuAndAuth(4, "设备"),
                new MdlMenuAndAuth(101, "我的审批")));
        ConsoleFragment console = openConsole();
        TabActivity tabs = (TabActivity) console.getActivity();

        tabs.selectTab(4);
        ViewPager pager = console.getView().findViewById(R.id.viewpager);
        assertEquals("设备进度", pager.getAdapter().getPageTitle(pager.getCurrentItem()));

        // A new count is queued before event 45075 is posted; tab 1 reaching 7 shows that the
        // event made the console ask for the counts again.
        server.answer(DOT, new MalRecordDot(7, 0));
        EventBusUtils.post(new MdlEventBus(45075));
        idleUntil("the new badge", () -> "7".equals(badge(console, 1)));
    }

    @Test
    public void quickScanOpensTheScreenOfTheScannedCode() {
        // Camera permission is granted up front, so the scan button starts the capture screen for
        // a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        server.answer(MENU, Arrays.asList(new MdlMenuAndAuth(101, "我的审批")));
        ConsoleFragment console = openConsole();
        Activity tabs = console.getActivity();

        console.getView().findViewById(R.id.ivScan).performClick();
        Intent scan = shadowOf(tabs).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scan result is a JSON string. Type 2 with content T100 must open the join-team
        // screen with T100 as its _QR_CODE_CONTENT extra.
        shadowOf(tabs).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra(CaptureActivity.RESULT_STRING, "{\"type\":\"2\",\"content\":\"T100\"}"));

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(JoinTeamActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("T100", next.getStringExtra("_QR_CODE_CONTENT"));
    }
}
