/*
 * Runs the passenger's searching stage: it sends a new order and shows the searching bar, radar
 * animation and marker while drivers are sought. initViews must run first to bind the views. The
 * setters for marker, addresses, car type and card must also run before start, because
 * startRestored and createSendOrder read them. A successful order reply records the order id in
 * the decline listener and in SearchingOrderIdCache, then starts the status service. An error
 * clears the progress dialog and trip state, and sends analytics. end hides the searching UI
 * again.
 */
package com.dramevia.android.activity.trip.passenger.map.stage.searching;

import android.location.Location;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.activity.trip.StageInterface;
import com.dramevia.android.activity.trip.marker.passenger.PassengerMarker;
import com.dramevia.android.activity.trip.passenger.map.PassengerRootMap;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.center.locationmanager.LocationManagerInterface;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.filter.type.CarType;
import com.dramevia.android.activity.trip.passenger.map.stage.searching.listener.SearchingDeclineListener;
import com.dramevia.android.activity.trip.state.PassengerTripState;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.application.searching.cache.SearchingOrderIdCache;
import com.dramevia.android.cache.text.CardTokenForTip;
import com.dramevia.android.cache.text.MessageToDriver;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;
import com.dramevia.android.rest.RestHelper;
import com.dramevia.android.rest.entity.Coordinates;
import com.dramevia.android.rest.entity.CreditCardModel;
import com.dramevia.android.rest.entity.OrderOptions;
import com.dramevia.android.rest.entity.PrefAddress;
import com.dramevia.android.rest.entity.SendOrder;
import com.dramevia.android.utils.DialogUtils;
import com.dramevia.android.utils.LocationUtils;
import com.dramevia.android.utils.PrefUtils;
import com.dramevia.android.utils.map.MapZooming;
import com.dramevia.android.xmpp.dao.OrderDao;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.maps.GoogleMap;
import com.taxionfly.android.R;

import java.util.HashMap;
import java.util.Map;

public class SearchingStage extends ErrorListenerCF implements StageInterface, LocationManagerInterface, Response.Listener<OrderDao> {
	@SuppressWarnings("unused")
	private GoogleMap map;

	private PrefAddress lastFromAddress;

	private PrefAddress lastToAddress;

	private CarType lastCarType;

	private LinearLayout searchingBarContainer;

	private ImageView radar;

	private SearchingDeclineListener searchingDeclineListener;

	private PassengerMarker passengerMarker;

    private CreditCardModel creditCard;

    /**
     * Set true by initViews and false by the first startRestored, so a cached order's status
     * service is resumed at most once per initViews.
     */
    private boolean isFirstSearching;

	private PassengerRootMap fragment;

	/**
	 * The fragment's activity is cast to BaseActivity at construction, so the fragment must be
	 * attached to a BaseActivity by then.
	 */
	private final BaseActivity activity;

	private final RestHelper restHelper;

	public SearchingStage(PassengerRootMap fragment) {
		this.fragment = fragment;
		restHelper = fragment.getRestHelper();
		activity = (BaseActivity) fragment.getActivity();
	}

	@Override
	public void initViews() {
		map = fragment.getMap();

		searchingBarContainer = (LinearLayout) activity.findViewById(R.id.searching_bar_container);
		radar = (ImageView) activity.findViewById(R.id.radar);

		searchingDeclineListener = new SearchingDeclineListener(fragment);
		activity.findViewById(R.id.searching_decline).setOnClickListener(searchingDeclineListener);

        isFirstSearching = true;
	}
	@Override
	public void start() {
		// startRestored shows the UI and clears isFirstSearching before the order request is sent.
		startRestored();
		startSearching();
	}

	/**
	 * Can be called alone to redisplay an already running search without sending a new order.
	 */
	public void startRestored() {
		activity.getSupportActionBar().hide();

		searchingBarContainer.setVisibility(View.VISIBLE);
		radar.setVisibility(View.VISIBLE);
		radar.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.rotation_tour_indicator));

		passengerMarker.showOnlyMarker();

        // For example, when initViews has just run and an order id is cached, the first call
        // restarts the status service and later calls skip it.
        if (SearchingOrderIdCache.getInstance(activity).exist() && isFirstSearching) {
            createNewStatusService();
        }

        isFirstSearching = false;
    }

	private void createNewStatusService() {
        String id = SearchingOrderIdCache.getInstance(activity).get();
        fragment.getDrameViaApplication().startSearchingStatusService(id);
    }

	private void startSearching() {
		SendOrder sendOrder = createSendOrder();

		// This object is both success and error listener, so onResponse or onErrorResponse handles
		// the outcome.
		restHelper.sendOrder(fragment.TAG, this, this, sendOrder);
	}

	private SendOrder createSendOrder() {
		SendOrder sendOrder = new SendOrder();

		Coordinates coordinatesTo = createToCoordinates();
		sendOrder.setCoordinatesTo(coordinatesTo);

		// A missing destination still goes through createTextAddress; only the coordinates are
		// dropped by createToCoordinates.
		String addressTo = LocationUtils.createTextAddress(lastToAddress);
        sendOrder.setAddressTo(addressTo);

		String addressFrom = LocationUtils.createTextAddress(lastFromAddress);
        sendOrder.setAddressFrom(addressFrom);

		String comment = MessageToDriver.get(activity);
		sendOrder.setComment(comment);

		OrderOptions orderOptions = new OrderOptions(0, lastCarType);
		sendOrder.setOptions(orderOptions);

		// Unlike the destination, the pickup address is used without a null check, so
		// setLastFromAddress must have been given a value.
		Coordinates coordinatesFrom = lastFromAddress.getDriverCoordinate();
		sendOrder.setCoordinatesFrom(coordinatesFrom);

        // A token is sent only when a card is set and its token is non-empty; the same token is
        // also saved through CardTokenForTip.
        if (creditCard != null && !TextUtils.isEmpty(creditCard.getToken())) {
            sendOrder.setPaymentCardToken(creditCard.getToken());
            CardTokenForTip.save(creditCard.getToken(), activity);
        }

		// The promo code is attached only when non-empty, so an empty code leaves the order's
		// promo field unset.
		if (!PrefUtils.getCorrectPromoCode(activity).isEmpty()) {
			sendOrder.setPromoCode(PrefUtils.getCorrectPromoCode(activity));
		}

		return sendOrder;
	}

	private Coordinates createToCoordinates() {
		Coordinates coordinatesTo = null;

		// Coordinates are left null when there is no destination or its latitude is 404 or 0.
		if (lastToAddress != null && lastToAddress.getDriverCoordinate().getLatitude() != 404
                && lastToAddress.getDriverCoordinate().getLatitude() != 0) {
			coordinatesTo = lastToAddress.getDriverCoordinate();
		}
		return coordinatesTo;
	}

	@Override
	public void onResponse(OrderDao orderDao) {
		// The decline listener gets the order id so that declining refers to this order.
		searchingDeclineListener.setOrderId(orderDao.getId());
		ProgressDialogActivity.removeProgressDialog(activity);
		// The id is saved as text before the service starts, so a later startRestored after
		// initViews can resume the status service for it.
		SearchingOrderIdCache.getInstance(activity).save(String.valueOf(orderDao.getId()));
		fragment.getDrameViaApplication().startSearchingStatusService(String.valueOf(orderDao.getId()));
	}

	@Override
	public void onErrorResponse(CFRestError error) {
		ProgressDialogActivity.removeProgressDialog(activity);

        // Only error code 403 while the fragment is started shows an alert, using the
        // passenger-facing message id from the error. Every error code still falls through to
        // analytics and closeOnError.
        if (error.getErrorResponse().getError().getCode() == 403 && fragment.isStarted()) {
            closeOnError();
            int errorMessageId = error.getErrorResponse().getErrorMessageIdPassenger();
            DialogUtils.showAlert(fragment.getActivity(), fragment.getString(R.string.error), fragment.getString(errorMessageId));
        }

        String error_string = error.getErrorResponse().getJsonString();
        int error_code = error.getErrorResponse().getError().getCode();
        sendAnalytics(error_string, error_code);

        closeOnError();
	}

	/**
	 * Clearing the trip state drops the stored passenger trip progress on every send-order error,
	 * whatever the code.
	 */
	private void closeOnError() {
        ProgressDialogActivity.removeProgressDialog(activity);
        PassengerTripState.clearState(DrameViaApplication.getAppReference());
    }

    /**
     * Logs one Flurry event with the code and raw JSON. It also sends two tracker events: one
     * carries the code as its value, the other puts the description in its label.
     */
    private void sendAnalytics(String error_string, int error_code) {
        Map<String, String> event_params = new HashMap<String, String>();
        event_params.put("passenger order error code", String.valueOf(error_code));
        event_params.put("passenger order error description", error_string);
        FlurryAgent.logEvent("passenger errors", event_params);

        activity.getDrameViaApplication().getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("passenger errors")
                .setAction("passenger order error")
                .setLabel("passenger order error code")
                .setValue(error_code)
                .build());

        activity.getDrameViaApplication().getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("passenger errors")
                .setAction("passenger order error")
                .setLabel("passenger order error description-" + error_string)
                .build());
    }

    @Override
	public void end() {
		// The animation is cleared before the radar is hidden, undoing what startRestored set up.
		searchingBarContainer.setVisibility(View.GONE);
		radar.clearAnimation();
		radar.setVisibility(View.GONE);

		passengerMarker.gone();
		// Any pending marker photo load is cancelled so it cannot finish after the stage has
		// ended.
		passengerMarker.cancelPhotoLoading();

		// Restores the action bar that startRestored hid.
		activity.getSupportActionBar().show();
	}

	@Override
	public void onLocation(Location location) {
		// Each location update recenters the map on the passenger during searching.
		MapZooming.center(location, fragment);
	}

	public void setPassengerMarker(PassengerMarker passengerMarker) {
        this.passengerMarker = passengerMarker;
    }

	public void setLastFromAddress(PrefAddress lastFromAddress) {
        this.lastFromAddress = lastFromAddress;
    }

	public void setLastToAddress(PrefAddress lastToAddress) {
        this.lastToAddress = lastToAddress;
    }

	public void setLastCarType(CarType lastCarType) {
        this.lastCarType = lastCarType;
    }

    public void setCreditCard(CreditCardModel creditCard) {
        this.creditCard = creditCard;
    }
}
