/*
 * Checks that MachineBoardOEEActivity hosts StatisticMachineFragment3 for one machine, handing it
 * the machine id and name as fragment arguments, and that the hosted fragment then sends a request
 * naming that machine. The second test recreates the activity and checks that the fragment is not
 * added twice.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.board;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.ui.statistic.StatisticMachineFragment3;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.ServerStub;

/** B14: one machine's OEE detail, opened from the OEE board's tile option, hosting that machine's statistics. */
public class MachineBoardOEEActivityTest extends AppTestBase {

    @Test
    public void showsTheStatisticsOfTheTappedMachine() {
        logIn();
        // start takes the caller, the machine id and its name; launchNext then launches the intent
        // it started.
        MachineBoardOEEActivity.start(caller(), 12L, "CNC-1"); // as the OEE board's option "OEE" does
        Activity page = launchNext("the machine OEE");

        assertEquals("设备OEE", ((TextView) page.findViewById(R.id.toolbarTitle)).getText().toString());
        Fragment hosted = ((FragmentActivity) page).getSupportFragmentManager().findFragmentById(R.id.fragment);
        assertEquals(StatisticMachineFragment3.class, hosted.getClass());
        // The long id 12 passes through to the fragment's "mtid" argument.
        assertEquals(12L, hosted.getArguments().getLong("mtid"));
        assertEquals("CNC-1", hosted.getArguments().getString("_MACHINE_NAME"));
        // Scans every recorded call, since the path of the chart request isn't fixed here.
        idleUntil("the machine's chart request", () -> server.calls().stream().anyMatch(c -> machineToolId(c) == 12));
    }

    @Test
    public void aRecreatedPageHostsTheStatisticsOnce() {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MachineBoardOEEActivity.class)
                .putExtra("mtid", 12L).putExtra("_MACHINE_NAME", "CNC-1");
        // Built straight from an intent carrying the extras start sets, so no calling activity is
        // needed.
        ActivityController<MachineBoardOEEActivity> controller = Robolectric.buildActivity(MachineBoardOEEActivity.class, intent).setup();
        controller.recreate(); // as after a rotation
        // A count of one proves the restored fragment is reused; a second instance would mean the
        // activity added it again after recreation.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StatisticMachineFragment3).count());
    }

    /**
     * The substring check avoids parsing bodies that don't mention the key; the -1 it returns then
     * never matches 12.
     */
    private static int machineToolId(ServerStub.Call call) {
        return call.body.contains("machineToolId") ? call.json().get("machineToolId").getAsInt() : -1;
    }
}
