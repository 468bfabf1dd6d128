/*
 * Follows a name edit from the profile page. Clicking the name opens SetContentActivity prefilled
 * with the current name, and a blank entry is refused with a toast. A saved name comes back as the
 * _CONTENT extra of an OK result, which is then handed to the profile page, and the profile page
 * must show it.
 */
package com.jalrofen.onnled.jcmes.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.ui.personal.setting.ModifyInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A16: edit the user's name on its own page, opened from the profile page, and hand it back. */
public class SetContentActivityTest extends AppTestBase {

    @Test
    public void theEditedNameGoesBackToTheProfilePage() {
        logIn();
        Activity profile = Robolectric.buildActivity(ModifyInfoActivity.class).setup().get();
        profile.findViewById(R.id.tvName).performClick();
        Activity page = launchNext("the name page");
        assertEquals(SetContentActivity.class, page.getClass());
        EditText name = page.findViewById(R.id.etName);
        assertEquals("张工", name.getText().toString());

        // Whitespace alone counts as empty, so the content is expected to be trimmed before the
        // check.
        name.setText("  ");
        page.findViewById(R.id.btnSave).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        name.setText("李四");
        page.findViewById(R.id.btnSave).performClick();

        ShadowActivity shadow = shadowOf(page);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("李四", shadow.getResultIntent().getStringExtra("_CONTENT"));
        // The result is delivered to the profile page through its shadow, with the name page's own
        // intent standing as the request.
        shadowOf(profile).receiveResult(page.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        assertEquals("李四", ((TextView) profile.findViewById(R.id.tvName)).getText().toString());
    }
}
