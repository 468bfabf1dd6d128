/*
 * Cancels the app's default notification, identified by the fixed id below, through the system
 * NotificationManager reached via the application instance.
 */
package com.jalrofen.onnled.jcmes.utils;

import android.app.NotificationManager;
import android.content.Context;

import com.jalrofen.onnled.jcmes.ui.MyApp;

public class NotificationUtils {

    private static void cancelNotification(int notificationId) {
        NotificationManager notificationManager = (NotificationManager) MyApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }

    public static void cancelDefaultNotification() {
        cancelNotification(2018);
    }

}
