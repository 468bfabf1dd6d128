package com.jalrofen.onnled.jcmes.push;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * Binds the logged-in user's id as this device's JPush alias, and drops it on logout.
 */
public class PushManager {
    private static final int SEQUENCE = 1;
    private static PushManager instance;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void bindAlias(Context context, String uid) {
        JPushInterface.setAlias(context, SEQUENCE, uid);
    }

    public void unregisterUser(Context context, String uid) {
        JPushInterface.deleteAlias(context, SEQUENCE);
    }
}
