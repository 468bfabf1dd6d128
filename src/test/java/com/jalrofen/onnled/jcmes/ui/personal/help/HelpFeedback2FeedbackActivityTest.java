package com.jalrofen.onnled.jcmes.ui.personal.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** F15: feedback with up to three pictures, each uploaded when picked. */
public class HelpFeedback2FeedbackActivityTest extends AppTestBase {

    static final String UPLOAD = "productionbase/app/AppFileController/uploadFile";
    static final String SUBMIT = "user/app/AppOpinionFeedbackController/insertOpinionFeedback";

    @Before
    public void requestsAtOnce() {
        // requests run on the calling thread, so an upload's answer is in before the next step
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void requestsInTheBackground() {
        RxJavaPlugins.reset();
    }

    /** Opened as the settings entry "意见反馈" starts it. */
    private static Activity open() {
        return Robolectric.buildActivity(HelpFeedback2FeedbackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HelpFeedback2FeedbackActivity.class)).setup().get();
    }

    /** Taps the picture area, and the picker hands back one picked file. */
    private static void pick(Activity page, String name) throws Exception {
        Thread.sleep(850); // the picker library ignores openings closer than 800 ms
        PictureSelectionConfig.listener = null;
        page.findViewById(R.id.rlPic).performClick();
        if (PictureSelectionConfig.listener == null) return;
        File file = new File(page.getCacheDir(), name);
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setAndroidQToPath(file.getPath());
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void submit(Activity page, String comment) {
        ((EditText) page.findViewById(R.id.etComment)).setText(comment);
        withText(page.getWindow().getDecorView(), "提交").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sendsTheCommentWithTheUploadedPicture() throws Exception {
        logIn();
        Map<String, String> uploaded = new HashMap<>();
        uploaded.put("type", "5");
        uploaded.put("path", "/feedback/a.png");
        server.answer(UPLOAD, uploaded).answer(SUBMIT, null);
        Activity page = open();

        pick(page, "a.png");
        assertTrue(visibleTexts(page).contains("已选择1张图片"));
        assertTrue(server.last(UPLOAD).body.contains("a.png"));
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
        submit(page, new String(new char[133]).replace('\0', '慢'));
        assertEquals("请输入1-132为意见", ShadowToast.getTextOfLatestToast());
        assertNull(server.last(SUBMIT));

        pick(page, "a.png");
        pick(page, "b.png");
        pick(page, "c.png");
        pick(page, "d.png");
        assertEquals("最多允许3张图片", ShadowToast.getTextOfLatestToast());
        assertEquals(3, server.calls().stream().filter(c -> c.path.equals(UPLOAD)).count());

        server.answer(SUBMIT, 1001, "提交过于频繁", null);
        submit(page, "报工按钮太小");
        assertEquals("提交过于频繁", ShadowToast.getTextOfLatestToast());
        assertEquals("", server.last(SUBMIT).json().get("paths").getAsString());
        assertFalse(page.isFinishing());
    }
}
