/*
 * Tests the pickers that open from the statistics filter buttons. A page's filter starts a picker
 * for a result, tagged with a page id, and the picker loads and shows the workshop tree. Nodes are
 * ticked and confirmed, and the picker's result is fed back to the page. The page's next query
 * then carries workshop, machine and class ids, and the chart title names the picks. openPicker
 * must come before confirm: confirm takes the same started intent that openPicker only peeked at.
 */
package com.jalrofen.onnled.jcmes.ui.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** E19: the workshop, line, class and machine pickers behind the statistics' filter buttons. */
public class DialogShopLineClassMachineActivityTest extends AppTestBase {

    static final String TREE = "[{'wid':3,'workshopName':'一车间','productionLines':[{'lineId':5,'lineName':'一线',"
            + "'machineTools':[{'id':12,'coding':'CNC-01'}]}],'clazzList':[{'id':7,'clazzName':'早班'}]}]";

    /** Taps the filter of a statistics page and opens the picker it starts; returns the picker once its tree shows. */
    static Activity openPicker(Fragment page, int requestCode, Class<? extends Activity> type) {
        // The started intent is only peeked, not taken, so confirm can still take it later to
        // route the result.
        page.getView().findViewById(R.id.tvScreen).performClick();
        Intent pick = shadowOf(page.getActivity()).peekNextStartedActivityForResult().intent;
        // The page id passed as requestCode must travel in the intent as "pageId"; a missing extra
        // reads as 0 and fails.
        assertEquals(requestCode, pick.getIntExtra("pageId", 0));
        Activity picker = Robolectric.buildActivity(type, pick).setup().get();
        // The picker is built from the page's own intent, and is returned only once the workshop
        // name is on screen.
        idleUntil("the workshop tree", () -> visibleTexts(picker).contains("一车间"));
        return picker;
    }

    /** Ticks the tree node showing this name. */
    static void tick(Activity picker, String name) {
        // Only children of the list that are laid out are searched, so a node scrolled out of view
        // is not found.
        ViewGroup list = picker.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView node = list.getChildAt(i).findViewById(R.id.tvName);
            if (node != null && name.equals(node.getText().toString())) {
                node.performClick();
                return;
            }
        }
        // Reached when no shown node matches; the message lists what was visible.
        throw new AssertionError("no node " + name + " in " + visibleTexts(list));
    }

    /** Confirms the picker and hands its result back to the page, as Android would. */
    static void confirm(Fragment page, Activity picker, int resultCode) {
        // The picker must finish with the expected result code before its result is handed back.
        tapAgain(picker.findViewById(R.id.btnConfirm));
        assertTrue(picker.isFinishing());
        assertEquals(resultCode, shadowOf(picker).getResultCode());
        Intent pick = shadowOf(page.getActivity()).getNextStartedActivityForResult().intent;
        // Delivering the picker's result intent with the taken start intent stands in for the
        // return Android would do between the two screens.
        shadowOf(page.getActivity()).receiveResult(pick, resultCode, shadowOf(picker).getResultIntent());
    }

    @Test
    public void filtersMachineOeeByThePickedWorkshopAndClearsIt() throws Exception {
        String path = StatisticMachineFragment3Test.OEE_ALL;
        server.answer(path, json("[]"));
        server.answer("user/common/statistics/listWorkshopInfo", json(TREE));
        Fragment page = selectTab(ProductionStatisticFragmentTest.openStatistics(server, 1).getView(), "设备OEE");

        // 10610 is the page id of the machine OEE filter, sent both in the intent and in the
        // workshop request.
        Activity picker = openPicker(page, 10610, DialogShopLineClassMachineActivity.class);
        assertEquals(10610, server.last("user/common/statistics/listWorkshopInfo").json().get("pageId").getAsInt());
        // Ticking the workshop alone yields its machine 12 and class 7; the ids are sent as
        // strings.
        tick(picker, "一车间");
        ((EditText) picker.findViewById(R.id.edSearch)).setText("CNC");
        // Result code 546 is the one this picker returns on confirm.
        confirm(page, picker, 546);

        idleUntil("the filtered query", () -> server.last(path).json().has("workshopList"));
        JsonObject query = server.last(path).json();
        assertEquals("CNC", query.get("query").getAsString());
        JsonObject shop = query.getAsJsonArray("workshopList").get(0).getAsJsonObject();
        assertEquals(3, shop.get("wid").getAsInt());
        assertEquals("[\"12\"]", shop.get("mtids").toString());
        assertEquals("[\"7\"]", shop.get("cids").toString());
        // The chart title gains the picked workshop and class names in brackets.
        assertTrue(((TextView) page.getView().findViewById(R.id.tvEchartTitle1)).getText().toString().contains("(一车间 早班)"));

        // the picker shows the picked machine and class ticked; unticking both clears the filter
        Activity again = openPicker(page, 10610, DialogShopLineClassMachineActivity.class);
        tick(again, "CNC-01");
        // A pause of 700 ms of real time is kept between the two taps on the reopened picker.
        Thread.sleep(700);
        tick(again, "早班");
        ((EditText) again.findViewById(R.id.edSearch)).setText("");
        confirm(page, again, 546);
        // With nothing ticked the workshop list is left out of the query.
        idleUntil("the plain query", () -> !server.last(path).json().has("workshopList"));
        assertFalse(server.last(path).json().has("query"));
    }

    @Test
    public void machineWaitingPicksMachinesOnly() {
        // The machine waiting page uses page id 10640 and its own picker, which shows no classes.
        String path = StatisticMachineFragment2Test.ALL;
        server.answer(path, json("[]"));
        server.answer("user/common/statistics/listWorkshopInfo", json(TREE));
        Fragment page = selectTab(ProductionStatisticFragmentTest.openStatistics(server, 1).getView(), "设备等待");

        Activity picker = openPicker(page, 10640, DialogShopLineMachineActivity.class);
        assertFalse(visibleTexts(picker).contains("早班"));
        tick(picker, "一车间");
        // This picker confirms with code 819, and the query carries only machine ids.
        confirm(page, picker, 819);

        idleUntil("the filtered query", () -> server.last(path).json().has("workshopList"));
        JsonObject shop = server.last(path).json().getAsJsonArray("workshopList").get(0).getAsJsonObject();
        assertEquals("[\"12\"]", shop.get("mtids").toString());
        assertTrue(((TextView) page.getView().findViewById(R.id.tvEchartTitle1)).getText().toString().contains("(一车间)"));
    }
}
