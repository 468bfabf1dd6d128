/*
 * Reaches a message the way a user would: log in, serve a one-message page, open the main screen's
 * personal tab, wait for the row, tap it and return the activity it starts. tapMessage is shared
 * with FeedbackReplyActivityTest, so the two tests differ only in the message map they pass. The
 * test here sends a type 5 message and checks the income detail page, its message id extra and its
 * texts. It also checks that the toolbar's left button finishes the page.
 */
package com.jalrofen.onnled.jcmes.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.ui.TabActivity;
import com.jalrofen.onnled.jcmes.ui.personal.PersonalFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.Map;

import server.ServerStub;

/** A22: the income-statistics message, opened from the personal tab's message list (the live route). */
public class IncomingMessageDetailActivityTest extends AppTestBase {

    /** Opens the main screen's personal tab with this one message, taps it and returns the page it opens. */
    static Activity tapMessage(ServerStub server, Map<String, Object> message) {
        logIn();
        // A total of 1 means one page in all. The answer is primed before TabActivity is built so
        // that the tab's first load finds it.
        server.answerPage(MessageActivityTest.MESSAGES, Collections.singletonList(message), 1);
        FragmentActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        ((ViewPager) tabs.findViewById(R.id.viewpager)).setCurrentItem(4);
        RecyclerView list = null;
        // Fragments are searched by type because the tab activity holds several. If none is a
        // PersonalFragment, list stays null and the wait below fails on it.
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalFragment) list = f.getView().findViewById(R.id.recyclerView);
        }
        // Copied to an effectively final local so that the lambdas below can capture it.
        RecyclerView messages = list;
        // getItemCount counts the profile row plus the messages (ten messages give 11 in
        // PersonalFragmentTest). A count of 2 therefore means the single message has arrived.
        idleUntil("the message", () -> messages.getAdapter().getItemCount() == 2);
        messages.scrollToPosition(2); // after the list's refresh header and the profile row
        idleUntil("the message row", () -> messages.findViewHolderForAdapterPosition(2) != null);
        // The click goes to the row's slidingContent child, which opens the message;
        // slidingMenuDelete on the same row deletes it instead.
        messages.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.slidingContent).performClick();
        return launchNext("the message's page");
    }

    @Test
    public void theIncomeMessageOpensItsFigures() {
        Activity page = tapMessage(server, Map.of("id", 11, "tid", 1, "type", 5, "createtime", 1600000000000L,
                "content", "昨日收入统计"));

        assertEquals(IncomingMessageDetailActivity.class, page.getClass());
        // The -1 default makes a missing extra fail this check instead of reading as 0.
        assertEquals(11L, page.getIntent().getLongExtra("_MESSAGE_ID", -1));
        String text = String.join("\n", visibleTexts(page));
        assertTrue(text, text.contains("收入统计") && text.contains("您昨天表现不错，继续加油！！！"));
        page.findViewById(R.id.toolbarLeft).performClick();
        assertTrue(page.isFinishing());
    }
}
