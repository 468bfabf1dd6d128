package com.jalrofen.onnled.jcmes;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.jalrofen.onnled.jcmes.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.ServerStub;

/**
 * The start (not part of the plain test run): the backend stand-in seeded from stubs/server/seed.json, the app's
 * server setting pointed at it, MainActivity launched as Android would. It follows the screens the app opens and
 * prints the visible texts of each: first with no stored account (the login page, where it logs in with the seeded
 * account -Daccount/-Dpassword), then a second start with the account now stored (silent login to the tabs).
 */
public class AppStart extends AppTestBase {

    private static ServerStub current;

    @Test
    public void start() throws Exception {
        current = server;
        server.seed("stubs/server/seed.json");
        Activity login = launchMain();
        ((EditText) login.findViewById(R.id.etAccount)).setText(System.getProperty("account", "13800000000"));
        ((EditText) login.findViewById(R.id.etPwd)).setText(System.getProperty("password", "123456"));
        login.findViewById(R.id.btnAgreement).performClick();
        login.findViewById(R.id.btnLogin).performClick();
        show(launchNext("the screen after login"));

        System.out.println("\n==== second start: the stored account logs in silently ====");
        launchMain();
        for (ServerStub.Call call : server.calls()) System.out.println("request: " + call.path + " " + call.body);
    }

    private static Activity launchMain() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        show(Robolectric.buildActivity(MainActivity.class, main).setup().get());
        Activity next = launchNext("the screen MainActivity opens");
        show(next);
        return next;
    }

    /** Lets the requests a screen sent come back: idles until no new request came for a while. */
    private static void settle() {
        int seen;
        do {
            seen = current.calls().size();
            long until = System.currentTimeMillis() + 300;
            idleUntil("a quiet moment", () -> System.currentTimeMillis() > until);
        } while (current.calls().size() != seen);
    }

    private static void show(Activity activity) {
        settle();
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + oneLine(visibleTexts(activity)));
        ViewGroup layoutTab = activity.findViewById(R.id.layoutTab);
        if (layoutTab == null) return;
        // the main screen: open each tab as a tap would and print its page
        TabLayout tabs = (TabLayout) layoutTab.getChildAt(layoutTab.getChildCount() - 1);
        List<Fragment> pages = new ArrayList<>();
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f.getView() != null) pages.add(f);
        }
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            settle();
            System.out.println("   -- tab " + tabs.getTabAt(i).getText() + " (" + pages.get(i).getClass().getSimpleName()
                    + "): " + oneLine(visibleTexts(pages.get(i).getView())));
        }
    }

    private static String oneLine(List<String> texts) {
        return String.join(" | ", texts).replace('\n', ' ');
    }
}
