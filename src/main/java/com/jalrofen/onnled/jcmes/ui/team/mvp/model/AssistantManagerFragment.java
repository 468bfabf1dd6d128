/*
 * Wraps two TeamApi calls as a DisposableHolder: each method subscribes an anonymous Observer that
 * gives its Disposable to addDisposable, sends emitted responses to callback.onSuccess and errors
 * to callback.onFailure, both tagged with the caller's requestCode. queryAllTeams issues
 * fetchTeamCode with no parameters, while queryTeams passes its params map to deleteTeamUser.
 */
package com.jalrofen.onnled.jcmes.ui.team.mvp.model;

import com.jalrofen.onnled.jcmes.data.api2.TeamApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class AssistantManagerFragment extends DisposableHolder {

    /**
     * The requestCode is echoed back unchanged, which lets one ResultCallback tell several
     * requests apart.
     */
    public void queryAllTeams(final int requestCode, final ResultCallback callback) {
        TeamApi.getInstance()
                .fetchTeamCode(new Observer<MdlBaseHttpResp>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(MdlBaseHttpResp resp) {
                        // Runs once per emitted response, so a stream that emitted twice would
                        // call onSuccess twice.
                        deliverResult(resp);
                    }

                    private void deliverResult(MdlBaseHttpResp resp) {
                        callback.onSuccess(requestCode, resp);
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


    public void queryTeams(final int requestCode, Map<String, String> params, final ResultCallback callback) {
        TeamApi.getInstance()
                .deleteTeamUser(params, new Observer<MdlBaseHttpResp>() {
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

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
