/*
 * Drives a ScheduleView through a TaskWaitActions model that is stored in the inherited
 * disposables field and cast back on every call. Each public method returns early if disposables
 * is null, then calls one model method with a fixed request code, the caller's maps and this
 * presenter, and dispatchResult maps the code back to a view callback. Most methods show the
 * loading state first, but loadList, loadTotal, exportSchedules and loadHistory do not. The two
 * list loads write an orderBys entry into the caller's map before the call.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.schedule.mvp.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.console.menu.schedule.task.TaskWaitActions;
import com.jalrofen.onnled.jcmes.ui.console.menu.schedule.view.ScheduleView;

import java.util.Map;

public class ScheduleListPresenter extends BasePresenter<ScheduleView> {
    /**
     * typeSecond (2) is both the request code of the two list loads and the only entry of
     * orderByDefault.
     */
    private final int typeFirst, typeSecond;
    private final int[] orderByAll, orderByDefault;

    public ScheduleListPresenter(ScheduleView view) {
        typeFirst = 1;
        typeSecond = 2;
        this.view = view;
        // The model sits in the base class field, so createDisposables returns this same instance
        // and each method below casts it back.
        this.disposables = new TaskWaitActions();
        orderByAll = new int[]{typeFirst, typeSecond};
        orderByDefault = new int[]{typeSecond};
    }

    @Override
    public DisposableHolder createDisposables() {
        return disposables;
    }

    public void loadList(Map params) {
        if (disposables == null) return;
        // put mutates the caller's map and overwrites any orderBys already there; a null params
        // throws NullPointerException.
        params.put("orderBys", orderByDefault);
        ((TaskWaitActions) disposables).loadWaitItemsWithHeads(typeSecond, params, this);
    }

    /**
     * Uses the same request code 2 as loadList, so both results arrive at onTaskWaitItemsLoaded
     * and the view cannot tell them apart by callback.
     */
    public void loadTotal(Map params) {
        if (disposables == null) return;
        params.put("orderBys", orderByDefault);
        ((TaskWaitActions) disposables).loadActiveWaitItems(typeSecond, params, this);
    }

    public void saveSchedule(Map params, Map body) {
        if (disposables == null) return;
        view.showLoading();
        ((TaskWaitActions) disposables).loadWaitItemsOptional(17, params, body, this);
    }

    /**
     * createSchedule and updateSchedule call the same model method, and only the code differs: 50
     * or 51, which dispatchResult turns into onTeamUserLoaded with true or false.
     */
    public void createSchedule(Map params, Map body) {
        if (disposables == null) return;
        view.showLoading();
        ((TaskWaitActions) disposables).mergeTeamUsers(50, params, body, this);
    }

    public void updateSchedule(Map params, Map body) {
        if (disposables == null) return;
        view.showLoading();
        ((TaskWaitActions) disposables).mergeTeamUsers(51, params, body, this);
    }

    /**
     * Code 26 is routed to onTransferResult, so that callback receives this call's response.
     */
    public void deleteSchedule(Map params) {
        if (disposables == null) return;
        view.showLoading();
        ((TaskWaitActions) disposables).loadWaitItemsByOrder(26, params, this);
    }

    /**
     * Takes no parameters; code 27 routes the result to onMachineTasksLoaded.
     */
    public void clearSchedules() {
        if (disposables == null) return;
        view.showLoading();
        ((TaskWaitActions) disposables).loadAllWaitItems(27, this);
    }

    public void importSchedules(Map params) {
        if (disposables == null) return;
        view.showLoading();
        ((TaskWaitActions) disposables).loadWaitItemsByMpid(34, params, this);
    }

    /**
     * Codes 36 here and 35 in loadHistory route to onClassInfosLoaded and onWorkShapLoaded.
     */
    public void exportSchedules(Map params) {
        if (disposables == null) return;
        ((TaskWaitActions) disposables).loadWaitItemsByFilter(36, params, this);
    }

    public void loadHistory(Map params) {
        if (disposables == null) return;
        ((TaskWaitActions) disposables).loadWaitItemsByParams(35, params, this);
    }

    /**
     * Codes 20, 21, 22, 23 and 25 from this and the next four methods map in order to
     * onProgramMouldsLoaded, onMnoListLoaded, onSaveResult, onDeleteResult and onActionResult.
     */
    public void enableSchedule(Map params) {
        if (disposables == null) return;
        view.showLoading();
        ((TaskWaitActions) disposables).loadWaitItemsByStatus(20, params, this);
    }

    public void disableSchedule(Map params) {
        if (disposables == null) return;
        view.showLoading();
        ((TaskWaitActions) disposables).loadWaitItemsByShift(21, params, this);
    }

    public void copySchedule(Map params) {
        if (disposables == null) return;
        view.showLoading();
        ((TaskWaitActions) disposables).loadWaitItemsByDate(22, params, this);
    }

    public void moveSchedule(Map params) {
        if (disposables == null) return;
        view.showLoading();
        ((TaskWaitActions) disposables).loadWaitItemsByTeam(23, params, this);
    }

    public void reorderSchedules(Map params) {
        if (disposables == null) return;
        view.showLoading();
        ((TaskWaitActions) disposables).loadWaitItemsByLine(25, params, this);
    }

    /**
     * Codes 31 here and 32 in refreshDetail route to onExceptionInfoLoaded and onStateLoadFailed.
     */
    public void loadDetail(Map params) {
        if (disposables == null) return;
        view.showLoading();
        ((TaskWaitActions) disposables).loadWaitItemsByWorkshop(31, params, this);
    }

    public void refreshDetail(Map params) {
        if (disposables == null) return;
        view.showLoading();
        ((TaskWaitActions) disposables).loadWaitItemsByMachine(32, params, this);
    }

    // Routes each response to the view callback for its request code.
    @Override
    protected void dispatchResult(int requestCode, MdlBaseHttpResp resp) {
        // Unmatched codes fall to default and reach no view callback, so a new request needs both
        // a caller and a case here.
        switch (requestCode) {
            case 2:
                view.onTaskWaitItemsLoaded(resp);
                break;
            case 50:
                view.onTeamUserLoaded(resp, true);
                break;
            case 51:
                view.onTeamUserLoaded(resp, false);
                break;
            case 16:
                view.onScreenWorkShapsLoaded(resp);
                break;
            case 17:
                view.onChangeSuccess(resp);
                break;
            case 19:
                view.onRefreshResult(resp);
                break;
            case 20:
                view.onProgramMouldsLoaded(resp);
                break;
            case 21:
                view.onMnoListLoaded(resp);
                break;
            case 22:
                view.onSaveResult(resp);
                break;
            case 23:
                view.onDeleteResult(resp);
                break;
            case 24:
                view.onStatusLoaded(resp);
                break;
            case 25:
                view.onActionResult(resp);
                break;
            case 26:
                view.onTransferResult(resp);
                break;
            case 27:
                view.onMachineTasksLoaded(resp);
                break;
            case 31:
                view.onExceptionInfoLoaded(resp);
                break;
            case 32:
                view.onStateLoadFailed(resp);
                break;
            case 34:
                view.onMachinesLoaded(resp);
                break;
            case 35:
                view.onWorkShapLoaded(resp);
                break;
            case 36:
                view.onClassInfosLoaded(resp);
                break;
            default:
                break;
        }
    }
}
