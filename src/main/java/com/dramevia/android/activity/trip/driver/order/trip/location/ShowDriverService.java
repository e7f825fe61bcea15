/*
 * Bound service that polls the server for drivers inside a map rectangle and hands each result
 * list to a listener. A client binds through ShowDriverBinder, sets the corners with setBounds and
 * calls startLoad, which schedules a periodic load every 4 seconds, starting 4 seconds later.
 * forceLoad adds a one-off load 1.5 seconds out. Both message kinds run loadDrivers on the
 * handler's thread, and loadDrivers skips the request while either corner is null. stopLoad and
 * onDestroy clear all pending messages, and onDestroy also drops the listener.
 */
package com.dramevia.android.activity.trip.driver.order.trip.location;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.android.volley.Response;
import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;
import com.dramevia.android.rest.RestHelper;
import com.dramevia.android.rest.entity.DriverNearby;
import com.dramevia.android.utils.CFLog;
import com.google.android.gms.maps.model.LatLng;

import java.lang.ref.WeakReference;
import java.util.List;

public class ShowDriverService extends Service {

    public static final String TAG = ShowDriverService.class.getSimpleName();

    private LatLng mTopLeft;
    private LatLng mBottomRight;
    /**
     * Created in onCreate, so forceLoad, startLoad and stopLoad need onCreate to have run.
     */
    private UpdateTaskHandler mHandler;
    private RestHelper mRestHelper;
    private static BaseActivity mBaseActivity;
    private IDriverNearbyReady mDriverNearbyReadyListener;
    private final IBinder mBinder = new ShowDriverBinder();

    public ShowDriverService() {
    }

    public static void setBaseActivity(BaseActivity baseActivity){
        mBaseActivity = baseActivity;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the process is killed, the system restarts the service and redelivers the last
        // intent.
        return START_REDELIVER_INTENT;
    }

    public void forceLoad(){
        // Removing any pending one-off load first makes repeated calls within 1.5 seconds collapse
        // into a single request.
        mHandler.removeMessages(UpdateTaskHandler.MSG_CODE_LOAD);
        mHandler.sendEmptyMessageDelayed(UpdateTaskHandler.MSG_CODE_LOAD, 1500);
    }

    public void setBounds(LatLng topleft, LatLng bottomright){
        mTopLeft = topleft;
        mBottomRight = bottomright;
    }

    public void startLoad(IDriverNearbyReady driverNearbyReadyListener){
        mDriverNearbyReadyListener = driverNearbyReadyListener;
        // The listener replaces any earlier one, and the first load comes after 4 seconds, not at
        // once.
        mHandler.sendEmptyMessageDelayed(UpdateTaskHandler.MSG_CODE_PERIODIC, 4000);
    }

    public void stopLoad(){
        // A null token removes every message and callback on this handler, ending the periodic
        // chain.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void loadDrivers(boolean repeatedRequest){

        if(mTopLeft==null || mBottomRight==null) {
            CFLog.e("topleft and/or bottomright null");
            return;
        }

        CFLog.d(TAG, "loadDrivers mTopLeft = " +mTopLeft + "\tmBottomRight = " + mBottomRight);
        // The corners are read when the request is built, so bounds set later apply only to the
        // next load. Results go to whichever listener is set when the response arrives; errors are
        // only logged.
        mRestHelper.getNearbyDrivers(TAG,new Response.Listener<List<DriverNearby>>() {
            @Override
            public void onResponse(List<DriverNearby> response) {
                if(mDriverNearbyReadyListener!=null){
                    mDriverNearbyReadyListener.onDriverNearbyReady(response);
                }
            }
        }, new ErrorListenerCF() {
            @Override
            public void onErrorResponse(CFRestError error) {
                handleRestError();
            }
        }, mTopLeft.latitude, mTopLeft.longitude, mBottomRight.latitude, mBottomRight.longitude);

    }

    private void handleRestError(){
        CFLog.e("NearbyDrivers fail");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mRestHelper = getRestHelper();
        // Created on the thread running onCreate, the main thread for a service, so messages are
        // handled there.
        mHandler = new UpdateTaskHandler(this);
        CFLog.d(ShowDriverService.TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        stopLoad();
        mDriverNearbyReadyListener = null;
        CFLog.d(ShowDriverService.TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public RestHelper getRestHelper(){
        return getCFApp().getRestHelper();
    }

    public DrameViaApplication getCFApp(){
        return (DrameViaApplication) getApplication();
    }

    public class ShowDriverBinder extends Binder {
        public ShowDriverService getService() {
            return  ShowDriverService.this;
        }
    }

    static class UpdateTaskHandler extends Handler {

        static final int MSG_CODE_PERIODIC = 33;
        static final int MSG_CODE_LOAD = 34;

        /**
         * A weak reference, so queued delayed messages do not keep a destroyed service reachable;
         * messages that arrive after it is collected are ignored.
         */
        WeakReference<ShowDriverService> mService;

        public UpdateTaskHandler(ShowDriverService service) {
            mService = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            ShowDriverService service = mService.get();
            if(service!=null){
                switch (msg.what){
                    case MSG_CODE_LOAD:
                        service.loadDrivers(false);
                        break;
                    case MSG_CODE_PERIODIC:
                        CFLog.d(TAG, "update");
                        service.loadDrivers(false);
                        // Reschedules only after a periodic load, so the 4-second cycle continues
                        // until stopLoad clears the queue.
                        sendEmptyMessageDelayed(MSG_CODE_PERIODIC, 4000);
                        break;
                }

            }
        }

    }

    public interface IDriverNearbyReady{
        public void onDriverNearbyReady(List<DriverNearby> drivers);
    }
}
