/*
 * Checks that tapping a feedback-reply message in the personal tab's message list opens
 * FeedbackReplyActivity. The page should show the feedback text, the reply text and a picture grid
 * with one entry per image path. The real list is driven through
 * IncomingMessageDetailActivityTest.tapMessage, so only the message map is specific to this test.
 */
package com.jalrofen.onnled.jcmes.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;

import org.junit.Test;

import java.util.Map;

/** A23: the reply to the user's feedback, opened from the personal tab's message list. */
public class FeedbackReplyActivityTest extends AppTestBase {

    @Test
    public void showsTheFeedbackItsReplyAndItsPictures() {
        // The details field is a JSON string, not a nested object. Its single image URL points at
        // the stub server, so the grid has exactly one entry to count.
        String details = "{\"feedbackContent\":\"打印机不出纸\",\"replyContent\":\"已更换打印机\","
                + "\"feedbackImagePath\":[\"" + server.url("f.png") + "\"]}";
        // Type 7 is what routes this message to the reply page, as the class check below confirms.
        Activity page = IncomingMessageDetailActivityTest.tapMessage(server, Map.of("id", 12, "tid", 1, "type", 7,
                "createtime", 1600000000000L, "content", "您的反馈已回复", "details", details));

        assertEquals(FeedbackReplyActivity.class, page.getClass());
        assertEquals("打印机不出纸", ((TextView) page.findViewById(R.id.tvComment)).getText().toString());
        assertEquals("已更换打印机", ((TextView) page.findViewById(R.id.tvReply)).getText().toString());
        GridView pictures = page.findViewById(R.id.gridView);
        assertTrue(pictures.isShown());
        assertEquals(1, pictures.getAdapter().getCount());
    }
}
