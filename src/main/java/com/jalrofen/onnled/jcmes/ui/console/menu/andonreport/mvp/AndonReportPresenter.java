/*
 * Presenter for the andon report screen. Each public request method may first show the view's
 * loading state, then asks an ExceptionReportMenu model to run a request tagged with an integer
 * code, passing itself as the callback. Results come back through dispatchResult, which switches
 * on that same code to pick the AndonReportView callback. So the code, not the method's name,
 * decides which view method receives a result. The model is also returned as the presenter's
 * DisposableHolder.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.andonreport.mvp;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

public class AndonReportPresenter extends BasePresenter<AndonReportView> {

    /**
     * Assigned only in the constructor here. Every request method checks it and does nothing when
     * it is null, not even showing loading.
     */
    private ExceptionReportMenu model;

    /**
     * The view is stored in the inherited field before the model is created, so any request made
     * right after construction can already call view.showLoading.
     */
    public AndonReportPresenter(AndonReportView view) {
        this.view = view;
        model = new ExceptionReportMenu();
    }

    /**
     * Code 0 results go to onExceptionSetsLoaded. Only some methods call showLoading first: those
     * sending codes 1, 3, 45, 46, 51 and 52 start their request without it.
     */
    public void loadAndonConfigs(Map obj, Map obj2) {
        if (model != null) {
            view.showLoading();
            model.loadExceptionSetAndPersons(0, obj, obj2, this);
        }
    }

    /**
     * Uses request code 0, the same as loadAndonConfigs, so the view cannot tell from the callback
     * which of the two produced a response.
     */
    public void loadAndonConfigsByLine(Map obj, Map obj2, Map obj3) {
        if (model != null) {
            view.showLoading();
            model.loadExceptionInfoSetAndPersons(0, obj, obj2, obj3, this);
        }
    }




    public void loadExceptionSets(Map obj) {
        if (model != null) {
            model.loadExceptionInfo(1, obj, this);
        }
    }

    public void loadExceptionSetDetail(Map obj) {
        if (model != null) {
            // Code 3 results are delivered to onPersonsLoaded.
            model.loadLineStatus(3, obj, this);
        }
    }




    public void loadPersons(Map obj) {
        if (model != null) {
            view.showLoading();
            // Code 5 results are delivered to onApprovalPersonsLoaded.
            model.loadMachineStatus(5, obj, this);
        }
    }

    public void loadAndonInfo(Map obj) {
        if (model != null) {
            view.showLoading();
            // Code 6 results are delivered to onExceptionSetDetailLoaded.
            model.loadPersonList(6, obj, this);
        }
    }

    public void loadExceptionTypes(Map obj) {
        if (model != null) {
            view.showLoading();
            model.loadShiftStatus(7, obj, this);
        }
    }

    public void loadApprovalPersons(Map obj) {
        if (model != null) {
            model.loadExceptionRecords(45, obj, this);
        }
    }

    public void loadAndonHistory(Map obj) {
        if (model != null) {
            model.loadExceptionTrend(46, obj, this);
        }
    }

    public void saveException(Map obj) {
        if (model != null) {
            view.showLoading();
            model.loadExceptionTypes(47, obj, this);
        }
    }

    public void loadExceptionDetail(Map obj) {
        if (model != null) {
            view.showLoading();
            // Code 53 results are delivered to onAndonStatusSaved.
            model.loadExceptionCauses(53, obj, this);
        }
    }

    public void submitException(Map obj) {
        if (model != null) {
            view.showLoading();
            model.loadExceptionSolutions(49, obj, this);
        }
    }


    public void updateException(Map obj) {
        if (model != null) {
            view.showLoading();
            model.loadExceptionHandlers(50, obj, this);
        }
    }

    public void deleteException(Map obj) {
        if (model != null) {
            view.showLoading();
            model.loadExceptionStatistics(48, obj, this);
        }
    }

    public void loadMaterials(Map obj) {
        if (model != null) {
            model.loadExceptionSummary(51, obj, this);
        }
    }

    public void loadSubmitRecords(Map obj) {
        if (model != null) {
            // Code 52 is shared by this method and the next three tree and list builders. Each of
            // their responses reaches onSubmitRecordsLoaded, so the view can only tell them apart
            // by content.
            model.buildWorkShopTree(52, obj, this);
        }
    }

    public void loadOperators(Map obj) {
        if (model != null) {
            model.buildWorkShopLineTree(52, obj, this);
        }
    }

    public void loadMachines(Map obj) {
        if (model != null) {
            model.buildWorkShopClassTree(52, obj, this);
        }
    }

    public void loadWorkOrders(Map obj) {
        if (model != null) {
            model.buildWorkShopList(52, obj, this);
        }
    }

    // Routes each response to the view callback for its request code.
    @Override
    protected void dispatchResult(int reqCode, MdlBaseHttpResp resp) {
        // Example: deleteException sends code 48, which lands in the case calling
        // onExceptionDeleted. Any code without a case falls to default, and the response is
        // dropped without a view call.
        switch (reqCode) {

            case 0:
                view.onExceptionSetsLoaded(resp);
                break;
            case 2:
                view.onExceptionSetSaved(resp);
                break;

            case 45:
                view.onAndonConfigsLoaded(resp);
                break;

            case 1:
                view.onExceptionInfoLoaded(resp);
                break;


            case 3:
                view.onPersonsLoaded(resp);
                break;
            case 47:
                view.onExceptionSaved(resp);
                break;
            case 4:
                view.onMachinesLoaded(resp);
                break;

            case 46:
                view.onAndonInfoLoaded(resp);
                break;
            case 5:
                view.onApprovalPersonsLoaded(resp);
                break;

            case 49:
                view.onExceptionSubmitted(resp);
                break;
            case 52:
                view.onSubmitRecordsLoaded(resp);
                break;
            case 48:
                view.onExceptionDeleted(resp);
                break;
            case 50:
                view.onExceptionUpdated(resp);
                break;

            case 51:
                view.onMaterialsLoaded(resp);
                break;
            case 7:
                view.onExceptionTypesLoaded(resp);
                break;
            case 53:
                view.onAndonStatusSaved(resp);
                break;
            case 6:
                view.onExceptionSetDetailLoaded(resp);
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
