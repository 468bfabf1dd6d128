package com.jalrofen.onnled.jcmes.ui.personal.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.personal.request.MessageRequest;
import com.jalrofen.onnled.jcmes.ui.personal.view.PersonalInfoView;

import java.util.Map;

public class MessagePresenter extends BasePresenter<PersonalInfoView> {


    private MessageRequest request;

    public MessagePresenter(PersonalInfoView view) {
        super();
        this.view = view;
        request = new MessageRequest();
    }

    /**
     * Request ids: 0 is the list, 1 the summary, 2 the gift card, 3 its draw, 4 mark-read and 5
     * settings. They must stay in step with dispatchResult.
     */
    public void loadMessageSummary() {
        if (request != null) {
            request.loadMessageSummary(1, this);
        }
    }

    /**
     * Loads the gift card (id 2), whose client state decides what a tap on the gift card does.
     */
    public void onStart() {
        if (request != null) {
            request.loadGiftCard(2, this);
        }
    }

    /**
     * Draws the gift card (id 3).
     */
    public void onStop() {
        if (request != null) {
            request.drawGiftCard(3, this);
        }
    }

    /**
     * 获取消息列表
     *
     * @param map 参数
     */
    public void loadMessageList(Map map) {
        if (request != null) {
            request.loadMessageList(0, map, this);
        }
    }

    /**
     * 获取消息的设置
     *
     * @param map 参数
     */
    public void loadMessageSettings(Map map) {
        if (request != null) {
            request.loadMessageSettings(5, map, this);
        }
    }

    /**
     * 标记消息已经阅读
     *
     * @param map
     */
    public void markMessageRead(Map map) {
        if (request != null) {
            // Only mark-read shows the loading state before its request is sent.
            view.showLoading();
            request.markMessageRead(4, map, this);
        }
    }

    @Override
    protected void dispatchResult(int requestId, MdlBaseHttpResp result) {
        // Id 5 has no case and reaches no view method.
        switch (requestId) {
            case 1:
                view.showPersonalInfo(result);
                break;
            case 0:
                view.showMessages(result);
                break;
            case 2:
                view.showGiftCard(result);
                break;
            case 3:
                view.showPersonalInfoUpdate(result);
                break;
            case 4:
                view.showTeam(result);
                break;
        }
    }

    @Override
    public DisposableHolder createDisposables() {
        return request;
    }
}
