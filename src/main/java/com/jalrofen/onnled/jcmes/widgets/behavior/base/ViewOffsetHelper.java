/*
 * Keeps a view displaced by a chosen top and left offset from the position where its parent last
 * laid it out. onViewLayout records that position, and applyOffsets moves the view by the
 * difference between the wanted offset and its current displacement, so repeated calls never add
 * up.
 */
package com.jalrofen.onnled.jcmes.widgets.behavior.base;

import android.os.Build;
import android.view.View;

import androidx.core.view.ViewCompat;

public class ViewOffsetHelper {

    private final View view;

    private int offsetTop;
    private int offsetLeft;
    private int layoutTop;
    private int layoutLeft;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    public void onViewLayout() {
        // Now grab the intended top
        layoutTop = view.getTop();
        layoutLeft = view.getLeft();

        // And offset it as needed
        applyOffsets();
    }

    private void applyOffsets() {
        // Example: a view laid out at top 100, currently at 130, with offsetTop 50 moves by 50 -
        // 30 = 20 and ends at 150.
        ViewCompat.offsetTopAndBottom(view, offsetTop - (view.getTop() - layoutTop));
        ViewCompat.offsetLeftAndRight(view, offsetLeft - (view.getLeft() - layoutLeft));

        // Manually invalidate for sdk different
        if (Build.VERSION.SDK_INT < 23) {
            // On SDK levels below 23, the view and its parent are nudged to force a redraw after
            // the move.
            nudgeView(view);
            if (view.getParent() instanceof View) {
                nudgeView(((View) view.getParent()));
            }
        }
    }

    /**
     * Shifting translationY by one pixel and back leaves the value unchanged but marks the view
     * for redraw.
     */
    private static void nudgeView(final View view) {
        final float alpha = ViewCompat.getTranslationY(view);
        ViewCompat.setTranslationY(view, alpha + 1);
        ViewCompat.setTranslationY(view, alpha);
    }

    /**
     * Returns true only when the value changed, and in that case applies it at once; setting the
     * current value again does nothing.
     */
    public boolean setTopOffset(int offsetTop) {
        if (this.offsetTop != offsetTop) {
            this.offsetTop = offsetTop;
            applyOffsets();
            return true;
        }
        return false;
    }

    public boolean setLeftOffset(int offsetLeft) {
        if (this.offsetLeft != offsetLeft) {
            this.offsetLeft = offsetLeft;
            applyOffsets();
            return true;
        }
        return false;
    }
}
