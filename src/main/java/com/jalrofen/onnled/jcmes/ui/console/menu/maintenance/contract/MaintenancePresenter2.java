/*
 * Sends maintenance-screen requests to the server and reports each result to a caller-supplied
 * ResultCallback, tagged with the caller's requestId. Each method passes its parameter map to a
 * singleton client (ApiClient, FileApi or StatisticApi) along with an anonymous RxJava Observer.
 * That observer hands its subscription to addDisposable, inherited from DisposableHolder, so the
 * holder collects every request in flight. Results reach the caller only through onNext or
 * onError, and onComplete does nothing. Some methods copy a value from the input map onto the
 * response with setOtherData before the callback sees it.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.contract;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import io.reactivex.Observer;

import com.jalrofen.onnled.jcmes.data.api2.ApiClient;
import com.jalrofen.onnled.jcmes.data.api2.FileApi;
import com.jalrofen.onnled.jcmes.data.api2.StatisticApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.utils.FileUtils;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.Map;

/**
 * Holds no fields of its own, so each method depends only on its arguments, the API singletons and
 * the inherited addDisposable; calls can be made in any order and may overlap.
 */
public class MaintenancePresenter2 extends DisposableHolder {

    /**
     * Uploads filePath under the given type in two stages: the path is prepared on a worker
     * thread, then the upload starts from the main thread. The anonymous AsyncTask captures this
     * presenter, callback, type, filePath and requestId and keeps them until onPostExecute runs;
     * the annotation silences the lint check for that pattern. The callback therefore fires only
     * after this method has returned.
     */
    @SuppressLint("StaticFieldLeak")
    public void uploadFile(final int requestId, String type, String filePath, ResultCallback callback) {

        // Type arguments: Integer inputs are never supplied, because execute() is called with no
        // arguments and params is an empty array. Integer progress is never published. The File
        // result travels from doInBackground to onPostExecute.
        new AsyncTask<Integer, Integer, File>() {

            // The returned File, or null, is exactly the value AsyncTask later passes to
            // onPostExecute.
            @Override
            protected File doInBackground(Integer... params) {
                // This runs on a background thread, so FileUtils.prepareUploadPath does its work off the
                // main thread.
                return prepareFile(params);
            }

            // AsyncTask calls this on the main thread after doInBackground returns, so the upload
            // is subscribed from the main thread; if the task is cancelled, onCancelled runs
            // instead and no upload is sent.
            @Override
            protected void onPostExecute(File file) {
               uploadToServer(file);
            }

            // The params array is ignored; the choice depends only on the captured type. A null
            // result means "send filePath as given", and a non-null File wraps whatever path
            // FileUtils produced.
            protected File prepareFile(Integer... params) {
                // Null is the marker that uploadToServer checks to fall back to the untouched
                // filePath.
                File file = null;
                // type "10" skips processing, so the original path is uploaded
                if (!"10".equals(type)){
                    // Runs on the worker thread, so any file work inside prepareUploadPath stays
                    // off the main thread; if it returns null, the File constructor on the next
                    // line throws NullPointerException.
                    String path = FileUtils.prepareUploadPath(filePath);
                    file = new File(path);
                }
                return file;
            }

            // Runs on the main thread because onPostExecute calls it. Example: with type "10" the
            // file is null and the path sent is filePath exactly; with type "3" the path sent is
            // file.getPath(), the location returned by prepareUploadPath.
            protected void uploadToServer(File file) {
                // Passes the same file to AsyncTask's own onPostExecute before the request is
                // built, so the base class sees the result the usual way.
                super.onPostExecute(file);
                String path = file != null ? file.getPath(): filePath;
                // The response is reported with flag true and the requestId captured by
                // uploadFile, so the caller can match the result to this upload.
                FileApi.getInstance().uploadImage(type, path, new Observer<MdlBaseHttpResp>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Per the RxJava Observer contract, onSubscribe arrives before onNext or
                        // onError, so the request is registered with the holder before any result
                        // can be delivered.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(MdlBaseHttpResp response) {
                        handleResponse(response);
                    }

                    // A plain helper, not part of the Observer interface; it forwards the server
                    // response unchanged.
                    public void handleResponse(MdlBaseHttpResp response) {
                        callback.onSuccessWithFlag(true, requestId, response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error from the upload stream, such as a network failure, goes to
                        // onFailure with the same requestId; after onError RxJava delivers no
                        // further events to this observer.
                        callback.onFailure(requestId, e);
                    }

                    // Success has already been reported in onNext, so a stream that completes
                    // without emitting anything produces no callback at all.
                    @Override
                    public void onComplete() {

                    }
                });
            }

        }.execute();
    }

    /**
     * Reports with flag false. This method and fetchUserInfo are the only two that pass false to
     * onSuccessWithFlag; every other flagged method passes true. The response is not modified.
     */
    public void loadSettings(final int requestId, Map params, ResultCallback callback) {
        ApiClient.getInstance().getUserByTeamIdAndRoleId(params, new Observer<MdlBaseHttpResp>() {

            @Override
            public void onSubscribe(Disposable d) {
                // The same registration step appears in every observer in this class; removing it
                // would leave that request outside the holder's collection.
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp response) {
                handleResponse(response);
            }

            public void handleResponse(MdlBaseHttpResp response) {
                callback.onSuccessWithFlag(false, requestId, response);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Reports through onSuccessWithFlag with true and the unmodified response; errors reach
     * onFailure with the same requestId.
     */
    public void saveSettings(final int requestId, Map params, ResultCallback callback) {
        ApiClient.getInstance().addRepairTask(params, new Observer<MdlBaseHttpResp>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp response) {
                handleResponse(response);
            }

            public void handleResponse(MdlBaseHttpResp response) {
                callback.onSuccessWithFlag(true, requestId, response);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Follows the same flow as saveSettings: flag true, unmodified response, and failures routed
     * to onFailure.
     */
    public void resetSettings(final int requestId, Map params, ResultCallback callback) {
        ApiClient.getInstance().selectEquipmentFaultTypeByTid(params, new Observer<MdlBaseHttpResp>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp response) {
                handleResponse(response);
            }

            public void handleResponse(MdlBaseHttpResp response) {
                callback.onSuccessWithFlag(true, requestId, response);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Flag true and an unmodified response; like the methods above, it reads nothing from params
     * itself and hands the whole map to the client.
     */
    public void deleteSettings(final int requestId, Map params, ResultCallback callback) {
        ApiClient.getInstance().showRepairEmergencyStatusList(params, new Observer<MdlBaseHttpResp>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp response) {
                handleResponse(response);
            }

            public void handleResponse(MdlBaseHttpResp response) {
                callback.onSuccessWithFlag(true, requestId, response);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * One of the methods that echo the request's "id" back on the response, so the callback can
     * tell which id a reply belongs to without keeping its own lookup.
     */
    public void queryDetail(final int requestId, Map params, ResultCallback callback) {
        // The value is read once, before the request is sent, so later changes to the map do not
        // alter what is attached. A missing key yields null, and a value that is not an Integer (a
        // Long or String, say) throws ClassCastException here before any request is made.
        final Integer id = (Integer) params.get("id");
        ApiClient.getInstance().editRepairTask(params, new Observer<MdlBaseHttpResp>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp response) {
                handleResponse(response);
            }

            public void handleResponse(MdlBaseHttpResp response) {
                // Example: with params containing "id" 42, the callback receives the server
                // response carrying 42 as its other data; any value setOtherData held before is
                // replaced.
                response.setOtherData(id);
                callback.onSuccessWithFlag(true, requestId, response);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Same id-echo flow as queryDetail: "id" is read up front, attached on success, and flag true
     * is passed.
     */
    public void updateDetail(final int requestId, Map params, ResultCallback callback) {
        final Integer id = (Integer) params.get("id");
        ApiClient.getInstance().updateRepairTask(params, new Observer<MdlBaseHttpResp>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp response) {
                handleResponse(response);
            }

            public void handleResponse(MdlBaseHttpResp response) {
                response.setOtherData(id);
                callback.onSuccessWithFlag(true, requestId, response);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Same id-echo flow, with flag true; a failing call reports through onFailure, and the id is
     * not attached there.
     */
    public void addDetail(final int requestId, Map params, ResultCallback callback) {
        final Integer id = (Integer) params.get("id");
        ApiClient.getInstance().rejectRepairTask(params, new Observer<MdlBaseHttpResp>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp response) {
                handleResponse(response);
            }

            public void handleResponse(MdlBaseHttpResp response) {
                response.setOtherData(id);
                callback.onSuccessWithFlag(true, requestId, response);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Same id-echo flow; the attached id is the one read from params before the request was sent.
     */
    public void removeDetail(final int requestId, Map params, ResultCallback callback) {
        final Integer id = (Integer) params.get("id");
        ApiClient.getInstance().rebackRepairTask(params, new Observer<MdlBaseHttpResp>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp response) {
                handleResponse(response);
            }

            public void handleResponse(MdlBaseHttpResp response) {
                response.setOtherData(id);
                callback.onSuccessWithFlag(true, requestId, response);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * No id is attached here, unlike its neighbours above; the response reaches the callback as
     * the server sent it, with flag true.
     */
    public void fetchConfig(final int requestId, Map params, ResultCallback callback) {
        ApiClient.getInstance().failRepairTask(params, new Observer<MdlBaseHttpResp>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp response) {
                handleResponse(response);
            }

            public void handleResponse(MdlBaseHttpResp response) {
                callback.onSuccessWithFlag(true, requestId, response);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Flag true and an unmodified response, the same as fetchConfig.
     */
    public void exportConfig(final int requestId, Map params, ResultCallback callback) {
        ApiClient.getInstance().finishRepairTask(params, new Observer<MdlBaseHttpResp>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp response) {
                handleResponse(response);
            }

            public void handleResponse(MdlBaseHttpResp response) {
                callback.onSuccessWithFlag(true, requestId, response);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Echoes "id" onto the response before reporting, with the same cast and null rules as
     * queryDetail.
     */
    public void queryItem(final int requestId, Map params, ResultCallback callback) {
        final Integer id = (Integer) params.get("id");
        ApiClient.getInstance().takeOverRepairTask(params, new Observer<MdlBaseHttpResp>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp response) {
                handleResponse(response);
            }

            public void handleResponse(MdlBaseHttpResp response) {
                response.setOtherData(id);
                callback.onSuccessWithFlag(true, requestId, response);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Echoes "id" onto the response with flag true; a missing "id" key leads to null being
     * attached, not to an error.
     */
    public void updateItem(final int requestId, Map params, ResultCallback callback) {
        final Integer id = (Integer) params.get("id");
        ApiClient.getInstance().stopRepairTask(params, new Observer<MdlBaseHttpResp>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp response) {
                handleResponse(response);
            }

            public void handleResponse(MdlBaseHttpResp response) {
                response.setOtherData(id);
                callback.onSuccessWithFlag(true, requestId, response);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Echoes "id" onto the response with flag true, the last method here that follows this
     * pattern.
     */
    public void deleteItem(final int requestId, Map params, ResultCallback callback) {
        final Integer id = (Integer) params.get("id");
        ApiClient.getInstance().reStartRepairTask(params, new Observer<MdlBaseHttpResp>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp response) {
                handleResponse(response);
            }

            public void handleResponse(MdlBaseHttpResp response) {
                response.setOtherData(id);
                callback.onSuccessWithFlag(true, requestId, response);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Reports through the unflagged onSuccess, as the methods from here through disableTask and
     * syncTask do, and as fetchSummary does; the response is passed unchanged.
     */
    public void startTask(final int requestId, Map params, ResultCallback callback) {
        ApiClient.getInstance().showRepairTaskList(params, new Observer<MdlBaseHttpResp>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp response) {
                handleResponse(response);
            }

            public void handleResponse(MdlBaseHttpResp response) {
                callback.onSuccess(requestId, response);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Unflagged onSuccess with the raw response; failures are still routed to onFailure with the
     * same requestId.
     */
    public void stopTask(final int requestId, Map params, ResultCallback callback) {
        ApiClient.getInstance().selectRepairTaskByRepairer(params, new Observer<MdlBaseHttpResp>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp response) {
                handleResponse(response);
            }

            public void handleResponse(MdlBaseHttpResp response) {
                callback.onSuccess(requestId, response);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Unflagged onSuccess with the raw response.
     */
    public void pauseTask(final int requestId, Map params, ResultCallback callback) {
        ApiClient.getInstance().selectFinishRepairTaskByRepairer(params, new Observer<MdlBaseHttpResp>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp response) {
                handleResponse(response);
            }

            public void handleResponse(MdlBaseHttpResp response) {
                callback.onSuccess(requestId, response);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Unflagged onSuccess with the raw response; the params map goes to the client untouched.
     */
    public void resumeTask(final int requestId, Map params, ResultCallback callback) {
        ApiClient.getInstance().selectRepairTaskByApplicant(params, new Observer<MdlBaseHttpResp>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp response) {
                handleResponse(response);
            }

            public void handleResponse(MdlBaseHttpResp response) {
                callback.onSuccess(requestId, response);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Unflagged onSuccess with the raw response.
     */
    public void cancelTask(final int requestId, Map params, ResultCallback callback) {
        ApiClient.getInstance().selectRepairTaskGradeByApplicant(params, new Observer<MdlBaseHttpResp>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp response) {
                handleResponse(response);
            }

            public void handleResponse(MdlBaseHttpResp response) {
                callback.onSuccess(requestId, response);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Unflagged onSuccess with the raw response.
     */
    public void enableTask(final int requestId, Map params, ResultCallback callback) {
        ApiClient.getInstance().selectFinishRepairTaskByApplicant(params, new Observer<MdlBaseHttpResp>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp response) {
                handleResponse(response);
            }

            public void handleResponse(MdlBaseHttpResp response) {
                callback.onSuccess(requestId, response);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Unflagged onSuccess with the raw response.
     */
    public void disableTask(final int requestId, Map params, ResultCallback callback) {
        ApiClient.getInstance().getRepairTaskByMtId(params, new Observer<MdlBaseHttpResp>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp response) {
                handleResponse(response);
            }

            public void handleResponse(MdlBaseHttpResp response) {
                callback.onSuccess(requestId, response);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Unflagged onSuccess with the raw response; this is the last of the consecutive unflagged
     * methods.
     */
    public void syncTask(final int requestId, Map params, ResultCallback callback) {
        ApiClient.getInstance().selectRepairTaskByMtId(params, new Observer<MdlBaseHttpResp>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp response) {
                handleResponse(response);
            }

            public void handleResponse(MdlBaseHttpResp response) {
                callback.onSuccess(requestId, response);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Switches back to onSuccessWithFlag with true; the response is not modified.
     */
    public void restartTask(final int requestId, Map params, ResultCallback callback) {
        ApiClient.getInstance().showRepairTaskDetail(params, new Observer<MdlBaseHttpResp>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp response) {
                handleResponse(response);
            }

            public void handleResponse(MdlBaseHttpResp response) {
                callback.onSuccessWithFlag(true, requestId, response);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Echoes the request's "comment" text onto the response instead of an id, so the callback
     * receives both the reply and the text that was sent.
     */
    public void updateComment(final int requestId, Map params, ResultCallback callback) {
        // Read before the request is sent; a missing key gives null, and a non-String value throws
        // ClassCastException before any request is made.
        final String comment = (String) params.get("comment");
        ApiClient.getInstance().repairTaskComment(params, new Observer<MdlBaseHttpResp>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp response) {
                handleResponse(response);
            }

            public void handleResponse(MdlBaseHttpResp response) {
                // Example: with params containing "comment" "ok", the response handed to the
                // callback carries "ok" as its other data.
                response.setOtherData(comment);
                callback.onSuccessWithFlag(true, requestId, response);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Flag true and an unmodified response.
     */
    public void queryStatus(final int requestId, Map params, ResultCallback callback) {
        ApiClient.getInstance().repairTaskGrade(params, new Observer<MdlBaseHttpResp>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp response) {
                handleResponse(response);
            }

            public void handleResponse(MdlBaseHttpResp response) {
                callback.onSuccessWithFlag(true, requestId, response);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The only request besides the upload that does not go through ApiClient; it uses StatisticApi
     * and, like loadSettings, reports with flag false.
     */
    public void fetchUserInfo(final int requestId, Map params, ResultCallback callback) {
        StatisticApi.getInstance().fetchStatistic(params, new Observer<MdlBaseHttpResp>(){

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp response) {
                handleResponse(response);
            }

            public void handleResponse(MdlBaseHttpResp response) {
                callback.onSuccessWithFlag(false, requestId, response);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Ends the class with the unflagged onSuccess and an unmodified response; its subscription is
     * registered with the holder like every other request here.
     */
    public void fetchSummary(final int requestId, Map params, ResultCallback callback) {
        ApiClient.getInstance().getTricolourLightBySim(params, new Observer<MdlBaseHttpResp>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp response) {
                handleResponse(response);
            }

            public void handleResponse(MdlBaseHttpResp response) {
                callback.onSuccess(requestId, response);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
