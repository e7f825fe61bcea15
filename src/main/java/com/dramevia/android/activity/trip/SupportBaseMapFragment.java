/*
 * Google Maps SupportMapFragment that also implements IAppService. It delegates the rest helper,
 * flow, user id and image loader calls to the hosting application, and the database helper to the
 * hosting BaseActivity. It tracks whether it is between onStart and onStop so
 * RootBaseActivity.isMapAvailable can check it. It also checks connections on each resume and
 * reads the order container from its RootBaseActivity host.
 */
package com.dramevia.android.activity.trip;

import com.android.volley.toolbox.ImageLoader;
import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.activity.IAppService;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.application.type.Flow;
import com.dramevia.android.compatibility.controller.LockControllerForConnection;
import com.dramevia.android.db.DBHelper;
import com.dramevia.android.order.OrderContainer;
import com.dramevia.android.rest.RestHelper;
import com.dramevia.android.rest.type.Role;
import com.google.android.gms.maps.SupportMapFragment;

public class SupportBaseMapFragment extends SupportMapFragment implements IAppService {


    /**
     * The tag comes from the runtime subclass name, and cancelRequest uses it to cancel this
     * fragment's queued REST requests.
     */
    public final String TAG = this.getClass().getSimpleName();
    private boolean isStarted;

    @Override
    public RestHelper getRestHelper() {
        return getDrameViaApplication().getRestHelper();
    }

    @Override
    public void setCurrentFlow(Role flow) {
        getDrameViaApplication().setCurrentFlow(flow);
    }

    @Override
    public Flow getCurrentFlow() {
        return getDrameViaApplication().getCurrentFlow();
    }

    @Override
    public void setCurrentUserId(int id) {
        getDrameViaApplication().setCurrentUserId(id);
    }

    @Override
    public int getCurrentUserId() {
        return getDrameViaApplication().getCurrentUserId();
    }

    @Override
    public DrameViaApplication getDrameViaApplication() {
        // Returns null while the fragment is detached, so the methods that delegate to the
        // application throw a NullPointerException then.
        return getActivity() != null ? ((DrameViaApplication) getActivity().getApplication()) : null;
    }

    @Override
    public DBHelper getDBHelper() {
        // Requires the host to be a BaseActivity; any other host throws ClassCastException.
        return ((BaseActivity) getActivity()).getDBHelper();
    }

    @Override
    public ImageLoader getImageLoader() {
        return getDrameViaApplication().getImageLoader();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is set after super.onStart and cleared before super.onStop, so it is true only
        // while the fragment is started.
        setStarted(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks connections for the current flow on every resume.
        LockControllerForConnection.checkConnections(getDrameViaApplication().getCurrentFlow(), getActivity());
    }

    @Override
    public void onStop() {
        setStarted(false);
        super.onStop();
    }

    public void cancelRequest(){
        getRestHelper().cancelQueue(TAG);
    }

    public OrderContainer getOrderContainer() {
        // Requires the host to be a RootBaseActivity; any other host throws ClassCastException.
        return ((RootBaseActivity) getActivity()).getOrderContainer();
    }

    public boolean isStarted() {
        return isStarted;
    }

    public void setStarted(boolean isStarted) {
        this.isStarted = isStarted;
    }
}
