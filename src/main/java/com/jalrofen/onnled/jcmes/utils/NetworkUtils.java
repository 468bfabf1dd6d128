/*
 * Reports whether an active network is available. It shows a short toast through MessageUtils
 * whenever it returns false, including when the connectivity service is missing.
 */
package com.jalrofen.onnled.jcmes.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        //得到连接管理器对象
        ConnectivityManager connectionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectionManager == null) {
            MessageUtils.showToast(context, "网络连接不可用");
            return false;
        }
        NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();

        // No active network yields null info, which counts as unavailable.
        if ((networkInfo != null && networkInfo.isAvailable())) {
            return true;
        } else {
            MessageUtils.showToast(context, "网络连接不可用");
            return false;
        }
    }
}
