/*
 * Declares no members of its own, so it acts exactly as a DisposableHolder under a
 * message-specific type.
 */
package com.jalrofen.onnled.jcmes.ui.message.model;

import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

public class MessageBaseModel extends DisposableHolder {
}
