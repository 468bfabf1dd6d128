/*
 * Checks the invite screen. It shows the current team's name and a QR code whose link carries the
 * team and inviter. Inviting by phone sends the number with the team id and closes the screen. The
 * QR bitmap is decoded with ZXing so the test can check the link's query parameters. Numbers that
 * are too short, or that match the user's own, are refused before any request.
 */
package com.jalrofen.onnled.jcmes.ui.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.ui.MyApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** G5: inviting someone to the current team by phone, beside the team's invitation QR code. */
public class InviteJoinTeamActivityTest extends AppTestBase {

    static final String INVITE = "user/app/AppTeamController/saveInvitationTeam";

    private static Activity open() {
        logIn();
        // The team name is set on the shared team config before launch, because the screen shows
        // it and writes it into the link.
        MyApp.getInstance().getTeamConfig().settName("一号团队");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteJoinTeamActivity.class);
        return Robolectric.buildActivity(InviteJoinTeamActivity.class, intent).setup().get();
    }

    private static void invite(Activity page, String phone) {
        ((EditText) page.findViewById(R.id.etPhone)).setText(phone);
        tapAgain(page.findViewById(R.id.btnConfirm));
    }

    @Test
    public void showsTheCodeAndInvitesByPhone() throws Exception {
        server.answer(INVITE, 1000, "邀请已发送", null);
        Activity page = open();

        assertTrue(visibleTexts(page).contains("一号团队"));
        // Reads the pixels of the bitmap the screen drew and decodes them as a QR code to get the
        // link text.
        Bitmap code = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.ivQrCode)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // The tid appears in the link wrapped in quotes, as "1".
        assertTrue(link, link.contains("invitation/?tid=\"1\"&teamName="));
        Uri uri = Uri.parse(link);
        assertEquals("一号团队", uri.getQueryParameter("teamName"));
        assertEquals("张工", uri.getQueryParameter("targetName"));
        // lightid holds a JSON object with content 1 and type "2".
        assertEquals("{\"content\":1,\"type\":\"2\"}", uri.getQueryParameter("lightid"));
        invite(page, "13900000001");
        idleUntil("the invitation", page::isFinishing);

        JsonObject body = server.last(INVITE).json();
        assertEquals("13900000001", body.get("phone").getAsString());
        assertEquals(1, body.get("tid").getAsLong());
        assertEquals("邀请已发送", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBadNumberOrOnesOwnIsNotSent() {
        Activity page = open();

        // Ten digits are refused as an invalid mobile number.
        invite(page, "1390000000");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // This number is refused as the user's own.
        invite(page, "13800000000");
        assertEquals("你不能邀请自己", ShadowToast.getTextOfLatestToast());
        assertNull(server.last(INVITE));
        assertFalse(page.isFinishing());
    }
}
