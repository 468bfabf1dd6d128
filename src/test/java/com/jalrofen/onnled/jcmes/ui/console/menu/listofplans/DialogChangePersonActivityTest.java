/*
 * Drives the person picker as the andon detail opens it, with one person already chosen, against a
 * server stub that answers the person search. Chosen people appear as chips in one flow row,
 * followed by a 其他 chip that opens a search box. Typed text goes to the search endpoint, and a
 * tapped result row becomes a picked chip. Confirm shows a toast while nobody is picked; otherwise
 * it ends the page with result code 5 and the picked people under the "persons" extra.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.listofplans;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.MdlPerson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** C6: the andon receivers: chips of the chosen, "其他" to search the team by name and add one. */
public class DialogChangePersonActivityTest extends AppTestBase {

    private static final String SEARCH = "user/web/UserController/selectByPhoneAndName";

    @Test
    public void addsASearchedPersonToTheChosen() {
        logIn();
        // The single search hit, 孙工 with id 7, differs from the already chosen 李工 (id 2), so
        // picking it must add a chip rather than reselect one.
        server.answer(SEARCH, list(map("id", 7, "name", "孙工", "phone", "13900000007")));
        ArrayList<MdlPerson> chosen = new ArrayList<>();
        chosen.add(new Gson().fromJson("{\"id\":2,\"name\":\"李工\"}", MdlPerson.class));
        // as the andon detail opens it (DialogChangePersonActivity.start)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogChangePersonActivity.class).putExtra("persons", chosen);
        Activity page = Robolectric.buildActivity(DialogChangePersonActivity.class, intent).setup().get();
        ViewGroup chips = page.findViewById(R.id.flowLayout);
        // With one chosen person the row holds two chips: 李工 at index 0 and 其他 at index 1.
        assertEquals("李工", ((TextView) chips.getChildAt(0)).getText().toString());

        chips.getChildAt(0).performClick(); // unpick 李工
        page.findViewById(R.id.btnConfirm).performClick();
        // Tapping 李工's chip toggles him off and leaves nobody picked, so confirm only shows a
        // toast and the page stays open.
        assertEquals("至少选择一位!", ShadowToast.getTextOfLatestToast());
        chips.getChildAt(1).performClick(); // 其他
        ((EditText) page.findViewById(R.id.edSearch)).setText("孙");
        RecyclerView found = page.findViewById(R.id.recyclerViewSearch);
        // The search answer arrives asynchronously after the text changes, so the test idles until
        // one result row is bound.
        idleUntil("the search result", () -> rows(found).size() == 1);
        assertEquals("孙", server.last(SEARCH).json().get("query").getAsString());
        assertEquals(1, server.last(SEARCH).json().get("tid").getAsInt());
        rows(found).get(0).findViewById(R.id.layoutGroup).performClick();

        // The unpicked 李工 keeps his chip at index 0, so the new pick is inserted at index 1, ahead
        // of 其他.
        assertEquals("孙工", ((TextView) chips.getChildAt(1)).getText().toString());
        tapAgain(page.findViewById(R.id.btnConfirm));
        assertEquals(5, shadowOf(page).getResultCode());
        // Only people still picked are returned: 李工 was toggled off, so the list holds 孙工 alone.
        ArrayList<MdlPerson> result = shadowOf(page).getResultIntent().getParcelableArrayListExtra("persons");
        assertEquals(1, result.size());
        assertEquals("孙工", result.get(0).getName());
    }

    /**
     * Picking from the search someone who is already chosen (same id 2 and name) must not add a
     * second chip, and toggling the existing chip still leaves nobody picked.
     */
    @Test
    public void aChosenPersonPickedAgainFromTheSearchGetsNoSecondChipAndCanBeUnpicked() {
        logIn();
        server.answer(SEARCH, list(map("id", 2, "name", "李工", "phone", "13900000002")));
        ArrayList<MdlPerson> chosen = new ArrayList<>();
        chosen.add(new Gson().fromJson("{\"id\":2,\"name\":\"李工\"}", MdlPerson.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogChangePersonActivity.class).putExtra("persons", chosen);
        Activity page = Robolectric.buildActivity(DialogChangePersonActivity.class, intent).setup().get();
        ViewGroup chips = page.findViewById(R.id.flowLayout);
        chips.getChildAt(1).performClick(); // 其他
        ((EditText) page.findViewById(R.id.edSearch)).setText("李");
        RecyclerView found = page.findViewById(R.id.recyclerViewSearch);
        idleUntil("the search result", () -> rows(found).size() == 1);
        rows(found).get(0).findViewById(R.id.layoutGroup).performClick();

        // Still two chips, so the search pick reused 李工's chip instead of adding another.
        assertEquals(2, chips.getChildCount()); // 李工 and 其他
        chips.getChildAt(0).performClick(); // unpick 李工
        page.findViewById(R.id.btnConfirm).performClick();
        assertEquals("至少选择一位!", ShadowToast.getTextOfLatestToast());
    }
}
