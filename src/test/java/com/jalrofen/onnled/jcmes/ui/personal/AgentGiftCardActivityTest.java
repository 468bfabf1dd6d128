/*
 * Opens the gift card page with a stubbed card and checks its expiry and amount texts. It decodes
 * the QR image with ZXing and checks that it holds a JSON object of type 5 whose content is the
 * card id. Finally it checks that the copy button puts that id on the clipboard.
 */
package com.jalrofen.onnled.jcmes.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** F5: the gift card with its QR code. */
public class AgentGiftCardActivityTest extends AppTestBase {

    static final String GIFT_CARD = "user/app/AppThirdController/getMyGiftcard";

    /**
     * Copies the ImageView's bitmap into an ARGB int array, using the width as the row stride, and
     * lets ZXing binarise and decode it. It throws if the drawable is not a BitmapDrawable or if
     * no QR code is found.
     */
    private static String decode(ImageView view) throws Exception {
        Bitmap qr = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
    }

    @Test
    public void showsTheCardAndAQrCodeOfItsId() throws Exception {
        Map<String, Object> card = new HashMap<>();
        card.put("id", 55);
        // The integer 200 appears as 200.0 in the amount text checked below.
        card.put("amount", 200);
        card.put("date", "2021-12-31");
        // Primed before logIn and before the activity is created, so the page's first request
        // receives this card.
        server.answer(GIFT_CARD, card);
        logIn();
        // as the personal header's gift card entry starts it
        Activity page = Robolectric.buildActivity(AgentGiftCardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AgentGiftCardActivity.class)).setup().get();
        // The card loads asynchronously, so the test waits for its expiry text before checking
        // anything else.
        idleUntil("the card", () -> visibleTexts(page).contains("有效期至:2021-12-31"));

        assertTrue(visibleTexts(page).contains("¥ 200.0 元金牌观察员代金券"));
        JsonObject qr = JsonParser.parseString(decode(page.findViewById(R.id.ivQrCode))).getAsJsonObject();
        // getAsString also accepts JSON numbers, so the check passes whether type and content are
        // encoded as numbers or as strings.
        assertEquals("5", qr.get("type").getAsString());
        assertEquals("55", qr.get("content").getAsString());
        assertTrue(visibleTexts(page).contains("55")); // the use code, shown and copied
        page.findViewById(R.id.btnCopy).performClick();
        assertEquals("55", ((ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
    }
}
