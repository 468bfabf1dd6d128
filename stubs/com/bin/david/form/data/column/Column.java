// Stand-in for SmartTable's column (com.bin.david.form, not served): only its text alignment.
package com.bin.david.form.data.column;

import android.graphics.Paint;

public class Column<T> {
    private Paint.Align textAlign;

    public Paint.Align getTextAlign() {
        return textAlign;
    }
}
