/*
 * Horizontal scroll container that turns a row into a swipe-to-reveal menu. Its single
 * LinearLayout child holds a content view sized to the screen width and a menu view sized to 30
 * percent of it. Drags scroll normally, and when the finger lifts the view snaps fully open or
 * fully shut depending on how far it was dragged. Opening walks up the view tree to the enclosing
 * RecyclerView and registers with its SlidingMenuAdapter, which closes the row that was open
 * before; close() and isOpened() let that adapter drive it.
 */
package com.jalrofen.onnled.jcmes.adapter.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrofen.onnled.jcmes.adapter.recycler.SlidingMenuAdapter;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;

/**
 * 侧滑菜单
 */
public class SlidingMenu extends HorizontalScrollView {

    private final int screenWidth;
    private final float menuWidth;
    private boolean firstMeasure = true;

    private boolean opened;

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenWidth = CommonUtils.getDisplayMetrics2(context).widthPixels;
        // Menu width is 30 percent of the display width, e.g. 324 px on a 1080 px screen; the same
        // value is the open scroll position and twice the snap threshold.
        menuWidth = screenWidth * 0.3f;
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes are written into the children's layout params once, before the first measure pass.
        // The layout must therefore hold a LinearLayout whose first child is the content and whose
        // second child is the menu, both with margin params. The content fills the screen width
        // minus its own margins, so the menu starts off screen.
        if (firstMeasure) {
            final LinearLayout view = (LinearLayout) getChildAt(0);
            ViewGroup.MarginLayoutParams content = (ViewGroup.MarginLayoutParams) view.getChildAt(0).getLayoutParams();
            ViewGroup.MarginLayoutParams menu = (ViewGroup.MarginLayoutParams) view.getChildAt(1).getLayoutParams();
            content.width = screenWidth - content.leftMargin - content.rightMargin;
            menu.width = (int) menuWidth;
            firstMeasure = false;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // Only finger lift is handled here; with a 324 px menu, releasing at scrollX 200
                // exceeds 162 and snaps open, while releasing at 100 snaps back to 0. Returning
                // true skips HorizontalScrollView's own up handling.
                if (Math.abs(getScrollX()) > (menuWidth / 2)) {
                    smoothScrollTo((int) menuWidth, 0);
                    open();
                } else {
                    smoothScrollTo(0, 0);
                    opened = false;
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 关闭侧滑菜单
     */
    public void close() {
        // No-op when already closed, so an adapter can call it on any menu it remembers.
        if (!opened) return;
        smoothScrollTo(0, 0);
        opened = false;
    }

    /**
     * 当前菜单是否已经打开
     */
    public boolean isOpened() {
        return opened;
    }

    private void open() {
        //查找所在的RecyclerView，并将本菜单登记到适配器
        View parent = this;
        boolean isRecycler;
        // Climbs parent by parent until it reaches a RecyclerView or a parent that is not a View
        // (the view root); outside a RecyclerView only the opened flag is set.
        do {
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
            isRecycler = parent instanceof RecyclerView;
        } while (!isRecycler && parent != null);
        if (isRecycler) {
            RecyclerView.Adapter adapter = ((RecyclerView) parent).getAdapter();
            if (adapter instanceof SlidingMenuAdapter) ((SlidingMenuAdapter) adapter).setSlidingMenu(this);
        }
        opened = true;
    }
}
