/*
 * Drives the main screen and the settings page under Robolectric to check that the push alias is
 * set when the main screen opens and cleared by logging out. The alias is read through
 * JPushInterface.getAlias with the main screen as context, both before and after the logout.
 */
package com.jalrofen.onnled.jcmes.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.ui.TabActivity;
import com.jalrofen.onnled.jcmes.ui.basis.LoginByPwdActivity;
import com.jalrofen.onnled.jcmes.ui.personal.setting.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

/** A25: the push alias is the user's id while logged in (push stand-in), and is dropped on logout. */
public class PushManagerTest extends AppTestBase {

    @Test
    public void theMainScreenBindsTheUserAsAliasAndLoggingOutDropsIt() {
        logIn();
        Activity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        // The alias is expected to be the logged-in user's id as text, here 1.
        assertEquals("1", JPushInterface.getAlias(tabs, 1));

        Activity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
        // Logout takes two clicks: the button found by its 退出登录 text, then the confirm button of
        // the dialog it opens.
        withText(settings.getWindow().getDecorView(), "退出登录").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();

        // Logout must open the login page, clear the alias and finish the main screen opened
        // earlier, not only the settings page.
        assertEquals(LoginByPwdActivity.class, launchNext("the login page").getClass());
        assertNull(JPushInterface.getAlias(tabs, 1));
        assertTrue(tabs.isFinishing());
    }
}
