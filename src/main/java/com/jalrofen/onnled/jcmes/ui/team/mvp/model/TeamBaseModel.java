/*
 * Extends DisposableHolder without adding fields or methods of its own.
 */
package com.jalrofen.onnled.jcmes.ui.team.mvp.model;

import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

public class TeamBaseModel extends DisposableHolder {

}
