// Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface, which is not served: no push
// service runs; the alias set for this device is only kept, so a test can read it back.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static String alias;

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    /** The SDK answers through the receiver; the stand-in returns the kept alias. */
    public static String getAlias(Context context, int sequence) {
        return alias;
    }
}
