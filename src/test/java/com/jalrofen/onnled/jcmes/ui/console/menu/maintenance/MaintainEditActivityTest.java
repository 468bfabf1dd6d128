/*
 * Covers the edit page for maintenance task 72, loaded through the end test's shared task answers
 * with status 1 and the maintainer candidates. The page fills one maintainer row and one row per
 * keep item. Edits, additions and removals of items go into the update along with the description,
 * the first maintainer, and the task's unchanged picture. Removing the last item, or saving with
 * an empty description, is refused by a toast.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** C23: editing a waiting maintenance task: description, maintainers and keep items, its picture kept. */
public class MaintainEditActivityTest extends AppTestBase {

    private static final String PERSONS = "user/web/TeamUserController/getUserByTeamIdAndRoleId";
    private static final String UPDATE = "productionbase/task/update";

    /**
     * Reads the edType text from each row of a container. It is used for both the maintainer rows
     * and the item rows.
     */
    private static List<String> texts(ViewGroup rows) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            out.add(((TextView) rows.getChildAt(i).findViewById(R.id.edType)).getText().toString());
        }
        return out;
    }

    @Test
    public void savesTheEditedTaskWithItsPicture() {
        logIn();
        MaintainEndActivityTest.answerTheTask(server, 1);
        server.answer(PERSONS, list(map("id", 1, "name", "张工"), map("id", 3, "name", "王工")));
        // The maintainer row is expected only once both the task and the delayed candidates are
        // in.
        server.delay(PERSONS, 300); // the candidates come after the task
        server.answer(UPDATE, null);
        // as the manager's edit button opens it (MaintainEditActivity.start, request 2136)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaintainEditActivity.class).putExtra("id", 72);
        Activity page = Robolectric.buildActivity(MaintainEditActivity.class, intent).setup().get();
        ViewGroup maintainers = page.findViewById(R.id.layoutMaintainerAdd);
        ViewGroup items = page.findViewById(R.id.layoutItemAdd);
        idleUntil("the task's maintainer", () -> maintainers.getChildCount() == 1);
        // The single maintainer row shows 张工, the candidate with id 1.
        assertEquals(list("张工"), new ArrayList<Object>(texts(maintainers)));
        // The item rows follow the detail's itemList order.
        assertEquals(list("加油", "清屑"), new ArrayList<Object>(texts(items)));
        assertTrue(((TextView) page.findViewById(R.id.tvMaintainInfo)).getText().toString().startsWith("任务编号:BY-72"));
        assertEquals("润滑", ((EditText) page.findViewById(R.id.edMaintainSchemeDescribe)).getText().toString());

        ((EditText) items.getChildAt(1).findViewById(R.id.edType)).setText("清铁屑");
        page.findViewById(R.id.btnItemAdd).performClick();
        ((EditText) items.getChildAt(2).findViewById(R.id.edType)).setText("紧固");
        items.getChildAt(0).findViewById(R.id.btnRemove).performClick();
        // The test waited earlier, so this tap goes through tapAgain.
        tapAgain(page.findViewById(R.id.btnComplete));

        idleUntil("the update", () -> server.last(UPDATE) != null);
        JsonObject body = server.last(UPDATE).json();
        assertEquals(72, body.get("id").getAsInt());
        assertEquals("润滑", body.get("schemeDescribe").getAsString());
        // No new picture was chosen, so the detail's schemeImage is sent back as it was.
        assertEquals("http://files/scheme.jpg", body.get("schemeImage").getAsString());
        // The maintainer sent is the candidate with id 1.
        assertEquals(1, body.get("maintainerInfoList").getAsJsonArray().get(0).getAsJsonObject().get("id").getAsInt());
        List<String> names = new ArrayList<>();
        for (com.google.gson.JsonElement item : (JsonArray) body.get("itemList")) names.add(item.getAsJsonObject().get("itemName").getAsString());
        // The names are sorted before comparing because the order of the sent items is not
        // checked.
        java.util.Collections.sort(names);
        assertEquals(list("清铁屑", "紧固"), new ArrayList<Object>(names));
        idleUntil("the page to close", page::isFinishing);
    }

    @Test
    public void theLastItemAndAnEmptyDescriptionAreRefused() {
        logIn();
        MaintainEndActivityTest.answerTheTask(server, 1);
        server.answer(PERSONS, list(map("id", 1, "name", "张工")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaintainEditActivity.class).putExtra("id", 72);
        Activity page = Robolectric.buildActivity(MaintainEditActivity.class, intent).setup().get();
        ViewGroup items = page.findViewById(R.id.layoutItemAdd);
        idleUntil("the task and its maintainer", () -> items.getChildCount() == 2
                && ((ViewGroup) page.findViewById(R.id.layoutMaintainerAdd)).getChildCount() == 1);
        // The first removal leaves one item. The second is refused, since at least one item must
        // remain.
        items.getChildAt(0).findViewById(R.id.btnRemove).performClick();
        items.getChildAt(0).findViewById(R.id.btnRemove).performClick();
        assertEquals("至少需要一条保养项！", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.edMaintainSchemeDescribe)).setText("");
        page.findViewById(R.id.btnComplete).performClick();
        assertEquals("请输入描述！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTaskWithoutDescriptionShowsNoneAndAsksForOne() {
        logIn();
        MaintainEndActivityTest.answerTheTask(server, 1);
        Map<String, Object> task = MaintainEndActivityTest.detail(1);
        // Without schemeDescribe, the field starts empty and the save is refused the same way.
        task.remove("schemeDescribe");
        server.answer(MaintainEndActivityTest.DETAIL, task);
        server.answer(PERSONS, list(map("id", 1, "name", "张工")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaintainEditActivity.class).putExtra("id", 72);
        Activity page = Robolectric.buildActivity(MaintainEditActivity.class, intent).setup().get();
        idleUntil("the task", () -> ((ViewGroup) page.findViewById(R.id.layoutItemAdd)).getChildCount() == 2);
        assertEquals("", ((EditText) page.findViewById(R.id.edMaintainSchemeDescribe)).getText().toString());
        page.findViewById(R.id.btnComplete).performClick();
        assertEquals("请输入描述！", ShadowToast.getTextOfLatestToast());
    }
}
