/*
 * Routes two fund loads from a ResultView through one FundRequest and sends every answer back to
 * that view. The constructor stores the view and puts a new FundRequest in the inherited
 * disposables field, and createDisposables returns that same object to the base class. Both loads
 * tag their request with id 0, so dispatchResult cannot tell them apart and always calls
 * showResult.
 */
package com.jalrofen.onnled.jcmes.ui.personal.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.personal.request.FundRequest;
import com.jalrofen.onnled.jcmes.ui.personal.view.ResultView;

import java.util.Map;

public class FundPresenter extends BasePresenter<ResultView> {

    public FundPresenter(ResultView view) {
        super();
        this.view = view;
        disposables = new FundRequest();
    }

    @Override
    public DisposableHolder createDisposables() {
        return disposables;
    }

    public void loadFundCustomer(Map map) {
        if (disposables != null && disposables instanceof FundRequest) {
            ((FundRequest) disposables).loadFundCustomer(0, map, this);
        }
    }

    public void loadGiftCard() {
        if (disposables != null && disposables instanceof FundRequest) {
            ((FundRequest) disposables).loadGiftCard(0, this);
        }
    }

    @Override
    protected void dispatchResult(int requestId, MdlBaseHttpResp result) {
        view.showResult(result);
    }
}
