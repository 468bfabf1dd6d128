/*
 * Turns help-screen actions into HelpModel requests and routes the results back to HelpView by
 * request code. The codes are 1 or 2 for the menu, 3 for search, 4 for types and 5 for the issue
 * detail view count; the presenter itself is passed as the callback.
 */
package com.jalrofen.onnled.jcmes.ui.personal.help.mvp;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.HashMap;
import java.util.Map;

public class HelpPresenter extends BasePresenter<HelpView> {

    private HelpModel model;
    public HelpPresenter(HelpView view) {
        this.view = view;
        model = new HelpModel();
    }

    /**
     * helpType 1 maps to request code 1 and every other value maps to 2. For example, helpType 3
     * is sent as type 3 but answered under code 2, and that code reaches onHelpMenuLoaded.
     */
    public void loadHelpMenu(int helpType){
        if (model != null){
            Map queryMap = new HashMap();
            queryMap.put("type",helpType);
            view.showLoading();
            model.loadHelpMenu(helpType == 1 ? 1 : 2,queryMap,this);
        }
    }
    public void loadHelpTypes(){
        if (model != null){
            view.showLoading();
            model.loadHelpTypes(4,this);
        }
    }

    public void searchHelpIssues(Map queryMap){
        if (model != null){
            view.showLoading();
            model.loadHelpIssues(3,queryMap,this);
        }
    }

    /**
     * Unlike the other loaders, this shows no loading indicator, and request code 5 has no case in
     * dispatchResult.
     */
    public void loadHelpIssueDetail(int issuesId){
        if (model != null){
            Map queryMap = new HashMap();
            queryMap.put("id",issuesId);
            model.submitFeedback(5,queryMap,this);
        }
    }

    @Override
    protected void dispatchResult(int requestCode, MdlBaseHttpResp resp) {
        switch (requestCode){
            case 1:
            case 2:
                view.onHelpMenuLoaded(resp,requestCode);
                break;
            case 3:
                view.onHelpSearchResult(resp);
                break;
            case 4:
                view.onHelpTypesLoaded(resp);
                break;

        }
    }
    /**
     * The model doubles as the disposable holder, so the subscriptions it collects are the ones
     * the base presenter reaches.
     */
    @Override
    public DisposableHolder createDisposables() {
        return model;
    }
}
