/*
 * Drives Google Plus sign-in through a GoogleApiClient built once with the Plus API and the login
 * scope, and turns the signed-in person into a SocialNetModel. login stores the caller, which must
 * also be a BaseActivity, and connects. onConnected, or a client that is already connected, leads
 * to getProfileInformation, which reports the model through onSocialNetConnected. A failed
 * connection is stored and, only when the attempt came from login, resolved by launching the Play
 * services resolution screen with RC_SIGN_IN. The host's activity result then reaches
 * startForActivityResult, which connects again.
 */
package com.dramevia.android.application.social.gplus.callback;

import android.app.Dialog;
import android.content.IntentSender;
import android.os.Bundle;

import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.activity.account.login.SocialNet;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.application.social.SocialConnectedInterface;
import com.dramevia.android.application.social.model.SocialNetModel;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.taxionfly.android.R;

/**
 * Implement request methods to Google Plus SDK.
 *
 */
public class GPlusLoginCallback implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Query key of the photo URL that carries the pixel size; createSocialModelFrom cuts the URL
     * at it and appends dimension.
     */
    private static final String PHOTO_SIZE = "sz=";
    /**
     * Request code of the resolution screen; GPlusWrapper matches activity results against it.
     */
    public static final int RC_SIGN_IN = 0;

    private GoogleApiClient client;
    /**
     * Set by login and cleared after each onConnectionFailed, so only the first failure after a
     * login call opens a resolution screen. Failures from reconnects after a suspension don't open
     * one.
     */
    private boolean isClickLogin;
    private BaseActivity activity;
    /**
     * Last failure seen; resolveSignInError reads it, and it keeps the old result until a new
     * failure replaces it.
     */
    private ConnectionResult connectionResult;
    private SocialConnectedInterface socialConnectedInterface;

    /**
     * Photo size in pixels, read from the sign_up_photo dimension resource and truncated to int.
     */
    private int dimension;



    // ==============================================================
    // Constructors
    // ==============================================================

    public GPlusLoginCallback(DrameViaApplication application) {
        dimension = (int) application.getResources().getDimension(R.dimen.sign_up_photo);

        // This object is registered for both callback kinds, so every connect ends in onConnected
        // or onConnectionFailed here.
        client = new GoogleApiClient.Builder(application)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API, Plus.PlusOptions.builder().build())
                .addScope(Plus.SCOPE_PLUS_LOGIN).build();
    }



    // ==============================================================
    // Public Methods
    // ==============================================================

    public void stop() {
        // Clearing the default account needs a connected client, so it runs before any disconnect.
        googlePlusLogout();
        if (client.isConnected()) {
            client.disconnect();
        }
    }

    private void googlePlusLogout() {
        if (client.isConnected()) {
            // Removes the stored default account, so a later sign-in does not silently reuse it.
            Plus.AccountApi.clearDefaultAccount(client);
            client.disconnect();
        }
    }



    // ==============================================================
    // GooglePlusLogin Listener
    // ==============================================================

    public void login(final SocialConnectedInterface socialConnectedInterface) {
        //Set to the global
        activity = (BaseActivity) socialConnectedInterface;
        // The caller is cast to BaseActivity above and must be one, or a ClassCastException is
        // thrown; that activity hosts the error dialog and the resolution screen.
        this.socialConnectedInterface = socialConnectedInterface;

        // An already connected client fires no new onConnected, so the profile is read directly.
        if (client.isConnected()) {
            getProfileInformation();
            return;
        }

        // Triggers the GooglePLus linking
        isClickLogin = true;
        // If the client is not connecting right after connect, a failure stored from an earlier
        // attempt is resolved directly.
        client.connect();
        if (!client.isConnecting()) {
            resolveSignInError();
        }
    }




    // ==============================================================
    // LOGIN CALLBACK
    // ==============================================================

    @Override
    public void onConnected(Bundle bundle) {
        getProfileInformation();
    }

    /**
     * Get user's information: name, email, profile pic, id
     */
    private void getProfileInformation() {
        try {
            // When getCurrentPerson returns null nothing is reported, so the caller gets no
            // callback.
            if (Plus.PeopleApi.getCurrentPerson(client) != null) {
                obtainUserData();
            }

        } catch (Exception e) {
            // Any exception, for example from a missing image or name while the model is built, is
            // only printed, and the caller is not told.
            e.printStackTrace();
        }
    }

    private void obtainUserData() {
        Person currentPerson = Plus.PeopleApi.getCurrentPerson(client);
        SocialNetModel socialModel = createSocialModelFrom(currentPerson);
        socialConnectedInterface.onSocialNetConnected(socialModel);
    }

    private SocialNetModel createSocialModelFrom(Person person) {
        SocialNetModel socialNetModel = new SocialNetModel();

        // Example: "p.jpg?sz=50" with dimension 120 splits into "p.jpg?" and "50", giving
        // "p.jpg?sz=120". A URL without "sz=" splits into one element, so "sz=120" is appended to
        // the whole URL.
        String[] split = person.getImage().getUrl().split(PHOTO_SIZE);
        String photoUrl = split[0] + PHOTO_SIZE + dimension;

        socialNetModel.setPhotoUrl(photoUrl);
        socialNetModel.setUserId(person.getId());

        Person.Name name = person.getName();
        socialNetModel.setFirstName(name.getGivenName());
        socialNetModel.setSecondName(name.getFamilyName());
        // The email comes from the signed-in account name, not from the Person.
        socialNetModel.setEmail(Plus.AccountApi.getAccountName(client));
        socialNetModel.setProvider(SocialNet.GOOGLE);
        return socialNetModel;
    }


    @Override
    public void onConnectionSuspended(int cause) {
        // Connects again at once. isClickLogin is not set, so a failure here shows at most the
        // error dialog and opens no resolution screen.
        client.connect();
    }



    // ==============================================================
    // CONNECTION FAILED CALLBACK
    // ==============================================================

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Only failures without a resolution get the Play services error dialog; getErrorDialog
        // may return null, hence the check.
        if (!result.hasResolution()) {
            // show a localized error dialog.
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), activity, 0);
            if (errorDialog != null) {
                errorDialog.show();
            }
        }

        // Stored before resolving, because resolveSignInError reads the field rather than the
        // argument.
        connectionResult = result;
        if (isClickLogin) {
            resolveSignInError();
        }
        isClickLogin = false;
    }

    /**
     * Method to resolve any signin errors
     */
    private void resolveSignInError() {
        if (connectionResult != null && connectionResult.hasResolution()) {
            try {
                // The screen's result comes back to the activity's onActivityResult with
                // RC_SIGN_IN, which GPlusWrapper passes on to startForActivityResult.
                connectionResult.startResolutionForResult(activity, RC_SIGN_IN);

            } catch (IntentSender.SendIntentException e) {
                // If the resolution intent can't be sent, a fresh connect is tried, and a new
                // failure lands in onConnectionFailed again.
                client.connect();
            }
        }
    }

    public void startForActivityResult(int requestCode) {
        // Skipped while a connect is already running, so two connects are never started together.
        if (requestCode == RC_SIGN_IN && !client.isConnecting()) {
            client.connect();
        }
    }

}
