/*
 * Abstract base for the trip screens: it hosts a navigation drawer and a map fragment of type T,
 * and holds the current OrderContainer and the user's Profile. onCreate restores the order from
 * intent extras and then from saved state, sets up the action bar and connects the XMPP client.
 * onStart uses the database profile if its photo URL matches the last saved one, and otherwise
 * fetches the profile over REST. onResponse updates the drawer, stores the profile, adds the map
 * and may derive the city from the phone's country code. Subclasses supply the layout, drawer, map
 * fragment and XMPP client, and must assign drawerToggle.
 */
package com.dramevia.android.activity.trip;

import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.activity.account.signup.cache.CompanyIdCache;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.activity.trip.actiobar.picture.UserPicture;
import com.dramevia.android.activity.trip.broadcast.RootActivityBroadcastReceiver;
import com.dramevia.android.activity.trip.callback.ProfileCallbackError;
import com.dramevia.android.activity.trip.passenger.phone.RegionCode;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.cache.instantestate.OrderContainerInstanceState;
import com.dramevia.android.order.OrderContainer;
import com.dramevia.android.rest.entity.Cities;
import com.dramevia.android.rest.entity.CityList;
import com.dramevia.android.rest.entity.Profile;
import com.dramevia.android.utils.PrefUtils;
import com.dramevia.android.xmpp.interfaces.NotificationClientInterface;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.taxionfly.android.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public abstract class RootBaseActivity<T extends SupportBaseMapFragment> extends BaseActivity implements Response.Listener<Profile> {

    public static final int EMPTY_REQUEST = 77;
    public DrawerLayout drawerLayout;
    protected BaseDrawerFragment drawer;
    protected ActionBarDrawerToggle drawerToggle;
    protected RootActivityBroadcastReceiver broadcastReceiver;
    protected T mapFragment;
    private Profile profile;
    private OrderContainer orderContainer;
    private PhoneNumberUtil mPhoneNumberUtil;
    /**
     * pickOutCountryCode returns this value when no supported calling code matches the number's
     * leading digits.
     */
    private static final int ERROR_PARSE_COUNTRY_CODE = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent extras are read first and saved state second, so a container restored from saved
        // state wins over the one passed in the intent.
        tryObtainOrderInformation();
        tryRestoreOrderContainer(savedInstanceState);
        setContentView(getContentView());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Registers the subclass's XMPP client on the application and connects it on every
        // creation of this activity.
        DrameViaApplication.getAppReference().setXMPPManager(onXMPPManager());
        DrameViaApplication.getAppReference().getXmppManager().connect();
        mPhoneNumberUtil = PhoneNumberUtil.getInstance();
        // onResponse later calls setUserInfo on this instance, so it must be non-null with its
        // text views bound by then.
        drawer = onDrawerFragment();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The order of these checks matters. The profile is reloaded from the database when it is
        // missing or stale, and the map is added as soon as the profile is valid. The network is
        // queried only if the database copy is still missing or stale.
        if(isProfileNotValid()) {
            loadFromCache();
        }
        if(isProfileValid()) {
            tryAddMapFragment();
        }
        if(isProfileNotValid()) {
            loadProfileFromRest();
        }
    }

    /**
     * A profile is stale when its photo URL differs from the URL PrefUtils saved on the last REST
     * response. Once onResponse saves that URL, a matching database copy counts as valid.
     */
    private boolean isProfileNotValid(){
        return profile == null || !profile.getPhotoUrl().equals(PrefUtils.loadUrlPhotoLast(this));
    }

    /**
     * The result may be null; isProfileNotValid treats that as not valid.
     */
    private void loadFromCache(){
        profile = getDBHelper().getProfile(getCurrentUserId());
    }

    /**
     * Shows a progress dialog that onResponse removes. This activity receives the profile, and
     * ProfileCallbackError is given the failure path.
     */
    private void loadProfileFromRest(){
        ProgressDialogActivity.startProgressDialog(this);
        getRestHelper().getProfile( TAG, this, new ProfileCallbackError<>(this));
    }

    private boolean isProfileValid(){
        return !isProfileNotValid();
    }

    public void tryObtainOrderInformation() {
        Bundle extras = getIntent().getExtras();
        OrderContainer orderContainerObtained = OrderContainerInstanceState.obtain(extras);
        // When the extras hold no container, the current one is kept.
        if (orderContainerObtained != null) {
            orderContainer = orderContainerObtained;
        }
    }

    public void tryRestoreOrderContainer(Bundle savedInstanceState) {
        OrderContainer orderContainerRestored = OrderContainerInstanceState.obtain(savedInstanceState);
        if (orderContainerRestored != null) {
            orderContainer = orderContainerRestored;
        }
    }

    public abstract int getContentView();

    public abstract BaseDrawerFragment onDrawerFragment();

    protected abstract NotificationClientInterface onXMPPManager();

    public OrderContainer getOrderContainer() {
        return orderContainer;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writing the container here lets tryRestoreOrderContainer recover it on recreation.
        OrderContainerInstanceState.save(outState, orderContainer);
    }

    public void setOrderContainer(OrderContainer orderContainer) {
        this.orderContainer = orderContainer;
    }

    @Override
    public void onResponse(Profile response) {
        ProgressDialogActivity.removeProgressDialog(this);
        this.profile = response;
        new Thread(new RegionCode(this, profile.getPhone())).start();
        // Saving this URL makes the same profile count as valid on later onStart calls, because
        // both URLs then match.
        PrefUtils.saveUrlPhotoLast(this, response.getPhotoUrl());
        Target userPicture = new UserPicture(this);
        Picasso.with(this).load(response.getPhotoUrl()).into(userPicture);
        // Relies on drawer from onCreate being non-null.
        drawer.setUserInfo(response);
        saveProfileData(response);
        tryAddMapFragment();
        // The city is derived from the phone number only when no city is saved yet.
        if(PrefUtils.loadCity(this).equals("")){
            saveCityFromPhone();
        }
    }

    private void saveCityFromPhone(){
        // Requires more than three characters because pickOutCountryCode reads characters 1
        // through 3.
        if(getProfile().getPhone() != null && getProfile().getPhone().length() > 3){
            saveCity(pickOutCountryCode());
       }
    }

    /**
     * Reads the one-, two- and three-digit prefixes after the first character. For example,
     * "+15551234567" gives 1, 15 and 155, and 1 is returned. All supported regions' calling codes
     * go into an ascending set, and the first code equal to any prefix is returned, so the
     * smallest match wins. A non-digit in those positions throws NumberFormatException.
     */
    private int pickOutCountryCode(){
        String phone = getProfile().getPhone();
        int codeInNumber1 = Integer.parseInt(phone.substring(1,2));
        int codeInNumber2 = Integer.parseInt(phone.substring(1,3));
        int codeInNumber3 = Integer.parseInt(phone.substring(1,4));
        Set<String> region = mPhoneNumberUtil.getSupportedRegions();
        SortedSet<Integer> regionCode = new TreeSet<>();
        for(String aRegion : region){
            regionCode.add(mPhoneNumberUtil.getCountryCodeForRegion(aRegion));
        }
        int i = 0;
        Iterator<Integer> iteratorCode = regionCode.iterator();
        // The set iterates in ascending order, and the counter never ends the loop before the
        // iterator does.
        while(regionCode.size() > i && iteratorCode.hasNext()){
            int code = iteratorCode.next();
            if(code == codeInNumber1 || code == codeInNumber2 || code == codeInNumber3){
                return code;
            }
            i++;
        }
        return ERROR_PARSE_COUNTRY_CODE;
    }

    /**
     * The code only chooses which region's city list is requested, together with the cached
     * company id. The entry saved is the one whose id equals the profile's cityId, and if several
     * match, the last one wins. On a request error a toast is shown and nothing is saved.
     */
    private void saveCity(int code){
        getRestHelper().getListCity(this.getClass().getSimpleName(),
                new Response.Listener<ArrayList<Cities>>() {
                    @Override
                    public void onResponse(ArrayList<Cities> response) {
                        for(Cities city : response){
                            if(Integer.parseInt(city.getCityId()) == getProfile().getCityId()){
                                PrefUtils.saveCity(RootBaseActivity.this, city.getCity());
                                PrefUtils.saveCityId(RootBaseActivity.this, city.getCityId());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(RootBaseActivity.this, R.string.wrong_behaviour, Toast.LENGTH_SHORT).show();
                    }
                }, new CityList(mPhoneNumberUtil.getRegionCodeForCountryCode(code),
                        CompanyIdCache.getInstance(this).get()));
    }

    /**
     * Runtime exceptions from adding the fragment are printed, not rethrown, so onStart and
     * onResponse carry on.
     */
    private void tryAddMapFragment() {
        try {
            addMapFragment();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void addMapFragment() {
        // The map fragment is created once and reused. It is started only while the activity is
        // visible and the fragment is not yet added, and it gets the order container as arguments
        // when there is one.
        if (!isMapFragment()) {
            mapFragment = onRootMapFragmentInit();
        }
        if (isActivityVisible() && !mapFragment.isAdded() ) {
            if (getOrderContainer() != null) {
                Bundle bundle = OrderContainerInstanceState.createOrderContainer(getOrderContainer());
                mapFragment.setArguments(bundle);
            }
            start(mapFragment, R.id.map_container);
        }
    }

    public abstract T onRootMapFragmentInit();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the drawer toggle consume the home button before normal menu handling.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // drawerToggle must be assigned by the subclass before this runs; syncState aligns the
        // indicator with the restored drawer state.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStop() {
        cancelRequest();
        super.onStop();
    }

    private void saveProfileData(Profile profile){
        // Deleting by uid before adding replaces the stored profile rather than keeping two
        // copies.
        getDBHelper().deleteProfile(profile.getUid());
        getDBHelper().addProfile(profile);
    }

    /**
     * True only once the map fragment exists and is between its onStart and onStop.
     */
    public boolean isMapAvailable(){
        return isMapFragment() && mapFragment.isStarted();
    }

    public boolean isMapFragment(){
        return mapFragment != null;
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver held in broadcastReceiver, which subclasses assign.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    public boolean isNotRootFragment(){
        // True unless exactly one back stack entry exists, so an empty back stack also counts as
        // not root.
        return getSupportFragmentManager().getBackStackEntryCount() != 1;
    }

    public void addNavigationDrawer(BaseDrawerFragment drawer){
        // Uses the class's simple name as the tag; replace swaps out whatever drawer fragment is
        // in content_drawer.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_drawer, drawer, drawer.getClass().getSimpleName()).commit();
    }

    public Profile getProfile() {
        return profile;
    }

    protected NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
