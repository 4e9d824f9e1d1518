// Stand-in for xUtils3's org.xutils.db.sqlite.ColumnDbType: the SQLite storage class of a column.
package com.elrerel.lib.module.xutils.db.sqlite;

public enum ColumnDbType {
    INTEGER("INTEGER"), REAL("REAL"), TEXT("TEXT"), BLOB("BLOB");

    private final String value;

    ColumnDbType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
