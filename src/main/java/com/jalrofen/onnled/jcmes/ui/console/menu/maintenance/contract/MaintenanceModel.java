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
 * Each method sends one request and reports the reply to the callback, tagged with the caller's
 * requestCode so one callback can tell many requests apart. Every subscription goes through
 * addDisposable, so this holder can cancel it.
 */
public class MaintenanceModel extends DisposableHolder {

    /**
     * The anonymous AsyncTask keeps a reference to this model and to the callback until
     * onPostExecute has run.
     */
    @SuppressLint("StaticFieldLeak")
    public void uploadFile(int requestCode, String uploadType, String filePath, ResultCallback callback) {
        // The path is prepared in doInBackground, and the upload starts in onPostExecute on the
        // main thread. The request is therefore never sent before the path is ready.
        new AsyncTask<Integer, Integer, File>() {
            @Override
            protected File doInBackground(Integer... integers) {
                // Resolve the file to upload off the main thread
                File file = new File(FileUtils.prepareUploadPath(filePath));
                return file;
            }

            @Override
            protected void onPostExecute(File file) {
                super.onPostExecute(file);
                // The upload reply is a HashMap<String, String>. It reaches the callback under the
                // caller's requestCode, which the presenter routes to showSummary.
                FileApi.getInstance().uploadImage(uploadType, file.getPath(), new Observer<MdlBaseHttpResp<HashMap<String, String>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Without this registration the request cannot be cancelled through this
                        // holder, and its callbacks can still fire later.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(MdlBaseHttpResp<HashMap<String, String>> resp) {
                        handleResult(resp);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures carry the same requestCode as successes. onComplete is empty,
                        // so a success is reported only from onNext.
                        callback.onFailure(requestCode, e);
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleResult(MdlBaseHttpResp<HashMap<String, String>> resp) {
                        // Every handler passes true as the flag, except queryComments, which
                        // passes false, and querySummary, which calls plain onSuccess. Keep each
                        // flag as it is when copying a handler.
                        callback.onSuccessWithFlag(true, requestCode, resp);
                    }
                });
            }
        }.execute();
    }

    public void queryInfo(int requestCode, Map<String, Object> properties, ResultCallback callback) {
        ApiClient.getInstance().getMaintainInfoList(properties, new Observer<MdlBaseHttpResp<List<MdlMaintainInfo>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp<List<MdlMaintainInfo>> resp) {
                handleResult(resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {
            }

            public void handleResult(MdlBaseHttpResp<List<MdlMaintainInfo>> resp) {
                callback.onSuccessWithFlag(true, requestCode, resp);
            }
        });
    }

    /**
     * Sends the properties to searchMaintainInfo. The reply is a list of MdlMaintainInfo, the same
     * type that queryInfo returns.
     */
    public void queryDetail(int requestCode, Map<String, Object> properties, ResultCallback callback) {
        ApiClient.getInstance().searchMaintainInfo(properties, new Observer<MdlBaseHttpResp<List<MdlMaintainInfo>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp<List<MdlMaintainInfo>> resp) {
                handleResult(resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {
            }

            public void handleResult(MdlBaseHttpResp<List<MdlMaintainInfo>> resp) {
                callback.onSuccessWithFlag(true, requestCode, resp);
            }
        });
    }

    /**
     * Sends the properties to getMaintainInfoDetail. The reply is a single MdlMaintainInfo, not a
     * list.
     */
    public void queryPersons(int requestCode, Map<String, Object> properties, ResultCallback callback) {
        ApiClient.getInstance().getMaintainInfoDetail(properties, new Observer<MdlBaseHttpResp<MdlMaintainInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp<MdlMaintainInfo> resp) {
                handleResult(resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {
            }

            public void handleResult(MdlBaseHttpResp<MdlMaintainInfo> resp) {
                callback.onSuccessWithFlag(true, requestCode, resp);
            }
        });
    }

    /**
     * Sends the properties to getMaintainOperationItems and returns a list of
     * MdlMaintainOperationItem.
     */
    public void queryStatus(int requestCode, Map<String, Object> properties, ResultCallback callback) {
        ApiClient.getInstance().getMaintainOperationItems(properties, new Observer<MdlBaseHttpResp<List<MdlMaintainOperationItem>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp<List<MdlMaintainOperationItem>> resp) {
                handleResult(resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {
            }

            public void handleResult(MdlBaseHttpResp<List<MdlMaintainOperationItem>> resp) {
                callback.onSuccessWithFlag(true, requestCode, resp);
            }
        });
    }

    public void saveOperation(int requestCode, Map<String, Object> properties, ResultCallback callback) {
        // Read before the request so it can be attached to the reply. If the map holds a
        // non-Integer under "taskId", the cast throws ClassCastException. If the key is absent,
        // null is attached.
        Integer taskId = (Integer) properties.get("taskId");
        ApiClient.getInstance().recordMaintainTask(properties, new Observer<MdlBaseHttpResp>() {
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
                // Copies the taskId sent with the request onto the reply, so the receiver can
                // match the reply to its task.
                resp.setOtherData(taskId);
                callback.onSuccessWithFlag(true, requestCode, resp);
            }
        });
    }

    public void submitRecord(int requestCode, Map<String, Object> properties, ResultCallback callback) {
        ApiClient.getInstance().saveMaintainTask(properties, new Observer<MdlBaseHttpResp>() {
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
        // Same taskId pattern as saveOperation, but the request goes to deleteMaintainTask.
        Integer taskId = (Integer) properties.get("taskId");
        ApiClient.getInstance().deleteMaintainTask(properties, new Observer<MdlBaseHttpResp>() {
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
        // Same taskId pattern, but the request goes to removeMaintainTask.
        Integer taskId = (Integer) properties.get("taskId");
        ApiClient.getInstance().removeMaintainTask(properties, new Observer<MdlBaseHttpResp>() {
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
        // Same taskId pattern, but the request goes to updateMaintainTask.
        Integer taskId = (Integer) properties.get("taskId");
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
                resp.setOtherData(taskId);
                callback.onSuccessWithFlag(true, requestCode, resp);
            }
        });
    }

    public void addComment(int requestCode, Map<String, Object> properties, ResultCallback callback) {
        // The cast throws ClassCastException if "comment" is not a String. If the key is absent,
        // null is attached to the reply.
        String comment = (String) properties.get("comment");
        ApiClient.getInstance().addMaintainComment(properties, new Observer<MdlBaseHttpResp>() {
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
                // Attaches the submitted comment text to the reply so the receiver has it without
                // another request.
                resp.setOtherData(comment);
                callback.onSuccessWithFlag(true, requestCode, resp);
            }
        });
    }

    public void queryItems(int requestCode, Map<String, Object> properties, ResultCallback callback) {
        ApiClient.getInstance().getMaintainComments(properties, new Observer<MdlBaseHttpResp<List<MdlMaintainComment>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp<List<MdlMaintainComment>> resp) {
                handleResult(resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {
            }

            public void handleResult(MdlBaseHttpResp<List<MdlMaintainComment>> resp) {
                callback.onSuccessWithFlag(true, requestCode, resp);
            }
        });
    }

    /**
     * Fetches a list of MdlPerson through getPersons.
     */
    public void queryComments(int requestCode, Map<String, Object> properties, ResultCallback callback) {
        ApiClient.getInstance().getPersons(properties, new Observer<MdlBaseHttpResp<List<MdlPerson>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp<List<MdlPerson>> resp) {
                handleResult(resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {
            }

            public void handleResult(MdlBaseHttpResp<List<MdlPerson>> resp) {
                // This is the only handler that passes false as the flag.
                callback.onSuccessWithFlag(false, requestCode, resp);
            }
        });
    }

    /**
     * Sends the properties to updateMaintainStatus and passes back the raw reply.
     */
    public void removeItem(int requestCode, Map<String, Object> properties, ResultCallback callback) {
        ApiClient.getInstance().updateMaintainStatus(properties, new Observer<MdlBaseHttpResp>() {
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
        ApiClient.getInstance().getThricolourlight(properties, new Observer<MdlBaseHttpResp<MdlThricolourlight>>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp<MdlThricolourlight> resp) {
                handleResult(resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {
            }

            public void handleResult(MdlBaseHttpResp<MdlThricolourlight> resp) {
                // This is the only handler that uses onSuccess without a flag.
                callback.onSuccess(requestCode, resp);
            }
        });
    }
}
