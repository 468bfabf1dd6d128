/*
 * Opens QrCodeActivity directly with title, description, content and type extras, then decodes the
 * QR image it shows with ZXing to check the invitation link it encodes. The link is expected to
 * carry the team id and name from the team config and the logged-in user's name as query
 * parameters, plus a lightid parameter holding JSON with the content and type extras.
 */
package com.jalrofen.onnled.jcmes.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.api.ServerConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** A15: the invitation QR code (no screen starts it; opened with the extras it requires). */
public class QrCodeActivityTest extends AppTestBase {

    @Test
    public void showsACodeOfTheInvitationLinkWithTeamAndInviter() throws Exception {
        logIn();
        // Sets the team name the link must carry; the expected tid of 1 comes from the logged-in
        // state.
        MyApp.getInstance().getTeamConfig().settName("ATeam");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QrCodeActivity.class)
                .putExtra("_TITLE", "邀请二维码").putExtra("_DESC", "扫码加入团队")
                .putExtra("_CONTENT", "7").putExtra("_QR_CODE_TYPE", "2");
        Activity page = Robolectric.buildActivity(QrCodeActivity.class, intent).setup().get();

        assertTrue(visibleTexts(page).containsAll(Arrays.asList("邀请二维码", "扫码加入团队", "分享")));
        // The code is read back from the ImageView's bitmap, so the page must set it as a
        // BitmapDrawable.
        Bitmap code = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.ivQrCode)).getDrawable()).getBitmap();
        // Pixels are copied into an ARGB int array with a stride equal to the width, which is the
        // layout RGBLuminanceSource takes.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // HybridBinarizer turns the luminance into black and white before the reader decodes it;
        // decode throws when no code is found, which fails the test.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // The prefix fixes the parameter order, tid, teamName, then targetName, right after the
        // server base URL and invitation/.
        assertTrue(text.startsWith(ServerConfig.getBaseUrl() + "invitation/?tid=1&teamName=ATeam&targetName="));
        // Uri's query getter decodes percent-encoding, so the name and the JSON can be compared as
        // plain text.
        Uri link = Uri.parse(text);
        assertEquals("张工", link.getQueryParameter("targetName"));
        String lightid = link.getQueryParameter("lightid");
        // The lightid JSON is only checked to contain the two fields, not for its exact form.
        assertTrue(lightid.contains("\"content\":\"7\"") && lightid.contains("\"type\":\"2\""));
    }
}
