/*
 * Wraps three network calls so each one reports back through a ResultCallback tagged with the
 * caller's request code. Every observer adds its subscription Disposable to the DisposableHolder
 * this class extends. It then forwards the single response to onSuccess and any error to
 * onFailure, and does nothing on completion. The team lookup and the team update go through
 * TeamApi with a parameter map, and the credentials call goes through FileApi's uploadImage.
 */
package com.jalrofen.onnled.jcmes.ui.team.setting.mvp.model;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.jalrofen.onnled.jcmes.data.api2.FileApi;
import com.jalrofen.onnled.jcmes.data.api2.TeamApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlTeam;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

public class TeamSettingModel extends DisposableHolder {

    /**
     * The request code is passed back unchanged in both callbacks, so one callback object can tell
     * which call answered.
     */
    public void queryByMap(final int requestCode, Map map, final ResultCallback callback) {
        TeamApi.getInstance().fetchTeamByTid(map, new Observer<MdlBaseHttpResp<MdlTeam>>() {

            @Override
            public void onSubscribe(Disposable d) {
                // Registering the subscription with the holder lets it be disposed later, after
                // which RxJava delivers no further events to this observer.
                TeamSettingModel.this.addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
                handleSuccess(mdlBaseHttpResp);
            }

            public void handleSuccess(MdlBaseHttpResp mdlBaseHttpResp) {
                callback.onSuccess(requestCode, mdlBaseHttpResp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            // Completion needs no handling because the result was already delivered in onNext or
            // onError.
            @Override
            public void onComplete() {

            }
        });
    }

    public void submitByMap(final int requestCode, Map<String, String> map, final ResultCallback callback) {
        TeamApi.getInstance().updateTeam(map, new Observer<MdlBaseHttpResp>() {

            @Override
            public void onSubscribe(Disposable d) {
                TeamSettingModel.this.addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
                handleSuccess(mdlBaseHttpResp);
            }

            public void handleSuccess(MdlBaseHttpResp mdlBaseHttpResp) {
                callback.onSuccess(requestCode, mdlBaseHttpResp);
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

    /**
     * Account and password are handed straight to FileApi.uploadImage, and the response type is
     * left raw, as in submitByMap.
     */
    public void queryByCredentials(final int requestCode, String account, String password, final ResultCallback callback) {
        FileApi.getInstance().uploadImage(account, password, new Observer<MdlBaseHttpResp>() {

            @Override
            public void onSubscribe(Disposable d) {
                TeamSettingModel.this.addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
                handleSuccess(mdlBaseHttpResp);
            }

            public void handleSuccess(MdlBaseHttpResp mdlBaseHttpResp) {
                callback.onSuccess(requestCode, mdlBaseHttpResp);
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
