/*
 * Checks that a work order's SOP PDF is downloaded once and reused. The profile, built from a map
 * through Gson, carries the SOP URL and an upload time. openSop starts the page with that profile
 * and returns once the viewer holds a file. Opening twice must give the same file after a single
 * download, and the toolbar's right button must hand the SOP URL to a browser intent.
 */
package com.jalrofen.onnled.jcmes.ui.basis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.gson.Gson;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.MdlProcessingProfile;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/** A17: a work order's SOP as a PDF: downloaded once, kept, shown under the work-order panel. */
public class PDFOrderActivityTest extends AppTestBase {

    private static final String SOP = "files/sop.pdf";

    private static Activity openSop(MdlProcessingProfile profile) {
        PDFOrderActivity.start(caller(), 1, profile);
        Activity page = launchNext("the SOP page");
        PDFView pdf = page.findViewById(R.id.pdfView);
        // Waiting for the viewer's file means the download has finished and the file is written
        // before callers read it.
        idleUntil("the PDF", () -> pdf.getFile() != null);
        return page;
    }

    @Test
    public void downloadsTheSopOnceAndShowsItWithTheWorkOrder() throws Exception {
        mountStorage();
        // Storage is mounted and the storage and network permissions are granted before the first
        // opening.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        byte[] pdf = "%PDF-1.4 sop".getBytes(StandardCharsets.UTF_8);
        server.answerFile(SOP, pdf, "application/pdf");
        MdlProcessingProfile profile = new Gson().fromJson(new Gson().toJson(Map.of("workOrderNo", "WO-1",
                "mname", "齿轮", "mtsop", server.url(SOP), "mtsopuptime", "2020-01-01 00:00:00")), MdlProcessingProfile.class);

        Activity page = openSop(profile);
        assertEquals("SOP", ((TextView) page.findViewById(R.id.toolbarTitle)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.tvWorkOrder1)).getText().toString().contains("工单编号:WO-1"));
        // The viewer's file holds exactly the served bytes.
        assertArrayEquals(pdf, Files.readAllBytes(((PDFView) page.findViewById(R.id.pdfView)).getFile().toPath()));

        Activity again = openSop(profile);
        // The second opening points at the same file, and the SOP path was fetched only once, so
        // the file was kept between openings.
        assertEquals(((PDFView) page.findViewById(R.id.pdfView)).getFile(), ((PDFView) again.findViewById(R.id.pdfView)).getFile());
        assertEquals(1, server.calls().stream().filter(c -> c.path.equals(SOP)).count());

        again.findViewById(R.id.toolbarRight).performClick();
        // The next started activity is the browser intent, and its data is the SOP URL.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(server.url(SOP), browser.getDataString());
    }
}
