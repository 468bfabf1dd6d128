package com.jalrofen.onnled.jcmes.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalrofen.onnled.jcmes.ui.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a picked image before it is uploaded. Runs off the main thread.
 */
public class FileUtils {
    private static final int MAX_SIDE = 1280;

    /**
     * Returns a JPEG copy in the app cache, at most 1280 px on its longer side. A file that does
     * not decode as an image, or cannot be written, is uploaded as it is.
     */
    public static String prepareUploadPath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return path;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return path;
        File file = new File(MyApp.getInstance().getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return path;
        } finally {
            bitmap.recycle();
        }
        return file.getPath();
    }
}
