/*
 * Runs one typed request: queryTeamList sends its string map to TeamApi.fetchTeamsByName and
 * forwards each MdlBaseHttpResp<List<MdlTeam>> to callback.onSuccess and errors to
 * callback.onFailure, both with the caller's requestCode.
 */
package com.jalrofen.onnled.jcmes.ui.team.mvp.model;

import com.jalrofen.onnled.jcmes.data.api2.TeamApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlTeam;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.List;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class TeamListModel extends DisposableHolder {

    public void queryTeamList(final int requestCode, Map<String, String> params, final ResultCallback callback) {
        TeamApi.getInstance()
                .fetchTeamsByName(params, new Observer<MdlBaseHttpResp<List<MdlTeam>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered with the holder on subscribe, before any result arrives.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(MdlBaseHttpResp<List<MdlTeam>> resp) {
                        deliverResult(resp);
                    }

                    private void deliverResult(MdlBaseHttpResp<List<MdlTeam>> resp) {
                        callback.onSuccess(requestCode, resp);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure(requestCode, e);
                    }

                    // Completion is ignored; a call that ends without emitting reports nothing.
                    @Override
                    public void onComplete() {

                    }
                });
    }


}
