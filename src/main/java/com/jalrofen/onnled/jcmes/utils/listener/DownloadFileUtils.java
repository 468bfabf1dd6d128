/*
 * Writes an OkHttp response body to a local file and builds the storage paths it is written to.
 * The three save methods differ only in how they report the outcome: callbacks with progress,
 * callbacks without progress, or a returned path. Each one first deletes any file at the target
 * path, then copies the stream in 4 KB chunks and closes both streams again in finally. The path
 * helpers give per-channel pdf and apk folders, a year/month folder under the channel, and photo
 * and file folders on external storage. The last opened asset descriptor is cached in static
 * fields.
 */
package com.jalrofen.onnled.jcmes.utils.listener;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.text.TextUtils;

import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.ResponseBody;

public class DownloadFileUtils {
    /**
     * Static cache shared with openAssetFd, reused while the same asset name is asked for.
     */
    public static AssetFileDescriptor cachedAssetFd;
    private static String cachedAssetName;

    public static AssetFileDescriptor openAssetFd(Context context, String file) {
        try {
            // A different name opens a new descriptor and replaces both cache fields; an
            // IOException keeps the old cache and returns null.
            if (cachedAssetFd != null && file.equals(cachedAssetName)) {
                return cachedAssetFd;
            } else {
                cachedAssetFd = context.getAssets().openFd(file);
                cachedAssetName = file;
                return cachedAssetFd;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Calls onStart, then onProgress after each chunk, then onSuccess or onError. A return inside
     * finally overrides the try's result, so a failed close there yields false.
     */
    public static boolean saveFileWithProgress(String path, ResponseBody body, DownloadCallback callback) {
        if (callback != null) callback.onStart();
        if (body == null) {
            if (callback != null) callback.onError("资源错误!");
            return false;
        }
        InputStream is = null;
        // 1024 << 2 gives a 4096-byte buffer.
        byte[] buf = new byte[1024 << 2];
        int len = 0;
        FileOutputStream fos = null;
        try {
            File file = new File(path);
            if (file.exists())
                file.delete();//删除原有文件
            // contentLength is -1 when the length is unknown; the total > 0 check then skips
            // progress calls and avoids dividing by zero.
            long total = body.contentLength();
            long sum = 0;
            is = body.byteStream();
            fos = new FileOutputStream(new File(path));
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                // The percent is computed in long before the int cast, so sum * 100 cannot
                // overflow; 2048 bytes of 8192 give 25.
                if (callback != null && total > 0) callback.onProgress((int) (sum * 100 / total));
            }
            fos.flush();
            // The streams are closed before onSuccess, so the file is complete when the callback
            // reads it; finally closes them a second time.
            is.close();
            fos.close();
            if (callback != null) callback.onSuccess(path);
            return true;
        } catch (IOException e) {
            if (callback != null) callback.onError(e.getMessage() + "");
        } finally {
            try {
                if (is != null) is.close();
                if (fos != null) fos.close();
            } catch (IOException e) {
                MessageUtils.logLong("PDFActivity", "" + e.getMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * Same copy as saveFileWithProgress without onStart or progress; onSuccess receives the File's
     * path string.
     */
    public static boolean saveFileWithCallback(String path, ResponseBody body, DownloadCallback callback) {
        if (body == null) {
            if (callback != null) callback.onError("资源错误!");
            return false;
        }
        InputStream is = null;
        byte[] buf = new byte[1024 << 2];
        int len = 0;
        FileOutputStream fos = null;
        try {
            File file = new File(path);
            if (file.exists())
                file.delete();//删除原有文件
            body.contentLength();
            is = body.byteStream();
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            is.close();
            fos.close();
            if (callback != null) callback.onSuccess(file.getPath());
            return true;
        } catch (IOException e) {
            if (callback != null) callback.onError(e.getMessage() + "");
        } finally {
            try {
                if (is != null) is.close();
                if (fos != null) fos.close();
            } catch (IOException e) {
                MessageUtils.logLong("PDFActivity", "" + e.getMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * Returns the given path on success, and null for a null body, any IOException or a failed
     * close; it makes no callbacks.
     */
    public static String saveFileAndGetPath(String path, ResponseBody body) {
        if (body == null) {
            return null;
        }
        InputStream is = null;
        byte[] buf = new byte[1024 << 2];
        int len = 0;
        FileOutputStream fos = null;
        try {
            File file = new File(path);
            if (file.exists())
                file.delete();//删除原有文件
            body.contentLength();
            is = body.byteStream();
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            // Unlike the callback variants, the streams are closed only in finally, so a close
            // failure turns the result into null.
            fos.flush();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (is != null) is.close();
                if (fos != null) fos.close();
            } catch (IOException e) {
                return null;
            }
        }
        return path;
    }

    public static String getCacheDir() {
        // The trailing slash lets callers append a file name directly.
        return getMonthlyDir(MyApp.getInstance().getChannel()) + "/";
    }

    public static String getPdfDir() {
        String path = getStorageDir() + "pdf/";
        File file = new File(path);
        // The folder is created on first use, and the path is returned whether or not mkdirs
        // succeeds.
        if (!file.exists())
            file.mkdirs();
        return path;
    }

    public static String getApkDir() {
        String path = getStorageDir() + "apk/";
        File file = new File(path);
        if (!file.exists())
            file.mkdirs();
        return path;
    }

    public static String getStorageDir() {
        // Parent of the pdf and apk folders, named by the channel code.
        return MyApp.getInstance().getChannelCode() + "/";
    }

    private static String getMonthlyDir(String parentName) {
        // A null parent gives null before any folder is made.
        if (parentName == null) return null;
        final String SEP = "/";
        if (!parentName.endsWith(SEP)) {
            parentName += SEP;
        }
        StringBuilder builder = new StringBuilder();
        // Calendar.MONTH counts from zero, hence the + 1; with %02d month 3 becomes "03", so the
        // result has the form parent/year/03.
        final Calendar calendar = Calendar.getInstance();
        final String format = "%s%d/%02d";
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH) + 1;
        // Locale.US keeps the digits ASCII whatever the device locale.
        builder.append(String.format(Locale.US, format, parentName, year, month));
        String month_path = builder.toString();
        File file = new File(month_path);
        if (!file.exists()) file.mkdirs();
        return month_path;
    }

    public static String sanitizeFileName(String fileName) {
        // Null or empty names give null; only forward slashes are replaced, so "a/b.pdf" becomes
        // "a_b.pdf".
        if (TextUtils.isEmpty(fileName)) {
            return null;
        } else {
            return fileName.replace("/", "_");
        }
    }

    /**
     * Returns {photoDir, fileDir} under a Jcmes folder on external storage and creates both, or
     * returns null when storage is not mounted.
     */
    public static String[] getPhotoAndFileDirs() {
        String cameraPath;
        String fileDir;
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {// 判断SD卡是否存在
            cameraPath = android.os.Environment.getExternalStorageDirectory()
                    .toString();
            final String FOLDER_NAME = "Jcmes";
            // Collapses a double slash where the root already ends in one, then drops any trailing
            // slash before the subfolders are appended.
            cameraPath = (cameraPath + '/' + FOLDER_NAME).replace("//", "/");
            if (cameraPath.endsWith("/")) {
                cameraPath = cameraPath.substring(0, cameraPath.length() - 1);
            }
            fileDir = cameraPath + '/' + "file";
            cameraPath = cameraPath + '/' + "photo";

            File photo = new File(cameraPath);
            File file = new File(fileDir);
            if (!photo.exists()) {
                photo.mkdirs();
            }
            if (!file.exists()) {
                file.mkdirs();
            }
        } else {
            return null;
        }
        return new String[]{cameraPath, fileDir};
    }
}
