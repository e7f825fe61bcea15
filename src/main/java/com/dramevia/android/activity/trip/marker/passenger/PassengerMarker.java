/*
 * Drives the passenger marker on the trip map in two forms: overlay views in the activity, and a
 * Google Maps marker whose icon is built from the user's photo. The overlay is a marker image plus
 * an info window that shows a time estimate, a spinning progress indicator, or a disabled panel
 * with a message. The constructor looks up all views once. For the map marker, showGoogle stores a
 * position and starts a photo load, and the listener given to initUserPhoto then calls
 * setGoogleMarkerIcon to add the marker at that position. initUserPhoto must run before any photo
 * or showGoogle call, because those use the loader it creates.
 */
package com.dramevia.android.activity.trip.marker.passenger;

import android.graphics.Bitmap;
import android.location.Location;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramevia.android.activity.trip.PartInterface;
import com.dramevia.android.activity.trip.SupportBaseMapFragment;
import com.dramevia.android.activity.trip.marker.passenger.photo.PhotoLoaderInterface;
import com.dramevia.android.activity.trip.marker.passenger.photo.UserPhotoLoader;
import com.dramevia.android.activity.trip.passenger.map.stage.order.locator.service.timer.request.dao.CarsNearby;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.filter.type.CarType;
import com.dramevia.android.rest.entity.Profile;
import com.dramevia.android.utils.LocationUtils;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.taxionfly.android.R;

import java.util.HashMap;

public class PassengerMarker implements PartInterface {

    private SupportBaseMapFragment passengerRootMap;
    /**
     * Created by initUserPhoto and null until then, so loadPhoto, cancelPhotoLoading and
     * showGoogle throw if called earlier.
     */
    private UserPhotoLoader userPhotoLoader;

    /**
     * All views are found through this activity, so its layout must already hold them when the
     * constructor runs.
     */
    private final FragmentActivity activity;

    private RelativeLayout passengerMarkerContainer;
    private ImageView passengerMarkerImage;

    private RelativeLayout passengerMarkerInfoWindow;
    private RelativeLayout passengerMarkerInfoWindowDisable;
    private TextView passengerMarkerTitleDisable;
    private TextView passengerMarkerInfoWindowTime;
    private TextView passengerMarkerInfoWindowTimeMeasure;
    private ImageView passengerMarkerInfoWindowProgress;

    /**
     * Stored by showGoogle(LatLng) and read later in setGoogleMarkerIcon, once the photo has
     * arrived.
     */
    private LatLng lastPassengerPosition;
    /**
     * Null whenever no map marker exists; showGoogle(Location) checks this to choose between
     * creating a marker and moving it.
     */
    private Marker passengerGoogleMarker;

    /**
     * Only stage 0 has extra effects: setting it removes the map marker, and nearby-car updates
     * show an estimate only in that stage.
     */
    private int orderStage;

    public PassengerMarker(SupportBaseMapFragment passengerRootMap) {
        this.passengerRootMap = passengerRootMap;
        this.activity = passengerRootMap.getActivity();
        iniViews();
    }

    /**
     * findViewById returns null for an id missing from the current layout, and that shows up later
     * as a NullPointerException in whichever method uses the view.
     */
    private void iniViews() {
        passengerMarkerInfoWindow = (RelativeLayout) activity.findViewById(R.id.passenger_marker_info_window);
        passengerMarkerInfoWindowDisable = (RelativeLayout) activity.findViewById(R.id.passenger_marker_info_window_disable);
        passengerMarkerTitleDisable = (TextView) activity.findViewById(R.id.passenger_marker_title_disable);
        passengerMarkerInfoWindowTime = (TextView) activity.findViewById(R.id.passenger_marker_info_window_time);
        passengerMarkerInfoWindowTimeMeasure = (TextView) activity.findViewById(R.id.passenger_marker_info_window_time_measure);
        passengerMarkerImage = (ImageView) activity.findViewById(R.id.passenger_marker);
        passengerMarkerContainer = (RelativeLayout) activity.findViewById(R.id.passenger_marker_container);
        passengerMarkerInfoWindowProgress = (ImageView) activity.findViewById(R.id.passenger_order_info_window_progress);
    }

    /**
     * Reads the current user's profile from the database helper and gives its photo URL to a new
     * loader. Each call replaces the loader, and an earlier loader is not cancelled.
     */
    public void initUserPhoto(final PhotoLoaderInterface userPhotoListener) {
        final int currentUserId = passengerRootMap.getCurrentUserId();
        final Profile profile = passengerRootMap.getDBHelper().getProfile(currentUserId);
        final String photoUrl = profile.getPhotoUrl();

        userPhotoLoader = new UserPhotoLoader(activity);
        userPhotoLoader.setPhotoUrl(photoUrl);
        userPhotoLoader.setPhotoLoaderInterface(userPhotoListener);
    }

    /**
     * Adds a new marker at lastPassengerPosition on each call. A marker already held in the field
     * is overwritten in the field without being removed from the map.
     */
    public void setGoogleMarkerIcon(Bitmap b) {
        final BitmapDescriptor passengerMarkerBmpDescr = BitmapDescriptorFactory.fromBitmap(b);
        MarkerOptions passengerMarkerOptions = new MarkerOptions()
                .position(lastPassengerPosition)
                .icon(passengerMarkerBmpDescr);

        passengerGoogleMarker = passengerRootMap.getMap().addMarker(passengerMarkerOptions);
        passengerGoogleMarker.setVisible(true);
        // The map's own info window stays hidden because estimates are shown in the overlay views.
        passengerGoogleMarker.hideInfoWindow();
    }

    public void setInfoWindowVisibility(int visibility) {
        passengerMarkerInfoWindow.setVisibility(visibility);
    }

    public void setImageBitmap(Bitmap b) {
        passengerMarkerImage.setImageBitmap(b);
    }

    /**
     * Replaces the minutes text with the spinner until setPassengerMarkerEstimateTime stops it.
     */
    public void resetTimeEstimate() {
        startProgressAnimation();
    }

    private void startProgressAnimation() {
        passengerMarkerInfoWindowProgress.setVisibility(View.VISIBLE);

        // Loads a fresh rotation animation from resources on each call and runs it on the progress
        // image.
        final Animation rotationAnimation = AnimationUtils.loadAnimation(activity.getApplication(), R.anim.rotation_tour_indicator);
        passengerMarkerInfoWindowProgress.startAnimation(rotationAnimation);

        passengerMarkerInfoWindowTime.setVisibility(View.GONE);
        passengerMarkerInfoWindowTimeMeasure.setVisibility(View.GONE);
    }

    /**
     * Changes only the enabled state, not the visibility; showInfoWindow enables it again.
     */
    public void disable() {
        passengerMarkerInfoWindow.setEnabled(false);
    }

    public void setPassengerMarkerEstimateTime(HashMap<CarType, Integer> estimates, CarType selectedCarType) {
        stopProgressAnimation();
        showInfoWindow(estimates, selectedCarType);
    }

    private void stopProgressAnimation() {
        passengerMarkerInfoWindowProgress.clearAnimation();
        passengerMarkerInfoWindowProgress.setVisibility(View.GONE);
        passengerMarkerInfoWindowTime.setVisibility(View.VISIBLE);
        passengerMarkerInfoWindowTimeMeasure.setVisibility(View.VISIBLE);
    }

    private void showInfoWindow(HashMap<CarType, Integer> estimates, CarType selectedCarType) {
        // If the map has no entry for the selected type, estimate is null and String.valueOf
        // produces the text "null". For example, {A=5} with A selected shows "5".
        final Integer estimate = estimates.get(selectedCarType);

        final String estimateString = String.valueOf(estimate);
        passengerMarkerInfoWindowTime.setText(estimateString);

        // Enables the window again in case disable() was called, and swaps the disabled panel out
        // for the estimate window.
        passengerMarkerInfoWindow.setEnabled(true);
        passengerMarkerInfoWindow.setVisibility(View.VISIBLE);
        passengerMarkerInfoWindowDisable.setVisibility(View.GONE);
    }

    /**
     * Shows the disabled panel with the no-car message in place of the estimate window.
     */
    public void setPassengerInfoWindowDisable() {
        switchInfoWindowToDisable();
        passengerMarkerTitleDisable.setText(R.string.passenger_order_info_window_no_car);
    }

    /**
     * Same panel swap as setPassengerInfoWindowDisable, but with the no-service message.
     */
    public void setNoService() {
        switchInfoWindowToDisable();
        passengerMarkerInfoWindow.setVisibility(View.GONE);
        passengerMarkerTitleDisable.setText(R.string.passenger_order_info_window_no_service);
    }

    private void switchInfoWindowToDisable() {
        passengerMarkerInfoWindowDisable.setVisibility(View.VISIBLE);
        passengerMarkerInfoWindow.setVisibility(View.GONE);
    }

    /**
     * Example traces: 3 cars at stage 0 shows the estimate for orderCarClass. 3 cars at stage 2
     * changes nothing. 0 cars shows the no-car panel at any stage.
     */
    public void updatePassengerMarker(CarsNearby carsNearby, CarType orderCarClass) {
        final int carsArraySize = carsNearby.getCars().size();
        final HashMap<CarType, Integer> estimates = carsNearby.getEstimates();

        // True when at least one car is nearby.
        final boolean passengerCanNotOrderCycleCar = carsArraySize > 0;
        if (passengerCanNotOrderCycleCar && getOrderStage() == 0) {
            setPassengerMarkerEstimateTime(estimates, orderCarClass);
        }

        final boolean noCars = carsArraySize == 0;
        if (noCars) {
            setPassengerInfoWindowDisable();
        }
    }

    public int getOrderStage() {
        return orderStage;
    }

    public void setOrderStage(int orderStage) {
        this.orderStage = orderStage;
        // Returning to stage 0 clears the map marker; the next showGoogle then builds a new one.
        if(orderStage == 0) {
            removeGoogleMarker();
        }
    }

    /**
     * Both this and cancelPhotoLoading need initUserPhoto to have run first.
     */
    public void loadPhoto() {
        userPhotoLoader.load();
    }

    public void cancelPhotoLoading() {
        // Cancelling is permanent for this loader, because its flag is never cleared. Later
        // network results are dropped, but a load served from the locally saved photo still
        // delivers.
        userPhotoLoader.cancelLoading();
    }

    @Override
    public void gone() {
        // Hiding the container hides every overlay child along with it.
        passengerMarkerContainer.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        // Shows the estimate window but leaves the disabled panel and marker image as they are.
        passengerMarkerContainer.setVisibility(View.VISIBLE);
        passengerMarkerInfoWindow.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the bare marker image, with both the estimate window and the disabled panel hidden.
     */
    public void showOnlyMarker() {
        passengerMarkerContainer.setVisibility(View.VISIBLE);
        passengerMarkerImage.setVisibility(View.VISIBLE);
        passengerMarkerInfoWindowDisable.setVisibility(View.GONE);
        passengerMarkerInfoWindow.setVisibility(View.GONE);
    }

    public void showGoogle(LatLng position) {
        // Stored before loading because the marker is created only when the photo callback
        // arrives.
        this.lastPassengerPosition = position;
        // the marker icon comes from the loaded user photo
        userPhotoLoader.load();
    }

    /**
     * The first location starts a photo load; later locations move the existing marker. Until the
     * icon arrives no marker exists, so each further location starts the load again and stores the
     * newer position.
     */
    public void showGoogle(Location location) {
        final LatLng latLng = LocationUtils.locToLatLng(location);
        final boolean hasMarker = hasGoogleMarker();
        if(!hasMarker) {
            showGoogle(latLng);
        } else {
            moveGoogleMarker(latLng);
        }
    }

    private void moveGoogleMarker(LatLng latLng) {
        passengerGoogleMarker.setPosition(latLng);
    }

    /**
     * Leaves the map unchanged when no marker exists, and always clears the field so
     * hasGoogleMarker reports false.
     */
    public void removeGoogleMarker() {
        if(passengerGoogleMarker != null) {
            passengerGoogleMarker.remove();
        }
        passengerGoogleMarker = null;
    }

    /**
     * Clicks are delivered only while the window is enabled, so disable() also blocks this
     * listener.
     */
    public void setInfoWindowListener(View.OnClickListener listener) {
        passengerMarkerInfoWindow.setOnClickListener(listener);
    }

    public boolean hasGoogleMarker() {
        return passengerGoogleMarker != null;
    }
}
