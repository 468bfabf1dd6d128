/*
 * Callback for a file download: start, percent progress, and a success path or an error message.
 */
package com.jalrofen.onnled.jcmes.utils.listener;

public interface DownloadCallback {
    void onStart();

    void onProgress(int progress);

    void onSuccess(String filePath);

    void onError(String msg);
}
