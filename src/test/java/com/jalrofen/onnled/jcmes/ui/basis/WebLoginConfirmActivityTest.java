/*
 * Opens the web-login confirmation screen directly with the two scan extras, as a scan would. A
 * code of type 1 is accepted: tapping login posts the type, the content and the team id, then
 * finishes the screen and toasts the server's message. A code of type 2 is refused at once with a
 * toast and a finish. Cancelling finishes the screen without any qrLogin request.
 */
package com.jalrofen.onnled.jcmes.ui.basis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A14: confirm a web login from a scanned QR code (no screen starts it; opened with the scan's extras). */
public class WebLoginConfirmActivityTest extends AppTestBase {

    private static final String QR_LOGIN = "user/web/UserController/qrLogin";

    /**
     * Builds and sets up the activity in one step, so a refusal made while the screen is created
     * is already visible when this returns.
     */
    private static Activity open(String type, String content) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebLoginConfirmActivity.class)
                .putExtra("_QR_CODE_TYPE", type).putExtra("_QR_CODE_CONTENT", content);
        return Robolectric.buildActivity(WebLoginConfirmActivity.class, intent).setup().get();
    }

    @Test
    public void confirmingSendsTheScannedCodeWithTheTeam() {
        logIn();
        server.answer(QR_LOGIN, 1000, "登录成功", null);
        Activity page = open("1", "session-42");

        page.findViewById(R.id.btnLogin).performClick();

        idleUntil("the answer", page::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        JsonObject body = server.last(QR_LOGIN).json();
        assertEquals("1", body.get("type").getAsString());
        assertEquals("session-42", body.get("content").getAsString());
        assertEquals("1", body.get("tid").getAsString());
    }

    @Test
    public void aCodeOfAnotherKindIsRefusedWithoutARequestAndCancelSendsNothing() {
        logIn();
        Activity other = open("2", "session-42");
        assertEquals("二维码不匹配", ShadowToast.getTextOfLatestToast());
        assertTrue(other.isFinishing());

        Activity page = open("1", "session-42");
        page.findViewById(R.id.tvCancelLogin).performClick();
        assertTrue(page.isFinishing());
        // The search covers every recorded call, so neither the refused code nor the cancel may
        // have reached qrLogin.
        assertTrue(server.calls().stream().noneMatch(c -> c.path.equals(QR_LOGIN)));
    }
}
