/*
 * Read-only holder for one recent order's id, coordinates and creation time, drawn as markers
 * through WaitingStage.showLastOrders; cityId has no getter.
 */
package com.dramevia.android.activity.trip.driver.map.stage.waiting.dao;

import com.dramevia.android.rest.entity.Coordinates;

public class LatestOrder {

    private int id;
    private Coordinates coordinates;
    private long createdAt;
    private int cityId;

    public int getId() {
        return id;
    }

    public Coordinates getCoordinates() {
        return coordinates;
    }

    public long getCreatedAt() {
        return createdAt;
    }

}
