/*
 * Tests for the maintainer's own history, split into four status tabs. rowsOf() reads the
 * RecyclerView rows of a tab's fragment; other record tests share it. The test selects the third
 * tab and checks the query sent for it, the row text and that the row has no controls. A tap on
 * the row must open MaintainInfoActivity for that task.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.maintainrecord;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.MaintainInfoActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.MaintainListFragmentTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** C24: the maintainer's own history, by status; a row opens the task's detail. */
public class MaintainStateActivityTest extends AppTestBase {

    /** The rows the page of tab i shows (none before that page has its view). */
    public static List<View> rowsOf(FragmentActivity page, int i) {
        // Reaches the tab's fragment through the pager's adapter instead of the fragment manager,
        // so tabs that have never been shown can be asked safely.
        ViewPager pager = page.findViewById(R.id.viewpager);
        View tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
        // Returns an empty list while the fragment has no view, which lets idleUntil keep polling
        // until the tab is built.
        return tab == null ? new ArrayList<>() : rows((RecyclerView) tab.findViewById(R.id.rvRepair));
    }

    @Test
    public void listsTheTasksByStatusAndOpensOne() {
        logIn();
        // Task 91 with status 20, given a status name and actual times, so all four lines of its
        // row text can be checked.
        Map<String, Object> done = MaintainListFragmentTest.task(91, 20);
        done.put("statusName", "保养完成");
        done.put("startTime", "2024-05-01 08:00");
        done.put("endTime", "2024-05-01 09:00");
        server.answerPage(MaintainListFragmentTest.MINE, list(done), 1);
        // as the maintainer's list opens it (MaintainStateActivity.start)
        FragmentActivity page = Robolectric.buildActivity(MaintainStateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MaintainStateActivity.class)).setup().get();
        TabLayout tabs = page.findViewById(R.id.tabLayout);
        assertEquals("过期", tabs.getTabAt(3).getText().toString());
        assertEquals(4, tabs.getTabCount());
        // Selecting tab 2 is expected to load the maintainer's tasks with statusList [20].
        tabs.getTabAt(2).select();
        idleUntil("the finished tasks", () -> rowsOf(page, 2).size() == 1);
        View row = rowsOf(page, 2).get(0);
        assertEquals("状态:保养完成\n保养日期:2024-05-01\n实际开始:2024-05-01 08:00\n实际结束:2024-05-01 09:00",
                com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.RepairFragmentTest.text(row, R.id.tvRight));
        // Finished tasks offer no actions, so the control bar is GONE, not just hidden.
        assertEquals(View.GONE, row.findViewById(R.id.llControl).getVisibility());
        // The statusList is read through String.valueOf so that a call without it compares as
        // "null" instead of throwing.
        assertEquals(true, server.calls().stream().anyMatch(c -> c.path.equals(MaintainListFragmentTest.MINE)
                && "[20]".equals(String.valueOf(c.json().get("statusList")))));

        row.findViewById(R.id.groupMaintain).performClick();
        // The detail is started from the application context, so it is read from the application's
        // shadow and not the activity's.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MaintainInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(91, detail.getIntExtra("id", -1));
    }
}
