/*
 * Hosts the material-preparation menu fragment alone and drives one machine through its material
 * change against stubbed endpoints. Each row shows the current job on the left and the next job on
 * the right. The page polls LIST, so answerMachine is re-stubbed before each action, and the
 * refreshed row then shows the backend's next state. The tests start the next job's change, empty
 * the current basket, end the change, and check that the start button is enabled only when the
 * next job is pending.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.prepare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.format.FragmentFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** C27 (the console drops menu 2, so the page is hosted alone): each machine's current and next material job; start and end the change, empty the basket. */
public class MachinePrepareMaterialFragmentTest extends AppTestBase {

    private static final String LIST = "productionbase/app/AppMachineToolController/getMachineToolCustom3ByTid";
    private static final String START = "production/app/AppMachineProduceController/updateStartchangeMaterial";
    private static final String END = "production/app/AppMachineProduceController/updateStopchangeMaterial";
    private static final String CLEAR = "production/app/AppWorkOrderScheduleController/getEmptyById";

    /**
     * Builds one material job with ten to make and three done; discharge becomes dischargeNumber,
     * which the row shows as the basket count.
     */
    private static Map<String, Object> job(int id, int mpid, int status, int discharge) {
        return map("id", id, "mpid", mpid, "workOrderNo", "GD-" + mpid, "mno", "M-1", "mname", "轴承", "norm", "6204",
                "pname", "车削", "finishedamount", 3, "amount", 10, "dischargeNumber", discharge,
                "changeMaterialStatus", status, "rawMaterials", list(map("rmno", "R-1", "rmname", "钢")));
    }

    private static List<View> shown(Fragment page) {
        return rows((RecyclerView) page.getView().findViewById(R.id.recyclerView));
    }

    /** The list as the backend has it after each step (the page polls it): the current job's status and basket, the next job's status. */
    private void answerMachine(int status, int basket, int nextStatus) {
        // Machine 5 carries two jobs: job 1 (mpid 11) is current and job 2 (mpid 12) is next, with
        // its basket left at -1.
        server.answerPage(LIST, list(map("id", 5, "coding", "CNC-5", "machineToolName", "车床",
                "machineToolMaterials", list(job(1, 11, status, basket), job(2, 12, nextStatus, -1)))), 1);
    }

    @Test
    public void startsAndEndsTheChangeAndEmptiesTheBasket() {
        // Current job status 1 with 4 in the basket, and next job status 0.
        answerMachine(1, 4, 0);
        server.answer(START, null);
        server.answer(END, null);
        server.answer(CLEAR, null);
        Fragment page = hostAlone(FragmentFactory.createMenuFragment(2));
        idleUntil("the machines", () -> shown(page).size() == 1);
        View row = shown(page).get(0);
        assertEquals("CNC-5", text(row, R.id.tvNum));
        assertEquals("备料中", text(row, R.id.tvStatus));
        assertTrue(text(row, R.id.tvLeft).startsWith("工单编号:GD-11\n料号:M-1"));
        assertEquals("4", text(row, R.id.tvCurrent));
        assertTrue(text(row, R.id.tvRight).startsWith("工单编号:GD-12"));
        // With the next job at status 0, the start button is shown and the next job's bottom group
        // is hidden.
        assertTrue(row.findViewById(R.id.tvStart).isShown());
        assertFalse(row.findViewById(R.id.groupRightBottom).isShown());

        // The stub changes before the tap, so the reload after START shows the next job at status
        // 1, with its bottom group visible.
        answerMachine(1, 4, 1);
        row.findViewById(R.id.tvStart).performClick();
        idleUntil("the next job's change started", () -> shown(page).get(0).findViewById(R.id.groupRightBottom).isShown());
        // Starting the change targets the next job's mpid, 12.
        assertEquals("12", server.last(START).json().get("mpid").getAsString());
        answerMachine(1, 0, 1);
        shown(page).get(0).findViewById(R.id.tvClearCurrent).performClick();
        idleUntil("the emptied basket", () -> "0".equals(text(shown(page).get(0), R.id.tvCurrent)));
        // Emptying the basket sends the current job's id 1, not its mpid 11.
        assertEquals("1", server.last(CLEAR).json().get("id").getAsString());
        // Current status 3 makes the row read "备料完成", and ending the change sends the current
        // job's mpid, 11.
        answerMachine(3, 0, 1);
        shown(page).get(0).findViewById(R.id.tvEndPrepareMaterial).performClick();
        idleUntil("the ended change", () -> "备料完成".equals(text(shown(page).get(0), R.id.tvStatus)));
        assertEquals("11", server.last(END).json().get("mpid").getAsString());

        shown(page).get(0).findViewById(R.id.tvNum).performClick();
        // Tapping the machine number only shows the "正在建设" toast.
        assertEquals("正在建设", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theNextJobCanBeStartedOnceItIsPending() {
        answerMachine(1, 4, 2);
        Fragment page = hostAlone(FragmentFactory.createMenuFragment(2));
        idleUntil("the machines", () -> shown(page).size() == 1);
        // A next job at status 2 turns the start button into a disabled "缺料".
        assertEquals("缺料", text(shown(page).get(0), R.id.tvStart));
        assertFalse(shown(page).get(0).findViewById(R.id.tvStart).isEnabled());

        answerMachine(1, 4, 0);
        long loads = server.calls().stream().filter(c -> c.path.equals(LIST)).count();
        // Advancing the main looper by 5 seconds is enough for the page to poll LIST again and
        // pick up the status-0 stub.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        idleUntil("the poll", () -> server.calls().stream().filter(c -> c.path.equals(LIST)).count() > loads);
        View start = shown(page).get(0).findViewById(R.id.tvStart);
        assertEquals("开始备料", ((android.widget.TextView) start).getText().toString());
        assertTrue(start.isEnabled());
    }
}
