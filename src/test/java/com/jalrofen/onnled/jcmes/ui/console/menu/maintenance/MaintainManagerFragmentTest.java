/*
 * Tests the manager's list of all tasks, opened as console page 10003, reusing the task fixture
 * and row reader from MaintainListFragmentTest. open stubs two tasks: 81 waiting (status 1) and 82
 * in progress (status 10). One test closes 81, returns 82 through the confirm prompt and opens the
 * editor. The other test checks that the search text and the status filter both travel in the next
 * list request. confirmPrompt is also used by the maintainer and repairer list tests.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** C22: the maintenance manager's list: search, status filter, close, return and edit a task. */
public class MaintainManagerFragmentTest extends AppTestBase {

    public static final String ALL = "productionbase/task/listMaintainTaskByQuery";
    private static final String CLOSE = "productionbase/task/toClosed";

    /**
     * Waits for a showing dialog that contains prompt_dialog_confirm, so that a dialog without
     * that button is never the one clicked.
     */
    static void confirmPrompt() {
        idleUntil("the prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.prompt_dialog_confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_dialog_confirm).performClick();
    }

    /** Opens the search filter and picks this entry of its status list. */
    static void filterByStatus(Fragment page, int position) {
        tapAgain(page.getView().findViewById(R.id.btnSearchMore));
        idleUntil("the filter", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.spStatus) != null);
        ((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.spStatus)).setSelection(position);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
    }

    private Fragment open() {
        server.answerPage(ALL, list(MaintainListFragmentTest.task(81, 1), MaintainListFragmentTest.task(82, 10)), 2);
        Fragment page = openConsolePage(10003, "保养管理");
        idleUntil("the tasks", () -> MaintainListFragmentTest.shown(page).size() == 2);
        return page;
    }

    @Test
    public void closesAndReturnsTasksAndOpensTheEditor() {
        server.answer(CLOSE, null);
        server.answer(MaintainListFragmentTest.BACK, null);
        Fragment page = open();
        List<View> rows = MaintainListFragmentTest.shown(page);
        // Waiting task 81 offers edit but no return, while in-progress task 82 offers return.
        assertTrue(rows.get(0).findViewById(R.id.btnMaintainEdit).isShown());
        assertFalse(rows.get(0).findViewById(R.id.btnMaintainBack).isShown());
        assertTrue(rows.get(1).findViewById(R.id.btnMaintainBack).isShown());

        rows.get(0).findViewById(R.id.btnMaintainClose).performClick();
        confirmPrompt();
        // A closed task stays in the manager's list with status 关闭 and its control bar llControl
        // hidden; on the maintainer's list, by contrast, ended rows leave.
        idleUntil("the closed task", () -> text(MaintainListFragmentTest.shown(page).get(0), R.id.tvRight)
                .startsWith("状态:关闭"));
        assertEquals(81, server.last(CLOSE).json().get("taskId").getAsInt());
        assertFalse(MaintainListFragmentTest.shown(page).get(0).findViewById(R.id.llControl).isShown());
        MaintainListFragmentTest.shown(page).get(1).findViewById(R.id.btnMaintainBack).performClick();
        confirmPrompt();
        // Returning task 82 keeps its row and sets it back to 待保养.
        idleUntil("the returned task", () -> text(MaintainListFragmentTest.shown(page).get(1), R.id.tvRight)
                .startsWith("状态:待保养"));
        assertEquals(82, server.last(MaintainListFragmentTest.BACK).json().get("taskId").getAsInt());

        MaintainListFragmentTest.shown(page).get(1).findViewById(R.id.btnMaintainEdit).performClick();
        Intent edit = shadowOf(page.requireActivity()).getNextStartedActivityForResult().intent;
        assertEquals(MaintainEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(82, edit.getIntExtra("id", -1));
    }

    @Test
    public void searchesAndFiltersByStatus() {
        Fragment page = open();
        ((EditText) page.getView().findViewById(R.id.edSearch)).setText("BY-8");
        page.getView().findViewById(R.id.btnSearch).performClick();
        // Both conditions are needed, because earlier list requests carry no query field.
        idleUntil("the search", () -> server.last(ALL).json().has("query")
                && "BY-8".equals(server.last(ALL).json().get("query").getAsString()));
        filterByStatus(page, 3); // 保养完成
        idleUntil("the filtered list", () -> server.last(ALL).json().has("statusList")
                && server.last(ALL).json().get("statusList").isJsonArray());
        // The filter request keeps the earlier search text BY-8 beside the new status list.
        assertEquals("[20]", server.last(ALL).json().get("statusList").toString());
        assertEquals("BY-8", server.last(ALL).json().get("query").getAsString());
    }
}
