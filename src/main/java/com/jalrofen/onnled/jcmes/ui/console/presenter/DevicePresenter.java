/*
 * Presenter for an operation console that sends OperationListPresenter requests, each tagged with
 * an id, and routes replies to OperationCallback methods through dispatchResult. Some ids are
 * shared. submitProcessAction and submitProcessBatch both send 4, so both replies land in
 * onUpdateResponse. finishTask and startTask both send 47, so both reach onCheckResponse. Only
 * cases 1, 3, 4, 13, 14 and 15 call hideLoading.
 */
package com.jalrofen.onnled.jcmes.ui.console.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.console.callback.OperationCallback;
import com.jalrofen.onnled.jcmes.ui.console.device.OperationListPresenter;

import java.util.Map;

public class DevicePresenter extends BasePresenter<OperationCallback> {

    /**
     * Set in the constructor and returned by createDisposables, so it both issues every request
     * here and acts as the holder.
     */
    private OperationListPresenter api = null;

    public DevicePresenter(OperationCallback callback) {
        this.view = callback;
        api = new OperationListPresenter();
    }

    public void loadTeamSetting(Map map) {
        if (null != api) {
            // No loading indicator is shown; id 46 sends the reply to onTeamSetting.
            api.updateTeamSetting(46, map, this);
        }
    }

    public void loadOperationPage(Map map) {
        if (null != api) {
            view.showLoading();
            // Case 1 hides the indicator shown here before calling onOperationParsedList with
            // false.
            api.queryOperationList(1, map, this);

        }
    }

    /**
     * Same request as loadOperationPage, but with id 11 and no loading indicator, so the view gets
     * onOperationParsedList(resp, true).
     */
    public void loadAllOperations(Map map) {
        if (null != api) {
            api.queryOperationList(11, map, this);
        }
    }

    public void sendTopOrder(Map map) {
        if (null != api) {
            view.showLoading();
            // The reply comes back through id 19 to onDeleteResponse.
            api.postFinishTask(19, map, this);
        }
    }

    public void submitMouldAction(Map map) {
        if (null != api) {
            view.showLoading();
            api.postOperationRecord(3, map, this);
        }
    }

    public void submitProcessAction(Map map) {
        if (null != api) {
            view.showLoading();
            // Id 4 is also used by submitProcessBatch, so the view cannot tell these two replies
            // apart by method.
            api.postTaskAction(4, map, this);
        }
    }

    public void submitProcessBatch(Map map) {
        if (null != api) {
            view.showLoading();
            api.postTaskRecord(4, map, this);
        }
    }

    public void finishTask(Map map) {
        if (null != api) {
            view.showLoading();
            // Shares id 47 with startTask; both replies go to onCheckResponse.
            api.postTaskMark(47, map, this);
        }
    }

    public void startTask(Map map) {
        if (null != api) {
            view.showLoading();
            api.postTaskStatus(47, map, this);
        }
    }

    public void clearCache() {
        if (null != api) {
            // Takes no map; id 16 sends the reply to onPersonalOutput.
            api.queryOperationSummary(16, this);
        }
    }

    /**
     * No loading indicator is shown. Id 12 routes the reply to onLightChanged.
     */
    public void reportLightChange(Map map) {
        if (null != api) {
            api.toggleYellowRedLight(12, map, this);
        }
    }

    public void loadTeamTask() {
        if (null != api) {
            // No loading indicator is shown here, yet case 13 calls hideLoading after
            // onPersonLiableList.
            api.queryPersonLiableList(13, this);
        }
    }

    public void submitPendingOrder(Map map) {
        if (null != api) {
            view.showLoading();
            api.postPendingTask(14, map, this);
        }
    }

    public void loadRecordCount(Map map) {
        if (null != api) {
            view.showLoading();
            // Id 15 sends the reply to onExportResponse, followed by hideLoading.
            api.postResumeTask(15, map, this);
        }
    }

    public void requestTeamState(Map map) {
        if (null != api) {
            // No loading indicator is shown; id 44 routes the reply to onExceptionSet.
            api.postPreferences(44, map, this);
        }
    }

    public void dissolveGroup(Map map) {
        if (null != api) {
            // No loading indicator is shown; id 45 routes the reply to onBaseResponse.
            api.postProcedureConfig(45, map, this);
        }
    }

    @Override
    protected void dispatchResult(int requestId, MdlBaseHttpResp resp) {
        // Cases 33 and 34 share one call that passes true only for 34. Any id not listed is
        // ignored because the switch has no default.
        switch (requestId) {
            case 1:
                view.hideLoading();
                view.onOperationParsedList(resp, false);
                break;
            case 34:
            case 33:
                view.onExceptionReasonList(resp, requestId == 34);
                break;
            case 11:
                view.onOperationParsedList(resp, true);
                break;
            case 45:
                view.onBaseResponse(resp);
                break;
            case 12:
                view.onLightChanged(resp);
                break;
            case 31:
                view.onCancelResponse(resp);
                break;
            case 32:
                view.onResetResponse(resp);
                break;
            case 35:
                view.onExceptionInfo(resp);
                break;
            case 44:
                view.onExceptionSet(resp);
                break;
            case 46:
                view.onTeamSetting(resp);
                break;
            case 19:
                view.onDeleteResponse(resp);
                break;
            case 3:
                view.onSaveResponse(resp);
                // Here hideLoading runs after the view method, whereas case 1 hides it before.
                view.hideLoading();
                break;
            case 4:
                view.onUpdateResponse(resp);
                view.hideLoading();
                break;
            case 13:
                view.onPersonLiableList(resp);
                view.hideLoading();
                break;
            case 47:
                view.onCheckResponse(resp);
                break;
            case 16:
                view.onPersonalOutput(resp);
                break;
            case 14:
                view.onRefreshResponse(resp);
                view.hideLoading();
                break;
            case 15:
                view.onExportResponse(resp);
                view.hideLoading();
                break;
        }
    }

    @Override
    public DisposableHolder createDisposables() {
        return api;
    }
}
