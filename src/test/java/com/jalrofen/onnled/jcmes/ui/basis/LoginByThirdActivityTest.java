package com.jalrofen.onnled.jcmes.ui.basis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.TabActivity;
import com.jalrofen.onnled.jcmes.utils.PreferenceStore;
import com.jalrofen.onnled.jcmes.widgets.dialog.InputPromptDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.Map;

/** A8: the enterprise login by deep link, and binding a refused link to an account. */
public class LoginByThirdActivityTest extends AppTestBase {

    private static final String AUTH = "user/app/AppUserController/authLogin";
    private static final String LOGIN = "user/app/AppUserController/applogin";

    /**
     * setClass makes the view intent explicit, so it starts this page directly.
     */
    private static Intent link(String query) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("jcmes://login?" + query))
                .setClass(RuntimeEnvironment.getApplication(), LoginByThirdActivity.class);
    }

    private static FragmentActivity openLink() {
        return Robolectric.buildActivity(LoginByThirdActivity.class, link("orgID=org1&memberID=m1&token=cred1")).setup().get();
    }

    /**
     * Waits for an InputPromptDialog, checks its title and confirms it; the title check tells
     * which of the two prompts is showing.
     */
    private static void confirm(FragmentActivity page, String title) {
        idleUntil("the dialog " + title, () -> shownDialog(page, InputPromptDialog.class) != null);
        Dialog dialog = shownDialog(page, InputPromptDialog.class).getDialog();
        assertEquals(title, ((TextView) dialog.findViewById(R.id.dialog_tvTitle)).getText().toString());
        dialog.findViewById(R.id.prompt_dialog_confirm).performClick();
    }

    @Test
    public void aLinkOfATeamMemberLogsInStraightAway() {
        // The reply carries a token and one login info with identityType 1, and the page logs in
        // without asking anything.
        server.answer(AUTH, Map.of("token", "t5", "phone", "13800000000",
                "thirdLoginInfos", Collections.singletonList(Map.of("identityType", 1))));

        FragmentActivity page = openLink();

        assertEquals(TabActivity.class, launchNext("the main screen").getClass());
        JsonObject body = server.last(AUTH).json();
        // The link's query values are renamed in the request: token becomes credential, orgID
        // becomes teamIdentifier and memberID becomes userIdentifier.
        assertEquals(1, body.get("identityType").getAsInt());
        assertEquals("cred1", body.get("credential").getAsString());
        assertEquals("org1", body.get("teamIdentifier").getAsString());
        assertEquals("m1", body.get("userIdentifier").getAsString());
        // The team identifier from the link is kept in the app's team config.
        assertEquals("org1", MyApp.getInstance().getTeamConfig().getThirdLoginInfo().getTeamIdentifier());
        assertEquals("t5", PreferenceStore.getApiToken());
        assertEquals("绑定", ((TextView) page.findViewById(R.id.btnLogin)).getText().toString());
    }

    @Test
    public void aNewLinkToTheOpenPageLogsInWithItsOwnCredential() {
        // Every auth call is refused, so the page stays open and can receive the second link.
        server.answer(AUTH, 1006, "未绑定账号", null);
        ActivityController<LoginByThirdActivity> page =
                Robolectric.buildActivity(LoginByThirdActivity.class, link("orgID=org1&memberID=m1&token=cred1")).setup();
        // The new link is only delivered after the first request is recorded, so the next wait can
        // tell the two requests apart by their credential.
        idleUntil("the first login", () -> server.last(AUTH) != null);
        page.newIntent(link("orgID=org2&memberID=m2&token=cred2"));
        idleUntil("the second login", () -> "cred2".equals(server.last(AUTH).json().get("credential").getAsString()));
        assertEquals("org2", server.last(AUTH).json().get("teamIdentifier").getAsString());
    }

    @Test
    public void aRefusedLinkIsBoundToTheTypedAccountAndThenOffersATeam() {
        // The 1006 refusal leads to the binding prompt, and the token comes from the later login
        // reply.
        server.answer(AUTH, 1006, "未绑定账号", null);
        server.answer(LOGIN, Map.of("token", "t6", "phone", "13800000000"));
        FragmentActivity page = openLink();
        ((EditText) page.findViewById(R.id.etAccount)).setText("13800000000");
        ((EditText) page.findViewById(R.id.etPwd)).setText("secret1");

        confirm(page, "绑定提示");
        idleUntil("the login", () -> server.last(LOGIN) != null);
        JsonObject body = server.last(LOGIN).json();
        assertEquals("13800000000", body.get("account").getAsString());
        assertEquals("secret1", body.get("password").getAsString());
        // The binding login sends the typed account and password, with the link's values nested
        // under authParam.
        assertEquals("cred1", body.getAsJsonObject("authParam").get("credential").getAsString());
        assertEquals("m1", body.getAsJsonObject("authParam").get("userIdentifier").getAsString());

        confirm(page, "提示");
        Activity bind = launchNext("the team binding page");
        assertEquals(ThirdBindTeamActivity.class, bind.getClass());
        // The team binding page is opened with isLogin set to true.
        assertTrue(bind.getIntent().getBooleanExtra("isLogin", false));
        assertEquals("t6", PreferenceStore.getApiToken());
    }
}
