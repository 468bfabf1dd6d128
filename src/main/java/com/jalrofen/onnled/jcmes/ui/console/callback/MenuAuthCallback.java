/*
 * Delivers the menu-and-permission list and record-dot data to a view. Both methods are abstract,
 * so every implementer must handle each one.
 */
package com.jalrofen.onnled.jcmes.ui.console.callback;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlMenuAndAuth;
import com.jalrofen.onnled.jcmes.entity.record.MalRecordDot;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.List;

public interface MenuAuthCallback extends MvpView {
    void onMenuAndAuthList(MdlBaseHttpResp<List<MdlMenuAndAuth>> resp);

    void onRecordDot(MdlBaseHttpResp<MalRecordDot> resp);
}
