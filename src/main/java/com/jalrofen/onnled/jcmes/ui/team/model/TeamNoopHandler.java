/*
 * Provides a handler whose one method takes the usual request arguments but starts no request and
 * never calls the callback.
 */
package com.jalrofen.onnled.jcmes.ui.team.model;

import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

public class TeamNoopHandler extends DisposableHolder {
    public void ignore(int what, Map<String, String> map, ResultCallback callback) {
        // Intentionally does nothing.
    }
}
