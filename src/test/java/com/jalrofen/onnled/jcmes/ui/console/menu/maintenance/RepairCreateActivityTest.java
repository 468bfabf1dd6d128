/*
 * Checks the repair request form against stubs for the workshop tree, fault types, urgency levels,
 * file upload and the add call. answerTheForm supplies the choices the form loads on start and is
 * reused by the end test. The activity is opened with mtId 5, as the machine list opens it. The
 * first test walks the validation messages, fills the form, uploads a picture and checks the
 * request body built from machine 5's place in the tree. The second test checks that an empty form
 * is refused for lacking a fault type before anything is sent.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenMachine;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import server.ServerStub;

/** C12: a repair request for a machine, as its row in the machine list opens it; and an edit. */
public class RepairCreateActivityTest extends AppTestBase {

    /**
     * FAULTS and UPLOAD are package-visible because RepairEndActivityTest stubs them too.
     */
    static final String TREE = "user/common/statistics/listWorkshopInfo";
    static final String FAULTS = "productionbase/repair/EquipmentFaultTypeController/selectEquipmentFaultTypeByTid";
    static final String LEVELS = "productionbase/repair/RepairEmergencyStatusController/showRepairEmergencyStatusList";
    static final String UPLOAD = "productionbase/app/AppFileController/uploadFile";
    private static final String ADD = "productionbase/web/RepairTaskController/addRepairTask";

    /** Two workshops; machine 5 is on the second workshop's line. */
    static void answerTheForm(ServerStub server) {
        server.answer(TREE, list(
                map("wid", 3, "workshopName", "三车间", "productionLines", list(map("lineId", 2, "lineName", "C线",
                        "machineTools", list(map("id", 4, "coding", "CNC-4")))), "clazzList", list()),
                map("wid", 4, "workshopName", "一车间", "productionLines", list(map("lineId", 6, "lineName", "A线",
                        "machineTools", list(map("id", 9, "coding", "CNC-9"), map("id", 5, "coding", "CNC-5")))), "clazzList", list())));
        server.answer(FAULTS, list(map("id", 11, "faultName", "电气故障"), map("id", 12, "faultName", "机械故障")));
        server.answer(LEVELS, list(map("id", 21, "emergencyName", "一般"), map("id", 22, "emergencyName", "紧急")));
    }

    @Test
    public void requestsARepairOfTheMachineWithAPicture() {
        logIn();
        answerTheForm(server);
        server.answer(UPLOAD, map("type", "6", "path", "http://files/fault.jpg"));
        server.answer(ADD, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RepairCreateActivity.class).putExtra("mtId", 5);
        Activity page = Robolectric.buildActivity(RepairCreateActivity.class, intent).setup().get();

        Spinner machine = page.findViewById(R.id.spMachine);
        idleUntil("the form's choices", () -> machine.getCount() == 2
                && ((Spinner) page.findViewById(R.id.spEmergencylevel)).getCount() == 2
                && !((List<?>) ReflectionHelpers.getField(page, "faultTypeList")).isEmpty()); // the fault types have come
        assertEquals(5, ((StatisticScreenMachine) machine.getSelectedItem()).getId());
        // Each tap on add inserts a row prefilled with the first fault type, 电气故障.
        page.findViewById(R.id.btnTypeAdd).performClick();
        ViewGroup types = page.findViewById(R.id.layoutType);
        assertEquals("电气故障", ((EditText) types.getChildAt(0).findViewById(R.id.edType)).getText().toString());
        tapAgain(page.findViewById(R.id.btnTypeAdd));
        ((EditText) types.getChildAt(1).findViewById(R.id.edType)).setText("液压故障"); // a second default row, renamed
        tapAgain(page.findViewById(R.id.btnKeep));
        // The description is checked before the picture, and the fault type is checked before
        // both, as the second test shows.
        assertEquals("故障描述不能为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.edDescribe)).setText("主轴异响");
        ((EditText) page.findViewById(R.id.edErrorcode)).setText("E31");
        tapAgain(page.findViewById(R.id.btnKeep));
        assertEquals("还未选择图片", ShadowToast.getTextOfLatestToast());
        // Choosing the stop mode makes the body report downtime 1.
        tapAgain(page.findViewById(R.id.btnModeStop));
        ((Spinner) page.findViewById(R.id.spEmergencylevel)).setSelection(1);
        tapAgain(page.findViewById(R.id.btnImage));
        pickMedia("image/jpeg");
        tapAgain(page.findViewById(R.id.btnKeep));

        idleUntil("the request", () -> server.last(ADD) != null);
        assertTrue(server.last(UPLOAD).body.contains("\r\n\r\n6\r\n")); // uploaded as a picture (type 6)
        JsonObject body = server.last(ADD).json();
        assertEquals(5, body.get("mtId").getAsInt());
        assertEquals(4, body.get("wid").getAsInt());
        assertEquals(6, body.get("lineId").getAsInt());
        assertEquals(22, body.get("emergencyStatus").getAsInt());
        assertEquals(1, body.get("downtime").getAsInt());
        assertEquals("主轴异响", body.get("faultDescription").getAsString());
        assertEquals("E31", body.get("errorCode").getAsString());
        assertEquals("http://files/fault.jpg", body.get("picDescription").getAsString());
        String faults = body.get("equipmentFaultTypeList").toString();
        // The untouched row is sent with id 11, while the renamed row is sent by name only,
        // without an id.
        assertTrue(faults, faults.contains("{\"faultName\":\"电气故障\",\"id\":11}") && faults.contains("{\"faultName\":\"液压故障\"}"));
        idleUntil("the form to close", page::isFinishing);
        assertEquals("创建成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFormWithoutAFaultTypeIsNotSent() {
        logIn();
        answerTheForm(server);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RepairCreateActivity.class).putExtra("mtId", 5);
        Activity page = Robolectric.buildActivity(RepairCreateActivity.class, intent).setup().get();
        idleUntil("the form's choices", () -> ((Spinner) page.findViewById(R.id.spEmergencylevel)).getCount() == 2);
        page.findViewById(R.id.btnKeep).performClick();
        assertEquals("必须添加一个故障类型!", ShadowToast.getTextOfLatestToast());
        // Even when the save is refused, the applicant time field has already been filled in.
        assertTrue(((TextView) page.findViewById(R.id.edApplicantTime)).getText().length() > 0);
        assertNull(server.last(ADD));
    }
}
