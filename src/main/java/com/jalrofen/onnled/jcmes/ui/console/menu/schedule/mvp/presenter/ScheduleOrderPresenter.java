/*
 * Drives a MachineItemView through a ScheduleDetailActions model held in the inherited disposables
 * field. Each load method returns early when disposables is null, may store a one-element orderBys
 * array in the caller's map, and calls the model with an index constant as request code.
 * dispatchResult sends codes 2, 3 and 4 to their own callbacks and all others to
 * onMachineItemsLoaded. No method shows a loading state.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.schedule.mvp.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.console.menu.schedule.task.ScheduleDetailActions;
import com.jalrofen.onnled.jcmes.ui.console.menu.schedule.view.MachineItemView;

import java.util.Map;

public class ScheduleOrderPresenter extends BasePresenter<MachineItemView> {
    /**
     * The index constants are both request codes and orderBys values, so the first, second and
     * zero loads send the same number as code and as orderBys.
     */
    private final int indexZero, indexOne, indexTwo, indexThree, indexFour;
    private final int[] bothOrderBys, firstOrderBys, secondOrderBys, zeroOrderBys;

    public ScheduleOrderPresenter(MachineItemView view) {
        indexZero = 0;
        indexOne = 1;
        indexTwo = 2;
        indexThree = 3;
        indexFour = 4;
        bothOrderBys = new int[]{indexOne, indexTwo};
        firstOrderBys = new int[]{indexOne};
        secondOrderBys = new int[]{indexTwo};
        zeroOrderBys = new int[]{indexZero};
        this.view = view;
        disposables = new ScheduleDetailActions();
    }

    @Override
    public DisposableHolder createDisposables() {
        return disposables;
    }

    public void loadFirst(Map params) {
        if (disposables == null) return;
        params.put("orderBys", firstOrderBys);
        ((ScheduleDetailActions) disposables).loadScheduleDetails(indexOne, params, this);
    }

    public void loadSecond(Map params) {
        if (disposables == null) return;
        params.put("orderBys", secondOrderBys);
        ((ScheduleDetailActions) disposables).loadScheduleDetailList(indexTwo, params, this);
    }

    /**
     * Trace: loadZero sends code 0 with orderBys [0]; 0 has no case, so like loadFirst's code 1 it
     * ends in onMachineItemsLoaded.
     */
    public void loadZero(Map params) {
        if (disposables == null) return;
        params.put("orderBys", zeroOrderBys);
        ((ScheduleDetailActions) disposables).loadScheduleDetails(indexZero, params, this);
    }

    /**
     * loadThird and loadFourth leave orderBys untouched; codes 3 and 4 route to
     * onHangUpBeansLoaded and onResultReceived.
     */
    public void loadThird(Map params) {
        if (disposables == null) return;
        ((ScheduleDetailActions) disposables).loadScheduleDetailByStatus(indexThree, params, this);
    }

    public void loadFourth(Map params) {
        if (disposables == null) return;
        ((ScheduleDetailActions) disposables).loadScheduleDetailByShift(indexFour, params, this);
    }

    // Any request code other than 2, 3 and 4 is delivered as machine items.
    @Override
    protected void dispatchResult(int requestCode, MdlBaseHttpResp resp) {
        switch (requestCode) {
            case 2:
                view.onTaskWaitItemsLoaded(resp);
                break;
            case 3:
                view.onHangUpBeansLoaded(resp);
                break;
            case 4:
               view.onResultReceived(resp);
               break;
            default:
                view.onMachineItemsLoaded(resp);
                break;
        }
    }
}
