/*
 * Keeps Google Maps markers for drivers in a SparseArray keyed by id and serves two modes. For a
 * passenger, showFilteredDrivers takes a batch of nearby cars and keeps those whose type matches
 * the cached filter. It adds or moves their markers, then removes every marker whose id is not in
 * that kept list. For a single driver, loadFirst creates one marker from the OrderContainer when
 * the table is empty, and the moveToPoint overloads rotate that marker and hand it on to
 * moveToPoint(Marker, LatLng), which animates it. At low speed the rotation is derived from the
 * marker's own motion, and the last bearing is kept in PrefUtils between calls.
 */
package com.dramevia.android.activity.trip.marker.driver;

import android.location.Location;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;

import com.dramevia.android.activity.trip.SupportBaseMapFragment;
import com.dramevia.android.activity.trip.driver.map.counter.distance.calculator.DistanceCalculator;
import com.dramevia.android.activity.trip.marker.driver.animation.MarkerAnimation;
import com.dramevia.android.activity.trip.marker.driver.animation.interpolator.LinearFixed;
import com.dramevia.android.activity.trip.passenger.map.stage.order.locator.service.timer.request.dao.CarNearby;
import com.dramevia.android.activity.trip.passenger.map.stage.order.locator.service.timer.request.dao.CarsNearby;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.exception.NoDriverException;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.filter.type.CarType;
import com.dramevia.android.cache.text.passenger.PassengerOrderFilterCache;
import com.dramevia.android.dao.Car;
import com.dramevia.android.order.OrderContainer;
import com.dramevia.android.rest.entity.Coordinates;
import com.dramevia.android.rest.entity.CoordinatesWithDirection;
import com.dramevia.android.utils.PrefUtils;
import com.dramevia.android.xmpp.dao.DriverLocationMsg;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.taxionfly.android.R;

import java.util.ArrayList;
import java.util.List;

public class DriverMarkers {

    private SupportBaseMapFragment mapFragment;
    private final FragmentActivity activity;
    /**
     * Maps driver or car id to its marker. In single-driver mode saveMarker keeps it at exactly
     * one entry.
     */
    private SparseArray<Marker> driverMarkers;

    public DriverMarkers(SupportBaseMapFragment mapFragment) {
        this.mapFragment = mapFragment;
        this.activity = mapFragment.getActivity();
        this.driverMarkers = new SparseArray<>();
    }

    /**
     * driversForRemove holds the cars that match the filter and stay shown. Cars of any other type
     * get no marker, and any marker they already had is removed by the second loop.
     */
    public void showFilteredDrivers(CarsNearby carsNearby) {
        List<CarNearby> drivers = carsNearby.getCars();
        List<CarNearby> driversForRemove = filterCars(drivers);
        for (CarNearby carNearby : driversForRemove) {
            showDriverActivity(carNearby);
        }

        // Walk backwards so removing a marker doesn't skip the next one
        for (int i = driverMarkers.size() - 1; i >= 0; i--) {
            removeInactiveDrivers(driversForRemove, i);
        }
    }

    /**
     * CarType is an enum (it is switched on below), so == compares identity. Example: with
     * BUSINESS selected, cars [id 1 BUDGET, id 2 BUSINESS] give [id 2].
     */
    private List<CarNearby> filterCars(List<CarNearby> drivers) {
        CarType selectedType = PassengerOrderFilterCache.get(activity);

        List<CarNearby> driversForRemove = new ArrayList<>();
        for (CarNearby driver : drivers) {
            if (driver.getType() == selectedType) {
                driversForRemove.add(driver);
            }
        }

        return driversForRemove;
    }

    /**
     * When checkIfDriverExist returns normally the marker stays. Its NoDriverException is the
     * signal to remove the marker with this key.
     */
    private void removeInactiveDrivers(List<CarNearby> driversForRemove, int i) {
        int id = driverMarkers.keyAt(i);
        try {
            checkIfDriverExist(driversForRemove, id);
        } catch (NoDriverException e) {
            removeDriver(id);
        }
    }

    private void checkIfDriverExist(List<CarNearby> drivers, int id) throws NoDriverException {
        for (CarNearby drv : drivers) {
            if (id == drv.getId()) {
                return;
            }
        }
        throw new NoDriverException();
    }

    /**
     * Both steps are needed. Without remove() the marker would stay drawn on the map; without the
     * table removal the stale key would later be moved or looked up.
     */
    private void removeDriver(int id) {
        Marker marker = driverMarkers.get(id);
        marker.remove();
        driverMarkers.remove(id);
    }

    /**
     * An existing marker is rotated and animated to the new spot. A new one is placed directly at
     * the car's coordinates.
     */
    private void showDriverActivity(CarNearby driver) {
        if (isMarkerExist(driver.getId())) {
            moveMarker(driver);
        } else {
            addMarker(driver);
        }
    }

    private boolean isMarkerExist(int id) {
        // SparseArray.get returns null for an absent key, so this is a plain membership test.
        return driverMarkers.get(id) != null;
    }

    private void addMarker(CarNearby driver) {
        Coordinates coordinates = driver.getCoordinates();
        CarType type = driver.getType();
        Marker marker = createDriverMarker(coordinates, type);
        marker.setRotation((float) driver.getDirection());
        driverMarkers.put(driver.getId(), marker);
    }

    private void moveMarker(CarNearby driver) {
        Marker marker = driverMarkers.get(driver.getId());
        marker.setRotation((float) driver.getDirection());
        Coordinates coordinates = driver.getCoordinates();
        LatLng latLng = new LatLng(coordinates.getLatitude(), coordinates.getLongitude());
        moveToPoint(marker, latLng);
    }

    /**
     * A null type would make the switch throw NullPointerException. STANDARD and any type not
     * listed share the default icon.
     */
    private BitmapDescriptor createDriverBitmapDescriptor(CarType type) {
        BitmapDescriptor descriptor;
        switch (type) {
            case BUDGET:
                descriptor = BitmapDescriptorFactory.fromResource(R.drawable.passenger_order_driver_marker_budget);
                break;
            case BUSINESS:
                descriptor = BitmapDescriptorFactory.fromResource(R.drawable.passenger_order_driver_marker_business);
                break;
            case PREMIUM:
                descriptor = BitmapDescriptorFactory.fromResource(R.drawable.passenger_order_driver_marker_premium);
                break;
            case MINIVAN:
                descriptor = BitmapDescriptorFactory.fromResource(R.drawable.passenger_order_driver_marker_minivan);
                break;
            case DELIVERY:
                descriptor = BitmapDescriptorFactory.fromResource(R.drawable.passenger_order_driver_marker_delivery);
                break;
            default:
                descriptor = BitmapDescriptorFactory.fromResource(R.drawable.passenger_order_driver_marker_standard);
                break;
        }

        return descriptor;
    }

    /**
     * Drops every tracked entry and clears the fragment's map, so the next showFilteredDrivers or
     * loadFirst call rebuilds markers from scratch.
     */
    public void clear() {
        driverMarkers.clear();
        mapFragment.getMap().clear();
    }

    /**
     * Creates the driver marker if none exists yet, then moves it to the received coordinate.
     */
    public void moveToPoint(DriverLocationMsg locationMsg, OrderContainer orderContainer) {
        // The marker is created even when the message has no coordinate; in that case it just
        // stays where it was placed.
        Marker marker = loadFirst(orderContainer);
        CoordinatesWithDirection coordinate = locationMsg.getCoordinate();
        if (coordinate != null) {
            marker.setRotation((float) coordinate.getDirection());
            LatLng latLng = new LatLng(coordinate.getLatitude(), coordinate.getLongitude());

            moveToPoint(marker, latLng);
        }
    }

    /**
     * SparseArray keeps keys in ascending order, so keyAt(0) is the smallest id. If filtered cars
     * were shown, this returns the marker with the lowest id, not a specific driver.
     */
    private Marker loadFirst(OrderContainer orderContainer) {
        // Creates the driver marker when none is shown yet
        if (driverMarkers.size() == 0) {
            createDriverMarker(orderContainer);
        }

        int id = driverMarkers.keyAt(0);
        return driverMarkers.get(id);
    }

    public void moveToPoint(Location location, OrderContainer orderContainer) {
        Marker mDriverMarker = loadFirst(orderContainer);
        moveToPoint(mDriverMarker, location);
    }

    /**
     * Rotation is forced to 0 here instead of being derived from speed or motion.
     */
    public void moveToPointWithPassenger(Location location, OrderContainer orderContainer) {
        Marker mDriverMarker = loadFirst(orderContainer);
        moveToPointWithoutBearing(mDriverMarker, location);
    }

    public void moveToPointWithoutBearing(Marker mDriverMarker, Location location) {
        mDriverMarker.setRotation(0);
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        moveToPoint(mDriverMarker, latLng);
    }

    /**
     * Returns a compass angle, 0 north and clockwise. Example: from (0,0) to (1,1), tg is 1, atan
     * gives 45 and the first branch gives 90 - 45 = 45. From (0,0) to (1,-1), tg is -1, atan gives
     * -45 and the fourth branch gives 270 + 45 = 315.
     */
    private float getSupplementaryAngle(Marker mDriverMarker, Location location) {
        double oldLat = mDriverMarker.getPosition().latitude;
        double oldLon = mDriverMarker.getPosition().longitude;

        double newLat = location.getLatitude();
        double newLon = location.getLongitude();

        double tgRot = (newLat - oldLat) / (newLon - oldLon);
        double atgrotRad = Math.atan(tgRot);
        float rotAngle = (float) Math.toDegrees(atgrotRad);

        float correctAngle = rotAngle;
        // Moves along a single axis are taken by the branches through the equal comparisons:
        // east gives 90, west 270, north 0 and south 180. Identical points return NaN.
        if (oldLat <= newLat && oldLon <= newLon) {
            correctAngle = 90.f - rotAngle;
        } else if (oldLat > newLat && oldLon <= newLon) {
            correctAngle = 90.f - rotAngle;
        } else if (oldLat > newLat && oldLon > newLon) {
            correctAngle = 270.f - rotAngle;
        } else if (oldLat <= newLat && oldLon > newLon) {
            correctAngle = 270.f - rotAngle;
        }

        return correctAngle;
    }

    /**
     * A null marker is ignored. Otherwise the bearing chosen by getCorrectedBearing is applied
     * before the move starts.
     */
    public void moveToPoint(Marker mDriverMarker, Location location) {
        if (mDriverMarker != null) {
            float bearing = getCorrectedBearing(mDriverMarker, location);
            mDriverMarker.setRotation(bearing);
            LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
            moveToPoint(mDriverMarker, point);
        }
    }

    /**
     * At low speed the bearing is computed from the marker's last position instead of taken from the location.
     */
    public float getCorrectedBearing(Marker mDriverMarker, Location location) {
        // Location.getSpeed is in metres per second. Example: at 1.5 the bearing is derived from
        // the marker's motion; at 3.0 the location's own bearing is used.
        if (location.getSpeed() < 2.0f) {
            return refreshBearing(mDriverMarker, location);
        } else {
            return location.getBearing();
        }
    }

    /**
     * Applies a 5-degree dead band. Example: stored 100 and new 103 keep 100 with nothing saved,
     * while new 110 is saved and returned. Angles are compared without wrapping, so 358 against 2
     * counts as a change. When the marker has not moved, the new angle is NaN; both comparisons
     * are false and the stored bearing is kept.
     */
    private float refreshBearing(Marker mDriverMarker, Location location) {
        float bearing;
        if (mDriverMarker != null) {
            float oldBearing = PrefUtils.getCurDriverBearing(activity);
            float newBearing = getSupplementaryAngle(mDriverMarker, location);
            if (newBearing > oldBearing + 5.0f || newBearing < oldBearing - 5.0f) {
                PrefUtils.saveCurDriverBearing(activity, newBearing);
                bearing = newBearing;
            } else {
                bearing = oldBearing;
            }
        } else {
            bearing = PrefUtils.getCurDriverBearing(activity);
        }

        return bearing;
    }

    /**
     * Rotation is applied even if moveToPoint then skips the move as too short.
     */
    public void moveToLastSavePoint(Marker oldMarker, LatLng point, float bearing) {
        if (oldMarker != null) {
            oldMarker.setRotation(bearing);
            moveToPoint(oldMarker, point);
        }
    }

    /**
     * The marker must be non-null because its position is read first. A step under 8, as measured
     * by DistanceCalculator, leaves the marker in place. Both SDK branches make the same animation
     * call, so every longer step is animated the same way.
     */
    public void moveToPoint(Marker mDriverMarker, LatLng newPoint) {
        LatLng oldPoint = mDriverMarker.getPosition();
        float distance = DistanceCalculator.computeDistanceAndBearing(newPoint.latitude, newPoint.longitude, oldPoint.latitude, oldPoint.longitude);
        if (distance < 8) return;

        if (Build.VERSION.SDK_INT >= 14) {
            MarkerAnimation.animateMarkerToGB(mDriverMarker, newPoint, new LinearFixed());
        }

        if (Build.VERSION.SDK_INT < 14) {
            MarkerAnimation.animateMarkerToGB(mDriverMarker, newPoint, new LinearFixed());
        }
    }

    /**
     * Uses the order's coordinates and the car type from getName() for the icon. getCar() and its
     * car type must be non-null.
     */
    public void createDriverMarker(OrderContainer orderContainer) {
        Car car = orderContainer.getCar();
        Coordinates coordinates = orderContainer.getCoordinates();

        Marker driverMarker = createDriverMarker(coordinates, car.getCarType().getName());

        saveMarker(car.getId(), driverMarker);
    }

    /**
     * A null location falls back to the order's own coordinates.
     */
    public void createDriverMarker(OrderContainer orderContainer, Location location) {
        if (location != null) {
            Car car = orderContainer.getCar();

            Coordinates coordinates = new Coordinates(location.getLatitude(), location.getLongitude());
            Marker driverMarker = createDriverMarker(coordinates, car.getCarType().getName());

            saveMarker(car.getId(), driverMarker);
        } else {
            createDriverMarker(orderContainer);
        }
    }

    public Marker createDriverMarker(Coordinates coordinates, CarType type) {
        MarkerOptions markerOptions = createDriverMarkerOptions(coordinates, type);
        return mapFragment.getMap().addMarker(markerOptions);
    }

    /**
     * Clearing first leaves exactly one entry, so keyAt(0) in loadFirst finds this marker. Only
     * the table is cleared; markers already on the map are not removed here.
     */
    public void saveMarker(int id, Marker driver) {
        driverMarkers.clear();
        driverMarkers.put(id, driver);
    }

    /**
     * The icon depends only on the car type, through createDriverBitmapDescriptor.
     */
    public MarkerOptions createDriverMarkerOptions(Coordinates coordinates, CarType type) {
        LatLng driverLatLng = createDriverLatLng(coordinates);
        BitmapDescriptor bitmapDescriptor = createDriverBitmapDescriptor(type);
        return new MarkerOptions().position(driverLatLng).icon(bitmapDescriptor);
    }

    private LatLng createDriverLatLng(Coordinates coordinates) {
        double latitude = coordinates.getLatitude();
        double longitude = coordinates.getLongitude();
        return new LatLng(latitude, longitude);
    }

}
