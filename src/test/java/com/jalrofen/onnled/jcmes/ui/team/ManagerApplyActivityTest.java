/*
 * Covers the team's application list and its check page. openCheckOfWang lists two applications
 * for team 1, taps the check link of the applicant with id 21, and waits until the check page has
 * loaded the workshop tree. Approval needs a role. It sends team, user, workshop, class and role
 * ids, and once its result is handed back the list drops the handled row. Refusal sends only the
 * team and user ids and finishes with RESULT_OK.
 */
package com.jalrofen.onnled.jcmes.ui.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** G6: the team's applications, and approving one with roles, workshop and class. */
public class ManagerApplyActivityTest extends AppTestBase {

    static final String APPLIES = "user/app/AppApplyController/getApplyByTid";
    static final String WORKSHOPS = "user/common/statistics/listWorkshopInfo";
    static final String AGREE = "user/app/AppApplyController/insertTeamUser";
    static final String REFUSE = "user/app/AppApplyController/deleteApply";

    private static Object workshops() {
        return Collections.singletonList(map("wid", 3, "workshopName", "一车间", "productionLines",
                Collections.singletonList(map("lineId", 4, "lineName", "一号线", "clazz",
                        Collections.singletonList(map("id", 5, "name", "夜班"))))));
    }

    /** The list as the team tab's "申请管理" opens it; returns the check page of 王五's application. */
    private Activity openCheckOfWang(Activity[] list) {
        // The list activity is handed back through list[0], because the method itself returns the
        // check page.
        logIn();
        server.answerPage(APPLIES, Arrays.asList(
                map("id", 21, "name", "王五", "phone", "13900000001", "sex", 1, "validationMessages", "我是王五"),
                map("id", 22, "name", "赵六", "phone", "13900000002", "sex", 2)), 2);
        server.answer(WORKSHOPS, workshops());
        // The tid is passed as the string "1", and the query must carry it unchanged.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManagerApplyActivity.class).putExtra("tid", "1");
        list[0] = Robolectric.buildActivity(ManagerApplyActivity.class, intent).setup().get();
        Activity applies = list[0];
        idleUntil("the applications", () -> visibleTexts(applies).contains("赵六"));
        JsonObject query = server.last(APPLIES).json();
        assertEquals("1", query.get("tid").getAsString());
        // The list asks with type "0".
        assertEquals("0", query.get("type").getAsString());
        ((View) withText(applies, "王五").getParent()).findViewById(R.id.tvCheck).performClick();
        Activity check = launchNext("the check page");
        idleUntil("the workshops", () -> server.last(WORKSHOPS) != null && visibleTexts(check).contains("夜班"));
        return check;
    }

    @Test
    public void approvesAnApplicationWithRolesWorkshopAndClass() {
        Activity[] list = new Activity[1];
        Activity check = openCheckOfWang(list);
        server.answer(AGREE, 1000, "已同意", null);

        assertTrue(((TextView) check.findViewById(R.id.tvContent)).getText().toString().contains("我是王五"));
        withText(check, "机械师").performClick();
        check.findViewById(R.id.btnAgree).performClick();
        idleUntil("the approval", check::isFinishing);

        JsonObject body = server.last(AGREE).json();
        assertEquals("1", body.get("tid").getAsString());
        assertEquals("21", body.get("uid").getAsString());
        assertEquals("3", body.get("wid").getAsString());
        // Only the workshop and class ids are sent; line id 4 is not checked.
        assertEquals("5", body.get("gid").getAsString());
        // The one role tapped arrives as the string "8".
        assertEquals("8", body.get("roles").getAsString());
        // The check page's result is fed back by hand to the list's pending request, so the list
        // can remove the handled row.
        shadowOf(list[0]).receiveResult(shadowOf(list[0]).getNextStartedActivityForResult().intent,
                shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        idleUntil("the handled row gone", () -> !visibleTexts(list[0]).contains("王五"));
        assertTrue(visibleTexts(list[0]).contains("赵六"));
    }

    @Test
    public void anApprovalNeedsARoleAndARefusalSendsOnlyTheIds() {
        Activity check = openCheckOfWang(new Activity[1]);
        server.answer(REFUSE, 1000, "已拒绝", null);

        check.findViewById(R.id.btnAgree).performClick();
        // Without a role, only a toast appears and no approval is sent.
        assertEquals("请给成员选择角色!", ShadowToast.getTextOfLatestToast());
        assertNull(server.last(AGREE));
        check.findViewById(R.id.btnRefuse).performClick();
        idleUntil("the refusal", check::isFinishing);
        JsonObject body = server.last(REFUSE).json();
        assertEquals("1", body.get("tid").getAsString());
        assertEquals("21", body.get("uid").getAsString());
        // A refusal carries no roles, only tid and uid.
        assertFalse(body.has("roles"));
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
    }
}
