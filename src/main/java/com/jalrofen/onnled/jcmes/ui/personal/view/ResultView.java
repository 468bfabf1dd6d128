/*
 * Its one callback takes the untyped response wrapper, leaving the code and data checks to the
 * implementer.
 */
package com.jalrofen.onnled.jcmes.ui.personal.view;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

/**
 * 通用的结果视图
 */
public interface ResultView extends MvpView {

    void showResult(MdlBaseHttpResp baseResp);

}
