/*
 * Opens the full-screen picture page twice for the same URL and checks that the server was called
 * only once, so the second showing uses the kept copy.
 */
package com.jalrofen.onnled.jcmes.ui.basis;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ImageView;

import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;

import org.junit.Test;

/** A19: a picture full screen (a machine's image), downloaded once and then taken from the cache. */
public class PictureActivityTest extends AppTestBase {

    @Test
    public void showsThePictureAndKeepsItForTheNextTime() {
        mountStorage();
        // Serves the same image bytes that ImageOrderActivityTest uses.
        server.answerFile("files/machine.png", ImageOrderActivityTest.PNG, "image/png");

        for (int i = 0; i < 2; i++) {
            PictureActivity.start(caller(), server.url("files/machine.png"));
            Activity page = launchNext("the picture");
            ImageView image = page.findViewById(R.id.photoView);
            idleUntil("the picture", () -> image.getDrawable() != null);
        }
        // Two openings and a single request: the second picture was not downloaded again.
        assertEquals(1, server.calls().size());
    }
}
