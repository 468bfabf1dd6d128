/*
 * Marker interface for message screens that adds nothing to MvpView.
 */
package com.jalrofen.onnled.jcmes.ui.message.view;

import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

public interface MessageBaseView extends MvpView {
}
