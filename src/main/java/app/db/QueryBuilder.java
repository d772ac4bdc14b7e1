/*
 * Builds an SQLite query step by step and runs it through a QueryExecutor. Conditions accumulate
 * in selection as parenthesized groups joined by AND or OR, with their positional arguments
 * appended in the same order to selectionArgs; table, columns, ordering, grouping, limit and
 * offset are kept alongside. executeQuery chooses raw SQL when rawSql is set, a hand-built SELECT
 * when columns is set, and the executor's structured query otherwise; SqlQueryExecutor runs either
 * form on an SQLiteDatabase and logs it at verbose level. Static helpers turn numbers into string
 * arguments and build placeholder lists, and the copy constructor gives an independent builder.
 */
package app.db;

import app.util.Logger;
import app.util.StringUtil;
import db.ContentTable;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class QueryBuilder {
    private Uri uri;
    private String tableName;
    private String rawSql;

    /**
     * Sets both the table name and the URI; table queries use the name, and buildSelect rejects
     * the URI only when no name is set.
     */
    public QueryBuilder fromSource(ContentTable dataSource) {
        tableName = dataSource.getName();
        uri = dataSource.getUri();
        return this;
    }

    public QueryBuilder fromTable(String tableName) {
        this.tableName = tableName;
        return this;
    }

    private String[] projection;
    private String columns;

    /**
     * The string is pasted verbatim after SELECT and switches execution to buildSelect; the
     * projection is cleared so only one of the two is in effect.
     */
    public QueryBuilder setColumns(String columns) {
        this.columns = columns;
        projection = null;
        return this;
    }

    private String selection;
    /**
     * Always an ArrayList owned by this builder, so appends never modify a list the caller passed
     * in.
     */
    private List selectionArgs;
    private String groupBy;

    /**
     * Wraps the condition in parentheses before joining with AND: andWhere("a = ?", ["1"]) then
     * andWhere("b = ? OR c = ?", ["2", "3"]) gives "(a = ?) AND (b = ? OR c = ?)" with arguments
     * 1, 2, 3. A null condition still appends its arguments, and a null or empty list adds none.
     */
    public QueryBuilder andWhere(String condition, List args) {
        if (condition != null) {
            if (selection == null) {
                selection = "(" + condition + ")";
            } else {
                selection = selection + " AND (" + condition + ")";
            }
        }
        if (args != null && StringUtil.sizeOf(args) > 0) {
            if (selectionArgs == null) {
                selectionArgs = new ArrayList(args);
            } else {
                selectionArgs = concatLists(selectionArgs, args);
            }
        }
        return this;
    }

    /**
     * Joins with OR without regrouping what came before, so "(a) AND (b)" followed by orWhere c
     * gives "(a) AND (b) OR (c)", which SQL reads as ((a AND b) OR c) because AND binds tighter.
     */
    public QueryBuilder orWhere(String condition, List args) {
        if (condition != null) {
            if (selection == null) {
                selection = "(" + condition + ")";
            } else {
                selection = selection + " OR (" + condition + ")";
            }
        }
        if (args != null && StringUtil.sizeOf(args) > 0) {
            if (selectionArgs == null) {
                selectionArgs = new ArrayList(args);
            } else {
                selectionArgs = concatLists(selectionArgs, args);
            }
        }
        return this;
    }

    /**
     * Null numbers are dropped from the arguments, and passing no numbers adds the condition
     * without arguments.
     */
    public QueryBuilder andWhereInts(String condition, Integer... intArgs) {
        return andWhere(condition, integersToStrings(intArgs));
    }

    public QueryBuilder andWhereLongs(String condition, Long... longArgs) {
        return andWhere(condition, longsToStrings(longArgs));
    }

    public QueryBuilder andWhereStrings(String condition, String... args) {
        return andWhere(condition, stringsToList(args));
    }

    public QueryBuilder orWhereStrings(String condition, String... args) {
        return orWhere(condition, stringsToList(args));
    }

    public QueryBuilder andWhereIntIn(String column, List values) {
        return andWhereIn(column, intListToStrings(values));
    }

    public QueryBuilder andWhereLongIn(String column, List values) {
        return andWhereIn(column, longListToStrings(values));
    }

    /**
     * Builds one placeholder per value: column "id" with ["4", "5"] gives "(id IN (?,?))" and
     * appends both values. A null or empty list gives "id IN ()" with no arguments.
     */
    public QueryBuilder andWhereIn(String column, List values) {
        if (values != null && values.size() > 0) {
            return andWhere(column + " IN (" + placeholders(values.size()) + ")", values);
        } else {
            return andWhere(column + " IN ()", values);
        }
    }

    public QueryBuilder andWhereLongNotIn(String column, List values) {
        return andWhereNotIn(column, longListToStrings(values));
    }

    public QueryBuilder andWhereNotIn(String column, List values) {
        if (values != null && values.size() > 0) {
            return andWhere(column + " NOT IN (" + placeholders(values.size()) + ")", values);
        } else {
            return andWhere(column + " NOT IN ()", values);
        }
    }

    /**
     * Merges the other builder's whole selection as one group, so its "(x) OR (y)" becomes "...
     * AND ((x) OR (y))", and appends its arguments after this builder's own.
     */
    public QueryBuilder andWithQuery(QueryBuilder query) {
        return andWhere(query.selection, query.selectionArgs);
    }

    public QueryBuilder orWithQuery(QueryBuilder query) {
        return orWhere(query.selection, query.selectionArgs);
    }

    private String orderBy;

    /**
     * Replaces any earlier ordering rather than adding to it.
     */
    public QueryBuilder orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    /**
     * A null column leaves the current ordering as it was.
     */
    public QueryBuilder orderByDesc(String column) {
        if (column != null) {
            orderBy(column + " DESC");
        }
        return this;
    }

    /**
     * The offset only takes effect together with a limit; see getLimit.
     */
    private Integer limit;
    private Integer offset;

    public QueryBuilder setLimit(Integer limit) {
        this.limit = limit;
        return this;
    }

    public QueryBuilder setOffset(Integer offset) {
        this.offset = offset;
        return this;
    }

    /**
     * The builder reaches the database only through these two calls, one for complete SQL and one
     * for SQLiteDatabase-style table queries.
     */
    public interface QueryExecutor {
        Cursor rawQuery(String sql, String[] selectionArgs);

        Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit);
    }

    /**
     * Callers continue with the returned builder, which need not be the one passed in.
     */
    public interface QueryModifier {
        QueryBuilder modify(QueryBuilder builder);
    }

    /**
     * Both calls log at level 5 and above, and the logged getCount runs the query before the
     * cursor is returned.
     */
    public static class SqlQueryExecutor implements QueryExecutor {
        private final SQLiteDatabase database;

        public SqlQueryExecutor(SQLiteDatabase database) {
            this.database = database;
        }

        @Override
        public Cursor rawQuery(String sql, String[] selectionArgs) {
            Cursor cursor = database.rawQuery(sql, selectionArgs);
            boolean verbose = Logger.getLevel() >= 5;
            if (verbose) {
                Logger.verbose("RbQueryBuilder", "RAW QUERY: sql=" + sql + "; selectionArgs=" + Arrays.toString(selectionArgs) + "; rows=" + cursor.getCount() + ";");
            }
            return cursor;
        }

        @Override
        public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
            Cursor cursor = database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            boolean verbose = Logger.getLevel() >= 5;
            if (verbose) {
                Logger.verbose("RbQueryBuilder", "QUERY: tbl= " + table
                        + "; selection=" + selection + "; selectionArgs=" + Arrays.toString(selectionArgs) + ";"
                        + " projection=" + Arrays.toString(columns) + "; sortOrder=" + orderBy + ";"
                        + " rows=" + cursor.getCount() + ";");
            }
            return cursor;
        }
    }


    /**
     * Callers must use the return value, since the modifier decides which builder comes back.
     */
    public QueryBuilder applyModifier(QueryModifier modifier) {
        return modifier.modify(this);
    }

    /**
     * Runs directly on the provider's shared database, so the provider's URI mapping, main-thread
     * check and change notifications are not involved.
     */
    public Cursor queryFrom(DatabaseContentProvider contentProvider) {
        SQLiteDatabase database = contentProvider.getReadableDatabase();
        return queryDatabase(database);
    }

    /**
     * rawSql takes precedence over columns, and columns over the structured table query;
     * projection only matters on the last path.
     */
    public Cursor executeQuery(QueryExecutor queryExecutor) {
        if (rawSql != null) {
            return executeRaw(queryExecutor);
        } else if (columns != null) {
            return buildSelect(queryExecutor);
        }
        return executeTable(queryExecutor);
    }

    public Cursor queryDatabase(SQLiteDatabase database) {
        QueryExecutor queryExecutor = new SqlQueryExecutor(database);
        return executeQuery(queryExecutor);
    }

    /**
     * Reads an int from the first column of the first row, so the query must select a count such
     * as setColumns("COUNT(*)"); an empty result gives 0, and the cursor is closed here.
     */
    public int countRows(SQLiteDatabase database) {
        Cursor cursor = queryDatabase(database);
        int count = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }

    private Cursor executeRaw(QueryExecutor queryExecutor) {
        return queryExecutor.rawQuery(rawSql, getSelectionArgs());
    }

    /**
     * setColumns("COUNT(*)"), fromTable("t"), andWhereInts("a = ?", 1) and setLimit(1) give
     * "SELECT COUNT(*) FROM t WHERE (a = ?) LIMIT 1" with argument "1". A URI without a table name
     * is rejected with IllegalStateException.
     */
    private Cursor buildSelect(QueryExecutor queryExecutor) {
        String sql = "SELECT ";
        if (columns != null) {
            sql += columns;
        } else if (projection != null) {
            sql += StringUtil.joinArray(projection, ", ");
        } else {
            sql += "*";
        }
        sql += " FROM ";
        if (tableName != null) {
            sql += tableName;
        } else if (uri != null) {
            throw new IllegalStateException("From URI not supported for raw queries");
        }
        if (selection != null) {
            sql += " WHERE " + getSelection();
        }
        if (groupBy != null) {
            sql += " GROUP BY " + groupBy;
        }
        if (getOrderBy() != null) {
            sql += " ORDER BY " + getOrderBy();
        }
        String limit = getLimit();
        if (limit != null) {
            sql += " LIMIT " + limit;
        }
        return queryExecutor.rawQuery(sql, getSelectionArgs());
    }

    /**
     * Passes null for having and leaves clause assembly to the executor; selection is an empty
     * string rather than null when no condition was added.
     */
    private Cursor executeTable(QueryExecutor queryExecutor) {
        String selection = getSelection();
        String[] selectionArgs = getSelectionArgs();
        String groupBy = this.groupBy;
        String having = null;
        String orderBy = getOrderBy();
        String limit = getLimit();

        return queryExecutor.query(tableName, projection, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    // Returns "offset,limit" when an offset is set, otherwise just the limit.
    public String getLimit() {
        String str;
        if (this.limit == null) {
            str = null;
        } else {
            str = Integer.toString(limit);
        }
        // Uses SQLite's LIMIT offset,count form, so limit 20 with offset 40 gives "40,20"; an
        // offset without a limit is dropped.
        if (str != null && this.offset != null) {
            return this.offset + "," + str;
        }
        return str;
    }

    /**
     * Never null: an empty string stands for no condition.
     */
    public String getSelection() {
        String str = selection;
        return str == null ? "" : str;
    }

    /**
     * Null rather than an empty array when no arguments were added.
     */
    public String[] getSelectionArgs() {
        return toStringArray(selectionArgs);
    }

    /**
     * The result has unbalanced parentheses, e.g. "(a = ?)" with group "b" gives "(a = ?)) GROUP
     * BY (b", so it only forms valid SQL where the caller wraps it in "(" and ")".
     */
    public String getGroupedSelection() {
        String str = getSelection();
        String str2 = groupBy;
        if (str2 == null) {
            return str;
        }
        return str + ") GROUP BY (" + str2;
    }

    public String getOrderBy() {
        return orderBy;
    }

    /**
     * Folds LIMIT into a sort-order string for APIs that take only a sort order: order "name" with
     * limit 10 gives "name LIMIT 10"; with no order the limit hangs on "_id", so the table needs
     * an _id column; with neither, null.
     */
    public String getLimitOrderClause() {
        String lim = getLimit();
        String ob = orderBy;
        String result;
        if (ob == null || lim == null) {
            if (ob != null) {
                result = ob;
            } else if (lim != null) {
                result = "_id LIMIT " + lim;
            } else {
                result = null;
            }
        } else {
            result = ob + " LIMIT " + lim;
        }
        return result;
    }

    /**
     * Appends in place when list1 is an ArrayList, which selectionArgs always is, and returns that
     * same list.
     */
    private List concatLists(List list1, List list2) {
        List concatenated;
        if (list1 instanceof ArrayList) {
            ((ArrayList) list1).addAll(list2);
            concatenated = list1;
        } else {
            concatenated = new ArrayList();
            concatenated.addAll(list1);
            concatenated.addAll(list2);
        }
        return concatenated;
    }

    /**
     * Returns null, not an empty list, for null or no strings, so andWhere adds no arguments.
     */
    public static List stringsToList(String... strings) {
        List result = null;
        if (strings != null && strings.length > 0) {
            result = new ArrayList(strings.length);
            Collections.addAll(result, strings);
        }
        return result;
    }

    public static List integersToStrings(Integer... integers) {
        List result = null;
        if (integers != null && integers.length > 0) {
            result = new ArrayList();
            for (Integer integer : integers) {
                if (integer != null) {
                    result.add(Integer.toString(integer));
                }
            }
        }
        return result;
    }

    public static List longsToStrings(Long... longs) {
        List result = null;
        if (longs != null && longs.length > 0) {
            result = new ArrayList();
            for (Long aLong : longs) {
                if (aLong != null) {
                    result.add(Long.toString(aLong));
                }
            }
        }
        return result;
    }

    /**
     * Null for a null or empty list.
     */
    public static String[] toStringArray(List list) {
        String[] result = null;
        if (list != null && list.size() != 0) {
            result = (String[]) list.toArray(new String[list.size()]);
        }
        return result;
    }

    /**
     * A count of 3 gives "?,?,?", whose length 5 matches the count*2-1 capacity reserved; a count
     * below one throws.
     */
    public static String placeholders(int count) {
        if (count < 1) {
            throw new RuntimeException("No placeholders");
        } else {
            StringBuilder stringBuilder = new StringBuilder(count * 2 - 1);
            stringBuilder.append("?");
            for (int i = 1; i < count; i++) {
                stringBuilder.append(",?");
            }
            return stringBuilder.toString();
        }
    }

    /**
     * Elements must be non-null; a null Integer throws NullPointerException when unboxed, and the
     * same holds for longListToStrings.
     */
    public static ArrayList intListToStrings(List intList) {
        ArrayList result = new ArrayList(intList.size());
        for (Integer num : (List<Integer>) intList) {
            result.add(Integer.toString(num));
        }
        return result;
    }

    public static ArrayList longListToStrings(List longList) {
        ArrayList result = new ArrayList(longList.size());
        for (Long longValue : (List<Long>) longList) {
            result.add(Long.toString(longValue));
        }
        return result;
    }

    public QueryBuilder() {
    }

    /**
     * Copies projection and selectionArgs into new containers so later changes to either builder
     * do not reach the other; the remaining fields hold immutable values and are shared.
     */
    public QueryBuilder(QueryBuilder source) {
        projection = source.projection == null ? null : Arrays.copyOf(source.projection, source.projection.length);
        columns = source.columns;
        selection = source.selection;
        selectionArgs = source.selectionArgs != null ? new ArrayList(source.selectionArgs) : null;
        orderBy = source.orderBy;
        limit = source.limit;
        offset = source.offset;
        uri = source.uri;
        tableName = source.tableName;
        rawSql = source.rawSql;
        groupBy = source.groupBy;
    }
}
