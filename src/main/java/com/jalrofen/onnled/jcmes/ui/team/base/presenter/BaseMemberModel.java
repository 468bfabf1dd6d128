/*
 * Adds nothing to DisposableHolder; it is the model type MemberPresenter stores.
 */
package com.jalrofen.onnled.jcmes.ui.team.base.presenter;

import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

public class BaseMemberModel extends DisposableHolder {

}
