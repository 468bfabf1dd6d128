/*
 * Drives a WorkOrderCallback view from a WorkOrderPresenter model. Each public method makes one
 * model request with a fixed integer token and this presenter; cancel makes two. dispatchResult
 * then maps the token of each returned response to one or two view callbacks. Most methods call
 * showLoading before sending; load, search, refresh and upload do not. In dispatchResult only
 * tokens 7 and 8 call hideLoading. Tokens must stay distinct within this class, because a reused
 * token would route a response to the wrong callback.
 */
package com.jalrofen.onnled.jcmes.ui.console.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.console.callback.WorkOrderCallback;
import com.jalrofen.onnled.jcmes.ui.console.device.WorkOrderPresenter;

import java.util.Map;

public class ConsoleDevicePresenter extends BasePresenter<WorkOrderCallback> {
    private WorkOrderPresenter model;

    public ConsoleDevicePresenter(WorkOrderCallback callback) {
        super();
        this.view = callback;
        this.model = new WorkOrderPresenter();
    }

    public void load(Map map) {
        if (model != null) {
            // The requestTriColorLight result returns under token 37 and goes to onOrderResponse.
            model.requestTriColorLight(37, map, this);
        }
    }

    public void search(Map map) {
        if (model != null) {
            // Token 1 returns through onScheduleItem.
            model.loadSortedWorkOrder(1, map, this);
        }
    }

    public void refresh() {
        if (model != null) {
            // Sends no map. Token 36 returns through onPersonLiableList.
            model.loadPersonLiable(36, this);
        }
    }

    public void create(Map map) {
        if (model != null) {
            view.showLoading();
            // Token 31 returns through onExceptionInfo.
            model.submitExceptionPost(31, map, this);
        }
    }

    /**
     * Sends two requests, with tokens 34 and 33. Both reach onExceptionReasonList, whose flag is
     * true only for 34: the loadWorkOrderSimple result arrives with true and the loadWorkOrderAll
     * result with false. Each response that comes back calls the view separately, so one cancel
     * can produce two callbacks.
     */
    public void cancel() {
        if (model != null) {
            view.showLoading();
            model.loadWorkOrderSimple(34, this);
            model.loadWorkOrderAll(33, this);
        }
    }

    public void remove(Map map) {
        if (model != null) {
            view.showLoading();
            // Token 32 returns through onPlanResponse.
            model.submitWorkOrderInfo(32, map, this);
        }
    }

    public void modify(Map map) {
        if (model != null) {
            view.showLoading();
            // Token 9 returns through onLoadResponse.
            model.submitOperationRecord(9, map, this);
        }
    }

    public void enable(Map map) {
        if (model != null) {
            view.showLoading();
            // Tokens 2 through 6 are sent by enable, disable, reboot, check and sync in that
            // order.
            model.loadWorkOrderList(2, map, this);
        }
    }

    public void disable(Map map) {
        if (model != null) {
            view.showLoading();
            model.loadWorkOrderDetail(3, map, this);
        }
    }

    public void reboot(Map map) {
        if (model != null) {
            view.showLoading();
            model.loadWorkOrderProgress(4, map, this);
        }
    }

    public void check(Map map) {
        if (model != null) {
            view.showLoading();
            // The token 5 response is passed to both onProcessImpFetched and onMachineTaskList.
            model.loadWorkOrderStatus(5, map, this);
        }
    }

    public void sync(Map map) {
        if (model != null) {
            view.showLoading();
            // The token 6 response is passed to both onProcessImpRemoved and onMachineTaskSummary.
            model.loadWorkOrderSchedule(6, map, this);
        }
    }

    public void pause(Map map) {
        if (model != null) {
            view.showLoading();
            // Token 7 is one of the two cases in dispatchResult that hide loading, after
            // onJobResponse runs.
            model.loadOperationInfo(7, map, this);
        }
    }

    public void resume(Map map) {
        if (model != null) {
            view.showLoading();
            // Token 8 likewise hides loading after onTaskResponse.
            model.submitOperationInfo(8, map, this);
        }
    }

    public void reset(Map map) {
        if (model != null) {
            view.showLoading();
            // Tokens 38 through 44 are sent by reset, start, stop, upload, download, verify and
            // bind in that order. Each returns to a single view callback without hideLoading.
            model.loadProcessMachineStatus(38, map, this);
        }
    }

    public void start(Map map) {
        if (model != null) {
            view.showLoading();
            model.loadProcessMachineInfo(39, map, this);
        }
    }

    public void stop(Map map) {
        if (model != null) {
            view.showLoading();
            model.loadProcessMachineTasks(40, map, this);
        }
    }

    public void upload(Map map) {
        if (model != null) {
            // Unlike its neighbours, this method sends token 41 without showing loading; the
            // response goes to onMachineList.
            model.loadProcessMachineDetail(41, map, this);
        }
    }

    public void download(Map map) {
        if (model != null) {
            view.showLoading();
            model.loadProcessMachineSchedule(42, map, this);
        }
    }

    public void verify(Map map) {
        if (model != null) {
            view.showLoading();
            model.loadProcessMachineSummary(43, map, this);
        }
    }

    public void bind(Map map) {
        if (model != null) {
            view.showLoading();
            model.loadProcessMachineWithTasks(44, map, this);
        }
    }

    // token is the request code the call above passed to the model
    @Override
    protected void dispatchResult(int token, MdlBaseHttpResp response) {
        switch (token) {
            case 37:
                view.onOrderResponse(response);
                break;
            case 1:
                view.onScheduleItem(response);
                break;
            case 36:
                view.onPersonLiableList(response);
                break;
            case 31:
                view.onExceptionInfo(response);
                break;
            // Both list tokens share one callback. For example, token 34 evaluates the flag to
            // true and token 33 to false.
            case 34:
            case 33:
                view.onExceptionReasonList(response, token ==
                        34);
                break;
            case 32:
                view.onPlanResponse(response);
                break;
            case 9:
                view.onLoadResponse(response);
                break;
            case 2:
                view.onWorkOrderInfo(response);
                break;
            case 3:
                view.onProcessInfo(response);
                break;
            case 4:
                view.onProcessImpSaved(response);
                break;
            case 5:
                view.onProcessImpFetched(response);
                view.onMachineTaskList(response);
                break;
            case 6:
                view.onProcessImpRemoved(response);
                view.onMachineTaskSummary(response);
                break;
            case 35:
                view.onStatusResponse(response);
                break;
            // The result callback runs before hideLoading, so the indicator stays up while the
            // view handles the response.
            case 7:
                view.onJobResponse(response);
                view.hideLoading();
                break;
            case 8:
                view.onTaskResponse(response);
                view.hideLoading();
                break;
            case 38:
                view.onMaterialDetail(response);
                break;
            case 39:
                view.onProcessMachineTasks(response);
                break;
            case 40:
                view.onProcessMachineTaskList(response);
                break;
            case 41:
                view.onMachineList(response);
                break;
            case 42:
                view.onTaskStatusResponse(response);
                break;
            case 43:
                view.onProcessImpList(response);
                break;
            case 44:
                view.onProcessImpUpdated(response);
                break;
            default:
                break;
        }
    }

    @Override
    public DisposableHolder createDisposables() {
        return model;
    }
}
