/*
 * Wraps two requests, a team fetch through TeamApi.fetchTeamByTid and a current-user fetch through
 * UserApi, in RxJava observers that report to a ResultCallback. Each observer hands its
 * subscription to the inherited DisposableHolder when it starts. Each observer sends the emitted
 * response to onSuccess and any error to onFailure, and passes the caller's what code back
 * unchanged in both.
 */
package com.jalrofen.onnled.jcmes.ui.team.model;

import com.jalrofen.onnled.jcmes.data.api2.TeamApi;
import com.jalrofen.onnled.jcmes.data.api2.UserApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlTeam;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Map;

public class TeamListHandler extends DisposableHolder {
    public void loadTeamList(int what, Map map, final ResultCallback callback) {
        // Calls the same fetchTeamByTid request as TeamSummaryHandler.loadTeamSummary, but accepts
        // an untyped Map.
        TeamApi.getInstance().fetchTeamByTid(map,new Observer<MdlBaseHttpResp<MdlTeam>>() {
            @Override
            public void onNext(MdlBaseHttpResp<MdlTeam> mdlBaseHttpResp) {
                // The whole response goes to the callback as received; nothing in it, not even a
                // null data field, is checked here.
                callback.onSuccess(what,mdlBaseHttpResp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(what, e);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void loadTeamBase(int what, final ResultCallback callback) {
        // Takes no request parameters and issues the same fetchCurrentUser call as
        // TeamSettingHandler.loadDefaultTeam. The result is forwarded unchanged.
        UserApi.getInstance().fetchCurrentUser(new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
                callback.onSuccess(what, mdlBaseHttpResp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(what, e);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
