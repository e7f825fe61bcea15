/*
 * Runs the passenger's car-type radio bar on the order map, driven by the nearby-car updates
 * passed to updateMapFilter. Each update shows or hides buttons by the offered types, enables only
 * types that have a nearby car, and re-checks the cached type or the first enabled fallback. A
 * check change saves the type to PassengerOrderFilterCache and logs analytics events. A second tap
 * on the selected type sets a flag, and the next update then requests that type's rates, whose
 * response or error clears the flag and closes the progress dialog. The response shows
 * CarTypeRateDialog with the stored city, type and estimate.
 */
package com.dramevia.android.activity.trip.passenger.map.stage.order.part.filter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.Response;
import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.activity.trip.PartInterface;
import com.dramevia.android.activity.trip.passenger.map.PassengerRootMap;
import com.dramevia.android.activity.trip.passenger.map.demo.DemoPassengerRootActivity;
import com.dramevia.android.activity.trip.passenger.map.stage.order.locator.service.timer.request.dao.CarNearby;
import com.dramevia.android.activity.trip.passenger.map.stage.order.locator.service.timer.request.dao.CarsNearby;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.filter.dialog.CarTypeRateDialog;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.filter.dialog.dao.CarTypeRates;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.filter.dialog.dao.CarsRatesInput;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.filter.type.CarType;
import com.dramevia.android.analytics.google.GoogleAnalyticsScreenWrapper;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.cache.text.passenger.PassengerDemoShownCache;
import com.dramevia.android.cache.text.passenger.PassengerOrderFilterCache;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;
import com.dramevia.android.rest.RestHelper;
import com.dramevia.android.utils.PrefUtils;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.taxionfly.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterBar extends ErrorListenerCF implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, Response.Listener<CarTypeRates[]>, PartInterface {

    private RadioGroup filterBar;
    private RadioButton filterBudget;
    private RadioButton filterStandard;
    private RadioButton filterBusiness;
    private RadioButton filterPremium;
    private RadioButton filterMinivan;
    private RadioButton filterDelivery;
    /**
     * Only read by updateMapFilter, which shows the bar when the stage is 0.
     */
    private int orderStage;
    /**
     * When true, tapping the already selected type does not start the rates request.
     */
    private boolean blockCarDetailsDialog;
    /**
     * Spacer view whose height follows the bar: the filter-stage dimension when shown, 0 when
     * gone.
     */
    private View filterBarMock;
    private FrameLayout filterBudgetBlock;
    private FrameLayout filterStandardBlock;
    private FrameLayout filterBusinessBlock;
    private FrameLayout filterPremiumBlock;
    private FrameLayout filterMinivanBlock;
    private FrameLayout filterDeliveryBlock;
    private BaseActivity activity;
    /**
     * Id of the radio button last recorded as selected; 0 means nothing has been recorded yet.
     */
    private int lastSelectedCarTypeId;
    /**
     * Set by a repeat tap; consumed by updateMapFilter and cleared when the rates call succeeds or
     * fails.
     */
    private boolean hasToShowCarRatesDialogAfterNextUpdate;
    private int lastCityId;
    /**
     * The cached type as it stands after checkLastFilter has run, so any fallback is included; it
     * is sent with the rates request and passed to the dialog.
     */
    private CarType lastSearchedCarType;
    private int lastCarTypeEstimateTime;
    private CarTypeRateDialog carTypeRateDialog;
    private RestHelper restHelper;
    private FragmentManager fragmentManager;
    private PassengerRootMap mapFragment;

    /**
     * The fragment must already be attached, since its activity is cast to BaseActivity and used
     * at once by initViews to look up every filter view.
     */
    public FilterBar(PassengerRootMap mapFragment) {
        this.mapFragment = mapFragment;
        activity = (BaseActivity) mapFragment.getActivity();
        restHelper = mapFragment.getRestHelper();
        fragmentManager = mapFragment.getFragmentManager();
        carTypeRateDialog = new CarTypeRateDialog();
        initViews();
    }

    private void initViews() {
        filterBarMock = activity.findViewById(R.id.filter_bar_mock);

        filterBar = (RadioGroup) activity.findViewById(R.id.filter_bar);
        filterBar.setOnCheckedChangeListener(this);
        filterBudget = (RadioButton) activity.findViewById(R.id.filter_budget);
        filterStandard = (RadioButton) activity.findViewById(R.id.filter_standard);
        filterBusiness = (RadioButton) activity.findViewById(R.id.filter_business);
        filterPremium = (RadioButton) activity.findViewById(R.id.filter_premium);
        filterMinivan = (RadioButton) activity.findViewById(R.id.filter_minivan);
        filterDelivery = (RadioButton) activity.findViewById(R.id.filter_delivery);

        filterBudgetBlock = (FrameLayout) activity.findViewById(R.id.filter_budget_block);
        filterStandardBlock = (FrameLayout) activity.findViewById(R.id.filter_standard_block);
        filterBusinessBlock = (FrameLayout) activity.findViewById(R.id.filter_business_block);
        filterPremiumBlock = (FrameLayout) activity.findViewById(R.id.filter_premium_block);
        filterMinivanBlock = (FrameLayout) activity.findViewById(R.id.filter_minivan_block);
        filterDeliveryBlock = (FrameLayout) activity.findViewById(R.id.filter_delivery_block);

        filterBudget.setOnClickListener(this);
        filterStandard.setOnClickListener(this);
        filterBusiness.setOnClickListener(this);
        filterPremium.setOnClickListener(this);
        filterMinivan.setOnClickListener(this);
        filterDelivery.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // lastSelectedCarTypeId still holds the earlier selection at this point, so a match means
        // the user tapped the type that was already chosen.
        if (v.getId() == lastSelectedCarTypeId) {
            if (!isBlockCarDetailsDialog()) {
                showCarRatesDialogAfterNextUpdate();
                // The progress dialog stays up until onResponse or onErrorResponse removes it,
                // which needs a further updateMapFilter call to send the request.
                ProgressDialogActivity.startProgressDialog(activity);
            }
        }
        // Recording the selection after the comparison makes only the next tap on this same button
        // count as a repeat.
        setLastSelectedCarTypeId(filterBar.getCheckedRadioButtonId());
    }

    private void showCarRatesDialogAfterNextUpdate() {
        hasToShowCarRatesDialogAfterNextUpdate = true;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Seeds the id on the first check so a later tap on that same button is treated as a
        // repeat.
        if (lastSelectedCarTypeId == 0) {
            setLastSelectedCarTypeId(checkedId);
        }

        // Programmatic checks made by setChecked also arrive here when they change the selection,
        // so they are cached and logged like taps; clearCheck passes -1 and falls to the default
        // case.
        switch (checkedId) {
            case R.id.filter_budget:
                PassengerOrderFilterCache.save(CarType.BUDGET, activity);
                sendFlurryWithCarType(CarType.BUDGET.name());
                sendGoogle(CarType.BUDGET.name());
                break;
            case R.id.filter_standard:
                PassengerOrderFilterCache.save(CarType.STANDARD, activity);
                sendFlurryWithCarType(CarType.STANDARD.name());
                sendGoogle(CarType.STANDARD.name());
                break;
            case R.id.filter_business:
                PassengerOrderFilterCache.save(CarType.BUSINESS, activity);
                sendFlurryWithCarType(CarType.BUSINESS.name());
                sendGoogle(CarType.BUSINESS.name());
                break;
            case R.id.filter_premium:
                PassengerOrderFilterCache.save(CarType.PREMIUM, activity);
                sendFlurryWithCarType(CarType.PREMIUM.name());
                sendGoogle(CarType.PREMIUM.name());
                break;
            case R.id.filter_minivan:
                PassengerOrderFilterCache.save(CarType.MINIVAN, activity);
                sendFlurryWithCarType(CarType.MINIVAN.name());
                sendGoogle(CarType.MINIVAN.name());
                break;
            case R.id.filter_delivery:
                PassengerOrderFilterCache.save(CarType.DELIVERY, activity);
                sendFlurryWithCarType(CarType.DELIVERY.name());
                sendGoogle(CarType.DELIVERY.name());
                break;
            default:
                break;
        }
    }

    /**
     * Logs one analytics event carrying the chosen type name and the email read from preferences.
     */
    public void sendFlurryWithCarType(String carType) {
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("passenger chose car type", carType);
        articleParams.put("passenger email", PrefUtils.getEmail(activity));
        FlurryAgent.logEvent("passenger tap order type of car", articleParams);
    }

    /**
     * Sends an event labelled with the type name, then a screen hit.
     */
    private void sendGoogle(String carType) {
        getCFApp().getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Passenger order a car")
                .setAction("passenger tap order type of car")
                .setLabel(carType)
                .build());
        GoogleAnalyticsScreenWrapper.send(getCFApp(), "PassengerTapOrderTypeOfCarActivity");
    }

    public DrameViaApplication getCFApp() {
        return (DrameViaApplication) activity.getApplication();
    }

    public void setFilterBarVisibility(int visibility) {
        filterBar.setVisibility(visibility);
    }

    public void setFilterBarMockHeight(int dimenId) {
        // getDimension returns a float that is truncated to whole pixels here.
        int pixels = (int) activity.getResources().getDimension(dimenId);
        setFilterBarMockHeightInPixels(pixels);
    }

    @Override
    public void gone() {
        filterBar.setVisibility(View.GONE);
        setFilterBarMockHeightInPixels(0);
    }

    private void setFilterBarMockHeightInPixels(int pixels) {
        ViewGroup.LayoutParams layoutParams = filterBarMock.getLayoutParams();
        layoutParams.height = pixels;
        // Setting the params again is what makes the view lay itself out at the new height.
        filterBarMock.setLayoutParams(layoutParams);
    }

    /**
     * Makes both the radio button and its surrounding block visible for one type; the caller has
     * already hidden them all.
     */
    private void resetState(CarType type) {
        switch (type) {
            case BUDGET:
                filterBudget.setVisibility(View.VISIBLE);
                filterBudgetBlock.setVisibility(View.VISIBLE);
                break;
            case STANDARD:
                filterStandard.setVisibility(View.VISIBLE);
                filterStandardBlock.setVisibility(View.VISIBLE);
                break;
            case BUSINESS:
                filterBusiness.setVisibility(View.VISIBLE);
                filterBusinessBlock.setVisibility(View.VISIBLE);
                break;
            case PREMIUM:
                filterPremium.setVisibility(View.VISIBLE);
                filterPremiumBlock.setVisibility(View.VISIBLE);
                break;
            case MINIVAN:
                filterMinivan.setVisibility(View.VISIBLE);
                filterMinivanBlock.setVisibility(View.VISIBLE);
                break;
            case DELIVERY:
                filterDelivery.setVisibility(View.VISIBLE);
                filterDeliveryBlock.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Enables only the button for this car's type; disabling is done by the caller beforehand.
     */
    private void setFilterEnable(CarNearby car) {
        switch (car.getType()) {
            case BUDGET:
                filterBudget.setEnabled(true);
                break;
            case STANDARD:
                filterStandard.setEnabled(true);
                break;
            case BUSINESS:
                filterBusiness.setEnabled(true);
                break;
            case PREMIUM:
                filterPremium.setEnabled(true);
                break;
            case MINIVAN:
                filterMinivan.setEnabled(true);
                break;
            case DELIVERY:
                filterDelivery.setEnabled(true);
                break;
        }
    }

    public void updateMapFilter(CarsNearby carsNearby) {
        // The bar is shown only in stage 0, so in other stages updates still refresh the buttons
        // without showing the bar.
        if (getOrderStage() == 0) {
            show();
        }
        List<CarNearby> cars = carsNearby.getCars();
        // With no cars, the check is cleared, and updateFiltersEnable below then leaves every
        // button disabled.
        if (cars.size() == 0) {
            setNoCars();
        }

        if (cars.size() > 0 && !PassengerDemoShownCache.get(activity)) {
            if (!DemoPassengerRootActivity.isInFront()) {
                showDemo();
            }
        }

        // While the demo screen is in front, the buttons and the checked item are left unchanged.
        if (!DemoPassengerRootActivity.isInFront()) {
            // Visibility and enabling come from different inputs: types decides which buttons
            // appear, cars decides which can be tapped. For example, with types [BUDGET, STANDARD,
            // BUSINESS], cars of STANDARD and BUSINESS and PREMIUM cached, PREMIUM stays hidden
            // and disabled, BUDGET shows but is disabled, and setChecked falls back to STANDARD.
            List<CarType> types = filterForDemo(carsNearby);
            updateFiltersVisibility(types);
            updateFiltersEnable(cars);
            checkLastFilter();
        }

        // City and estimate are stored on every update so a later rates request and dialog use
        // current values.
        int cityId = carsNearby.getCityId();
        setLastCityId(cityId);
        HashMap<CarType, Integer> estimates = carsNearby.getEstimates();
        if (estimates.size() > 0) {
            CarType carTypeActual = PassengerOrderFilterCache.get(activity);
            // The estimate is looked up for the type cached before this update is applied; if that
            // type has no entry, the previous estimate is kept.
            Integer lastCarTypeEstimateTime = estimates.get(carTypeActual);
            if (lastCarTypeEstimateTime != null) {
                setLastCarTypeEstimate(lastCarTypeEstimateTime);
            }
        }
        // While the flag stays set, each update sends another rates request until a response or
        // error clears it.
        if (hasToShowCarRatesDialogAfterNextUpdate()) {
            getCarRates();
        }
    }

    // Until the demo has been shown, only the first nearby car's type is offered.
    private List<CarType> filterForDemo(CarsNearby carsNearby) {
        List<CarType> types;
        if (carsNearby.getCars().size() > 0 && !PassengerDemoShownCache.get(activity)) {
            types = new ArrayList<CarType>();
            types.add(carsNearby.getCars().get(0).getType());
        } else {
            // Once the demo has been shown, or when there are no cars, the full type list from the
            // update is used.
            types = carsNearby.getTypes();
        }
        return types;
    }

    private void showDemo() {
        Intent intent = new Intent(activity, DemoPassengerRootActivity.class);
        // The result comes back to the activity's onActivityResult under request code 77.
        activity.startActivityForResult(intent, 77);
    }

    private boolean hasToShowCarRatesDialogAfterNextUpdate() {
        return hasToShowCarRatesDialogAfterNextUpdate;
    }

    @Override
    public void show() {
        filterBar.setVisibility(View.VISIBLE);
        setFilterBarMockHeight(R.dimen.passenger_bottom_bar_filter_stage);
    }

    private void setNoCars() {
        filterBar.clearCheck();
    }

    /**
     * Everything is hidden first so any type missing from the list stays hidden; an empty list
     * hides the whole row.
     */
    private void updateFiltersVisibility(List<CarType> types) {
        filterBudget.setVisibility(View.GONE);
        filterStandard.setVisibility(View.GONE);
        filterBusiness.setVisibility(View.GONE);
        filterPremium.setVisibility(View.GONE);
        filterMinivan.setVisibility(View.GONE);
        filterDelivery.setVisibility(View.GONE);

        filterBudgetBlock.setVisibility(View.GONE);
        filterStandardBlock.setVisibility(View.GONE);
        filterBusinessBlock.setVisibility(View.GONE);
        filterPremiumBlock.setVisibility(View.GONE);
        filterMinivanBlock.setVisibility(View.GONE);
        filterDeliveryBlock.setVisibility(View.GONE);

        for (CarType type : types) {
            resetState(type);
        }
    }

    /**
     * All buttons are disabled first; a type with several cars is simply enabled more than once.
     */
    private void updateFiltersEnable(List<CarNearby> cars) {
        filterBudget.setEnabled(false);
        filterStandard.setEnabled(false);
        filterBusiness.setEnabled(false);
        filterPremium.setEnabled(false);
        filterMinivan.setEnabled(false);
        filterDelivery.setEnabled(false);

        for (CarNearby car : cars) {
            setFilterEnable(car);
        }
    }

    private void checkLastFilter() {
        // A check change made by setChecked below saves a different type to the cache, which is
        // why the field is read again after the switch.
        lastSearchedCarType = PassengerOrderFilterCache.get(activity);
        switch (lastSearchedCarType) {
            case BUDGET:
                setChecked(filterBudget);
                break;
            case STANDARD:
                setChecked(filterStandard);
                break;
            case BUSINESS:
                setChecked(filterBusiness);
                break;
            case PREMIUM:
                setChecked(filterPremium);
                break;
            case MINIVAN:
                setChecked(filterMinivan);
                break;
            case DELIVERY:
                setChecked(filterDelivery);
                break;
        }
        lastSearchedCarType = PassengerOrderFilterCache.get(activity);
    }

    /**
     * If the wanted button is disabled, the first enabled type in the fixed order BUDGET,
     * STANDARD, BUSINESS, PREMIUM, MINIVAN, DELIVERY is checked instead; if none is enabled,
     * nothing is checked.
     */
    private void setChecked(RadioButton view) {
        if (view.isEnabled()) {
            // This path leaves lastSelectedCarTypeId as it was; only a fallback records the new
            // id.
            view.setChecked(true);
        } else if (filterBudget.isEnabled()) {
            filterBudget.setChecked(true);
            setLastSelectedCarTypeId(filterBudget.getId());
        } else if (filterStandard.isEnabled()) {
            filterStandard.setChecked(true);
            setLastSelectedCarTypeId(filterStandard.getId());
        } else if (filterBusiness.isEnabled()) {
            filterBusiness.setChecked(true);
            setLastSelectedCarTypeId(filterBusiness.getId());
        } else if (filterPremium.isEnabled()) {
            filterPremium.setChecked(true);
            setLastSelectedCarTypeId(filterPremium.getId());
        } else if (filterMinivan.isEnabled()) {
            filterMinivan.setChecked(true);
            setLastSelectedCarTypeId(filterMinivan.getId());
        } else if (filterDelivery.isEnabled()) {
            filterDelivery.setChecked(true);
            setLastSelectedCarTypeId(filterDelivery.getId());
        }
    }

    private void setLastSelectedCarTypeId(int carTypeId) {
        lastSelectedCarTypeId = carTypeId;
    }

    private void setLastCityId(int cityId) {
        lastCityId = cityId;
    }

    public void setLastCarTypeEstimate(int estimateTime) {
        lastCarTypeEstimateTime = estimateTime;
    }

    private void getCarRates() {
        // The request uses the type and city saved by the most recent updateMapFilter.
        CarsRatesInput carsRatesInput = new CarsRatesInput();
        carsRatesInput.setCarType(lastSearchedCarType);
        carsRatesInput.setCityId(lastCityId);
        // No request is sent while the rates dialog is resumed on screen.
        if (!carTypeRateDialog.isResumed()) {
            restHelper.getCarsRates(mapFragment.TAG, this, this, carsRatesInput);
        }
    }

    @Override
    public void onResponse(CarTypeRates[] carsRates) {
        ProgressDialogActivity.removeProgressDialog(activity);
        resetHasToShowCarRatesDialogAfterNextUpdate();
        // Only the first rates entry is shown, and only while the map fragment is started; an
        // empty array just clears the flag and the progress dialog.
        if (carsRates.length > 0 && mapFragment.isStarted()) {
            showRateDialog(carsRates[0]);
        }
    }

    @Override
    public void onErrorResponse(CFRestError error) {
        // On failure the flag is cleared as well, so later updates stop requesting until the user
        // taps the selected type again.
        resetHasToShowCarRatesDialogAfterNextUpdate();
        ProgressDialogActivity.removeProgressDialog(activity);
    }

    private void showRateDialog(CarTypeRates carsRates) {
        // The dialog reads the estimate and type stored by earlier updates, not values from this
        // response.
        carTypeRateDialog.setLastCarTypeEstimateTime(lastCarTypeEstimateTime);
        carTypeRateDialog.setLastSearchedCarType(lastSearchedCarType);
        carTypeRateDialog.setActivity(activity);
        carTypeRateDialog.setCarRates(carsRates);
        // A fragment already registered under the dialog's class name means it is showing, so it
        // is dismissed before it is shown again.
        Fragment dialog = fragmentManager.findFragmentByTag(carTypeRateDialog.getClass().getSimpleName());
        if (dialog != null) {
            carTypeRateDialog.dismiss();
        }
        carTypeRateDialog.show(fragmentManager);
    }

    private boolean resetHasToShowCarRatesDialogAfterNextUpdate() {
        // The assignment is also the return value, so this always returns false.
        return hasToShowCarRatesDialogAfterNextUpdate = false;
    }

    public int getOrderStage() {
        return orderStage;
    }

    public void setOrderStage(int orderStage) {
        this.orderStage = orderStage;
    }

    /**
     * Allows a repeat tap on the selected type to request and show its rates again.
     */
    public void unblockCarDetailsDialog() {
        blockCarDetailsDialog = false;
    }

    public void blockCarDetailsDialog() {
        blockCarDetailsDialog = true;
    }

    public boolean isBlockCarDetailsDialog() {
        return blockCarDetailsDialog;
    }
}
