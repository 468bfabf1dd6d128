/*
 * A single Handler on the main looper, created lazily by the holder class, that runs each
 * message's obj as a Runnable.
 */
package com.jalrofen.onnled.jcmes.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 保证所有UI操作都在主线程中进行
 */
public class MainHandler extends Handler {

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Messages must carry a Runnable in obj, or the cast fails.
     */
    @Override
    public void handleMessage(Message msg) {
        ((Runnable) msg.obj).run();
        super.handleMessage(msg);
    }

    private static class Holder {
        private static final MainHandler INSTANCE = new MainHandler();
    }
}
