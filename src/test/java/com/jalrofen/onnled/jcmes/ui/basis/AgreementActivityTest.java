/*
 * Opens the two agreement links of LoginByPwdActivity and checks that each one starts
 * AgreementActivity with its own toolbar title and text, and that the toolbar's left button closes
 * the page.
 */
package com.jalrofen.onnled.jcmes.ui.basis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A7: the service agreement and the privacy policy, opened from the login page's links. */
public class AgreementActivityTest extends AppTestBase {

    private static void assertShows(Activity page, String title, String text) {
        assertEquals(AgreementActivity.class, page.getClass());
        assertEquals(title, ((TextView) page.findViewById(R.id.toolbarTitle)).getText().toString());
        TextView content = page.findViewById(R.id.tvAgreement);
        // The text is awaited rather than read at once, since it may be set after setup; matching
        // one phrase keeps the check free of the rest of the document.
        idleUntil("the text", () -> content.getText().toString().contains(text));
    }

    @Test
    public void theLoginPageLinksShowBothTexts() {
        Activity login = Robolectric.buildActivity(LoginByPwdActivity.class).setup().get();

        login.findViewById(R.id.tvAgreement1).performClick();
        assertShows(launchNext("the agreement"), "服务协议", "欢迎使用本应用");
        login.findViewById(R.id.tvAgreement2).performClick();
        Activity privacy = launchNext("the privacy policy");
        assertShows(privacy, "隐私政策", "我们不会向第三方提供您的个人信息");

        // The toolbar's left button must finish the page.
        privacy.findViewById(R.id.toolbarLeft).performClick();
        assertTrue(privacy.isFinishing());
    }
}
