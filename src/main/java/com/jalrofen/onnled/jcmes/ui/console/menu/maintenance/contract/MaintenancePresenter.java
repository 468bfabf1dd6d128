/*
 * Connects MaintenanceView to MaintenanceModel: each public method starts one model request tagged
 * with a fixed request code, and most show the view's loading state first. Replies come back
 * through dispatchResult, which picks the view method by that code, so the code passed to the
 * model decides which view method gets the reply, not the presenter or model method names. The
 * model doubles as the presenter's DisposableHolder, created in the constructor and again by
 * createDisposables if the field is null.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.contract;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

public class MaintenancePresenter extends BasePresenter<MaintenanceView> {
    /**
     * Request code for uploads, named like the String parameter of uploadFile, which is why that
     * method writes this.uploadType. All these codes must stay final with constant initializers
     * and distinct values, because they are case labels in dispatchResult and duplicates would not
     * compile.
     */
    private final int uploadType = 0x2C;
    private final int infoListCode = 0x0;
    private final int infoDetailCode = 0x1;
    private final int personListCode = 0x2;
    private final int statusCode = 0x3;
    private final int operationCode = 0x4;

    private final int recordCode = 0x5;
    private final int commentCode = 0x6;
    private final int itemCode = 0x7;
    private final int removeCode = 0x8;
    private final int summaryCode = 0x9;
    private final int addCommentCode = 0xa;
    private final int searchCode = 0xb;
    private final int saveCode = 0xc;
    private final int updateCode = 0xd;
    private final int deleteCode = 0xe;
    private final int lightCode = 0x19;

    public MaintenancePresenter(MaintenanceView view) {
        this.view = view;
        // The same instance is returned by createDisposables unless the field has been set to
        // null.
        disposables = new MaintenanceModel();
    }

    @Override
    public DisposableHolder createDisposables() {
        // Rebuilds the model if the field was set to null; each load method checks for null and
        // would otherwise skip its request.
        if (disposables == null) {
            disposables = new MaintenanceModel();
        }
        return disposables;
    }

    public void loadInfo(Map<String, Object> properties) {
        // No showLoading here or in loadDetail and loadPersons, unlike the methods after them.
        if (disposables != null) {
            ((MaintenanceModel) disposables).queryInfo(infoListCode, properties, this);
        }
    }

    public void loadDetail(Map<String, Object> properties) {
        // Same model call as loadInfo; only the code differs, which makes dispatchResult call
        // showInfoList with cleanList false instead of true.
        if (disposables != null) {
            ((MaintenanceModel) disposables).queryInfo(infoDetailCode, properties, this);
        }
    }

    public void loadPersons(Map<String, Object> properties) {
        if (disposables != null) {
            ((MaintenanceModel) disposables).queryDetail(personListCode, properties, this);
        }
    }

    public void loadStatus(Map<String, Object> properties) {
        if (disposables != null) {
            // Example of the routing: loadStatus calls queryPersons with statusCode 0x3, and
            // dispatchResult sends code 0x3 to showInfoDetail.
            view.showLoading();
            ((MaintenanceModel) disposables).queryPersons(statusCode, properties, this);
        }
    }

    public void saveOperation(Map<String, Object> properties) {
        if (disposables != null) {
            view.showLoading();
            ((MaintenanceModel) disposables).queryStatus(operationCode, properties, this);
        }
    }

    public void updateOperation(Map<String, Object> properties) {
        if (disposables != null) {
            // updateOperation and deleteOperation share model.saveOperation; recordCode leads to
            // showRecordResult(resp, false), commentCode to true.
            view.showLoading();
            ((MaintenanceModel) disposables).saveOperation(recordCode, properties, this);
        }
    }

    public void deleteOperation(Map<String, Object> properties) {
        if (disposables != null) {
            view.showLoading();
            ((MaintenanceModel) disposables).saveOperation(commentCode, properties, this);
        }
    }

    public void submitRecord(Map<String, Object> properties) {
        if (disposables != null) {
            view.showLoading();
            ((MaintenanceModel) disposables).submitRecord(itemCode, properties, this);
        }
    }

    public void updateRecord(Map<String, Object> properties) {
        if (disposables != null) {
            view.showLoading();
            ((MaintenanceModel) disposables).removeItem(deleteCode, properties, this);
        }
    }

    public void loadItems(Map<String, Object> properties) {
        if (disposables != null) {
            view.showLoading();
            ((MaintenanceModel) disposables).updateOperation(removeCode, properties, this);
        }
    }

    public void loadComments(Map<String, Object> properties) {
        if (disposables != null) {
            view.showLoading();
            ((MaintenanceModel) disposables).deleteOperation(summaryCode, properties, this);
        }
    }

    public void addComment(Map<String, Object> properties) {
        if (disposables != null) {
            view.showLoading();
            ((MaintenanceModel) disposables).updateRecord(addCommentCode, properties, this);
        }
    }

    public void removeItem(Map<String, Object> properties) {
        if (disposables != null) {
            view.showLoading();
            ((MaintenanceModel) disposables).addComment(searchCode, properties, this);
        }
    }

    public void loadSummary(Map<String, Object> properties) {
        if (disposables != null) {
            view.showLoading();
            ((MaintenanceModel) disposables).queryItems(saveCode, properties, this);
        }
    }

    public void searchInfo(Map<String, Object> properties) {
        if (disposables != null) {
            view.showLoading();
            ((MaintenanceModel) disposables).queryComments(updateCode, properties, this);
        }
    }

    public void uploadFile(String uploadType, String filePath) {
        if (disposables != null) {
            view.showLoading();
            ((MaintenanceModel) disposables).uploadFile(this.uploadType, uploadType, filePath, this);
        }
    }

    public void loadLight(Map<String, Object> properties) {
        if (disposables != null) {
            view.showLoading();
            ((MaintenanceModel) disposables).querySummary(lightCode, properties, this);
        }
    }

    @Override
    protected void dispatchResult(int requestCode, MdlBaseHttpResp resp) {
        // No default branch: a reply whose code is not listed is dropped without reaching the
        // view. The raw resp goes to view methods with generic parameters, an unchecked
        // conversion, so the payload type is not checked here.
        switch (requestCode) {
            case infoListCode:
            case infoDetailCode:
                view.showInfoList(resp, requestCode == infoListCode);
                break;
            case personListCode:
                view.showSearchResult(resp);
                break;
            case statusCode:
                view.showInfoDetail(resp);
                break;
            case operationCode:
                view.showItems(resp);
                break;
            case recordCode:
            case commentCode:
                view.showRecordResult(resp, requestCode == commentCode);
                break;
            case itemCode:
                view.showSaveResult(resp);
                break;
            case removeCode:
                view.showDeleteResult(resp);
                break;
            case summaryCode:
                view.showRemoveResult(resp);
                break;
            case addCommentCode:
                view.showUpdateResult(resp);
                break;
            case searchCode:
                view.showAddResult(resp);
                break;
            case saveCode:
                view.showComments(resp);
                break;
            case updateCode:
                view.showPersons(resp);
                break;
            case deleteCode:
                view.showStatus(resp);
                break;
            case lightCode:
                view.showLight(resp);
                break;
            case uploadType:
                view.showSummary(resp);
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, Throwable e) {
        // Adds nothing to the base handling; failures are not routed by code.
        super.onFailure(requestCode, e);
    }
}
