/*
 * View contract with one required callback receiving a response that wraps the selected users.
 */
package com.jalrofen.onnled.jcmes.ui.team.view;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlUser;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.List;

public interface UserSelectView extends MvpView {
    void onUsersSelected(MdlBaseHttpResp<List<MdlUser>> resp);
}
