/*
 * Covers leaving a team. Asking for a code shows the server's message and turns the get-code link
 * into a disabled countdown. Confirming with the typed code sends it and finishes with a result. A
 * blank code is stopped before any request, and a wrong code keeps the screen open. Each test
 * destroys its activity at the end through the controller that open() returns.
 */
package com.jalrofen.onnled.jcmes.ui.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** G4: leaving the team with a verification code, from the team tab's "退出团队". */
public class ExitTeamActivityTest extends AppTestBase {

    static final String CODE = "user/app/AppTeamController/getTeamCode";
    static final String EXIT = "user/app/AppTeamUserController/deleteByUid";

    /**
     * Returns the controller rather than the activity, so each test can destroy the screen when it
     * is done.
     */
    private static ActivityController<ExitTeamActivity> open() {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExitTeamActivity.class);
        return Robolectric.buildActivity(ExitTeamActivity.class, intent).setup();
    }

    private static void confirm(Activity page, String code) {
        ((EditText) page.findViewById(R.id.etCheckCode)).setText(code);
        tapAgain(page.findViewById(R.id.btnConfirm));
    }

    @Test
    public void sendsTheCodeCountsDownAndLeaves() {
        // Code 1000 is a success for both requests; its message is what the toast shows.
        server.answer(CODE, 1000, "验证码已发送", null);
        server.answer(EXIT, 1000, "已退出团队", null);
        ActivityController<ExitTeamActivity> screen = open();
        ExitTeamActivity page = screen.get();
        TextView getCode = page.findViewById(R.id.tvGetCode);

        getCode.performClick();
        // While the countdown runs, the link's text ends with 秒后重发 and it cannot be tapped.
        idleUntil("the countdown", () -> getCode.getText().toString().endsWith("秒后重发"));
        assertFalse(getCode.isEnabled());
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        confirm(page, "4321");
        idleUntil("the exit", page::isFinishing);

        assertEquals("4321", server.last(EXIT).json().get("code").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The result intent marks a completed exit with EXIT_TEAM_OK set to 102.
        assertEquals(102, shadowOf(page).getResultIntent().getIntExtra("EXIT_TEAM_OK", -1));
        screen.destroy();
    }

    @Test
    public void anEmptyCodeIsNotSentAndAWrongOneKeepsTheScreen() {
        server.answer(EXIT, 1003, "验证码错误", null);
        ActivityController<ExitTeamActivity> screen = open();
        ExitTeamActivity page = screen.get();

        // A single space counts as an empty code, so no exit request is sent.
        confirm(page, " ");
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(server.last(EXIT));
        confirm(page, "0000");
        idleUntil("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
        // The get-code link is still enabled because this test never asked for a code.
        assertTrue(((TextView) page.findViewById(R.id.tvGetCode)).isEnabled());
        screen.destroy();
    }
}
