package com.dramevia.android.db;

import com.dramevia.android.activity.trip.driver.map.counter.model.Counter;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import java.sql.SQLException;

public class TripCounterCache extends DatabaseCache<Counter, Integer> {

    public TripCounterCache(OrmLiteSqliteOpenHelper databaseHelper) {
        super(databaseHelper, Counter.class);
    }

    /**
     * Increments the trip distance by the given amount and saves the counter.
     *
     * @param distance distance to add
     * @return Counter instance that was updated
     */
    public Counter increment(float distance) {
        // Starts from an empty counter when the table is empty or unreadable.
        Counter counter = loadFirstCreateEmptyIfNull();
        counter.incrementDistance(distance);

        save(counter);

        return counter;
    }

    public Counter loadFirstCreateEmptyIfNull() {
        Counter counter;

        try {
            counter = loadFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            // Not saved here; it is stored only when increment saves it.
            counter = new Counter();
        }

        return counter;
    }
}
