/*
 * Owns a single Google API client for location services and hands it out only while connected.
 * initGoogleApiClient either reports an existing connection at once, builds and connects a new
 * client, or adds the callback to a client still connecting; a failed connection or disconnect
 * drops the client so the next call builds a fresh one.
 */
package com.dramevia.android.location;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

public class GoogleApiClientWrapper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private GoogleApiClient googleApiClient;

    public GoogleApiClient getGoogleApiClient() throws Exception {

        // Callers must handle both exceptions: the getter never returns a client that is missing
        // or not connected.
        if (googleApiClient == null)
            throw new Exception("Client Google Api is not initialized");

        if (!googleApiClient.isConnected())
            throw new Exception("Client Google Api is disconnected");

        return googleApiClient;
    }


    public void initGoogleApiClient(Context context, GoogleApiClient.ConnectionCallbacks calllback) {

        if ((googleApiClient != null) && googleApiClient.isConnected()) {
            // Already connected, so the callback runs synchronously with an empty Bundle.
            calllback.onConnected(new Bundle());
        } else if (googleApiClient == null || !googleApiClient.isConnecting()) {

            googleApiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API).addConnectionCallbacks(calllback).addOnConnectionFailedListener(this).build();
            googleApiClient.connect();
        } else {
            googleApiClient.registerConnectionCallbacks(calllback);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        googleApiClient = null;
    }

    public void disconnect() {
        if (googleApiClient != null) {
            googleApiClient.disconnect();
            googleApiClient = null;
        }
    }
}
