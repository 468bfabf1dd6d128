package com.jalrofen.onnled.jcmes.ui.basis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.MdlUser;
import com.jalrofen.onnled.jcmes.ui.TabActivity;
import com.jalrofen.onnled.jcmes.utils.PreferenceStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A2 (password login) and the account and password rules it checks before sending anything. */
public class LoginByPwdActivityTest extends AppTestBase {

    private static final String LOGIN = "user/app/AppUserController/applogin";

    private static void submit(Activity page, String account, String password) {
        ((EditText) page.findViewById(R.id.etAccount)).setText(account);
        ((EditText) page.findViewById(R.id.etPwd)).setText(password);
        try {
            Thread.sleep(750); // the login button ignores taps closer than 700 ms
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        page.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void logsInWithThePasswordAndOpensTheTabs() {
        MdlUser user = new MdlUser();
        user.setPhone("13800000000");
        server.answer(LOGIN, user);
        Activity page = Robolectric.buildActivity(LoginByPwdActivity.class).setup().get();
        page.findViewById(R.id.btnAgreement).performClick();

        submit(page, "13800000000", "secret1");

        assertEquals(TabActivity.class, launchNext("the main screen").getClass());
        JsonObject body = server.last(LOGIN).json();
        assertEquals("13800000000", body.get("account").getAsString());
        assertEquals("secret1", body.get("password").getAsString());
        assertEquals("13800000000", PreferenceStore.getAccount());
        assertEquals(1, PreferenceStore.getAccountList().size());
    }

    @Test
    public void badAccountsAndPasswordsAreRefusedWithoutARequest() {
        Activity page = Robolectric.buildActivity(LoginByPwdActivity.class).setup().get();

        submit(page, "13800000000", "secret1");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("服务协议"));
        page.findViewById(R.id.btnAgreement).performClick();

        submit(page, "1380000000", "secret1");
        assertEquals("请输入正确的账号", ShadowToast.getTextOfLatestToast());
        submit(page, "zhang@example", "secret1");
        assertEquals("请输入正确的账号", ShadowToast.getTextOfLatestToast());
        submit(page, "zhang@example.com", "12345");
        assertEquals("请输入6-20位密码", ShadowToast.getTextOfLatestToast());
        submit(page, "13800000000", "123456789012345678901");
        assertEquals("请输入6-20位密码", ShadowToast.getTextOfLatestToast());
        assertNull(server.last(LOGIN));
    }
}
