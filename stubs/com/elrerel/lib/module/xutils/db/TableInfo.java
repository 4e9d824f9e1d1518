// Part of the xUtils3 database stand-in: an entity class read through its @Table and @Column
// annotations.
package com.elrerel.lib.module.xutils.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.elrerel.lib.module.xutils.db.annotation.Column;
import com.elrerel.lib.module.xutils.db.annotation.Table;
import com.elrerel.lib.module.xutils.db.converter.ColumnConverter;
import com.elrerel.lib.module.xutils.db.converter.ColumnConverterFactory;
import com.elrerel.lib.module.xutils.ex.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

final class TableInfo<T> {
    final Class<T> type;
    final String name;
    final String onCreated;
    final Map<String, Field> columns = new LinkedHashMap<>();
    String idColumn;
    boolean autoId;

    TableInfo(Class<T> type) throws DbException {
        Table table = type.getAnnotation(Table.class);
        if (table == null) {
            throw new DbException(type.getName() + " has no @Table");
        }
        this.type = type;
        this.name = table.name();
        this.onCreated = table.onCreated();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null || Modifier.isStatic(field.getModifiers()) || columns.containsKey(column.name())) {
                    continue;
                }
                field.setAccessible(true);
                columns.put(column.name(), field);
                if (column.isId()) {
                    idColumn = column.name();
                    Class<?> t = field.getType();
                    autoId = column.autoGen() && (t == long.class || t == Long.class || t == int.class || t == Integer.class);
                }
            }
        }
        if (idColumn == null) {
            throw new DbException(type.getName() + " has no id column");
        }
    }

    String checkColumn(String column) {
        if (!columns.containsKey(column)) {
            throw new IllegalArgumentException("no column " + column + " in " + name);
        }
        return column;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    Object toDbValue(Object value) {
        if (value == null) {
            return null;
        }
        ColumnConverter converter = ColumnConverterFactory.getColumnConverter(value.getClass());
        return converter == null ? value.toString() : converter.fieldValue2DbValue(value);
    }

    String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (");
        boolean first = true;
        for (Map.Entry<String, Field> e : columns.entrySet()) {
            ColumnConverter<?> converter = ColumnConverterFactory.getColumnConverter(e.getValue().getType());
            String dbType = converter == null ? "TEXT" : converter.getColumnDbType().toString();
            sql.append(first ? "" : ", ").append('"').append(e.getKey()).append("\" ").append(dbType);
            if (e.getKey().equals(idColumn)) {
                sql.append(autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
            first = false;
        }
        return sql.append(")").toString();
    }

    Object getId(Object entity) throws DbException {
        try {
            return toDbValue(columns.get(idColumn).get(entity));
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    boolean hasNoId(Object entity) throws DbException {
        Object id = getId(entity);
        return id == null || (autoId && ((Number) id).longValue() <= 0);
    }

    void setId(Object entity, long id) throws DbException {
        Field field = columns.get(idColumn);
        try {
            if (field.getType() == int.class || field.getType() == Integer.class) {
                field.set(entity, (int) id);
            } else {
                field.set(entity, id);
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    ContentValues toValues(Object entity, boolean withId, String... only) throws DbException {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Field> e : columns.entrySet()) {
            String column = e.getKey();
            if ((!withId && column.equals(idColumn)) || (only != null && only.length > 0 && !contains(only, column))) {
                continue;
            }
            try {
                Object value = e.getValue().get(entity);
                ColumnConverter converter = ColumnConverterFactory.getColumnConverter(e.getValue().getType());
                // A field type with no converter is saved as toString() text and skipped on read
                // in fromCursor; xUtils refuses a column type it has no converter for.
                Object db = value == null ? null : converter == null ? value.toString() : converter.fieldValue2DbValue(value);
                if (db == null) {
                    values.putNull(column);
                } else if (db instanceof Number) {
                    if (db instanceof Double || db instanceof Float) {
                        values.put(column, ((Number) db).doubleValue());
                    } else {
                        values.put(column, ((Number) db).longValue());
                    }
                } else if (db instanceof byte[]) {
                    values.put(column, (byte[]) db);
                } else {
                    values.put(column, db.toString());
                }
            } catch (IllegalAccessException ex) {
                throw new DbException(ex);
            }
        }
        return values;
    }

    T fromCursor(Cursor cursor) throws DbException {
        try {
            java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            for (Map.Entry<String, Field> e : columns.entrySet()) {
                int index = cursor.getColumnIndex(e.getKey());
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                ColumnConverter<?> converter = ColumnConverterFactory.getColumnConverter(e.getValue().getType());
                if (converter != null) {
                    e.getValue().set(entity, converter.getFieldValue(cursor, index));
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }

    private static boolean contains(String[] names, String name) {
        for (String n : names) {
            if (name.equals(n)) {
                return true;
            }
        }
        return false;
    }
}
