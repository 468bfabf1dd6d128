/*
 * Tests the password login page. It covers a successful login that saves the account, the local
 * checks that run before any request, the popup of saved accounts, and the server-address dialog.
 * submit fills both fields and taps login through tapAgain, so it can be called several times
 * within one test. The address-dialog tests switch ServerConfig.debugMode on and restore it in
 * finally. The second of them starts its own ServerStub and checks that, once the address is
 * changed, the login reaches that server and not the default one.
 */
package com.jalrofen.onnled.jcmes.ui.basis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.api.ServerConfig;
import com.jalrofen.onnled.jcmes.entity.login.MalAccount;
import com.jalrofen.onnled.jcmes.entity.MdlUser;
import com.jalrofen.onnled.jcmes.ui.TabActivity;
import com.jalrofen.onnled.jcmes.utils.PreferenceStore;
import com.jalrofen.onnled.jcmes.widgets.dialog.IpChangeDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.ServerStub;

/** A2: password login, the account and password rules it checks first, the saved-accounts popup and the server dialog. */
public class LoginByPwdActivityTest extends AppTestBase {

    private static final String LOGIN = "user/app/AppUserController/applogin";

    /**
     * Does not tick the agreement button, so callers that expect a request must tap btnAgreement
     * first.
     */
    static void submit(Activity page, String account, String password) {
        ((EditText) page.findViewById(R.id.etAccount)).setText(account);
        ((EditText) page.findViewById(R.id.etPwd)).setText(password);
        tapAgain(page.findViewById(R.id.btnLogin));
    }

    @Test
    public void logsInWithThePasswordAndOpensTheTabs() {
        MdlUser user = new MdlUser();
        user.setPhone("13800000000");
        server.answer(LOGIN, user);
        Activity page = Robolectric.buildActivity(LoginByPwdActivity.class).setup().get();
        // The agreement must be ticked first; without it the login is refused with the
        // service-agreement toast, as the next test shows.
        page.findViewById(R.id.btnAgreement).performClick();

        submit(page, "13800000000", "secret1");

        assertEquals(TabActivity.class, launchNext("the main screen").getClass());
        JsonObject body = server.last(LOGIN).json();
        assertEquals("13800000000", body.get("account").getAsString());
        assertEquals("secret1", body.get("password").getAsString());
        assertEquals("13800000000", PreferenceStore.getAccount());
        // The successful login adds the account to the saved list, which starts empty, so it ends
        // with exactly one entry.
        assertEquals(1, PreferenceStore.getAccountList().size());
    }

    @Test
    public void badAccountsAndPasswordsAreRefusedWithoutARequest() {
        Activity page = Robolectric.buildActivity(LoginByPwdActivity.class).setup().get();

        // With the agreement not yet ticked, even valid input is stopped, so the agreement check
        // runs before the account and password checks.
        submit(page, "13800000000", "secret1");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("服务协议"));
        page.findViewById(R.id.btnAgreement).performClick();

        // Worked cases: ten digits and an address with no top-level part are refused as accounts,
        // and passwords of 5 and 21 characters fall outside the 6-20 rule.
        submit(page, "1380000000", "secret1");
        assertEquals("请输入正确的账号", ShadowToast.getTextOfLatestToast());
        submit(page, "zhang@example", "secret1");
        assertEquals("请输入正确的账号", ShadowToast.getTextOfLatestToast());
        submit(page, "zhang@example.com", "12345");
        assertEquals("请输入6-20位密码", ShadowToast.getTextOfLatestToast());
        submit(page, "13800000000", "123456789012345678901");
        assertEquals("请输入6-20位密码", ShadowToast.getTextOfLatestToast());
        // None of the refused attempts reached the server.
        assertNull(server.last(LOGIN));
    }

    @Test
    public void savedAccountsPopupLogsInWithAPickAndForgetsADeletedCurrentAccount() {
        server.answer(LOGIN, Map.of("phone", "13800000000"));
        // Two saved accounts are stored, and the phone account is made current with its password,
        // which the page puts in the account field on opening.
        PreferenceStore.saveAccount(new MalAccount("zhang@example.com", "secret9"));
        PreferenceStore.saveAccount(new MalAccount("13800000000", "secret1"));
        PreferenceStore.setAccount("13800000000");
        PreferenceStore.setPassword("secret1");
        PreferenceStore.incrementLoginTimes();
        Activity page = Robolectric.buildActivity(LoginByPwdActivity.class).setup().get();
        assertEquals("13800000000", ((EditText) page.findViewById(R.id.etAccount)).getText().toString());

        page.findViewById(R.id.btnAccount).performClick();
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        ListView list = popup.getListView();
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is the current account, as the cleared current account afterwards shows: deleting
        // it shows a toast, closes the popup, empties the current account and leaves one saved
        // entry.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnClose).performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isShowing());
        assertEquals("", PreferenceStore.getAccount());
        assertEquals(1, PreferenceStore.getAccountList().size());

        tapAgain(page.findViewById(R.id.btnAccount));
        list = popup.getListView();
        // After the deletion the only row is the e-mail account, and picking it logs in with that
        // account's saved password.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        assertEquals(TabActivity.class, launchNext("the main screen").getClass());
        assertEquals("zhang@example.com", server.last(LOGIN).json().get("account").getAsString());
        assertEquals("secret9", server.last(LOGIN).json().get("password").getAsString());
    }

    @Test
    public void serverAddressDialogConfirmedUntouchedKeepsTheCurrentServer() {
        // The dialog is expected to show the address in use, and confirming without any edit
        // stores that same address.
        String current = ServerConfig.getBaseUrl();
        ServerConfig.debugMode = true;
        try {
            Activity page = Robolectric.buildActivity(LoginByPwdActivity.class).setup().get();
            page.findViewById(R.id.ipChange).performClick();
            Dialog dialog = shownDialog((LoginByPwdActivity) page, IpChangeDialog.class).getDialog();
            assertEquals(current, ((EditText) dialog.findViewById(R.id.dialog_tvRight)).getText().toString());
            dialog.findViewById(R.id.btnConfirm).performClick();
            assertEquals(current, PreferenceStore.getUrl());
        } finally {
            ServerConfig.debugMode = false;
        }
    }

    @Test
    public void serverAddressDialogPointsTheAppAtTheTypedServer() throws Exception {
        // A second server on its own address is started here and stopped in finally.
        ServerStub other = new ServerStub();
        String url = other.start();
        other.answer(LOGIN, Map.of("phone", "13800000000"));
        ServerConfig.debugMode = true;
        try {
            Activity page = Robolectric.buildActivity(LoginByPwdActivity.class).setup().get();
            View ipChange = page.findViewById(R.id.ipChange);
            assertTrue(ipChange.isShown());
            ipChange.performClick();
            Dialog dialog = shownDialog((LoginByPwdActivity) page, IpChangeDialog.class).getDialog();
            ((EditText) dialog.findViewById(R.id.dialog_tvRight)).setText(url);
            dialog.findViewById(R.id.btnConfirm).performClick();
            // Confirming a typed address shows the success toast and stores the new address.
            assertEquals("修改成功,你试试", ShadowToast.getTextOfLatestToast());
            assertEquals(url, PreferenceStore.getUrl());

            page.findViewById(R.id.btnAgreement).performClick();
            submit(page, "13800000000", "secret1");
            assertEquals(TabActivity.class, launchNext("the main screen").getClass());
            assertEquals("13800000000", other.last(LOGIN).json().get("account").getAsString());
            // The default server got no login, so the request went only to the typed address.
            assertNull(server.last(LOGIN));
        } finally {
            ServerConfig.debugMode = false;
            other.stop();
        }
    }
}
