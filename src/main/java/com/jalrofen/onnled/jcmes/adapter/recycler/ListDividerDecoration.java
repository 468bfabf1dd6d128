/*
 * Draws separators between RecyclerView rows with a drawable resource. When built with the
 * four-argument constructor, a solid colour rectangle is drawn over it. Every item is given
 * dividerHeight pixels of space below it, whatever the orientation. onDraw picks a painter by the
 * orientation given at construction. VERTICAL draws a strip along the right edge of each visible
 * child across the padded height; HORIZONTAL draws a strip under each visible child except the
 * last, across the padded width.
 */
package com.jalrofen.onnled.jcmes.adapter.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrofen.onnled.jcmes.R;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    private int orientation;
    /**
     * Thickness in pixels of both the reserved gap and the drawn strip; it stays 1 unless the
     * four-argument constructor sets it.
     */
    private int dividerHeight = 1;
    private Drawable divider;
    private Paint paint;

    public ListDividerDecoration(Context context, int orientation) {
        if (orientation != LinearLayout.VERTICAL && orientation != LinearLayout.HORIZONTAL) {
            // Only the two LinearLayout orientation constants are accepted.
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;
        divider = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.dr_recycleview_item_divider);
    }

    public ListDividerDecoration(Context context, int orientation, int dividerHeight, int dividerColor) {
        this(context, orientation);
        this.dividerHeight = dividerHeight;
        // The paint is created only here; with the two-argument constructor only the drawable is
        // drawn.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Replaces whatever the base class set: always a gap at the bottom only.
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (orientation == LinearLayout.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }


    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        // Stops one short, so no line follows the last attached child; e.g. 5 children get 4
        // lines.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildLayoutPosition(child) > parent.getAdapter().getItemCount()) continue;

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts right after the child's bottom margin and is dividerHeight tall,
            // filling the gap reserved by getItemOffsets.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            if (paint != null) {
                // Drawn after the drawable, so the colour covers it where both exist.
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }

    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip sits just right of the child plus its right margin and spans the full
            // padded height.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }

            if (paint != null) {
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
    }
}
