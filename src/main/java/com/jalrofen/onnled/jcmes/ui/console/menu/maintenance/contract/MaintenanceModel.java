/*
 * Wraps each maintenance-task request of ApiClient, and an image upload through FileApi, in an
 * RxJava Observer that reports back to a ResultCallback. Every public method takes a requestCode
 * and passes it to callback.onFailure on error, or to a success method on each reply, so one
 * callback can tell replies apart. Each subscription is handed to the DisposableHolder base
 * through addDisposable as soon as it starts. Some methods read a value from the request map
 * before sending and attach it to the reply with setOtherData, so the caller gets back the key it
 * sent.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.contract;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import com.jalrofen.onnled.jcmes.data.api2.ApiClient;
import com.jalrofen.onnled.jcmes.data.api2.FileApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlPerson;
import com.jalrofen.onnled.jcmes.entity.MdlThricolourlight;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlMaintainComment;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlMaintainInfo;
import com.jalrofen.onnled.jcmes.entity.maintenance.MdlMaintainOperationItem;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.utils.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Inherits addDisposable from DisposableHolder; every request started here registers its
 * Disposable in that one inherited holder.
 */
public class MaintenanceModel extends DisposableHolder {

    /**
     * The anonymous AsyncTask below keeps a reference to this model until it finishes, which is
     * what the suppressed lint warning is about. uploadFile returns at once and the upload itself
     * starts only after the background step, so its Disposable reaches addDisposable later than
     * those of the other methods.
     */
    @SuppressLint("StaticFieldLeak")
    public void uploadFile(int requestCode, String uploadType, String filePath, ResultCallback callback) {
        // Type parameters: no input is used because execute() is called with none, no progress is
        // published, and the result is the File handed to onPostExecute.
        new AsyncTask<Integer, Integer, File>() {
            @Override
            protected File doInBackground(Integer... integers) {
                // Resolve the file to upload off the main thread
                File file = new File(FileUtils.prepareUploadPath(filePath));
                return file;
            }

            // onPostExecute runs on the main thread once doInBackground returns, so
            // FileApi.uploadImage is called from there with the prepared path, not the raw
            // filePath.
            @Override
            protected void onPostExecute(File file) {
                super.onPostExecute(file);
                // uploadType is passed straight to FileApi; requestCode is not sent and only
                // travels in this Observer so the callback can match the reply, e.g. the presenter
                // passes 0x2C here.
                FileApi.getInstance().uploadImage(uploadType, file.getPath(), new Observer<MdlBaseHttpResp>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registers the subscription with the inherited holder so it can be
                        // disposed together with the model's other requests.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(MdlBaseHttpResp resp) {
                        handleResult(resp);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error, from the network or from FileApi, goes to onFailure with the
                        // same requestCode; no retry is made.
                        callback.onFailure(requestCode, e);
                    }

                    // Left empty because each reply is delivered in onNext; completion adds
                    // nothing for the callback.
                    @Override
                    public void onComplete() {

                    }

                    // handleResult is a helper on the anonymous Observer, reached only from
                    // onNext, so each emitted reply reaches the callback once, flagged true.
                    public void handleResult(MdlBaseHttpResp resp) {
                        callback.onSuccessWithFlag(true, requestCode, resp);
                    }
                });
            }
        }.execute();
    }

    /**
     * Pattern shared by the methods below: the map goes to ApiClient unchanged, the Observer
     * forwards replies to onSuccessWithFlag(true, ...) and errors to onFailure, both with the
     * caller's requestCode. Only the endpoint, the flag, the success method and an extra
     * setOtherData step vary between them.
     */
    public void queryInfo(int requestCode, Map<String, Object> properties, ResultCallback callback) {
        ApiClient.getInstance().listMaintainTaskByUserId(properties, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                handleResult(resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {
            }

            public void handleResult(MdlBaseHttpResp resp) {
                callback.onSuccessWithFlag(true, requestCode, resp);
            }
        });
    }

    /**
     * Sends the properties to listMaintainTaskByQuery. The reply is a list of MdlMaintainInfo, the same
     * type that queryInfo returns.
     */
    public void queryDetail(int requestCode, Map<String, Object> properties, ResultCallback callback) {
        // Same flow as queryInfo; only the endpoint differs.
        ApiClient.getInstance().listMaintainTaskByQuery(properties, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                handleResult(resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {
            }

            public void handleResult(MdlBaseHttpResp resp) {
                callback.onSuccessWithFlag(true, requestCode, resp);
            }
        });
    }

    /**
     * Sends the properties to getMaintainTaskById. The reply is a single MdlMaintainInfo, not a
     * list.
     */
    public void queryPersons(int requestCode, Map<String, Object> properties, ResultCallback callback) {
        // No value is read from the map or attached to the reply; the body goes to the callback as
        // received.
        ApiClient.getInstance().getMaintainTaskById(properties, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                handleResult(resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {
            }

            public void handleResult(MdlBaseHttpResp resp) {
                callback.onSuccessWithFlag(true, requestCode, resp);
            }
        });
    }

    /**
     * Sends the properties to getMaintainTaskLog and returns a list of
     * MdlMaintainOperationItem.
     */
    public void queryStatus(int requestCode, Map<String, Object> properties, ResultCallback callback) {
        ApiClient.getInstance().getMaintainTaskLog(properties, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                handleResult(resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {
            }

            public void handleResult(MdlBaseHttpResp resp) {
                callback.onSuccessWithFlag(true, requestCode, resp);
            }
        });
    }

    public void saveOperation(int requestCode, Map<String, Object> properties, ResultCallback callback) {
        // The cast runs in the caller before the request is built: a missing key gives null, which
        // is later set as other data, while a value of another type throws ClassCastException here
        // and no request is sent.
        Integer taskId = (Integer) properties.get("taskId");
        ApiClient.getInstance().startMaintainTask(properties, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                handleResult(resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {
            }

            public void handleResult(MdlBaseHttpResp resp) {
                // Attaches the taskId read before sending, so the receiver of the reply knows
                // which task it concerned; the value was captured at call time, so later changes
                // to the map don't affect it.
                resp.setOtherData(taskId);
                callback.onSuccessWithFlag(true, requestCode, resp);
            }
        });
    }

    public void submitRecord(int requestCode, Map<String, Object> properties, ResultCallback callback) {
        // Unlike the start, pause, close and back calls, this one reads no taskId and attaches
        // nothing to the reply.
        ApiClient.getInstance().stopMaintainTask(properties, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                handleResult(resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {
            }

            public void handleResult(MdlBaseHttpResp resp) {
                callback.onSuccessWithFlag(true, requestCode, resp);
            }
        });
    }

    public void updateOperation(int requestCode, Map<String, Object> properties, ResultCallback callback) {
        // Same taskId pattern as saveOperation, but the request goes to pauseMaintainTask.
        Integer taskId = (Integer) properties.get("taskId");
        ApiClient.getInstance().pauseMaintainTask(properties, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                handleResult(resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {
            }

            public void handleResult(MdlBaseHttpResp resp) {
                resp.setOtherData(taskId);
                callback.onSuccessWithFlag(true, requestCode, resp);
            }
        });
    }

    public void deleteOperation(int requestCode, Map<String, Object> properties, ResultCallback callback) {
        // Same taskId pattern, but the request goes to closeMaintainTask.
        Integer taskId = (Integer) properties.get("taskId");
        ApiClient.getInstance().closeMaintainTask(properties, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                handleResult(resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {
            }

            public void handleResult(MdlBaseHttpResp resp) {
                resp.setOtherData(taskId);
                callback.onSuccessWithFlag(true, requestCode, resp);
            }
        });
    }

    public void updateRecord(int requestCode, Map<String, Object> properties, ResultCallback callback) {
        // Same taskId pattern, but the request goes to backMaintainTask.
        Integer taskId = (Integer) properties.get("taskId");
        // As with the other taskId methods, an error reaches onFailure without the taskId; only
        // replies delivered through onNext carry it.
        ApiClient.getInstance().backMaintainTask(properties, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                handleResult(resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {
            }

            public void handleResult(MdlBaseHttpResp resp) {
                resp.setOtherData(taskId);
                callback.onSuccessWithFlag(true, requestCode, resp);
            }
        });
    }

    public void addComment(int requestCode, Map<String, Object> properties, ResultCallback callback) {
        // Same capture rule as taskId, for the comment text: null if absent, ClassCastException
        // here if it is not a String.
        String comment = (String) properties.get("comment");
        ApiClient.getInstance().insertMaintainComment(properties, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                handleResult(resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {
            }

            public void handleResult(MdlBaseHttpResp resp) {
                // The reply carries the submitted text back, so the callback gets the text it sent
                // alongside the server's reply.
                resp.setOtherData(comment);
                callback.onSuccessWithFlag(true, requestCode, resp);
            }
        });
    }

    public void queryItems(int requestCode, Map<String, Object> properties, ResultCallback callback) {
        // Plain pass-through like queryInfo.
        ApiClient.getInstance().listMaintainComments(properties, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                handleResult(resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {
            }

            public void handleResult(MdlBaseHttpResp resp) {
                callback.onSuccessWithFlag(true, requestCode, resp);
            }
        });
    }

    /**
     * Fetches a list of MdlPerson through getUserByTeamIdAndRoleId.
     */
    public void queryComments(int requestCode, Map<String, Object> properties, ResultCallback callback) {
        ApiClient.getInstance().getUserByTeamIdAndRoleId(properties, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                handleResult(resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {
            }

            public void handleResult(MdlBaseHttpResp resp) {
                // The only method here that passes false as the first argument of
                // onSuccessWithFlag; the others pass true, except querySummary.
                callback.onSuccessWithFlag(false, requestCode, resp);
            }
        });
    }

    /**
     * Sends the properties to updateMaintainTask and passes back the raw reply.
     */
    public void removeItem(int requestCode, Map<String, Object> properties, ResultCallback callback) {
        ApiClient.getInstance().updateMaintainTask(properties, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                handleResult(resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {
            }

            public void handleResult(MdlBaseHttpResp resp) {
                callback.onSuccessWithFlag(true, requestCode, resp);
            }
        });
    }

    public void querySummary(int requestCode, Map<String, Object> properties, ResultCallback callback) {
        // The map is sent to getTricolourLightBySim as given.
        ApiClient.getInstance().getTricolourLightBySim(properties, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                handleResult(resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {
            }

            public void handleResult(MdlBaseHttpResp resp) {
                // Uses onSuccess without a flag, unlike every other method in this class; the
                // reply is passed on unchanged.
                callback.onSuccess(requestCode, resp);
            }
        });
    }
}
