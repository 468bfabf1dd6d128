/*
 * Tests the statistics tab of the main screen. openStatistics scripts the team answer, logs in,
 * opens the main screen and selects its third tab. It returns the statistics fragment once its
 * pager has an adapter, which is after the team type decides the sub-tabs. Other statistics tests
 * start from this helper. Type 1 gets six sub-tabs and type 2 only the two OEE ones.
 */
package com.jalrofen.onnled.jcmes.ui.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.ui.TabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.ServerStub;

/** E11: the statistics tab of the main screen, its sub-tabs chosen by the team type the server answers. */
public class ProductionStatisticFragmentTest extends AppTestBase {

    static final String TEAM = "user/app/AppTeamController/getTeamByTid";

    /** Logs in, opens the main screen, taps its statistics tab and returns it once its sub-tabs are built. */
    public static Fragment openStatistics(ServerStub server, int teamType) {
        // The team type in this answer decides which sub-tabs are built.
        server.answer(TEAM, json("{'id':1,'type':" + teamType + ",'teamName':'一厂'}"));
        logIn();
        FragmentActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        ViewGroup layoutTab = tabs.findViewById(R.id.layoutTab);
        ((TabLayout) layoutTab.getChildAt(layoutTab.getChildCount() - 1)).getTabAt(2).select();
        // get() throws if no statistics fragment was added, which fails the test at once.
        Fragment statistics = tabs.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ProductionStatisticFragment).findFirst().get();
        // The pager adapter is set only after the sub-tabs are built, so this waits for the team
        // answer.
        idleUntil("the statistics tabs", () -> ((ViewPager) statistics.getView().findViewById(R.id.viewpager)).getAdapter() != null);
        return statistics;
    }

    static List<String> titles(Fragment statistics) {
        TabLayout tabs = statistics.getView().findViewById(R.id.tabLayout);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) out.add(String.valueOf(tabs.getTabAt(i).getText()));
        return out;
    }

    @Test
    public void aProductionTeamGetsSixStatistics() {
        Fragment statistics = openStatistics(server, 1);

        assertEquals(Arrays.asList("生产简报", "设备OEE", "OEE曲线", "人机效率", "设备等待", "产能负载"), titles(statistics));
        // Every team request made so far must ask for tid 1.
        assertTrue(server.calls().stream().allMatch(c -> !c.path.equals(TEAM) || c.json().get("tid").getAsInt() == 1));
        // Selecting a title must put the expected fragment class behind it.
        assertEquals(BriefingSummaryFragment.class, selectTab(statistics.getView(), "生产简报").getClass());
        assertEquals(GanttChartFragment.class, selectTab(statistics.getView(), "产能负载").getClass());
    }

    @Test
    public void anyOtherTeamGetsTheTwoOeeStatistics() {
        assertEquals(Arrays.asList("设备OEE", "OEE曲线"), titles(openStatistics(server, 2)));
    }
}
