/*
 * Driver account screen that shows the current user's stored profile, opens the personal, car and
 * license data screens, lets the user pick a new profile photo and logs out. onCreateView binds
 * the views and click handlers, and onResume reloads the photo saved as user.png and the profile
 * from the local database each time the screen returns. A photo picked under request code 133 is
 * saved as user.png, uploaded and shown, and its file path survives recreation through
 * onSaveInstanceState. Logout asks the server first, then clears the session locally whether the
 * call succeeds or fails, opens the app tour and finishes the activity.
 */
package com.dramevia.android.activity.account.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.dramevia.android.activity.MyCarDataActivity;
import com.dramevia.android.activity.MyLicenseActivity;
import com.dramevia.android.activity.account.login.cache.LogedInCustomerCache;
import com.dramevia.android.activity.account.login.cache.SocialEmailCache;
import com.dramevia.android.activity.account.login.cache.SocialImageUrlCache;
import com.dramevia.android.activity.account.login.cache.SocialProviderCache;
import com.dramevia.android.activity.account.login.cache.SocialUserIdCache;
import com.dramevia.android.activity.account.personal.PersonalDataActivity;
import com.dramevia.android.activity.account.signup.cache.CompanyIdCache;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.activity.main.prelogin.AppTourActivity;
import com.dramevia.android.activity.trip.driver.map.counter.TrackerServiceClient;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.cache.text.driver.DriverOnlineCache;
import com.dramevia.android.fragment.BaseFragment;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;
import com.dramevia.android.rest.entity.Message;
import com.dramevia.android.rest.entity.Profile;
import com.dramevia.android.rest.request.CFGsonRequest;
import com.dramevia.android.utils.BitmapUtils;
import com.dramevia.android.utils.CFLog;
import com.dramevia.android.utils.ImagePicker;
import com.dramevia.android.utils.PrefUtils;
import com.dramevia.android.utils.TextFormatter;
import com.taxionfly.android.R;

import java.io.File;

public class DriverAccountFragment extends BaseFragment {

	/**
	 * Used as the tag for REST requests and as the prefix of the progress dialog keys.
	 */
	public static final String TAG = DriverAccountFragment.class.getSimpleName();

	private ImageView mUserPhoto;
	private TextView mDriverName;
	private TextView mPhoneNumber;
	private TextView mEmail;
	private TextView mRating;
	private LinearLayout myData;
	private LinearLayout myCarData;
	private LinearLayout myLicenseData;
	private MenuItem mMenuItem;
	/**
	 * Path of the last picture that arrived as a file, saved under the "filepath" bundle key; it
	 * stays unchanged when a picture arrives as a content Uri.
	 */
	private String filePath;
	/**
	 * Last profile read from the local database for the current user; it is null when none is
	 * stored.
	 */
	private Profile mProfile;

	@Override
	public void onResume() {
		super.onResume();
		// Reads the photo saved earlier in internal storage, so a previously picked photo shows
		// again after every resume.
		Bitmap largeIcon = BitmapUtils.loadImageFromInternal(getActivity().getApplicationContext(), "user.png");
		BitmapUtils.machSquareBitmapToImage(mUserPhoto, largeIcon);
		// Reloaded on each resume, so changes written to the local database while another screen
		// was on top show up here.
		loadProfileData();
		// The title is set only when the host is an ActionBarActivity that has a support action
		// bar.
		if ((getActivity() instanceof ActionBarActivity) && ((ActionBarActivity) getActivity()).getSupportActionBar() != null) {
			((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.personal_data);
		}
		// Request code 133 routes the picker's result to the branch in onActivityResult that
		// saves, uploads and shows the photo; the hosting activities forward only this code.
		mUserPhoto.setOnClickListener(new ImagePicker(133, getActivity()));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_my_account_driver, container, false);
		// Without this call onCreateOptionsMenu is not invoked for the fragment, so the logout
		// item would not appear.
		setHasOptionsMenu(true);
		mUserPhoto = (ImageView) v.findViewById(R.id.user_photo);
		myData = (LinearLayout) v.findViewById(R.id.mydata_container);
		mDriverName = (TextView) v.findViewById(R.id.driver_name);
		mPhoneNumber = (TextView) v.findViewById(R.id.acc_phonenumber);
		mEmail = (TextView) v.findViewById(R.id.acc_email);
		mRating = (TextView) v.findViewById(R.id.rating);
		myData.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Activity activity = getActivity();
				// getActivity() returns null once the fragment is detached, and a click in that
				// state is ignored.
				if (activity != null) {
					Intent i = new Intent(getActivity(), PersonalDataActivity.class);
					activity.startActivity(i);
				}
			}
		});
		myCarData = (LinearLayout) v.findViewById(R.id.mycardata_container);
		myCarData.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Activity activity = getActivity();
				if (activity != null) {
					Intent i = new Intent(getActivity(), MyCarDataActivity.class);
					activity.startActivity(i);
				}
			}
		});
		myLicenseData = (LinearLayout) v.findViewById(R.id.mylicensedata_container);
		myLicenseData.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Activity activity = getActivity();
				if (activity != null) {
					Intent i = new Intent(getActivity(), MyLicenseActivity.class);
					activity.startActivity(i);
				}
			}
		});

		// After recreation the remembered file is decoded and shown at once; onResume then sets
		// the image again from user.png.
		if (savedInstanceState != null) {
			filePath = savedInstanceState.getString("filepath");
			if (filePath != null) {
				BitmapUtils.machSquareBitmapToImage(mUserPhoto, BitmapUtils.decodeAndResizeFile(new File(filePath)));
			}
		}

		return v;
	}

	private void loadProfileData() {
		mProfile = getDBHelper().getProfile(getCurrentUserId());
		if (mProfile != null) {
			// First and last name are joined with a single space.
			mDriverName.setText(mProfile.getFirstName() + " " + mProfile.getLastName());
			mPhoneNumber.setText(mProfile.getPhone());
			mEmail.setText(mProfile.getEmail());
			mRating.setText(TextFormatter.doubleToStringMathOneSignDown(mProfile.getRaiting()));
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// API level 14 and later use the framework MenuItem action view with menu
		// my_account_logout; older levels use my_account_logout2 through MenuItemCompat.
		if (Build.VERSION.SDK_INT >= 14) {
			getActivity().getMenuInflater().inflate(R.menu.my_account_logout, menu);
			mMenuItem = menu.findItem(R.id.action_logout).setVisible(true);
			// The logout_user layout replaces the item's default view, and taps on a custom action
			// view do not reach onOptionsItemSelected, so the listener below calls logout itself.
			mMenuItem.setActionView(R.layout.logout_user);
			LinearLayout logout = (LinearLayout) mMenuItem.getActionView();
			logout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					logout();
				}
			});
		} else {
			getActivity().getMenuInflater().inflate(R.menu.my_account_logout2, menu);
			mMenuItem = menu.findItem(R.id.action_logout).setVisible(true);
			MenuItemCompat.setActionView(mMenuItem, R.layout.logout_user);
			LinearLayout logout = (LinearLayout) MenuItemCompat.getActionView(mMenuItem);
			logout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					logout();
				}
			});
		}

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Covers a selection that arrives through the menu callback and not through the action
		// view's listener.
		switch (item.getItemId()) {
		case R.id.action_logout:
			logout();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void logout() {
		// The dialog stays up until performLogout or the error branch removes it.
		ProgressDialogActivity.startProgressDialog(getActivity(), TAG + " logout()");
		getRestHelper().logout(TAG, new Response.Listener<Message>() {

			@Override
			public void onResponse(Message response) {
				// Stores 0 as the logged-in customer, empties the distance unit and referral code
				// and resets the driver-online flag; these steps run only when the server accepted
				// the logout.
				LogedInCustomerCache.getInstance(getActivity()).save(0);
				PrefUtils.saveDistanceUnit(getActivity(), "");
				PrefUtils.saveReferralPromoCode(getActivity(), "");
				DriverOnlineCache.reset(getActivity());
				performLogout();
			}
		}, new ErrorListenerCF() {

			@Override
			public void onErrorResponse(CFRestError error) {
				CFLog.e(TAG, "Logout error");
				ProgressDialogActivity.removeProgressDialog(getActivity());
				performLogout();
			}
		});
	}

	private void performLogout() {
		// Teardown order: notification and foreground state, social login, XMPP push and
		// connection, then the shared request token and the stored preferences.
		getNotificationManager().cancel(778);
		((TrackerServiceClient) getDrameViaApplication().getXmppManager()).stopForeground();
		DrameViaApplication.getAppReference().getSocialNets().release();
		clearSocialCache();
		DrameViaApplication.getAppReference().getXmppManager().disablePushNotificationAndUnSubscribe();
		DrameViaApplication.getAppReference().getXmppManager().disconnect();
		// Clears the static token held by CFGsonRequest so it no longer keeps the ended session.
		CFGsonRequest.TOKEN = null;
		PrefUtils.saveGCMRegId(getActivity().getApplication(), "-1");
		PrefUtils.savePubNubTimeTokenLastSuccess(DrameViaApplication.getAppReference(), 0L);
		PrefUtils.setAlreadyLoggedIn(getActivity(), false);
		PrefUtils.saveToken(getActivity(), "");
		PrefUtils.clearUserInfo(getActivity());
		// The app tour is started before this activity finishes, so a screen is ready once this
		// one closes.
		Intent i = new Intent(getActivity(), AppTourActivity.class);
		getActivity().startActivity(i);
		// Deleting user.png keeps onResume from showing this user's photo to whoever logs in next.
		BitmapUtils.deleteFileFromInternal(getActivity(), "user.png");
		ProgressDialogActivity.removeProgressDialog(getActivity());
		CompanyIdCache.getInstance(getActivity()).reset();
		getActivity().finish();
		sendFinishDriverRoot(getDrameViaApplication());
	}
	
	/**
	 * Resets the four cached social login values: provider, user id, email and image URL.
	 */
	private void clearSocialCache() {
		SocialProviderCache.getInstance(getActivity()).reset();
		SocialUserIdCache.getInstance(getActivity()).reset();
		SocialEmailCache.getInstance(getActivity()).reset();
		SocialImageUrlCache.getInstance(getActivity()).reset();
	}
	
	/**
	 * Sends a local broadcast with action ACTION_FINISH_ROOT_ACTIVITY through the application
	 * context, so a receiver registered for it can close the driver's root activity as well.
	 */
	private void sendFinishDriverRoot(DrameViaApplication application) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.dramevia.android.ACTION_FINISH_ROOT_ACTIVITY");
		LocalBroadcastManager.getInstance(application).sendBroadcast(broadcastIntent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves the current photo as it is.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 133 || requestCode == 134) {
				Bitmap bitmap = null;
				// A result carries either a file path in the picture extra, which is remembered in
				// filePath and decoded from disk, or a content Uri in data, which is decoded and
				// passed to getSquareBitmap with size 400.
				if (data.getStringExtra("picture") != null) {
					filePath = data.getStringExtra("picture");
					bitmap = BitmapUtils.decodeAndResizeFile(new File(data.getStringExtra("picture")));
				} else {
						bitmap = BitmapUtils.getSquareBitmap(BitmapUtils.decodeUri(getActivity(), data.getData()), 400);
				}
				// A decode that yields null is ignored, so nothing is saved, uploaded or shown.
				if (bitmap != null) {
					if (requestCode == 133) {
						// Saving as user.png before the upload lets onResume show the new photo
						// even if the upload fails.
						BitmapUtils.saveImageInternal(getActivity().getApplicationContext(), bitmap, "user.png");
						updatePhoto(bitmap);
					}
					if (requestCode == 133) {
						BitmapUtils.machSquareBitmapToImage(mUserPhoto, bitmap);
					}
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores filePath, possibly null, so onCreateView can show the picked file again after
		// recreation.
		outState.putString("filepath", filePath);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Uploads the bitmap; on success only the photo URL stored under the returned profile's uid
	 * changes in the local database, and both branches remove the progress dialog.
	 */
	private void updatePhoto(Bitmap bitmap) {
		ProgressDialogActivity.startProgressDialog(getActivity(), TAG + " updatePhoto()");
		getRestHelper().updatePhotoProfile(TAG, new Response.Listener<Profile>() {

			@Override
			public void onResponse(Profile profile) {
				getDBHelper().updatePhotoUrl(profile.getUid(), profile.getPhotoUrl());
				ProgressDialogActivity.removeProgressDialog(getActivity());
			}
		}, new ErrorListenerCF() {

			@Override
			public void onErrorResponse(CFRestError error) {
				ProgressDialogActivity.removeProgressDialog(getActivity());
			}
		}, bitmap);
	}

}
