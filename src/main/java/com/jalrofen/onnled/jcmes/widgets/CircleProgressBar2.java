/*
 * Draws a ring whose coloured arc shows done over planned, from the top and clockwise, over a full
 * track, with the rounded percentage centred inside. update stores the share and asks for a
 * redraw; onDraw sizes everything to the smaller side of the view.
 */
package com.jalrofen.onnled.jcmes.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalrofen.onnled.jcmes.R;

/**
 * Ring showing the finished share of a planned amount, with the percentage in the middle.
 */
public class CircleProgressBar2 extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;

    public CircleProgressBar2(Context context) {
        this(context, null);
    }

    public CircleProgressBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(getResources().getColor(R.color.circle_progress_text));
    }

    /**
     * A zero or negative amount shows 0%; more done than planned shows a full ring.
     */
    public void update(double amount, double done) {
        // Amount 200 and done 50 give 0.25; done 300 is clamped to 1; a zero amount never gets
        // divided.
        progress = amount > 0 ? (float) Math.min(1, Math.max(0, done / amount)) : 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10;
        ringPaint.setStrokeWidth(stroke);
        // The stroke is centred on the arc, so an inset of one stroke leaves half a stroke of
        // margin: at size 100, stroke 10, the ring spans 10 to 90.
        bounds.set(stroke, stroke, size - stroke, size - stroke);
        // Centres the square in a non-square view: 200 by 100 shifts it by 50 across and 0 down.
        bounds.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
        ringPaint.setColor(getResources().getColor(R.color.circle_progress_track));
        canvas.drawArc(bounds, 0, 360, false, ringPaint);
        ringPaint.setColor(getResources().getColor(R.color.circle_progress_done));
        // -90 starts at the top; a share of 0.25 sweeps 90 degrees.
        canvas.drawArc(bounds, -90, progress * 360, false, ringPaint);
        textPaint.setTextSize(size / 5);
        // Ascent is negative, so this moves the baseline to centre the text vertically; a share of
        // 0.256 shows 26%.
        canvas.drawText(Math.round(progress * 100) + "%", getWidth() / 2f,
                getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
