/*
 * Declares two required callbacks, for success and for failure, each taking the raw response
 * wrapper.
 */
package com.jalrofen.onnled.jcmes.ui.team.view;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

public interface OperationResultView extends MvpView {
    void onSucceeded(MdlBaseHttpResp resp);
    void onFailed(MdlBaseHttpResp resp);
}
