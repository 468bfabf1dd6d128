package com.jalrofen.onnled.jcmes.ui.console.menu.qualitytest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.bin.david.form.core.SmartTable;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * D21: the quality plan screen. Nothing starts it, so it is opened with the task id it reads; it shows the
 * sample plan it fills in itself and asks the backend nothing.
 */
public class QualityTestEndActivityTest extends AppTestBase {

    @Test
    public void showsItsSamplePlanAsATable() {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QualityTestEndActivity.class).putExtra("id", 31);
        Activity page = Robolectric.buildActivity(QualityTestEndActivity.class, intent).setup().get();

        assertTrue(shows(page.getWindow().getDecorView(), "质检方案:方案001\n质检模式:方式001"));
        assertTrue(shows(page.getWindow().getDecorView(), "实检/需检:100/200"));
        SmartTable<String> table = page.findViewById(R.id.smartTable);
        assertEquals(12, table.getTableData().getTitleNames().length);
        assertEquals("检验项1", table.getTableData().getTitleNames()[2]);
        assertEquals("10-15 08:00\ntester1\n", table.getTableData().getData()[0][0]);
        assertEquals("false", table.getTableData().getData()[1][1]);

        page.findViewById(R.id.btnAddRecord).performClick();
        assertTrue(server.calls().isEmpty());
    }
}
