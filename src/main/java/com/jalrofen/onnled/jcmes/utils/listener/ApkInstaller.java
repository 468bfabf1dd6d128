/*
 * Starts the system package installer for a downloaded APK once the app may install packages, and
 * otherwise sends the user to the settings screen that grants that right. installApk checks the
 * right through PermissionHelper and falls back to openInstallSourceSettings. For an allowed
 * install it builds a view intent for the file with the package-archive MIME type. The request
 * code goes to startActivityForResult, so the settings result returns to the calling activity
 * under that code.
 */
package com.jalrofen.onnled.jcmes.utils.listener;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.permission.PermissionChecker;
import com.jalrofen.onnled.jcmes.utils.permission.PermissionHelper;

import java.io.File;

public class ApkInstaller {

    /* *********************************
     *           工.具.方.法            *
     **********************************/

    public static boolean installApk(Activity activity, String filePath, int reqCode) {
        // Without the right, the method returns false before any intent for the file is built, and
        // the settings screen opens instead.
        if (!PermissionHelper.canRequestInstall(activity)) {
            MessageUtils.logLong("DownLoadApkActivity", "没有安装权限");
            openInstallSourceSettings(activity, reqCode);
            return false;
        } else {
            File file = new File(filePath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(activity, "com.jalrofen.onnled.jcmes.fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 临时授权
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            activity.startActivity(intent);
            return true;
        }
    }

    public static void requestInstallPermission(Activity activity, int reqCode) {
        PermissionChecker.request(activity);
    }

    public static void openInstallSourceSettings(Activity activity, int reqCode) {
        if (activity == null) return;
        MessageUtils.showToast(activity, "请开启未知应用安装权限");
        Intent intent = new Intent();
        // The package: URI points the settings screen at this app's own entry.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        // 跳转到安全设置
        if (Build.VERSION.SDK_INT >= 26) {
            intent.setAction(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        } else {
            intent.setAction(Settings.ACTION_SECURITY_SETTINGS);
        }
        activity.startActivityForResult(intent, reqCode);
    }
}
