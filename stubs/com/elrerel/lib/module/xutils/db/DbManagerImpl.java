// Part of the xUtils3 database stand-in: DbManager over an Android SQLite database file; each entity's
// table is created on first use, followed by its @Table onCreated SQL.
package com.elrerel.lib.module.xutils.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elrerel.lib.module.xutils.DbManager;
import com.elrerel.lib.module.xutils.ex.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DbManagerImpl implements DbManager {

    private final SQLiteOpenHelper helper;
    private final Map<Class<?>, TableInfo<?>> tables = new HashMap<>();

    public DbManagerImpl(Context context, String dbName) {
        // The schema version is fixed at 1 and upgrades do nothing here, so no migration ever
        // runs; xUtils takes the version and upgrade listener from its DaoConfig.
        helper = new SQLiteOpenHelper(context, dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    @SuppressWarnings("unchecked")
    private synchronized <T> TableInfo<T> table(Class<T> type) throws DbException {
        TableInfo<T> table = (TableInfo<T>) tables.get(type);
        if (table == null) {
            table = new TableInfo<>(type);
            try {
                SQLiteDatabase db = helper.getWritableDatabase();
                Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{table.name});
                boolean exists;
                try {
                    exists = c.moveToFirst();
                } finally {
                    c.close();
                }
                if (!exists) {
                    db.execSQL(table.createSql());
                    if (table.onCreated != null && !table.onCreated.isEmpty()) {
                        db.execSQL(table.onCreated);
                    }
                }
            } catch (SQLException e) {
                throw new DbException(e);
            }
            tables.put(type, table);
        }
        return table;
    }

    public synchronized void close() {
        helper.close();
        tables.clear();
    }

    @Override
    public <T> Selector<T> selector(Class<T> entityType) throws DbException {
        return new Selector<>(this, table(entityType));
    }

    <T> List<T> query(TableInfo<T> table, String where, List<Object> args, String orderBy, int limit) throws DbException {
        List<T> result = new ArrayList<>();
        String[] selectionArgs = new String[args.size()];
        for (int i = 0; i < selectionArgs.length; i++) {
            selectionArgs[i] = String.valueOf(args.get(i));
        }
        try {
            Cursor cursor = helper.getReadableDatabase().query("\"" + table.name + "\"", null, where,
                    selectionArgs, null, null, orderBy, limit > 0 ? String.valueOf(limit) : null);
            try {
                while (cursor.moveToNext()) {
                    result.add(table.fromCursor(cursor));
                }
            } finally {
                cursor.close();
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
        return result;
    }

    @Override
    public boolean saveBindingId(Object entity) throws DbException {
        TableInfo<?> table = table(entity.getClass());
        try {
            boolean auto = table.autoId && table.hasNoId(entity);
            long rowId = helper.getWritableDatabase().insertOrThrow("\"" + table.name + "\"", null, table.toValues(entity, !auto));
            if (auto) {
                table.setId(entity, rowId);
            }
            return rowId >= 0;
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    @Override
    public void saveOrUpdate(Object entity) throws DbException {
        TableInfo<?> table = table(entity.getClass());
        if (table.autoId && table.hasNoId(entity)) {
            saveBindingId(entity);
            return;
        }
        try {
            helper.getWritableDatabase().replaceOrThrow("\"" + table.name + "\"", null, table.toValues(entity, true));
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    @Override
    public void update(Object entity, String... updateColumnNames) throws DbException {
        TableInfo<?> table = table(entity.getClass());
        try {
            helper.getWritableDatabase().update("\"" + table.name + "\"", table.toValues(entity, false, updateColumnNames),
                    "\"" + table.idColumn + "\"=?", new String[]{String.valueOf(table.getId(entity))});
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    @Override
    public void delete(Object entity) throws DbException {
        TableInfo<?> table = table(entity.getClass());
        deleteById(entity.getClass(), table.getId(entity));
    }

    @Override
    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        TableInfo<?> table = table(entityType);
        try {
            helper.getWritableDatabase().delete("\"" + table.name + "\"", "\"" + table.idColumn + "\"=?",
                    new String[]{String.valueOf(table.toDbValue(idValue))});
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }
}
