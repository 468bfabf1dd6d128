/*
 * Presenter with no request methods of its own. It stores a ConsoleEmptyRequest in the inherited
 * disposables field, returns it from createDisposables, and its dispatchResult ignores every
 * reply.
 */
package com.jalrofen.onnled.jcmes.ui.console.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.console.callback.BaseConsoleCallback;
import com.jalrofen.onnled.jcmes.ui.console.device.ConsoleEmptyRequest;

public class ResetPresenter extends BasePresenter<BaseConsoleCallback> {

    public ResetPresenter(BaseConsoleCallback callback) {
        this.view = callback;
        // Assigns the inherited field directly instead of a private api field.
        disposables = new ConsoleEmptyRequest();
    }

    /**
     * Empty body: every request id is dropped.
     */
    @Override
    protected void dispatchResult(int requestId, MdlBaseHttpResp resp) {

    }

    @Override
    public DisposableHolder createDisposables() {
        return disposables;
    }
}
