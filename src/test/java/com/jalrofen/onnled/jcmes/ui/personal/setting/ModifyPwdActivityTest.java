/*
 * Tests the change-password screen against a scripted server. Each test logs in, stores "secret1"
 * as the saved password and opens the screen. The three password fields are filled and the modify
 * button tapped. The tests then check the request body, the toast text, whether the page finished
 * and the stored password. This covers success, the checks done on the device, and a refusal from
 * the server.
 */
package com.jalrofen.onnled.jcmes.ui.personal.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.utils.PreferenceStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** F10: changing the password. */
public class ModifyPwdActivityTest extends AppTestBase {

    /**
     * The same path is used to script the server's answer and to read back the last request sent
     * to it.
     */
    static final String CHANGE = "user/app/AppUserController/updatePassword";

    /** Opened as the settings entry starts it. */
    private Activity open() {
        logIn();
        // The saved password is set before launch so each test can show whether it changed
        // afterwards.
        PreferenceStore.setPassword("secret1");
        return Robolectric.buildActivity(ModifyPwdActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModifyPwdActivity.class)).setup().get();
    }

    /**
     * Fills the old, new and confirm fields in that order, then taps the modify button, so each
     * call acts as one full submission.
     */
    private static void submit(Activity page, String old, String fresh, String confirm) {
        ((EditText) page.findViewById(R.id.etOldPwd)).setText(old);
        ((EditText) page.findViewById(R.id.etNewPwd)).setText(fresh);
        ((EditText) page.findViewById(R.id.etConfirmNewPwd)).setText(confirm);
        tapAgain(page.findViewById(R.id.btnModify));
    }

    @Test
    public void changesThePasswordAndKeepsTheNewOne() {
        // Code 1000 is the success answer; its message is expected to reach the toast unchanged.
        server.answer(CHANGE, 1000, "修改成功", null);
        Activity page = open();

        submit(page, "secret1", "secret22", "secret22");
        // The page finishes only after the success answer, so waiting for that makes sure the
        // request and its handling are done.
        idleUntil("the answer", page::isFinishing);
        JsonObject body = server.last(CHANGE).json();
        assertEquals("secret1", body.get("oldPassword").getAsString());
        assertEquals("secret22", body.get("newPassword").getAsString());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // After a success the new password replaces "secret1" in the store.
        assertEquals("secret22", PreferenceStore.getPassword());
    }

    @Test
    public void badInputSendsNothingAndARefusalKeepsTheOldPassword() {
        Activity page = open();

        // Both bad inputs are rejected on the device with their own toast, and neither one sends a
        // request.
        submit(page, "12345", "secret22", "secret22");
        assertEquals("请输入正确的密码", ShadowToast.getTextOfLatestToast());
        submit(page, "secret1", "secret22", "secret23");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertNull(server.last(CHANGE));

        // With a valid form the request goes out; code 1001 is a refusal, whose message is toasted
        // while the page stays open and the store still holds "secret1".
        server.answer(CHANGE, 1001, "原密码错误", null);
        submit(page, "secret9", "secret22", "secret22");
        idleUntil("the refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
        assertEquals("secret1", PreferenceStore.getPassword());
    }
}
