/*
 * Exercises the team members page under Robolectric. Each test logs in and sets the current
 * member's role in the app's team config. It then stubs the workshop tree and a page of members,
 * opens the page, and drives the per-member WorkShopScreenDialog. The role set before opening
 * decides whether phones are masked and whether the change button and kick-out button show. The
 * dialog's confirm posts the member's roles, workshop, line and class to the update path; kick-out
 * posts to the removal path and drops the row. Search text feeds the members query, whose body the
 * tests read back.
 */
package com.jalrofen.onnled.jcmes.ui.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.team.MdlRoleInfo;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.widgets.dialog.WorkShopScreenDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** G7: the team's members by workshop or name, their roles, workshop and class, and kicking one out. */
public class ManagerPersonnelActivityTest extends AppTestBase {

    /**
     * Paged members query; its body carries pageSize and tid, and uname after a search.
     */
    static final String PERSONNEL = "user/app/teamUser/allUser";
    static final String UPDATE = "user/app/teamUser/updateTeamUser";
    /**
     * Removal path; its body carries the team id and the member's uid as a string.
     */
    static final String KICK = "user/app/AppTeamUserController/deleteByUid";

    /** The page as the team tab's "人员管理" opens it, for a member of the given role. */
    private ManagerPersonnelActivity open(int role) {
        return open(role, Collections.singletonList(map("wid", 3,
                "workshopName", "一车间", "productionLines", Collections.singletonList(map("lineId", 4,
                        "lineName", "一号线", "clazz", Collections.singletonList(map("id", 5, "name", "夜班")))))));
    }

    /**
     * The role is parsed from JSON into MdlRoleInfo with team id 1 before the page is built, so
     * the first members query already carries tid 1 and rows render under that role.
     */
    private ManagerPersonnelActivity open(int role, List<?> workshops) {
        logIn();
        MyApp.getInstance().getTeamConfig().setRole(new Gson().fromJson(
                "{\"tid\":1,\"userRoles\":[{\"id\":" + role + "}]}", MdlRoleInfo.class));
        server.answer("user/common/statistics/listWorkshopInfo", workshops);
        // 赵六 carries currRids 1 and the role name 管理员, which the kick-out test relies on to hide
        // his kick-out button.
        server.answerPage(PERSONNEL, Arrays.asList(WANG_WU,
                map("uid", "32", "uname", "赵六", "phone", "13900000002", "rname", "管理员", "currRids", "1")), 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManagerPersonnelActivity.class);
        ManagerPersonnelActivity page = Robolectric.buildActivity(ManagerPersonnelActivity.class, intent).setup().get();
        // Rows are numbered as the index, a dot and two spaces before the name, so the wait looks
        // for the second row's exact text.
        idleUntil("the members", () -> visibleTexts(page).contains("2.  赵六"));
        return page;
    }

    static final Map<String, Object> WANG_WU = map("uid", "31", "uname", "王五", "phone", "13900000001", "wid", 3, "wname",
            "一车间", "lineId", 4, "lineName", "一号线", "gid", 5, "cid", 5, "cname", "夜班", "rname", "机械师", "currRids", "8");

    /**
     * A member's row is the parent of the text view showing his numbered name.
     */
    private static View rowOf(ManagerPersonnelActivity page, String name) {
        return (View) withText(page, name).getParent();
    }

    @Test
    public void listsSearchesAndChangesAMembersRoles() {
        ManagerPersonnelActivity page = open(1);
        // Stub a successful update (code 1000) before the dialog confirms, so the wait for the
        // request can end.
        server.answer(UPDATE, 1000, "修改成功", null);

        // The first query asks for 20 per page, scoped to team 1, and has no wid because no
        // workshop is picked yet.
        JsonObject query = server.last(PERSONNEL).json();
        assertEquals("20", query.get("pageSize").getAsString());
        assertEquals(1, query.get("tid").getAsInt());
        assertFalse(query.has("wid"));
        List<String> texts = visibleTexts(page);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("1.  王五", "角色:机械师", "13900000001", "夜班")));

        // Stub the filtered reply before searching: only 王五 comes back, so the wait ends once
        // uname is in the request and 赵六's row is gone.
        server.answerPage(PERSONNEL, Collections.singletonList(WANG_WU), 1);
        ((EditText) page.findViewById(R.id.edSearch)).setText("王");
        page.findViewById(R.id.btnSearch).performClick();
        idleUntil("the search", () -> server.last(PERSONNEL).json().has("uname") && !visibleTexts(page).contains("2.  赵六"));
        assertEquals("王", server.last(PERSONNEL).json().get("uname").getAsString());

        // Tapping btnChaner adds the role that posts as 6 and shows as 换模师. The update therefore
        // carries rids ["8","6"] as strings, keeps currRids 8, and sends workshop 3 and class 5
        // from his row.
        rowOf(page, "1.  王五").findViewById(R.id.btnChange).performClick();
        Dialog dialog = shownDialog(page, WorkShopScreenDialog.class).getDialog();
        dialog.findViewById(R.id.btnChaner).performClick();
        dialog.findViewById(R.id.prompt_dialog_confirm).performClick();
        idleUntil("the change", () -> server.last(UPDATE) != null);
        JsonObject body = server.last(UPDATE).json();
        assertEquals("31", body.get("uid").getAsString());
        assertEquals("8", body.get("currRids").getAsString());
        assertEquals("[\"8\",\"6\"]", body.get("rids").toString());
        assertEquals(3, body.get("wid").getAsInt());
        assertEquals(5, body.get("cid").getAsInt());
        // After the update, his row lists both role names joined by a comma.
        idleUntil("the new roles", () -> visibleTexts(page).contains("角色:机械师,换模师"));
    }

    @Test
    public void switchingTheWorkshopAfterPickingASecondLineSetsTheNewWorkshopsFirstLineAndClass() {
        ManagerPersonnelActivity page = open(1, Arrays.asList(
                map("wid", 3, "workshopName", "一车间", "productionLines", Arrays.asList(
                        map("lineId", 4, "lineName", "一号线", "clazz", Collections.singletonList(map("id", 5, "name", "夜班"))),
                        map("lineId", 6, "lineName", "二号线", "clazz", Collections.singletonList(map("id", 7, "name", "白班"))))),
                map("wid", 8, "workshopName", "二车间", "productionLines", Arrays.asList(
                        map("lineId", 9, "lineName", "三号线", "clazz", Collections.singletonList(map("id", 10, "name", "早班"))),
                        map("lineId", 11, "lineName", "四号线", "clazz", Collections.singletonList(map("id", 12, "name", "中班")))))));
        server.answer(UPDATE, 1000, "修改成功", null);

        rowOf(page, "1.  王五").findViewById(R.id.btnChange).performClick();
        Dialog dialog = shownDialog(page, WorkShopScreenDialog.class).getDialog();
        ((Spinner) dialog.findViewById(R.id.spinner2)).setSelection(1);
        shownDialog(page, WorkShopScreenDialog.class);
        ((Spinner) dialog.findViewById(R.id.spinner1)).setSelection(1);
        shownDialog(page, WorkShopScreenDialog.class);
        dialog.findViewById(R.id.prompt_dialog_confirm).performClick();
        idleUntil("the change", () -> server.last(UPDATE) != null);
        JsonObject body = server.last(UPDATE).json();
        assertEquals(8, body.get("wid").getAsInt());
        assertEquals(9, body.get("lineId").getAsInt());
        assertEquals(10, body.get("cid").getAsInt());
    }

    @Test
    public void theRoleDialogStartsOnTheMembersClassAndKeepsIt() {
        // The member sits in the second class of his line (白班, cid 6); confirming the dialog
        // untouched must post cid 6, so the class picker starts on his class rather than the
        // first.
        logIn();
        MyApp.getInstance().getTeamConfig().setRole(new Gson().fromJson("{\"tid\":1,\"userRoles\":[{\"id\":1}]}", MdlRoleInfo.class));
        server.answer("user/common/statistics/listWorkshopInfo", Collections.singletonList(map("wid", 3,
                "workshopName", "一车间", "productionLines", Collections.singletonList(map("lineId", 4, "lineName", "一号线",
                        "clazz", Arrays.asList(map("id", 5, "name", "夜班"), map("id", 6, "name", "白班")))))));
        server.answerPage(PERSONNEL, Collections.singletonList(map("uid", "31", "uname", "王五", "wid", 3, "lineId", 4,
                "gid", 4, "cid", 6, "cname", "白班", "rname", "机械师", "currRids", "8")), 1);
        server.answer(UPDATE, 1000, "修改成功", null);
        ManagerPersonnelActivity page = Robolectric.buildActivity(ManagerPersonnelActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ManagerPersonnelActivity.class)).setup().get();
        idleUntil("the member", () -> visibleTexts(page).contains("1.  王五"));

        rowOf(page, "1.  王五").findViewById(R.id.btnChange).performClick();
        shownDialog(page, WorkShopScreenDialog.class).getDialog().findViewById(R.id.prompt_dialog_confirm).performClick();
        idleUntil("the change", () -> server.last(UPDATE) != null);
        assertEquals(6, server.last(UPDATE).json().get("cid").getAsInt());
    }

    @Test
    public void anAdminKicksOutAMemberButNoOtherAdmin() {
        ManagerPersonnelActivity page = open(1);
        server.answer(KICK, 1000, "已移出团队", null);

        // 赵六 is an admin, so his dialog hides the kick-out button; cancel closes it without a
        // request.
        rowOf(page, "2.  赵六").findViewById(R.id.btnChange).performClick();
        assertEquals(View.GONE, shownDialog(page, WorkShopScreenDialog.class).getDialog()
                .findViewById(R.id.prompt_dialog_kickout).getVisibility());
        shownDialog(page, WorkShopScreenDialog.class).getDialog().findViewById(R.id.prompt_dialog_cancle).performClick();

        // Kicking 王五 removes his row and renumbers 赵六 to 1; the body carries tid 1 and uid "31".
        rowOf(page, "1.  王五").findViewById(R.id.btnChange).performClick();
        shownDialog(page, WorkShopScreenDialog.class).getDialog().findViewById(R.id.prompt_dialog_kickout).performClick();
        idleUntil("the member gone", () -> !visibleTexts(page).contains("1.  王五"));
        assertTrue(visibleTexts(page).contains("1.  赵六"));
        JsonObject body = server.last(KICK).json();
        assertEquals(1, body.get("tid").getAsInt());
        assertEquals("31", body.get("uid").getAsString());
    }

    @Test
    public void anObserverSeesNoPhonesAndChangesNoOne() {
        // Under role 10, phones show as ****** and the change button is gone, so no update can be
        // sent.
        ManagerPersonnelActivity page = open(10);

        assertTrue(visibleTexts(page).contains("******"));
        assertFalse(visibleTexts(page).contains("13900000001"));
        assertEquals(View.GONE, rowOf(page, "1.  王五").findViewById(R.id.btnChange).getVisibility());
        assertNull(server.last(UPDATE));
    }
}
