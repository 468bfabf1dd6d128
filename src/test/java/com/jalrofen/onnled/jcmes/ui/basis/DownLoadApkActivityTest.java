/*
 * Runs DownLoadApkActivity against a stubbed file URL, with storage mounted and storage
 * permissions granted. When the download succeeds, it saves the bytes as jcmesUpdata.apk under the
 * APK directory, shows the done text and starts an install view with the package MIME type.
 * Without the right to install unknown apps, it shows a toast and opens that setting, and an
 * unreachable URL shows the error layout.
 */
package com.jalrofen.onnled.jcmes.ui.basis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.utils.listener.DownloadFileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.ServerStub;

/** A11: download the update APK with the storage permission granted, then hand it to the installer. */
public class DownLoadApkActivityTest extends AppTestBase {

    /**
     * Arbitrary bytes served as the APK; they are only compared byte for byte with the saved file,
     * never parsed.
     */
    private static final byte[] APK = "PK apk bytes".getBytes(StandardCharsets.UTF_8);

    /**
     * Each call grants the same permissions and sets whether package installs may be requested,
     * then builds the page with the URL and a createTime extra.
     */
    private static Activity open(String apkUrl, boolean mayInstall) {
        // Storage is mounted first so the download has somewhere to write.
        mountStorage();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(mayInstall);
        Intent intent = new Intent(app, DownLoadApkActivity.class).putExtra("apkUrl", apkUrl).putExtra("createTime", 1L);
        return Robolectric.buildActivity(DownLoadApkActivity.class, intent).setup().get();
    }

    @Test
    public void downloadsTheApkAndOpensTheInstaller() throws Exception {
        server.answerFile("files/jcmes.apk", APK, "application/vnd.android.package-archive");
        Activity page = open(server.url("files/jcmes.apk"), true);

        TextView progress = page.findViewById(R.id.tvProgress);
        idleUntil("the download", () -> "下载完成请按提示完成安装!".equals(progress.getText().toString()));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved path is getApkDir joined to the fixed file name with no separator added, so
        // getApkDir is expected to end with one.
        assertArrayEquals(APK, Files.readAllBytes(new File(DownloadFileUtils.getApkDir() + "jcmesUpdata.apk").toPath()));
        assertTrue(page.findViewById(R.id.btnInstall).isShown());
    }

    @Test
    public void withoutTheInstallRightItOpensTheSettingAndAFailedDownloadShowsItsError() throws Exception {
        server.answerFile("files/jcmes.apk", APK, "application/vnd.android.package-archive");
        open(server.url("files/jcmes.apk"), false);
        // The test waits for the toast asking for the install right, then expects the
        // unknown-sources settings page to have been started.
        idleUntil("the install right request", () -> "请开启未知应用安装权限".equals(ShadowToast.getTextOfLatestToast()));
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());

        // A stub is started and stopped at once to get a URL that no longer answers, so the
        // download fails on the connection.
        ServerStub gone = new ServerStub();
        String deadUrl = gone.start() + "files/jcmes.apk";
        gone.stop();
        Activity page = open(deadUrl, true);
        idleUntil("the error", () -> page.findViewById(R.id.layoutError).isShown());
        // The error view must show a non-empty message and a visible button.
        assertTrue(((TextView) page.findViewById(R.id.tvError)).getText().length() > 0);
        assertTrue(page.findViewById(R.id.btnError).isShown());
    }
}
