/*
 * Handles the navigation-mode toggle by switching the map fragment's view and saving the new state
 * in the navigation-mode cache. A change is ignored when the cached value already equals the new
 * one, so setting the button back to the saved state does nothing. Turning the mode off restores
 * the normal view according to the stage. In the drive-to-passenger stage, the map zooms from
 * driver to passenger and the driver marker is restored. In any other stage, zoom and marker are
 * restored through the with-passenger stage.
 */
package com.dramevia.android.activity.trip.driver.map.listener;

import android.widget.CompoundButton;

import com.dramevia.android.activity.trip.driver.map.DriverRootMap;
import com.dramevia.android.activity.trip.driver.order.type.Screen;
import com.dramevia.android.cache.text.driver.DriverNavigationModeCache;

/**
 * This is the listener for the navigation mode button.
 *
 */
public class NavigationModeListener implements CompoundButton.OnCheckedChangeListener {

    private DriverRootMap fragment;

    public NavigationModeListener(DriverRootMap fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isStateNotChanges(isChecked)) {
            return;
        }
        if (isChecked) {
            showNavigationMode();
        } else {
            showNormalView();
        }
        // The state is saved after the view switch, so the next toggle is compared against it.
        DriverNavigationModeCache.save(isChecked, fragment.getDrameViaApplication());
    }

    private boolean isStateNotChanges(boolean isChecked) {
        return DriverNavigationModeCache.get(fragment.getActivity()) == isChecked;
    }

    private void showNavigationMode() {
        fragment.setNavigationModeOn();
    }

    private void showNormalView() {
        if (fragment.getCurrentStage() == Screen.DRIVE_TO_PASSENGER) {
            restoreInNormalModeWithoutPassengerStageMap();
        } else {
            fragment.getWithPassengerStage().restoreInNormalModeZoomAndMarker();
        }
    }

    private void restoreInNormalModeWithoutPassengerStageMap() {
        fragment.getAcceptingStage().zoomFromDriverToPassenger();
        fragment.getToPassengerStage().restoreDriverMarker();
    }

}
