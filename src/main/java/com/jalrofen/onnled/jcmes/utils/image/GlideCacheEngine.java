/*
 * Turns a URL into the absolute path of the file Glide downloads for it, using GlideCacheUtils. It
 * returns an empty string when no file comes back, and one shared instance is created lazily
 * through getInstance.
 */
package com.jalrofen.onnled.jcmes.utils.image;

import android.content.Context;

import java.io.File;

public class GlideCacheEngine {


    public String onCachePath(Context context, String url) {
      File cacheFile=  GlideCacheUtils.getCachedFile(context,url);
        // An empty string, never null, tells callers the file could not be obtained.
        return cacheFile !=null? cacheFile.getAbsolutePath() :"";
    }

    private GlideCacheEngine() {
    }

    private static GlideCacheEngine instance;

    /**
     * Creates the instance on first use; the second null check inside the class lock stops two
     * threads that both saw null from each building one.
     */
    public static GlideCacheEngine getInstance() {
        if (instance == null) {
            synchronized (GlideCacheEngine.class) {
                if (instance == null) {
                    instance = new GlideCacheEngine();
                }
            }
        }
        return instance;
    }

}
