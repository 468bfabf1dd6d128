/*
 * Clamps progress to 0–100 and, when touchable and laid out, turns a touch release into a
 * whole-star count: x 130 on a 200-wide bar gives ceil(3.25) = 4 stars and progress 80. Stars are
 * drawn as filled or grey circles.
 */
package com.cb.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the unserved com.cb.ratingbar CBRatingBar: a plain five-star rating view. It keeps
 * the progress it is given (0-100), and when touchable a tap picks a star count, updates the
 * progress and reports the count to the listener.
 */
public class CBRatingBar extends View {

    public interface OnStarTouchListener {
        void onStarTouch(int touchCount);
    }

    private static final int STAR_COUNT = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float starProgress;
    private boolean canTouch;
    private OnStarTouchListener listener;

    public CBRatingBar(Context context) {
        super(context);
    }

    public CBRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CBRatingBar setStarProgress(float progress) {
        starProgress = Math.max(0, Math.min(100, progress));
        invalidate();
        return this;
    }

    public float getStarProgress() {
        return starProgress;
    }

    public CBRatingBar setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
        return this;
    }

    public CBRatingBar setOnStarTouchListener(OnStarTouchListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canTouch || getWidth() == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int count = (int) Math.min(STAR_COUNT, Math.max(1, Math.ceil(event.getX() * STAR_COUNT / getWidth())));
            setStarProgress(count * 100f / STAR_COUNT);
            if (listener != null) {
                listener.onStarTouch(count);
            }
            performClick();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * STAR_COUNT, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) STAR_COUNT;
        float radius = Math.min(cell, getHeight()) * 0.4f;
        float filled = starProgress * STAR_COUNT / 100f;
        for (int i = 0; i < STAR_COUNT; i++) {
            paint.setColor(i < filled ? Color.rgb(0xFF, 0xB3, 0x00) : Color.rgb(0xCC, 0xCC, 0xCC));
            canvas.drawCircle(cell * i + cell / 2, getHeight() / 2f, radius, paint);
        }
    }
}
