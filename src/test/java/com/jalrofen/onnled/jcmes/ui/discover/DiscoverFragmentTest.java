/*
 * Tests the discover tab inside TabActivity: the company header with its link buttons and advert
 * pager, and the paged news list. The ADVERTS answer fills the name, buttons and advert pictures,
 * and the name is also stored as the logo name. The NEWS answer fills the rows, and an idle scroll
 * at the end of the list asks for the next page of ten. Buttons, adverts and news rows each open
 * WebActivity with their own url.
 */
package com.jalrofen.onnled.jcmes.ui.discover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.ui.TabActivity;
import com.jalrofen.onnled.jcmes.ui.basis.WebActivity;
import com.jalrofen.onnled.jcmes.ui.discover.advert.AdvertFragment;
import com.jalrofen.onnled.jcmes.utils.PreferenceStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** A20: the discover tab: the company's adverts and product buttons, and the news list with its pages. */
public class DiscoverFragmentTest extends AppTestBase {

    private static final String ADVERTS = "user/app/AppThirdController/getEnterprise";
    private static final String NEWS = "user/app/AppThirdController/getWxMaterial";

    /**
     * Builds a news answer in the nested shape the news endpoint returns: one item whose content
     * holds a news_item list with one entry per title, and a fixed total_count of 12.
     */
    private Map<String, Object> news(String... titles) {
        List<Map<String, String>> items = new ArrayList<>();
        for (String t : titles) items.add(Map.of("title", t, "digest", t + "摘要", "url", server.url("news/" + t)));
        return Map.of("total_count", 12, "item", Collections.singletonList(
                Map.of("content", Map.of("create_time", 1, "update_time", 2, "news_item", items))));
    }

    /**
     * Takes the intent queued by the latest startActivity; each read removes it from Robolectric's
     * queue.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void showsTheCompanysAdvertsButtonsAndNewsPageByPage() {
        logIn();
        // Four link buttons and one advert picture, all pointing at the stub server.
        server.answer(ADVERTS, Map.of("id", 3, "name", "精诚科技",
                "entUrls", Arrays.asList(Map.of("name", "看板", "url", server.url("p/1")), Map.of("name", "排产", "url", server.url("p/2")),
                        Map.of("name", "统计", "url", server.url("p/3")), Map.of("name", "进度", "url", server.url("p/4"))),
                "entPics", Collections.singletonList(Map.of("pic", server.url("a.png"), "url", server.url("ad")))));
        server.answer(NEWS, news("新闻一", "新闻二"));
        // Moving the tab pager to page 1 brings the discover fragment into the fragment manager,
        // where the loop finds it.
        FragmentActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        ((ViewPager) tabs.findViewById(R.id.viewpager)).setCurrentItem(1);
        Fragment discover = null;
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiscoverFragment) discover = f;
        }
        View root = discover.getView();
        RecyclerView list = root.findViewById(R.id.recyclerView);
        idleUntil("the adverts and news", () -> visibleTexts(root).containsAll(Arrays.asList("精诚科技", "看板", "新闻一")));
        // Three items: the refresh header plus two news rows.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("精诚科技", PreferenceStore.getLogoName());
        JsonObject page = server.last(NEWS).json();
        // The first news request asks for page 1 with a size of 10.
        assertEquals("10", page.get("size").getAsString());
        assertEquals("1", page.get("currPage").getAsString());

        // The second button opens the second link and uses its name as the title.
        root.findViewById(R.id.btnDiscoer2).performClick();
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("排产", web.getStringExtra("title"));
        assertEquals(server.url("p/2"), web.getStringExtra("url"));
        // The advert image sits in a child AdvertFragment, and tapping it opens the advert's url,
        // not the picture's.
        for (Fragment f : discover.getChildFragmentManager().getFragments()) {
            if (f instanceof AdvertFragment) f.getView().findViewById(R.id.imAdvert).performClick();
        }
        assertEquals(server.url("ad"), nextStarted().getStringExtra("url"));

        server.answer(NEWS, news("新闻三"));
        list.scrollToPosition(3); // the list's row 0 is its refresh header
        idleUntil("the end of the list", () -> visibleTexts(root).contains("新闻二"));
        // With the last row on screen, an idle scroll state loads page 2, which adds one row for a
        // count of 4.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        idleUntil("the second page", () -> list.getAdapter().getItemCount() == 4);
        assertEquals("2", server.last(NEWS).json().get("currPage").getAsString());
        list.scrollToPosition(4);
        idleUntil("the new row", () -> visibleTexts(root).contains("新闻三"));
        // Adapter position 4 is the third news row, and its info area opens that item's url.
        list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.llInfo).performClick();
        assertEquals(server.url("news/新闻三"), nextStarted().getStringExtra("url"));
    }
}
