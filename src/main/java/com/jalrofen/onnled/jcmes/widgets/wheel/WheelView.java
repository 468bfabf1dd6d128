/*
 * There is no scroll offset: the wheel's children are five rows, rebuilt by invalidateWheel from
 * the adapter. setCurrentItem clamps the index, rebuilds the rows and then tells the changing
 * listeners. Touch turns drag distance into whole-row steps through setCurrentItem, and tells the
 * scrolling listeners when a gesture starts and ends.
 */
package com.jalrofen.onnled.jcmes.widgets.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.jalrofen.onnled.jcmes.widgets.wheel.listener.OnWheelChangedListener;
import com.jalrofen.onnled.jcmes.widgets.wheel.listener.OnWheelScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel showing the current item between its neighbours; a drag of one row height moves
 * the current item by one.
 */
public class WheelView extends LinearLayout {

    /**
     * This count is odd, so VISIBLE_ITEMS / 2 = 2 rows sit on each side of the current one.
     */
    private static final int VISIBLE_ITEMS = 5;

    private ArrayWheelAdapter<?> adapter;
    private int currentItem;
    private int wheelHeight;
    /**
     * Holds the touch y of the last whole-row step, not of the last event, so partial drags add
     * up.
     */
    private float lastY;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        // Keeps the current item inside the new adapter's range, and an empty adapter leaves it at
        // 0. No change listener is told.
        if (currentItem >= adapter.getItemsCount()) currentItem = Math.max(0, adapter.getItemsCount() - 1);
        invalidateWheel(true);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) return;
        int count = adapter.getItemsCount();
        index = Math.max(0, Math.min(index, count - 1));
        // Clamping comes first, so a drag past either end changes nothing and calls no listener.
        if (index == currentItem) return;
        int old = currentItem;
        currentItem = index;
        invalidateWheel(false);
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    /** The app's wheels are never cyclic: they stop at their first and last item. */
    public void setCyclic(boolean cyclic) {
    }

    public void setHeight(int height) {
        wheelHeight = height;
        requestLayout();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /**
     * Rebuilds the rows around the current item; the middle row is the selected one.
     */
    public void invalidateWheel(boolean clearCaches) {
        removeAllViews();
        if (adapter == null) return;
        int count = adapter.getItemsCount();
        // Rows run from currentItem - 2 to currentItem + 2. Indexes outside the adapter get an
        // empty View, so the current item stays in the middle slot.
        for (int i = currentItem - VISIBLE_ITEMS / 2; i <= currentItem + VISIBLE_ITEMS / 2; i++) {
            View row;
            if (i >= 0 && i < count) {
                row = adapter.getItem(i, this);
                row.setSelected(i == currentItem);
                row.setAlpha(i == currentItem ? 1f : 0.4f);
            } else {
                row = new View(getContext());
            }
            // Height 0 with weight 1 shares the wheel's height evenly among the five rows.
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (wheelHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(wheelHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The row height is a fifth of the view's height, and at least 1, so the division below
        // cannot divide by zero before layout.
        float rowHeight = Math.max(1, getHeight() / (float) VISIBLE_ITEMS);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingStarted(this);
                }
                // Returning true on down claims the gesture, so the move and up events that follow
                // arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging up brings later items to the middle.
                int rows = (int) ((lastY - event.getY()) / rowHeight);
                if (rows != 0) {
                    // With 40 px rows, a 95 px upward drag gives rows = 2. lastY then moves 80 px,
                    // and the other 15 px count toward the next step. Downward drags give negative
                    // steps.
                    lastY -= rows * rowHeight;
                    setCurrentItem(currentItem + rows);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
