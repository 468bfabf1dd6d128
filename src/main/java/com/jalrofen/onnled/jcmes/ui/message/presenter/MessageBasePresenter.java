/*
 * Minimal presenter for MessageBaseView. It creates a MessageBaseModel and hands it to
 * BasePresenter as its disposable holder, and it ignores every dispatched result.
 */
package com.jalrofen.onnled.jcmes.ui.message.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.message.model.MessageBaseModel;
import com.jalrofen.onnled.jcmes.ui.message.view.MessageBaseView;

public class MessageBasePresenter extends BasePresenter<MessageBaseView> {

    private MessageBaseModel model;

    public MessageBasePresenter(MessageBaseView view){
        this.view = view;
        model = new MessageBaseModel();
    }

    /**
     * The model collects the subscriptions, so returning it lets BasePresenter manage their
     * disposal.
     */
    @Override
    public DisposableHolder createDisposables() {
        return model;
    }

    @Override
    protected void dispatchResult(int requestCode, MdlBaseHttpResp resp) {

    }
}
