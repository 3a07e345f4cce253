/*
 * Holds a column count and a row count as ints. Both are zero until set, and the setters accept
 * any value without checks.
 */
package com.vivo.appstore.model.data;

public class GridSize {
    private int columnCount;
    private int rowCount;

    public int getColumnCount() {
        return columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }
}
