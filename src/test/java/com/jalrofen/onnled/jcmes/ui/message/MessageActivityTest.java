/*
 * Opens the message list through MessageActivity.start and checks a first page of ten rows against
 * a total of twelve. It taps the third row and checks that the opened page receives that message's
 * id. It then loads the second page by scrolling to the end and reporting the scroll as idle. The
 * stub is re-primed with rows 11 and 12 before that scroll, and the last recorded request shows
 * which page was asked for.
 */
package com.jalrofen.onnled.jcmes.ui.message;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A21: the message list (its entry button is hidden; opened by its start method), page by page; a row opens its message. */
public class MessageActivityTest extends AppTestBase {

    static final String MESSAGES = "user/app/MessageCenterController/getMessageCenterByUid";

    /**
     * Builds messages with ids from..to inclusive. Only id 3 gets type 5, the type that opens the
     * income detail page; every other id gets 16.
     */
    private static List<Map<String, Object>> messages(int from, int to) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(Map.of("id", i, "tid", 1, "type", i == 3 ? 5 : 16, "createtime", 1600000000000L, "content", "消息" + i));
        }
        return list;
    }

    @Test
    public void showsTheMessagesOpensATappedOneAndLoadsTheNextPageAtTheEnd() {
        logIn();
        server.answerPage(MESSAGES, messages(1, 10), 12);
        MessageActivity.start(caller());
        Activity page = launchNext("the message list");

        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Here the count is exactly the ten rows, with no profile row as on the personal tab.
        idleUntil("the first page", () -> list.getAdapter().getItemCount() == 10);
        assertEquals("共12条消息", ((TextView) page.findViewById(R.id.tvMsg)).getText().toString());
        JsonObject first = server.last(MESSAGES).json();
        assertEquals("10", first.get("size").getAsString());
        assertEquals("1", first.get("currPage").getAsString());
        idleUntil("the first row", () -> visibleTexts(page).contains("消息1"));
        // the list's row 0 is its refresh header: the tapped row is message 3 (an income message) all the same
        list.findContainingItemView(withText(page, "消息3")).performClick();
        assertEquals(3L, launchNext("the tapped message").getIntent().getLongExtra("_MESSAGE_ID", -1));

        // Primed before the scroll so that the load it triggers receives rows 11 and 12. The total
        // stays 12, so these two rows complete the list.
        server.answerPage(MESSAGES, messages(11, 12), 12);
        list.scrollToPosition(10);
        idleUntil("the end of the list", () -> visibleTexts(page).contains("消息10"));
        // The list's end check runs when the scroll state turns idle, so calling it directly
        // triggers the next-page request.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        idleUntil("the second page", () -> list.getAdapter().getItemCount() == 12);
        // currPage counts from 1, so the second request asks for page 2.
        assertEquals("2", server.last(MESSAGES).json().get("currPage").getAsString());
        list.scrollToPosition(12);
        idleUntil("the last row", () -> visibleTexts(page).contains("消息12"));
    }
}
