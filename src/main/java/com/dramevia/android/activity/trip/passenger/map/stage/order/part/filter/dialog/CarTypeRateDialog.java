/*
 * Shows one car type's fare terms in a dialog: the landing price as both the minimum cost and the
 * landing fare, the per-minute and per-distance rates in the rate's currency, an estimate time,
 * the seat count and a title-cased car type name. Callers pass in the activity, a CarTypeRates,
 * the estimate time and the car type through setters before the dialog starts, because onStart
 * reads all of them. onStart finds the views, fills them, wires the two buttons and, for rates
 * that are not complex, hides the or view and one of the two rate lines. The outdoor-rate button
 * opens PaymentActivity, and any other click dismisses.
 */
package com.dramevia.android.activity.trip.passenger.map.stage.order.part.filter.dialog;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dramevia.android.activity.PaymentActivity;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.filter.dialog.dao.CarTypeRates;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.filter.type.CarType;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.dialog.BaseDialog;
import com.dramevia.android.utils.TextFormatter;
import com.taxionfly.android.R;

public class CarTypeRateDialog extends BaseDialog implements View.OnClickListener {
  /**
   * This is the text formatDouble returns for a zero rate, so showSingle can compare a formatted
   * per-km rate with it to decide which line to hide.
   */
  private static final String ZERO = "0";

  /**
   * Set through setActivity and used for every string lookup in the format methods, so it must be
   * set before onStart. onClick uses getActivity() instead.
   */
  private Activity activity;
  private Button ok, outdoorRate;
  private TextView landingPriceDistanceMeasurement;
  private TextView minimumEstimateCost, landingPrice, landingPriceTimeMeasurement, carTypeTitle;
  private TextView landingTime, capacity, or;
  private LinearLayout layoutOfMeasurements;
  private CarTypeRates carRates;
  /**
   * Minutes shown on the landing time line. It stays 0 if setLastCarTypeEstimateTime is never
   * called.
   */
  private int lastCarTypeEstimateTime;
  private String landingPriceDistanceMeasurementValue;
  private CarType lastSearchedCarType;

  public CarTypeRateDialog() {
  }

  @Override
  protected int getDialogLayout() {
    return R.layout.dialog_passenger_order_car_type_rate;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Order matters: views must be found before values are set and before showSingle hides any
    // of them.
    initViews();
    initViewsValues();
    initListeners();
    // Complex rates keep both rate lines, joined by the or view. Other rates are cut down to a
    // single line.
    if (isNotComplex()) {
      showSingle();
    }
  }

  private void initViews() {
    ok = (Button) getDialog().findViewById(R.id.ok);
    outdoorRate = (Button) getDialog().findViewById(R.id.outdoor_rate);
    minimumEstimateCost = (TextView) getDialog().findViewById(R.id.minimum_estimate_cost);
    landingPrice = (TextView) getDialog().findViewById(R.id.landing_price);
    landingPriceTimeMeasurement = (TextView) getDialog().findViewById(R.id.landing_price_time_measurement);
    or = (TextView) getDialog().findViewById(R.id.or);
    landingPriceDistanceMeasurement = (TextView) getDialog().findViewById(R.id.landing_price_distance_measurement);
    landingTime = (TextView) getDialog().findViewById(R.id.landing_time);
    capacity = (TextView) getDialog().findViewById(R.id.capacity);
    layoutOfMeasurements = (LinearLayout) getDialog().findViewById(R.id.layout_of_measurements);
    carTypeTitle = (TextView) getDialog().findViewById(R.id.car_type_title);
  }

  private void initViewsValues() {
    // Set Minimal Cost for the taxi
    double landingPriceDouble = carRates.getLandingPrice();
    String code = carRates.getCurrency().getCode();
    // The same landing price feeds both the minimum cost line and the landing price line. Each
    // line has its own string template, filled with the formatted value and the currency code.
    String minimumEstimateCostValue = formatMinimumEstimateCostValue(landingPriceDouble, code);
    minimumEstimateCost.setText(minimumEstimateCostValue);

    // Set Landing Price for  taxi
    String landingPriceValue = formatLandingPriceValue(landingPriceDouble, code);
    landingPrice.setText(landingPriceValue);

    // Set Landing Price Measurements per minute for the taxi
    double ratePerMin = carRates.getRatePerMin();
    String landingPriceTimeMeasurementValue = formatLandingPriceTimeMeasurementValue(ratePerMin, code);
    landingPriceTimeMeasurement.setText(landingPriceTimeMeasurementValue);

    // Set Landing Price Measurements per km for the taxi
    double ratePerKm = carRates.getRatePerKm();
    landingPriceDistanceMeasurementValue = formatLandingPriceDistanceMeasurementValue(ratePerKm, code);
    landingPriceDistanceMeasurement.setText(landingPriceDistanceMeasurementValue);
    landingPriceDistanceMeasurement.setSelected(true);

    // Set Estimate time for the taxi
    String landingTimeValue = formatLandingTimeValue(lastCarTypeEstimateTime);
    landingTime.setText(landingTimeValue);

    // Set Capacity for the taxi
    int seats = carRates.getCarType().getSeats();
    // The seat count comes from the nested CarTypeInformation, so getCarType() must be non-null.
    String capacityValue = formatCapacityValue(seats);
    capacity.setText(capacityValue);

    // The title comes from the car type passed to setLastSearchedCarType, not from the car type
    // inside carRates.
    String carTypeTitleValue = formatCarTypeTitleValue(lastSearchedCarType);
    carTypeTitle.setText(carTypeTitleValue);
  }

  /**
   * Each rate formatter loads a template through the activity field and formats it with the value
   * from formatDouble and the currency code. So 12.0 with a currency code fills the template with
   * "12" and that code.
   */
  @NonNull
  private String formatMinimumEstimateCostValue(double minimumEstimateCostValue, String code) {
    String string = activity.getString(R.string.dialog_car_type_rate_minimum);
    String value = formatDouble(minimumEstimateCostValue);
    return String.format(string, value, code);
  }

  @NonNull
  private String formatLandingPriceValue(double landingPrice, String code) {
    String string = activity.getString(R.string.dialog_car_type_rate_landing_price);
    String value = formatDouble(landingPrice);
    return String.format(string, value, code);
  }

  @NonNull
  private String formatLandingPriceTimeMeasurementValue(double ratePerMin, String code) {
    String string = activity.getString(R.string.dialog_car_type_rate_landing_price_time_measurement);
    String value = formatDouble(ratePerMin);
    return String.format(string, value, code);
  }

  @NonNull
  private String formatLandingPriceDistanceMeasurementValue(double ratePerKm, String code) {
    String string = activity.getString(R.string.dialog_car_type_rate_landing_price_distance_measurement);
    String value = formatDouble(ratePerKm);
    // The unit's enum constant name is the third format argument, after the value and the currency
    // code.
    String unit = carRates.getUnit().name();
    return String.format(string, value, code, unit);
  }

  /**
   * A whole number drops its decimal part, so 25.0 becomes "25" and 0.0 becomes "0", which
   * showSingle matches against ZERO. A value with a fraction, such as 2.5, is formatted by
   * TextFormatter.doubleToStringMathTwoSign.
   */
  @NonNull
  private String formatDouble(double value) {
    String val;
    if (value % 1 == 0) {
      val = String.valueOf((int) value);
    } else {
      val = TextFormatter.doubleToStringMathTwoSign(value);
    }
    return val;
  }

  /**
   * The minutes are turned into text and placed in the shared time template, so 7 fills it with
   * "7".
   */
  @NonNull
  private String formatLandingTimeValue(int landingTimeValue) {
    String string = activity.getString(R.string.time_measurement_template);
    String landingTimeString = String.valueOf(landingTimeValue);
    return String.format(string, landingTimeString);
  }

  /**
   * The seat count picks the plural form and also fills the number, so 4 seats gives the form for
   * a quantity of four with "4" in it.
   */
  @NonNull
  private String formatCapacityValue(int capacityValue) {
    return DrameViaApplication.pluralResources.getQuantityString(R.plurals.persons_plurals, capacityValue, capacityValue);
  }

  /**
   * The first character is uppercased and the rest lowercased, so MINIVAN becomes "Minivan". The
   * car type must be non-null, or toString() throws.
   */
  @NonNull
  private String formatCarTypeTitleValue(CarType carTypeTitleValue) {
    String carTypeString = carTypeTitleValue.toString();
    return carTypeString.substring(0, 1).toUpperCase() + carTypeString.toLowerCase().substring(1);
  }


  private void initListeners() {
    ok.setOnClickListener(this);
    outdoorRate.setOnClickListener(this);
  }

  /**
   * The or view is removed and the remaining line is centred in the measurements layout. For
   * example, a per-km rate of 0.0 formats as "0", which hides the distance line, while 0.5 hides
   * the per-minute line.
   */
  private void showSingle() {
    or.setVisibility(View.GONE);
    layoutOfMeasurements.setGravity(Gravity.CENTER_HORIZONTAL);

    // Exactly one measurement line is hidden. The distance line goes if its rate formats as ZERO,
    // otherwise the time line goes.
    if (formatDouble(carRates.getRatePerKm()).equals(ZERO)) {
      landingPriceDistanceMeasurement.setVisibility(View.GONE);
    } else {
      landingPriceTimeMeasurement.setVisibility(View.GONE);
    }
  }

  /**
   * Only the outdoor-rate button opens PaymentActivity, and the dialog stays open behind it. The
   * ok button, and anything else, dismisses the dialog.
   */
  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.outdoor_rate) {
      startActivity(new Intent(getActivity(), PaymentActivity.class));
    } else {
      dismiss();
    }
  }

  public void setActivity(Activity activity) {
    this.activity = activity;
  }

  /**
   * Reads carRates with no null check, so setCarRates must come first.
   */
  public boolean isNotComplex() {
    return !carRates.isComplex();
  }

  public void setCarRates(CarTypeRates carRates) {
    this.carRates = carRates;
  }

  public void setLastCarTypeEstimateTime(int lastCarTypeEstimateTime) {
    this.lastCarTypeEstimateTime = lastCarTypeEstimateTime;
  }

  public void setLastSearchedCarType(CarType lastSearchedCarType) {
    this.lastSearchedCarType = lastSearchedCarType;
  }
}
