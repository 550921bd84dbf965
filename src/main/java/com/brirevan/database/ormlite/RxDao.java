/*
 * Wraps an ORMLite Dao for one entity class and turns maps of column conditions into where
 * clauses. These go on query, update and delete builders through addConditions, each condition
 * ANDed with the others. Batch writes run inside a TransactionManager transaction: the loop throws
 * on the first bad row, and callInTransaction turns the rollback into false. Updates are built
 * field by field from ORMLite's table info, writing only non-id, non-null values. Every public
 * call catches SQLException and answers with false, null, -1 or an empty list, so callers must
 * check results instead of catching.
 */
package com.brirevan.database.ormlite;

import android.content.Context;

import com.brirevan.log.LogUtil;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Reads and writes the rows of one entity class in one database file, through an ORMLite
 * {@link Dao}.
 * <p>
 * The calls are synchronous and run on the caller's thread. None of them throws: a database error
 * is logged and reported through the return value, lists come back empty rather than null. Column
 * names are ORMLite column names, which are the entity's field names unless the annotation names
 * the column. Condition values are bound as statement arguments; a null value matches rows whose
 * column is NULL. Several conditions in a map must all match.
 *
 * @param <T> the entity class, annotated for ORMLite
 */
public class RxDao<T> {

    private static final String TAG = "RxDao";

    /**
     * Used only for log and exception texts.
     */
    private final Class<T> entityClass;

    /**
     * The id type is unknown here; the private helpers take a type parameter ID so each builder's
     * wildcard is captured and the builders type-check.
     */
    private final Dao<T, ?> dao;

    /**
     * Opens the table of this entity class in the named database file, registering the class with
     * the file's {@link DatabaseHelper} so that the table exists even before a manager registers
     * it.
     *
     * @throws IllegalStateException when ORMLite cannot make a Dao for the class
     */
    public RxDao(Context context, Class<T> entityClass, String databaseName) {
        this.entityClass = entityClass;
        DatabaseHelper helper = DatabaseHelper.getInstance(context, databaseName);
        // Registering before getDao makes sure the table exists before any statement runs on it.
        helper.addTable(entityClass);
        try {
            dao = helper.getDao(entityClass);
        } catch (SQLException e) {
            throw new IllegalStateException("RxDao: no dao for " + entityClass + " in " + databaseName, e);
        }
    }

    /**
     * The ORMLite Dao, for queries this class does not offer and for its connection source.
     */
    public Dao<T, ?> getDao() {
        return dao;
    }

    /**
     * Inserts one row. True when it was inserted; false on a null entity or a database error, such
     * as an id that is already taken.
     */
    public boolean insert(T data) {
        if (data == null) {
            return false;
        }
        try {
            // create returns the number of rows inserted, so 0 counts as failure, just like an
            // exception.
            return dao.create(data) > 0;
        } catch (SQLException e) {
            LogUtil.e(TAG, "insert: " + entityClass.getSimpleName(), e);
            return false;
        }
    }

    /**
     * Inserts every row in one transaction: either all of them are inserted or, on the first
     * failure, none. True when all were inserted, and for an empty list; false for null.
     */
    public boolean insertForBatch(final List<T> dataList) {
        if (dataList == null) {
            return false;
        }
        // An empty list returns before any transaction is opened.
        if (dataList.isEmpty()) {
            return true;
        }
        return callInTransaction("insertForBatch", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                for (T data : dataList) {
                    // A null element or an insert that reports no row throws, so a list of three
                    // where the second fails leaves the table as it was before the call.
                    if (data == null || dao.create(data) != 1) {
                        // Throwing rolls the whole batch back.
                        throw new SQLException("insert failed: " + data);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Every row of the table; empty on a database error.
     */
    public List<T> queryForAll() {
        try {
            // Goes through nonNull, so callers can iterate without a null check.
            return nonNull(dao.queryForAll());
        } catch (SQLException e) {
            LogUtil.e(TAG, "queryForAll: " + entityClass.getSimpleName(), e);
            return new ArrayList<>();
        }
    }

    /**
     * The first row matching all the conditions, or null when none matches or on a database
     * error. Which row is first is up to the database when several match. An empty map matches
     * every row.
     */
    public T queryForFirst(Map<String, Object> conditions) {
        try {
            // Passing the builder into a generic helper captures the Dao's unknown id type.
            return firstOf(dao.queryBuilder(), conditions);
        } catch (SQLException e) {
            LogUtil.e(TAG, "queryForFirst: " + entityClass.getSimpleName() + " " + conditions, e);
            return null;
        }
    }

    /**
     * The rows whose column equals the value; empty when none does or on a database error.
     */
    public List<T> queryByColumnName(String columnName, Object value) {
        // singletonMap accepts a null value, so queryByColumnName("name", null) matches rows where
        // name IS NULL.
        return queryByColumnName(Collections.singletonMap(columnName, value));
    }

    /**
     * The rows matching all the conditions; empty when none does or on a database error. An empty
     * map matches every row.
     */
    public List<T> queryByColumnName(Map<String, Object> conditions) {
        try {
            // A null order column, offset and limit add no ORDER BY, OFFSET or LIMIT, and the
            // ascending flag is then ignored.
            return listOf(dao.queryBuilder(), conditions, null, true, null, null);
        } catch (SQLException e) {
            LogUtil.e(TAG, "queryByColumnName: " + entityClass.getSimpleName() + " " + conditions, e);
            return new ArrayList<>();
        }
    }

    /**
     * One page of all the rows, sorted by the order column.
     *
     * @param ascending true for ascending, false for descending
     * @param offset    the number of rows skipped before the page
     * @param limit     the most rows returned
     */
    public List<T> queryForPagesByOrder(String orderColumn, boolean ascending, long offset, long limit) {
        // An empty map adds no where clause, so the page is taken from the whole table.
        return queryForPagesByOrder(Collections.<String, Object>emptyMap(), orderColumn, ascending,
                offset, limit);
    }

    /**
     * One page of the rows whose column equals the value, sorted by the order column.
     *
     * @param ascending true for ascending, false for descending
     * @param offset    the number of rows skipped before the page
     * @param limit     the most rows returned
     */
    public List<T> queryForPagesByOrder(String columnName, Object value, String orderColumn,
                                        boolean ascending, long offset, long limit) {
        return queryForPagesByOrder(Collections.singletonMap(columnName, value), orderColumn,
                ascending, offset, limit);
    }

    /**
     * One page of the rows matching all the conditions, sorted by the order column; empty on a
     * database error.
     *
     * @param ascending true for ascending, false for descending
     * @param offset    the number of rows skipped before the page
     * @param limit     the most rows returned
     */
    public List<T> queryForPagesByOrder(Map<String, Object> conditions, String orderColumn,
                                        boolean ascending, long offset, long limit) {
        try {
            // The long arguments are boxed to non-null Longs, so both limit and offset are always
            // applied; for example the third page of 20 rows takes offset 40, limit 20.
            return listOf(dao.queryBuilder(), conditions, orderColumn, ascending, offset, limit);
        } catch (SQLException e) {
            LogUtil.e(TAG, "queryForPagesByOrder: " + entityClass.getSimpleName() + " " + conditions
                    + " by " + orderColumn + ", offset " + offset + ", limit " + limit, e);
            return new ArrayList<>();
        }
    }

    /**
     * Writes the entity's values into every row whose column equals the value. The id column is
     * never written, and neither are fields whose value is null, so those keep what the rows hold.
     * True when at least one row was updated.
     */
    public boolean updateBy(T data, String columnName, Object value) {
        if (data == null) {
            return false;
        }
        try {
            // updateWhere returns 0 without running a statement when the entity has no value to
            // write, which gives false here.
            return updateWhere(dao.updateBuilder(), data, columnName, value) > 0;
        } catch (SQLException e) {
            LogUtil.e(TAG, "updateBy: " + entityClass.getSimpleName() + " " + columnName + "=" + value, e);
            return false;
        }
    }

    /**
     * Deletes the rows whose column equals the value. True when at least one row was deleted.
     */
    public boolean deleteByColumnName(String columnName, Object value) {
        return deleteByColumnName(Collections.singletonMap(columnName, value));
    }

    /**
     * Deletes the rows matching all the conditions. True when at least one row was deleted. An
     * empty map deletes nothing and gives false; {@link #deleteAll()} empties the table.
     */
    public boolean deleteByColumnName(Map<String, Object> conditions) {
        // This guard is what keeps an empty map from deleting everything: addConditions adds no
        // where clause for it, and the delete would then hit every row.
        if (conditions == null || conditions.isEmpty()) {
            LogUtil.w(TAG, "deleteByColumnName: no conditions, nothing deleted");
            return false;
        }
        try {
            return deleteWhere(dao.deleteBuilder(), conditions) > 0;
        } catch (SQLException e) {
            LogUtil.e(TAG, "deleteByColumnName: " + entityClass.getSimpleName() + " " + conditions, e);
            return false;
        }
    }

    /**
     * Deletes the given rows, matched by their id, in one transaction: either all of them are
     * deleted or none. True when every one was found and deleted, and for an empty list; false for
     * null, or when a row was not in the table (the others then stay too).
     */
    public boolean deleteForBatch(final List<T> dataList) {
        if (dataList == null) {
            return false;
        }
        if (dataList.isEmpty()) {
            return true;
        }
        return callInTransaction("deleteForBatch", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                for (T data : dataList) {
                    // ORMLite's delete(data) matches on the entity's id and reports 0 rows when
                    // the id is not in the table. The throw then rolls back the rows already
                    // deleted in this batch.
                    if (data == null || dao.delete(data) != 1) {
                        // Throwing rolls the whole batch back.
                        throw new SQLException("delete failed: " + data);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Deletes every row of the table. True when the table is empty afterwards, also when it
     * already was.
     */
    public boolean clearTableData() {
        try {
            // The count of deleted rows is dropped; success depends only on the absence of an
            // SQLException.
            dao.deleteBuilder().delete();
            return true;
        } catch (SQLException e) {
            LogUtil.e(TAG, "clearTableData: " + entityClass.getSimpleName(), e);
            return false;
        }
    }

    /**
     * Deletes every row of the table and returns how many there were; -1 on a database error.
     */
    public int deleteAll() {
        try {
            // The count comes straight from the DELETE statement, so 0 means the table was already
            // empty, while -1 is reserved for errors.
            return dao.deleteBuilder().delete();
        } catch (SQLException e) {
            LogUtil.e(TAG, "deleteAll: " + entityClass.getSimpleName(), e);
            return -1;
        }
    }

    private boolean callInTransaction(String operation, Callable<Boolean> callable) {
        try {
            // The transaction is committed when the callable returns and rolled back when it
            // throws. The failure then arrives here as SQLException, is logged and gives false.
            return TransactionManager.callInTransaction(dao.getConnectionSource(), callable);
        } catch (SQLException e) {
            LogUtil.e(TAG, operation + ": " + entityClass.getSimpleName() + ", rolled back", e);
            return false;
        }
    }

    private <ID> T firstOf(QueryBuilder<T, ID> builder, Map<String, Object> conditions)
            throws SQLException {
        addConditions(builder, conditions);
        return builder.queryForFirst();
    }

    private <ID> List<T> listOf(QueryBuilder<T, ID> builder, Map<String, Object> conditions,
                               String orderColumn, boolean ascending, Long offset, Long limit)
            throws SQLException {
        addConditions(builder, conditions);
        // Order is applied only when a column is named.
        if (orderColumn != null) {
            builder.orderBy(orderColumn, ascending);
        }
        if (limit != null) {
            builder.limit(limit);
        }
        if (offset != null) {
            builder.offset(offset);
        }
        return nonNull(builder.query());
    }

    private <ID> int deleteWhere(DeleteBuilder<T, ID> builder, Map<String, Object> conditions)
            throws SQLException {
        addConditions(builder, conditions);
        return builder.delete();
    }

    private <ID> int updateWhere(UpdateBuilder<T, ID> builder, T data, String columnName, Object value)
            throws SQLException {
        // Counts the SET columns added, so an entity with nothing to write is caught before the
        // statement is built.
        int columnCount = 0;
        for (FieldType fieldType : getFieldTypes()) {
            // Id columns are skipped so the matched rows keep their keys; foreign collections have
            // no column of their own, and read-only fields are not written.
            if (fieldType.isId() || fieldType.isGeneratedId() || fieldType.isForeignCollection()
                    || fieldType.isReadOnly()) {
                continue;
            }
            Object fieldValue = fieldType.extractJavaFieldValue(data);
            // Skipping nulls means this update can never set a column to NULL. A primitive field
            // is never null, so an int age of 0 is written as 0.
            if (fieldValue == null) {
                continue;
            }
            // The value is bound as a statement argument rather than written into the SQL text.
            builder.updateColumnValue(fieldType.getColumnName(), new SelectArg(fieldValue));
            columnCount++;
        }
        // Returns before update() so that no UPDATE without any SET column is run.
        if (columnCount == 0) {
            LogUtil.w(TAG, "updateBy: " + entityClass.getSimpleName() + " has no value to write");
            return 0;
        }
        // The where clause is added after the SET columns and holds the single condition; a null
        // value becomes IS NULL.
        addConditions(builder, Collections.singletonMap(columnName, value));
        return builder.update();
    }

    private FieldType[] getFieldTypes() throws SQLException {
        // The table info, with its field types, is reached only through BaseDaoImpl. Any other Dao
        // gives an SQLException, which updateBy logs before returning false.
        if (dao instanceof BaseDaoImpl) {
            return ((BaseDaoImpl<T, ?>) dao).getTableInfo().getFieldTypes();
        }
        throw new SQLException("RxDao: no table info for " + entityClass);
    }

    /**
     * Gives the statement a where clause with the conditions, all joined with AND. With no
     * conditions the statement gets no where clause, since ORMLite rejects an empty one.
     */
    private <ID> void addConditions(StatementBuilder<T, ID> builder, Map<String, Object> conditions)
            throws SQLException {
        if (conditions == null || conditions.isEmpty()) {
            return;
        }
        // where() is called only when at least one condition exists.
        Where<T, ID> where = builder.where();
        for (Map.Entry<String, Object> condition : conditions.entrySet()) {
            // A null value cannot be bound with eq, so it becomes an IS NULL clause instead.
            if (condition.getValue() == null) {
                where.isNull(condition.getKey());
            } else {
                where.eq(condition.getKey(), new SelectArg(condition.getValue()));
            }
        }
        // Where.and(n) merges the last n clauses into one AND; for {a=1, b=null} that gives a = ?
        // AND b IS NULL. A single clause needs no merge.
        if (conditions.size() > 1) {
            where.and(conditions.size());
        }
    }

    private static <E> List<E> nonNull(List<E> list) {
        // Turns a null list from ORMLite into a new empty list and passes a non-null one through
        // as it is.
        return list == null ? new ArrayList<E>() : list;
    }
}
