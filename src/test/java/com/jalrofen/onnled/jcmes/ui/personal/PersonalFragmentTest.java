/*
 * Exercises the personal tab of the main screen: the profile header built from the user summary,
 * the paged message list, opening and deleting messages, routing by message type, the one-time
 * gift card draw, and paging at the list end. Each test primes the stub server's answers first,
 * then logs in, builds TabActivity and selects tab 4. list() gives the RecyclerView a fixed
 * 480×1600 size so that rows are laid out. tapRow then reaches them by adapter position, offset by
 * one for the refresh header.
 */
package com.jalrofen.onnled.jcmes.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.TabActivity;
import com.jalrofen.onnled.jcmes.ui.message.IncomingMessageDetailActivity;
import com.jalrofen.onnled.jcmes.ui.team.JoinTeamActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** F1: the personal tab, its profile header and its paged messages. */
public class PersonalFragmentTest extends AppTestBase {

    /**
     * Request paths that the stub server is primed with and queried by. MESSAGES is the same path
     * MessageActivityTest uses.
     */
    static final String SUMMARY = "user/app/AppUserController/getUserCustomById";
    static final String MESSAGES = "user/app/MessageCenterController/getMessageCenterByUid";
    static final String DELETE = "user/app/MessageCenterController/updateMessage";
    static final String TEAM = "user/app/AppTeamController/getTeamByTid";
    static final String GIFT_CARD = "user/app/AppThirdController/getMyGiftcard";
    static final String DRAW = "user/app/AppThirdController/drawMyGiftcard";

    /**
     * Builds a message row. uid and createtime are fixed, so only id, team id, type, text and
     * details vary between rows.
     */
    static Map<String, Object> message(long id, long tid, int type, String content, String details) {
        Map<String, Object> m = new HashMap<>();
        m.put("id", id);
        m.put("tid", tid);
        m.put("uid", 1);
        m.put("type", type);
        m.put("createtime", 1614700800000L);
        m.put("content", content);
        m.put("details", details);
        return m;
    }

    /**
     * Short form for a team-1 message carrying a fixed details JSON string.
     */
    static Map<String, Object> message(long id, int type, String content) {
        return message(id, 1, type, content, "{\"mpid\":3,\"amount\":12.5,\"status\":1}");
    }

    /** The main screen after a login, on its personal tab (tab 4) as a tap selects it. */
    private PersonalFragment openTab() {
        logIn();
        FragmentActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        // The TabLayout is taken as layoutTab's last child. Its tab 4 is selected as a tap would
        // select it, unlike tapMessage, which sets the pager directly.
        ViewGroup layoutTab = tabs.findViewById(R.id.layoutTab);
        ((TabLayout) layoutTab.getChildAt(layoutTab.getChildCount() - 1)).getTabAt(4).select();
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalFragment) return (PersonalFragment) f;
        }
        // Reached only when no fragment in the manager is a PersonalFragment.
        throw new AssertionError("no personal tab");
    }

    private static RecyclerView list(PersonalFragment page) {
        RecyclerView list = page.getView().findViewById(R.id.recyclerView);
        // Measured and laid out on every call so that view holders and visible texts reflect the
        // list's current data after rows are loaded or removed.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    @Test
    public void showsTheProfileAndMessagesOpensOneAndDeletesOne() {
        Map<String, Object> info = new HashMap<>();
        info.put("name", "张工");
        info.put("phone", "13800000000");
        info.put("outputWokhour", 12.5);
        info.put("days", 30);
        info.put("machineWorkHour", 40);
        // With isProxy set to 1, the header's invite entry is expected among the texts checked
        // below.
        info.put("isProxy", 1);
        server.answer(SUMMARY, info);
        server.answerPage(MESSAGES, Arrays.asList(message(7, 5, "三月收入已结算"), message(8, 24, "请处理任务")), 2);
        // The delete call is answered with a null body.
        server.answer(DELETE, null);

        PersonalFragment page = openTab();
        idleUntil("the messages", () -> visibleTexts(list(page)).contains("请处理任务"));
        // Both figures sit in one view, joined by a newline; the integer 40 is shown as 40.0.
        idleUntil("the summary", () -> visibleTexts(list(page)).contains("累计上班天数:30\n累计设备工时:40.0"));

        List<String> texts = visibleTexts(list(page));
        assertTrue(texts.contains("收入"));
        assertTrue(texts.contains("三月收入已结算"));
        assertTrue(texts.contains("邀请好友"));
        JsonObject query = server.last(MESSAGES).json();
        assertEquals("10", query.get("size").getAsString());
        assertEquals("1", query.get("currPage").getAsString());

        // Tab position 1 is the first message (id 7), since position 0 is the profile header.
        tapRow(page, 1, R.id.slidingContent);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IncomingMessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(7L, detail.getLongExtra("_MESSAGE_ID", -1));

        // Taps the delete view of message 8. The request sends the ids as an array together with
        // type 2, and afterwards only message 7 remains visible.
        tapRow(page, 2, R.id.slidingMenuDelete);
        idleUntil("the delete request", () -> server.last(DELETE) != null);
        JsonObject delete = server.last(DELETE).json();
        assertEquals(8L, delete.getAsJsonArray("ids").get(0).getAsLong());
        assertEquals(2, delete.get("type").getAsInt());
        assertFalse(visibleTexts(list(page)).contains("请处理任务"));
        assertTrue(visibleTexts(list(page)).contains("三月收入已结算"));

        // An empty page with a total of 0. setUserVisibleHint(true) is the tab-visibility callback
        // that starts the reload awaited below.
        server.answerPage(MESSAGES, Arrays.asList(), 0); // the last one was removed on another device
        page.setUserVisibleHint(true);
        idleUntil("the empty reload", () -> !visibleTexts(list(page)).contains("三月收入已结算"));
    }

    /** Taps a view in the row of the tab's own position (the list's row 0 is its refresh header). */
    private static void tapRow(PersonalFragment page, int position, int id) {
        // position + 1 skips the refresh header, which holds adapter position 0.
        list(page).findViewHolderForAdapterPosition(position + 1).itemView.findViewById(id).performClick();
    }

    @Test
    public void messageTapsOpenTheirScreensAndAnotherTeamsTaskSwitchesTeamFirst() {
        // Type 7 opens the reply page. Type 6 from team 9 opens the join page, passing tid as a
        // string. A type 1 task from team 5 switches to that team before anything else.
        server.answerPage(MESSAGES, Arrays.asList(
                message(1, 1, 7, "反馈已回复", "{\"feedbackContent\":\"按钮太小\",\"replyContent\":\"已改大\"}"),
                message(2, 9, 6, "邀请你加入", null),
                message(3, 5, 1, "备料任务", null)), 3);
        Map<String, Object> team = new HashMap<>();
        team.put("id", 5);
        team.put("teamName", "二车间");
        PersonalFragment page = openTab();
        idleUntil("the messages", () -> visibleTexts(list(page)).contains("备料任务"));
        // Priming only now makes last(TEAM) below the request made by the task tap.
        server.answer(TEAM, team); // after the main screen's own team lookup, which is answered

        tapRow(page, 1, R.id.slidingContent);
        assertTrue(visibleTexts(launchNext("the reply")).containsAll(Arrays.asList("按钮太小", "已改大")));
        tapRow(page, 2, R.id.slidingContent);
        Intent join = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(JoinTeamActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("9", join.getStringExtra("tid"));

        tapRow(page, 3, R.id.slidingContent);
        ViewPager pager = page.getActivity().findViewById(R.id.viewpager);
        // Pager page 0 is the console tab. The switch completes asynchronously, so the test waits
        // on the pager.
        idleUntil("the console tab", () -> pager.getCurrentItem() == 0);
        assertEquals("5", server.last(TEAM).json().get("tid").getAsString());
        // The app-wide team config now carries the id and name from the TEAM answer.
        assertEquals(5, MyApp.getInstance().getTeamConfig().getTid());
        assertEquals("二车间", MyApp.getInstance().getTeamConfig().gettName());
    }

    @Test
    public void anUnclaimedGiftCardIsDrawnOnTheFirstTapOnly() throws InterruptedException {
        Map<String, Object> card = new HashMap<>();
        // A clientState of -2 is the unclaimed state, so the first tap sends a draw request before
        // the card page opens.
        card.put("clientState", -2);
        server.answer(GIFT_CARD, card);
        server.answer(DRAW, null);
        PersonalFragment page = openTab();
        idleUntil("the gift card state", () -> server.last(GIFT_CARD) != null);
        // Drains the main looper so the header is bound with the card state before the tap.
        shadowOf(Looper.getMainLooper()).idle();

        tapRow(page, 0, R.id.groupGiftCard);
        idleUntil("the draw", () -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(AgentGiftCardActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // A real-time pause between the two taps; the test relies on this gap for the second tap
        // to be handled.
        Thread.sleep(750);
        tapRow(page, 0, R.id.groupGiftCard);
        assertEquals(AgentGiftCardActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Both taps open the card page, but only the first sends a draw request.
        assertEquals(1, server.calls().stream().filter(c -> c.path.equals(DRAW)).count());
    }

    @Test
    public void theListEndLoadsTheNextPageOfMessagesUntilTheLast() {
        List<Map<String, Object>> first = new java.util.ArrayList<>();
        // Ten messages against a total of 11 leave exactly one message for page two.
        for (int i = 1; i <= 10; i++) first.add(message(i, 24, "任务" + i));
        server.answerPage(MESSAGES, first, 11);
        PersonalFragment page = openTab();
        RecyclerView list = page.getView().findViewById(R.id.recyclerView);
        // 11 is the profile row plus ten messages.
        idleUntil("page 1", () -> list.getAdapter().getItemCount() == 11);

        server.answerPage(MESSAGES, Arrays.asList(message(11, 24, "任务11")), 11);
        list.scrollToPosition(11);
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        idleUntil("page 2", () -> list.getAdapter().getItemCount() == 12);
        assertEquals("2", server.last(MESSAGES).json().get("currPage").getAsString());

        list.scrollToPosition(12);
        shadowOf(Looper.getMainLooper()).idle();
        // A second end-of-list idle event with all 11 loaded. A page-3 request would change
        // currPage below, and the count stays at 12.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", server.last(MESSAGES).json().get("currPage").getAsString());
        assertEquals(12, list.getAdapter().getItemCount());
    }
}
