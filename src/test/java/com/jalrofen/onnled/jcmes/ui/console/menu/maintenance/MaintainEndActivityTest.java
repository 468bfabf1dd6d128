/*
 * Drives ending maintenance task 72 through its end page, and shares the task's canned detail, log
 * and comments with the edit test. The page shows the info, log and comments, then checks in turn
 * that every keep item is ticked and that a picture is chosen. Only then does it send the stop
 * request. The request carries the page remark, the uploaded picture and each item's state, and
 * the page finishes with result 2136 and the task id.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** C21: ending a maintenance task: every keep item ticked, a remark and a picture of the result. */
public class MaintainEndActivityTest extends AppTestBase {

    public static final String DETAIL = "productionbase/task/getMaintainTaskById";
    public static final String LOG = "productionbase/task/taskLog";
    public static final String COMMENTS = "productionbase/task/common/list";
    private static final String STOP = "productionbase/task/stop";

    /**
     * Builds on the list test's task 72 with a scheme picture and the two items 加油 and 清屑.
     */
    public static Map<String, Object> detail(int status) {
        Map<String, Object> d = MaintainListFragmentTest.task(72, status);
        d.put("schemeImage", "http://files/scheme.jpg");
        d.put("itemList", list(map("itemName", "加油"), map("itemName", "清屑")));
        return d;
    }

    /** The task's detail, log and comments, as its screens load them. */
    public static void answerTheTask(server.ServerStub stub, int status) {
        stub.answer(DETAIL, detail(status));
        stub.answer(LOG, list(map("userName", "张工", "operateContent", "开始保养", "gmtCreated", "2024-05-01 08:00")));
        stub.answer(COMMENTS, list(map("comment", "注意安全", "uname", "李工", "createTime", 1700000000000L)));
    }

    /** The page's own remark field (each keep item has one by the same id): the one beside the items. */
    private static EditText remarksOf(ViewGroup items) {
        // The search runs over the siblings of the item container. If none matches, an
        // AssertionError fails the test with a clear message.
        ViewGroup form = (ViewGroup) items.getParent();
        for (int i = 0; i < form.getChildCount(); i++) {
            if (form.getChildAt(i).getId() == R.id.edRemarks) return (EditText) form.getChildAt(i);
        }
        throw new AssertionError("no remark field");
    }

    @Test
    public void endsTheTaskWithAllItemsTickedAndAPicture() {
        logIn();
        answerTheTask(server, 10);
        server.answer(RepairCreateActivityTest.UPLOAD, map("type", "6", "path", "http://files/kept.jpg"));
        server.answer(STOP, null);
        // as the maintainer's list opens it (MaintainEndActivity.start, request 2136)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaintainEndActivity.class).putExtra("id", 72);
        Activity page = Robolectric.buildActivity(MaintainEndActivity.class, intent).setup().get();
        ViewGroup items = page.findViewById(R.id.llMaintainItem);
        // The detail, comments and log come back separately, so all three must be visible before
        // checking.
        idleUntil("the task", () -> items.getChildCount() == 2 && visibleTexts(page).contains("注意安全")
                && visibleTexts(page).contains("开始保养"));
        String info = ((TextView) page.findViewById(R.id.tvInfo)).getText().toString();
        assertTrue(info, info.startsWith("编号:BY-72\n类型:周\n保养日期:2024-05-01\n保养设备:一车间/A线/CNC-5\n描述:润滑"));
        // The detail is requested by the intent's id 72, sent as taskId.
        assertEquals(72, server.last(DETAIL).json().get("taskId").getAsInt());

        items.getChildAt(0).findViewById(R.id.imCheckbox).performClick();
        // With only the first item ticked, completing is refused.
        page.findViewById(R.id.btnComplete).performClick();
        assertEquals("保养项必须全勾选！", ShadowToast.getTextOfLatestToast());
        items.getChildAt(1).findViewById(R.id.imCheckbox).performClick();
        ((EditText) items.getChildAt(1).findViewById(R.id.edRemarks)).setText("已清理");
        // Once every item is ticked, the next check is for the picture.
        tapAgain(page.findViewById(R.id.btnComplete));
        assertEquals("还未选择图片", ShadowToast.getTextOfLatestToast());
        tapAgain(page.findViewById(R.id.btnImageEnd));
        // The chosen JPEG is uploaded, and the upload answers with kept.jpg as the picture path.
        pickMedia("image/jpeg");
        // The page-level remark becomes the describe field, separate from the item remarks.
        remarksOf(items).setText("完成");
        tapAgain(page.findViewById(R.id.btnComplete));

        idleUntil("the end", () -> server.last(STOP) != null);
        JsonObject body = server.last(STOP).json();
        assertEquals(72, body.get("id").getAsInt());
        assertEquals("完成", body.get("describe").getAsString());
        assertEquals("http://files/kept.jpg", body.get("image").getAsString());
        JsonArray kept = body.get("itemList").getAsJsonArray();
        // The first item's tick is sent as completed, and the second item's remark as its detail.
        assertTrue(kept.get(0).getAsJsonObject().get("completed").getAsBoolean());
        assertEquals("已清理", kept.get(1).getAsJsonObject().get("detail").getAsString());
        idleUntil("the page to close", page::isFinishing);
        // The page ends with result code 2136 and returns the task id 72 to its caller.
        assertEquals(2136, shadowOf(page).getResultCode());
        assertEquals(72, shadowOf(page).getResultIntent().getIntExtra("id", -1));
    }
}
