/*
 * Checks the account screen that shows the bound e-mail and phone masked, and the two bind screens
 * it opens. Each bind screen first requests a code for the value entered. That request locks the
 * code button for a 60-second countdown. The screen then sends the value with the code and closes
 * once the bind succeeds. The second test swaps RxJava's computation scheduler for a test clock,
 * so the countdown moves only when the test advances it.
 */
package com.jalrofen.onnled.jcmes.ui.personal.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.utils.PreferenceStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** F11: the bound e-mail and phone, and binding each anew with a code. */
public class BindAccountActivityTest extends AppTestBase {

    static final String CODE = "user/app/AppUserController/getIdentify";
    static final String BIND = "user/app/AppUserController/updateAccount";

    /** Opens the row's bind screen as the account page does, from the row holding this label. */
    private static Activity openBind(Activity accounts, String label) {
        ((View) withText(accounts.getWindow().getDecorView(), label).getParent()).performClick();
        // The bind screen opens from the row that holds the label, so the click goes to the
        // label's parent.
        return launchNext("the bind screen of " + label);
    }

    /**
     * The order is fixed: enter the value, request a code, wait until the button is locked at
     * "60秒后重发", enter the code, then bind. The final wait ends when the bind screen finishes.
     */
    private static void bind(Activity page, int field, String value, String code) {
        ((EditText) page.findViewById(field)).setText(value);
        tapAgain(page.findViewById(R.id.tvGetCode));
        TextView getCode = page.findViewById(R.id.tvGetCode);
        idleUntil("the resend lock", () -> "60秒后重发".equals(getCode.getText().toString()) && !getCode.isEnabled());
        ((EditText) page.findViewById(R.id.etCheckCode)).setText(code);
        tapAgain(page.findViewById(R.id.btnBind));
        idleUntil("the bind", page::isFinishing);
    }

    @Test
    public void showsTheBoundValuesMaskedAndBindsAnEmailAndAPhone() {
        logIn();
        PreferenceStore.setPhone("13812345678");
        // Code 1000 marks success for both the code request and the bind.
        server.answer(CODE, 1000, "验证码已发送", null).answer(BIND, 1000, "绑定成功", null);
        // as the settings entry opens it
        ActivityController<BindAccountActivity> controller = Robolectric.buildActivity(BindAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BindAccountActivity.class)).setup();
        Activity accounts = controller.get();
        // A phone is masked to its first three and last four digits: 13812345678 gives
        // 138****5678.
        assertEquals("138****5678", ((TextView) accounts.findViewById(R.id.tvMobile)).getText().toString());

        bind(openBind(accounts, "邮箱"), R.id.etEmail, "zhangsan@example.com", "1234");
        JsonObject code = server.last(CODE).json();
        assertEquals("zhangsan@example.com", code.get("email").getAsString());
        // An e-mail code is requested with type 4 and bound with type 2; a phone uses type 1 for
        // both requests.
        assertEquals("4", code.get("type").getAsString());
        JsonObject bound = server.last(BIND).json();
        assertEquals("2", bound.get("type").getAsString());
        assertEquals("zhangsan@example.com", bound.get("email").getAsString());
        assertEquals("1234", bound.get("code").getAsString());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

        bind(openBind(accounts, "手机号"), R.id.etMobile, "13900001111", "5678");
        assertEquals("13900001111", server.last(CODE).json().get("phone").getAsString());
        assertEquals("1", server.last(CODE).json().get("type").getAsString());
        bound = server.last(BIND).json();
        assertEquals("1", bound.get("type").getAsString());
        assertEquals("13900001111", bound.get("phone").getAsString());
        assertEquals("5678", bound.get("code").getAsString());

        // Pausing and resuming makes the account screen show the newly bound values.
        controller.pause().resume();
        // An e-mail keeps the first three and last two characters before the @: zhangsan becomes
        // zha***an.
        assertEquals("zha***an@example.com", ((TextView) accounts.findViewById(R.id.tvEmail)).getText().toString());
        assertEquals("139****1111", ((TextView) accounts.findViewById(R.id.tvMobile)).getText().toString());
    }

    @Test
    public void badValuesSendNothingAndTheResendLockEndsAfterAMinuteAndLocksAgain() {
        // The countdown runs on the computation scheduler, which the test clock replaces, so a
        // minute passes only when the test advances it. The finally block resets the handlers so
        // later tests get real schedulers.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        try {
            logIn();
            Activity email = Robolectric.buildActivity(BindAccount2EmailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), BindAccount2EmailActivity.class)).setup().get();
            ((EditText) email.findViewById(R.id.etEmail)).setText("zhangsan@example");
            tapAgain(email.findViewById(R.id.tvGetCode));
            assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());
            ((EditText) email.findViewById(R.id.etEmail)).setText("zhangsan@example.com");
            // Binding with no code is refused.
            tapAgain(email.findViewById(R.id.btnBind));
            assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
            Activity phone = Robolectric.buildActivity(BindAccount2PhoneActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), BindAccount2PhoneActivity.class)).setup().get();
            ((EditText) phone.findViewById(R.id.etMobile)).setText("1390000111");
            tapAgain(phone.findViewById(R.id.tvGetCode));
            assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
            // None of the three refusals sent a request.
            assertTrue(server.calls().isEmpty());

            server.answer(CODE, 1000, "验证码已发送", null);
            TextView getCode = email.findViewById(R.id.tvGetCode);
            tapAgain(email.findViewById(R.id.tvGetCode));
            idleUntil("the lock", () -> !getCode.isEnabled());
            // the countdown ticks on the test clock, which moves on until the lock ends
            idleUntil("the lock's end", () -> {
                clock.advanceTimeBy(60, TimeUnit.SECONDS);
                return getCode.isEnabled();
            });
            assertEquals("获取验证码", getCode.getText().toString());

            tapAgain(email.findViewById(R.id.tvGetCode));
            idleUntil("the second lock", () -> {
                // triggerActions runs only the actions already due, without moving time, so the
                // new countdown shows its first label.
                clock.triggerActions();
                return "60秒后重发".equals(getCode.getText().toString());
            });
            assertFalse(getCode.isEnabled());
            assertFalse(email.isFinishing());
            // No bind was sent, so the screen stays open.
            assertNull(server.last(BIND));
        } finally {
            RxJavaPlugins.reset();
        }
    }
}
