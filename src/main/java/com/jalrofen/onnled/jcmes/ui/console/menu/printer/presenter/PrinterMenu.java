/*
 * Disposable holder for PrinterHttpMenu that adds no members.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.printer.presenter;

import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

public class PrinterMenu extends DisposableHolder {
}
