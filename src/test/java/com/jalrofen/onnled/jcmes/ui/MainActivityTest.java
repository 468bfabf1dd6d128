/*
 * Starts MainActivity as the launcher would and checks where it leads. With an account and
 * password stored, it logs in through the login endpoint and opens TabActivity with five tab
 * pages; otherwise it opens the password login page. Each test stubs the login answer, launches
 * through startApp and inspects the next activity and the recorded request.
 */
package com.jalrofen.onnled.jcmes.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.MdlUser;
import com.jalrofen.onnled.jcmes.ui.basis.LoginByPwdActivity;
import com.jalrofen.onnled.jcmes.ui.console.ConsoleFragment;
import com.jalrofen.onnled.jcmes.ui.discover.DiscoverFragment;
import com.jalrofen.onnled.jcmes.ui.personal.PersonalFragment;
import com.jalrofen.onnled.jcmes.ui.statistic.ProductionStatisticFragment;
import com.jalrofen.onnled.jcmes.ui.team.TeamRankingFragment;
import com.jalrofen.onnled.jcmes.utils.PreferenceStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A1: the silent login at start, and the main screen's five tabs it leads to. */
public class MainActivityTest extends AppTestBase {

    /**
     * Login endpoint path, used both to stub the answer and to find the recorded request.
     */
    private static final String LOGIN = "user/app/AppUserController/applogin";

    /**
     * Builds MainActivity with a launcher intent and runs its lifecycle, then returns the activity
     * it starts next rather than MainActivity itself.
     */
    private static Activity startApp() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        Robolectric.buildActivity(MainActivity.class, main).setup();
        return launchNext("the screen MainActivity opens");
    }

    @Test
    public void storedAccountLogsInSilentlyAndShowsTheFiveTabs() {
        // Stored credentials are what make MainActivity attempt the silent login.
        PreferenceStore.setAccount("13800000000");
        PreferenceStore.setPassword("secret1");
        MdlUser user = new MdlUser();
        user.setName("张工");
        user.setPhone("13800000000");
        server.answer(LOGIN, user);

        Activity tabs = startApp();

        assertEquals(TabActivity.class, tabs.getClass());
        JsonObject body = server.last(LOGIN).json();
        assertEquals("13800000000", body.get("account").getAsString());
        assertEquals("secret1", body.get("password").getAsString());
        // The silent login sends the stored account and password, plus type 2 as a string, in the
        // JSON body.
        assertEquals("2", body.get("type").getAsString());

        ViewGroup layoutTab = tabs.findViewById(R.id.layoutTab);
        // The TabLayout is taken as the last child of layoutTab, so adding a view after it would
        // break this lookup.
        TabLayout tabLayout = (TabLayout) layoutTab.getChildAt(layoutTab.getChildCount() - 1);
        assertEquals(5, tabLayout.getTabCount());
        assertEquals("控制台", tabLayout.getTabAt(0).getText());
        List<Class<?>> pages = new ArrayList<>();
        for (Fragment f : ((FragmentActivity) tabs).getSupportFragmentManager().getFragments()) {
            // Fragments without a view are skipped; each one that has a view must be shown, and
            // together they must follow the tab order below.
            if (f.getView() == null) continue;
            assertTrue(f.getView().isShown());
            pages.add(f.getClass());
        }
        assertEquals(Arrays.asList(ConsoleFragment.class, DiscoverFragment.class, ProductionStatisticFragment.class,
                TeamRankingFragment.class, PersonalFragment.class), pages);
        // The user's name may appear alone or with the phone on the next line; either passes.
        assertTrue(visibleTexts(tabs).contains("张工\n13800000000") || visibleTexts(tabs).contains("张工"));
    }

    @Test
    public void noStoredAccountOpensTheLoginPageWithoutARequest() {
        Activity next = startApp();

        assertEquals(LoginByPwdActivity.class, next.getClass());
        // Without a stored account, no request reaches the server at all.
        assertTrue(server.calls().isEmpty());
    }

    @Test
    public void refusedLoginOpensTheLoginPage() {
        PreferenceStore.setAccount("13800000000");
        PreferenceStore.setPassword("secret1");
        // The server refuses with code 1001, a message and no data, and that too must end on the
        // login page.
        server.answer(LOGIN, 1001, "密码错误", null);

        assertEquals(LoginByPwdActivity.class, startApp().getClass());
    }
}
