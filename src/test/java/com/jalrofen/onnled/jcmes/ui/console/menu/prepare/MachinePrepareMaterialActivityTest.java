/*
 * Opens one machine's preparation page directly with its id, number and name, and checks what it
 * shows without any server answer. The number and name appear in their fields, and the list holds
 * 10 rows whose first row starts with "工单编号:".
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.prepare;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** C27: one machine's preparation page (nothing starts it; opened by its own Intent): its fixed cells. */
public class MachinePrepareMaterialActivityTest extends AppTestBase {

    @Test
    public void showsTheMachineAndItsTemplateCells() {
        // No logIn or stubbing is done, so the ten rows come from the page itself and not from a
        // request.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MachinePrepareMaterialActivity.class)
                .putExtra("_MACHINE_ID", 5L).putExtra("_MACHINE_NUM", "CNC-5").putExtra("_MACHINE_NAME", "车床");
        Activity page = Robolectric.buildActivity(MachinePrepareMaterialActivity.class, intent).setup().get();
        assertEquals("CNC-5", ((TextView) page.findViewById(R.id.tvMachineNum)).getText().toString());
        assertEquals("车床", ((TextView) page.findViewById(R.id.tvMachineName)).getText().toString());
        assertEquals(10, rows((RecyclerView) page.findViewById(R.id.recyclerView)).size());
        assertEquals(true, ((TextView) rows((RecyclerView) page.findViewById(R.id.recyclerView)).get(0)
                .findViewById(R.id.tvCotent)).getText().toString().startsWith("工单编号:"));
    }
}
