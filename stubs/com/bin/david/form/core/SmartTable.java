// Stand-in for SmartTable's table view (com.bin.david.form, not served): a plain view that keeps the
// table data and config it is given, so a test can read the cells; it draws nothing.
package com.bin.david.form.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bin.david.form.data.table.ArrayTableData;

public class SmartTable<T> extends View {
    private final TableConfig config = new TableConfig();
    private ArrayTableData<T> tableData;

    public SmartTable(Context context) {
        super(context);
    }

    public SmartTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTableData(ArrayTableData<T> tableData) {
        this.tableData = tableData;
        invalidate();
    }

    public ArrayTableData<T> getTableData() {
        return tableData;
    }

    public TableConfig getConfig() {
        return config;
    }
}
