/*
 * Follows the join flow. A team-name search fills a list where each row shows 加入 or 已加入 according
 * to isTeam. Tapping a row opens the team detail, and its apply button opens a prefilled
 * application that is sent to the server. A scanned code must have type "2", and its content
 * becomes the tid. Other tests check that an empty search clears the rows and that a joined team's
 * detail hides the apply button.
 */
package com.jalrofen.onnled.jcmes.ui.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** G3: joining a team: the search list, the team's detail and the application. */
public class JoinTeamActivityTest extends AppTestBase {

    static final String SEARCH = "user/app/AppTeamController/getTeamByTeamName";
    static final String DETAIL = "user/app/AppTeamController/getTeamByTid";
    static final String APPLY = "user/app/AppApplyController/insertApply";

    @Test
    public void searchesOpensADetailAndApplies() {
        logIn();
        // isTeam 0 gives a 加入 row and isTeam 1 gives an 已加入 row.
        server.answerPage(SEARCH, Arrays.asList(
                map("id", 2, "teamName", "二号团队", "number", 4, "uname", "王经理", "isTeam", 0),
                map("id", 3, "teamName", "三号团队", "number", 9, "uname", "赵经理", "isTeam", 1)), 2);
        server.answer(DETAIL, map("id", 2, "teamName", "二号团队", "number", 4, "uname", "王经理",
                "teamIntroduction", "装配线白班"));
        server.answer(APPLY, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JoinTeam4ListActivity.class);
        Activity list = Robolectric.buildActivity(JoinTeam4ListActivity.class, intent).setup().get();

        idleUntil("the first page", () -> server.last(SEARCH) != null);
        // The first page is requested on opening with an empty teamName.
        assertEquals("", server.last(SEARCH).json().get("teamName").getAsString());
        ((EditText) list.findViewById(R.id.etContent)).setText("号团队");
        list.findViewById(R.id.tvSearch).performClick();
        // Waits for a second call and for the 已加入 label, so the search answer has been drawn and
        // not just requested.
        idleUntil("the found teams", () -> server.calls().size() > 1 && visibleTexts(list).contains("已加入"));
        JsonObject query = server.last(SEARCH).json();
        assertEquals("号团队", query.get("teamName").getAsString());
        // A new search restarts at page "1".
        assertEquals("1", query.get("currPage").getAsString());
        List<String> rows = visibleTexts(list);
        // Each row's label is the text right after its team line.
        assertEquals("加入", rows.get(rows.indexOf("二号团队成员4人 创建者:王经理") + 1));
        assertEquals("已加入", rows.get(rows.indexOf("三号团队成员9人 创建者:赵经理") + 1));

        withText(list, "二号团队成员4人 创建者:王经理").performClick();
        Activity detail = launchNext("the team's detail");
        idleUntil("the detail", () -> visibleTexts(detail).contains("管理员:王经理"));
        // The detail is fetched with the tapped row's id, sent as the string "2".
        assertEquals("2", server.last(DETAIL).json().get("tid").getAsString());
        assertTrue(visibleTexts(detail).contains("装配线白班"));

        detail.findViewById(R.id.btnApply).performClick();
        Activity apply = launchNext("the application");
        // The application message comes prefilled and is sent unchanged as validationMessages.
        assertEquals("我是张工", ((EditText) apply.findViewById(R.id.etContent)).getText().toString());
        apply.findViewById(R.id.btnConfirm).performClick();
        idleUntil("the sent application", apply::isFinishing);
        JsonObject body = server.last(APPLY).json();
        assertEquals("2", body.get("tid").getAsString());
        assertEquals("1", body.get("uid").getAsString());
        assertEquals("我是张工", body.get("validationMessages").getAsString());
    }

    @Test
    public void aScannedCodeMustBeATeamCodeAndARefusalKeepsTheApplication() {
        logIn();
        // A scanned code of type "5" is not a team code and is refused with 二维码不匹配.
        Intent scanned = new Intent(RuntimeEnvironment.getApplication(), JoinTeamActivity.class)
                .putExtra("_QR_CODE_TYPE", "5").putExtra("_QR_CODE_CONTENT", "2");
        Robolectric.buildActivity(JoinTeamActivity.class, scanned).setup();
        assertEquals("二维码不匹配", ShadowToast.getTextOfLatestToast());

        server.answer(APPLY, 1001, "已申请过该团队", null);
        // The same intent is reused with only the type changed, so its content "2" becomes the
        // application's tid.
        scanned.putExtra("_QR_CODE_TYPE", "2");
        JoinTeamActivity apply = Robolectric.buildActivity(JoinTeamActivity.class, scanned).setup().get();
        apply.findViewById(R.id.btnConfirm).performClick();
        idleUntil("the refusal", () -> "已申请过该团队".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", server.last(APPLY).json().get("tid").getAsString());
        assertFalse(apply.isFinishing());
    }

    @Test
    public void aSearchWithNoMatchEmptiesTheList() {
        // A plain list answer is enough to fill the first page.
        server.answer(SEARCH, Collections.singletonList(map("id", 2, "teamName", "二号团队", "isTeam", 0)));
        JoinTeam4ListActivity list = Robolectric.buildActivity(JoinTeam4ListActivity.class).setup().get();
        idleUntil("the first teams", () -> visibleTexts(list).contains("加入"));

        // An empty answer must remove the earlier rows, not leave them in place.
        server.answer(SEARCH, new java.util.ArrayList<>());
        list.findViewById(R.id.tvSearch).performClick();
        idleUntil("the empty search", () -> !visibleTexts(list).contains("加入"));
        assertNull(withText(list, "加入"));
    }

    @Test
    public void aJoinedTeamsDetailOffersNoApplication() {
        server.answer(DETAIL, map("id", 3, "teamName", "三号团队", "uname", "赵经理"));
        // TEAM_JOIN_STATUS 1 marks the team as already joined, so the apply button is GONE.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamDetail4JoinActivity.class)
                .putExtra("tid", 3L).putExtra("TEAM_JOIN_STATUS", 1);
        TeamDetail4JoinActivity detail = Robolectric.buildActivity(TeamDetail4JoinActivity.class, intent).setup().get();
        idleUntil("the detail", () -> visibleTexts(detail).contains("管理员:赵经理"));
        assertEquals(android.view.View.GONE, detail.findViewById(R.id.btnApply).getVisibility());
    }
}
