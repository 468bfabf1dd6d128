// Stand-in for SmartTable's array table data (com.bin.david.form, not served): keeps the column titles
// and column-major cells ([column][row]) it is given.
package com.bin.david.form.data.table;

import com.bin.david.form.data.format.draw.IDrawFormat;

public class ArrayTableData<T> {
    private final String[] titleNames;
    private final T[][] data;

    private ArrayTableData(String[] titleNames, T[][] data) {
        this.titleNames = titleNames;
        this.data = data;
    }

    public static <T> ArrayTableData<T> create(String tableName, String[] titleNames, T[][] data, IDrawFormat<T> drawFormat) {
        return new ArrayTableData<>(titleNames, data);
    }

    public String[] getTitleNames() {
        return titleNames;
    }

    public T[][] getData() {
        return data;
    }
}
