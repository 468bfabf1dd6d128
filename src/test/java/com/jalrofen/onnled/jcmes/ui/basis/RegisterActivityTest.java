/*
 * Tests registration, reached from the login page's register link. openFromLoginPage keeps the
 * login page in a field. fill sets every form field with a fixed phone, code and name and varies
 * only the e-mail and the two passwords. One test registers and checks the request body and the
 * phone handed back to the login page and stored. The other runs the form checks one by one, shows
 * that none of them sends anything, and then shows that a server refusal keeps the page open and
 * leaves the login form empty.
 */
package com.jalrofen.onnled.jcmes.ui.basis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** A4: register a new account from the login page, which then shows the new phone. */
public class RegisterActivityTest extends AppTestBase {

    private static final String CODE = "user/app/AppUserController/getIdentify";
    private static final String REGISTER = "user/app/AppUserController/saveUser";

    /**
     * Set by openFromLoginPage and read after the register page has closed.
     */
    private Activity login;

    private Activity openFromLoginPage() {
        login = Robolectric.buildActivity(LoginByPwdActivity.class).setup().get();
        login.findViewById(R.id.tvRegister).performClick();
        return launchNext("the register page");
    }

    private static void fill(Activity page, String email, String password, String rePassword) {
        ((EditText) page.findViewById(R.id.etPhone)).setText("13900000000");
        ((EditText) page.findViewById(R.id.etCheckCode)).setText("5678");
        ((EditText) page.findViewById(R.id.etEmail)).setText(email);
        ((EditText) page.findViewById(R.id.etName)).setText("李四");
        ((EditText) page.findViewById(R.id.etPassword)).setText(password);
        ((EditText) page.findViewById(R.id.etRePassword)).setText(rePassword);
    }

    @Test
    public void registersWithTheCodeAndHandsThePhoneToTheLoginPage() {
        server.answer(CODE, null);
        // The register reply has code 1000 and a message, and the page treats it as success, as
        // the closing page shows.
        server.answer(REGISTER, 1000, "注册成功", null);
        Activity page = openFromLoginPage();
        fill(page, "li@example.com", "secret2", "secret2");

        TextView getCode = page.findViewById(R.id.tvGetCode);
        getCode.performClick();
        idleUntil("the countdown", () -> !getCode.isEnabled());
        // The code request for registering carries type "1".
        assertEquals("1", server.last(CODE).json().get("type").getAsString());
        page.findViewById(R.id.btnRegister).performClick();

        idleUntil("the page to close", page::isFinishing);
        JsonObject body = server.last(REGISTER).json();
        assertEquals("13900000000", body.get("phone").getAsString());
        assertEquals("5678", body.get("code").getAsString());
        assertEquals("li@example.com", body.get("email").getAsString());
        assertEquals("李四", body.get("name").getAsString());
        assertEquals("secret2", body.get("password").getAsString());
        assertEquals("secret2", body.get("rePassword").getAsString());
        // On success the phone is written into the login form's account field and stored, along
        // with the e-mail.
        assertEquals("13900000000", ((EditText) login.findViewById(R.id.etAccount)).getText().toString());
        assertEquals("13900000000", PreferenceStore.getPhone());
        assertEquals("li@example.com", PreferenceStore.getEmail());
    }

    @Test
    public void theFormIsCheckedBeforeAnythingIsSentAndARefusalKeepsThePage() {
        server.answer(REGISTER, 1002, "手机号已注册", null);
        Activity page = openFromLoginPage();
        TextView register = page.findViewById(R.id.btnRegister);

        // The checks are run in order, and each gives its own toast: an e-mail with no top-level
        // part, then passwords that differ, then a five-character password.
        fill(page, "li@example", "secret2", "secret2");
        register.performClick();
        assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());
        fill(page, "li@example.com", "secret2", "secret3");
        tapAgain(register);
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        fill(page, "li@example.com", "12345", "12345");
        tapAgain(register);
        assertEquals("密码长度必须大于6", ShadowToast.getTextOfLatestToast());
        // None of the invalid forms reached the server.
        assertNull(server.last(REGISTER));

        fill(page, "li@example.com", "secret2", "secret2");
        tapAgain(register);
        // The 1002 refusal's message is shown as a toast.
        idleUntil("the refusal", () -> "手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
        // After a refusal the login form is given no phone.
        assertTrue(((EditText) login.findViewById(R.id.etAccount)).getText().toString().isEmpty());
    }
}
