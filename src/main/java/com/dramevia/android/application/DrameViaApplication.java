/*
 * Application subclass that builds the process-wide services once in onCreate and hands them out
 * through getters: analytics, social SDKs, a reachability client, a local broadcast receiver,
 * plural resources, a compatibility helper, and the Volley queues, image loader, REST helper and
 * route managers. The static app reference lets code without a Context reach this instance once
 * onCreate has run. The current flow, user id and user status live in default shared preferences
 * rather than in fields, so they outlast the process. onTerminate releases the database helper,
 * the receivers and the clients.
 */
package com.dramevia.android.application;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.dramevia.android.application.broadcast.ApplicationBroadcastReceiver;
import com.dramevia.android.application.config.ApplicationConfig;
import com.dramevia.android.application.reachable.client.ReachableClient;
import com.dramevia.android.application.searching.client.SearchingStatusClient;
import com.dramevia.android.application.social.SocialNets;
import com.dramevia.android.application.tracker.TrackerWrapper;
import com.dramevia.android.application.type.Flow;
import com.dramevia.android.cache.text.passenger.PassengerFirstOnlineCache;
import com.dramevia.android.compatibility.CompatibilityHelper;
import com.dramevia.android.db.DBHelper;
import com.dramevia.android.order.RouteManager;
import com.dramevia.android.rest.OkHttpStack;
import com.dramevia.android.rest.RestHelper;
import com.dramevia.android.rest.type.Role;
import com.dramevia.android.utils.BitmapLruCache;
import com.dramevia.android.xmpp.interfaces.NotificationClientInterface;
import com.facebook.applinks.AppLinkData;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.Tracker;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.seppius.i18n.plurals.PluralResources;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

/**
 * ACRA reads this annotation when ACRA.init runs in onCreate to set up crash reporting.
 */
@ReportsCrashes(formKey = "", mailTo = "crash-reports@mail.example")
public class DrameViaApplication extends MultiDexApplication {

    private DBHelper databaseHelper;

    /**
     * Set in onCreate and returned by getAppReference; null before that.
     */
    private static DrameViaApplication app;

    /**
     * Static flag shared by all activities: false by default, set by activityResumed and cleared
     * by activityPaused.
     */
    private static boolean activityVisible;

    /**
     * Both route managers are created in setUpRest and stay null until onCreate reaches that step.
     */
    private RouteManager mRouteManagerDtoP;

    private RouteManager mRouteManagerStoF;

    /**
     * Filled with compareAndSet(null, ...), so only the first value stored is kept.
     */
    private final AtomicReference<RestHelper> mRestHelperHolder;

    private RequestQueue securedRequestQueue;

    private final AtomicReference<ImageLoader> mImageLoader;

    /**
     * Registered with LocalBroadcastManager in registerReceiver and unregistered in onTerminate.
     */
    private ApplicationBroadcastReceiver broadcastReceiver;

    /**
     * Set from outside through setXMPPManager and null until then, which is why onTerminate checks
     * it before calling disconnect.
     */
    private NotificationClientInterface notificationClientInterface;

    private ReachableClient reachableClient;

    /**
     * Replaced on each startSearchingStatusService call, so onTerminate stops only the latest
     * client.
     */
    private SearchingStatusClient statusClient;

    private SocialNets socialNets;

    private TrackerWrapper trackerWrapper;

    private CompatibilityHelper compatibilityHelper;

    /**
     * Stays null if the PluralResources constructor throws in setUpPluralsResources.
     */
    public static PluralResources pluralResources;

    public DrameViaApplication() {
        super();
        // The holders exist from construction, so getRestHelper and getImageLoader return null
        // instead of throwing before onCreate fills them.
        mRestHelperHolder = new AtomicReference<RestHelper>();
        mImageLoader = new AtomicReference<ImageLoader>();
    }

    static {
        // Use the application's class loader as the thread's context class loader
        Thread.currentThread().setContextClassLoader(DrameViaApplication.class.getClassLoader());
    }

    @Override
    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        // The JVM accepts setURLStreamHandlerFactory only once per process and throws an Error on
        // a second call; set first so http and https URLs opened after it go through OkHttp.
        URL.setURLStreamHandlerFactory(new OkUrlFactory(new OkHttpClient()));
        super.onCreate();
        // Assigned before the setup steps so getAppReference already returns this instance while
        // they run.
        app = this;
        // Started before the remaining setup so crashes in those steps are reported.
        ACRA.init(this);
        setUpAnalytics();
        setUpSocialNets();
        setUpServices();
        registerReceiver();
        setUpPluralsResources();
        setUpCompatibilityTracker();
        // REST setup runs last, so the REST helper, image loader and route managers are still null
        // during the steps above.
        setUpRest();
    }

    private void setUpAnalytics() {
        setUpAppLink();
        setUpFlurry();
        // getTracker and setUserIdToTracker go through this wrapper, so calling either before
        // onCreate throws a NullPointerException.
        trackerWrapper = new TrackerWrapper(this);
    }

    private void setUpAppLink() {
        // Starts the deferred app link fetch; the callback ignores the result.
        AppLinkData.fetchDeferredAppLinkData(this, new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(final AppLinkData appLinkData) {
                //No need 
            }
        });
    }

    private void setUpFlurry() {
        FlurryAgent.setVersionName(getProgramVersion());
        FlurryAgent.setReportLocation(false);
        FlurryAgent.setCaptureUncaughtExceptions(true);
        // Runs on every onCreate, so the passenger first-online flag is saved as true on each
        // process start.
        PassengerFirstOnlineCache.getInstance(this).saveTrue();
    }

    /**
     * Reads this package's versionName from PackageManager and returns an empty string when the
     * lookup throws NameNotFoundException.
     */
    private String getProgramVersion() {
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private void setUpSocialNets() {
        socialNets = new SocialNets();
        socialNets.initSDKs(this);
    }

    private void setUpServices() {
        reachableClient = new ReachableClient(this);
    }

    private void setUpPluralsResources() {
        try {
            // Both exceptions are only printed, which leaves pluralResources null for any caller
            // that reads it.
            pluralResources = new PluralResources(DrameViaApplication.this.getResources());
        } catch (SecurityException | NoSuchMethodException e) {
            e.printStackTrace();
        }
    }


    private void setUpCompatibilityTracker() {
        // Uses the application context; onTerminate later resets its network and GPS receivers.
        compatibilityHelper = new CompatibilityHelper(getApplicationContext());
    }

    private void registerReceiver() {
        broadcastReceiver = new ApplicationBroadcastReceiver();
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dramevia.android.RESTART");
        intentFilter.addAction("com.dramevia.android.SERVER_UNREACHABLE");
        intentFilter.addAction("com.dramevia.android.SERVER_REACHABLE");
        // LocalBroadcastManager delivers only intents sent within this process, and only those
        // carrying one of the three actions above.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Set up rest component.
     */
    private void setUpRest() {
        // The secured queue uses the HTTPS stack from ApplicationConfig and also backs the image
        // loader; the second queue uses a plain OkHttpStack.
        securedRequestQueue = Volley.newRequestQueue(getApplicationContext(),
                ApplicationConfig.createHttpsStack(this));
        RequestQueue noSecuredRequestQueue = Volley.newRequestQueue(getApplicationContext(), new OkHttpStack());
        mImageLoader.compareAndSet(null, new ImageLoader(securedRequestQueue, new BitmapLruCache()));

        // The secure and plain base URLs come from the backend.secure.url and backend.url system
        // properties and fall back to the defaults given here.
        mRestHelperHolder.compareAndSet(null,
                new RestHelper(securedRequestQueue, System.getProperty("backend.secure.url", "https://api.backend.example/ws/"),
                        noSecuredRequestQueue, System.getProperty("backend.url", "http://api.backend.example/ws/"),
                        this));

        // Two separate RouteManager instances, so state held by one is not seen by the other.
        mRouteManagerDtoP = new RouteManager(this);
        mRouteManagerStoF = new RouteManager(this);
    }

    /**
     * Synchronized so concurrent first calls create a single helper; the
     * OpenHelperManager.getHelper call here is matched by releaseHelper in onTerminate.
     */
    public synchronized DBHelper getDBHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(this, DBHelper.class);
        }
        return databaseHelper;
    }

    /**
     * Android calls onTerminate only in emulated processes, so on a real device this cleanup does
     * not run when the process is killed.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        // Released only if getDBHelper created it, then set to null so a later getDBHelper call
        // fetches a new helper.
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);

        if (compatibilityHelper != null) {
            compatibilityHelper.resetReceiverForNetworkStatusChanged();
            compatibilityHelper.resetReceiverForGpsStatusChanged();
        }

        if (notificationClientInterface != null) {
            notificationClientInterface.disconnect();
        }

        // No null check is needed, because setUpServices sets reachableClient during onCreate.
        reachableClient.stop();
        if (statusClient != null) {
            statusClient.stop();
        }
    }

	/**
	 * Each call replaces statusClient with a new client for orderId, and getStatusClient returns
	 * the latest one.
	 */
	public void startSearchingStatusService(String orderId) {
        statusClient = new SearchingStatusClient(this, orderId);
    }

    /**
     * @return the rest helper
     */
    public RestHelper getRestHelper() {
        return mRestHelperHolder.get();
    }

    /**
     * @return the image loader
     */
    public ImageLoader getImageLoader() {
        return mImageLoader.get();
    }

    public void setCurrentFlow(Role flow) {
        // Every role other than Role.PASSENGER, null included, is stored as "driver"; commit
        // writes synchronously before returning.
        String flowName = (Role.PASSENGER == flow) ? "passenger" : "driver";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        prefs.edit().putString("app_flow", flowName).commit();
    }

    public Flow getCurrentFlow() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        String flow = prefs.getString("app_flow", "passenger");
        // Defaults to PASSENGER when no flow is stored; any stored value other than "passenger"
        // reads as DRIVER.
        return "passenger".equals(flow) ? Flow.PASSENGER : Flow.DRIVER;
    }

    public void setCurrentUserId(int id) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        prefs.edit().putInt("user_id", id).commit();
    }

    public int getCurrentUserId() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        // -1 means no user id has been stored.
        int userid = prefs.getInt("user_id", -1);
        return userid;
    }

    public void setCurrentUserStatus(int userStatusIntValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        prefs.edit().putInt("user_status", userStatusIntValue).commit();
    }

    public int getCurrentUserStatus() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        // -1 means no user status has been stored.
        int userStatus = prefs.getInt("user_status", -1);
        return userStatus;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    public static DrameViaApplication getAppReference() {
        return app;
    }

    public NotificationClientInterface getXmppManager() {
        return notificationClientInterface;
    }

    public RouteManager getRouteManagerDtoP() {
        return mRouteManagerDtoP;
    }

    public RouteManager getRouteManagerStoF() {
        return mRouteManagerStoF;
    }

    public Tracker getTracker() {
        return trackerWrapper.get();
    }

    public void setUserIdToTracker(final String userId) {
        trackerWrapper.setUserId(userId);
    }

    public SearchingStatusClient getStatusClient() {
        return statusClient;
    }

    public SocialNets getSocialNets() {
        return socialNets;
    }

    public void setXMPPManager(final NotificationClientInterface notificationClientInterface) {
        this.notificationClientInterface = notificationClientInterface;
    }

    public RequestQueue getSecuredRequestQueue() {
        return securedRequestQueue;
    }

}
