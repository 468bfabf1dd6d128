/*
 * Drives MaintainInfoActivity under Robolectric against a stubbed server. open builds the page for
 * task 72 and waits until its detail has been rendered. The first test stubs a finished task and
 * checks the rendered times, machine path and remark. It then posts a comment through the dialog
 * and follows the toolbar button to the machine's records. The second test stubs an unfinished
 * task and checks that the end section stays hidden. Each test logs in and stubs the task's
 * answers before calling open, because the page is set up inside open.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.machinerecord.MachineMaitenanceStateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** C25: a maintenance task's detail with its items, log and comments; a new comment; the machine's records. */
public class MaintainInfoActivityTest extends AppTestBase {

    /**
     * Endpoint that the comment dialog's confirm posts to; it is stubbed with a null payload, and
     * only the request body is checked.
     */
    private static final String COMMENT = "productionbase/task/common/insert";

    private static Activity open() {
        // as a maintenance list's row opens it (MaintainInfoActivity.start)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaintainInfoActivity.class).putExtra("id", 72);
        Activity page = Robolectric.buildActivity(MaintainInfoActivity.class, intent).setup().get();
        // The condition needs the info text and both strings 注意安全 and 开始保养 on screen, so no
        // assertion reads the page before the detail has been rendered.
        idleUntil("the task", () -> ((TextView) page.findViewById(R.id.tvInfo)).getText().length() > 0
                && visibleTexts(page).contains("注意安全") && visibleTexts(page).contains("开始保养"));
        return page;
    }

    @Test
    public void showsAFinishedTaskAndTakesAComment() {
        logIn();
        // Status 20 stands for the finished case here, in contrast with status 10 in the second
        // test. The following puts add start and end times and a description to the shared detail
        // fixture before it is answered.
        MaintainEndActivityTest.answerTheTask(server, 20);
        Map<String, Object> done = MaintainEndActivityTest.detail(20);
        done.put("startTime", "2024-05-01 08:00");
        done.put("endTime", "2024-05-01 09:00");
        done.put("describe", "完成");
        server.answer(MaintainEndActivityTest.DETAIL, done);
        server.answer(COMMENT, null);
        Activity page = open();

        String info = ((TextView) page.findViewById(R.id.tvInfo)).getText().toString();
        assertTrue(info, info.contains("实际开始:2024-05-01 08:00\n实际结束:2024-05-01 09:00\n保养设备:一车间/A线/CNC-5"));
        assertEquals("备注:完成", ((TextView) page.findViewById(R.id.tvRemark)).getText().toString());
        assertTrue(visibleTexts(page).containsAll(list("加油", "清屑", "张工")));

        page.findViewById(R.id.btnComment).performClick();
        idleUntil("the comment box", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tvRight)).setText("已检查");
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_dialog_confirm).performClick();
        // The new comment is expected as the first child of llComment, that is, above the comments
        // loaded with the task.
        idleUntil("the new comment on top", () -> "已检查".equals(((TextView) ((ViewGroup) page.findViewById(R.id.llComment))
                .getChildAt(0).findViewById(R.id.tvItem1)).getText().toString()));
        assertEquals(72, server.last(COMMENT).json().get("taskId").getAsInt());
        assertEquals("已检查", server.last(COMMENT).json().get("comment").getAsString());

        // The records page receives the task's mtId 5 as a long machineId, together with type 1.
        tapAgain(page.findViewById(R.id.toolbarRight));
        Intent records = shadowOf(page).getNextStartedActivity();
        assertEquals(MachineMaitenanceStateActivity.class.getName(), records.getComponent().getClassName());
        assertEquals(5L, records.getLongExtra("machineId", -1));
        assertEquals(1, records.getIntExtra("type", -1));
    }

    @Test
    public void anUnfinishedTaskHasNoEndPart() {
        logIn();
        MaintainEndActivityTest.answerTheTask(server, 10);
        Activity page = open();
        assertFalse(page.findViewById(R.id.llEnd).isShown());
    }
}
