// Stand-in for SmartTable's table settings (com.bin.david.form, not served): keeps the flags, grid
// style and paint it is given.
package com.bin.david.form.core;

import android.graphics.Paint;

import com.bin.david.form.data.style.LineStyle;

public class TableConfig {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean showXSequence = true, showYSequence = true, showTableTitle = true, showColumnTitle = true;
    public LineStyle contentGridStyle;

    public void setShowXSequence(boolean show) {
        showXSequence = show;
    }

    public void setShowYSequence(boolean show) {
        showYSequence = show;
    }

    public void setShowTableTitle(boolean show) {
        showTableTitle = show;
    }

    public void setShowColumnTitle(boolean show) {
        showColumnTitle = show;
    }

    public void setContentGridStyle(LineStyle style) {
        contentGridStyle = style;
    }

    public Paint getPaint() {
        return paint;
    }
}
