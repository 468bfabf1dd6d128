/*
 * View contract for PrinterHttpMenu that adds nothing to MvpView.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.printer.presenter;

import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

public interface PrinterHttpMenuListener extends MvpView {
}
