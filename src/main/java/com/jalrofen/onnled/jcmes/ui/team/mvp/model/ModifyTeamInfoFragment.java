/*
 * Groups three network calls under one DisposableHolder, each following the same shape: subscribe
 * an Observer, hand its Disposable to addDisposable, and forward each response or error to the
 * ResultCallback with the caller's requestCode. queryUsers sends its map through
 * TeamApi.addTeamUser, queryRoles through TeamApi.deleteApply, and queryStatistic through
 * StatisticApi.fetchStatistic. The maps are raw Map types, so no key or value type is checked
 * here.
 */
package com.jalrofen.onnled.jcmes.ui.team.mvp.model;

import com.jalrofen.onnled.jcmes.data.api2.StatisticApi;
import com.jalrofen.onnled.jcmes.data.api2.TeamApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ModifyTeamInfoFragment extends DisposableHolder {

    /**
     * params goes to the API unchanged; callback must be non-null, since both result paths call it
     * without a check.
     */
    public void queryUsers(final int requestCode, Map params, final ResultCallback callback) {
        TeamApi.getInstance()
                .addTeamUser(params, new Observer<MdlBaseHttpResp>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Passed to the inherited addDisposable on subscribe, before any response
                        // or error can arrive.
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

    /**
     * requestCode is not declared final but is never reassigned, so the anonymous Observer may
     * still capture it.
     */
    public void queryRoles(int requestCode, Map params, final ResultCallback callback) {
        TeamApi.getInstance()
                .deleteApply(params, new Observer<MdlBaseHttpResp>() {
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

                    // Completion adds no callback, so a request that finishes without emitting
                    // reaches neither onSuccess nor onFailure.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void queryStatistic(int requestCode, Map params, final ResultCallback callback) {
        StatisticApi.getInstance()
                .fetchStatistic(params, new Observer<MdlBaseHttpResp>() {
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

                    // Errors from StatisticApi arrive under the same requestCode as successes, so
                    // the callback tells outcomes apart by which method is called.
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
