// Stand-in for xUtils3's org.xutils.DbManager: the members this SDK calls, over Android SQLite.
package com.elrerel.lib.module.xutils;

import com.elrerel.lib.module.xutils.db.Selector;
import com.elrerel.lib.module.xutils.ex.DbException;

public interface DbManager {

    <T> Selector<T> selector(Class<T> entityType) throws DbException;

    /** Inserts the entity; an auto-generated id is written back into it. */
    boolean saveBindingId(Object entity) throws DbException;

    /** Inserts or replaces the row with the entity's id. */
    void saveOrUpdate(Object entity) throws DbException;

    /** Updates the row with the entity's id; only the named columns if any are given. */
    void update(Object entity, String... updateColumnNames) throws DbException;

    void delete(Object entity) throws DbException;

    void deleteById(Class<?> entityType, Object idValue) throws DbException;
}
