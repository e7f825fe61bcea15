/*
 * Shows the passenger's departure and arrival addresses, turns a map point into a readable
 * departure address, and opens the address search screen. resetGeocode stores the point, shows a
 * placeholder, and sends a reverse-geocode request with this object as the listener. onResponse
 * then fills the departure text and lastAddressFrom from the first result. The constructor looks
 * up its views by id at once, so the activity's layout must already be inflated when it is built.
 * geocode replaces lastAddressFrom before each request, so a response fills in whichever
 * PrefAddress is current when it arrives.
 */
package com.dramevia.android.activity.trip.passenger.map.stage.order.part;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.dramevia.android.activity.trip.PartInterface;
import com.dramevia.android.activity.trip.driver.order.trip.location.dao.AddressComponent;
import com.dramevia.android.activity.trip.driver.order.trip.location.dao.ReverseGeocodeItem;
import com.dramevia.android.activity.trip.driver.order.trip.location.dao.ReverseGeocodeResponse;
import com.dramevia.android.activity.trip.passenger.address.AddressSearchingActivity;
import com.dramevia.android.activity.trip.passenger.map.PassengerRootMap;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.rest.RestHelper;
import com.dramevia.android.rest.callback.SilentErrorRestCallback;
import com.dramevia.android.rest.entity.Coordinates;
import com.dramevia.android.rest.entity.PrefAddress;
import com.dramevia.android.utils.AddressBookFormatter;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.model.LatLng;
import com.taxionfly.android.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the reverse-geocode response listener and the click handler for its own views, and
 * supports the gone/show calls of PartInterface.
 */
public class AddressBar implements Response.Listener<ReverseGeocodeResponse>, View.OnClickListener, PartInterface {

	private RelativeLayout addToIcon;
	private RelativeLayout deleteToIcon;
	private View addressTo;
	private View addressFrom;
	private View fromToDivider;
	private TextView addressFromContent;
	private TextView addressToContent;

	private PassengerRootMap mapFragment;
	private FragmentActivity activity;
	private RestHelper restHelper;
	/**
	 * Holds the first item of the latest valid geocode response, and is set back to null whenever
	 * a new lookup starts.
	 */
	private ReverseGeocodeItem lastGeocode;
	/**
	 * Holds the point last passed to resetGeocode and is null until then; the search screen
	 * receives it as a starting position.
	 */
	private LatLng lastLatLng;
	/**
	 * Starts as an empty PrefAddress, so getLastAddressFrom returns non-null until
	 * setLastAddressFrom is given null.
	 */
	private PrefAddress lastAddressFrom;

	/**
	 * Order matters here: initViews needs the activity set by initAndroidComponents, and
	 * initListeners needs the views found by initViews.
	 */
	public AddressBar(PassengerRootMap mapFragment) {
		this.mapFragment = mapFragment;
		initAndroidComponents();
		initViews();
		initListeners();
	}

	private void initAndroidComponents() {
		this.activity = mapFragment.getActivity();
		this.restHelper = mapFragment.getRestHelper();
		this.lastAddressFrom = new PrefAddress();
	}


	private void initViews() {
		fromToDivider = this.activity.findViewById(R.id.from_to_divider);
		this.addressTo = activity.findViewById(R.id.address_to);
		this.addressFrom = this.activity.findViewById(R.id.address_from);
		this.addressFromContent = (TextView) this.activity.findViewById(R.id.address_from_content);
		this.addressToContent = (TextView) this.activity.findViewById(R.id.address_to_content);
		this.deleteToIcon = (RelativeLayout) this.activity.findViewById(R.id.delete_to_icon);
		this.addToIcon = (RelativeLayout) this.activity.findViewById(R.id.add_to_icon);
	}

	private void initListeners() {
		this.addressFrom.setOnClickListener(this);
		this.addressTo.setOnClickListener(this);
		this.addToIcon.setOnClickListener(this);
		this.deleteToIcon.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.address_from:
			// startActivityForResult returns this request code with the result to the activity, so
			// departure (777) and arrival (888) searches can be told apart.
			startAddressSearch(777);
			FlurryAgent.logEvent("passenger point of departure");
			break;
		case R.id.address_to:
			startAddressSearch(888);
			FlurryAgent.logEvent("passenger point of arrival");
			break;
		case R.id.add_to_icon:
			addToIcon.setVisibility(View.GONE);
			setAddressToVisibility(View.VISIBLE);
			break;
		case R.id.delete_to_icon:
			// Removing the destination hides the arrival row, shows the add icon again and asks
			// the ordering stage to reset its route.
			addToIcon.setVisibility(View.VISIBLE);
			setAddressToVisibility(View.GONE);
			mapFragment.getOrderingStage().resetRoute();
			break;
		default:
			break;
		}
	}

	/**
	 * Passes the last geocoded point and the departure text currently shown; before any
	 * resetGeocode the point extra is null.
	 */
	public void startAddressSearch(int requestCode) {
		Intent intent = new Intent(activity, AddressSearchingActivity.class);
		intent.putExtra("current_lat_lng", lastLatLng);
		intent.putExtra("current_address", addressFromContent.getText().toString());
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * The placeholder is shown before the request goes out; if no response arrives, the field
	 * keeps it.
	 */
	public void resetGeocode(LatLng latLng, String desiredTag) {
		this.lastLatLng = latLng;
		resetFromAddress();
		geocode(latLng, desiredTag);
	}

	private void geocode(LatLng latLng, String desiredTag) {
		// Starts a fresh PrefAddress that holds only coordinates until onResponse adds the address
		// and name.
		this.lastAddressFrom = new PrefAddress();
		Coordinates coordinates = new Coordinates();
		coordinates.setLatitude(latLng.latitude);
		coordinates.setLongitude(latLng.longitude);
		lastAddressFrom.setCoordinates(coordinates);
		this.restHelper.reverseGeocode(desiredTag, this, new SilentErrorRestCallback(), latLng.latitude, latLng.longitude);
	}

	private void resetFromAddress() {
		this.lastGeocode = null;
		addressFromContent.setText(R.string.address_search);
	}


	@Override
	public void onResponse(ReverseGeocodeResponse response) {
		List<ReverseGeocodeItem> geocodeList = response.getReverseGeocodeList();
		// A null list, an empty list or a null first item leaves the placeholder and the
		// coordinates-only lastAddressFrom in place.
		if (isNotValid(geocodeList)) {
			return;
		}
		// Only the first result is used, even when several come back.
		lastGeocode = geocodeList.get(0);
		List<AddressComponent> addressComponents = lastGeocode.getAddressComponents();
		String name = AddressBookFormatter.createName(addressComponents, activity);
		addressFromContent.setText(name);
		this.lastAddressFrom.setAddress(lastGeocode.getFormattedAddress());
		this.lastAddressFrom.setName(name);
		// When the formatter's name equals the no_address string, the lookup is counted as an
		// error in both analytics services.
		if(name.equals(this.activity.getString(R.string.no_address))){
			sendAnalytics();
		}
		// Logs the same event as tapping the departure field, once for each valid response.
		FlurryAgent.logEvent("passenger point of departure");
	}

	private boolean isNotValid(List<ReverseGeocodeItem> geocodeList) {
		return !isValid(geocodeList);
	}

	private boolean isValid(List<ReverseGeocodeItem> geocodeList) {
		// Short-circuit order matters: the null and size checks must pass before get(0) is called.
		return geocodeList != null && geocodeList.size() > 0 && geocodeList.get(0) != null;
	}
	
	private void sendAnalytics() {
		sendFlurry();
		sendGoogle();
	}
	
	private void sendFlurry() {
		Map<String, String> params = new HashMap<>();
		params.put("adress no found", String.valueOf(1));
		FlurryAgent.logEvent("passenger errors", params);
	}
	
	private void sendGoogle() {
		DrameViaApplication capp = this.getCFApp();
		Tracker tracker = capp.getTracker();
		HitBuilders.EventBuilder evb = new HitBuilders.EventBuilder()
				.setCategory("passenger errors")
				.setAction("adress no found");
		tracker.send(evb.build());
	}
	
	public DrameViaApplication getCFApp () {
		return (DrameViaApplication)this.activity.getApplication();
	}

	/**
	 * The divider, the arrival row and its delete icon always change together; the add icon is set
	 * separately by callers.
	 */
	public void setAddressToVisibility(int visibility) {
		fromToDivider.setVisibility(visibility);
		addressTo.setVisibility(visibility);
		deleteToIcon.setVisibility(visibility);
	}

	public void setAddressToText(String address) {
		addressToContent.setText(address);
	}

	public void setAddressFromText(String address) {
		addressFromContent.setText(address);
	}

	@Override
	public void gone() {
		setAddressToVisibility(View.GONE);
		addressFrom.setVisibility(View.GONE);
		addToIcon.setVisibility(View.GONE);
	}

	@Override
	public void show() {
		addressFrom.setVisibility(View.VISIBLE);
	}

	public PrefAddress getLastAddressFrom() {
		return lastAddressFrom;
	}

	/**
	 * A value set here lasts only until the next geocode replaces it.
	 */
	public void setLastAddressFrom(PrefAddress lastAddressFrom) {
		this.lastAddressFrom = lastAddressFrom;
	}

	public void setAddToIconVisible(int visibility) {
		addToIcon.setVisibility(visibility);
	}
}
