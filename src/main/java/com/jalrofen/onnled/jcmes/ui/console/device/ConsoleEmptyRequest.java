/*
 * Declares a DisposableHolder subclass with no members of its own.
 */
package com.jalrofen.onnled.jcmes.ui.console.device;

import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

public class ConsoleEmptyRequest extends DisposableHolder {
}
