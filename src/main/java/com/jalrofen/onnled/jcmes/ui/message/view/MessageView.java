/*
 * Methods MessagePresenter calls to hand a team response (request code 1) and a message-list
 * response (request code 2) to the screen.
 */
package com.jalrofen.onnled.jcmes.ui.message.view;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlTeam;
import com.jalrofen.onnled.jcmes.entity.message.MdlMessageItem;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.List;

public interface MessageView extends MvpView {
    void showTeam(MdlBaseHttpResp<MdlTeam> resp);
    void showMessages(MdlBaseHttpResp<List<MdlMessageItem>> resp);
}
