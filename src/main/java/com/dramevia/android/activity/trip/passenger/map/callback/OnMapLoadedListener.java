/*
 * Once the map finishes loading, starts locating the passenger if no trip stage is known yet. The
 * center-location button first leaves its searching state and shows itself, then asks for a single
 * location fix. With any stage other than UNKNOWN, the callback does nothing.
 */
package com.dramevia.android.activity.trip.passenger.map.callback;

import com.dramevia.android.activity.trip.passenger.map.PassengerRootMap;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.center.CenterLocationButton;
import com.dramevia.android.xmpp.parser.TYPE;
import com.google.android.gms.maps.GoogleMap;

public class OnMapLoadedListener implements GoogleMap.OnMapLoadedCallback {

    private PassengerRootMap fragment;
    private CenterLocationButton centerLocationButton;

    public OnMapLoadedListener(PassengerRootMap fragment, CenterLocationButton centerLocationButton) {
        this.fragment = fragment;
        this.centerLocationButton = centerLocationButton;
    }

    @Override public void onMapLoaded() {
        if (fragment.getCurrentStage() == TYPE.UNKNOWN) {
            centerLocationButton.stopSearchingAndShow();
            centerLocationButton.requestSingleLocation();
        }
    }
}
