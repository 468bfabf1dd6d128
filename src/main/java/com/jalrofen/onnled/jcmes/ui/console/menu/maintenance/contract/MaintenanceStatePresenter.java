/*
 * Turns maintenance-screen requests into calls on a MaintenancePresenter2 request holder, and
 * routes each response back to one MaintenanceStateView callback. Every public request method
 * passes the caller's map (or the from/json pair), an int request code and this presenter as the
 * result target. dispatchResult later switches on that same code to pick the view method. The
 * holder lives in the shared disposables field: the constructor sets it, and createDisposables
 * recreates it if it is null. While it is null, each request method returns silently; most methods
 * show the loading indicator first, but those forwarding to the *Task operations other than
 * restartTask, and loadWorkShapes, do not.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.contract;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

public class MaintenanceStatePresenter extends BasePresenter<MaintenanceStateView> {

    /**
     * Request code for submitRecord; dispatchResult matches it with the literal case 44, so the
     * field and that case must change together.
     */
    private final int codeSubmit = 44;

    /**
     * Each code is a private final int with a constant initializer, which makes it a compile-time
     * constant that can be a case label in dispatchResult. The codes are how one response handler
     * tells requests apart, so two requests sharing a code would reach the same view callback.
     */
    private final int codeRecordNames = 0;
    private final int codeRecordExtras = 1;
    private final int codeRecordStatuses = 2;
    private final int codeRecordOwners = 3;
    private final int codeRecordSummaries = 4;
    private final int codeRecordHistory = 5;
    private final int codeRecordLogs = 6;
    /**
     * This is the only code in the grouped onRepairInfosLoaded case that makes its boolean
     * argument true.
     */
    private final int codeRepairInfos = 7;
    private final int codeRecordDeletes = 9;
    private final int codeRecordPage = 10;
    private final int codeRecordFilters = 11;
    private final int codeRecordSearch = 12;
    private final int codeRecordSort = 13;
    private final int codeRecordExport = 14;
    private final int codeRecordImport = 15;
    private final int codeRecordSync = 16;
    private final int codeFormSubmit = 17;
    private final int codeRecordQueue = 18;
    private final int codeRecordBatch = 19;
    private final int codePersons = 20;
    private final int codeEquipmentFaults = 21;
    private final int codeEmergencyStatuses = 22;
    private final int codeRecordDetails = 23;
    private final int codeRecordTypes = 24;
    private final int codeRecordPlans = 25;
    private final int codeRecordCounts = 26;

    /**
     * Stores the view in the inherited field and creates the request holder at once, so request
     * methods work right after construction.
     */
    public MaintenanceStatePresenter(MaintenanceStateView view) {
        super.view = view;
        disposables = new MaintenancePresenter2();
    }

    /**
     * Creates a MaintenancePresenter2 only when the field is null; otherwise repeated calls return
     * the same instance.
     */
    @Override
    public DisposableHolder createDisposables() {
        if (disposables == null) {
            disposables = new MaintenancePresenter2();
        }
        return disposables;
    }

    /**
     * Forwards the raw from and json strings rather than a map, under codeSubmit; the reply
     * arrives through onSubmitted.
     */
    public void submitRecord(String from, String json) {
        // With no holder, no request is made and no loading indicator is shown, so the view gets
        // no callback at all; every request method below follows the same rule.
        if (disposables == null) {
            return;
        }
        // Loading is shown before the request is handed off, and nothing in this class hides it
        // again.
        view.showLoading();
        ((MaintenancePresenter2) disposables).uploadFile(codeSubmit, from, json, this);
    }

    /**
     * The reply comes back under code 20 as onPersonsLoaded.
     */
    public void loadPersons(Map map){
        if (disposables == null) {
            return;
        }
        view.showLoading();
        ((MaintenancePresenter2) disposables).loadSettings(codePersons, map, this);
    }

    public void loadEquipmentFaults(Map map){
        if (disposables == null) {
            return;
        }
        view.showLoading();
        ((MaintenancePresenter2) disposables).resetSettings(codeEquipmentFaults, map, this);
    }

    public void loadEmergencyStatuses(Map map){
        if (disposables == null) {
            return;
        }
        view.showLoading();
        ((MaintenancePresenter2) disposables).deleteSettings(codeEmergencyStatuses, map, this);
    }
    /**
     * Sent through saveSettings under codeRecordNames; the reply is delivered to onDetailsLoaded.
     */
    public void loadRecordNames(Map map) {
        if (disposables == null) {
            return;
        }
        view.showLoading();
        ((MaintenancePresenter2) disposables).saveSettings(codeRecordNames, map, this);
    }

    public void loadRecordExtras(Map map) {
        if (disposables == null) {
            return;
        }
        view.showLoading();
        ((MaintenancePresenter2) disposables).queryDetail(codeRecordExtras, map, this);
    }

    public void loadRecordCounts(Map map) {
        if (disposables == null) {
            return;
        }
        view.showLoading();
        ((MaintenancePresenter2) disposables).updateDetail(codeRecordCounts, map, this);
    }

    /**
     * The reply for codeRecordDetails goes to onRepairRecordsLoaded.
     */
    public void loadRecordDetails(Map map) {
        if (disposables == null) {
            return;
        }
        view.showLoading();
        ((MaintenancePresenter2) disposables).removeDetail(codeRecordDetails, map, this);
    }

    public void loadRecordTypes(Map map) {
        if (disposables == null) {
            return;
        }
        view.showLoading();
        ((MaintenancePresenter2) disposables).addDetail(codeRecordTypes, map, this);
    }

    /**
     * dispatchResult sends codeRecordStatuses replies to onOwnersLoaded, and the codeRecordOwners
     * replies of the next method to onStatusesLoaded.
     */
    public void loadRecordStatuses(Map map) {
        if (disposables == null) {
            return;
        }
        view.showLoading();
        ((MaintenancePresenter2) disposables).fetchConfig(codeRecordStatuses, map, this);
    }

    public void loadRecordOwners(Map map) {
        if (disposables == null) {
            return;
        }
        view.showLoading();
        ((MaintenancePresenter2) disposables).exportConfig(codeRecordOwners, map, this);
    }

    public void loadRecordSummaries(Map map) {
        if (disposables == null) {
            return;
        }
        view.showLoading();
        ((MaintenancePresenter2) disposables).queryItem(codeRecordSummaries, map, this);
    }

    public void loadRecordHistory(Map map) {
        if (disposables == null) {
            return;
        }
        view.showLoading();
        ((MaintenancePresenter2) disposables).updateItem(codeRecordHistory, map, this);
    }

    public void loadRecordLogs(Map map) {
        if (disposables == null) {
            return;
        }
        view.showLoading();
        ((MaintenancePresenter2) disposables).deleteItem(codeRecordLogs, map, this);
    }

    /**
     * No loading indicator is shown here; the reply joins the onRepairInfosLoaded group with the
     * flag false.
     */
    public void deleteRecord(Map map) {
        if (disposables == null) {
            return;
        }
        ((MaintenancePresenter2) disposables).startTask(codeRecordDeletes, map, this);
    }

    /**
     * loadRepairInfos and loadRecordPage both call stopTask and differ only by code, so
     * onRepairInfosLoaded gets true for this request and false for the page request.
     */
    public void loadRepairInfos(Map map) {
        if (disposables == null) {
            return;
        }
        ((MaintenancePresenter2) disposables).stopTask(codeRepairInfos, map, this);
    }

    public void loadRecordPage(Map map) {
        if (disposables == null) {
            return;
        }
        ((MaintenancePresenter2) disposables).stopTask(codeRecordPage, map, this);
    }

    public void loadRecordFilters(Map map) {
        if (disposables == null) {
            return;
        }
        ((MaintenancePresenter2) disposables).pauseTask(codeRecordFilters, map, this);
    }

    public void loadRecordSearch(Map map) {
        if (disposables == null) {
            return;
        }
        ((MaintenancePresenter2) disposables).resumeTask(codeRecordSearch, map, this);
    }

    /**
     * The codeRecordSort reply is delivered to onFormSubmitted.
     */
    public void loadRecordSort(Map map) {
        if (disposables == null) {
            return;
        }
        ((MaintenancePresenter2) disposables).cancelTask(codeRecordSort, map, this);
    }

    public void loadRecordExport(Map map) {
        if (disposables == null) {
            return;
        }
        ((MaintenancePresenter2) disposables).enableTask(codeRecordExport, map, this);
    }

    /**
     * The codeRecordImport reply is delivered to onFilteredLoaded.
     */
    public void loadRecordImport(Map map) {
        if (disposables == null) {
            return;
        }
        ((MaintenancePresenter2) disposables).disableTask(codeRecordImport, map, this);
    }

    /**
     * The codeRecordSync reply is delivered to onSortedLoaded.
     */
    public void loadRecordSync(Map map) {
        if (disposables == null) {
            return;
        }
        ((MaintenancePresenter2) disposables).syncTask(codeRecordSync, map, this);
    }

    /**
     * Unlike the other task calls, this one shows loading; the reply goes to the singular
     * onRepairInfoLoaded.
     */
    public void submitRecordForm(Map map) {
        if (disposables == null) {
            return;
        }
        view.showLoading();
        ((MaintenancePresenter2) disposables).restartTask(codeFormSubmit, map, this);
    }

    public void loadRecordQueue(Map map) {
        if (disposables == null) {
            return;
        }
        view.showLoading();
        ((MaintenancePresenter2) disposables).updateComment(codeRecordQueue, map, this);
    }

    /**
     * Uses the literal 33 rather than a named field; case 33 in dispatchResult sends the reply to
     * onWorkShapesLoaded.
     */
    public void loadWorkShapes(Map map) {
        if (disposables == null) {
            return;
        }
        ((MaintenancePresenter2) disposables).fetchUserInfo(33, map, this);
    }

    public void loadRecordBatch(Map map) {
        if (disposables == null) {
            return;
        }
        view.showLoading();
        ((MaintenancePresenter2) disposables).queryStatus(codeRecordBatch, map, this);
    }

    public void loadRecordPlans(Map map) {
        if (disposables == null) {
            return;
        }
        view.showLoading();
        ((MaintenancePresenter2) disposables).fetchSummary(codeRecordPlans, map, this);
    }

    /**
     * Adds nothing to the base failure handling, so failures are not routed to the view by code
     * here.
     */
    @Override
    public void onFailure(int code, Throwable throwable) {
        super.onFailure(code, throwable);
    }

    /**
     * Switches on the code the request was sent with. For example, loadRecordPage sends 10, which
     * lands in the grouped case and calls onRepairInfosLoaded(ret, false), while loadRepairInfos
     * sends 7 and gets true.
     */
    @Override
    protected void dispatchResult(int code, MdlBaseHttpResp ret) {
        switch (code) {
            case 33:
                view.onWorkShapesLoaded(ret);
                break;
            case 44:
                view.onSubmitted(ret);
                break;
            case codeRepairInfos:
            case codeRecordDeletes:
            case codeRecordPage:
            case codeRecordFilters:
            case codeRecordExport:
                // The flag is computed from the code, so any code added to this group receives
                // false.
                view.onRepairInfosLoaded(ret, code==codeRepairInfos);
                break;
            case codePersons:
                view.onPersonsLoaded(ret);
                break;
            case codeEquipmentFaults:
                view.onEquipmentFaultsLoaded(ret);
                break;
            case codeEmergencyStatuses:
                view.onEmergencyStatusLoaded(ret);
                break;
            case codeFormSubmit:
                view.onRepairInfoLoaded(ret);
                break;
            case codeRecordExtras:
                view.onTypesLoaded(ret);
                break;
            case codeRecordTypes:
                view.onTypeDetailsLoaded(ret);
                break;
            case codeRecordNames:
                view.onDetailsLoaded(ret);
                break;
            case codeRecordStatuses:
                view.onOwnersLoaded(ret);
                break;
            case codeRecordOwners:
                view.onStatusesLoaded(ret);
                break;
            case codeRecordDetails:
                view.onRepairRecordsLoaded(ret);
                break;
            case codeRecordSummaries:
                view.onSummaryLoaded(ret);
                break;
            case codeRecordLogs:
                view.onLogsLoaded(ret);
                break;
            case codeRecordHistory:
                view.onHistoryLoaded(ret);
                break;
            case codeRecordSearch:
                view.onSearchLoaded(ret);
                break;
            case codeRecordImport:
                view.onFilteredLoaded(ret);
                break;
            case codeRecordSync:
                view.onSortedLoaded(ret);
                break;
            case codeRecordCounts:
                view.onCountsLoaded(ret);
                break;
            case codeRecordPlans:
                view.onPlansLoaded(ret);
                break;
            case codeRecordQueue:
                view.onQueueLoaded(ret);
                break;
            case codeRecordBatch:
                view.onBatchLoaded(ret);
                break;
            case codeRecordSort:
                view.onFormSubmitted(ret);
                break;
            // Codes with no case, such as 8, end here and their response is dropped without
            // reaching the view.
            default:
                break;
        }
    }

}
