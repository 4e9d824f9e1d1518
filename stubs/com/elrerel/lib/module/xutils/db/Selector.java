// Stand-in for xUtils3's org.xutils.db.Selector: a query on one entity table built from where/and,
// orderBy and limit; values go in as SQL parameters.
package com.elrerel.lib.module.xutils.db;

import com.elrerel.lib.module.xutils.ex.DbException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Selector<T> {

    private static final List<String> OPERATORS = Arrays.asList("=", "!=", "<>", "<", "<=", ">", ">=", "LIKE");

    private final DbManagerImpl db;
    private final TableInfo<T> table;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> args = new ArrayList<>();
    private final List<String> orderBy = new ArrayList<>();
    private int limit = -1;

    Selector(DbManagerImpl db, TableInfo<T> table) {
        this.db = db;
        this.table = table;
    }

    public Selector<T> where(String columnName, String op, Object value) {
        where.setLength(0);
        args.clear();
        return and(columnName, op, value);
    }

    public Selector<T> and(String columnName, String op, Object value) {
        // An unknown column throws here; xUtils' WhereBuilder puts the name into the SQL
        // unchecked.
        String column = table.checkColumn(columnName);
        String operator = op == null ? "" : op.trim().toUpperCase();
        // IN, NOT IN and BETWEEN throw here, though xUtils' WhereBuilder accepts them.
        if (!OPERATORS.contains(operator)) {
            throw new IllegalArgumentException("unsupported operator: " + op);
        }
        if (where.length() > 0) {
            where.append(" AND ");
        }
        if (value == null) {
            where.append('"').append(column).append('"').append("=".equals(operator) ? " IS NULL" : " IS NOT NULL");
        } else {
            where.append('"').append(column).append("\" ").append(operator).append(" ?");
            args.add(table.toDbValue(value));
        }
        return this;
    }

    public Selector<T> orderBy(String columnName, boolean desc) {
        orderBy.add('"' + table.checkColumn(columnName) + '"' + (desc ? " DESC" : " ASC"));
        return this;
    }

    public Selector<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    public T findFirst() throws DbException {
        int saved = limit;
        limit = 1;
        List<T> list = findAll();
        limit = saved;
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** The matching rows, or null when there are none (as xUtils answers). */
    public List<T> findAll() throws DbException {
        String order = orderBy.isEmpty() ? null : String.join(", ", orderBy);
        List<T> list = db.query(table, where.length() == 0 ? null : where.toString(), args, order, limit);
        return list.isEmpty() ? null : list;
    }
}
