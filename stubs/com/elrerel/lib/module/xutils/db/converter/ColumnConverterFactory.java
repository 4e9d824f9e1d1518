// Stand-in for xUtils3's org.xutils.db.converter.ColumnConverterFactory: the converters of the field
// types the database stores (numbers, booleans, strings, and those registered by the SDK).
package com.elrerel.lib.module.xutils.db.converter;

import android.database.Cursor;

import com.elrerel.lib.module.xutils.db.sqlite.ColumnDbType;

import java.util.concurrent.ConcurrentHashMap;

public final class ColumnConverterFactory {

    private static final ConcurrentHashMap<Class<?>, ColumnConverter<?>> CONVERTERS = new ConcurrentHashMap<>();

    private ColumnConverterFactory() {
    }

    public static void registerColumnConverter(Class<?> columnType, ColumnConverter<?> converter) {
        CONVERTERS.put(columnType, converter);
    }

    /** The converter for a field type, or null when the type can't be stored. */
    public static ColumnConverter<?> getColumnConverter(Class<?> type) {
        ColumnConverter<?> registered = CONVERTERS.get(type);
        if (registered != null) {
            return registered;
        }
        if (type == long.class || type == Long.class) {
            return new Simple<>(ColumnDbType.INTEGER, (c, i) -> c.getLong(i), v -> v);
        }
        if (type == int.class || type == Integer.class) {
            return new Simple<>(ColumnDbType.INTEGER, (c, i) -> c.getInt(i), v -> v);
        }
        if (type == boolean.class || type == Boolean.class) {
            return new Simple<Boolean>(ColumnDbType.INTEGER, (c, i) -> c.getInt(i) == 1, v -> v ? 1 : 0);
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            boolean isFloat = type == float.class || type == Float.class;
            return new Simple<Object>(ColumnDbType.REAL,
                    (c, i) -> isFloat ? (Object) c.getFloat(i) : (Object) c.getDouble(i), v -> v);
        }
        if (type == String.class) {
            return new Simple<>(ColumnDbType.TEXT, (c, i) -> c.getString(i), v -> v);
        }
        // Byte, short, char, byte[], java.util.Date and java.sql.Date fields, which xUtils3
        // converts out of the box, get null here unless a converter is registered for them.
        return null;
    }

    private interface Reader<T> {
        T read(Cursor cursor, int index);
    }

    private interface Writer<T> {
        Object write(T value);
    }

    private static final class Simple<T> implements ColumnConverter<T> {
        private final ColumnDbType dbType;
        private final Reader<T> reader;
        private final Writer<T> writer;

        Simple(ColumnDbType dbType, Reader<T> reader, Writer<T> writer) {
            this.dbType = dbType;
            this.reader = reader;
            this.writer = writer;
        }

        @Override
        public T getFieldValue(Cursor cursor, int index) {
            return cursor.isNull(index) ? null : reader.read(cursor, index);
        }

        @Override
        public Object fieldValue2DbValue(T fieldValue) {
            return fieldValue == null ? null : writer.write(fieldValue);
        }

        @Override
        public ColumnDbType getColumnDbType() {
            return dbType;
        }
    }
}
