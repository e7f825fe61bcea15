/*
 * Gives list-style access to one entity table by forwarding each call to a DAOWrapper, which it
 * builds on first use and again after clearDaoWrapper(). Failures are handled per method: load
 * returns an empty list, find by id returns null, and loadFirst throws SQLException when nothing
 * is stored. The ordered loads, find by column and list save wrap SQLException in
 * RuntimeException. delete by ids first looks up each id and removes only the rows it found.
 */
package com.dramevia.android.db;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseCache<T, K> implements CacheInterface<T, K> {

    /**
     * May still be null here, so all access goes through getDaoWrapper().
     */
    protected DAOWrapper<T, K> daoWrapper;
    private OrmLiteSqliteOpenHelper databaseHelper;
    protected Class<T> daoClass;

    public DatabaseCache(OrmLiteSqliteOpenHelper databaseHelper, Class<T> daoClass) {
        this.databaseHelper = databaseHelper;
        this.daoClass = daoClass;
    }

    @Override
    public void clear() {
        getDaoWrapper().deleteAllEntries();
    }

    @Override
    public void clearDaoWrapper() {
        daoWrapper = null;
    }

    @Override
    public List<T> load() {
        try {
            return getDaoWrapper().load();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return Collections.emptyList();
    }

    @Override
    public T loadFirst() throws SQLException {
        // An empty table is reported as SQLException, which TripCounterCache catches to start from
        // a new Counter.
        T first = getDaoWrapper().loadFirst();
        if (first == null) {
            throw new SQLException();
        }
        return first;
    }

    @Override
    public List<T> loadOrderByDescend(String column) {
        try {
            // false selects descending order and true ascending, as the two methods show.
            return getDaoWrapper().loadOrderBy(column, false);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public List<T> loadOrderByAscending(String column) {
        try {
            return getDaoWrapper().loadOrderBy(column, true);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void save(List<T> models) {
        try {
            getDaoWrapper().save(models);

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void save(T model) {
        getDaoWrapper().save(model);
    }

    @Override
    public T find(K id) {
        try {
            return getDaoWrapper().find(id);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public <F> List<T> find(String column, List<F> ids) {
        try {
            return getDaoWrapper().find(column, ids);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void delete(List<K> ids) {
        List<T> objects = new ArrayList<T>();

        // Each id costs one lookup, and ids with no row are skipped, so a list of unknown ids only
        // deletes nothing.
        for (K id : ids) {
            T t = find(id);
            if (t != null) {
                objects.add(t);
            }
        }
        try {
            // Errors from the batch delete are printed and not rethrown.
            getDaoWrapper().delete(objects);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void delete(T model) {
        getDaoWrapper().deleteBy(model);
    }

    @Override
    public DAOWrapper<T, K> getDaoWrapper() {
        // Built lazily, so no DAO work happens until the cache is first used.
        if (daoWrapper == null) {
            daoWrapper = new DAOWrapper<>(databaseHelper, daoClass);
        }

        return daoWrapper;
    }
}
