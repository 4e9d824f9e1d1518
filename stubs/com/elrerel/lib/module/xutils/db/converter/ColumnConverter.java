// Stand-in for xUtils3's org.xutils.db.converter.ColumnConverter: maps a field type to a column value.
package com.elrerel.lib.module.xutils.db.converter;

import android.database.Cursor;

import com.elrerel.lib.module.xutils.db.sqlite.ColumnDbType;

public interface ColumnConverter<T> {

    T getFieldValue(Cursor cursor, int index);

    Object fieldValue2DbValue(T fieldValue);

    ColumnDbType getColumnDbType();
}
