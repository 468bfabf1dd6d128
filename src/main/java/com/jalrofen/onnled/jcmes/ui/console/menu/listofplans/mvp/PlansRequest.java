/*
 * Issues the plan screen's HTTP calls through ApiClient and StatisticApi and reports each reply to
 * a ResultCallback under the request code the caller passed in. Every call subscribes an Observer
 * whose onSubscribe stores the Disposable in this DisposableHolder, whose onNext passes the
 * response to onSuccessWithFlag or onSuccess, and whose onError passes the Throwable to onFailure
 * or onFailureWithFlag. Three calls also supply a function that reshapes the reply before the
 * observer sees it: loadPlanList flattens plans into one list, loadStatisticScreen adds blank
 * entries at the top of each level, and loadTeamUserDetail merges two replies.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.listofplans.mvp;

import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.Observer;

import com.jalrofen.onnled.jcmes.data.api2.ApiClient;
import com.jalrofen.onnled.jcmes.data.api2.StatisticApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.operation.MdlPanlsItem;
import com.jalrofen.onnled.jcmes.entity.plan.MalTeamUser;
import com.jalrofen.onnled.jcmes.entity.plan.MdlPlansTask;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenClazz;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenGroup;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenMachine;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenProduction;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenUser;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlansRequest extends DisposableHolder {

    /**
     * 查詢計划列表
     */
    public void loadPlanList(int requestCode, Map map, ResultCallback callback) {
        // The function converts the MdlPanlsItem reply into the MdlPlansTask form the observer is
        // typed to receive.
        ApiClient.getInstance().showTaskListByClazzs(map, new Function<MdlBaseHttpResp<List<MdlPanlsItem>>, MdlBaseHttpResp<List<MdlPlansTask>>>() {
            @Override
            public MdlBaseHttpResp<List<MdlPlansTask>> apply(MdlBaseHttpResp<List<MdlPanlsItem>> response) {
                // Only the metadata is copied here; setData is called only for code 1000 with
                // non-null data, so any other reply reaches the callback without its data being
                // set.
                MdlBaseHttpResp<List<MdlPlansTask>> resp1 = new MdlBaseHttpResp<>(response.getCode(), response.isSuccess(), response.getMessage(), response.totalItems);
                if (response.getCode() == 1000 && response.data != null) {
                    List<MdlPlansTask> list = new ArrayList<>();
                    for (int i = 0; i < response.getData().size(); i++) {
                        // Plans whose task list is null are left out entirely, header included.
                        if (response.getData().get(i).getTaskListMachineProduceVOS() != null) {
                            // Each plan becomes a header entry followed by its own tasks, giving
                            // one flat list. Example: plan A with two tasks, plan B with a null
                            // list and plan C with one task give five entries: A, A's two tasks,
                            // C, then C's task.
                            list.add(new MdlPlansTask(response.getData().get(i)));
                            list.addAll(response.getData().get(i).getTaskListMachineProduceVOS());
                        }
                    }
                    resp1.setData(list);
                }
                return resp1;
            }
        }, new Observer<MdlBaseHttpResp<List<MdlPlansTask>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Storing the subscription here lets the holder dispose of it together with the
                // others gathered by this class.
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp<List<MdlPlansTask>> resp) {
                // This call and the next three pass false to onSuccessWithFlag; the later
                // single-map calls, except loadClassGroup, pass true.
                callback.onSuccessWithFlag(false, requestCode, resp);
            }

            @Override
            public void onError(Throwable t) {
                callback.onFailure(requestCode, t);
            }

            // Completion is not reported; only onNext and onError reach the callback.
            @Override
            public void onComplete() {

            }
        });
    }

    public void loadStatisticScreen(int requestCode, Map map, ResultCallback callback) {
        // Before delivery the statistics tree is changed in place so that each list at every level
        // starts with an empty entry; data is cast to a List of StatisticScreenWorkShap.
        StatisticApi.getInstance().fetchStatisticWithMap(map, new Function<MdlBaseHttpResp, MdlBaseHttpResp>() {
            @Override
            public MdlBaseHttpResp apply(MdlBaseHttpResp response) {
                // A reply with null data passes through untouched.
                if (response.data != null) {
                    // 每一级列表头部插入一个空项
                    List<StatisticScreenWorkShap> list = (List<StatisticScreenWorkShap>) response.data;
                    for (StatisticScreenWorkShap statisticScreenWorkShap : list) {
                        // Each nested getter must return a non-null, modifiable list: a null one
                        // throws NullPointerException in these loops and an unmodifiable one
                        // throws on add.
                        for (StatisticScreenProduction production : statisticScreenWorkShap.getProductionLines()) {
                            for (StatisticScreenGroup group : production.getClazz()) {
                                group.getUsers().add(0, new StatisticScreenUser());
                            }
                            // Blank entries are added only after the loop over the same list ends,
                            // so no list is changed while it is being iterated and the new blank
                            // group does not receive a blank user.
                            production.getClazz().add(0, new StatisticScreenGroup());
                            production.getMachineTools().add(0, new StatisticScreenMachine());
                        }
                        statisticScreenWorkShap.getProductionLines().add(0, new StatisticScreenProduction());
                        statisticScreenWorkShap.getClazzList().add(0, new StatisticScreenClazz());
                    }

                    // Example: one workshop with one line of two groups ends with each group
                    // holding one more user, the line holding three groups and one more machine
                    // tool, the workshop holding two lines and one more class, and the outer list
                    // holding two workshops.
                    list.add(0, new StatisticScreenWorkShap());
                    response.data = list;
                }
                return response;
            }
        }, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
                callback.onSuccessWithFlag(false, requestCode, mdlBaseHttpResp);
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


    public void loadPlanInfo(int requestCode, Map map, ResultCallback callback) {
        // Sends the map to selectUserByPhoneAndName and forwards the reply unchanged; the
        // presenter uses this call for code 3.
        ApiClient.getInstance().selectUserByPhoneAndName(map, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
                callback.onSuccessWithFlag(false, requestCode, mdlBaseHttpResp);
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


    public void loadMachineClass(int requestCode, Map map, ResultCallback callback) {
        // Used for both codes 26 and 27; the reply from ganttAdjust is forwarded unchanged.
        ApiClient.getInstance().ganttAdjust(map, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
                callback.onSuccessWithFlag(false, requestCode, mdlBaseHttpResp);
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

    public void loadClassGroup(int requestCode, Map map, ResultCallback callback) {
        ApiClient.getInstance().showTaskInfoAndStatus(map, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                // Reports through onSuccess, without the flag argument that the neighbouring calls
                // pass.
                callback.onSuccess(requestCode, resp);
            }

            @Override
            public void onError(Throwable t) {
                callback.onFailure(requestCode, t);
            }

            @Override
            public void onComplete() {

            }
        });

    }


    public void loadMachinist(int requestCode, Map map, ResultCallback callback) {
        // Calls updateStatusTo3; from here to deletePlan each success passes true to
        // onSuccessWithFlag.
        ApiClient.getInstance().updateStatusTo3(map, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                callback.onSuccessWithFlag(true, requestCode, resp);
            }

            @Override
            public void onError(Throwable t) {
                callback.onFailure(requestCode, t);
            }

            @Override
            public void onComplete() {

            }
        });

    }


    public void saveTeamPlan(int requestCode, Map map, ResultCallback callback) {
        // Calls showChangeTaskAllInfo; the presenter uses this method for code 52.
        ApiClient.getInstance().showChangeTaskAllInfo(map, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                callback.onSuccessWithFlag(true, requestCode, resp);
            }

            @Override
            public void onError(Throwable t) {
                callback.onFailure(requestCode, t);
            }

            @Override
            public void onComplete() {

            }
        });

    }


    public void savePlanTask(int requestCode, Map map, ResultCallback callback) {
        // Calls updateStatusTo5 and forwards the reply unchanged.
        ApiClient.getInstance().updateStatusTo5(map, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                callback.onSuccessWithFlag(true, requestCode, resp);
            }

            @Override
            public void onError(Throwable t) {
                callback.onFailure(requestCode, t);
            }

            @Override
            public void onComplete() {

            }
        });

    }

    public void savePlanStatus(int requestCode, Map map, ResultCallback callback) {
        // Calls uploadHexSignature; the presenter uses this method for code 53.
        ApiClient.getInstance().uploadHexSignature(map, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                callback.onSuccessWithFlag(true, requestCode, resp);
            }

            @Override
            public void onError(Throwable t) {
                callback.onFailure(requestCode, t);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void updatePlan(int requestCode, Map map, ResultCallback callback) {
        ApiClient.getInstance().updateMachineProduceById(map, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                callback.onSuccessWithFlag(true, requestCode, resp);
            }

            @Override
            public void onError(Throwable t) {
                // updatePlan and deletePlan are the only calls that report errors through
                // onFailureWithFlag, and both pass true.
                callback.onFailureWithFlag(true, requestCode, t);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void deletePlan(int requestCode, Map map, ResultCallback callback) {
        // Calls selectNotArrangeMp; the presenter uses this method for code 55.
        ApiClient.getInstance().selectNotArrangeMp(map, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                callback.onSuccessWithFlag(true, requestCode, resp);
            }

            @Override
            public void onError(Throwable t) {
                callback.onFailureWithFlag(true, requestCode, t);
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * 将第二个结果中的人员合并到第一个结果
     */
    public void loadTeamUserDetail(int requestCode, Map m1, Map m2, ResultCallback callback) {
        // Sends both maps through sendRequestCombined and merges the two replies into the first
        // one before the observer sees it; the result goes out through onSuccess under code 50 or
        // 51.
        ApiClient.getInstance().sendRequestCombined(m1, m2, new BiFunction<MdlBaseHttpResp, MdlBaseHttpResp, MdlBaseHttpResp>() {
            @Override
            public MdlBaseHttpResp apply(MdlBaseHttpResp resp, MdlBaseHttpResp resp2) {
                // instanceof is false for null, so when the second reply carries no MalTeamUser
                // the first reply is returned as is.
                if (resp2.data instanceof MalTeamUser) {
                    // The code is set to 1000, the value loadPlanList checks, whatever the first
                    // reply's own code was.
                    resp.code = 1000;
                    // The first reply's data must be null or a MalTeamUser; any other type makes
                    // the casts below throw ClassCastException.
                    if (resp.data == null)
                        resp.data = new MalTeamUser();
                    MalTeamUser human = (MalTeamUser) resp2.data;
                    // Only non-null values are copied: the second reply's dieChanger becomes the
                    // first reply's changerMore and its machinist becomes machinMore, leaving the
                    // first reply's other fields unchanged.
                    if (human.getDieChanger() != null)
                        ((MalTeamUser) resp.data).setChangerMore(((MalTeamUser) resp2.data).getDieChanger());
                    if (human.getMachinist() != null)
                        ((MalTeamUser) resp.data).setMachinMore(((MalTeamUser) resp2.data).getMachinist());
                }
                return resp;
            }
        }, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                callback.onSuccess(requestCode, resp);
            }

            @Override
            public void onError(Throwable t) {
                callback.onFailure(requestCode, t);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
