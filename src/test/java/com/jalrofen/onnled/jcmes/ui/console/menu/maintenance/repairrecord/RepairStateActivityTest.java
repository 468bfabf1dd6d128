/*
 * Tests for the repair records page. Type 0 shows the repairer's four status tabs and type 1 shows
 * the applicant's seven. Each test answers the relevant list paths, opens the page and uses
 * select() to switch tabs and wait for a row count. The applicant test grades a repair from the
 * 待评价 tab and feeds the grade page's result back, which must remove that row. The repairer test
 * checks that finished repairs come from a separate path queried with status 5.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.repairrecord;

import static com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.maintainrecord.MaintainStateActivityTest.rowsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.RepairFragmentTest;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.RepairInfoGradeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** C18: the repair records, by status, of the repairer (type 0) and of the applicant (type 1). */
public class RepairStateActivityTest extends AppTestBase {

    /**
     * Common prefix of the repair-task paths; each test adds the list name for its role.
     */
    private static final String BASE = "productionbase/web/RepairTaskController/";

    private static FragmentActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RepairStateActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(RepairStateActivity.class, intent).setup().get();
    }

    /**
     * Collects the tab labels in order; a null label becomes "null" through String.valueOf.
     */
    private static List<String> tabs(Activity page) {
        TabLayout tabLayout = page.findViewById(R.id.tabLayout);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) out.add(String.valueOf(tabLayout.getTabAt(i).getText()));
        return out;
    }

    /** Selects tab i and returns the rows its page shows once they are n. */
    private static List<View> select(FragmentActivity page, int i, int n) {
        ((TabLayout) page.findViewById(R.id.tabLayout)).getTabAt(i).select();
        // The tab's page loads only after it is selected, so the count is polled rather than read
        // at once.
        idleUntil("the rows of tab " + i, () -> rowsOf(page, i).size() == n);
        return rowsOf(page, i);
    }

    @Test
    public void theApplicantGradesAFinishedRepair() {
        logIn();
        // The applicant's tabs use two paths; the grade path serves the 待评价 tab, here with repair
        // 52.
        server.answerPage(BASE + "selectRepairTaskByApplicant", list(RepairFragmentTest.repair(51, 1)), 1);
        server.answerPage(BASE + "selectRepairTaskGradeByApplicant", list(RepairFragmentTest.repair(52, 5)), 1);
        FragmentActivity page = open(1);
        // Seven tabs in this order, from 待派分 to 维修失败.
        assertEquals(list("待派分", "待维修", "维修中", "待评价", "已评价", "被驳回", "维修失败"), new ArrayList<Object>(tabs(page)));
        idleUntil("the first tab", () -> rowsOf(page, 0).size() == 1);
        // The applicant's query sends applicant 1.
        assertEquals(1, server.last(BASE + "selectRepairTaskByApplicant").json().get("applicant").getAsInt());

        // Tab 3 is 待评价, where a finished repair offers a "评价" button.
        View row = select(page, 3, 1).get(0);
        assertEquals("评价", RepairFragmentTest.text(row, R.id.btnRepairOperation));
        row.findViewById(R.id.btnRepairOperation).performClick();
        // The grade page is started for a result, with the repair id 52 as its "id" extra.
        Intent grade = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(RepairInfoGradeActivity.class.getName(), grade.getComponent().getClassName());
        assertEquals(52, grade.getIntExtra("id", -1));
        // Result code 2137 with id 52 is the same result RepairInfoGradeActivity closes with after
        // grading, and the list drops that repair from tab 3.
        shadowOf(page).receiveResult(grade, 2137, new Intent().putExtra("id", 52));
        idleUntil("the graded repair to leave", () -> rowsOf(page, 3).isEmpty());
    }

    @Test
    public void theRepairerSeesTheFinishedOnesApart() {
        logIn();
        server.answerPage(BASE + "selectRepairTaskByRepairer", list(RepairFragmentTest.repair(61, 2)), 1);
        // Finished repairs come from their own path, not from the repairer's general list.
        server.answerPage(BASE + "selectFinishRepairTaskByRepairer", list(RepairFragmentTest.repair(62, 5)), 1);
        FragmentActivity page = open(0);
        // The repairer sees four tabs; there is no waiting-for-assignment tab and no grading tab.
        assertEquals(list("待维修", "维修中", "维修完成", "维修失败"), new ArrayList<Object>(tabs(page)));
        View done = select(page, 2, 1).get(0);
        // Selecting 维修完成 queries the finished path with status 5, a single status rather than a
        // statusList.
        assertTrue(server.calls().stream().anyMatch(c -> c.path.equals(BASE + "selectFinishRepairTaskByRepairer")
                && c.json().get("status").getAsInt() == 5));
        // The row title shows the repair number as "编号:WX-" followed by the id, and a finished
        // repair has no controls.
        assertEquals("编号:WX-62", RepairFragmentTest.text(done, R.id.tvTop));
        assertEquals(View.GONE, done.findViewById(R.id.llControl).getVisibility());
    }
}
