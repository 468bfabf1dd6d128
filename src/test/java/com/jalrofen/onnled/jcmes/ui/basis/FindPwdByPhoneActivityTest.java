/*
 * Covers the phone password reset, reached from the login page's forgot-password link. reset types
 * a phone on the login page and checks that the phone carried over into the reset page. It then
 * requests a code, enters a matching new password, submits, and returns once the page is
 * finishing. One test checks the request bodies and the refilled login page. The other starts from
 * a logged-in session for a different phone and checks that the reset ends that session.
 */
package com.jalrofen.onnled.jcmes.ui.basis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.utils.PreferenceStore;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A5: reset the password with a code sent to the phone, from the login page's "forgot password". */
public class FindPwdByPhoneActivityTest extends AppTestBase {

    private static final String CODE = "user/app/AppUserController/getIdentify";
    private static final String RESET = "user/app/AppUserController/backpassword";

    /**
     * Set by reset, so the tests can read the login form after the reset page has closed; it is
     * only valid after reset has run.
     */
    private Activity login;

    private Activity reset(String phone) {
        server.answer(CODE, null);
        server.answer(RESET, null);
        login = Robolectric.buildActivity(LoginByPwdActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etAccount)).setText(phone);
        login.findViewById(R.id.tvForgetPwd).performClick();
        Activity page = launchNext("the find-password page");
        // The phone typed on the login page must already fill the reset page's phone field.
        assertEquals(phone, ((EditText) page.findViewById(R.id.etPhone)).getText().toString());

        TextView getCode = page.findViewById(R.id.tvGetCode);
        getCode.performClick();
        // Waiting for the disabled code button orders the steps: the code is requested before the
        // code and passwords are typed.
        idleUntil("the countdown", () -> !getCode.isEnabled());
        ((EditText) page.findViewById(R.id.etCheckCode)).setText("2468");
        ((EditText) page.findViewById(R.id.etPwd)).setText("newpass1");
        ((EditText) page.findViewById(R.id.etConfirmPwd)).setText("newpass1");
        page.findViewById(R.id.btnModify).performClick();
        idleUntil("the page to close", page::isFinishing);
        return page;
    }

    @Test
    public void resetsThePasswordAndFillsTheLoginPage() {
        reset("13900000000");

        JsonObject code = server.last(CODE).json();
        assertEquals("13900000000", code.get("phone").getAsString());
        // For a phone the code request uses type "2" and the reset uses type "1", whereas the
        // e-mail page sends "3" and "2".
        assertEquals("2", code.get("type").getAsString());
        JsonObject body = server.last(RESET).json();
        assertEquals("13900000000", body.get("phone").getAsString());
        assertEquals("2468", body.get("code").getAsString());
        assertEquals("newpass1", body.get("password").getAsString());
        assertEquals("1", body.get("type").getAsString());
        assertEquals("13900000000", ((EditText) login.findViewById(R.id.etAccount)).getText().toString());
        assertEquals("newpass1", ((EditText) login.findViewById(R.id.etPwd)).getText().toString());
        // The stored password is replaced by the one set in the reset.
        assertEquals("newpass1", PreferenceStore.getPassword());
    }

    @Test
    public void resettingAnotherAccountEndsTheStoredSession() {
        logIn();
        // The stored session belongs to 13800000000 and the reset is for 13900000000, so the reset
        // targets an account other than the logged-in one.
        PreferenceStore.setPhone("13800000000");

        reset("13900000000");

        // After resetting another account, the stored token is empty, the app's user id is back to
        // 0 and the stored phone is the reset phone.
        assertTrue(TextUtils.isEmpty(PreferenceStore.getApiToken()));
        assertEquals(0, MyApp.getInstance().getLoginUser().getId());
        assertEquals("13900000000", PreferenceStore.getPhone());
    }
}
