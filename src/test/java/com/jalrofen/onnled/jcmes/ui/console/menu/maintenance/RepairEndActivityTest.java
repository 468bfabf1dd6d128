/*
 * Tests ending a repair in progress with RepairEndActivity for task 32, built from
 * RepairFragmentTest.repair plus the fields the detail page shows. open logs in and stubs the
 * detail (status 3), the fault types and the upload. It then waits until both the info text and
 * the private faultTypes list are filled. Completion requires a fault type and a picture, while
 * failure requires only a picture. Both send the uploaded path as repairResult and finish with
 * result code 2135. A refusal from the server leaves the page open and shows the server's message.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/** C14: ending a repair in progress, complete or failed, with a picture of the result. */
public class RepairEndActivityTest extends AppTestBase {

    static final String DETAIL = "productionbase/web/RepairTaskController/showRepairTaskDetail";
    private static final String COMPLETE = "productionbase/web/RepairTaskController/finishRepairTask";
    private static final String FAIL = "productionbase/web/RepairTaskController/failRepairTask";

    /**
     * Extends the list fixture with the workshop, line, applicant, repairers, one fault and one
     * comment, so the page can render the full machine path and the people.
     */
    static Map<String, Object> detail(int status) {
        Map<String, Object> d = RepairFragmentTest.repair(32, status);
        d.put("workshopName", "一车间");
        d.put("productionLineName", "A线");
        d.put("applicantInfo", map("id", 2, "name", "李工", "phone", "13800000002"));
        d.put("repairerList", list(map("id", 1, "name", "张工", "phone", "13800000000")));
        d.put("equipmentFaultTypeList", list(map("id", 11, "faultName", "电气故障")));
        d.put("repairTaskComments", list(map("comment", "尽快", "uname", "李工", "createTime", 1700000000000L)));
        return d;
    }

    /** Opened as the repairer's list opens it (RepairEndActivity.start, request 2135). */
    private Activity open() {
        logIn();
        server.answer(DETAIL, detail(3));
        server.answer(RepairCreateActivityTest.FAULTS, list(map("id", 11, "faultName", "电气故障"), map("id", 12, "faultName", "机械故障")));
        server.answer(RepairCreateActivityTest.UPLOAD, map("type", "6", "path", "http://files/done.jpg"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RepairEndActivity.class).putExtra("id", 32);
        Activity page = Robolectric.buildActivity(RepairEndActivity.class, intent).setup().get();
        idleUntil("the repair and the fault types", () -> ((TextView) page.findViewById(R.id.tvInfo)).getText().length() > 0
                && !((List<?>) ReflectionHelpers.getField(page, "faultTypes")).isEmpty());
        return page;
    }

    @Test
    public void completesTheRepairWithItsFaultAndPicture() {
        server.answer(COMPLETE, null);
        Activity page = open();
        String info = ((TextView) page.findViewById(R.id.tvInfo)).getText().toString();
        assertTrue(info, info.startsWith("编号:WX-32\n紧急级别:紧急") && info.contains("设备:一车间/A线/CNC-5"));
        // Faults are listed numbered from 1, and each ends with a newline.
        assertEquals("1.电气故障\n", ((TextView) page.findViewById(R.id.tvEquipmentFault)).getText().toString());
        assertTrue(visibleTexts(page).containsAll(list("李工", "张工", "尽快")));
        assertEquals(32, server.last(DETAIL).json().get("id").getAsInt());

        page.findViewById(R.id.btnComplete).performClick();
        // With no fault row the completion is refused first; only after a row is added is the
        // missing picture reported.
        assertEquals("必须添加一个故障类型!", ShadowToast.getTextOfLatestToast());
        tapAgain(page.findViewById(R.id.btnTypeAdd));
        tapAgain(page.findViewById(R.id.btnComplete));
        assertEquals("还未选择图片", ShadowToast.getTextOfLatestToast());
        tapAgain(page.findViewById(R.id.btnImageEnd));
        pickMedia("image/jpeg");
        ((EditText) page.findViewById(R.id.edRemarks)).setText("换了轴承");
        tapAgain(page.findViewById(R.id.btnComplete));

        idleUntil("the completion", () -> server.last(COMPLETE) != null);
        JsonObject body = server.last(COMPLETE).json();
        assertEquals(32, body.get("id").getAsInt());
        assertEquals("换了轴承", body.get("remark").getAsString());
        assertEquals("http://files/done.jpg", body.get("repairResult").getAsString());
        // The added row defaults to the first fault type, id 11.
        assertEquals(11, body.get("equipmentFaultTypeList").getAsJsonArray().get(0).getAsJsonObject().get("id").getAsInt());
        idleUntil("the page to close", page::isFinishing);
        // 2135 is the result code that RepairFragmentTest delivers to the repair list to remove
        // the ended row.
        assertEquals(2135, shadowOf(page).getResultCode());
        assertEquals(32, shadowOf(page).getResultIntent().getIntExtra("id", -1));
    }

    @Test
    public void aFailedRepairIsReportedWithItsPicture() {
        server.answer(FAIL, null);
        Activity page = open();
        // Failure skips the fault type check and asks only for the picture.
        page.findViewById(R.id.btnFail).performClick();
        assertEquals("还未选择图片", ShadowToast.getTextOfLatestToast());
        tapAgain(page.findViewById(R.id.btnImageEnd));
        pickMedia("image/jpeg");
        tapAgain(page.findViewById(R.id.btnFail));

        idleUntil("the failure report", () -> server.last(FAIL) != null);
        assertEquals("http://files/done.jpg", server.last(FAIL).json().get("repairResult").getAsString());
        assertNull(server.last("productionbase/web/RepairTaskController/finishRepairTask"));
        idleUntil("the page to close", page::isFinishing);
        assertEquals(2135, shadowOf(page).getResultCode());
    }

    @Test
    public void aRefusedCompletionShowsWhyAndStaysOpen() {
        // Completion is answered with code 1001 and a message; the page must toast that message
        // and not finish.
        server.answer(COMPLETE, 1001, "请先填写维修备注", null);
        Activity page = open();
        page.findViewById(R.id.btnTypeAdd).performClick();
        tapAgain(page.findViewById(R.id.btnImageEnd));
        pickMedia("image/jpeg");
        tapAgain(page.findViewById(R.id.btnComplete));
        idleUntil("the refusal", () -> "请先填写维修备注".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!page.isFinishing());
    }
}
