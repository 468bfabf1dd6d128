/*
 * Connects QualityTestView to QualityTestModel. Each public method forwards the view's params to
 * the model method of the same name, with its own request code and this presenter as the
 * ResultCallback. dispatchResult then maps each code back to one view method. updateQualityMode
 * and deleteQualityMode call showLoading on the view first. createDisposables returns the model,
 * which holds every subscription its calls register.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.qualitytest.mvp;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

public class QualityTestPresenter extends BasePresenter<QualityTestView> {
    private QualityTestModel model;

    /**
     * The view is set here because showLoading and dispatchResult call it.
     */
    public QualityTestPresenter(QualityTestView view) {
        this.view = view;
        model = new QualityTestModel();
    }

    @Override
    public DisposableHolder createDisposables() {
        return getModel();
    }

    public void loadInspectors(Map params) {
        // model is assigned in the constructor and is never reassigned anywhere in this class.
        if (model != null) {
            model.loadInspectors(REQUEST_LOAD_INSPECTORS, params, this);
        }
    }

    public void loadQualityInfo(Map params) {
        if (model != null) {
            model.loadQualityInfo(REQUEST_LOAD_QUALITY_INFO, params, this);
        }
    }

    public void saveInspectors(Map params) {
        if (model != null) {
            model.saveInspectors(REQUEST_SAVE_INSPECTORS, params, this);
        }
    }

    public void submitReport(Map params) {
        if (model != null) {
            model.submitReport(REQUEST_SUBMIT_REPORT, params, this);
        }
    }

    public void updateQualityMode(Map params) {
        if (model != null) {
            // The loading indicator is shown only for this call and for deleteQualityMode.
            view.showLoading();
            model.updateQualityMode(REQUEST_UPDATE_QUALITY_MODE, params, this);
        }
    }

    public void loadModeDetail(Map params) {
        if (model != null) {
            model.loadModeDetail(REQUEST_LOAD_MODE_DETAIL, params, this);
        }
    }

    public void deleteQualityMode(Map params) {
        if (model != null) {
            view.showLoading();
            model.deleteQualityMode(REQUEST_DELETE_MODE, params, this);
        }
    }

    public void loadReportDetail(Map params) {
        if (model != null) {
            model.loadReportDetail(REQUEST_LOAD_REPORT_DETAIL, params, this);
        }
    }

    public void loadScreenWorkShops(Map params) {
        if (model != null) {
            model.loadScreenWorkShops(REQUEST_LOAD_WORK_SHOPS, params, this);
        }
    }

    public QualityTestModel getModel() {
        return model;
    }

    /**
     * The codes must stay distinct, because dispatchResult switches on them to choose the view
     * method.
     */
    private final static int REQUEST_LOAD_WORK_SHOPS = 9;
    private final static int REQUEST_LOAD_REPORT_DETAIL = 8;
    private final static int REQUEST_DELETE_MODE = 7;
    private final static int REQUEST_LOAD_MODE_DETAIL = 6;
    private final static int REQUEST_UPDATE_QUALITY_MODE = 5;
    private final static int REQUEST_SUBMIT_REPORT = 4;
    private final static int REQUEST_SAVE_INSPECTORS = 3;
    private final static int REQUEST_LOAD_QUALITY_INFO = 2;
    private final static int REQUEST_LOAD_INSPECTORS = 1;

    /**
     * The same request code that went into the model call selects the view method its response
     * goes to.
     */
    @Override
    protected void dispatchResult(int requestCode, MdlBaseHttpResp resp) {
        switch (requestCode) {
            case REQUEST_LOAD_INSPECTORS:
                view.onPersonsLoaded(resp);
                break;
            case REQUEST_LOAD_QUALITY_INFO:
                view.onQualityInfoLoaded(resp);
                break;
            // Saving inspectors and submitting a report both report through onQualityInfosLoaded.
            case REQUEST_SAVE_INSPECTORS:
                view.onQualityInfosLoaded(resp);
                break;
            case REQUEST_SUBMIT_REPORT:
                view.onQualityInfosLoaded(resp);
                break;
            case REQUEST_UPDATE_QUALITY_MODE:
                view.onModeDetailsLoaded(resp);
                break;
            case REQUEST_LOAD_MODE_DETAIL:
                view.onModeDetailLoaded(resp);
                break;
            case REQUEST_DELETE_MODE:
                view.onModeDeleted(resp);
                break;
            case REQUEST_LOAD_REPORT_DETAIL:
                view.onReportUpdated(resp);
                break;
            case REQUEST_LOAD_WORK_SHOPS:
                view.onWorkShopsLoaded(resp);
                break;
            // Codes not listed here are ignored.
            default:
                break;
        }
    }
}
