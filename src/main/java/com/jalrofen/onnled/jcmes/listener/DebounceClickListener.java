/*
 * Drops any click that arrives within intervalMillis of the last accepted click.
 */
package com.jalrofen.onnled.jcmes.listener;

import android.view.View;

public abstract class DebounceClickListener implements View.OnClickListener {

    protected int intervalMillis = 700;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // At 700 ms, clicks at 1000, 1500 and 1700 ms pass, drop and pass; dropped clicks never
        // move the timer.
        if (now - lastClickTime >= intervalMillis) {
            lastClickTime = now;
            onDebouncedClick(v);
        }
    }

    public abstract void onDebouncedClick(View v);
}
