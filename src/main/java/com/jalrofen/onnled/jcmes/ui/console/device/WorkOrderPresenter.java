/*
 * Wraps a set of ApiClient requests for work orders, machines and tri-color lights: every public
 * method sends one request, passes its subscription to addDisposable and reports the reply or
 * error to a ResultCallback under the caller's what code. Most methods relay the response
 * unchanged, choosing plain onSuccess or the flagged variants per method. A few reshape the reply:
 * loadSortedWorkOrder sorts the procedure list, loadProcessMachineWithTasks flattens machines into
 * tasks through fillTaskFromMachine, and requestTriColorLight turns a raw JSON reply into an
 * MdlBaseHttpResp. Methods that take an "otherData" entry remove it from the caller's map before
 * sending and attach it to the response.
 */
package com.jalrofen.onnled.jcmes.ui.console.device;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.data.api2.ApiClient;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlCPersonLiableInfo;
import com.jalrofen.onnled.jcmes.entity.MdlWorkOrderScheduleItem;
import com.jalrofen.onnled.jcmes.entity.operation.MdlOperationOtherInfo;
import com.jalrofen.onnled.jcmes.entity.workorder.MdlExceptionPostInfo;
import com.jalrofen.onnled.jcmes.entity.workorder.MdlProcessMachine;
import com.jalrofen.onnled.jcmes.entity.workorder.MdlProcessMachineTask;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.utils.collation.CharCodeComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * @Description : 任务信息
 */

public class WorkOrderPresenter extends DisposableHolder {

    /**
     * Requests getWorkOrderCustom4ByWoid together with a function that reworks the reply and
     * returns the same object; the observer relays replies through onSuccess.
     */
    public void loadSortedWorkOrder(final int what, Map params, final ResultCallback callback) {
        ApiClient.getInstance().getWorkOrderCustom4ByWoid(params, new Function<MdlBaseHttpResp, MdlBaseHttpResp>() {
            @Override
            public MdlBaseHttpResp apply(MdlBaseHttpResp data) {
                if (data.getCode() == 1000) {
                    Object obj = data.getData();
                    // Replies with any code other than 1000, and payloads of any other type, are
                    // returned as they arrived.
                    if (obj instanceof MdlWorkOrderScheduleItem) {
                        List schedules = ((MdlWorkOrderScheduleItem) obj).getWorkOrderProcedure2s();
                        if (schedules != null) {
                            // The list is raw, so CharCodeComparator must accept whatever element
                            // type the payload holds; Collections.sort reorders it in place, and a
                            // null list is left alone.
                            Collections.sort(schedules, new CharCodeComparator());
                            ((MdlWorkOrderScheduleItem) obj).setWorkOrderProcedure2s(schedules);
                        }
                    }
                }
                return data;
            }
        }, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);

            }

            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
                callback.onSuccess(what, mdlBaseHttpResp);

            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(what, e);

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends params to getWorkOrderDetailByWoid and relays the reply unmodified via onSuccess.
     */
    public void loadWorkOrderList(final int what, Map params, final ResultCallback callback) {
        ApiClient.getInstance().getWorkOrderDetailByWoid(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
                callback.onSuccess(what, mdlBaseHttpResp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(what, e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Sends params to selectWosCode, with the same plain onSuccess and onFailure relay as
     * loadWorkOrderList.
     */
    public void loadWorkOrderDetail(final int what, Map params, final ResultCallback callback) {
        ApiClient.getInstance().selectWosCode(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
                callback.onSuccess(what, mdlBaseHttpResp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(what, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends params to selectWorkingMachineTool; success goes through onSuccessWithFlag with false,
     * and errors go through the unflagged onFailure.
     */
    public void loadWorkOrderProgress(final int what, Map params, final ResultCallback callback) {
        ApiClient.getInstance().selectWorkingMachineTool(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
                callback.onSuccessWithFlag(false, what, mdlBaseHttpResp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(what, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends params to selectWaitMachineProduce, with the same false-flag success and unflagged
     * failure reporting.
     */
    public void loadWorkOrderStatus(final int what, Map params, final ResultCallback callback) {
        ApiClient.getInstance().selectWaitMachineProduce(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
                callback.onSuccessWithFlag(false, what, mdlBaseHttpResp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(what, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends params to selectCompleteMachineProduce; unlike its two neighbours, it reports success
     * through plain onSuccess.
     */
    public void loadWorkOrderSchedule(final int what, Map params, final ResultCallback callback) {
        ApiClient.getInstance().selectCompleteMachineProduce(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
                callback.onSuccess(what, mdlBaseHttpResp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(what, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Precondition: any "otherData" entry in params must be an MdlOperationOtherInfo, or the cast
     * throws before the request is made. Removing it changes the caller's map and keeps the object
     * out of the updateStatusTo3 request. It is held in a final local so onNext can attach it to
     * the reply. With no such entry, null is attached.
     */
    public void loadOperationInfo(final int what, Map params, final ResultCallback callback) {
        final MdlOperationOtherInfo otherInfo = (MdlOperationOtherInfo) params.remove("otherData");
        ApiClient.getInstance().updateStatusTo3(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
                mdlBaseHttpResp.setOtherData(otherInfo);
                // Success is flagged true here, while errors go through the unflagged onFailure.
                callback.onSuccessWithFlag(true, what, mdlBaseHttpResp);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);

            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(what, e);

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Handles otherData the same way as loadOperationInfo, but sends the request to
     * updateStatusTo5.
     */
    public void submitOperationInfo(final int what, Map params, final ResultCallback callback) {
        final MdlOperationOtherInfo otherInfo = (MdlOperationOtherInfo) params.remove("otherData");
        ApiClient.getInstance().updateStatusTo5(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
                mdlBaseHttpResp.setOtherData(otherInfo);
                callback.onSuccessWithFlag(true, what, mdlBaseHttpResp);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);

            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(what, e);

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Handles otherData the same way and sends to toppingGanttTask; the object is set on the reply
     * before the callback runs, so the callback can read it back from the response.
     */
    public void submitOperationRecord(final int what, Map params, final ResultCallback callback) {
        final MdlOperationOtherInfo otherInfo = (MdlOperationOtherInfo) params.remove("otherData");
        ApiClient.getInstance().toppingGanttTask(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
                mdlBaseHttpResp.setOtherData(otherInfo);
                callback.onSuccessWithFlag(true, what, mdlBaseHttpResp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(what, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Here the "otherData" entry must be an MdlExceptionPostInfo. It is removed, the rest of
     * params goes to showLightWait, and the reply carries it back with a false success flag.
     */
    public void submitExceptionPost(final int what, Map params, final ResultCallback callback) {
        final MdlExceptionPostInfo exceptionInfo = (MdlExceptionPostInfo) params.remove("otherData");
        ApiClient.getInstance().showLightWait(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
                mdlBaseHttpResp.setOtherData(exceptionInfo);
                callback.onSuccessWithFlag(false, what, mdlBaseHttpResp);

            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(what, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends params as given to handleProduceException, without removing any otherData entry, and
     * flags success true.
     */
    public void submitWorkOrderInfo(final int what, Map params, final ResultCallback callback) {
        ApiClient.getInstance().handleProduceException(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
                callback.onSuccessWithFlag(true, what, mdlBaseHttpResp);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(what, e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Takes no parameters; asks showYellowLightWaitReason and relays the reply with a false
     * success flag.
     */
    public void loadWorkOrderAll(final int what, final ResultCallback callback) {
        ApiClient.getInstance().showYellowLightWaitReason(new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
                callback.onSuccessWithFlag(false, what, mdlBaseHttpResp);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(what, e);

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The parameterless counterpart of loadWorkOrderAll, asking showRedLightWaitReason instead.
     */
    public void loadWorkOrderSimple(final int what, final ResultCallback callback) {
        ApiClient.getInstance().showRedLightWaitReason(new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
                callback.onSuccessWithFlag(false, what, mdlBaseHttpResp);

            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(what, e);

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The observer is typed as a reply holding a list of MdlCPersonLiableInfo, so the callback
     * receives that typed response, flagged false.
     */
    public void loadPersonLiable(final int what, final ResultCallback callback) {
        ApiClient.getInstance().getPersonLiableInfo(new Observer<MdlBaseHttpResp<List<MdlCPersonLiableInfo>>>() {
            @Override
            public void onNext(MdlBaseHttpResp<List<MdlCPersonLiableInfo>> mdlBaseHttpResp) {
                callback.onSuccessWithFlag(false, what, mdlBaseHttpResp);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);

            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(what, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * sendIot answers with a raw JsonObject, so this method builds its own MdlBaseHttpResp for the
     * callback. The "otherData" entry, an MdlOperationOtherInfo, is removed from params.
     * "lightStatus" is only read, so it stays in the map and is sent, and it must be a String.
     */
    public void requestTriColorLight(final int what, Map params, final ResultCallback callback) {
        final MdlOperationOtherInfo otherInfo = (MdlOperationOtherInfo) params.remove("otherData");
        final String lightStatus = (String) params.get("lightStatus");
        ApiClient.getInstance().sendIot(params, new Observer<JsonObject>() {
            @Override
            public void onNext(JsonObject jsonObject) {
                MdlBaseHttpResp httpResp = new MdlBaseHttpResp<>();
                httpResp.setOtherData(otherInfo);
                // Precondition: the reply must hold a boolean "success" member. True gives code
                // 1000 with the requested lightStatus as the message, and false gives code 1001
                // with a fixed failure text. Both outcomes go through onSuccessWithFlag, so
                // callers tell them apart by the code. For example, lightStatus "2" with success
                // true yields code 1000 and message "2".
                boolean success = jsonObject.get("success").getAsBoolean();
                if (success) {
                    httpResp.setCode(1000);
                    httpResp.message = lightStatus;
                } else {
                    httpResp.setCode(1001);
                    httpResp.message = "三色灯请求失败";
                }
                callback.onSuccessWithFlag(false, what, httpResp);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);

            }

            @Override
            public void onError(Throwable e) {
                // Errors from the request reach onFailureWithFlag with true, unlike the unflagged
                // onFailure used by the earlier methods.
                callback.onFailureWithFlag(true, what, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends params to pullResignationInfo; this and every later process-machine method flag both
     * success and failure true.
     */
    public void loadProcessMachineStatus(final int what, Map params, final ResultCallback callback) {
        ApiClient.getInstance().pullResignationInfo(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
                callback.onSuccessWithFlag(true, what, mdlBaseHttpResp);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailureWithFlag(true, what, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends params to selectAccountingManager and relays the reply unchanged.
     */
    public void loadProcessMachineInfo(final int what, Map params, final ResultCallback callback) {
        ApiClient.getInstance().selectAccountingManager(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
                callback.onSuccessWithFlag(true, what, mdlBaseHttpResp);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailureWithFlag(true, what, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends params to listOnTheJob and relays the reply unchanged.
     */
    public void loadProcessMachineTasks(final int what, Map params, final ResultCallback callback) {
        ApiClient.getInstance().listOnTheJob(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
                callback.onSuccessWithFlag(true, what, mdlBaseHttpResp);

            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailureWithFlag(true, what, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Mutates and returns the same task: it copies the machine's mtid, coding, tool name and sim
     * onto it and overwrites finishedamount with a value chosen by task status. Any status other
     * than 6 or 4 gets 0.0. Within this class it is called only from loadProcessMachineWithTasks,
     * once for each task under its machine.
     */
    private MdlProcessMachineTask fillTaskFromMachine(MdlProcessMachine machine, MdlProcessMachineTask task) {
        Double finishedAmount = 0.0d;
        if (task.getStatus() == 6) {
            // For status 6, a machine with light type 3 keeps the task's own finishedamount. Any
            // other light type uses amount times percentageRemaining; for example, 200 times 0.25
            // gives 50.0.
            finishedAmount = machine.getLightType() == 3 ? task.getFinishedamount()
                    : Double.valueOf(task.getAmount().doubleValue() * task.getPercentageRemaining().doubleValue());
        } else if (task.getStatus() == 4) {
            // For status 4, the value is built from change-model times instead of amounts. With
            // total 30, changeModelTime 10 and a start 90,000 ms before now, freeMinute is 20,
            // currentDelay is 90,000 and the result is 20 + 90,000 / 60,000 = 21.5. A start of 0
            // means no running period is added.
            double freeMinute = task.getTotalChangeModelTime() - task.getChangeModelTime();
            double  currentDelay = task.getChangeModelStartTime() != 0 ? System.currentTimeMillis() - task.getChangeModelStartTime() : 0;
            finishedAmount = freeMinute + currentDelay / (1000 * 60);
        }
        task.setMtid(machine.getMtid());
        task.setCoding(machine.getMtcoding());
        task.setMachineToolName(machine.getMachineToolName());
        task.setSim(machine.getSim());
        task.setFinishedamount(finishedAmount);
        return task;
    }

    /**
     * Sends params to listMachineAccountingSignatures and relays the reply unchanged.
     */
    public void loadProcessMachineDetail(final int what, Map params, final ResultCallback callback) {
        ApiClient.getInstance().listMachineAccountingSignatures(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
                callback.onSuccessWithFlag(true, what, mdlBaseHttpResp);

            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailureWithFlag(true, what, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends params to ganttAdjust and relays the reply unchanged.
     */
    public void loadProcessMachineSchedule(final int what, Map params, final ResultCallback callback) {
        ApiClient.getInstance().ganttAdjust(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
                callback.onSuccessWithFlag(true, what, mdlBaseHttpResp);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailureWithFlag(true, what, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * listUnreadAccountingOrders yields machines, but the function given alongside the observer
     * turns them into one flat task list, so the callback receives a list of MdlProcessMachineTask
     * rather than machines.
     */
    public void loadProcessMachineWithTasks(final int what, Map params, final ResultCallback callback) {
        ApiClient.getInstance().listUnreadAccountingOrders(params, new Function<MdlBaseHttpResp<List<MdlProcessMachine>>, MdlBaseHttpResp<List<MdlProcessMachineTask>>>() {
            @Override
            public MdlBaseHttpResp<List<MdlProcessMachineTask>> apply(MdlBaseHttpResp<List<MdlProcessMachine>> data) {
                // A new response is built from the original through its constructor, and only its
                // payload is replaced; when the original payload is null, no list is set.
                MdlBaseHttpResp<List<MdlProcessMachineTask>> result = new MdlBaseHttpResp<>(data);
                if (data.getData() != null) {
                    List<MdlProcessMachineTask> taskList = new ArrayList<>();
                    // Machines keep their order, and each machine's tasks follow in their own
                    // order; machines with a null task list add nothing. For example, A with tasks
                    // a1 and a2, B with null, and C with c1 give [a1, a2, c1], each task filled
                    // from its own machine.
                    for (MdlProcessMachine machine : data.getData()) {
                        if (machine.getWorkingMachineProduceVOS() != null) {
                            for (MdlProcessMachineTask task : machine.getWorkingMachineProduceVOS()) {
                                task = fillTaskFromMachine(machine, task);
                                taskList.add(task);
                            }
                        }
                    }
                    result.setData(taskList);
                }
                return result;
            }
        }, new Observer<MdlBaseHttpResp<List<MdlProcessMachineTask>>>() {
            @Override
            public void onNext(MdlBaseHttpResp<List<MdlProcessMachineTask>> listMdlBaseHttpResp) {
                callback.onSuccessWithFlag(true, what, listMdlBaseHttpResp);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailureWithFlag(true, what, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends params to selectPendingAccountingOrders, with both outcomes flagged true like the
     * other process-machine requests.
     */
    public void loadProcessMachineSummary(final int what, Map params, final ResultCallback callback) {
        ApiClient.getInstance().selectPendingAccountingOrders(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
                callback.onSuccessWithFlag(true, what, mdlBaseHttpResp);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailureWithFlag(true, what, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
