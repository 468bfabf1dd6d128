/*
 * Robolectric tests for the machine schedule tab (设备进度) of console menu 4, which lists each
 * machine with the plan it is working on. Each test queues the workshop list and a page of
 * machines, opens menu 4, selects the tab and waits for the CNC-01 row. The tests then check the
 * row texts, the search by workshop and line, the masking seen with one role, and the changeover
 * progress. The shift progress board test reuses the path constants declared here.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** E1: the machine schedule list, the console's "设备进度" tab of menu 4. */
public class MachineScheduleFragmentTest extends AppTestBase {

    static final String WORKSHOPS = "user/common/statistics/listWorkshopInfo";
    static final String MACHINES = "production/app/AppMachineProduceController/findMachineProduceByPage";

    @Test
    public void showsEachMachineWithItsWorkAndSearchesByWorkshopAndLine() {
        // One workshop, id 3, with one line, id 5; the search later sends both ids as strings.
        server.answer(WORKSHOPS, json("[{'wid':3,'workshopName':'一车间','productionLines':[{'lineId':5,'lineName':'一线'}]}]"));
        server.answerPage(MACHINES, json("[{'mtid':'12','mtcoding':'CNC-01','machineToolName':'车床','lightStatus':'001',"
                + "'workingMachineProduceVOS':[{'mpid':9,'status':6,'workOrderNo':'WO-77','mname':'轴','norm':'M8',"
                + "'mno':'A1','pname':'粗车','amount':10,'percentageRemaining':0.4,'singleProcessingTime':60,"
                + "'singleProcessingAmount':1}]}]"), 1);

        Fragment page = selectConsoleTab(openConsolePage(4, "设备进度"), "设备进度");
        idleUntil("the machine rows", () -> visibleTexts(page.getView()).contains("CNC-01 车床"));

        List<String> texts = visibleTexts(page.getView());
        assertTrue(texts.toString(), texts.contains("工单编号:WO-77\n品名:轴\n规格:M8"));
        // Status 6 shows as 加工中. The completion check only requires text starting with 完成度:4,
        // which leaves the exact format for percentageRemaining 0.4 open.
        assertTrue(texts.toString(), texts.contains("加工中") && texts.stream().anyMatch(t -> t.startsWith("完成度:4")));
        idleUntil("the workshop request", () -> server.last(WORKSHOPS) != null);
        assertEquals(1, server.last(WORKSHOPS).json().get("tid").getAsInt());
        JsonObject first = server.last(MACHINES).json();
        // The first machine page request asks for page 1, sent as a string.
        assertEquals("1", first.get("currPage").getAsString());

        // the search sends the picked workshop and line
        Spinner workshops = page.getView().findViewById(R.id.spWorkshopSchedule);
        // Position 1 must map to workshop 3, the only workshop answered, so position 0 holds an
        // entry other than the answered workshops.
        workshops.setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((Spinner) page.getView().findViewById(R.id.spLineSchedule)).setSelection(1);
        page.getView().findViewById(R.id.tvSearchSchedule).performClick();
        idleUntil("the search", () -> server.last(MACHINES).json().has("wid"));
        JsonObject search = server.last(MACHINES).json();
        assertEquals("3", search.get("wid").getAsString());
        assertEquals("5", search.get("lineId").getAsString());

        // the machine name opens its state screen
        page.getView().findViewById(R.id.flMachineName).performClick();
        // Tapping the machine name starts the state screen from the application context, with the
        // machine id as the string 12.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MachineStateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("_MACHINE_ID"));
    }

    @Test
    public void observerSeesTheWorkMasked() {
        // A roles answer for team 1 with role id 10; with this role the test expects the work
        // details to be masked.
        server.answer("user/web/TeamUserController/getRoles", json("{'tid':1,'userRoles':[{'id':10}]}"));
        server.answer(WORKSHOPS, json("[]"));
        server.answerPage(MACHINES, json("[{'mtid':'12','mtcoding':'CNC-01','machineToolName':'车床',"
                + "'workingMachineProduceVOS':[{'mpid':9,'status':6,'workOrderNo':'WO-77','mname':'轴','norm':'M8',"
                + "'singleProcessingTime':60,'singleProcessingAmount':1}]}]"), 1);

        Fragment page = selectConsoleTab(openConsolePage(4, "设备进度"), "设备进度");
        showAgainOnceRoleKnown(page);
        // For this role the order number, name and spec each read ****, while the machine header
        // stays plain and WO-77 appears nowhere on screen.
        idleUntil("the masked work", () -> visibleTexts(page.getView()).contains("工单编号:****\n品名:****\n规格:****"));

        List<String> texts = visibleTexts(page.getView());
        assertTrue(texts.toString(), texts.contains("CNC-01 车床"));
        assertTrue(texts.stream().noneMatch(t -> t.contains("WO-77")));
    }

    @Test
    public void aChangeoverNotYetStartedShowsItsDoneMinutesOfTheTotal() {
        server.answer(WORKSHOPS, json("[]"));
        // Status 4, with totalChangeModelTime 60 and changeModelTime 40.
        server.answerPage(MACHINES, json("[{'mtid':'12','mtcoding':'CNC-01','machineToolName':'车床',"
                + "'workingMachineProduceVOS':[{'mpid':9,'status':4,'workOrderNo':'WO-77','totalChangeModelTime':60,"
                + "'changeModelTime':40}]}]"), 1);

        Fragment page = selectConsoleTab(openConsolePage(4, "设备进度"), "设备进度");
        idleUntil("the machine rows", () -> visibleTexts(page.getView()).contains("CNC-01 车床"));

        List<String> texts = visibleTexts(page.getView());
        // The expected text shows 20 (60 minus 40) over the total, printed as 60.0, and then the
        // minutes unit.
        assertTrue(texts.toString(), texts.contains("完成度:20/60.0(分钟)"));
    }
}
