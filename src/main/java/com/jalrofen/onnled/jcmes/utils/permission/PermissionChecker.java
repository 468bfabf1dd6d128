package com.jalrofen.onnled.jcmes.utils.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * When runtime permissions apply, and the way out once the user has refused them for good.
 */
public class PermissionChecker {

    /** Dangerous permissions are asked for at runtime from Android 6.0 on. */
    public static boolean needsRequest() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Opens this app's system settings page, where refused permissions can be turned on. */
    public static void request(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
