package com.jalrofen.onnled.jcmes.ui.console.menu.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

/** D1, D2, D6, D7, D8: the equipment workbench (console page 1) and the actions on its task rows. */
public class MachineOperationFragmentTest extends AppTestBase {

    static final String PAGE = "production/app/AppMachineProduceController/findMachineProduceByPage";
    static final String CONFIG = "user/quickOperation/selectPersonalOperationByUid";
    static final String OUTPUT = "production/web/MachineProduceController/progressForPeople";
    static final String TEAM_SETTING = "user/app/AppTeamController/getTeamSettingById";
    static final String PERSONS = "production/app/AppMachineProduceController/getPersonLiableInfo";

    /** One machine of the given light type and light, with one task being worked on and one waiting. */
    static String machine(int lightType, String light, int doingStatus) {
        return "{mtid:'7',mtcoding:'M07',machineToolName:'注塑机',sim:'S7',lightType:" + lightType
                + ",lightStatus:'" + light + "',workingMachineProduceVOS:[{mpid:101,status:" + doingStatus
                + ",workOrderNo:'WO-1',pname:'注塑',amount:100,finishedamount:40,percentageRemaining:0.4,"
                + "isOperation:1,ifCombination:0,serialMP:0,mechanicidsName:[{id:1,name:'张工'}],"
                + "changeridName:[{id:1,name:'张工'}]}],"
                + "mpcs:[{mpid:102,status:5,workOrderNo:'WO-2',amount:50,isOperation:1,serialMP:0}]}";
    }

    private Fragment open(String machines, String teamSetting) {
        server.answerPage(PAGE, json("[" + machines + "]"), 1);
        server.answer(CONFIG, json("{openWorkOrderNo:1,openPno:1}"));
        server.answer(OUTPUT, json("{className:'早班',startTime:0,endTime:4102444800000,sumTime:28800,finishTime:5400}"));
        server.answer(TEAM_SETTING, json(teamSetting));
        server.answer(PERSONS, json("[{personLiableId:5,personLiableName:'李四'}]"));
        com.jalrofen.onnled.jcmes.api.ServerConfig.debugMode = true;
        Fragment page = openConsolePage(1, "设备工作台");
        try { idleUntil("the machine list", () -> visibleTexts(page.getView()).contains("M07 注塑机")); } catch (AssertionError e) {
            for (server.ServerStub.Call c : server.calls()) System.out.println("DBG " + c.path + " " + c.body);
            System.out.println("DBG " + page + visibleTexts(page.getView())); androidx.recyclerview.widget.RecyclerView rv = page.getView().findViewById(R.id.rvOperation); System.out.println("DBG rv " + rv.getAdapter().getItemCount() + " " + rv.getChildCount() + " " + rv.getHeight()+" "+""); throw e; }
        return page;
    }

    @Test
    public void showsMachinesTasksAndShiftOutputAndReloadsEvery30s() {
        Fragment page = open(machine(1, "001", 6), "{modeState:1,competeOpen:1,outputLeaderboardMode:0}");
        idleUntil("the shift output", () -> visibleTexts(page.getView()).contains("18.75% 1.5/8h"));

        View v = page.getView();
        for (String t : new String[]{"工单编号:WO-1", "加工中", "完成度:40/100", "工序:注塑", "机械师:张工", "抢单", "结束加工",
                "工单编号:WO-2"}) {
            assertTrue(t + " in " + visibleTexts(v), shows(v, t));
        }
        JsonObject body = server.last(PAGE).json();
        assertEquals("1", body.get("pageNow").getAsString());
        assertEquals("10", body.get("pageSize").getAsString());

        int loads = count(PAGE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        idleUntil("the 30 s reload", () -> count(PAGE) > loads);
        assertEquals("10", server.last(PAGE).json().get("pageSize").getAsString());
    }

    int count(String path) {
        int n = 0;
        for (server.ServerStub.Call c : server.calls()) if (c.path.equals(path)) n++;
        return n;
    }
}
