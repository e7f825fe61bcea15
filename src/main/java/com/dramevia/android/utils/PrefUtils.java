/*
 * Persists the app's session, balance, order and location state in several private
 * SharedPreferences files and reads it back through static save and load pairs. The class keeps no
 * state of its own. Each call opens the named file from the given Context, so a value is visible
 * only to a getter that uses the same file constant and key constant as its setter. Every write
 * puts one key and commits it synchronously, and getters fall back to a fixed default when a key
 * is absent. Doubles are stored through putDouble and getDouble as raw long bits, because the
 * store has no double type.
 */
package com.dramevia.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dramevia.android.dao.InfoLocation;
import com.google.android.gms.maps.model.LatLng;

public class PrefUtils {

    // Default coordinate returned when no end location has been stored
    public static final float NAN = 404f;

    /**
     * Keys inside the COMMON_PREFS file for credentials, push registration, app version, first-run
     * flags, the logged-in flag and the driver's waiting flag. The value stored under PASSWORD
     * comes from saveUserPassword.
     */
    public static final String TOKEN = "token";
    public static final String EMAIL = "email";
    public static final String PASSWORD = "password";
    public static final String XMPP_JID = "xmpp_jid";
    /**
     * This is a file name passed to getSharedPreferences, not a key. The same holds for LOC_PREFS,
     * TRIP_PREFS, UNIT, CAR_TO_PASSENGER and PROMO_CODE below.
     */
    public static final String COMMON_PREFS = "common_prefs";
    public static final String GCM_REGISTRATION_ID = "gcm_reg_id";
    public static final String APP_VERSION_NAME = "app_ver_name";
    public static final String FIRST_START =  "first_start";
    public static final String FIRST_DRIVER =  "first_driver";
    public static final String FIRST_PASSENGER =  "first_passenger";
    public static final String ALREADY_LOGGED_IN = "already_logged_in";
    public static final String WAITING_CONFIRMED_ORDER = "waiting_confirmed_order";
    public static final String WAITING_ORDER = "waiting_order";

    public static final String CITY = "city";
    public static final String CITY_ID = "city_id";
    public static final String PHOTO_URL_LAST = "photo_url_last";

    /**
     * Balance keys in COMMON_PREFS. The value under BALANS_USD already carries the " $" suffix
     * added by saveBalance.
     */
    public static final String BALANS = "balans";
    public static final String BALANS_CODE = "balans_code";
    public static final String BALANS_USD = "balans_usd";
    public static final String COUNTRY_ISO = "country_iso";

    /**
     * Start location keys in LOC_PREFS. Coordinates are held as floats, so values read back are
     * narrowed copies of the doubles that were passed in.
     */
    public static final String START_ADR = "start_adr";
    public static final String START_LOC_LAT = "start_loc_lat";
    public static final String START_LOC_LNG = "start_loc_lng";

    public static final String END_ADR = "end_adr";
    public static final String END_LOC_LAT = "end_loc_lat";
    public static final String END_LOC_LNG = "end_loc_lng";

    /**
     * Both current-order keys live in COMMON_PREFS, not in LOC_PREFS with the per-order counters
     * further down.
     */
    public static final String CUR_ORDER_INFO = "current_order_info";
    public static final String CUR_ORDER_STATUS = "current_order_status";

    /**
     * The driver's own position and bearing, kept in LOC_PREFS and separate from the car position
     * kept in the CAR_TO_PASSENGER file.
     */
    public static final String CUR_DRIVER_LOC_LAT = "cur_driver_loc_lat";
    public static final String CUR_DRIVER_LOC_LNG = "cur_driver_loc_lng";
    public static final String CUR_DRIVER_LOC_BEAR = "cur_driver_loc_bearing";
    /**
     * File name for start and end locations, the driver position, the PubNub success timetoken and
     * the per-order values written by setCurOrderState.
     */
    public static final String LOC_PREFS = "loc_prefs";

    /**
     * Key in TRIP_PREFS for the trip cost as text. An empty string here is read as a cost of 0 by
     * the numeric getters.
     */
    public static final String FLURRY_PRICE = "furry_price";

    /**
     * Serves as a file name, and the two keys below are stored inside that file.
     */
    public static final String PROMO_CODE = "promo_code";
    public static final String PROMO_CODE_VALUE = "promo_code_value";
    public static final String PROMO_CODE_REFERRAL = "promo_code_referral";

    /**
     * Both unit keys are stored in the file named by UNIT. The passenger and driver choices are
     * independent of each other.
     */
    public static final String DISTANCE_UNIT = "distance_unit";
    public static final String DRIVER_DISTANCE_UNIT = "driver_distance_unit";
    public static final String UNIT = "units";

    public static final String PUBNUB_NOW_TIMESTAMP = "pubnub_now_timestamp";
    public static final String PUBNUB_LAST_SUCCESS_TIMESTAMP = "pubnub_last_success_timestamp";

    public static final String TRIP_PREFS = "trip_prefs";

    /**
     * File name for the car position shown to the passenger. The three keys that follow are read
     * and written only in that file.
     */
    public static final String CAR_TO_PASSENGER = "car_to_passenger";
    public static final String CAR_TO_PASSENGER_LAT = "car_to_passenger_lat";
    public static final String CAR_TO_PASSENGER_LNG = "car_to_passenger_lng";
    public static final String CAR_TO_PASSENGER_BEAR = "car_to_passenger_bearing";

    /**
     * Per-order keys that setCurOrderState writes together and clearCurOrderState zeroes together.
     * The double-valued ones are encoded as long bits.
     */
    public static final String ORDER_ID = "order_id";
    public static final String ORDER_PAS_ID = "order_pas_id";
    public static final String ORDER_PAS_JID = "order_pas_jid";
    public static final String ORDER_PRICE = "order_price";
    public static final String ORDER_DT = "order_dt";
    public static final String ORDER_T = "order_t";
    public static final String ORDER_TO = "order_to";
    public static final String ORDER_D = "order_d";
    public static final String ORDER_DO = "order_do";
    public static final String ORDER_OUTSIDE_FLAG = "order_outside_flag";

    /**
     * Synchronized on the PrefUtils class. This write and loadPubNubTimeTokenLastSuccess therefore
     * cannot interleave with each other, but no other method here takes that lock.
     */
    public static synchronized void savePubNubTimeTokenLastSuccess(Context mContext, long timetoken) {
        SharedPreferences prefs = mContext.getSharedPreferences(LOC_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putLong(PUBNUB_LAST_SUCCESS_TIMESTAMP, timetoken).commit();
    }

    /**
     * Returns 0 when no timetoken has been saved yet.
     */
    public static synchronized long loadPubNubTimeTokenLastSuccess(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(LOC_PREFS, Context.MODE_PRIVATE);
        return prefs.getLong(PUBNUB_LAST_SUCCESS_TIMESTAMP, 0);
    }

    /**
     * Overwrites any previous token. loadToken returns null, not an empty string, until this has
     * been called.
     */
    public static void saveToken(Context mContext, String token){
        SharedPreferences prefs = mContext.getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString(TOKEN, token).commit();
    }

    /**
     * A null latLng makes this a no-op and leaves the previous start address and coordinates in
     * place. The address, latitude and longitude are committed in three separate edits, so they
     * are not written atomically. The float cast keeps roughly 0.000004 degrees of resolution for
     * a latitude near 55.
     */
    public static void saveStartLoc(Context mContext,  String adr, LatLng latLng){

        if (latLng!=null){
            SharedPreferences prefs = mContext.getSharedPreferences(LOC_PREFS, Context.MODE_PRIVATE);
            prefs.edit().putString(START_ADR, adr).commit();
            prefs.edit().putFloat(START_LOC_LAT, (float)latLng.latitude).commit();
            prefs.edit().putFloat(START_LOC_LNG, (float)latLng.longitude).commit();
        }

    }

    /**
     * There is no null check here, unlike saveStartLoc. A null latLng throws NullPointerException
     * only after the address has already been committed. Coordinates are narrowed to float in the
     * same way as the start location.
     */
    public static void saveEndLoc(Context mContext,  String adr, LatLng latLng){
        SharedPreferences prefs = mContext.getSharedPreferences(LOC_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString(END_ADR, adr).commit();
        prefs.edit().putFloat(END_LOC_LAT, (float)latLng.latitude).commit();
        prefs.edit().putFloat(END_LOC_LNG, (float)latLng.longitude).commit();
    }

    /**
     * A null Context makes the whole call a silent no-op. The USD value is stored with a " $"
     * suffix, so "12.5" is saved as "12.5 $". Because of string concatenation, a null balance_usd
     * is saved as "null $".
     */
    public static void saveBalance(Context mContext,  String balance, String balance_code, String balance_usd){
        if(mContext!=null) {
            SharedPreferences prefs = mContext.getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
            prefs.edit().putString(BALANS, balance).commit();
            prefs.edit().putString(BALANS_CODE, balance_code).commit();
            prefs.edit().putString(BALANS_USD, balance_usd + " $").commit();
        }
    }
    /**
     * Returns the raw balance string exactly as saveBalance stored it, or an empty string if none
     * was saved.
     */
    public static String getBalance(final Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        return prefs.getString(BALANS, "");
    }
    public static String getBalanceCode(final Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        return prefs.getString(BALANS_CODE, "");
    }
    /**
     * Stored in COMMON_PREFS. getCountryIso returns an empty string until this has been called.
     */
    public static void saveCountryIso(Context mContext, String countryIso){
        SharedPreferences prefs = mContext.getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString(COUNTRY_ISO, countryIso).commit();
    }
    public static String getCountryIso(final Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        return prefs.getString(COUNTRY_ISO, "");
    }

    /**
     * The returned text includes the " $" suffix that saveBalance appended, so callers should not
     * append it again.
     */
    public static String getBalanceUsd(final Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        return prefs.getString(BALANS_USD, "");
    }

    /**
     * Missing values give 0f for both coordinates and an empty address. An unsaved start location
     * therefore reads as the point (0, 0).
     */
    public static InfoLocation loadStartLoc(final Context mContext){
        SharedPreferences prefs = mContext.getSharedPreferences(LOC_PREFS, Context.MODE_PRIVATE);
        InfoLocation info = new InfoLocation(prefs.getFloat(START_LOC_LAT, 0f), prefs.getFloat(START_LOC_LNG, 0f), prefs.getString(START_ADR, ""));
        return info;
    }

    /**
     * Missing coordinates default to NAN for both latitude and longitude, not to 0 as in
     * loadStartLoc. Comparing a coordinate with NAN distinguishes an unsaved end location from a
     * stored one.
     */
    public static InfoLocation loadEndLoc(final Context mContext){
        SharedPreferences prefs = mContext.getSharedPreferences(LOC_PREFS, Context.MODE_PRIVATE);
        InfoLocation info = new InfoLocation(prefs.getFloat(END_LOC_LAT, NAN), prefs.getFloat(END_LOC_LNG, NAN), prefs.getString(END_ADR, ""));
        return info;
    }

    /**
     * This is the only string getter here whose default is null. A null result means no token has
     * been saved.
     */
    public static String loadToken(final Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        return prefs.getString(TOKEN, null);
    }

    public static void saveFirstStart(Context mContext, boolean isFirstStart){
        SharedPreferences prefs = mContext.getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(FIRST_START, isFirstStart).commit();
    }

    /**
     * Defaults to true, so a fresh install reports a first start until saveFirstStart(false) is
     * stored. clearUserInfo sets it back to true.
     */
    public static boolean isFirstStart(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        return prefs.getBoolean(FIRST_START, true);
    }

    public static void saveFirstStartDriver(Context mContext, boolean isFirstStart){
        SharedPreferences prefs = mContext.getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(FIRST_DRIVER, isFirstStart).commit();
    }

    /**
     * Unlike isFirstStart, this defaults to false until saveFirstStartDriver stores a value.
     */
    public static boolean isFirstStartDriver(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        return prefs.getBoolean(FIRST_DRIVER, false);
    }

    public static void saveFirstStartPassenger(Context mContext, boolean isFirstStart){
        SharedPreferences prefs = mContext.getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(FIRST_PASSENGER, isFirstStart).commit();
    }

    /**
     * Defaults to false, like the driver flag, and is independent of it.
     */
    public static boolean isFirstStartPassenger(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        return prefs.getBoolean(FIRST_PASSENGER, false);
    }

    public static void saveGCMRegId(Context mContext, String id){
        SharedPreferences prefs = mContext.getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString(GCM_REGISTRATION_ID, id).commit();
    }

    /**
     * Returns the string "-1" when no registration id has been saved.
     */
    public static String loadGCMRegId(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        return prefs.getString(GCM_REGISTRATION_ID, "-1");
    }

    public static void saveUrlPhotoLast(Context mContext, String id){
        SharedPreferences prefs = mContext.getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString(PHOTO_URL_LAST, id).commit();
    }

    /**
     * Returns the string "-1" when nothing has been saved under PHOTO_URL_LAST.
     */
    public static String loadUrlPhotoLast(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        return prefs.getString(PHOTO_URL_LAST, "-1");
    }

    /**
     * Stored as a string in COMMON_PREFS. loadCityId returns "0" until a value is saved.
     */
    public static void saveCityId(Context mContext, String id){
        SharedPreferences prefs = mContext.getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString(CITY_ID, id).commit();
    }

    public static String loadCityId(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        return prefs.getString(CITY_ID, "0");
    }

    public static void saveCity(Context mContext, String city){
        SharedPreferences prefs = mContext.getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString(CITY, city).commit();
    }

    public static String loadCity(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        return prefs.getString(CITY, "");
    }

    public static void saveAppVersionName(Context mContext, String id){
        SharedPreferences prefs = mContext.getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString(APP_VERSION_NAME, id).commit();
    }

    /**
     * Returns the string "-1" until saveAppVersionName has stored a value.
     */
    public static String loadAppVersionName(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        return prefs.getString(APP_VERSION_NAME, "-1");
    }

    /**
     * Writes the same WAITING_ORDER key that isWaitingOrder reads. The flag reads as false until
     * it is set.
     */
    public static void setDriverWaitingOrder(Context mContext, boolean waiting){
        SharedPreferences prefs = mContext.getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(WAITING_ORDER, waiting).commit();
    }

    public static boolean isWaitingOrder(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        return prefs.getBoolean(WAITING_ORDER, false);
    }

    /**
     * clearUserInfo overwrites this value with an empty string. getUserPassword also returns an
     * empty string when nothing has been saved.
     */
    public static void saveUserPassword(Context mContext, String token){
        SharedPreferences prefs = mContext.getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString(PASSWORD, token).commit();
    }

    public static String getUserPassword(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        return prefs.getString(PASSWORD, "");
    }

    public static void saveEmail(Context mContext, String token){
        SharedPreferences prefs = mContext.getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString(EMAIL, token).commit();
    }

    public static String getEmail(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        return prefs.getString(EMAIL, "");
    }

    /**
     * clearUserInfo resets this to an empty string, which is also the getter's default.
     */
    public static void saveXmppJid(Context mContext, String jid){
        SharedPreferences prefs = mContext.getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString(XMPP_JID, jid).commit();
    }

    public static String getXmppJid(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        return prefs.getString(XMPP_JID, "");
    }

    /**
     * clearUserInfo does not touch this flag, so the logged-in state survives it.
     */
    public static void setAlreadyLoggedIn(Context mContext, boolean logged){
        SharedPreferences prefs = mContext.getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(ALREADY_LOGGED_IN, logged).commit();
    }

    public static boolean isAlreadyLoggedIn(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        return prefs.getBoolean(ALREADY_LOGGED_IN, false);
    }

    /**
     * Stores the caller's JSON text as given, with no parsing here. getCurrentOrderInfo returns an
     * empty string when nothing has been set.
     */
    public static void setCurrentOrderInfo(Context mContext, String json){
        SharedPreferences prefs = mContext.getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString(CUR_ORDER_INFO, json).commit();
    }

    public static String getCurrentOrderInfo(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        return prefs.getString(CUR_ORDER_INFO, "");
    }

    /**
     * Status text stored in COMMON_PREFS. It defaults to an empty string.
     */
    public static void setCurrentOrderStatus(Context mContext, String status){
        SharedPreferences prefs = mContext.getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString(CUR_ORDER_STATUS, status).commit();
    }

    public static String getCurrentOrderStatus(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);
        return prefs.getString(CUR_ORDER_STATUS, "");
    }

    /**
     * Latitude and longitude go into LOC_PREFS as two floats in separate commits. A null latLng
     * throws NullPointerException before anything is written.
     */
    public static void saveCurDriverLocation(Context mContext, LatLng latLng){

        SharedPreferences prefs = mContext.getSharedPreferences(LOC_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putFloat(CUR_DRIVER_LOC_LAT, (float) latLng.latitude).commit();
        prefs.edit().putFloat(CUR_DRIVER_LOC_LNG, (float) latLng.longitude).commit();
    }

    /**
     * Unsaved coordinates read as (0, 0). This cannot be told apart from a stored position at
     * exactly that point.
     */
    public static LatLng getCurDriverLocation(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(LOC_PREFS, Context.MODE_PRIVATE);
        return new LatLng(prefs.getFloat(CUR_DRIVER_LOC_LAT, 0), prefs.getFloat(CUR_DRIVER_LOC_LNG, 0));
    }

    /**
     * The bearing is kept under its own key, independent of saveCurDriverLocation.
     * getCurDriverBearing returns 0f until it is saved.
     */
    public static void saveCurDriverBearing(Context mContext, float bear){

        SharedPreferences prefs = mContext.getSharedPreferences(LOC_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putFloat(CUR_DRIVER_LOC_BEAR, bear).commit();
    }

    public static float getCurDriverBearing(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(LOC_PREFS, Context.MODE_PRIVATE);
        return prefs.getFloat(CUR_DRIVER_LOC_BEAR, 0f);
    }


    /**
     * Writes to the CAR_TO_PASSENGER file rather than LOC_PREFS. Latitude, longitude and bearing
     * are committed one at a time. A null latLng throws NullPointerException before any write.
     */
    public static void saveCurentCarPosition(Context mContext, float bear, LatLng latLng){
        SharedPreferences prefs = mContext.getSharedPreferences(CAR_TO_PASSENGER, Context.MODE_PRIVATE);
        prefs.edit().putFloat(CAR_TO_PASSENGER_LAT, (float)latLng.latitude).commit();
        prefs.edit().putFloat(CAR_TO_PASSENGER_LNG, (float)latLng.longitude).commit();
        prefs.edit().putFloat(CAR_TO_PASSENGER_BEAR, bear).commit();
    }

    /**
     * Returns (0, 0) when nothing has been saved. The bearing is read separately through
     * getCurentCarPositionBearing from the same file.
     */
    public static LatLng getCurentCarPosition(Context mContext){
        SharedPreferences prefs = mContext.getSharedPreferences(CAR_TO_PASSENGER, Context.MODE_PRIVATE);
        return new LatLng(prefs.getFloat(CAR_TO_PASSENGER_LAT, 0), prefs.getFloat(CAR_TO_PASSENGER_LNG, 0));
    }

    public static float getCurentCarPositionBearing(Context mContext){
        SharedPreferences prefs = mContext.getSharedPreferences(CAR_TO_PASSENGER, Context.MODE_PRIVATE);
        return prefs.getFloat(CAR_TO_PASSENGER_BEAR, 0f);
    }

    /**
     * Sets the password and JID to empty strings and marks the next start as a first start. The
     * token, email, logged-in flag, balance and order state are left unchanged.
     */
    public static void clearUserInfo(Context mContext){
        saveUserPassword(mContext, "");
        saveXmppJid(mContext, "");
        saveFirstStart(mContext, true);
    }

    /**
     * Saves the running order into LOC_PREFS: two ints, one string, six doubles through putDouble
     * and one boolean. Each is committed on its own, so a reader during the call can see a mix of
     * old and new values. The getters below read each key back individually.
     */
    public static void setCurOrderState(Context mContext, int orderId, int passengerId, String passengerJid,
                                        double curPrice, double dt, double t, double to, double d, double dOutside, boolean outsideFlag){
        SharedPreferences prefs = mContext.getSharedPreferences(LOC_PREFS, Context.MODE_PRIVATE);

        prefs.edit().putInt(ORDER_ID, orderId).commit();

        prefs.edit().putInt(ORDER_PAS_ID, passengerId).commit();
        prefs.edit().putString(ORDER_PAS_JID, passengerJid).commit();
        putDouble(prefs.edit(), ORDER_PRICE, curPrice).commit();
        putDouble(prefs.edit(), ORDER_DT, dt).commit();
        putDouble(prefs.edit(), ORDER_T, t).commit();
        putDouble(prefs.edit(), ORDER_TO, to).commit();
        putDouble(prefs.edit(), ORDER_D, d).commit();
        putDouble(prefs.edit(), ORDER_DO, dOutside).commit();
        prefs.edit().putBoolean(ORDER_OUTSIDE_FLAG, outsideFlag).commit();

    }

    /**
     * Writes zeros, an empty string and false instead of removing the keys. Afterwards every order
     * getter returns the same value as for a never-set order. getDouble finds each key present and
     * decodes the bits 0L as 0.0.
     */
    public static void clearCurOrderState(Context mContext){
        SharedPreferences prefs = mContext.getSharedPreferences(LOC_PREFS, Context.MODE_PRIVATE);

        prefs.edit().putInt(ORDER_ID, 0).commit();

        prefs.edit().putInt(ORDER_PAS_ID, 0).commit();
        prefs.edit().putString(ORDER_PAS_JID, "").commit();
        putDouble(prefs.edit(), ORDER_PRICE, 0).commit();
        putDouble(prefs.edit(), ORDER_DT, 0).commit();
        putDouble(prefs.edit(), ORDER_T, 0).commit();
        putDouble(prefs.edit(), ORDER_TO, 0).commit();
        putDouble(prefs.edit(), ORDER_D, 0).commit();
        putDouble(prefs.edit(), ORDER_DO, 0).commit();
        prefs.edit().putBoolean(ORDER_OUTSIDE_FLAG, false).commit();

    }

    /**
     * Returns 0 both when no order has been stored and after clearCurOrderState.
     */
    public static int getOrderId(Context mContext){
        SharedPreferences prefs = mContext.getSharedPreferences(LOC_PREFS, Context.MODE_PRIVATE);
        return prefs.getInt(ORDER_ID, 0);
    }


    public static int getPassengerId(Context mContext){
        SharedPreferences prefs = mContext.getSharedPreferences(LOC_PREFS, Context.MODE_PRIVATE);
        return prefs.getInt(ORDER_PAS_ID, 0);
    }

    public static String getPassengerJid(Context mContext){
        SharedPreferences prefs = mContext.getSharedPreferences(LOC_PREFS, Context.MODE_PRIVATE);
        return  prefs.getString(ORDER_PAS_JID, "");
    }

    /**
     * Decodes the ORDER_PRICE bits written by setCurOrderState. It falls back to 0 only when the
     * key has never been written.
     */
    public static double getOrderPrice(Context mContext){
        SharedPreferences prefs = mContext.getSharedPreferences(LOC_PREFS, Context.MODE_PRIVATE);
        return getDouble(prefs, ORDER_PRICE, 0);
    }

    /**
     * Reads the ORDER_DT value passed as dt to setCurOrderState.
     */
    public static double getOrderDowntime(Context mContext){
        SharedPreferences prefs = mContext.getSharedPreferences(LOC_PREFS, Context.MODE_PRIVATE);
        return getDouble(prefs, ORDER_DT, 0);
    }

    /**
     * Reads the ORDER_T value passed as t to setCurOrderState.
     */
    public static double getOrderTime(Context mContext){
        SharedPreferences prefs = mContext.getSharedPreferences(LOC_PREFS, Context.MODE_PRIVATE);
        return getDouble(prefs, ORDER_T, 0);
    }

    /**
     * Reads the ORDER_TO value passed as to to setCurOrderState.
     */
    public static double getOrderTimeOutside(Context mContext){
        SharedPreferences prefs = mContext.getSharedPreferences(LOC_PREFS, Context.MODE_PRIVATE);
        return getDouble(prefs, ORDER_TO, 0);
    }

    /**
     * Reads the ORDER_D value passed as d to setCurOrderState.
     */
    public static double getOrderDistance(Context mContext){
        SharedPreferences prefs = mContext.getSharedPreferences(LOC_PREFS, Context.MODE_PRIVATE);
        return getDouble(prefs, ORDER_D, 0);
    }

    /**
     * Reads the ORDER_DO value passed as dOutside to setCurOrderState.
     */
    public static double getOrderDistanceOutside(Context mContext){
        SharedPreferences prefs = mContext.getSharedPreferences(LOC_PREFS, Context.MODE_PRIVATE);
        return getDouble(prefs, ORDER_DO, 0);
    }

    /**
     * Returns false by default and after clearCurOrderState.
     */
    public static boolean getOrderOutsideFlag(Context mContext){
        SharedPreferences prefs = mContext.getSharedPreferences(LOC_PREFS, Context.MODE_PRIVATE);
        return prefs.getBoolean(ORDER_OUTSIDE_FLAG, false);
    }

    // SharedPreferences has no double type, so doubles are stored as their raw long bits
    private static SharedPreferences.Editor putDouble(final SharedPreferences.Editor edit, final String key, final double value) {
        // Raw bits give an exact round trip for every double value, so getDouble returns exactly
        // the number that was stored.
        return edit.putLong(key, Double.doubleToRawLongBits(value));
    }

    private static double getDouble(final SharedPreferences prefs, final String key, final double defaultValue) {
        // Returns defaultValue only when the key is absent. When the key exists, getLong's
        // fallback of 0 is never used. A stored 0.0 is kept as the bits 0L and decodes back to
        // 0.0.
        return !prefs.contains(key) ? defaultValue : Double.longBitsToDouble(prefs.getLong(key, 0));
    }

    /**
     * The price string is stored in TRIP_PREFS as given, with no numeric check.
     */
    public static void saveTripCost(Context mContext, String price) {
        SharedPreferences prefs = mContext.getSharedPreferences(TRIP_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString(FLURRY_PRICE, price).commit();
    }

    public static String getTripCost(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(TRIP_PREFS, Context.MODE_PRIVATE);
        return prefs.getString(FLURRY_PRICE, "");
    }
    public static double getTripCostDouble(Context mContext) {
        // An empty string maps to 0; any other value is parsed, so "12.50" gives 12.5. A
        // non-numeric value such as "12,5" throws NumberFormatException. The preference is read
        // twice.
        return getTripCost(mContext).equals("") ? 0 : Double.parseDouble(getTripCost(mContext));
    }
    public static float getTripCostFloat(Context mContext) {
        // Follows the same rules as getTripCostDouble but parses to float.
        return getTripCost(mContext).equals("") ? 0 : Float.parseFloat(getTripCost(mContext));
    }
    /**
     * Writes an empty string instead of removing the key. getTripCostDouble and getTripCostFloat
     * treat that empty string as 0.
     */
    public static void resetTripCost(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(TRIP_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString(FLURRY_PRICE, "").commit();
    }

    public static void saveDistanceUnit(Context mContext,  String unit){
        SharedPreferences prefs = mContext.getSharedPreferences(UNIT, Context.MODE_PRIVATE);
        prefs.edit().putString(DISTANCE_UNIT, unit).commit();
    }

    /**
     * Returns an empty string until saveDistanceUnit has stored a value.
     */
    public static String getDistanceUnit(Context mContext){
        SharedPreferences prefs = mContext.getSharedPreferences(UNIT, Context.MODE_PRIVATE);
        return prefs.getString(DISTANCE_UNIT, "");
    }

    public static void saveDriverDistanceUnit(Context mContext,  String unit){
        SharedPreferences prefs = mContext.getSharedPreferences(UNIT, Context.MODE_PRIVATE);
        prefs.edit().putString(DRIVER_DISTANCE_UNIT, unit).commit();
    }

    /**
     * The driver's unit is kept under its own key in the UNIT file and defaults to an empty
     * string.
     */
    public static String getDriverDistanceUnit(Context mContext){
        SharedPreferences prefs = mContext.getSharedPreferences(UNIT, Context.MODE_PRIVATE);
        return prefs.getString(DRIVER_DISTANCE_UNIT, "");
    }

    /**
     * Stored in the PROMO_CODE file, alongside the referral code kept under a separate key.
     */
    public static void saveCorrectPromoCode(Context mContext, String code) {
        SharedPreferences prefs = mContext.getSharedPreferences(PROMO_CODE, Context.MODE_PRIVATE);
        prefs.edit().putString(PROMO_CODE_VALUE, code).commit();
    }

    public static String getCorrectPromoCode(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(PROMO_CODE, Context.MODE_PRIVATE);
        return prefs.getString(PROMO_CODE_VALUE, "");
    }
    public static void saveReferralPromoCode(Context mContext, String code) {
        SharedPreferences prefs = mContext.getSharedPreferences(PROMO_CODE, Context.MODE_PRIVATE);
        prefs.edit().putString(PROMO_CODE_REFERRAL, code).commit();
    }

    /**
     * Returns an empty string until saveReferralPromoCode has stored a value.
     */
    public static String getReferralPromoCode(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(PROMO_CODE, Context.MODE_PRIVATE);
        return prefs.getString(PROMO_CODE_REFERRAL, "");
    }
}
