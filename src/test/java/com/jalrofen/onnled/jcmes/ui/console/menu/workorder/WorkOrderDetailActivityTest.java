/*
 * Drives the work order detail screen and the progress board under Robolectric against a stub
 * server. Each test primes a canned JSON answer for one endpoint path, logs in, opens the screen
 * and waits until an expected text appears. It then checks both the request body the screen sent
 * and the texts it shows. The detail is reached through WorkOrderScheduleDetailActivity's static
 * start helpers and launched from the intent they post, while the board is built directly from an
 * intent carrying _WORK_ORDER_ID.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** E6: the work order detail its callers open, and the work order progress board. */
public class WorkOrderDetailActivityTest extends AppTestBase {

    /**
     * Endpoint of the detail request; server.last(DETAIL) gives its latest call, whose body
     * carries either woid or mpid.
     */
    static final String DETAIL = "production/app/AppWorkOrderController/getWorkOrderDetailByWoid";
    static final String BOARD = "production/app/AppWorkOrderController/getWorkOrderCustom4ByWoid";

    @Test
    public void showsTheOrderAndItsOpenProcessesAndOpensOne() {
        // Two processes: the first is fully finished (finishedamount 100 of amount 100) and the
        // second is at 40 of 100, which lets the test tell folded rows from shown ones.
        server.answer(DETAIL, json("{'woid':41,'workOrderNo':'WO-77','orderNo':'SO-5','amount':100,'number':37.25,"
                + "'mno':'A1','mname':'轴','norm':'M8','deadline':4102444800000,'workOrderProcedure2s':["
                + "{'id':7,'wosid':70,'pno':'10','pname':'粗车','number':100,'amount':100,'finishedamount':100},"
                + "{'id':8,'wosid':80,'pno':'20','pname':'精车','number':40,'amount':100,'finishedamount':40,'mtNumber':2}]}"));
        logIn();
        WorkOrderScheduleDetailActivity.startByOrderId(caller(), 41, false);
        Activity screen = launchNext("the work order detail");
        // Waiting on the order number means the answer is bound before any assertion runs.
        idleUntil("the order", () -> visibleTexts(screen).contains("工单编号:WO-77"));

        assertEquals(41, server.last(DETAIL).json().get("woid").getAsInt());
        List<String> texts = visibleTexts(screen);
        assertTrue(texts.contains("工序总数:2"));
        // The detail shows number 37.25 with two decimals, while the board in the last test rounds
        // the same value to 37.3%.
        assertTrue(texts.contains("37.25%"));
        // the finished process stays folded away until "more" is tapped
        assertFalse(texts.contains("10 / 粗车"));
        assertTrue(texts.contains("20 / 精车"));
        // mtNumber 2 of the unfinished process is shown as the count of machines working on it.
        assertTrue(texts.contains("正在加工设备:2"));
        screen.findViewById(R.id.btnMoreProcess).performClick();
        assertTrue(visibleTexts(screen).contains("10 / 粗车"));

        // Tapping this row must open the operation screen with order id 41 and process id 8, the
        // id of the unfinished process.
        tapAgain(((ViewGroup) screen.findViewById(R.id.layoutProcess)).getChildAt(1));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WorkOrderProcessOperationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(41, next.getIntExtra("_WORK_ORDER_ID", -1));
        assertEquals(8, next.getIntExtra("_WORK_ORDER_PID", -1));
    }

    @Test
    public void showsAnOrderThatHasNoProcessList() {
        server.answer(DETAIL, json("{'woid':42,'workOrderNo':'WO-78','orderNo':'SO-6','amount':10,'number':0,'deadline':4102444800000}"));
        logIn();
        WorkOrderScheduleDetailActivity.startByOrderId(caller(), 42, false);
        Activity screen = launchNext("the work order detail");
        idleUntil("the order", () -> visibleTexts(screen).contains("工单编号:WO-78"));

        assertTrue(visibleTexts(screen).contains("工序总数:0"));
    }

    @Test
    public void fetchesByMachinePlanWhenNoOrderIdAndRefusesWithoutAKey() {
        logIn();
        // Started by machine plan id 9 instead of an order id, so the request must carry mpid and
        // no woid.
        WorkOrderScheduleDetailActivity.startByMpid(caller(), 9L, false);
        launchNext("the detail by machine plan");
        idleUntil("the request", () -> server.last(DETAIL) != null);
        assertEquals(9, server.last(DETAIL).json().get("mpid").getAsInt());
        assertFalse(server.last(DETAIL).json().has("woid"));

        // Counting calls first lets the last check look only at requests made by the keyless
        // launch.
        int before = server.calls().size();
        // An intent with neither key: the screen must toast 参数非法 and send no detail request at
        // all.
        Robolectric.buildActivity(WorkOrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WorkOrderDetailActivity.class)).setup();
        assertEquals("参数非法", ShadowToast.getTextOfLatestToast());
        assertTrue(server.calls().subList(before, server.calls().size()).stream().noneMatch(c -> c.path.equals(DETAIL)));
    }

    @Test
    public void boardShowsTheOrderProgressByProcess() {
        // One process at 40 of 100; the remark and the nested machine list feed the board's rows.
        server.answer(BOARD, json("{'woid':41,'workOrderNo':'WO-77','mname':'轴','norm':'M8','mno':'A1','number':37.25,"
                + "'timeDeviation':3,'remark':'加急','workOrderProcedure2s':[{'pno':'10','pname':'粗车','amount':100,"
                + "'finishedamount':40,'number':40,'status':3,'mtNumber':1,'workOrderMachineTools':[{'machineToolName':'车床',"
                + "'coding':'CNC-01','status':6,'amount':50,'finishedamount':20,'mpid':9}]}]}"));
        logIn();
        Intent board = new Intent(RuntimeEnvironment.getApplication(), WorkOrderScheduleDetailActivity.class)
                .putExtra("_WORK_ORDER_ID", 41);
        Activity screen = Robolectric.buildActivity(WorkOrderScheduleDetailActivity.class, board).setup().get();
        // The board joins order number, name and spec in one multi-line text, so the wait matches
        // the whole string.
        idleUntil("the board", () -> visibleTexts(screen).contains("工单编号:WO-77\n品名:轴\n规格:M8"));

        assertEquals(41, server.last(BOARD).json().get("woid").getAsInt());
        List<String> texts = visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("料号:A1\n工序数:1"));
        // 37.25 rounded to one decimal on the board gives 37.3%.
        assertTrue(texts.contains("37.3%"));
        assertTrue(texts.contains("10 / 粗车"));
        // finishedamount 40 over amount 100 of the single process.
        assertTrue(texts.contains("40/100"));
        // Matched by prefix only, so text after the remark does not fail the check.
        assertTrue(texts.stream().anyMatch(t -> t.startsWith("备注:加急")));
    }
}
