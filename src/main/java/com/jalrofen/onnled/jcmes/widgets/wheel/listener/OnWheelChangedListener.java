package com.jalrofen.onnled.jcmes.widgets.wheel.listener;

import com.jalrofen.onnled.jcmes.widgets.wheel.WheelView;

/**
 * Told each time the wheel's current item changes.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
