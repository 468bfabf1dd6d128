/*
 * Routes machine-board and statistic requests from a BoardStatisticView through a
 * MachineBoardPresenter and hands the responses back to that view. Each public load method passes
 * the model an integer code, the caller's params and this presenter. dispatchResult switches on
 * the same codes to pick the view callback. The codes 1 to 7 in the load methods and in the switch
 * must stay in step, because a code with no case is dropped by the default branch.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.board.machine;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

public class BoardStatisticPresenter extends BasePresenter<BoardStatisticView> {

    /**
     * Created once in the constructor; the same object is what createDisposables returns.
     */
    private MachineBoardPresenter model;

    public BoardStatisticPresenter(BoardStatisticView view) {
        super();
        this.view = view;
        model = new MachineBoardPresenter();
    }

    public void loadMachineBoard(Map params) {
        if (model != null) {
            model.loadBoardItems(7, params, this);
        }
    }

    public void loadMachineBoardItems(Map params, boolean isNew) {
        if (model != null) {
            // isNew true selects code 3, which reaches onMachineBoardLoaded with isRefresh true;
            // false selects code 2 and isRefresh false.
            model.refreshBoardItems(isNew ? 3 : 2, params, this);
        }
    }

    public void loadOeeMachines(Map params) {
        if (model != null) {
            model.applyAlarmColors(4, params, this);
        }
    }

    public void loadWorkShapes(Map params) {
        if (model != null) {
            model.loadStatisticData(1, params, this);
        }
    }

    public void loadWorkShapeDetails(Map params) {
        if (model != null) {
            // Uses code 1 just like loadWorkShapes, so both results arrive in onWorkShapesLoaded
            // and the view cannot tell them apart by callback.
            model.loadStatisticWithPlaceholders(1, params, this);
        }
    }

    public void loadDetailRecords(Map params) {
        if (model != null) {
            model.loadBoardDetail(5, params, this);
        }
    }

    public void loadSummary(Map params) {
        if (model != null) {
            model.loadBoardStatus(6, params, this);
        }
    }

    @Override
    protected void dispatchResult(int responseCode, MdlBaseHttpResp baseHttpResp) {

        switch (responseCode) {
            case 1:
                view.onWorkShapesLoaded(baseHttpResp);
                break;
            case 2:
                view.onMachineBoardLoaded(baseHttpResp, false);
                break;
            case 3:
                view.onMachineBoardLoaded(baseHttpResp, true);
                break;
            case 4:
                view.onOeeMachinesLoaded(baseHttpResp);
                break;
            case 5:
                view.onRawDataLoaded(baseHttpResp);
                break;
            case 6:
                view.onSummaryLoaded(baseHttpResp);
                break;
            case 7:
                view.onMachineBoardItemsLoaded(baseHttpResp);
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
