/*
 * Shows the signed-in passenger's profile from the local database and lets the user open personal
 * data, pick a new photo, or log out. The photo is kept in internal storage as "user.png":
 * onResume draws it, onActivityResult overwrites it and uploads it through updatePhoto, and
 * performLogout deletes it. Logout calls the server first; on success it also clears the stored
 * customer id and some preferences, and then both the success and error paths run performLogout.
 * That method tears down social login, XMPP, tokens and caches, opens AppTourActivity and finishes
 * the host activity.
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
import com.dramevia.android.activity.account.login.cache.LogedInCustomerCache;
import com.dramevia.android.activity.account.login.cache.SocialEmailCache;
import com.dramevia.android.activity.account.login.cache.SocialImageUrlCache;
import com.dramevia.android.activity.account.login.cache.SocialProviderCache;
import com.dramevia.android.activity.account.login.cache.SocialUserIdCache;
import com.dramevia.android.activity.account.personal.PersonalDataActivity;
import com.dramevia.android.activity.account.signup.cache.CompanyIdCache;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.activity.main.prelogin.AppTourActivity;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.fragment.BaseFragment;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;
import com.dramevia.android.rest.entity.Message;
import com.dramevia.android.rest.entity.Profile;
import com.dramevia.android.rest.request.CFGsonRequest;
import com.dramevia.android.utils.BitmapUtils;
import com.dramevia.android.utils.ImagePicker;
import com.dramevia.android.utils.PrefUtils;
import com.dramevia.android.utils.TextFormatter;
import com.taxionfly.android.R;

import java.io.File;

public class PassengerAccountFragment extends BaseFragment {

    public final static String TAG = PassengerAccountFragment.class.getSimpleName();
    /**
     * Request code given to ImagePicker; onActivityResult also accepts 134, but only this code
     * saves, uploads and shows the picture.
     */
    public final static int SELECT_PICTURE_REQUEST_CODE_USER = 133;
    private TextView mDriverName;
    private TextView mPhoneNumber;
    private TextView mEmail;
    private Profile mProfile;

    private MenuItem mMenuItem;
    private TextView mRating;
    private ImageView mUserPhoto;
    private LinearLayout myData;
    /**
     * Path from the last result's "picture" extra, kept across recreation under "filepath"; it
     * stays unchanged when the picture arrives as a URI instead.
     */
    private String filePath;

	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on every resume, so a photo saved in onActivityResult shows on return from the
		// picker; mUserPhoto is already set because onCreateView runs first.
		Bitmap largeIcon = BitmapUtils.loadImageFromInternal(getActivity().getApplicationContext(), "user.png");
		BitmapUtils.machSquareBitmapToImage(mUserPhoto, largeIcon);
        // Rereading on each resume makes database changes made while another screen was in front
        // visible on return.
        loadProfileData();
        setPassengerTitle(R.string.personal_data);
        // The picker result comes back tagged with SELECT_PICTURE_REQUEST_CODE_USER, which
        // onActivityResult checks.
        mUserPhoto.setOnClickListener(new ImagePicker(SELECT_PICTURE_REQUEST_CODE_USER, getActivity()));
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the logout item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_my_account_passenger, container, false);
        mUserPhoto = (ImageView) v.findViewById(R.id.user_photo);
        mDriverName = (TextView) v.findViewById(R.id.driver_name);
        mPhoneNumber = (TextView) v.findViewById(R.id.acc_phonenumber);
        mEmail = (TextView) v.findViewById(R.id.acc_email);
        mRating = (TextView) v.findViewById(R.id.rating);
        myData = (LinearLayout)v.findViewById(R.id.mydata_container);
        myData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity activity = getActivity();
				// getActivity() is null once the fragment is detached, and the click is then
				// ignored.
				if(activity != null){
					Intent i = new Intent(getActivity(), PersonalDataActivity.class);
		        	activity.startActivity(i);
				}
			}
		});

        // After recreation the picture at the saved path is decoded and drawn again; nothing is
        // drawn when no file had been picked.
        if(savedInstanceState != null){
			filePath = (String)savedInstanceState.getString("filepath");
			if(filePath != null){
				BitmapUtils.machSquareBitmapToImage(mUserPhoto, BitmapUtils.decodeAndResizeFile(new File(filePath)));
			}
		}

        return v;
    }
	

	/**
	 * If the database has no profile for the current user, the views keep their layout text.
	 */
	private void loadProfileData() {
		mProfile = getDBHelper().getProfile(getCurrentUserId());
		if(mProfile != null) {
			mDriverName.setText(mProfile.getFirstName() + " " + mProfile.getLastName());
			mPhoneNumber.setText(mProfile.getPhone());
			mEmail.setText(mProfile.getEmail());
			mRating.setText(TextFormatter.doubleToStringMathOneSignDown(mProfile.getRaiting()));
		}
	}


    @SuppressLint("NewApi")
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // API 14 and above set the action view on the framework MenuItem; older versions go
        // through MenuItemCompat with a second menu resource. In both cases a tap on the action
        // view calls logout(true), while selecting the item calls logout(false) from
        // onOptionsItemSelected.
        if (Build.VERSION.SDK_INT >= 14) {

            getActivity().getMenuInflater().inflate(R.menu.my_account_logout, menu);
            mMenuItem = menu.findItem(R.id.action_logout).setVisible(true);
            mMenuItem.setActionView(R.layout.logout_user);
            LinearLayout logout = (LinearLayout) mMenuItem.getActionView();
            logout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    logout(true);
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
                    logout(true);
                }
            });
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_logout:
                logout(false);
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void logout(final boolean repeatedRequest) {

        // The dialog is removed by the error listener or at the end of performLogout.
        ProgressDialogActivity.startProgressDialog(getActivity(), TAG + " logout()");

        getRestHelper().logout(TAG, new Response.Listener<Message>() {

            @Override
            public void onResponse(Message response) {
                // Runs only after a successful server logout: the customer id becomes 0 and three
                // preferences are emptied. The error path skips these and goes straight to
                // performLogout.
                LogedInCustomerCache.getInstance(getActivity()).save(0);
                PrefUtils.saveDistanceUnit(getActivity(), "");
                PrefUtils.saveReferralPromoCode(getActivity(), "");
                PrefUtils.saveCorrectPromoCode(getActivity(), "");

                performLogout();
            }




        }, new ErrorListenerCF() {

            @Override
            public void onErrorResponse(CFRestError error) {
                ProgressDialogActivity.removeProgressDialog(getActivity());
                performLogout();
            }
        });

    }


    /**
     * Local teardown shared by both logout outcomes. Push unsubscribe is requested before
     * disconnect, and CFGsonRequest.TOKEN is set to null so later requests are built without a
     * token. getActivity() is used for every step before finish(), and the root-finish broadcast
     * goes out last, through the application context.
     */
    private void performLogout() {
        DrameViaApplication.getAppReference().getSocialNets().release();
        this.clearSocialCache();

        DrameViaApplication.getAppReference().getXmppManager().disablePushNotificationAndUnSubscribe();
        DrameViaApplication.getAppReference().getXmppManager().disconnect();

        PrefUtils.savePubNubTimeTokenLastSuccess(DrameViaApplication.getAppReference(), 0L);

        CFGsonRequest.TOKEN = null;

        // The stored GCM id becomes "-1" and the company id cache is reset along with the login
        // flag, token and user info.
        PrefUtils.saveGCMRegId(getActivity().getApplication(), "-1");
        CompanyIdCache.getInstance(getActivity()).reset();

        PrefUtils.setAlreadyLoggedIn(getActivity(), false);
        PrefUtils.saveToken(getActivity(), "");
        PrefUtils.clearUserInfo(getActivity());

        Intent i = new Intent(getActivity(), AppTourActivity.class);
        // Deleting the photo file keeps the next account from seeing it in onResume.
        BitmapUtils.deleteFileFromInternal(getActivity(), "user.png");
        ProgressDialogActivity.removeProgressDialog(getActivity());
        getActivity().startActivity(i);
        getActivity().finish();

        sendFinishDriverRoot(getDrameViaApplication());
    }

    private void clearSocialCache() {
        SocialProviderCache.getInstance(getActivity()).reset();
        SocialUserIdCache.getInstance(getActivity()).reset();
        SocialEmailCache.getInstance(getActivity()).reset();
        SocialImageUrlCache.getInstance(getActivity()).reset();
    }

    /**
     * Sends a local broadcast with action ACTION_FINISH_ROOT_ACTIVITY; only receivers registered
     * with LocalBroadcastManager in this process get it.
     */
    private void sendFinishDriverRoot(DrameViaApplication application){
        final Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.dramevia.android.ACTION_FINISH_ROOT_ACTIVITY");
        LocalBroadcastManager.getInstance(application).sendBroadcast(broadcastIntent);
    }
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK){
			if(resultCode == Activity.RESULT_OK && (requestCode == SELECT_PICTURE_REQUEST_CODE_USER
					|| requestCode == 134)){
				Bitmap bitmap = null;
				
				// Two result forms are handled: a file path in the "picture" extra, which is
				// decoded and resized and also remembered in filePath, or a content URI in
				// getData(), which is decoded and squared to 400 pixels.
				if(data.getStringExtra("picture") != null){
					filePath = data.getStringExtra("picture");
					bitmap = BitmapUtils.decodeAndResizeFile(new File(data.getStringExtra("picture")));
				}else{
					bitmap = BitmapUtils.getSquareBitmap(BitmapUtils.decodeUri(getActivity(), data.getData()), 400);
				}
				
				// A failed decode yields null and nothing is saved or shown. With request code 134
				// the bitmap is decoded, but neither branch below uses it.
				if(bitmap != null){
					if(requestCode == SELECT_PICTURE_REQUEST_CODE_USER){
						// The file is written before the upload starts, so the new photo is shown
						// on the next resume even if the upload fails.
						BitmapUtils.saveImageInternal(getActivity().getApplicationContext(), bitmap, "user.png");

                        updatePhoto(bitmap);
					}
					
					if(requestCode == SELECT_PICTURE_REQUEST_CODE_USER){
						BitmapUtils.machSquareBitmapToImage(mUserPhoto, bitmap);
					}
				}
			}
		}
	}

    /**
     * Uploads the bitmap with a progress dialog. On success the returned photo URL is stored in
     * the local database under the returned uid. On error only the dialog is closed, and the local
     * "user.png" keeps the new picture.
     */
    private void updatePhoto(final Bitmap bitmap) {

        ProgressDialogActivity.startProgressDialog(getActivity(), TAG + " updatePhoto()");

        getRestHelper().updatePhotoProfile(TAG, new Response.Listener<Profile>() {

            @Override
            public void onResponse(Profile response) {
                getDBHelper().updatePhotoUrl(response.getUid(), response.getPhotoUrl());
                ProgressDialogActivity.removeProgressDialog(getActivity());
            }
        }, new ErrorListenerCF() {

            @Override
            public void onErrorResponse(CFRestError error) {
                ProgressDialogActivity.removeProgressDialog(getActivity());
            }
        }, bitmap);

    }


    @Override
	public void onSaveInstanceState(Bundle outState) {
		// A null filePath is stored as null, and onCreateView skips redrawing in that case.
		outState.putString("filepath", filePath);
		super.onSaveInstanceState(outState);
	}

}
