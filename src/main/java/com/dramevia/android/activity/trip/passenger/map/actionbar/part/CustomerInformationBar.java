/*
 * Fills the driver and car panel of the passenger screen from an OrderContainer. Photos load
 * asynchronously through Picasso, while the name, registration number, car model and rating are
 * set directly. Views are bound once in a constructor, either from the activity's layout or from a
 * given view. Only the view-based path binds the car model text, so nameCar stays null on the
 * activity path and each use of it is null-checked. The fragment calls stopLoadImages on destroy
 * to cancel the two photo requests.
 */
package com.dramevia.android.activity.trip.passenger.map.actionbar.part;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dramevia.android.activity.trip.passenger.PassengerRootActivity;
import com.dramevia.android.order.OrderContainer;
import com.dramevia.android.rest.entity.User;
import com.dramevia.android.utils.BitmapUtils;
import com.dramevia.android.utils.TextFormatter;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.taxionfly.android.R;

public class CustomerInformationBar {

	private TextView driverCountRating;
	private RatingBar rating;
	private TextView driverName;
	private TextView regNumber;
	private ImageView driverPhoto;
	private ImageView carPhoto;
	private TextView nameCar;

	/**
	 * Used as the Picasso context for both loading and cancelling.
	 */
	private PassengerRootActivity activity;

	/**
	 * This path does not bind the car model view, so nameCar remains null.
	 */
	public CustomerInformationBar(PassengerRootActivity activity) {
		this.activity = activity;
		initViewsFromActivity(activity);
	}

	public CustomerInformationBar(PassengerRootActivity activity, View view) {
		this.activity = activity;
		initViewsFromView(view);
	}

	private void initViewsFromActivity(PassengerRootActivity activity) {
		driverPhoto = (ImageView) activity.findViewById(R.id.driver_photo);
		carPhoto = (ImageView) activity.findViewById(R.id.car_photo);
		driverName = (TextView) activity.findViewById(R.id.name_driver);
		regNumber = (TextView) activity.findViewById(R.id.number_car);
		driverCountRating = (TextView) activity.findViewById(R.id.count_rating);
		rating = (RatingBar) activity.findViewById(R.id.ratingbar);
	}

	private void initViewsFromView(View view) {
		driverPhoto = (ImageView) view.findViewById(R.id.driver_photo);
		carPhoto = (ImageView) view.findViewById(R.id.car_photo);
		driverName = (TextView) view.findViewById(R.id.name_driver);
		regNumber = (TextView) view.findViewById(R.id.number_car);
		driverCountRating = (TextView) view.findViewById(R.id.count_rating);
		rating = (RatingBar) view.findViewById(R.id.ratingbar);
		nameCar = (TextView) view.findViewById(R.id.name_car);
	}

	public void showInformation(OrderContainer orderContainer) {
		loadInfoBarPhoto(orderContainer);
		showRating(orderContainer);
		setInfoBarText(orderContainer);
	}

	private void loadInfoBarPhoto(OrderContainer orderContainer) {
		String driverPhotoUrl = orderContainer.getUser().getPhotoUrl();
		// Each photo goes to its own Target, which squares the bitmap through BitmapUtils and puts
		// it into the matching ImageView when it arrives.
		Picasso.with(activity).load(driverPhotoUrl).into(photoDriverTarget);
		
		String carPhotoUrl = orderContainer.getCar().getPhotoUrl();
		Picasso.with(activity).load(carPhotoUrl).into(photoCarTarget);
	}

	private void showRating(OrderContainer orderContainer) {
		// Shows the formatted rating in parentheses next to the star bar, and the star bar gets
		// the same value cast to float.
		driverCountRating.setText("(" + TextFormatter.doubleToStringMathOneSignDown(
				orderContainer.getUserRating().getRating()) + ')');
		rating.setRating((float) orderContainer.getUserRating().getRating());
	}
	
	private void setInfoBarText(OrderContainer orderContainer) {
        User user = orderContainer.getUser();
		driverName.setText(user.getFirstName());
		regNumber.setText(orderContainer.getCar().getRegistrationNumber());
		// Null when the bar was built from the activity, in which case the model is skipped.
		if (nameCar != null) {
			nameCar.setText(orderContainer.getCar().getModel());
		}
	}

	public void stopLoadImages() {
		// Cancelling works against the same Target instances that were passed to into(), which is
		// why the targets are held in fields.
		if (activity != null) {
			stopLoad();
		}
	}

	private void stopLoad() {
		Picasso.with(activity).cancelRequest(photoCarTarget);
		Picasso.with(activity).cancelRequest(photoDriverTarget);
	}

	/**
	 * Field initialisers run before the constructor body, so both targets exist before any load
	 * starts. Holding them in fields also keeps them reachable while loading, since Picasso keeps
	 * targets only weakly.
	 */
	private Target photoDriverTarget = new Target() {
		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			Bitmap driverBitmap = BitmapUtils.getSquareBitmap(bitmap, 400);
			// findViewById returns null for an id missing from the bound layout, so the image is
			// set only when the view was found.
			if (driverPhoto != null) {
				BitmapUtils.machSquareBitmapToImage(driverPhoto, driverBitmap);
			}
		}
		@Override
		public void onBitmapFailed(Drawable errorDrawable) {}
		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {}
	};
	
	private Target photoCarTarget = new Target() {
		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			Bitmap carBitmap = BitmapUtils.getSquareBitmap(bitmap, 400);
			if (carPhoto != null) {
				BitmapUtils.machSquareBitmapToImage(carPhoto, carBitmap);
			}
		}
		@Override
		public void onBitmapFailed(Drawable errorDrawable) {}
		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {}
	};
	
	/**
	 * Applies one visibility to every bound view, including the car model view when it was bound.
	 */
	public void setVisibility(int visibility) {
		driverName.setVisibility(visibility);
		regNumber.setVisibility(visibility);
		driverCountRating.setVisibility(visibility);
		rating.setVisibility(visibility);
		driverPhoto.setVisibility(visibility);
		carPhoto.setVisibility(visibility);
		if (nameCar != null) {
			nameCar.setVisibility(visibility);
		}
	}
	
}
