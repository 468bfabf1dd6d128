package com.jalrofen.onnled.jcmes;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.jalrofen.onnled.jcmes.data.api2.HttpClientManager;
import com.jalrofen.onnled.jcmes.entity.MdlUser;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.TabActivity;
import com.jalrofen.onnled.jcmes.ui.console.ConsoleFragment;
import com.jalrofen.onnled.jcmes.utils.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.ServerStub;

/**
 * Runs the app under Robolectric against the backend stand-in on 127.0.0.1, with the app's own server setting
 * (HttpClientManager.switchAccount, as the server address dialog does) pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ServerStub server;

    @Before
    public void startServer() throws Exception {
        server = new ServerStub();
        HttpClientManager.getInstance().switchAccount(server.start());
        // the HTTP stack outlives a test: start each with the stored token, as a fresh start does
        HttpClientManager.getInstance().setToken(PreferenceStore.getApiToken());
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // the stored settings outlive a test too (PreferenceStore holds them statically): the next starts with none
        PreferenceStore.clearAll();
    }

    /** Idles the main looper until the condition holds: RxJava results reach the main thread only then. */
    public static void idleUntil(String what, BooleanSupplier condition) {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > deadline) fail("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The next activity the app started, created and shown as Android would. */
    public static Activity launchNext(String what) {
        idleUntil(what, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A logged-in user of team 1, kept as a login keeps it (MainActivity.onUserSuccessAt). */
    protected static MdlUser logIn() {
        MdlUser user = new Gson().fromJson("{\"id\":1,\"name\":\"张工\",\"phone\":\"13800000000\","
                + "\"token\":\"t1\",\"currentTid\":1}", MdlUser.class);
        MyApp.getInstance().setUser(user);
        PreferenceStore.setUser(user);
        PreferenceStore.setApiToken(user.getToken());
        HttpClientManager.getInstance().setToken(user.getToken());
        return user;
    }

    /**
     * Opens a console page as the program does: the main screen's console tab builds its pages through
     * FragmentFactory from the menu list the server answers with, here the one menu mnid. Returns that page.
     */
    protected Fragment openConsolePage(int mnid, String name) {
        Map<String, Object> menu = new HashMap<>();
        menu.put("mnid", mnid);
        menu.put("mnMenuName", name);
        server.answer("user/app/AppTeamUserController/getMenuByUidAndTid", Collections.singletonList(menu));
        logIn();
        FragmentActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        ConsoleFragment console = null;
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof ConsoleFragment) console = (ConsoleFragment) f;
        }
        final ConsoleFragment host = console;
        idleUntil("the console page " + name, () -> consolePage(host) != null);
        return consolePage(host);
    }

    private static Fragment consolePage(ConsoleFragment console) {
        for (Fragment f : console.getChildFragmentManager().getFragments()) {
            if (f.getView() != null) return f;
        }
        return null;
    }

    /** The texts of the shown views below the root, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Lenient JSON text (single quotes, bare names) as a tree, for answers the test makes. */
    public static com.google.gson.JsonElement json(String text) {
        return com.google.gson.JsonParser.parseString(text);
    }

    /** Whether a shown text below the root contains this part (a text view may hold several lines). */
    public static boolean shows(View root, String part) {
        for (String t : visibleTexts(root)) if (t.contains(part)) return true;
        return false;
    }

    /** The dialog shown last (a dialog fragment shows once the main looper has run). */
    public static android.app.Dialog shownDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** The views with this id below the root, in layout order (a list's rows repeat their ids). */
    public static List<View> all(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root.getId() == id) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(all(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    /** Taps an entry of the list popup shown last (Robolectric only records a ListPopupWindow). */
    public static void pickInLatestPopup(int position) {
        android.widget.ListPopupWindow popup = org.robolectric.shadows.ShadowListPopupWindow.getLatestListPopupWindow();
        android.widget.AdapterView.OnItemClickListener listener =
                org.robolectric.util.ReflectionHelpers.getField(popup, "mItemClickListener");
        listener.onItemClick(null, null, position, position);
    }
}
