/*
 * Marker contract for console views that adds nothing beyond MvpView.
 */
package com.jalrofen.onnled.jcmes.ui.console.callback;

import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

public interface BaseConsoleCallback extends MvpView {

}
