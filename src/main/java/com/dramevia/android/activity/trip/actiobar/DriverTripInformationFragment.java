/*
 * Shows a driver the accepted order's details: pickup and drop-off addresses, the passenger's
 * name, photo, rating and comment, and a price bar handled by `DriverTripInformationBar`.
 * `onCreate` takes the order from the container, `onCreateView` binds views and starts the photo
 * load, and `onStart`/`onStop` show and hide the price bar, set and reset the open-screen cache,
 * and restore activity views. `onResume` fills in the text and, when a drop-off is known, requests
 * a route whose time and distance yield an estimated price. The drop-off comes from the order,
 * else from `setEndPoint`, else from the activity's last end point chosen by the driver;
 * `onPriceChanged` keeps the latest counter so `onResume` can replay it.
 */
package com.dramevia.android.activity.trip.actiobar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dramevia.android.activity.trip.driver.DriverRootActivity;
import com.dramevia.android.activity.trip.driver.cache.OpenInformationScreenCache;
import com.dramevia.android.activity.trip.driver.map.counter.model.Counter;
import com.dramevia.android.activity.trip.driver.map.stage.withpassenger.part.DriverTripInformationBar;
import com.dramevia.android.activity.trip.driver.order.trip.location.dao.RouteResponse;
import com.dramevia.android.activity.trip.driver.order.type.Screen;
import com.dramevia.android.activity.trip.marker.passenger.photo.PhotoLoaderInterface;
import com.dramevia.android.activity.trip.marker.passenger.photo.PhotoLoaderWithoutCache;
import com.dramevia.android.activity.trip.passenger.address.AddressSearchingActivity;
import com.dramevia.android.activity.trip.passenger.map.actionbar.part.TripStageToPassengerCache;
import com.dramevia.android.analytics.google.GoogleAnalyticsScreenWrapper;
import com.dramevia.android.cache.text.OrderScreenCache;
import com.dramevia.android.fragment.BaseFragment;
import com.dramevia.android.order.RouteResponseCallback;
import com.dramevia.android.rest.entity.Coordinates;
import com.dramevia.android.rest.entity.PrefAddress;
import com.dramevia.android.rest.type.Role;
import com.dramevia.android.utils.BitmapUtils;
import com.dramevia.android.utils.DistanceUnitConverter;
import com.dramevia.android.utils.EstimatesCalculator;
import com.dramevia.android.utils.LocationUtils;
import com.dramevia.android.utils.TextFormatter;
import com.dramevia.android.utils.TimeUtils;
import com.dramevia.android.xmpp.dao.OrderDao;
import com.google.android.gms.maps.model.LatLng;
import com.taxionfly.android.R;

public class DriverTripInformationFragment extends BaseFragment implements PhotoLoaderInterface {

    private TextView addressFrom;
    private TextView addressTo;
    private TextView chooseDestination;
    private View addressToDivider;
    private TextView name;
    private TextView countRating;
    private RatingBar ratingBar;
    private OrderDao order;
    private TextView comment;
    private LinearLayout commentLayout;
    private ImageView passengerPhoto;
    private PhotoLoaderWithoutCache photoLoader;
    private ViewPager tripSlider;
    private PrefAddress addressItem;
    private DriverTripInformationBar tripInformationBar;
    private Counter lastCounter;
    private ToggleButton navigationMode;

    /**
     * Closes this screen through back navigation, then opens address search starting at the pickup
     * with an empty current address. The activity starts it with request code 888, so the result
     * goes to the activity's `onActivityResult`, not to this fragment.
     */
    private View.OnClickListener mPointBChangesListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().onBackPressed();
            Intent inte = new Intent(getActivity(), AddressSearchingActivity.class);
            LatLng ltlng = LocationUtils.coordinatesToLatLng((order.getFrom()));
            inte.putExtra("current_lat_lng", ltlng);
            inte.putExtra("current_address", "");
            getActivity().startActivityForResult(inte, 888);
        }
    };

    private RouteResponseCallback mEstimatesResponse = new RouteResponseCallback() {

        @Override
        public void onRouteResponseReady(RouteResponse aRouteResponse) {
            // Null or route-less responses are ignored, and a callback arriving after the fragment
            // has lost its activity returns before touching any view.
            if (aRouteResponse != null && !aRouteResponse.getRoutes().isEmpty()) {
                if (getActivity() == null) {
                    return;
                }

                double distanceKm;
                double durationInMin;
                double estimatedPrice;

                // Only the first route is used, both for its legs' total time and for the distance
                // converted to kilometres.
                durationInMin = TimeUtils.calcTotalTimeFromRoute(aRouteResponse.getRoutes().get(0).getLegs());
                distanceKm = DistanceUnitConverter.getDistanceInKm(aRouteResponse);
                estimatedPrice = EstimatesCalculator.calculateEstimatePrice(distanceKm, durationInMin, getOrderContainer());

                boolean isInitBeforeOrder = TripStageToPassengerCache.getInstance(getActivity()).get();

                // The estimate appears only when the trip-stage cache flag is set and the order
                // itself has a drop-off address; a drop-off known only through `setEndPoint` does
                // not count here.
                if (isInitBeforeOrder && !isAddressToEmpty()) {
                    tripInformationBar.showEstimatePrice(estimatedPrice, getOrderContainer().getOrder().getOrderRate().getCurrency().getCode());
                }
            }
        }
    };

    /**
     * on create fragment
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order reference is captured once here, while `isAddressToEmpty` reads the
        // container's current order each time.
        order = getOrderContainer().getOrder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_accepted_order_driver_bs, container, false);

        tripInformationBar = new DriverTripInformationBar((DriverRootActivity) getActivity(), view);
        addressFrom = (TextView) view.findViewById(R.id.addres_from);
        addressTo = (TextView) view.findViewById(R.id.addres_to);
        // `navigationMode` and `tripSlider` belong to the activity's layout; `onResume` hides the
        // toggle and `onStop` makes both visible again.
        navigationMode = (ToggleButton) getActivity().findViewById(R.id.navigation_mode);
        commentLayout = (LinearLayout) view.findViewById(R.id.comment_container);
        comment = (TextView) view.findViewById(R.id.comment);
        passengerPhoto = (ImageView) view.findViewById(R.id.passenger_photo);
        ratingBar = (RatingBar) view.findViewById(R.id.rating_bar);
        name = (TextView) view.findViewById(R.id.name);
        countRating = (TextView) view.findViewById(R.id.count_rating);
        chooseDestination = (TextView) view.findViewById(R.id.choose_destination);
        addressToDivider = view.findViewById(R.id.address_to_divider);

        // For operators the rating bar is made `INVISIBLE`, not `GONE`, so its space in the layout
        // is kept.
        if (getOrderContainer().getUser().getRole() == Role.OPERATOR) {
            ratingBar.setVisibility(View.INVISIBLE);
        }

        tripSlider = (ViewPager) getActivity().findViewById(R.id.trip_slider);
        final boolean hasSelectedAddressTo = !TextUtils.isEmpty(order.getAddressTo());
        // The "choose destination" prompt appears only at the drive-to-finish stage when the order
        // has no drop-off; otherwise the drop-off text view is shown.
        if (OrderScreenCache.isEqual(getDrameViaApplication(), Screen.DRIVE_TO_FINISH_POINT) && !hasSelectedAddressTo) {
            showSelectToPoint();
        } else {
            addressTo.setVisibility(View.VISIBLE);
        }

        loadPhoto();
        setUpRating();

        return view;
    }

    private void showSelectToPoint() {
        chooseDestination.setClickable(true);
        chooseDestination.setVisibility(View.VISIBLE);
        chooseDestination.setOnClickListener(mPointBChangesListener);
        addressToDivider.setVisibility(View.VISIBLE);

        // An end point given through `setEndPoint` before the view was created is shown as "name,
        // address"; otherwise the prompt string is shown.
        if (addressItem == null) {
            chooseDestination.setText(getResources().getString(R.string.select_address_to));
        } else {
            chooseDestination.setText(addressItem.getName() + ", " + addressItem.getAddress());
        }
    }

    /**
     * load user photo
     */
    private void loadPhoto() {
        String url = getOrderContainer().getUser().getPhotoUrl();

        photoLoader = new PhotoLoaderWithoutCache(getActivity());
        photoLoader.setPhotoUrl(url);
        photoLoader.setPhotoLoaderInterface(this);
        photoLoader.load();
    }

    /**
     * set up rating
     */
    private void setUpRating() {
        double rate = getOrderContainer().getUserRating().getRating();
        ratingBar.setRating((float) rate);
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        // The photo is cropped to a 400-pixel square before it is fitted into the image view.
        final int size = 400;
        Bitmap photo = BitmapUtils.getSquareBitmap(bitmap, size);
        BitmapUtils.machSquareBitmapToImage(passengerPhoto, photo);
    }

    @Override
    public void onStart() {
        super.onStart();
        sendScreenGoogleAnalytics();
        // The flag stays set while this screen is started; `onStop` resets it.
        OpenInformationScreenCache.getInstance(getActivity()).save(true);
        tripInformationBar.initPriceCalculator(getOrderContainer());
        tripInformationBar.setVisibility(isAddressToEmpty(), View.VISIBLE);

        // With the trip-stage flag set, the bar shows a loading state until the route callback
        // supplies an estimate; otherwise it is rebuilt from the last counter, which may still be
        // null.
        if (TripStageToPassengerCache.getInstance(getActivity()).get()) {
            tripInformationBar.showLoadEstimate();
        } else {
            tripInformationBar.restoreInformation(lastCounter, getOrderContainer());
        }

        tripInformationBar.createWhiteBlock(isAddressToEmpty());
    }

    private boolean isAddressToEmpty() {
        return TextUtils.isEmpty(getOrderContainer().getOrder().getAddressTo());
    }

    private void sendScreenGoogleAnalytics() {
        GoogleAnalyticsScreenWrapper.send(getDrameViaApplication(), getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays a counter received while paused, so the bar shows the newest price.
        if (lastCounter != null) {
            onPriceChanged(lastCounter);
        }

        navigationMode.setVisibility(View.GONE);
        if (order != null) {
            // The comment block is shown only with the trip-stage flag set and a non-empty
            // comment; nothing here hides it again.
            if (TripStageToPassengerCache.getInstance(getActivity()).get() && order.getComment() != null && order.getComment().length() > 0) {
                commentLayout.setVisibility(View.VISIBLE);
                comment.setText(order.getComment());
            }

            String addressFromText = order.getAddressFrom();
            addressFrom.setText(addressFromText);


            final Coordinates addressTo = getOrderTo();
            final String addressToText = getOrderAddressTo();


            // A route is requested only when the address text is non-empty and the coordinate is
            // valid. For example, an order without a drop-off but with a `setEndPoint` address and
            // coordinate uses those values.
            if (!TextUtils.isEmpty(addressToText) && LocationUtils.isCoordinateValid(addressTo)) {
                this.addressTo.setText(addressToText);
                try {
                    getDrameViaApplication().getRouteManagerStoF().getRouteInfo(mEstimatesResponse,
                            LocationUtils.coordinatesToLatLng(order.getFrom()), LocationUtils.coordinatesToLatLng(addressTo), TAG);
                } catch (InterruptedException e) {
                    // On interruption the stack trace is printed and no estimate is requested.
                    e.printStackTrace();
                }
            }
        }

        name.setText(getOrderContainer().getUser().getFirstName());

        double rate = getOrderContainer().getUserRating().getRating();
        // The rating is formatted by `TextFormatter` and wrapped in parentheses beside the name.
        String format = "(" + TextFormatter.doubleToStringMathOneSignDown(rate) + ")";
        countRating.setText(format);
    }

    /**
     * Uses the same fallback order as `getOrderTo`: the order, then the `setEndPoint` item, then
     * the activity's last driver-selected end point. Both need the host to be a
     * `DriverRootActivity`.
     */
    private String getOrderAddressTo() {
        if (!TextUtils.isEmpty(order.getAddressTo())) {
            return order.getAddressTo();
        } else if ((addressItem != null) && !TextUtils.isEmpty(addressItem.getAddress())) {
            return addressItem.getAddress();
        } else if (((DriverRootActivity) getActivity()).getLastSelectedEndPointByDriver() != null) {
            return ((DriverRootActivity) getActivity()).getLastSelectedEndPointByDriver().getAddress();
        }

        // An empty string means no known destination, which makes `onResume` skip the route
        // request.
        return "";
    }

    private Coordinates getOrderTo() {
        if (order.getTo() != null) {
            return order.getTo();
        } else if ((addressItem != null) && (addressItem.getDriverCoordinate() != null)) {
            return addressItem.getDriverCoordinate();
        } else if (((DriverRootActivity) getActivity()).getLastSelectedEndPointByDriver() != null) {
            return ((DriverRootActivity) getActivity()).getLastSelectedEndPointByDriver().getDriverCoordinate();
        }

        return null;
    }

    @Override
    public void onStop() {
        navigationMode.setVisibility(View.VISIBLE);
        tripSlider.setVisibility(View.VISIBLE);
        // Cancels any photo load still running, so `onLoaded` does not target a stopped screen.
        photoLoader.cancelLoading();
        tripInformationBar.setVisibility(isAddressToEmpty(), View.GONE);
        tripInformationBar.removeWhiteBlock();
        OpenInformationScreenCache.getInstance(getActivity()).reset();
        tripInformationBar.stopProgressAnimation();
        super.onStop();
    }

    /**
     * on change price
     */
    public void onPriceChanged(Counter counter) {
        // Before `onCreateView` the bar does not exist yet, but the counter is still stored for
        // `onStart` or `onResume` to use.
        if (tripInformationBar != null) {
            tripInformationBar.restoreInformation(counter, getOrderContainer());
        }
        lastCounter = counter;
    }

    public void setEndPoint(PrefAddress item) {
        addressItem = item;
        // When the fragment is not visible, only the field is stored; `onResume` later picks it up
        // through `getOrderAddressTo`, though only when the order itself has no drop-off.
        if (isVisible()) {
            addressTo.setText(addressItem.getAddress());
        }
    }
}
