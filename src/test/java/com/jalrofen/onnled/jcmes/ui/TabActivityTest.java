/*
 * Covers TabActivity's startup work against stubbed server paths: a version check with
 * VersionUpdateDialog when the answer calls for it, loading the team setting and roles into the
 * team config, binding the push alias, and the back key. openWithVersion logs in, stubs the
 * version answer and builds the screen, and updateDialog waits for the dialog fragment to appear.
 * The back tests send key events straight to onKeyDown and read the started activities and toasts.
 */
package com.jalrofen.onnled.jcmes.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.utils.PreferenceStore;
import com.jalrofen.onnled.jcmes.widgets.dialog.VersionUpdateDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/** A10: the main screen's housekeeping: version check and upgrade dialog, team info, push alias, back twice. */
public class TabActivityTest extends AppTestBase {

    private static final String VERSION = "user/version/currentVersion";
    private static final String SETTING = "user/app/AppTeamController/getTeamSettingById";
    private static final String ROLES = "user/web/TeamUserController/getRoles";
    /**
     * Build times in epoch milliseconds, the first earlier than the second, sent as cxkDate in the
     * version answer.
     */
    private static final long BUILT_2017 = 1500000000000L, BUILT_2023 = 1700000000000L;

    private FragmentActivity openWithVersion(String version, long built, boolean forced) {
        logIn();
        // The answer carries the offered version name, its build time, the forced flag and the APK
        // URL served by the stub.
        server.answer(VERSION, Map.of("versionCode", version, "cxkDate", built, "forcedUpdate", forced,
                "versionUrl", server.url("jcmes.apk")));
        return Robolectric.buildActivity(TabActivity.class).setup().get();
    }

    private static Dialog updateDialog(FragmentActivity tabs) {
        idleUntil("the update dialog", () -> shownDialog(tabs, VersionUpdateDialog.class) != null);
        return shownDialog(tabs, VersionUpdateDialog.class).getDialog();
    }

    @Test
    public void checksTheVersionLoadsTheTeamAndBindsThePushAlias() {
        server.answer(SETTING, Map.of("tid", 1, "quickWork", 1));
        server.answer(ROLES, Map.of("tid", 1, "userRoles", new ArrayList<>()));
        // Offering 1.1 against the installed 1.0 without the forced flag must show a dialog that
        // can be cancelled.
        FragmentActivity tabs = openWithVersion("1.1", BUILT_2017, false);

        Dialog dialog = updateDialog(tabs);
        assertEquals("检测到新版本，是否立即更新!", ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        assertTrue(dialog.findViewById(R.id.btnCancel).isShown());
        JsonObject body = server.last(VERSION).json();
        assertEquals("Android", body.get("type").getAsString());
        // The request reports the platform as Android and the installed version name as 1.0.
        assertEquals("1.0", body.get("versionCode").getAsString());
        // The APK URL from the answer is stored for the later download.
        assertEquals(server.url("jcmes.apk"), PreferenceStore.getVersionUrl());
        assertEquals(1, server.last(SETTING).json().get("tid").getAsLong());
        // Setting and roles arrive asynchronously, so the test waits until both are set in the
        // team config before reading them.
        idleUntil("the team setting and roles", () -> MyApp.getInstance().getTeamConfig().getTeamSetting() != null
                && MyApp.getInstance().getTeamConfig().getRole() != null);
        assertEquals(Integer.valueOf(1), MyApp.getInstance().getTeamConfig().getTeamSetting().getQuickWork());
        assertEquals("1", JPushInterface.getAlias(tabs, 1));

        // Confirming is expected to start an ACTION_VIEW activity.
        dialog.findViewById(R.id.btConfirm).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void aForcedUpdateCannotBeDismissedAndTheSameBuildAsksForNone() {
        // A forced answer shows the dialog even when the offered version equals the installed 1.0,
        // with no cancel button and a different text.
        Dialog forced = updateDialog(openWithVersion("1.0", BUILT_2023, true));
        assertFalse(forced.findViewById(R.id.btnCancel).isShown());
        assertEquals("检测到新版本，请更新后使用!", ((TextView) forced.findViewById(R.id.tvContent)).getText().toString());

        // Same version, earlier build time and not forced must give no dialog. The wait for the
        // stored version date makes sure the missing dialog is not just an answer still pending.
        FragmentActivity tabs = openWithVersion("1.0", BUILT_2017, false);
        idleUntil("the version answer", () -> PreferenceStore.getVersionDate() == BUILT_2017);
        assertNull(shownDialog(tabs, VersionUpdateDialog.class));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesForTheHomeScreen() {
        logIn();
        FragmentActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The first press only shows the toast. After 2100 ms, past the two-second window, the
        // next press counts as a first press again and starts nothing; only the third press,
        // inside the window, starts the home screen.
        tabs.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次返回桌面", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        tabs.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        tabs.onKeyDown(KeyEvent.KEYCODE_BACK, back);

        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // Leaving starts the home screen without finishing the main screen.
        assertFalse(tabs.isFinishing());
    }

    @Test
    public void aScreenRecreatedAfterOneBackAsksAgainBeforeLeaving() {
        logIn();
        ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class).setup();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // One press arms the window, then the screen is recreated; a press on the new instance
        // must start nothing, so the armed state does not survive recreation.
        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);

        controller.recreate().get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
