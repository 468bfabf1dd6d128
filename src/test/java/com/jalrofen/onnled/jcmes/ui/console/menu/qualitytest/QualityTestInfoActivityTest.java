/*
 * Drives the quality task detail screen, started with task 31, machine process 101 and status 6.
 * The screen lists the task's modes as tabs, then loads the first mode's detail into a table with
 * a header row, a remark row and one row per item. The toolbar button opens the processing screen
 * with the machine process id and status it was given.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.qualitytest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bin.david.form.core.SmartTable;
import com.google.android.material.tabs.TabLayout;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.ui.console.menu.process.ProcessActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** D17: a quality task's details, one tab per inspection mode with its reports as a table, as a task row opens it. */
public class QualityTestInfoActivityTest extends AppTestBase {

    /**
     * MODES lists a task's modes and DETAIL fetches one mode; QualityTestAddReportActivityTest
     * reuses DETAIL and PATROL.
     */
    static final String MODES = "production/task/listModeDetailByTaskId";
    static final String DETAIL = "production/task/selectModeDetailByModeId";
    /** A patrol mode (checked by count, 5 a time) with a number and a yes/no item, and one failed report. */
    static final String PATROL = "{id:42,planName:'外观方案',modeName:'巡检',modeType:2,testType:2,testValue:5,actualCount:3,"
            + "scheduleCount:5,itemList:[{id:1,content:'外径',itemType:1,standardValue:10,tolerance:0.1,isRequired:true},"
            + "{id:2,content:'毛刺',itemType:2,trueContent:'有',falseContent:'无'}],"
            + "reportList:[{gmtCreate:'10-15 08:00',userName:'张工',isQualified:false,note:'偏大',"
            + "reportItemList:[{id:1,itemType:1,value:'10.3',isQualified:false},{id:2,itemType:2,value:'0',isQualified:true}]}]}";

    @Test
    public void showsEachModeWithItsReportsAndOpensTheTask() {
        logIn();
        // Two modes give two tabs; only the first one's detail is answered and checked.
        server.answer(MODES, json("[{id:42,modeName:'巡检',modeType:2},{id:43,modeName:'尾检',modeType:3}]"));
        server.answer(DETAIL, json(PATROL));
        Activity host = caller();
        QualityTestInfoActivity.start(host, 31, 101, 6);
        Activity page = Robolectric.buildActivity(QualityTestInfoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        // The table is created before its data arrives, so the wait needs both.
        idleUntil("the first mode", () -> page.findViewById(R.id.smartTable) != null
                && ((SmartTable<?>) page.findViewById(R.id.smartTable)).getTableData() != null);
        SmartTable<String> table = page.findViewById(R.id.smartTable); // the first tab's
        assertTrue(shows(page.getWindow().getDecorView(), "实检/需检:3/5"));
        assertEquals(31, server.last(MODES).json().get("id").getAsInt());
        TabLayout tabs = page.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("尾检", tabs.getTabAt(1).getText());
        // testValue 5 is shown as 5.0 with the per-count unit.
        assertTrue(shows(page.getWindow().getDecorView(), "质检方案:外观方案\n质检模式:巡检(按个数:5.0个/次)"));
        String[][] cells = table.getTableData().getData();
        // The header cell holds the report's time, user and the failed verdict, while the first
        // column stays blank.
        assertArrayEquals(new String[]{"", "10-15 08:00\n张工\n不合格"}, cells[0]);
        assertArrayEquals(new String[]{"备注", "偏大"}, cells[1]);
        // A number item shows its standard value and tolerance beside the reported value.
        assertArrayEquals(new String[]{"外径\n标准值:10\n公差:+-0.1", "10.3"}, cells[2]);
        // The yes/no item's value "0" is shown as its falseContent, 无.
        assertArrayEquals(new String[]{"毛刺\n有\n无", "无"}, cells[3]);

        page.findViewById(R.id.toolbarRight).performClick();
        Intent task = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProcessActivity.class.getName(), task.getComponent().getClassName());
        // The machine process id is sent as a long and the status as an int.
        assertEquals(101, task.getLongExtra("_MACHINE_PROCESS_ID", 0));
        assertEquals(6, task.getIntExtra("_MACHINE_STATUS", 0));
    }
}
