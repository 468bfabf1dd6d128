/*
 * Issues team settings, ranking and statistics requests through UserApi, TeamApi and StatisticApi,
 * each wrapped in an observer. The observer registers its subscription with the inherited
 * DisposableHolder and relays the response or error to a ResultCallback along with the caller's
 * what code. Two methods change data on the way: loadTeamSetting stamps the requested tid onto the
 * returned settings, and loadScreenWithPlaceholders puts a blank entry at the head of each list it
 * walks in the statistics tree. Some results go to onSuccessWithFlag with false and the rest to
 * onSuccess, fixed per method.
 */
package com.jalrofen.onnled.jcmes.ui.team.model;

import com.jalrofen.onnled.jcmes.data.api2.StatisticApi;
import com.jalrofen.onnled.jcmes.data.api2.TeamApi;
import com.jalrofen.onnled.jcmes.data.api2.UserApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlTeam;
import com.jalrofen.onnled.jcmes.entity.MdlTeamMemberMachineRate;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenClazz;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenGroup;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenMachine;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenProduction;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenUser;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.entity.team.MdlTeamSetting;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.Map;

public class TeamSettingHandler extends DisposableHolder {
    /**
     * The map is raw rather than Map<String, String> because it carries a Long under "tid", and
     * that same map is then sent as the request parameters.
     */
    public void loadTeamSetting(final int what, Map map, final ResultCallback callback) {
        // tid is read and unboxed before the request starts. A missing key therefore throws
        // NullPointerException, and a value of another type, such as an Integer or a String,
        // throws ClassCastException; in both cases no request is made and the callback is never
        // called. Reading it up front also gives the observer a final value to capture.
        final long tid = (Long) map.get("tid");
        UserApi.getInstance().fetchTeamSetting(map, new Observer<MdlBaseHttpResp<MdlTeamSetting>>() {
            @Override
            public void onNext(MdlBaseHttpResp<MdlTeamSetting> mdlBaseHttpResp) {
                // The tid that was sent is written into the returned settings, so a request with
                // tid 42 yields settings whose tid is 42. A response with null data is forwarded
                // without the stamp.
                if (mdlBaseHttpResp.getData() != null){
                    mdlBaseHttpResp.getData().setTid(tid);
                }
                callback.onSuccess(what,mdlBaseHttpResp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(what,e);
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
     * Needs no parameters; the user fetch result is relayed through onSuccess as received.
     */
    public void loadDefaultTeam(int what, final ResultCallback callback) {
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

    /**
     * Calls TeamApi.fetchBoundApps with the map and reports success through onSuccessWithFlag with
     * false as the flag.
     */
    public void saveTeamSetting(final int what, Map map, final ResultCallback callback) {
        TeamApi.getInstance().fetchBoundApps(map,new Observer<MdlBaseHttpResp>() {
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
     * Performs the same request and placeholder insertion as the method of this name in
     * TeamScreenHandler, so a change to the tree shape made in one copy leaves the other as it
     * was.
     */
    public void loadScreenWithPlaceholders(int what, Map param, final ResultCallback callback) {
        StatisticApi.getInstance().fetchStatisticWithMap(param, new Function<MdlBaseHttpResp, MdlBaseHttpResp>() {
            @Override
            public MdlBaseHttpResp apply(MdlBaseHttpResp resp) {
                // Null data leaves the response untouched. Otherwise each list gets a blank
                // leading entry, inserted only after the loop over that list ends, so no
                // ConcurrentModificationException arises and the new blanks are not themselves
                // filled.
                if (resp.data != null){
                    List<StatisticScreenWorkShap> workShapList = (List<StatisticScreenWorkShap>) resp.data;
                    // 插入空数据项
                    for (StatisticScreenWorkShap workCap : workShapList){
                        for (StatisticScreenProduction production : workCap.getProductionLines()){
                            for (StatisticScreenGroup group : production.getClazz()){
                                group.getUsers().add(0,new StatisticScreenUser());
                            }
                            production.getClazz().add(0,new StatisticScreenGroup());
                            production.getMachineTools().add(0,new StatisticScreenMachine());
                        }
                        workCap.getProductionLines().add(0,new StatisticScreenProduction());
                        workCap.getClazzList().add(0,new StatisticScreenClazz());
                    }
                    // Example: one workshop with one production line holding two groups yields two
                    // workshops, the first blank. The real workshop then has two lines and one
                    // extra clazz entry, and its real line has three groups, with one extra user
                    // in each real group.
                    workShapList.add(0,new StatisticScreenWorkShap());
                    resp.data = workShapList;
                }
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

            // Completion is ignored here as in every method of this class, so only onNext and
            // onError produce a callback.
            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Relays TeamApi.fetchTeamByTid for the given map through onSuccess unchanged.
     */
    public void queryTeamSetting(int what, Map map, final ResultCallback callback) {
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

    /**
     * Calls TeamApi.fetchTeamSwitch with the map and relays the response through onSuccess.
     */
    public void addTeamSetting(int what, Map map, final ResultCallback callback) {
        TeamApi.getInstance().fetchTeamSwitch(map, new Observer<MdlBaseHttpResp>() {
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
     * Calls TeamApi.fetchPersonalOutputRanking, typed to a single MdlTeamMemberMachineRate, and
     * reports it through onSuccessWithFlag with false.
     */
    public void removeTeamSetting(int what, Map map, final ResultCallback callback) {
        TeamApi.getInstance().fetchPersonalOutputRanking(map,new Observer<MdlBaseHttpResp<MdlTeamMemberMachineRate>>() {
            @Override
            public void onNext(MdlBaseHttpResp<MdlTeamMemberMachineRate> mdlBaseHttpResp) {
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
     * Calls TeamApi.fetchOutputRanking, whose data is a list of MdlTeamMemberMachineRate rather
     * than one entry, and reports it through onSuccessWithFlag with false.
     */
    public void editTeamSetting(int what, Map map, final ResultCallback callback) {
        TeamApi.getInstance().fetchOutputRanking(map, new Observer<MdlBaseHttpResp<List<MdlTeamMemberMachineRate>>>() {
            @Override
            public void onNext(MdlBaseHttpResp<List<MdlTeamMemberMachineRate>> mdlBaseHttpResp) {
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
     * Fetches the teams for the given map as a list of MdlTeam and relays them through onSuccess.
     */
    public void checkTeamSetting(int what, Map map, final ResultCallback callback) {
        TeamApi.getInstance().fetchTeamsByUser(map, new Observer<MdlBaseHttpResp<List<MdlTeam>>>() {
            @Override
            public void onNext(MdlBaseHttpResp<List<MdlTeam>> mdlBaseHttpResp) {
                callback.onSuccess(what,mdlBaseHttpResp);
            }

            @Override
            public void onError(Throwable e) {
                // Only this error path prints the stack trace before notifying the callback; the
                // other methods in this class pass the error on without logging.
                e.printStackTrace();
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
