/*
 * Measures and lays out a scrolling view so that it sits below a header view, which the subclass
 * picks from the CoordinatorLayout dependencies through findHeader. onMeasureChild re-measures a
 * MATCH_PARENT or WRAP_CONTENT child, taking away the header's measured height and adding back
 * getHeaderHeight. layoutChild places the child in the space under the header's bottom edge,
 * shifted up by computeOffset. When findHeader returns null, both methods fall back to the default
 * CoordinatorLayout handling inherited through ViewOffsetBehavior.
 */
package com.jalrofen.onnled.jcmes.widgets.behavior.base;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;

import java.util.List;

/**
 * 布局在顶部 header 下方的滚动 view 的 Behavior。
 */
public abstract class HeaderScrollingViewBehavior extends ViewOffsetBehavior<View> {

    /**
     * Scratch rects reused by layoutChild so that no Rect is allocated on each layout pass.
     */
    private final Rect childBounds = new Rect();
    private final Rect resultBounds = new Rect();
    private int verticalLayoutGap=0;
    private int maxOffset;

    public HeaderScrollingViewBehavior() {
    }

    public HeaderScrollingViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * 返回 header 的重叠比率，默认为 1
     */
    float getOverlapRatio(View child) {
        return 1f;
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        final int childLpHeight = child.getLayoutParams().height;
        // A fixed pixel height returns false, so CoordinatorLayout measures the child itself.
        if (childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT || childLpHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
            View headerView = findHeader(parent.getDependencies(child));
            if (headerView != null) {
                // When the header has the fitsSystemWindows flag and the child lacks it, ViewCompat.setFitsSystemWindows(child, true) is
                // applied. If that takes effect, the child requests a new layout and this pass
                // reports it as measured.
                if (ViewCompat.getFitsSystemWindows(headerView) && !ViewCompat.getFitsSystemWindows(child)) {
                    ViewCompat.setFitsSystemWindows(child, true);
                    if (ViewCompat.getFitsSystemWindows(child)) {
                        child.requestLayout();
                        return true;
                    }
                }
                int availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);
                if (availableHeight == 0) {
                    // If the measure spec doesn't specify a size, use the current height
                    availableHeight = parent.getHeight();
                }

                // Subtract header height from the available height
                final int height = availableHeight - headerView.getMeasuredHeight() + (getHeaderHeight(headerView));


                // Example: a parent spec of 1000, a header measured at 200 and the default
                // getHeaderHeight of 200 give height 1000; a subclass returning 80 gives 1000 -
                // 200 + 80 = 880. MATCH_PARENT gets exactly that height, and WRAP_CONTENT gets it
                // as a cap.
                final int heightMeasureSpec;
                if (childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
                    heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
                } else {
                    // WRAP_CONTENT
                    heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);
                }

                // Now measure the scrolling view with the correct height
                parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);
                // Returning true tells CoordinatorLayout that the child is already measured.
                return true;
            }
        }
        return false;
    }

    /**
     * The amount added back to the height taken from the child in onMeasureChild. Returning the
     * measured height, as here, cancels the subtraction, so a subclass returns less to leave room
     * for the header.
     */
    protected int getHeaderHeight(View child) {
        return child.getMeasuredHeight();
    }

    @Override
    protected void layoutChild(final CoordinatorLayout parent, final View child, final int layoutDirection) {
        final List<View> dependencies = parent.getDependencies(child);
        final View header = findHeader(dependencies);

        if (header != null) {
            final CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            // The area starts at the header's bottom plus the top margin. Its bottom is pushed
            // down by the same header bottom, so the area keeps the parent's height less bottom
            // padding and margins instead of ending at the parent's edge.
            final Rect available = childBounds;
            available.set(
                    parent.getPaddingLeft() + lp.leftMargin,
                    header.getBottom() + lp.topMargin,
                    parent.getWidth() - parent.getPaddingRight() - lp.rightMargin,
                    parent.getHeight() + header.getBottom() - parent.getPaddingBottom() - lp.bottomMargin);

            final Rect out = resultBounds;
            // Places the measured child inside that area according to its gravity and the layout
            // direction, and writes the result into out.
            GravityCompat.apply(
                    resolveGravity(lp.gravity),
                    child.getMeasuredWidth(),
                    child.getMeasuredHeight(),
                    available,
                    out,
                    layoutDirection);

            // The child is moved up by the overlap so it can slide under the header; with a zero
            // offset it sits right below it.
            final int overlap = computeOffset(header);

            child.layout(out.left, out.top - overlap, out.right, out.bottom - overlap);
            verticalLayoutGap = out.top - header.getBottom();
        } else {
            // If we don't have a dependency, let super handle it
            super.layoutChild(parent, child, layoutDirection);
            verticalLayoutGap = 0;
        }
    }

    /**
     * Scales maxOffset by getOverlapRatio and clamps the result to 0..maxOffset. For example,
     * maxOffset 120 with ratio 0.5 gives 60, and ratio 1.5 gives 180, clamped to 120. A zero
     * maxOffset returns 0 directly.
     */
    final int computeOffset(View header) {
        return maxOffset != 0 ? MathUtils.clamp(Math.round(getOverlapRatio(header) * maxOffset), 0, maxOffset) : 0;
    }

    /**
     * An unset gravity becomes top-start, so GravityCompat has a concrete anchor.
     */
    private static int resolveGravity(int gravity) {
        return gravity == Gravity.NO_GRAVITY ? Gravity.START | Gravity.TOP : gravity;
    }

    /**
     * The subclass chooses the header among the child's dependencies; returning null makes measure
     * and layout use the defaults.
     */
    protected abstract View findHeader(List<View> deps);
}
