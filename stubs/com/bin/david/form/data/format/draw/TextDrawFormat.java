// Stand-in for SmartTable's text cell format (com.bin.david.form, not served): draws the cell text
// centred in its rectangle with the table paint.
package com.bin.david.form.data.format.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bin.david.form.core.TableConfig;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;

public class TextDrawFormat<T> implements IDrawFormat<T> {

    /**
     * Sizes are fixed at 0 and draw paints no text in this stub, unlike SmartTable, which measures
     * and draws it.
     */
    @Override
    public int measureWidth(Column<T> column, int position, TableConfig config) {
        return 0;
    }

    @Override
    public int measureHeight(Column<T> column, int position, TableConfig config) {
        return 0;
    }

    @Override
    public void draw(Canvas canvas, Rect rect, CellInfo<T> cellInfo, TableConfig config) {
        setTextPaint(config, cellInfo, config.getPaint());
    }

    public void setTextPaint(TableConfig config, CellInfo<T> cellInfo, Paint paint) {
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void drawText(Canvas canvas, String value, Rect rect, Paint paint) {
        if (value != null) canvas.drawText(value, rect.centerX(), rect.centerY(), paint);
    }
}
