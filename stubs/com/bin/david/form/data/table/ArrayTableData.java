// Stand-in for SmartTable's array table data (com.bin.david.form, not served): keeps the name, column
// titles, column-major cells ([column][row]) and cell format it is given.
package com.bin.david.form.data.table;

import com.bin.david.form.data.format.draw.IDrawFormat;

public class ArrayTableData<T> {
    private final String tableName;
    private final String[] titleNames;
    private final T[][] data;
    private final IDrawFormat<T> drawFormat;

    private ArrayTableData(String tableName, String[] titleNames, T[][] data, IDrawFormat<T> drawFormat) {
        this.tableName = tableName;
        this.titleNames = titleNames;
        this.data = data;
        this.drawFormat = drawFormat;
    }

    public static <T> ArrayTableData<T> create(String tableName, String[] titleNames, T[][] data, IDrawFormat<T> drawFormat) {
        return new ArrayTableData<>(tableName, titleNames, data, drawFormat);
    }

    public String getTableName() {
        return tableName;
    }

    public String[] getTitleNames() {
        return titleNames;
    }

    public T[][] getData() {
        return data;
    }

    public IDrawFormat<T> getDrawFormat() {
        return drawFormat;
    }
}
