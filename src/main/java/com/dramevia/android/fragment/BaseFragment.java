/*
 * Fragment base class that forwards service lookups (REST helper, image loader, current flow and
 * user id) to the host's application object, and forwards the database helper and fragment
 * navigation to the host activity. It also keeps one OrderContainer, which onCreate loads first
 * from the arguments and then from saved state, and which onSaveInstanceState writes back.
 * onResume runs a connection check for the current flow each time the fragment resumes.
 */
package com.dramevia.android.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;

import com.android.volley.toolbox.ImageLoader;
import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.activity.IAppService;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.application.type.Flow;
import com.dramevia.android.cache.instantestate.OrderContainerInstanceState;
import com.dramevia.android.compatibility.controller.LockControllerForConnection;
import com.dramevia.android.db.DBHelper;
import com.dramevia.android.order.OrderContainer;
import com.dramevia.android.rest.RestHelper;
import com.dramevia.android.rest.type.Role;

/**
 * Provides ability to obtain application services
 */
public class BaseFragment extends Fragment implements IAppService {

	/**
	 * Evaluated per instance, so it holds the runtime subclass's simple name, the same string
	 * cancelRequest uses as its queue tag.
	 */
	public final String TAG = getClass().getSimpleName();

	private OrderContainer orderContainer;	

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
		// Null while the fragment is detached; the delegating getters dereference it directly, so
		// they may only be called while attached.
		return getActivity() != null ? (DrameViaApplication)getActivity().getApplication() : null;
	}

	@Override
	public DBHelper getDBHelper() {
		// Requires the host activity to be a BaseActivity; any other host throws
		// ClassCastException.
		return ((BaseActivity)getActivity()).getDBHelper();
	}

	@Override
	public ImageLoader getImageLoader() {
		return getDrameViaApplication().getImageLoader();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Arguments are read before saved state, so after recreation the saved container replaces
		// the one passed in.
		obtainOrderInformation();
		restoreOrderContainer(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LockControllerForConnection.checkConnections(getDrameViaApplication().getCurrentFlow(), getActivity());
	}
	
	protected void setPassengerTitle(int stringId){
		if(getActivity() instanceof ActionBarActivity) {
			// Guarded variant: does nothing unless the host is an ActionBarActivity with an action
			// bar.
			if(((ActionBarActivity)getActivity()).getSupportActionBar() != null)
			((ActionBarActivity)getActivity()).getSupportActionBar().setTitle(stringId);
		}
	}
	
	
	/**
	 * Unguarded: the host must be an ActionBarActivity with a non-null action bar.
	 */
	protected void setActionBarTitle(int stringId) {
		((ActionBarActivity)getActivity()).getSupportActionBar().setTitle(stringId);
	}
	
	public void obtainOrderInformation(){
		final Bundle extras = getArguments();
		final OrderContainer orderContainerObtained = OrderContainerInstanceState.obtain(extras);
		// A null result keeps the current value, so missing order data never clears an existing
		// container.
		if (orderContainerObtained != null) {
			orderContainer = orderContainerObtained;
		}
	}
	
	public void restoreOrderContainer(Bundle savedInstanceState){
		final OrderContainer orderContainerRestored = OrderContainerInstanceState.obtain(savedInstanceState);
		if (orderContainerRestored != null) {
			orderContainer = orderContainerRestored;
		}
	}

	public OrderContainer getOrderContainer(){
		return orderContainer;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		OrderContainerInstanceState.save(outState, orderContainer);
	}


	@Override
	public void onStop() {
		super.onStop();
	}

	
	public void cancelRequest() {
		getRestHelper().cancelQueue(this.getClass().getSimpleName());
	}
	
	public void start(Fragment fragment) {
		((BaseActivity)getActivity()).start(fragment);
	}
	
	protected NotificationManager getNotificationManager() {
		return (NotificationManager)getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
