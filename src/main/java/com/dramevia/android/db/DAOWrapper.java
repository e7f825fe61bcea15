/*
 * Wraps an ORMLite RuntimeExceptionDao for one entity class and offers save, load, ordered load,
 * lookup and delete. Every method goes through getDao, so the DAO is fetched from the open helper
 * once and then reused. Single-item save and delete run on the runtime-exception DAO, so SQL
 * failures surface unchecked. Query-builder paths declare SQLException, and saving a list runs as
 * one batch through SaveListBatchTask.
 */
package com.dramevia.android.db;

import com.dramevia.android.db.batchtask.SaveListBatchTask;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class DAOWrapper<T, K> {

    private OrmLiteSqliteOpenHelper databaseHelper;
    private RuntimeExceptionDao<T, K> dao;
    private Class<T> daoClass;

    public DAOWrapper(OrmLiteSqliteOpenHelper databaseHelper, Class<T> daoClass) {
        this.databaseHelper = databaseHelper;
        this.daoClass = daoClass;
    }

    /**
     * The DAO is created lazily: it is requested from the helper on the first call and cached in
     * dao after that.
     */
    protected RuntimeExceptionDao<T, K> getDao() {
        if (this.dao == null) {
            this.dao = this.databaseHelper.getRuntimeExceptionDao(this.daoClass);
        }
        return this.dao;
    }

    public void deleteAllEntries() {
        try {
            // A delete builder with no where clause removes every row; SQLException is
            // rethrown unchecked, so callers see the failure.
            getDao().deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public void save(T object) {
        // createOrUpdate inserts when no row has the object's id, and otherwise updates that row.
        getDao().createOrUpdate(object);
    }

    public T loadFirst() throws SQLException {
        // The query has no conditions or ordering, so it returns whichever row the database yields
        // first, or null when the table is empty.
        return getDao().queryForFirst(getDao().queryBuilder().prepare());
    }

    public void deleteBy(T persistedEntity) {
        getDao().delete(persistedEntity);
    }

    public void save(List<T> persistedList) throws Exception {
        // callBatchTasks runs the whole list as one batch, and any failure inside it propagates as
        // Exception.
        SaveListBatchTask batchTask = new SaveListBatchTask<>(persistedList, getDao());
        getDao().callBatchTasks(batchTask);
    }

    public List<T> load() throws SQLException {
        return getDao().queryForAll();
    }

    public List<T> loadOrderBy(String columnName, boolean isAscending) throws SQLException {
        QueryBuilder<T, K> queryBuilder = getDao().queryBuilder();
        // columnName goes into ORDER BY: true sorts ascending and false sorts descending.
        queryBuilder.orderBy(columnName, isAscending);
        PreparedQuery<T> preparedQuery = queryBuilder.prepare();
        return getDao().query(preparedQuery);
    }

    public void delete(List<T> entries) throws SQLException {
        getDao().delete(entries);
    }

    public T find(K id) throws SQLException {
        // queryForId returns null when no row has this id.
        return getDao().queryForId(id);
    }

    /**
     * Selects rows whose column value is in ids. For example, ids [3, 7] returns rows where that
     * column is 3 or 7.
     */
    public <F> List<T> find(String columnName, List<F> ids) throws SQLException {
        QueryBuilder<T, K> queryBuilder = getDao().queryBuilder();
        Where<T, K> where = queryBuilder.where();
        where.in(columnName, ids);
        PreparedQuery<T> preparedQuery = queryBuilder.prepare();
        return getDao().query(preparedQuery);
    }

    public void delete(K id) throws SQLException {
        // Deletes the row whose id equals id.
        getDao().deleteById(id);
    }
}
