/*
 * Sends two requests, each passing the caller's map to a client with an inline Observer. That
 * Observer registers its Disposable, reports responses through onSuccessWithFlag(false,
 * requestCode, resp) and reports errors through onFailure. The two differ only in the client:
 * fetchLogs uses ApiClient.getAllMachineToolByTid, and fetchLogDetail uses
 * StatisticApi.fetchStatistic.
 */
package com.jalrofen.onnled.jcmes.ui.console.device;

import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.data.api2.ApiClient;
import com.jalrofen.onnled.jcmes.data.api2.StatisticApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public class ConsoleLogRequest extends DisposableHolder {
    public void fetchLogs(int requestCode, Map map, ResultCallback callback) {
        ApiClient.getInstance().getAllMachineToolByTid(map, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(@NonNull MdlBaseHttpResp resp) {
                callback.onSuccessWithFlag(false, requestCode, resp);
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
     * The only call in this class made through StatisticApi instead of ApiClient; the Observer is
     * handled the same way.
     */
    public void fetchLogDetail(int requestCode, Map map, ResultCallback callback) {
        StatisticApi.getInstance().fetchStatistic(map, new Observer<MdlBaseHttpResp>() {

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(@NonNull MdlBaseHttpResp resp) {
                callback.onSuccessWithFlag(false, requestCode, resp);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                callback.onFailure(requestCode,e);
            }

            // Completion produces no callback; only a response or an error reaches the caller.
            @Override
            public void onComplete() {

            }
        });
    }
}
