/*
 * Checks the about screen, whose single button changes with how it was opened. Opened with no
 * type, the screen shows the app version. Its button offers an update when the stored version
 * differs from the build's version 1.0, and says it is up to date when they match. Opened with
 * type 1, the same button links to the official website in WebActivity.
 */
package com.jalrofen.onnled.jcmes.ui.personal.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.ui.basis.WebActivity;
import com.jalrofen.onnled.jcmes.utils.PreferenceStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** F13: the about page (version and update) and, as "contact us", the website link. */
public class AboutActivityTest extends AppTestBase {

    /** Opened as the settings entries start it: "关于我们" with no type, "联系我们" with type 1. */
    private static Activity open(Integer type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class);
        // A null type adds no extra at all, as the "关于我们" entry opens the screen.
        if (type != null) intent.putExtra("type", type);
        return Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
    }

    /**
     * Returns the intent the button starts, or null when the tap starts nothing.
     */
    private static Intent tapButton(Activity page) {
        page.findViewById(R.id.btnDownload).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aNewerStoredVersionOffersTheUpdate() {
        // The stored version 9.0 is newer than the build's 1.0, so the button offers the update.
        PreferenceStore.setVersion("9.0");
        PreferenceStore.setVersionDate(0L);
        Activity page = open(null);

        assertTrue(visibleTexts(page).contains("版本:1.0"));
        assertEquals("有新版本!点击更新", ((Button) page.findViewById(R.id.btnDownload)).getText().toString());
        // The update opens as an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, tapButton(page).getAction());
    }

    @Test
    public void theSameVersionIsUpToDateAndContactOpensTheWebsite() {
        PreferenceStore.setVersion("1.0");
        PreferenceStore.setVersionDate(0L); // built before this build
        Activity about = open(null);
        assertEquals("已是最新版", ((Button) about.findViewById(R.id.btnDownload)).getText().toString());
        // With an up-to-date version the button starts nothing.
        assertNull(tapButton(about));

        Activity contact = open(1);
        assertEquals("lightMES官方网站", ((Button) contact.findViewById(R.id.btnDownload)).getText().toString());
        Intent web = tapButton(contact);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("官方网站", web.getStringExtra("title"));
    }
}
