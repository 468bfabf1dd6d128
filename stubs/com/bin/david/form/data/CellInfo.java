// Stand-in for SmartTable's cell description (com.bin.david.form, not served): the cell's row, column
// index, column and text.
package com.bin.david.form.data;

import com.bin.david.form.data.column.Column;

public class CellInfo<T> {
    public int row;
    public int col;
    public Column<T> column;
    public String value;
}
