/*
 * Drives the task processing screen, started with machine process id 101 and a status. Status 7
 * requests both the profile and the analysis and adds an analysis tab. Status 6 requests only the
 * profile and hides the tabs. The second test also covers an error answer: it shows the backend's
 * message, and the work order button refuses while no profile is loaded.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.tabs.TabLayout;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.ui.console.menu.workorder.WorkOrderDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** D14: a task's processing details and, once finished (status 7), its analysis, as the workbench's rows open them. */
public class ProcessActivityTest extends AppTestBase {

    /**
     * Profile and analysis paths, answered from JSON text parsed by the json helper.
     */
    static final String PROFILE = "production/app/AppMachineProduceController/getMachineProduceCustom3ById";
    static final String ANALYSIS = "production/app/AppMpImproveController/getSummaryDataByMpId";
    /**
     * The profile is left unclosed so each test can append fields or just the closing brace.
     */
    static final String PROFILE_DATA = "{woId:55,mpid:101,mtcoding:'M07',machineToolName:'注塑机',workOrderNo:'WO-101',"
            + "amount:100,finishedamount:40,goodAmount:95,badMaterialAmount:2,badProcessAmount:3,machineCount:100,"
            + "processingStartTime:1700000000000,endTime:1700003600000,greenCount:3,greenTime:3000,"
            + "processMngQualityVOS:[{description:'首件合格'}]";

    private Activity open(int status) {
        logIn();
        Activity host = caller();
        ProcessActivity.start(host, 101, status);
        return Robolectric.buildActivity(ProcessActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void showsTheFinishedTaskAndItsAnalysis() {
        // The analysis holds light times, amounts, one person's hours and one wait on the lights
        // with its reason and person liable.
        server.answer(ANALYSIS, json("{greenTime:3000,yellowTime:600,redTime:0,closeTime:0,goodAmount:95,badMaterialAmount:2,"
                + "badProcessAmount:3,singleProcessingTime:30,processingCycle:28,singleProcessingAmount:1,remark:'模具磨损',"
                + "machineProduceLightDTOList:[{userId:1,userName:'张工',type:'加工工时',comprehensiveOutputManHour:1.5,"
                + "standardOutputHours:1.2,manMachineRewardPunishment:0.3,approvalRewardPunishment:0}],"
                + "lightWaitList:[{waitLightColor:'010',startTime:1700000000000,endTime:1700000600000,"
                + "personLiable:{id:5,name:'李四'},lightWaitReason:{reason:'待料'}}]}"));
        server.answer(PROFILE, json(PROFILE_DATA + ",remark:'模具磨损'}"));
        Activity page = open(7);
        View root = page.getWindow().getDecorView();

        // The profile and the analysis arrive separately, so the wait covers one text from each.
        idleUntil("the profile and the analysis", () -> shows(root, "WO-101") && shows(root, "本次单趟总时长"));
        TabLayout tabs = page.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("分析", tabs.getTabAt(1).getText());
        // The four amounts 95, 2, 3 and 100 are shown joined by newlines in one view.
        for (String t : new String[]{"M07", "注塑机", "产出良品:", "95\n2\n3\n100", "50分(3次)", "首件合格", "模具磨损",
                "张工", "待料", "李四"}) {
            assertTrue(t, shows(root, t));
        }
        // The profile request sends the id as "mpid" and the analysis request as "mpId", both 101.
        assertEquals("101", server.last(PROFILE).json().get("mpid").getAsString());
        assertEquals(101, server.last(ANALYSIS).json().get("mpId").getAsLong());
        PieChart pie = page.findViewById(R.id.pieChart);
        // The pie's first slice is the green time, 3000.
        assertEquals(3000, pie.getData().getDataSet().getEntries().get(0).getValue(), 0);

        // The toolbar button opens the profile's work order, woId 55, under the _WORK_ORDER_ID
        // extra.
        page.findViewById(R.id.toolbarRight).performClick();
        Intent order = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WorkOrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(55, order.getIntExtra("_WORK_ORDER_ID", 0));
    }

    @Test
    public void aRunningTaskHasOneTabAndTheOrderWaitsForTheProfile() {
        // Code 1001 is an error answer whose message the screen shows as a toast.
        server.answer(PROFILE, 1001, "无此任务", null);
        Activity page = open(6);
        idleUntil("the refusal", () -> "无此任务".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, page.findViewById(R.id.tabLayout).getVisibility());
        // Without a loaded profile there is no work order id yet, so the button only asks the user
        // to wait.
        page.findViewById(R.id.toolbarRight).performClick();
        assertEquals("数据正在请求，请稍后", ShadowToast.getTextOfLatestToast());

        server.answer(PROFILE, json(PROFILE_DATA + "}"));
        Activity running = open(6);
        View root = running.getWindow().getDecorView();
        idleUntil("the profile", () -> shows(root, "WO-101"));
        assertTrue(shows(root, "已生产数:\n剩余数量:"));
        // The remaining count is the amount minus the finished count, 100 − 40 = 60.
        assertEquals("40\n60", ((TextView) running.findViewById(R.id.tvAmountContent)).getText().toString());
        // No product image is in the profile, so the label reads 未设置 and the image button is
        // hidden.
        assertTrue(shows(root, "产品图片:未设置"));
        assertEquals(View.GONE, running.findViewById(R.id.btnMimag).getVisibility());
    }
}
