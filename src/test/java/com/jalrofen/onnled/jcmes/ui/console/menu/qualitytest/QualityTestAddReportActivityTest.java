/*
 * Drives the screen that adds an inspection record for a quality mode, started for a result with
 * task 31 and mode 42. open() reuses the patrol mode from QualityTestInfoActivityTest and adds a
 * third item chosen from options, so a number item, a yes/no item and an option item are each
 * filled in. Confirming posts every item's value with the remark and hands task and mode type
 * back. Leaving a required item empty stops the report with a toast.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.qualitytest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** D18: adding an inspection record of a mode, as a task's patrol button opens it. */
public class QualityTestAddReportActivityTest extends AppTestBase {

    static final String REPORT = "production/task/reportTask";

    private Activity open() {
        logIn();
        // The replace adds an option item, type 3, after the yes/no item and before reportList.
        server.answer(QualityTestInfoActivityTest.DETAIL, json(QualityTestInfoActivityTest.PATROL.replace("}],reportList",
                "},{id:3,content:'颜色',itemType:3,itemOptionList:[{optionContent:'黑',right:true},{optionContent:'白',right:false}]}],reportList")));
        Activity host = caller();
        // 31 is the task id returned in the result and 42 is the mode whose items are fetched.
        QualityTestAddReportActivity.start(host, 31, 42);
        Activity page = Robolectric.buildActivity(QualityTestAddReportActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        // The items arrive asynchronously; the remark field is waited for before any item is
        // filled.
        idleUntil("the items", () -> page.findViewById(R.id.edRemark) != null);
        assertEquals(42, server.last(QualityTestInfoActivityTest.DETAIL).json().get("id").getAsInt());
        return page;
    }

    @Test
    public void reportsEachItemsValueAndTheRemark() {
        Activity page = open();
        ((EditText) page.findViewById(R.id.edNumber)).setText("10.05");
        // Choosing the false side of the yes/no item makes its value "0".
        page.findViewById(R.id.tvFalse).performClick();
        page.findViewById(R.id.btnSearch).performClick();
        // The option item's popup lists the options in order, so index 0 is 黑.
        pickFromPopup(0);
        assertEquals("黑", ((EditText) page.findViewById(R.id.edString)).getText().toString());
        ((EditText) page.findViewById(R.id.edRemark)).setText("抽检5件");
        server.answer(REPORT, null);

        page.findViewById(R.id.btnConfirm).performClick();

        idleUntil("the screen closed", page::isFinishing);
        JsonObject body = server.last(REPORT).json();
        assertEquals(42, body.get("modeId").getAsInt());
        assertEquals(1, body.get("userId").getAsLong());
        assertEquals("抽检5件", body.get("note").getAsString());
        // Values are sent in the order the items were given: number, yes/no, option.
        JsonArray items = body.getAsJsonArray("itemList");
        assertEquals("10.05", items.get(0).getAsJsonObject().get("value").getAsString());
        assertEquals("0", items.get(1).getAsJsonObject().get("value").getAsString());
        assertEquals("黑", items.get(2).getAsJsonObject().get("value").getAsString());
        assertEquals(3, items.get(2).getAsJsonObject().get("type").getAsInt());
        // modeType 2 is the patrol mode's type from PATROL.
        assertEquals(137, shadowOf(page).getResultCode());
        assertEquals(31, shadowOf(page).getResultIntent().getIntExtra("id", 0));
        assertEquals(2, shadowOf(page).getResultIntent().getIntExtra("modeType", 0));
    }

    @Test
    public void aRequiredItemLeftEmptySendsNothing() {
        Activity page = open();

        page.findViewById(R.id.btnConfirm).performClick();

        assertEquals("外径:不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(server.last(REPORT));
    }
}
