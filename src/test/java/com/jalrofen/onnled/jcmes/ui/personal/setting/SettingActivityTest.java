/*
 * Tests the settings menu. Each entry is tapped by its visible text, and the intent it starts is
 * checked. Logout must first ask in a dialog. Cancelling leaves the page and token as they were.
 * Confirming opens the login page, finishes the menu, empties the API token and removes the push
 * alias.
 */
package com.jalrofen.onnled.jcmes.ui.personal.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.ui.basis.LoginByPwdActivity;
import com.jalrofen.onnled.jcmes.ui.personal.help.HelpActivity;
import com.jalrofen.onnled.jcmes.ui.personal.help.HelpFeedback2FeedbackActivity;
import com.jalrofen.onnled.jcmes.utils.PreferenceStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

/** F7: the settings menu and logging out from it. */
public class SettingActivityTest extends AppTestBase {

    /** Opened as the personal tab's settings button starts it. */
    private Activity open() {
        logIn();
        return Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
    }

    /**
     * Finds the view showing the given text and clicks it. Then it takes the next intent started
     * from the application, or null if none was started. Taking the intent removes it from the
     * queue, so each call only sees what its own tap started.
     */
    private static Intent tap(Activity page, String item) {
        withText(page.getWindow().getDecorView(), item).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void eachEntryOpensItsScreen() {
        Activity page = open();
        assertTrue(visibleTexts(page).contains("设置"));

        assertEquals(ModifyInfoActivity.class.getName(), tap(page, "修改个人资料").getComponent().getClassName());
        assertEquals(BindAccountActivity.class.getName(), tap(page, "绑定账号").getComponent().getClassName());
        assertEquals(ModifyPwdActivity.class.getName(), tap(page, "修改密码").getComponent().getClassName());
        Intent about = tap(page, "关于我们");
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // getIntExtra falls back to 0, so this check also passes if the about entry sends no
        // "type" extra; only the contact entry's 1 proves the extra is set.
        assertEquals(0, about.getIntExtra("type", 0));
        assertEquals(1, tap(page, "联系我们").getIntExtra("type", 0));
        assertEquals(HelpActivity.class.getName(), tap(page, "帮助").getComponent().getClassName());
        assertEquals(HelpFeedback2FeedbackActivity.class.getName(), tap(page, "意见反馈").getComponent().getClassName());
    }

    @Test
    public void logoutAsksFirstThenClearsTheTokenAndOpensTheLoginPage() {
        Activity page = open();
        // An alias is set first so the test can show that confirming logout removes it.
        JPushInterface.setAlias(page, 1, "1");

        // The first tap on logout starts no screen; it only opens the confirm dialog, read back as
        // the latest dialog.
        assertNull(tap(page, "退出登录"));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Cancelling keeps the page open and leaves the token that logIn stored, "t1", in place.
        confirm.findViewById(R.id.btnCancel).performClick();
        assertFalse(page.isFinishing());
        assertEquals("t1", PreferenceStore.getApiToken());

        assertNull(tap(page, "退出登录"));
        // Confirming starts the password login screen, finishes the menu, sets the token to an
        // empty string and leaves no alias under sequence 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        assertEquals(LoginByPwdActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
        assertEquals("", PreferenceStore.getApiToken());
        assertNull(JPushInterface.getAlias(page, 1));
    }
}
