/*
 * Issues three UserApi requests and turns their Observer callbacks into ResultCallback calls
 * tagged with the caller's request code. Each Observer hands its Disposable to the inherited
 * holder in onSubscribe, so a presenter's detachView cancels requests still in flight. Each onNext
 * value is cast to MdlBaseHttpResp and passed to onSuccess. Errors go to onFailure, and onComplete
 * does nothing.
 */
package com.jalrofen.onnled.jcmes.ui.base.team;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.jalrofen.onnled.jcmes.data.api2.UserApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.team.MdlTeamSetting;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

public class TeamModel extends DisposableHolder {

    public void queryTeam(final int requestCode, Map map, final ResultCallback callback) {
        UserApi.getInstance().checkUser(map, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Object value) {
                // A value of any other type throws ClassCastException here.
                handleResult((MdlBaseHttpResp) value);
            }

            public void handleResult(MdlBaseHttpResp value) {
                callback.onSuccess(requestCode, value);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void queryTeamSetting(int requestCode, Map map, final ResultCallback callback) {
        // The map must hold a Long under "tid". The cast unboxes it, so a missing key throws
        // NullPointerException and an Integer throws ClassCastException.
        final long tid = (long) map.get("tid");
        UserApi.getInstance().fetchTeamSetting(map, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Object value) {
                handleResult((MdlBaseHttpResp) value);
            }

            public void handleResult(MdlBaseHttpResp<MdlTeamSetting> value) {
                // Stamps the requested tid on the returned setting; for example, tid 42 in the map
                // gives setTid(42). A response without data passes through unchanged.
                if (value.getData() != null){
                    value.getData().setTid(tid);
                }
                callback.onSuccess(requestCode, value);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void queryRoles(final int requestCode, final ResultCallback callback) {
        // Sends no parameters, unlike the two map-based queries.
        UserApi.getInstance().fetchCurrentUser(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Object value) {
                handleResult((MdlBaseHttpResp) value);
            }

            public void handleResult(MdlBaseHttpResp value) {
                callback.onSuccess(requestCode, value);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
