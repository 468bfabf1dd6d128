/*
 * Holds a DefaultApi model for a TokenCallback view and hands it out as the disposable holder.
 * Responses carrying code 1 go to onTokenResult.
 */
package com.jalrofen.onnled.jcmes.ui.basis.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.basis.callback.TokenCallback;
import com.jalrofen.onnled.jcmes.ui.basis.model.DefaultApi;

public class QueryPresenter extends BasePresenter<TokenCallback> {
    private DefaultApi model;

    public QueryPresenter(TokenCallback view) {
        this.view = view;
        model = new DefaultApi();
    }

    @Override
    public DisposableHolder createDisposables() {
        return model;
    }

    @Override
    protected void dispatchResult(int what, MdlBaseHttpResp resp) {
        // Only code 1 is handled, and any other code is ignored without notifying the view.
        switch (what) {
            case 1:
                view.onTokenResult(resp);
                break;
        }
    }
}
