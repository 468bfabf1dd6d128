package com.jalrofen.onnled.jcmes.widgets.wheel.listener;

import com.jalrofen.onnled.jcmes.widgets.wheel.WheelView;

/**
 * Told when a drag of the wheel starts and when it ends.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
