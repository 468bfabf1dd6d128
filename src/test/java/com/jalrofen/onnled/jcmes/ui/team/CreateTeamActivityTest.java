/*
 * Walks through creating a team. The banner is picked and uploaded first. The form is then filled
 * and submitted, and the create request must carry every field plus the uploaded path. The new id
 * comes back to the caller as a result. The second test submits the form four times with one
 * required field blank each time and expects a matching toast and no request. A server refusal
 * then leaves the form open.
 */
package com.jalrofen.onnled.jcmes.ui.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import java.io.File;

/** G2: creating a team, with its uploaded banner, from the team tab's "创建团队". */
public class CreateTeamActivityTest extends AppTestBase {

    static final String CREATE = "user/app/AppTeamController/insertTeam";
    static final String UPLOAD = "productionbase/app/AppFileController/uploadFile";

    private static CreateTeamActivity open() {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateTeamActivity.class);
        // setup() takes the activity through create, start and resume, so its views are ready to
        // fill.
        return Robolectric.buildActivity(CreateTeamActivity.class, intent).setup().get();
    }

    /**
     * Fills every field with a fixed description and then submits. The same page is refilled and
     * resubmitted across calls.
     */
    private static void fill(Activity page, String name, String workshop, String line, String clazz) {
        ((EditText) page.findViewById(R.id.etTeamName)).setText(name);
        ((EditText) page.findViewById(R.id.etTeamDesc)).setText("注塑车间的夜班");
        ((EditText) page.findViewById(R.id.edWorkshop)).setText(workshop);
        ((EditText) page.findViewById(R.id.edLine)).setText(line);
        ((EditText) page.findViewById(R.id.edClass)).setText(clazz);
        tapAgain(page.findViewById(R.id.btnCreate));
    }

    @Test
    public void createsTheTeamWithItsUploadedBannerAndHandsBackItsId() {
        // The upload answer supplies the path that the create request must reuse. The create
        // answer supplies id 7, which comes back as tid.
        server.answer(UPLOAD, map("type", "3", "path", "team/banner.png"));
        server.answer(CREATE, map("id", 7, "teamName", "注塑一班"));
        CreateTeamActivity page = open();
        page.findViewById(R.id.tvSelectPic).performClick();
        File picture = new File(pickMedia("image/png"));
        // The banner counts as uploaded only once the 成功 toast appears.
        idleUntil("the banner upload", () -> "成功".equals(ShadowToast.getTextOfLatestToast()));
        // The multipart body must name the file that was picked.
        assertTrue(server.last(UPLOAD).body.contains("filename=\"" + picture.getName() + "\""));
        fill(page, "注塑一班", "一车间", "一号线", "夜班");
        idleUntil("the new team", page::isFinishing);

        JsonObject body = server.last(CREATE).json();
        assertEquals("注塑一班", body.get("teamName").getAsString());
        assertEquals("注塑车间的夜班", body.get("teamIntroduction").getAsString());
        assertEquals("一车间", body.get("workShop").getAsString());
        assertEquals("一号线", body.get("productionLine").getAsString());
        assertEquals("夜班", body.get("className").getAsString());
        assertEquals("team/banner.png", body.get("teamImage").getAsString());
        // The uploaded path goes in teamImage, while teamPic is sent as an empty string.
        assertEquals("", body.get("teamPic").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // id 7 from the create answer is returned as the long extra tid with RESULT_OK.
        assertEquals(7, shadowOf(page).getResultIntent().getLongExtra("tid", -1));
    }

    @Test
    public void eachMissingNameStopsTheCreateAndARefusalKeepsTheForm() {
        CreateTeamActivity page = open();
        // A single space counts as a missing name.
        fill(page, " ", "一车间", "一号线", "夜班");
        assertEquals("团队名称不能为空", ShadowToast.getTextOfLatestToast());
        fill(page, "注塑一班", "", "一号线", "夜班");
        assertEquals("车间名称不能为空", ShadowToast.getTextOfLatestToast());
        fill(page, "注塑一班", "一车间", "", "夜班");
        assertEquals("产线名称不能为空", ShadowToast.getTextOfLatestToast());
        fill(page, "注塑一班", "一车间", "一号线", "");
        assertEquals("班次名称不能为空", ShadowToast.getTextOfLatestToast());
        // None of the four blank submissions reached the server.
        assertNull(server.last(CREATE));

        // A code other than 1000 is a refusal: its message is toasted and the page stays open.
        server.answer(CREATE, 1001, "团队名称已存在", null);
        fill(page, "注塑一班", "一车间", "一号线", "夜班");
        idleUntil("the refusal", () -> "团队名称已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
    }
}
