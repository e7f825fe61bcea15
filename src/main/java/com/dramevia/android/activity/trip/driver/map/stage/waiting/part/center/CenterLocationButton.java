package com.dramevia.android.activity.trip.driver.map.stage.waiting.part.center;

import android.location.Location;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.dramevia.android.activity.trip.PartInterface;
import com.dramevia.android.activity.trip.driver.map.DriverRootMap;
import com.dramevia.android.utils.LocationUtils;
import com.dramevia.android.utils.map.MapZooming;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.taxionfly.android.R;

/**
 * Center location button on driver's map
 */
public class CenterLocationButton implements View.OnClickListener, PartInterface {


    private DriverRootMap fragment;
    private Button centerPassengerLocation;
    private FragmentActivity activity;
    /**
     * Stays null until a setter is called, and centerMap does nothing until then.
     */
    private LatLng lastUserLocation;

    public CenterLocationButton(DriverRootMap fragment) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
    }

    /**
     * Inits views and sets clickers on them
     */
    public void initViews() {

        // Must run before gone or show, which use this button without a null check.
        centerPassengerLocation = (Button) activity.findViewById(R.id.center_passenger_location);
        centerPassengerLocation.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        centerMap();
    }

    /**
     * Centers map in driver position if present
     */
    public void centerMap() {
        // A click before any location arrives is silently ignored.
        if (lastUserLocation != null) {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(lastUserLocation)      // Sets the center of the map to the driver's location
                    .zoom(17f)                   // Sets the zoom
                    .bearing(0)                   // Sets the bearing of the camera to north
                    .tilt(0)                    // Sets the tilt of the camera to 0 degrees
                    .build();
            // Street-level zoom 17, north-up and flat, so repeated presses always give the same
            // view.
            MapZooming.centerInPosition(fragment, cameraPosition);
        }
    }

    /**
     * Hides button
     */
    @Override
    public void gone() {
        centerPassengerLocation.setVisibility(View.GONE);
    }

    /**
     * Shows button
     */
    @Override
    public void show() {
        centerPassengerLocation.setVisibility(View.VISIBLE);
    }


    /*------------------------------*/
    /*            Setters           */
    /*------------------------------*/


    public void setLastUserLocation(LatLng lastUserLocation) {
        this.lastUserLocation = lastUserLocation;
    }

    public void setLastUserLocation(Location location) {
        // Converts a platform Location so both setters feed the same field.
        LatLng latLng = LocationUtils.locToLatLng(location);
        setLastUserLocation(latLng);
    }
}
