/*
 * Drives a short vertical animation of one child view. startFling seeds an OverScroller from the
 * child's current translationY and posts this runnable. Each run() copies the scroller's current Y
 * into translationY and reposts itself on the next animation frame until the scroller finishes.
 * The optional FlingCallback gets onFling when the animation starts, then onAnimationEnd, then
 * onFlingEnd or onScrollEnd depending on isFlung; the target view is only passed through to
 * onFling.
 */
package com.jalrofen.onnled.jcmes.widgets.behavior.base;

import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/**
 * Animates the child's translationY with an OverScroller, reposting itself through ViewCompat.postOnAnimation until the
 * scroll ends, then reports the end through the callback.
 */
public class FlingRunnable implements Runnable {

    private final CoordinatorLayout parent;
    private View target;
    private final View child;
    /**
     * Set by startFling and read when the scroller finishes, to choose onFlingEnd over
     * onScrollEnd.
     */
    private boolean isFlung;
    OverScroller scroller;

    FlingCallback callback;

    public FlingRunnable(CoordinatorLayout parent, View layout) {
        this.parent = parent;
        this.child = layout;
        scroller = new OverScroller(child.getContext());
    }

    public void setTarget(View target) {
        this.target = target;
    }


    @Override
    public void run() {
        if (scroller.computeScrollOffset()) {
            child.setTranslationY(scroller.getCurrY());
            // Reposting on the child's next animation frame gives one scroller step per frame
            // until computeScrollOffset reports the end.
            ViewCompat.postOnAnimation(child, this);
        } else {
            scroller.abortAnimation();
            if (callback != null) {
                callback.onAnimationEnd();
                if (isFlung) {
                    callback.onFlingEnd();
                } else {
                    callback.onScrollEnd();
                }
            }
        }
    }

    /**
     * y is a distance added to the current translation, not an end position: with translationY 40
     * and y -40 the child animates to 0 over 100 ms. Any running animation is aborted first, so
     * the new one starts from where the child is now.
     */
    public void startFling(int y, float dx, float dy) {
        isFlung = true;
        scroller.abortAnimation();
        scroller.startScroll(0, (int) child.getTranslationY(), 0, y, 100);
        ViewCompat.postOnAnimation(child, this);
        if (callback != null) {
            callback.onFling(child, target, dx, dy);
        }
    }


    public void setCallback(FlingCallback callback) {
        this.callback = callback;
    }

    public interface FlingCallback {
        void onAnimationEnd();

        void onFlingEnd();

        void onScrollEnd();

        void onFling(View child, View target, float dx, float dy);
    }
}
