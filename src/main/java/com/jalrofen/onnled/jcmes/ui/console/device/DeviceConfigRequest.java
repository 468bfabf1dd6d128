/*
 * Sends six requests: one file upload through FileApi and five through ApiClient, four with a map
 * and one without. Every Observer follows the same path. onSubscribe hands the Disposable to the
 * inherited addDisposable, onNext passes the response to callback.onSuccess, onError passes the
 * Throwable to callback.onFailure, and onComplete does nothing. The caller's requestCode is echoed
 * back unchanged in both outcomes, and no state is kept between calls.
 */
package com.jalrofen.onnled.jcmes.ui.console.device;

import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.data.api2.ApiClient;
import com.jalrofen.onnled.jcmes.data.api2.FileApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public class DeviceConfigRequest extends DisposableHolder {
    /**
     * Calls FileApi.uploadImage directly with the mode and path as given, without the AsyncTask
     * step, path preparation or mode "10" check of ConsoleFileRequest.uploadFile, and reports
     * through onSuccess rather than onSuccessWithFlag.
     */
    public void requestByKeys(int requestCode, String mode, String path,ResultCallback callback) {
        FileApi.getInstance().uploadImage(mode, path, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                // Registered before any response can arrive, because RxJava calls onSubscribe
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

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends the map to ApiClient.addAppEquipment; submitBatch below does the same with
     * editAppEquipment.
     */
    public void submitForm(int requestCode, Map map, ResultCallback callback) {
        ApiClient.getInstance().addAppEquipment(map, new Observer<MdlBaseHttpResp>() {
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
     * Same handling as submitForm, but through ApiClient.editAppEquipment.
     */
    public void submitBatch(int requestCode, Map map, ResultCallback callback) {
        ApiClient.getInstance().editAppEquipment(map, new Observer<MdlBaseHttpResp>() {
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
     * Takes no map: ApiClient.getAllWorkshopByTid receives only the Observer, so the caller
     * supplies just requestCode and callback.
     */
    public void fetchAll(int requestCode, ResultCallback callback) {
        ApiClient.getInstance().getAllWorkshopByTid(new Observer<MdlBaseHttpResp>() {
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
     * Passes the map to ApiClient.queryAppAlarms and reports the response under requestCode.
     */
    public void updateEntry(int requestCode, Map map, ResultCallback callback) {
        ApiClient.getInstance().queryAppAlarms(map, new Observer<MdlBaseHttpResp>() {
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
     * Passes the map to ApiClient.insertOrUpdateAppAlarm; success and failure are routed exactly
     * as in the other methods.
     */
    public void deleteEntry(int requestCode, Map map, ResultCallback callback) {
        ApiClient.getInstance().insertOrUpdateAppAlarm(map, new Observer<MdlBaseHttpResp>() {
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

            // No completion signal is passed on; if the stream ends without onNext, the callback
            // receives nothing.
            @Override
            public void onComplete() {

            }
        });
    }
}
