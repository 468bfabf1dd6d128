/*
 * Drives the e-mail password reset from start to finish. The login page's forgot-password link
 * opens the phone page, and that page's e-mail link finishes it and opens the e-mail page. The
 * test enters an e-mail, asks for a code, and first submits passwords that differ, which is
 * refused with no reset sent. The second submit closes the page, and the test then reads the
 * recorded request bodies and checks that the login page and the stored e-mail hold the new
 * credentials.
 */
package com.jalrofen.onnled.jcmes.ui.basis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.utils.PreferenceStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A6: reset the password with a code sent by e-mail, reached from the phone variant of the page. */
public class FindPwdByEmailActivityTest extends AppTestBase {

    private static final String CODE = "user/app/AppUserController/getIdentify";
    private static final String RESET = "user/app/AppUserController/backpassword";

    @Test
    public void resetsThePasswordByEmailAndFillsTheLoginPage() {
        // Both endpoints get their reply before any page opens, because the code request and the
        // reset are sent partway through the flow.
        server.answer(CODE, null);
        server.answer(RESET, null);
        Activity login = Robolectric.buildActivity(LoginByPwdActivity.class).setup().get();
        login.findViewById(R.id.tvForgetPwd).performClick();
        Activity byPhone = launchNext("the find-password page");
        byPhone.findViewById(R.id.tvEmailFind).performClick();
        // The phone page finishes as soon as its e-mail link is tapped, so the next launched
        // activity must be the e-mail page.
        assertTrue(byPhone.isFinishing());
        Activity page = launchNext("the e-mail variant");
        assertEquals(FindPwdByEmailActivity.class, page.getClass());

        ((EditText) page.findViewById(R.id.etEmail)).setText("li@example.com");
        TextView getCode = page.findViewById(R.id.tvGetCode);
        getCode.performClick();
        // The code button turning disabled shows the code request went out and the countdown
        // began, and only after that are the remaining fields filled.
        idleUntil("the countdown", () -> !getCode.isEnabled());
        ((EditText) page.findViewById(R.id.etCheckCode)).setText("1357");
        ((EditText) page.findViewById(R.id.etPwd)).setText("newpass2");
        ((EditText) page.findViewById(R.id.etConfirmPwd)).setText("newpass3");
        TextView modify = page.findViewById(R.id.btnModify);
        modify.performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // The mismatch is caught on the page, so no RESET request has been recorded yet.
        assertNull(server.last(RESET));
        ((EditText) page.findViewById(R.id.etConfirmPwd)).setText("newpass2");
        tapAgain(modify);
        idleUntil("the page to close", page::isFinishing);

        JsonObject code = server.last(CODE).json();
        assertEquals("li@example.com", code.get("email").getAsString());
        // For e-mail the code request carries type "3" and the reset carries type "2", while the
        // phone page sends "2" and "1".
        assertEquals("3", code.get("type").getAsString());
        JsonObject body = server.last(RESET).json();
        assertEquals("li@example.com", body.get("email").getAsString());
        assertEquals("1357", body.get("code").getAsString());
        assertEquals("newpass2", body.get("password").getAsString());
        assertEquals("2", body.get("type").getAsString());
        // The login page built at the start is still alive, so its fields show what the closing
        // reset page wrote back: the e-mail as the account and the new password.
        assertEquals("li@example.com", ((EditText) login.findViewById(R.id.etAccount)).getText().toString());
        assertEquals("newpass2", ((EditText) login.findViewById(R.id.etPwd)).getText().toString());
        assertEquals("li@example.com", PreferenceStore.getEmail());
    }
}
