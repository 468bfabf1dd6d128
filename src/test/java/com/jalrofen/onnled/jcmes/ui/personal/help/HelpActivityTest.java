/*
 * Checks the help home page and the issue list it leads to, with every request answered by the
 * test server. The home page loads hot issues and issue types when it opens. Tapping an issue
 * starts the web page at the issue's URL resolved against the server and posts a view count.
 * Tapping a type, or searching, opens HelpIssuesListActivity with a query for that type or text.
 * The three manual entries start screens with fixed types.
 */
package com.jalrofen.onnled.jcmes.ui.personal.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.ui.basis.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** F14: the help page (hot issues, types, manuals, search) and its issue list. */
public class HelpActivityTest extends AppTestBase {

    static final String HOT = "background/web/HelpSystemController/getHotProblems";
    static final String TYPES = "background/web/HelpSystemController/getHelpSystemMenuType";
    static final String ISSUES = "background/web/HelpSystemController/getHelpSystemMenu";
    static final String VIEWED = "background/web/HelpSystemController/addViewCount";

    /**
     * Each issue's URL is relative, as "help/<id>.html", so the assertions compare it with
     * server.url of the same path.
     */
    static Map<String, Object> issue(int id, String name) {
        Map<String, Object> m = new HashMap<>();
        m.put("id", id);
        m.put("problemName", name);
        m.put("url", "help/" + id + ".html");
        return m;
    }

    /** Opened as the settings entry "帮助" starts it. */
    private static Activity openHelp() {
        return Robolectric.buildActivity(HelpActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class)).setup().get();
    }

    /**
     * Takes the next started intent off the application's queue, so each call sees a new launch or
     * null.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void showsHotIssuesAndTypesAndATypesIssueListOpensAnIssuePage() {
        logIn();
        // All four answers are set before opening, because the home page requests hot issues and
        // types as soon as it is set up.
        server.answer(HOT, Arrays.asList(issue(3, "如何报工"), issue(4, "如何换模")));
        Map<String, Object> type = new HashMap<>();
        type.put("id", 7);
        type.put("typeName", "设备管理");
        server.answer(TYPES, Collections.singletonList(type));
        server.answerPage(ISSUES, Collections.singletonList(issue(5, "如何添加设备")), 1);
        server.answer(VIEWED, null);
        Activity help = openHelp();
        idleUntil("the hot issues and types", () -> visibleTexts(help).containsAll(Arrays.asList("如何换模", "设备管理")));
        // The type request always carries type 2.
        assertEquals(2, server.last(TYPES).json().get("type").getAsInt());

        ((View) withText(help.getWindow().getDecorView(), "如何报工").getParent()).performClick();
        Intent page = next();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.url("help/3.html"), page.getStringExtra("url"));
        // The view count is posted after the page starts, so the test waits for its request.
        idleUntil("the view count", () -> server.last(VIEWED) != null);
        assertEquals(3, server.last(VIEWED).json().get("id").getAsInt());

        GridView grid = help.findViewById(R.id.layoutType);
        // The grid's first cell is the only type, id 7, which the list query must carry as
        // problemTypeIds.
        grid.getChildAt(0).performClick();
        Activity list = launchNext("the type's issues");
        assertEquals(HelpIssuesListActivity.class, list.getClass());
        idleUntil("the issues", () -> visibleTexts(list).contains("如何添加设备"));
        assertTrue(visibleTexts(list).contains("设备管理"));
        JsonObject query = server.last(ISSUES).json();
        assertEquals(7, query.get("problemTypeIds").getAsInt());
        // The issue list asks for pages of 30, starting at page 1, with both values sent as
        // strings.
        assertEquals("30", query.get("size").getAsString());
        assertEquals("1", query.get("currPage").getAsString());

        ((View) withText(list.getWindow().getDecorView(), "如何添加设备").getParent()).performClick();
        assertEquals(server.url("help/5.html"), next().getStringExtra("url"));
    }

    @Test
    public void searchNeedsATextAndManualsOpenTheirFixedTypes() {
        logIn();
        Activity help = openHelp();
        // An empty search box gives a toast and starts nothing.
        help.findViewById(R.id.btnSearch).performClick();
        assertEquals("请输入内容再搜索!", ShadowToast.getTextOfLatestToast());
        assertNull(next());

        ((EditText) help.findViewById(R.id.edSearch)).setText("报工");
        tapAgain(help.findViewById(R.id.btnSearch));
        Activity results = launchNext("the search results");
        idleUntil("the search", () -> server.last(ISSUES) != null);
        assertEquals("报工", server.last(ISSUES).json().get("problemName").getAsString());
        // A search sends only the text, with no type ids.
        assertFalse(server.last(ISSUES).json().has("problemTypeIds"));
        assertTrue(visibleTexts(results).contains("搜索结果"));

        // The three manual entries carry types 1, 2 and 3; only the third also passes a type name.
        help.findViewById(R.id.layoutManua11).performClick();
        assertEquals(1, next().getIntExtra("type", 0));
        help.findViewById(R.id.layoutManua12).performClick();
        assertEquals(2, next().getIntExtra("type", 0));
        help.findViewById(R.id.layoutManua13).performClick();
        Intent videos = next();
        assertEquals(3, videos.getIntExtra("type", 0));
        assertEquals("视频中心", videos.getStringExtra("typeName"));
    }
}
