/*
 * View contract with one required callback receiving a response that wraps a list of users.
 */
package com.jalrofen.onnled.jcmes.ui.team.view;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlUser;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.List;

public interface UserListView extends MvpView {
    void onUsersLoaded(MdlBaseHttpResp<List<MdlUser>> resp);
}
