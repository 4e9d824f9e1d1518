/*
 * Stores SLDownloadState in an INTEGER column as its value() and rebuilds it on read with
 * SLDownloadState.valueOf; SLDownloadManager registers it in a static block.
 */
package com.elrerel.lib.module.services.download;

import android.database.Cursor;

import com.elrerel.lib.module.xutils.db.converter.ColumnConverter;
import com.elrerel.lib.module.xutils.db.sqlite.ColumnDbType;

public class SLDownloadStateConverter implements ColumnConverter<SLDownloadState> {

    @Override
    public SLDownloadState getFieldValue(Cursor cursor, int index) {
        return SLDownloadState.valueOf(cursor.getInt(index));
    }

    @Override
    public Object fieldValue2DbValue(SLDownloadState fieldValue) {
        return fieldValue.value();
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }
}
