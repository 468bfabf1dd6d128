/*
 * Checks the feedback form: a comment, pictures that are uploaded one by one as soon as they are
 * picked, and a submission that sends the uploaded paths. pick() taps the picture area and, if the
 * picker opened, hands back a file through the picker's listener. submit() fills the comment and
 * taps the submit button. The tests cover a successful submission, the comment length rules, the
 * limit of three pictures, and a refusal from the server.
 */
package com.jalrofen.onnled.jcmes.ui.personal.help;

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
import com.luck.picture.lib.config.PictureSelectionConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** F15: feedback with up to three pictures, each uploaded when picked. */
public class HelpFeedback2FeedbackActivityTest extends AppTestBase {

    static final String UPLOAD = "productionbase/app/AppFileController/uploadFile";
    static final String SUBMIT = "user/app/AppOpinionFeedbackController/insertOpinionFeedback";

    /** Opened as the settings entry "意见反馈" starts it. */
    private static Activity open() {
        return Robolectric.buildActivity(HelpFeedback2FeedbackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HelpFeedback2FeedbackActivity.class)).setup().get();
    }

    /** Taps the picture area, and the picker (if it opens) hands back one picked file, uploaded at once. */
    private static String pick(Activity page) throws Exception {
        Thread.sleep(850); // the picker library ignores openings closer than 800 ms
        // Clearing the listener first means a non-null listener after the tap can only come from
        // this tap opening the picker.
        PictureSelectionConfig.listener = null;
        page.findViewById(R.id.rlPic).performClick();
        // When the picker stays shut, as on a fourth picture, no file is picked and null is
        // returned.
        String file = PictureSelectionConfig.listener == null ? null : new File(pickMedia("image/png")).getName();
        idleUntil("the upload", () -> true);
        return file;
    }

    private static void submit(Activity page, String comment) {
        ((EditText) page.findViewById(R.id.etComment)).setText(comment);
        withText(page.getWindow().getDecorView(), "提交").performClick();
        idleUntil("the submission", () -> true);
    }

    @Test
    public void sendsTheCommentWithTheUploadedPicture() throws Exception {
        logIn();
        // The upload answer supplies the path that the submission must then send as paths.
        server.answer(UPLOAD, map("type", "5", "path", "/feedback/a.png")).answer(SUBMIT, null);
        Activity page = open();

        String file = pick(page);
        assertTrue(visibleTexts(page).contains("已选择1张图片"));
        assertTrue(server.last(UPLOAD).body.contains(file));
        // The spaces around the comment are trimmed from what is sent.
        submit(page, "  报工按钮太小  ");

        JsonObject body = server.last(SUBMIT).json();
        assertEquals("报工按钮太小", body.get("feedbackContent").getAsString());
        assertEquals("/feedback/a.png", body.get("paths").getAsString());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void commentRulesThreePicturesAtMostAndARefusalKeepsTheForm() throws Exception {
        logIn();
        Activity page = open();
        submit(page, "   ");
        assertEquals("请输入您的建议", ShadowToast.getTextOfLatestToast());
        // A comment of 133 characters is one over the 132 allowed, so it is refused without any
        // request.
        submit(page, new String(new char[133]).replace('\0', '慢'));
        assertEquals("请输入1-132为意见", ShadowToast.getTextOfLatestToast());
        assertNull(server.last(SUBMIT));

        // Four picks upload only three pictures; the fourth only shows the limit toast.
        for (int i = 0; i < 4; i++) pick(page);
        assertEquals("最多允许3张图片", ShadowToast.getTextOfLatestToast());
        assertEquals(3, server.calls().stream().filter(c -> c.path.equals(UPLOAD)).count());

        // A code other than 1000 shows the server's message, and the form stays open.
        server.answer(SUBMIT, 1001, "提交过于频繁", null);
        submit(page, "报工按钮太小");
        assertEquals("提交过于频繁", ShadowToast.getTextOfLatestToast());
        assertEquals("", server.last(SUBMIT).json().get("paths").getAsString());
        assertFalse(page.isFinishing());
    }
}
