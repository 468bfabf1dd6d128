/*
 * Issues team setting and monthly record requests for a RecordTeamView through one TeamRequest,
 * and routes each answer to a view method chosen by its request id. loadTeamSetting uses id 3 with
 * no loading state, while loadRecordMonth uses id 2 after showLoading. createDisposables returns
 * the TeamRequest built in the constructor.
 */
package com.jalrofen.onnled.jcmes.ui.personal.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.personal.request.TeamRequest;
import com.jalrofen.onnled.jcmes.ui.personal.view.RecordTeamView;

import java.util.Map;

public class TeamPresenter extends BasePresenter<RecordTeamView> {


    private TeamRequest request;

    public TeamPresenter(RecordTeamView view) {
        super();
        this.view = view;
        request = new TeamRequest();
    }


    /**
     * 获取团队设置
     *
     * @param map
     */
    public void loadTeamSetting(Map map) {
        if (request != null) {
            request.loadTeamSetting(3, map, this);
        }
    }

    /**
     * 获取团队当前月的数据
     *
     * @param map
     */
    public void loadRecordMonth(Map map) {
        // The map must also carry yearPosition and monthPosition, because without both TeamRequest
        // sends nothing and no result follows this showLoading.
        if (request != null) {
            view.showLoading();
            request.loadRecordMonth(2, map, this);
        }
    }

    @Override
    protected void dispatchResult(int requestId, MdlBaseHttpResp result) {
        // An id with no case, such as 0, reaches no view method.
        switch (requestId) {
            case 1:
                view.showGenericResult(result);
                break;
            case 2:
                view.showMonthRecord(result);
                break;
            case 3:
                view.showTeamSetting(result);
                break;
        }
    }

    @Override
    public DisposableHolder createDisposables() {
        return request;
    }
}
