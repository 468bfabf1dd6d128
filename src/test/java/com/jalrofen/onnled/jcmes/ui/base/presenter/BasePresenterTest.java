/*
 * Checks the request layer through the version check TabActivity makes on start. Every request
 * sends the stored token in a Token header, and a body code 2001 triggers one re-login with the
 * stored account and password, after which the failed request is retried once with the new token.
 * If the re-login is refused, or the retry gets 2001 again, the user is sent to the login page and
 * the main screen finishes.
 */
package com.jalrofen.onnled.jcmes.ui.base.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.ui.TabActivity;
import com.jalrofen.onnled.jcmes.ui.basis.LoginByPwdActivity;
import com.jalrofen.onnled.jcmes.utils.PreferenceStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import server.ServerStub;

/** A24: the token header, the one refresh of an expired token (body code 2001), and the logout when it stays invalid. */
public class BasePresenterTest extends AppTestBase {

    private static final String VERSION = "user/version/currentVersion";
    private static final String LOGIN = "user/app/AppUserController/applogin";

    /**
     * Recorded calls to one path, in the order they were made.
     */
    private List<ServerStub.Call> calls(String path) {
        return server.calls().stream().filter(c -> c.path.equals(path)).collect(Collectors.toList());
    }

    /**
     * After the base login, stores credentials for the re-login and stubs the login path to answer
     * with the new token t2.
     */
    private void logInWithStoredPassword() {
        logIn();
        PreferenceStore.setAccount("13800000000");
        PreferenceStore.setPassword("secret1");
        server.answer(LOGIN, Map.of("token", "t2", "phone", "13800000000", "currentTid", 1));
    }

    @Test
    public void anExpiredTokenIsRefreshedOnceWithTheStoredPasswordAndTheRequestRetried() {
        logInWithStoredPassword();
        // Only the first version call gets 2001; after that the stub answers normally, so the
        // retry succeeds.
        server.answerOnce(VERSION, 2001, "登录失效", null);
        server.answer(VERSION, Map.of("versionCode", "1.0", "cxkDate", 1500000000000L));

        Activity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();

        idleUntil("the version answer", () -> PreferenceStore.getVersionDate() == 1500000000000L);
        // The first call carries the token from logIn, t1, and the retry the refreshed t2, which
        // must also be stored.
        assertEquals("t1", calls(VERSION).get(0).header("Token"));
        assertEquals("t2", calls(VERSION).get(1).header("Token"));
        assertEquals(2, calls(VERSION).size());
        JsonObject login = server.last(LOGIN).json();
        assertEquals("13800000000", login.get("account").getAsString());
        assertEquals("secret1", login.get("password").getAsString());
        assertEquals("t2", PreferenceStore.getApiToken());
        // A successful refresh must neither open another screen nor close the main one.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(tabs.isFinishing());
    }

    @Test
    public void aRefusedReLoginLogsOutToTheLoginPage() {
        logInWithStoredPassword();
        server.answer(LOGIN, 1001, "密码错误", null);
        // Every version call gets 2001 and the re-login is refused, so the expected outcome is one
        // version call, one login and a logout, with no retry.
        server.answer(VERSION, 2001, "登录失效", null);

        Activity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();

        assertEquals(LoginByPwdActivity.class, launchNext("the login page").getClass());
        assertTrue(tabs.isFinishing());
        assertEquals(1, calls(VERSION).size());
        assertEquals(1, calls(LOGIN).size());
    }

    @Test
    public void aTokenStillRefusedAfterTheRefreshLogsOutToTheLoginPage() {
        logInWithStoredPassword();
        // The re-login succeeds but the retry still gets 2001, so there must be exactly two
        // version calls and one login, with no second refresh, and the stored token must end
        // empty.
        server.answer(VERSION, 2001, "登录失效", null);

        Activity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();

        assertEquals(LoginByPwdActivity.class, launchNext("the login page").getClass());
        assertTrue(tabs.isFinishing());
        assertTrue(TextUtils.isEmpty(PreferenceStore.getApiToken()));
        assertEquals(2, calls(VERSION).size());
        assertEquals(1, calls(LOGIN).size());
    }
}
