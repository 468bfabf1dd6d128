/*
 * Uploads a file and sends eight other server requests, all reporting to a ResultCallback under
 * the caller's requestCode. uploadFile first runs an AsyncTask whose background step may rewrite
 * the local path through FileUtils.prepareUploadPath. Back in onPostExecute, it starts
 * FileApi.uploadImage and answers with onSuccessWithFlag(true, ...). The other methods pass a map,
 * or nothing, straight to one ApiClient call and answer with plain onSuccess. Each Observer hands
 * its Disposable to the inherited addDisposable and routes errors to onFailure, and onComplete
 * does nothing in every one.
 */
package com.jalrofen.onnled.jcmes.ui.console.device;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.data.api2.ApiClient;
import com.jalrofen.onnled.jcmes.data.api2.FileApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.utils.FileUtils;

import java.io.File;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public class ConsoleFileRequest extends DisposableHolder {
    /**
     * Suppresses the lint warning for the anonymous AsyncTask, which as an inner class holds a
     * reference to this ConsoleFileRequest; that reference is what lets its Observer call
     * addDisposable.
     */
    @SuppressLint("StaticFieldLeak")
    public void uploadFile(int requestCode, String mode, String path, ResultCallback callback) {
        // The path preparation runs in doInBackground, off the main thread. The upload starts in
        // onPostExecute, which AsyncTask runs on the main thread once the background step has
        // returned.
        new AsyncTask<Integer, Integer, File>() {
            @Override
            protected File doInBackground(Integer... params) {
                // Stays null for mode "10", which onPostExecute reads as a signal to use the
                // caller's path unchanged.
                File file = null;
                // Mode "10" uploads the given path as it is
                if (!"10".equals(mode)) {
                    // Any mode other than "10" goes through FileUtils.prepareUploadPath, including a
                    // null mode, because "10".equals(null) is false.
                    file = new File(FileUtils.prepareUploadPath(path));
                }
                return file;
            }

            @Override
            protected void onPostExecute(File file) {
                super.onPostExecute(file);
                // Example: mode "10" with path "/a.jpg" leaves file null, so "/a.jpg" is uploaded;
                // any other mode uploads the path of the File built from prepareUploadPath's
                // result.
                String filePath = file != null ? file.getPath() : path;
                // The caller's mode is also passed on to uploadImage, not only used for the branch
                // above.
                FileApi.getInstance().uploadImage(mode, filePath, new Observer<MdlBaseHttpResp>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull MdlBaseHttpResp resp) {
                        // Unlike the other methods in this class, the upload reports through
                        // onSuccessWithFlag with the flag set to true.
                        callback.onSuccessWithFlag(true, requestCode, resp);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        callback.onFailure(requestCode, e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        }.execute();
    }

    /**
     * Sends the map to ApiClient.getStopProcessingById and passes the response to plain onSuccess
     * rather than onSuccessWithFlag.
     */
    public void addFileEntry(int requestCode, Map map, ResultCallback callback) {
        ApiClient.getInstance().getStopProcessingById(map, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                // Registered before any result can arrive, since RxJava delivers onSubscribe
                // first.
                addDisposable(d);
            }

            @Override
            public void onNext(@NonNull MdlBaseHttpResp resp) {
                callback.onSuccess(requestCode, resp);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                callback.onFailure(requestCode,e);
            }

            // Nothing is reported on completion; if no onNext came first, the callback is never
            // called.
            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends the map to ApiClient.getStopProcessingDetermineById; reporting matches addFileEntry.
     */
    public void removeFileEntry(int requestCode, Map map, ResultCallback callback) {
        ApiClient.getInstance().getStopProcessingDetermineById(map, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(@NonNull MdlBaseHttpResp resp) {
                callback.onSuccess(requestCode, resp);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                callback.onFailure(requestCode,e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Routes the map to ApiClient.stopWordStartNextWord, with the same onSuccess and onFailure
     * handling.
     */
    public void renameFileEntry(int requestCode, Map map, ResultCallback callback) {
        ApiClient.getInstance().stopWordStartNextWord(map, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(@NonNull MdlBaseHttpResp resp) {
                callback.onSuccess(requestCode, resp);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                callback.onFailure(requestCode,e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Routes the map to ApiClient.queryReasonByTid; results reach onSuccess under requestCode.
     */
    public void moveFileEntry(int requestCode, Map map, ResultCallback callback) {
        ApiClient.getInstance().queryReasonByTid(map, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(@NonNull MdlBaseHttpResp resp) {
                callback.onSuccess(requestCode, resp);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                callback.onFailure(requestCode,e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Calls ApiClient.newReadyStopProgramMouldProcessing with the map and reports like the methods
     * above.
     */
    public void copyFileEntry(int requestCode, Map map, ResultCallback callback) {
        ApiClient.getInstance().newReadyStopProgramMouldProcessing(map, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(@NonNull MdlBaseHttpResp resp) {
                callback.onSuccess(requestCode, resp);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                callback.onFailure(requestCode,e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Calls ApiClient.stopProgramMouldProcessingDetermine with the map; errors go to onFailure
     * under the same requestCode.
     */
    public void listFileEntries(int requestCode, Map map, ResultCallback callback) {
        ApiClient.getInstance().stopProgramMouldProcessingDetermine(map, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(@NonNull MdlBaseHttpResp resp) {
                callback.onSuccess(requestCode, resp);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                callback.onFailure(requestCode,e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Takes no map: ApiClient.showYellowLightWaitReason is called with only the Observer, so
     * nothing but the requestCode and callback comes from the caller.
     */
    public void fetchFileList(int requestCode, ResultCallback callback) {
        ApiClient.getInstance().showYellowLightWaitReason(new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(@NonNull MdlBaseHttpResp resp) {
                callback.onSuccess(requestCode, resp);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                callback.onFailure(requestCode,e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Also takes no map; calls ApiClient.showRedLightWaitReason and reports through plain
     * onSuccess.
     */
    public void fetchFileInfo(int requestCode, ResultCallback callback) {
        ApiClient.getInstance().showRedLightWaitReason(new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(@NonNull MdlBaseHttpResp resp) {
                callback.onSuccess(requestCode, resp);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                callback.onFailure(requestCode,e);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
