/*
 * Gets the local file for a URL through Glide's download-only request. submit().get() blocks the
 * calling thread until the download finishes, and any exception prints a stack trace and yields
 * null.
 */
package com.jalrofen.onnled.jcmes.utils.image;

import android.content.Context;

import java.io.File;

public class GlideCacheUtils {
    /**
     * 获取 Glide 缓存的文件，失败时返回 null
     */
    public static File getCachedFile(Context context, String url) {
        File cacheFile = null;
        try {
            cacheFile =com.bumptech.glide.Glide.with(context).downloadOnly()
                    .load(url)
                    .submit()
                    .get();
        } catch (Exception e) {
            cacheFile = null;
            e.printStackTrace();
        }
        return cacheFile;
    }
}
