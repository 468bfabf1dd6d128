/*
 * Declares no members of its own; everything comes from DisposableHolder.
 */
package com.jalrofen.onnled.jcmes.ui.basis.model;

import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

public class DefaultApi extends DisposableHolder {
}
