/*
 * A LinearLayout that acts as a nested-scrolling child and turns its own vertical drags into
 * nested scroll events for an ancestor parent. onInterceptTouchEvent records the down position and
 * takes the gesture once the finger moves past the touch slop. After that, onTouchEvent turns each
 * move into a dispatch: upward finger motion goes through dispatchNestedPreScroll, and downward
 * motion goes through dispatchNestedScroll as unconsumed distance. Each NestedScrollingChild
 * method is delegated to a NestedScrollingChildHelper that is created lazily.
 */
package com.jalrofen.onnled.jcmes.widgets.behavior.base;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

public class NestedLinearLayout extends LinearLayout implements NestedScrollingChild {

    private NestedScrollingChildHelper scrollingChildHelper;
    GestureDetector gestureDetector;
    /**
     * Raw screen Y of the previous touch event. Raw coordinates keep the deltas independent of
     * this layout's own movement.
     */
    private int lastTouchY;
    /**
     * Raw Y of the down event, used only for the slop check in onInterceptTouchEvent.
     */
    private int interceptDownY;
    private int touchSlop;
    private int[] consumed,offsetInWindow;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The down position seeds both the slop check and lastTouchY, so the first move
                // delta in onTouchEvent is measured from the finger's first contact.
                interceptDownY = (int) ev.getRawY();
                lastTouchY = interceptDownY;
                touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                startNestedScroll(View.SCROLL_AXIS_VERTICAL | View.SCROLL_AXIS_HORIZONTAL);
                break;
            case MotionEvent.ACTION_MOVE:

                // Returning true once the vertical travel exceeds the slop takes the gesture from
                // the child views. Example: with slop 16 and a down at 300, a move to 317
                // intercepts and a move to 310 does not.
                if (Math.abs(ev.getRawY() - interceptDownY) > touchSlop) {
                    logDebug("onInterceptTouchEvent: ACTION_MOVE " + " mScaledTouchSlop =" + touchSlop);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_CANCEL:
                break;

        }
        return super.onInterceptTouchEvent(ev);
    }

    private void logDebug(String str) {
        Log.d("NestedLinearLayout", str);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                startNestedScroll(View.SCROLL_AXIS_VERTICAL | View.SCROLL_AXIS_HORIZONTAL);
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is the finger movement since the previous event and is negative when moving
                // up. It is negated before dispatch: lastTouchY 500 and raw Y 480 give dy -20,
                // which becomes dispatchNestedPreScroll(0, 20).
                int dy = (int) (event.getRawY() - lastTouchY);

                lastTouchY = (int) event.getRawY();
                // When the finger moves up, the distance is offered to the parent before anything
                // else. When it moves down or stays still, the distance is reported as unconsumed
                // scroll. Both paths first make sure a vertical nested scroll has been started.
                if (dy<0){
                    if (startNestedScroll(View.SCROLL_AXIS_VERTICAL)) {
                        dispatchNestedPreScroll(0, -dy, consumed, offsetInWindow);
                    }
                }else {
                    if (startNestedScroll(View.SCROLL_AXIS_VERTICAL)) {
                        dispatchNestedScroll(0, 0, 0, -dy, offsetInWindow);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Ending the gesture stops the nested scroll, so the parent receives its stop
                // callback.
                stopNestedScroll();
                break;
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
                break;
        }

        return super.onTouchEvent(event);

    }

    /**
     * Created on first use, so every NestedScrollingChild call goes through this accessor.
     */
    private NestedScrollingChildHelper getScrollingChildHelper() {
        if (scrollingChildHelper == null) {
            scrollingChildHelper = new NestedScrollingChildHelper(this);
        }
        return scrollingChildHelper;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        getScrollingChildHelper().setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return getScrollingChildHelper().isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return getScrollingChildHelper().startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        getScrollingChildHelper().stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return getScrollingChildHelper().hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return getScrollingChildHelper().dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return getScrollingChildHelper().dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return getScrollingChildHelper().dispatchNestedFling(velocityX, velocityY, consumed);
    }

    /**
     * Overload that takes a nested-scroll type and passes it straight to the helper.
     */
    public void stopNestedScroll(int type) {
        getScrollingChildHelper().stopNestedScroll(type);
    }

    protected NestedLinearLayout() {
        super(null);
    }
}
