/*
 * Drives the passenger's order bar: the order button, a trip-information area with an estimate
 * time, a message-to-driver button and a trip-calculator button. The constructor takes the
 * activity, fragment manager and REST helper from the PassengerRootMap, then finds views, wires
 * clicks and builds the message dialog. Views are looked up through that activity, so it must be
 * taken first. Clicks start the search, open the message dialog or run the trip calculator, and
 * each logs Flurry and Google Analytics events. updateOrderBar fills the estimate and the order
 * title, while gone and show toggle the bar.
 */
package com.dramevia.android.activity.trip.passenger.map.stage.order.part.order;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.activity.trip.PartInterface;
import com.dramevia.android.activity.trip.passenger.map.PassengerRootMap;
import com.dramevia.android.activity.trip.passenger.map.stage.order.OrderingStage;
import com.dramevia.android.activity.trip.passenger.map.stage.order.cache.EmptyCalculateCache;
import com.dramevia.android.activity.trip.passenger.map.stage.order.cache.LastPaymentIsCreditCache;
import com.dramevia.android.activity.trip.passenger.map.stage.order.locator.service.timer.request.dao.CarsNearby;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.filter.type.CarType;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.order.dialog.MessageToDriverDialog;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.order.liateners.EstimateRouteListener;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.order.models.RouteInformationInput;
import com.dramevia.android.analytics.google.GoogleAnalyticsScreenWrapper;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.cache.text.OrderTypeCache;
import com.dramevia.android.rest.RestHelper;
import com.dramevia.android.utils.DistanceUnitConverter;
import com.dramevia.android.utils.PrefUtils;
import com.dramevia.android.xmpp.parser.TYPE;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.taxionfly.android.R;

import java.util.HashMap;
import java.util.Map;

public class OrderBar implements View.OnClickListener, PartInterface {
  /**
   * Supplies the activity, fragment manager and REST helper, and is told to start searching when
   * an order is placed.
   */
  private PassengerRootMap fragment;

  private Activity activity;
  private MessageToDriverDialog messageToDriverDialog;
  private FragmentManager fragmentManager;
  private View orderCalculatingDivider;
  private Button startOrder, sendMessageToDriver, calculateTrip;
  private TextView estimateTime;
  private LinearLayout tripInformation;
  private RestHelper restHelper;
  /**
   * Supplies the credit card, the last route, the last addresses and the last searched car type.
   */
  private OrderingStage orderingStage;

  public OrderBar(PassengerRootMap fragment, OrderingStage orderingStage) {
    this.fragment = fragment;
    this.orderingStage = orderingStage;
    initAndroidComponents();
    initViews();
    initListeners();
    initDialogs();
  }


  /**
   * fragment.getActivity() must already be non-null here, because initViews calls findViewById on
   * it.
   */
  private void initAndroidComponents() {
    activity = fragment.getActivity();
    fragmentManager = fragment.getFragmentManager();
    restHelper = fragment.getRestHelper();
  }

  private void initViews() {
    startOrder = (Button) activity.findViewById(R.id.start_order);
    orderCalculatingDivider = activity.findViewById(R.id.order_calculating_divider);
    tripInformation = (LinearLayout) activity.findViewById(R.id.trip_information);
    estimateTime = (TextView) activity.findViewById(R.id.estimate_time);
    sendMessageToDriver = (Button) activity.findViewById(R.id.send_message_to_driver);
    calculateTrip = (Button) activity.findViewById(R.id.calculate_trip);
  }

  private void initListeners() {
    sendMessageToDriver.setOnClickListener(this);
    calculateTrip.setOnClickListener(this);
    startOrder.setOnClickListener(this);
  }

  private void initDialogs() {
    messageToDriverDialog = new MessageToDriverDialog();
  }

  @Override
  public void onClick(View v) {

    switch (v.getId()) {
      case R.id.start_order:
        // The payment type is saved first, then the search starts, then the searching state is
        // cached, and analytics are logged last.
        savePaymentType();
        fragment.startSearching();
        OrderTypeCache.saveIntent(TYPE.SEARCHING, activity);

        // Only the order tap sends Flurry parameters, namely the stored email. The other buttons
        // log bare events through sendAnalytics.
        Map<String, String> params = new HashMap<>();
        params.put("passenger email", PrefUtils.getEmail(activity));
        FlurryAgent.logEvent("passenger tap order", params);
        sendGoogle("passenger tap order");
        sendGoogleScreen();
        break;
      case R.id.send_message_to_driver:
        showSendMessageToDriverDialog();
        sendAnalytics("passenger tap message for a driver", "passenger tap message for a driver");
        break;
      case R.id.calculate_trip:
        showTripCalculatorDialog();
        sendAnalytics("passenger tap trip calculator", "passenger tap trip calculator");
        break;
    }
  }

  /**
   * A null or empty card token counts as not paying by credit and saves false. Any other token
   * saves true.
   */
  private void savePaymentType() {
    if (TextUtils.isEmpty(orderingStage.getCreditCard().getToken())) {
      LastPaymentIsCreditCache.getInstance(activity).save(false);
    } else {
      LastPaymentIsCreditCache.getInstance(activity).save(true);
    }
  }

  private void sendGoogleScreen() {
    GoogleAnalyticsScreenWrapper.send(getCFApp(), "PassengerTapOrderActivity");
  }

  /**
   * The first key goes to Flurry and the second becomes the Google Analytics action. Both callers
   * pass the same text for each.
   */
  private void sendAnalytics(String key, String key2) {
    sendFlurry(key);
    sendGoogle(key2);
  }

  private void sendFlurry(String key) {
    FlurryAgent.logEvent(key);
  }

  private void sendGoogle(String key) {
    getCFApp().getTracker().send(
        new HitBuilders.EventBuilder().setCategory("Passenger order a car").setAction(key).build());
  }

  public DrameViaApplication getCFApp() {
    return (DrameViaApplication) activity.getApplication();
  }

  private void showSendMessageToDriverDialog() {
    messageToDriverDialog.show(fragmentManager);
  }

  /**
   * With no route yet, a destination is requested first. Otherwise estimates are requested for the
   * route already held.
   */
  public void showTripCalculatorDialog() {
    if (orderingStage.getLastRouteResponse() == null) {
      createNewRoute();
    } else {
      calculateCurrentRoute();
    }

  }

  /**
   * The calculate flag is set to true before the stage is asked for a destination address.
   * calculateCurrentRoute resets it.
   */
  private void createNewRoute() {
    EmptyCalculateCache.getInstance(activity).save(true);
    orderingStage.createAddressTo();
  }

  /**
   * The progress dialog is shown before the request. Start and end come from the last addresses'
   * coordinates.
   */
  private void calculateCurrentRoute() {
    ProgressDialogActivity.startProgressDialog(activity);

    RouteInformationInput input = new RouteInformationInput();
    input.setFrom(orderingStage.getLastAddressFrom().getDriverCoordinate());
    input.setTo(orderingStage.getLastAddressTo().getDriverCoordinate());

    // Only the first route's first leg is read. Its duration value is multiplied by 1000, so 754
    // becomes 754000.
    long timeInMs = orderingStage.getLastRouteResponse().getRoutes().get(0).getLegs().get(0).getDuration().getValue() * 1000L;
    double distance = DistanceUnitConverter.getDistanceInKm(orderingStage.getLastRouteResponse());
    input.setDistance(String.valueOf(distance));
    // Milliseconds are divided by 60000 and rounded to whole minutes, so 754000 gives 12.57, which
    // rounds to 13.
    int time = Math.round((float) timeInMs / 60000.0F);
    input.setTime(String.valueOf(time));
    // The same listener object fills both listener arguments of getRouteEstimates.
    EstimateRouteListener listener = new EstimateRouteListener(fragment, orderingStage.getLastSearchedCarType());

    restHelper.getRouteEstimates(fragment.TAG, listener, listener, input);
    // The flag is reset as soon as getRouteEstimates returns, not from the listener.
    EmptyCalculateCache.getInstance(activity).reset();
  }

  public void setVisibility(int visibility) {
    setVisibilityToInnerComponents(visibility);
  }

  /**
   * gone and show both come through here, which directly sets only the order button, the divider
   * and the trip-information layout.
   */
  private void setVisibilityToInnerComponents(int visibility) {
    startOrder.setVisibility(visibility);
    orderCalculatingDivider.setVisibility(visibility);
    tripInformation.setVisibility(visibility);
  }

  /**
   * The estimates map is keyed by car type, and the searched type picks both the estimate shown
   * and the button title.
   */
  public void updateOrderBar(CarsNearby carsNearby, CarType lastSearchedCarType) {
    HashMap<CarType, Integer> estimates = carsNearby.getEstimates();
    setEstimateTime(estimates, lastSearchedCarType);
    setCarTypeAndEstimateTime(lastSearchedCarType);
  }

  /**
   * The type name is uppercased into the title template, so STANDARD appears as "STANDARD".
   */
  private void setCarTypeAndEstimateTime(CarType lastSearchedCarType) {
    String string = activity.getString(R.string.passenger_order_button_make_order_title);
    String title = String.format(string, lastSearchedCarType.toString().toUpperCase());
    startOrder.setText(title);
  }

  /**
   * The minutes are looked up for the searched type and put into the estimate template, so 5 fills
   * it with "5".
   */
  private void setEstimateTime(HashMap<CarType, Integer> estimates, CarType lastSearchedCarType) {
    Integer number = estimates.get(lastSearchedCarType);
    String estimateTimeValue = String.valueOf(number);
    String stringToFormat = activity.getString(R.string.passenger_order_estimate);
    String formattedEstimateTime = String.format(stringToFormat, estimateTimeValue);
    estimateTime.setText(formattedEstimateTime);
  }

  @Override
  public void gone() {
    setVisibility(View.GONE);
  }

  @Override
  public void show() {
    setVisibility(View.VISIBLE);
  }
}
