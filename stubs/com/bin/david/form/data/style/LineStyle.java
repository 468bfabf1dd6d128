// Stand-in for SmartTable's grid line style (com.bin.david.form, not served): width and colour, unused
// by the stand-in table, which draws nothing.
package com.bin.david.form.data.style;

public class LineStyle {

    public LineStyle(float width, int color) {
    }
}
