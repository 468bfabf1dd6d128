/*
 * Wraps two UserApi requests that take string-to-string parameter maps and forwards each response
 * or error to a ResultCallback. Each result carries the caller's requestId. Subscriptions are
 * registered through the inherited addDisposable, and onComplete is ignored.
 */
package com.jalrofen.onnled.jcmes.ui.basis.model;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.jalrofen.onnled.jcmes.data.api2.UserApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

public class DeviceApi extends DisposableHolder {
    /**
     * Sends params through saveTeamSetting; the requestId is echoed back so a shared callback can
     * match replies.
     */
    public void loadDevice(int requestId, Map<String,String> params, ResultCallback callback) {
        UserApi.getInstance().saveTeamSetting(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }
            @Override
            public void onNext(MdlBaseHttpResp resp) {
                callback.onSuccess(requestId, resp);
            }

            @Override
            public void onError(Throwable e) {
                // Failures go to onFailure with the same requestId as successes.
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Same flow as loadDevice, but params go to changeUser.
     */
    public void submitDevice(int requestId, Map<String,String> params, ResultCallback callback) {
        UserApi.getInstance().changeUser(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }
            @Override
            public void onNext(MdlBaseHttpResp resp) {
                callback.onSuccess(requestId, resp);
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
