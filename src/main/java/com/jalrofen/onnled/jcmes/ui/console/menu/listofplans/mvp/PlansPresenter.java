/*
 * Drives the plans screen: each public method passes its query map to one PlansRequest call along
 * with a fixed request code and the presenter itself as the callback, and dispatchResult later
 * turns that code back into the matching PlansView method. Method names on the two sides differ,
 * for example loadMachineClasses calls request.saveTeamPlan, so the request code is what links a
 * call to its view callback. The same PlansRequest is returned from createDisposables, so it holds
 * the subscriptions of all these calls.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.listofplans.mvp;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

public class PlansPresenter extends BasePresenter<PlansView> {

    /**
     * Assigned only in the constructor; it performs every network call below and collects their
     * subscriptions.
     */
    private PlansRequest request;

    public PlansPresenter(PlansView view) {
        this.view = view;
        this.request = new PlansRequest();
    }

    /**
     * 查詢计划
     */
    public void loadPlans(Map map) {
        if (request != null) {
            // Only loadPlans, saveTeamPlan, submitPlans, updatePlanRecord and removePlan show the
            // loading indicator before sending.
            view.showLoading();
            request.loadPlanList(2, map, this);
        }
    }


    public void loadStatistics(Map map) {
        if (request != null) {
            // Code 1 brings the reply back to onStatisticScreenLoaded.
            request.loadStatisticScreen(1, map, this);
        }
    }

    public void loadPersons(Map map) {
        if (request != null) {
            // Code 3 brings the reply back to onPersonsLoaded.
            request.loadPlanInfo(3, map, this);
        }
    }


    public void loadClassList(Map map) {
        if (request != null) {
            // Code 27 here and code 26 in loadTaskList hit the same loadMachineClass call; only
            // the code decides whether onClassListLoaded or onTaskListLoaded receives the reply.
            request.loadMachineClass(27, map, this);
        }
    }


    public void loadTaskList(Map map) {
        if (request != null) {
            request.loadMachineClass(26, map, this);
        }
    }


    public void loadTaskInfo(Map map) {
        if (request != null) {
            request.loadClassGroup(28, map, this);
        }
    }


    public void loadMachineClasses(Map map) {
        if (request != null) {
            // Code 52 goes out through request.saveTeamPlan and comes back to
            // onMachineClassLoaded.
            request.saveTeamPlan(52, map, this);
        }
    }

    public void saveTeamPlan(Map map) {
        if (request != null) {
            view.showLoading();
            // Code 30 goes out through request.loadMachinist and comes back to onPlanSaved.
            request.loadMachinist(30, map, this);
        }
    }

    /**
     * 提交计划
     */
    public void submitPlans(Map map) {
        if (request != null) {
            view.showLoading();
            request.savePlanTask(31, map, this);
        }
    }


    public void loadTeamUser(Map m1, Map m2) {
        if (request != null) {
            // loadTeamUser and saveTeamUser make the same combined call with both maps; the code,
            // 50 here and 51 there, becomes the isLoadUser flag, true or false.
            request.loadTeamUserDetail(50, m1, m2, this);
        }
    }


    public void saveTeamUser(Map m1, Map m2) {
        if (request != null) {
            request.loadTeamUserDetail(51, m1, m2, this);
        }
    }

    public void loadWorkShopTree(Map map) {
        if (request != null) {
            // Code 53 goes out through request.savePlanStatus and comes back to
            // onWorkShopTreeLoaded.
            request.savePlanStatus(53, map, this);
        }
    }


    /**
     * 更新计划记录
     */
    public void updatePlanRecord(Map map) {
        if (request != null) {
            view.showLoading();
            request.updatePlan(54, map, this);
        }
    }

    /**
     * 删除计划请求
     */
    public void removePlan(Map map) {
        if (request != null) {
            view.showLoading();
            request.deletePlan(55, map, this);
        }
    }


    @Override
    protected void dispatchResult(int requestCode, MdlBaseHttpResp response) {
        // Without a view the result is dropped; a code with no case below is ignored as well,
        // since the switch has no default.
        if (view == null)
            return;
        switch (requestCode) {
            case 1:
                view.onStatisticScreenLoaded(response);
                break;
            case 2:
                view.onPlanListLoaded(response);
                break;
            case 3:
                view.onPersonsLoaded(response);
                break;
            case 26:
                view.onTaskListLoaded(response);
                break;
            case 27:
                view.onClassListLoaded(response);
                break;
            case 28:
                view.onTaskInfoLoaded(response);
                break;
            case 30:
                view.onPlanSaved(response);
                break;
            case 31:
                view.onPlanSubmitted(response);
                break;
            case 52:
                view.onMachineClassLoaded(response);
                break;
            // Codes 50 and 51 share one callback and differ only in the boolean passed with it.
            case 50:
                view.onTeamUserLoaded(response, true);
                break;
            case 51:
                view.onTeamUserLoaded(response, false);
                break;
            case 53:
                view.onWorkShopTreeLoaded(response);
                break;
            case 54:
                view.onPlanUpdated(response);
                break;
            case 55:
                view.onPlanDeleted(response);
                break;
        }
    }

    /**
     * Hands the base presenter the PlansRequest that gathered each subscription through
     * addDisposable.
     */
    @Override
    public DisposableHolder createDisposables() {
        return this.request;
    }

}
