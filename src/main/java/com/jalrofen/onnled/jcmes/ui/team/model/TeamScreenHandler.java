/*
 * Sends team and statistics requests to TeamApi and StatisticApi, each wrapped in an observer. The
 * observer registers its subscription with the inherited DisposableHolder and relays the response
 * or error to a ResultCallback, tagged with the caller's what code. Every method passes its map to
 * the request unchanged, and the endpoint hit is whichever call its body makes.
 * loadScreenWithPlaceholders alone reshapes the data, putting a blank entry at the head of each
 * list in the statistics tree that it walks.
 */
package com.jalrofen.onnled.jcmes.ui.team.model;

import com.jalrofen.onnled.jcmes.data.api2.StatisticApi;
import com.jalrofen.onnled.jcmes.data.api2.TeamApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlTeam;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenClazz;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenGroup;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenMachine;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenProduction;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenUser;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.Map;

public class TeamScreenHandler extends DisposableHolder {
    public void loadTeamOverview(int what, Map map, final ResultCallback callback) {
        // Uses the same fetchTeamByTid request as TeamSummaryHandler and TeamListHandler.
        TeamApi.getInstance().fetchTeamByTid(map, new Observer<MdlBaseHttpResp<MdlTeam>>() {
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

            // Completion is ignored in every method of this class, so a stream that ends without
            // an item leaves the callback uncalled.
            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends the string map to TeamApi.saveAdmin and relays the untyped response; nothing in the
     * result is read or checked here.
     */
    public void loadTeamMembers(int what, Map<String, String> map, final ResultCallback callback) {
        TeamApi.getInstance().saveAdmin(map, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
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

    /**
     * Gives fetchStatisticWithMap both a Function over the response and an observer. The observer
     * reports through onSuccessWithFlag with false as its first argument, where the other methods
     * here use onSuccess.
     */
    public void loadScreenWithPlaceholders(int what, Map param, final ResultCallback callback) {
        StatisticApi.getInstance().fetchStatisticWithMap(param, new Function<MdlBaseHttpResp, MdlBaseHttpResp>() {
            @Override
            public MdlBaseHttpResp apply(MdlBaseHttpResp resp) {
                // Null data skips all insertion and the response comes back as received. Otherwise
                // data is cast unchecked to a list of StatisticScreenWorkShap: a payload that is
                // not a List fails at the cast, and elements of another type fail when the loop
                // reads them.
                if (resp.data != null){
                    List<StatisticScreenWorkShap> workShapList = (List<StatisticScreenWorkShap>) resp.data;
                    // 插入空数据项
                    for (StatisticScreenWorkShap workCap : workShapList){
                        // Each blank is inserted at index 0 only after the loop over that same
                        // list has finished, since adding to a java.util list while a for-each
                        // walks it raises ConcurrentModificationException. The order also means
                        // new blanks are never visited, so the blank group added below gets no
                        // blank user of its own.
                        for (StatisticScreenProduction production : workCap.getProductionLines()){
                            for (StatisticScreenGroup group : production.getClazz()){
                                // Example: a line whose two groups hold 3 and 5 users ends with 4
                                // and 6 users, each led by an empty StatisticScreenUser. It then
                                // has three groups, the first of them empty.
                                group.getUsers().add(0,new StatisticScreenUser());
                            }
                            production.getClazz().add(0,new StatisticScreenGroup());
                            production.getMachineTools().add(0,new StatisticScreenMachine());
                        }
                        // Each real workshop gets a blank production line and a blank
                        // StatisticScreenClazz at the head of its lists. For example, 2 lines
                        // become 3, with index 0 the placeholder and indexes 1 and 2 the original
                        // lines.
                        workCap.getProductionLines().add(0,new StatisticScreenProduction());
                        workCap.getClazzList().add(0,new StatisticScreenClazz());
                    }
                    // The outer list also gains a leading blank workshop, so an empty list comes
                    // back holding exactly one placeholder and a list of n workshops holds n + 1.
                    // In every list this code touches, the real entries start at index 1.
                    workShapList.add(0,new StatisticScreenWorkShap());
                    resp.data = workShapList;
                }
                // The same response object is returned, its data list modified in place.
                return resp;
            }
        }, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
                callback.onSuccessWithFlag(false,what,mdlBaseHttpResp);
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

    /**
     * Issues StatisticApi.fetchUsersByRole with param and relays the response untouched.
     */
    public void loadScreenData(int what, Map param, final ResultCallback callback) {
        StatisticApi.getInstance().fetchUsersByRole(param, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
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

    /**
     * Issues StatisticApi.removeRole with param and relays its response.
     */
    public void saveScreenData(int what, Map param, final ResultCallback callback) {

        StatisticApi.getInstance().removeRole(param, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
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

    /**
     * Issues StatisticApi.saveRoles with param; the response reaches the callback as received.
     */
    public void deleteScreenData(int what, Map param, final ResultCallback callback) {
        StatisticApi.getInstance().saveRoles(param, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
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

    /**
     * Issues StatisticApi.fetchCurrentExecutives with param and passes the response on.
     */
    public void updateScreenData(int what, Map param, final ResultCallback callback) {
        StatisticApi.getInstance().fetchCurrentExecutives(param, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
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

    /**
     * Issues StatisticApi.saveExecutives with param and passes the response on.
     */
    public void exportScreenData(int what, Map param, final ResultCallback callback) {
        StatisticApi.getInstance().saveExecutives(param, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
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
