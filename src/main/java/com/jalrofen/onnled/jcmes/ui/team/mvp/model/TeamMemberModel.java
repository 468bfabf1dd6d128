/*
 * Groups six network requests for MemberPresenter, which creates this class as its
 * BaseMemberModel. Every method follows one shape: start a call, give the Observer's Disposable to
 * addDisposable on subscribe, forward each response to callback.onSuccess and any error to
 * callback.onFailure, both tagged with the caller's requestCode, and ignore completion. Five
 * methods call TeamApi and queryStatistic calls StatisticApi; the params map is passed through
 * unchanged in every case.
 */
package com.jalrofen.onnled.jcmes.ui.team.mvp.model;

import com.jalrofen.onnled.jcmes.data.api2.StatisticApi;
import com.jalrofen.onnled.jcmes.data.api2.TeamApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.team.base.presenter.BaseMemberModel;

import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class TeamMemberModel extends BaseMemberModel {


    /**
     * Sends params to TeamApi.deleteTeamUser and reports its response under requestCode.
     */
    public void queryTeamMembers(final int requestCode, Map<String, String> params, final ResultCallback callback) {
        TeamApi.getInstance()
                .deleteTeamUser(params, new Observer<MdlBaseHttpResp>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Passed to addDisposable on subscribe, before any response or error, the
                        // same step every method here takes.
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
                        // Errors are reported with the same requestCode as successes, so the
                        // callback tells them apart by which method is called, not by code.
                        callback.onFailure(requestCode, e);
                    }

                    // No callback on completion, so a request that ends without emitting reaches
                    // neither onSuccess nor onFailure.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Takes a raw Map and sends it to StatisticApi.fetchStatistic; it is the only method here not
     * using TeamApi.
     */
    public void queryStatistic(final int requestCode, Map params, final ResultCallback callback) {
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
     * Sends params to TeamApi.fetchManMachineRelations; requestCode and callback are never
     * reassigned, so the Observer can capture them without the final keyword.
     */
    public void queryTeamRanks(int requestCode, Map<String, String> params, ResultCallback callback) {

        TeamApi.getInstance()
                .fetchManMachineRelations(params, new Observer<MdlBaseHttpResp>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(MdlBaseHttpResp resp) {
                        deliverResult(resp);
                    }

                    private void deliverResult(MdlBaseHttpResp resp) {
                        // Called once per emitted response, so a stream emitting twice calls
                        // onSuccess twice.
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
     * Sends params to TeamApi.updateManMachineRelations and reports the response under
     * requestCode.
     */
    public void queryTeamUsersCount(int requestCode, Map<String, String> params, ResultCallback callback) {

        TeamApi.getInstance()
                .updateManMachineRelations(params, new Observer<MdlBaseHttpResp>() {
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

    /**
     * Sends params to TeamApi.fetchAllTeamUsers and reports the response under requestCode.
     */
    public void queryTeamExtra(int requestCode, Map<String, String> params, ResultCallback callback) {

        TeamApi.getInstance()
                .fetchAllTeamUsers(params, new Observer<MdlBaseHttpResp>() {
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


    /**
     * Sends params to TeamApi.updateTeamUser; a null callback would throw inside onNext or
     * onError, since neither path checks it.
     */
    public void queryTeamInfo(int requestCode, Map<String, String> params, ResultCallback callback) {

        TeamApi.getInstance()
                .updateTeamUser(params, new Observer<MdlBaseHttpResp>() {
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
