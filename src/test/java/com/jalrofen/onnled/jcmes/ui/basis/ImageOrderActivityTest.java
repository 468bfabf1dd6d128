/*
 * Checks that the product image page downloads its image again on every opening. A profile is
 * built by passing a map through Gson, so only the work-order number and the image URL are set.
 * The page is opened twice, and after each opening the server's call count must equal the number
 * of openings, which shows that no earlier copy is reused.
 */
package com.jalrofen.onnled.jcmes.ui.basis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.MdlProcessingProfile;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** A18: a work order's product image, downloaded on every opening and shown under the work-order panel. */
public class ImageOrderActivityTest extends AppTestBase {

    /**
     * Package-private so that PictureActivityTest can serve the same image bytes.
     */
    static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0);

    @Test
    public void downloadsTheProductImageEachTimeAndShowsIt() {
        mountStorage();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        server.answerFile("files/part.png", PNG, "image/png");
        // Serializing the map and reading it back as MdlProcessingProfile fills just the two named
        // fields without calling setters.
        MdlProcessingProfile profile = new Gson().fromJson(new Gson().toJson(Map.of("workOrderNo", "WO-2",
                "mimage", server.url("files/part.png"))), MdlProcessingProfile.class);

        for (int i = 1; i <= 2; i++) {
            ImageOrderActivity.start(caller(), profile);
            Activity page = launchNext("the image page");
            ImageView image = page.findViewById(R.id.photoView);
            // The page is only checked once the photo view holds a drawable, which is set after
            // the download.
            idleUntil("the image", () -> image.getDrawable() != null);
            assertEquals("产品图片", ((TextView) page.findViewById(R.id.toolbarTitle)).getText().toString());
            assertTrue(((TextView) page.findViewById(R.id.tvWorkOrder1)).getText().toString().contains("工单编号:WO-2"));
            // i counts openings, so the calls go 1 then 2, and each opening adds exactly one
            // request.
            assertEquals(i, server.calls().size());
        }
    }
}
