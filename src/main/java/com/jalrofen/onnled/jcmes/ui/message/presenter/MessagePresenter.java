/*
 * Connects MessageView and MessageDataModel. Each fetch method starts a model request tagged with
 * a fixed request code and passes this presenter as the ResultCallback. dispatchResult then routes
 * each response by that code: 1 goes to showTeam, 2 goes to showMessages, and 3 is only logged. A
 * failure for any code only hides the loading indicator.
 */
package com.jalrofen.onnled.jcmes.ui.message.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.message.model.MessageDataModel;
import com.jalrofen.onnled.jcmes.ui.message.view.MessageView;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;

import java.util.Map;

public class MessagePresenter extends BasePresenter<MessageView> {

    private MessageDataModel model;

    public MessagePresenter(MessageView view){
        this.view = view;
        model = new MessageDataModel();
    }

    public void fetchMessages(Map params){
        if( model !=null ){
            view.showLoading();
            // Code 2 marks the message list; it must match the case in dispatchResult.
            model.loadMessages(2, params,this);
        }
    }

    public void fetchTeam(Map params){
        if (model != null) {
            view.showLoading();
            model.loadTeam(1, params, this);
        }
    }

    /**
     * 请求代金券
     */
    public void fetchGiftCard(){
        if(model!= null){
            // Unlike the other fetches, this one does not call showLoading first.
            model.loadGiftCard(3, this);
        }
    }

    @Override
    protected void dispatchResult(int requestCode, MdlBaseHttpResp resp) {
        // The codes here must match those passed in the fetch methods. A code that matches no case
        // is silently dropped.
        switch (requestCode){
            case 1:
                view.showTeam(resp);
                break;
            case 2:
                view.showMessages(resp);
                break;
            case 3:
                MessageUtils.logLong("showGetGiftCard2", "" + resp);
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, Throwable throwable) {
        // Runs for every request code, including 3, which never showed loading.
        view.hideLoading();
    }

    @Override
    public DisposableHolder createDisposables() {
        return model;
    }
}
