/*
 * Presenter for the printer menu that hands out a fresh PrinterMenu as its disposable holder. Its
 * dispatchResult ignores every HTTP response.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.printer.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

public class PrinterHttpMenu extends BasePresenter<PrinterHttpMenuListener> {

    @Override
    public DisposableHolder createDisposables() {
        return new PrinterMenu();
    }

    @Override
    protected void dispatchResult(int cmd, MdlBaseHttpResp resp) {
    }
}
