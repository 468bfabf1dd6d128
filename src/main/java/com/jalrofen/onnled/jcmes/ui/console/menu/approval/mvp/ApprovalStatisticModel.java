/*
 * Fetches approval statistics through ApiClient and StatisticApi, using the same observer pattern
 * as ApprovalModel. Three methods tag the response with setOtherData, using a value read from
 * params when the request is made, so the receiver can check which request a late reply answers.
 * fetchWorkShopScreen also reshapes the returned tree before delivery. It reports through
 * onSuccessWithFlag rather than onSuccess.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.approval.mvp;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.Observer;

import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.data.api2.ApiClient;
import com.jalrofen.onnled.jcmes.data.api2.StatisticApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenClazz;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenGroup;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenMachine;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenProduction;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenUser;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ApprovalStatisticModel extends DisposableHolder {


    /**
     * Passes params straight to listApprovalStatus; the reply is not tagged.
     */
    public void fetchStatisticSummary(int requestCode, Map params, ResultCallback callback) {
        ApiClient.getInstance().listApprovalStatus(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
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
     * params must hold a List under "approvalStatus". A missing entry makes the copy throw
     * NullPointerException, and a value that is not a List throws ClassCastException; both happen
     * before the request is sent.
     */
    public void fetchApprovalStatusFiltered(int requestCode, Map params, ResultCallback callback) {
        // Copied before the request: the screens refill the same list when the tab changes.
        Object approvalStatus = new ArrayList<>((List) params.get("approvalStatus"));
        ApiClient.getInstance().listApprovals(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                // Tags the response with the filter it was requested for, so the receiver can drop
                // a reply for a tab it has left.
                resp.setOtherData(approvalStatus);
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

    public void fetchMpApprovals(int requestCode, Map params, ResultCallback callback) {
        // Read once at call time, so replacing mpId in params afterwards does not change the tag
        // on this reply.
        Object mpId = params.get("mpId");
        ApiClient.getInstance().notPassApproval(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                // Attaches the requested mpId so the receiver can tell which item this reply
                // belongs to.
                resp.setOtherData(mpId);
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

    public void fetchMpRecords(int requestCode, Map params, ResultCallback callback) {
        // As in fetchMpApprovals, mpId is captured before the request and attached to the reply.
        Object mpId = params.get("mpId");
        ApiClient.getInstance().passApprovalFast(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                resp.setOtherData(mpId);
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
     * Passes params to StatisticApi.fetchStatisticWithMap together with a Function that reshapes
     * the response; the Observer then receives the reshaped response.
     */
    public void fetchWorkShopScreen(int requestCode, Map params, ResultCallback callback) {
        StatisticApi.getInstance().fetchStatisticWithMap(params, new Function<MdlBaseHttpResp, MdlBaseHttpResp>() {
            @Override
            public MdlBaseHttpResp apply(MdlBaseHttpResp o) {
                // A null data field is returned untouched, so no placeholders are added and the
                // view gets null data.
                if (null != o.data) {
                    // Prepend an empty placeholder entry at every level of the screen tree
                    List<StatisticScreenWorkShap> workShapes = (List<StatisticScreenWorkShap>) o.data;
                    // Each nested getter must return a non-null list, because the loops and
                    // inserts use the lists directly.
                    for (StatisticScreenWorkShap workShap : workShapes) {
                        for (StatisticScreenProduction production : workShap.getProductionLines()){
                            for (StatisticScreenGroup statisticScreenGroup : production.getClazz()){
                                // Every real group gets an empty user at the front; the
                                // placeholder group inserted below is added after this loop, so it
                                // gets none.
                                statisticScreenGroup.getUsers().add(0,new StatisticScreenUser());
                            }
                            // Inserted only after the loop over groups ends, because adding to a
                            // list while a for-each walks it throws
                            // ConcurrentModificationException; this order also keeps the
                            // placeholders out of the iteration.
                            production.getClazz().add(0,new StatisticScreenGroup());
                            production.getMachineTools().add(0,new StatisticScreenMachine());
                        }
                        workShap.getProductionLines().add(0,new StatisticScreenProduction());
                        workShap.getClazzList().add(0,new StatisticScreenClazz());
                    }
                    // Example: two workshops, each with one production line of two groups, become
                    // three workshops. Each real workshop then has two production lines, and each
                    // real line has three groups.
                    workShapes.add(0,new StatisticScreenWorkShap());
                    o.data = workShapes;
                }
                return o;
            }
        }, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                // Delivered through onSuccessWithFlag with false instead of onSuccess, unlike the
                // other methods in this class.
                callback.onSuccessWithFlag(false, requestCode, resp);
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
