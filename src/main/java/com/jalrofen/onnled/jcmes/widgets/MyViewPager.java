/*
 * A ViewPager whose swiping can be switched on and off. While off, it neither handles nor
 * intercepts touches, so they go to its children; while on, it takes over a gesture once
 * horizontal movement between events exceeds 20 pixels, and treats horizontal scroll views inside
 * it as scrollable.
 */
package com.jalrofen.onnled.jcmes.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.viewpager.widget.ViewPager;

public class MyViewPager extends ViewPager {
    /**
     * Starts false, so a new pager ignores swipes until setSlide(true) is called.
     */
    private boolean isSlide=false;
    private int preX=0;
    private int preY=0;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlide(boolean canSlide)
    {
        isSlide=canSlide;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isSlide)
            return super.onTouchEvent(ev);
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isSlide) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                preX = (int) event.getX();
                preY = (int) event.getX();
            } else {
                // preX moves with each small step, so the 20-pixel limit applies per event: moves
                // of 15 then 15 pixels never intercept, while one of 25 does.
                int deltaX = (int) event.getX() - preX;
                if (Math.abs(deltaX) > 20)
                    return true;
                else
                    preX = (int) event.getX();
            }
            return super.onInterceptTouchEvent(event);
        }

        return false;
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof HorizontalScrollView)
            return true;
        return super.canScroll(v, checkV, dx, x, y);
    }
}
