/*
 * Tests the code-based login page, opened from the password login page's phone-login link, which
 * finishes the password page. The tests cover three things. The first is the normal path: code
 * request, countdown, login request and stored token. The second is the local checks, which send
 * nothing for a short phone or an empty code, followed by a server refusal shown as a toast. The
 * third is the 60-second countdown, for which RxJava's computation scheduler is replaced by a
 * TestScheduler so that time can be moved by hand; the plugins are reset in finally so later tests
 * get the normal scheduler again.
 */
package com.jalrofen.onnled.jcmes.ui.basis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.ui.TabActivity;
import com.jalrofen.onnled.jcmes.utils.PreferenceStore;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/** A3: log in with a code sent to the phone, opened from the password login page. */
public class LoginByPhoneActivityTest extends AppTestBase {

    private static final String CODE = "user/app/AppUserController/getIdentify";
    private static final String LOGIN = "user/app/AppUserController/applogin";

    /**
     * Asserts that the password page is finishing before it takes the next launched activity, so
     * every test starts from a fresh phone login page.
     */
    private static Activity openFromLoginPage() {
        Activity login = Robolectric.buildActivity(LoginByPwdActivity.class).setup().get();
        login.findViewById(R.id.tvLoginPhone).performClick();
        assertTrue(login.isFinishing());
        return launchNext("the phone login page");
    }

    @Test
    public void sendsACodeCountsDownAndLogsInWithIt() {
        server.answer(CODE, null);
        server.answer(LOGIN, Map.of("phone", "13800000000", "token", "t9"));
        Activity page = openFromLoginPage();

        ((EditText) page.findViewById(R.id.etPhone)).setText("13800000000");
        TextView getCode = page.findViewById(R.id.tvGetCode);
        getCode.performClick();
        // The label ending in the resend suffix shows the countdown is running, and the button
        // stays disabled while it runs.
        idleUntil("the countdown", () -> getCode.getText().toString().endsWith("秒后重发"));
        assertFalse(getCode.isEnabled());
        JsonObject code = server.last(CODE).json();
        assertEquals("13800000000", code.get("phone").getAsString());
        // The code request for logging in by phone carries type "2".
        assertEquals("2", code.get("type").getAsString());

        ((EditText) page.findViewById(R.id.etCheckCode)).setText("4321");
        page.findViewById(R.id.btnLogin).performClick();

        assertEquals(TabActivity.class, launchNext("the main screen").getClass());
        JsonObject login = server.last(LOGIN).json();
        // A code login is sent with type "1", the phone as account and the typed code.
        assertEquals("1", login.get("type").getAsString());
        assertEquals("13800000000", login.get("account").getAsString());
        assertEquals("4321", login.get("code").getAsString());
        assertEquals("t9", PreferenceStore.getApiToken());
    }

    @Test
    public void badPhoneOrEmptyCodeSendsNothingAndARefusedLoginShowsItsMessage() {
        // The login is refused with code 1003 and a message, and the page is expected to show that
        // message as a toast.
        server.answer(LOGIN, 1003, "验证码错误", null);
        Activity page = openFromLoginPage();
        EditText phone = page.findViewById(R.id.etPhone);

        // A three-digit phone fails the phone check, so no code request is made.
        phone.setText("138");
        page.findViewById(R.id.tvGetCode).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000000");
        // With a valid phone but no code typed, the login is stopped by the code check.
        page.findViewById(R.id.btnLogin).performClick();
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt reached the server.
        assertTrue(server.calls().isEmpty());

        ((EditText) page.findViewById(R.id.etCheckCode)).setText("4321");
        tapAgain(page.findViewById(R.id.btnLogin));
        idleUntil("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the page stays open and no token is stored.
        assertFalse(page.isFinishing());
        assertTrue(TextUtils.isEmpty(PreferenceStore.getApiToken()));
    }

    @Test
    public void theCountdownEndsAfterAMinuteAndASecondCodeStartsItAgain() {
        TestScheduler clock = new TestScheduler();
        // Every lookup of the computation scheduler now returns this clock, so the countdown only
        // moves when the test triggers or advances it.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        try {
            server.answer(CODE, null);
            Activity page = openFromLoginPage();
            ((EditText) page.findViewById(R.id.etPhone)).setText("13800000000");
            TextView getCode = page.findViewById(R.id.tvGetCode);

            for (int round = 1; round <= 2; round++) {
                // The first round taps with performClick and the second uses tapAgain on the same
                // button.
                if (round == 1) getCode.performClick(); else tapAgain(getCode);
                idleUntil("the countdown", () -> {
                    // triggerActions runs whatever is due at the current virtual time, which lets
                    // the first tick set the label to 60 seconds.
                    clock.triggerActions();
                    return "60秒后重发".equals(getCode.getText().toString());
                });
                assertFalse(getCode.isEnabled());
                // Moving virtual time by 60 seconds runs the countdown to its end, after which the
                // button is enabled again with its original label.
                clock.advanceTimeBy(60, TimeUnit.SECONDS);
                idleUntil("the end of the countdown", getCode::isEnabled);
                assertEquals("获取验证码", getCode.getText().toString());
            }
            // One code request per round, so two in all.
            assertEquals(2, server.calls().size());
        } finally {
            RxJavaPlugins.reset();
        }
    }
}
