/*
 * Fetches a team through TeamApi.fetchTeamByTid and reports the result to a ResultCallback,
 * tagging success and failure with the caller's what code. The subscription is handed to the
 * inherited DisposableHolder when it starts.
 */
package com.jalrofen.onnled.jcmes.ui.team.model;

import com.jalrofen.onnled.jcmes.data.api2.TeamApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlTeam;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Map;

public class TeamSummaryHandler extends DisposableHolder {
    /**
     * The map is typed Map<String, String>, unlike the raw maps the list, screen and setting
     * handlers pass to this request, so a non-string value such as a Long tid cannot be passed
     * here.
     */
    public void loadTeamSummary(int what, Map<String, String> map, final ResultCallback callback) {
        TeamApi.getInstance().fetchTeamByTid(map,new Observer<MdlBaseHttpResp<MdlTeam>>() {
            @Override
            public void onNext(MdlBaseHttpResp<MdlTeam> mdlBaseHttpResp) {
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
}
