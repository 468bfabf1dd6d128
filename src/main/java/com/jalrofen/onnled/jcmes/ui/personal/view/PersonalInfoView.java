/*
 * Callbacks through which a presenter hands the personal info screen the raw HTTP responses for
 * profile, profile update, gift card, message list and team, leaving the code checks and display
 * to the implementer.
 */
package com.jalrofen.onnled.jcmes.ui.personal.view;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlPGiftCard;
import com.jalrofen.onnled.jcmes.entity.MdlPersonalInfo;
import com.jalrofen.onnled.jcmes.entity.MdlTeam;
import com.jalrofen.onnled.jcmes.entity.message.MdlMessageItem;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.List;

public interface PersonalInfoView extends MvpView {

    void showPersonalInfo(MdlBaseHttpResp<MdlPersonalInfo> resp);

    void showGiftCard(MdlBaseHttpResp<MdlPGiftCard> resp);

    void showPersonalInfoUpdate(MdlBaseHttpResp<MdlPersonalInfo> resp);

    void showMessages(MdlBaseHttpResp<List<MdlMessageItem>> resp);

    void showTeam(MdlBaseHttpResp<MdlTeam> resp);

}
