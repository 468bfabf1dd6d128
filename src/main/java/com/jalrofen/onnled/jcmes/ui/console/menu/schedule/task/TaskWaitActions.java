/*
 * Drives the wait-item side of the schedule console through ApiClient. Most methods are plain
 * queries or updates whose replies pass straight to the callback, and a few reshape the data
 * first. loadActiveWaitItems and loadWaitItemsWithHeads cut getTaskWaitItemsByMtid results down to
 * setup-phase items, and the latter also marks group heads by wosid. mergeTeamUsers folds
 * team-user lists from a second reply into the first, and loadWaitItemsByMpid tags its reply with
 * the requested mpid. loadWaitItemsOptional chooses between a single update and a two-map request,
 * depending on whether team-user parameters are given.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.schedule.task;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import com.jalrofen.onnled.jcmes.data.api2.ApiClient;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.operation.MdlTaskWaitItem;
import com.jalrofen.onnled.jcmes.entity.plan.MalTeamUser;
import com.jalrofen.onnled.jcmes.format.ProductionTexts;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each loader starts one ApiClient query and reports to callback tagged with requestId, so one
 * callback can serve several requests and still tell the replies apart. Every handle the query
 * hands over is registered through addDisposable, and the empty onComplete bodies mean only success or
 * failure ever reaches the callback.
 */
public class TaskWaitActions extends DisposableHolder {

    /**
     * Takes no params: selectShiftsMP is called with only the observer, and its reply goes out
     * unchanged.
     */
    public void loadAllWaitItems(final int requestId, final ResultCallback callback) {
        ApiClient.getInstance().selectShiftsMP(new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp t) {
                callback.onSuccess(requestId, t);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {

            }
        });


    }

    /**
     * Forwards params to selectWidByMtid and passes the reply on unchanged.
     */
    public void loadWaitItemsByParams(final int requestId, Map params, final ResultCallback callback) {
        ApiClient.getInstance().selectWidByMtid(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp t) {
                callback.onSuccess(requestId, t);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * No filtering is applied on this side; whatever selectSevenDateShifts returns is forwarded as
     * it is.
     */
    public void loadWaitItemsByFilter(final int requestId, Map params, final ResultCallback callback) {
        ApiClient.getInstance().selectSevenDateShifts(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp t) {
                callback.onSuccess(requestId, t);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {

            }

        });
    }

    /**
     * mpid is read into a primitive before the request starts. onNext therefore reports the value
     * held in params at call time, even if the map is changed later.
     */
    public void loadWaitItemsByMpid(final int requestId, Map params, final ResultCallback callback) {
        // mpid must be present as a Long. A missing key fails unboxing with
        // NullPointerException and any other type fails with ClassCastException, both before any
        // query starts.
        final long mpid = (long) params.get("mpid");
        ApiClient.getInstance().selectMachineToolByMpid(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp t) {
                // Stamps the response with the requested mpid, so the callback can tell which mpid
                // the machine tool list belongs to.
                t.setOtherData(mpid);
                callback.onSuccess(requestId, t);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends params to ganttAdjust and forwards the reply unchanged.
     */
    public void loadWaitItemsByOrder(final int requestId, Map params, final ResultCallback callback) {
        ApiClient.getInstance().ganttAdjust(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp t) {
                callback.onSuccess(requestId, t);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * Sends one request per parameter map through sendRequestCombined. The BiFunction below merges
     * the two replies into the single response the observer receives.
     */
    public void mergeTeamUsers(final int requestId, Map params, Map teamUserParams, final ResultCallback callback) {
        ApiClient.getInstance().sendRequestCombined(params,teamUserParams, new io.reactivex.functions.BiFunction<MdlBaseHttpResp, MdlBaseHttpResp, MdlBaseHttpResp>() {
            @Override
            public MdlBaseHttpResp apply(MdlBaseHttpResp combineResp, MdlBaseHttpResp oldResp) {
                // Merging happens only when the second reply carries a MalTeamUser. Otherwise the
                // first reply is returned as it came.
                if (oldResp.data instanceof MalTeamUser){
                    // The code is overwritten whenever this branch runs, whatever the first reply
                    // reported.
                    combineResp.code = 1000;
                    // A first reply with no data gets an empty MalTeamUser, so the setters below
                    // have a target. Non-null data is cast to MalTeamUser as it is.
                    if (combineResp.data==null) {
                        combineResp.data = new MalTeamUser();
                    }
                    MalTeamUser teamUser = (MalTeamUser) oldResp.data;
                    // Each list is copied only when it is non-null. A null getDieChanger or
                    // getMachinist leaves the matching field of the combined MalTeamUser as it
                    // was.
                    if (teamUser.getDieChanger()!=null){
                        ((MalTeamUser) combineResp.data).setChangerMore(teamUser.getDieChanger());
                    }
                    if(teamUser.getMachinist()!=null){
                        ((MalTeamUser) combineResp.data).setMachinMore(teamUser.getMachinist());
                    }
                }
                return combineResp;
            }
        }, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp t) {
                callback.onSuccess(requestId, t);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * A null teamUserParams selects updateMachineProduceById with params alone. Any non-null map,
     * even an empty one, goes to sendRequestWithRetry together with params.
     */
    public void loadWaitItemsOptional(final int requestId, Map params, Map teamUserParams, final ResultCallback callback) {
        if (teamUserParams==null){
            ApiClient.getInstance().updateMachineProduceById(params, new Observer<MdlBaseHttpResp>() {
                @Override
                public void onNext(MdlBaseHttpResp t) {
                    callback.onSuccess(requestId, t);
                }

                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onError(Throwable e) {
                    callback.onFailure(requestId, e);
                }

                @Override
                public void onComplete() {

                }
            });
        }else
            ApiClient.getInstance().sendRequestWithRetry(params, teamUserParams, new Observer<MdlBaseHttpResp>() {
                @Override
                public void onNext(MdlBaseHttpResp t) {
                    callback.onSuccess(requestId, t);
                }

                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onError(Throwable e) {
                    callback.onFailure(requestId, e);
                }

                @Override
                public void onComplete() {

                }
            });
    }

    /**
     * Keeps only the items whose status ProductionTexts.isSetupPhase accepts. The other items are
     * gathered into activeList and then removed, so activeList holds what is dropped, not what is
     * returned.
     */
    public void loadActiveWaitItems(final int requestId, Map params, final ResultCallback callback){
        ApiClient.getInstance().getTaskWaitItemsByMtid(params, new Function<MdlBaseHttpResp, MdlBaseHttpResp>() {
            @Override
            public MdlBaseHttpResp apply(MdlBaseHttpResp entity) {
                // Unchecked cast: data must be a List of MdlTaskWaitItem or null. A null list
                // returns the reply untouched.
                List<MdlTaskWaitItem> sourceList = (List<MdlTaskWaitItem>) entity.data;
                if (sourceList==null) return entity;
                // A separate list collects the items to drop, so the source list is not shrunk
                // while the index loop is still walking it.
                List<MdlTaskWaitItem> activeList = new ArrayList<>();
                for (int i=0;i<sourceList.size();i++){
                    if (!ProductionTexts.isSetupPhase(sourceList.get(i).getStatus())){
                        activeList.add(sourceList.get(i));
                    }
                }
                // removeAll edits the fetched list in place, and the reassignment below stores
                // that same object. Example: items A (setup), B (not setup) and C (setup) leave
                // [A, C].
                sourceList.removeAll(activeList);
                entity.data = sourceList;

                return entity;
            }
        }, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp t) {
                callback.onSuccess(requestId, t);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }
    
    /*计划列表查询带有单头信息*/
    public void loadWaitItemsWithHeads(final int requestId, Map params, final ResultCallback callback){
        // Applies the same setup-phase filter as loadActiveWaitItems. It then marks every
        // remaining item expanded and labels its place in a run of neighbours that share one
        // wosid.
        ApiClient.getInstance().getTaskWaitItemsByMtid(params, new Function<MdlBaseHttpResp, MdlBaseHttpResp>() {
            @Override
            public MdlBaseHttpResp apply(MdlBaseHttpResp entity) {
                List<MdlTaskWaitItem> sourceList = (List<MdlTaskWaitItem>) entity.data;
                if (sourceList==null) return entity;
                List<MdlTaskWaitItem> activeList = new ArrayList<>();
                for (int i=0;i<sourceList.size();i++){
                    if (!ProductionTexts.isSetupPhase(sourceList.get(i).getStatus())){
                        activeList.add(sourceList.get(i));
                    }
                }
                sourceList.removeAll(activeList);
                //给计划添加单头信息
                for (int i=0;i<sourceList.size();i++){
                    // Runs are found only among adjacent items, so the incoming order decides
                    // grouping. Equal wosid values separated by another item form separate runs.
                    sourceList.get(i).setExpand(true);
                    // Head 3 marks the first item of a run of two or more, 2 any later item in a
                    // run, and 1 an item with no equal neighbour. Example: wosids 5, 5, 5, 7 give
                    // 3, 2, 2, 1.
                    if (i+1<sourceList.size()&&sourceList.get(i).getWosid()==sourceList.get(i+1).getWosid()){
                        // i != 0 guards the i-1 lookup. At i = 0, a matching next item always
                        // yields 3.
                        if (i!=0&&sourceList.get(i).getWosid()==sourceList.get(i-1).getWosid()){
                            sourceList.get(i).setHead(2);
                        }else{
                            sourceList.get(i).setHead(3);
                        }
                    }else{
                        // The last item of a run also gets 2 here, because only its previous
                        // neighbour matches.
                        if (i>0&&sourceList.get(i).getWosid()==sourceList.get(i-1).getWosid()){
                            sourceList.get(i).setHead(2);
                        }else{
                            sourceList.get(i).setHead(1);
                        }
                    }

                }
                entity.data = sourceList;

                return entity;
            }
        }, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp t) {
                callback.onSuccess(requestId, t);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Forwards the listProgramMouldByMtId reply unchanged.
     */
    public void loadWaitItemsByStatus(final int requestId, Map params, final ResultCallback callback){
        ApiClient.getInstance().listProgramMouldByMtId(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp t) {
                callback.onSuccess(requestId, t);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Forwards the listMaterialAndProcedure reply unchanged.
     */
    public void loadWaitItemsByShift(final int requestId, Map params, final ResultCallback callback){
        ApiClient.getInstance().listMaterialAndProcedure(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp t) {
                callback.onSuccess(requestId, t);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Sends params to insertMould and forwards the reply unchanged.
     */
    public void loadWaitItemsByDate(final int requestId, Map params, final ResultCallback callback){
        ApiClient.getInstance().insertMould(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp t) {
                callback.onSuccess(requestId, t);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Sends params to deleteMould and forwards the reply unchanged.
     */
    public void loadWaitItemsByTeam(final int requestId, Map params, final ResultCallback callback){
        ApiClient.getInstance().deleteMould(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp t) {
                callback.onSuccess(requestId, t);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Sends params to changeProgramMould and forwards the reply unchanged.
     */
    public void loadWaitItemsByLine(final int requestId, Map params, final ResultCallback callback) {
        ApiClient.getInstance().changeProgramMould(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp t) {
                callback.onSuccess(requestId, t);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Makes the same showLightWait request as loadWaitItemsByMachine. The only difference is
     * delivery through onSuccessWithFlag with false instead of onSuccess, so the caller must
     * handle the reply in that callback method.
     */
    public void loadWaitItemsByWorkshop(final int requestId, Map params, final ResultCallback callback){
        ApiClient.getInstance().showLightWait(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp t) {
                callback.onSuccessWithFlag(false, requestId, t);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Delivers the showLightWait reply through plain onSuccess; loadWaitItemsByWorkshop is the
     * flagged variant.
     */
    public void loadWaitItemsByMachine(final int requestId, Map params, final ResultCallback callback){
        ApiClient.getInstance().showLightWait(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp t) {
                callback.onSuccess(requestId, t);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
