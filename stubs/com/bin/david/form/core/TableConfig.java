// Stand-in for SmartTable's table settings (com.bin.david.form, not served): the cell paint; the flags
// and grid style have no effect, as the stand-in table draws nothing.
package com.bin.david.form.core;

import android.graphics.Paint;

import com.bin.david.form.data.style.LineStyle;

public class TableConfig {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public void setShowXSequence(boolean show) {
    }

    public void setShowYSequence(boolean show) {
    }

    public void setShowTableTitle(boolean show) {
    }

    public void setShowColumnTitle(boolean show) {
    }

    public void setContentGridStyle(LineStyle style) {
    }

    public Paint getPaint() {
        return paint;
    }
}
