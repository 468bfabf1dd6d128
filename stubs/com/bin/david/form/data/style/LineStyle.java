// Stand-in for SmartTable's grid line style (com.bin.david.form, not served): width and colour.
package com.bin.david.form.data.style;

public class LineStyle {
    public final float width;
    public final int color;

    public LineStyle(float width, int color) {
        this.width = width;
        this.color = color;
    }
}
