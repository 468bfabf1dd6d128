/*
 * Holds one request, queryTeamRoles, which sends a raw params map to TeamApi.saveInvitation and
 * passes each response or error to the ResultCallback with the caller's requestCode, after giving
 * the subscription's Disposable to addDisposable.
 */
package com.jalrofen.onnled.jcmes.ui.team.mvp.model;

import com.jalrofen.onnled.jcmes.data.api2.TeamApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class TeamRoleModel extends DisposableHolder {

    /**
     * requestCode and callback lack final but are never reassigned, so the Observer can capture
     * them.
     */
    public void queryTeamRoles(int requestCode, Map params, ResultCallback callback) {

        TeamApi.getInstance()
                .saveInvitation(params, new Observer<MdlBaseHttpResp>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(MdlBaseHttpResp resp) {
                        deliverResult(resp);
                    }

                    private void deliverResult(MdlBaseHttpResp resp) {
                        callback.onSuccess(requestCode, resp);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure(requestCode, e);
                    }

                    // Completion triggers no callback, so a call ending without a response reports
                    // nothing to the caller.
                    @Override
                    public void onComplete() {

                    }
                });
    }

}
