/*
 * Declares a cache of persisted entities of type T keyed by K, with operations to load, sort, look
 * up, save, delete and clear.
 */
package com.dramevia.android.db;

import java.sql.SQLException;
import java.util.List;

public interface CacheInterface<T, K> {

    void clear();

    void clearDaoWrapper();

    void delete(T persistedEntity);

    void delete(List<K> ids);

    T find(K id);

    <F> List<T> find(String columnName, List<F> ids);

    DAOWrapper<T, K> getDaoWrapper();

    List<T> load();

    /**
     * This is the only method here that declares SQLException, matching DAOWrapper.loadFirst.
     */
    T loadFirst() throws SQLException;

    List<T> loadOrderByAscending(String columnName);

    List<T> loadOrderByDescend(String columnName);

    void save(T persistedItem);

    void save(List<T> persistedList);

}
