/*
 * Wraps two UserApi requests and reports the outcome to a ResultCallback tagged with the caller's
 * requestId. Each subscription is handed to the inherited addDisposable, and onComplete is
 * ignored. The callback therefore hears only of emitted responses and errors.
 */
package com.jalrofen.onnled.jcmes.ui.basis.model;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.jalrofen.onnled.jcmes.data.api2.UserApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

public class CommonApi extends DisposableHolder {
    /**
     * Sends the map through saveTeamSetting. The requestId is echoed back so one callback can tell
     * several requests apart.
     */
    public void loadCommon(int requestId,Map map, ResultCallback callback) {
        UserApi.getInstance().saveTeamSetting(map, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Tracks this request's subscription in the inherited DisposableHolder.
                addDisposable(d);
            }
            @Override
            public void onNext(MdlBaseHttpResp resp) {
                callback.onSuccess(requestId, resp);
            }

            @Override
            public void onError(Throwable e) {
                // Failures reach the callback with the same requestId as successes.
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {
            }
        });
    }
    /**
     * Same flow as loadCommon, but the map goes to changeUser.
     */
    public void submitCommon(int requestId,Map map,ResultCallback callback){
        UserApi.getInstance().changeUser(map, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                callback.onSuccess(requestId,resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId,e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

}
