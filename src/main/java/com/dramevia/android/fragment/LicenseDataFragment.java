/*
 * Shows the driver's license number and license photo fetched from the server and lets the user
 * edit and resubmit them. onCreate starts the load; the response fills the text field and hands
 * the photo URL to Picasso, which delivers into mLicenseTarget. The inputs stay disabled until the
 * edit menu item enables them and swaps it for a save action; save checks validity flags kept up
 * to date by the text watcher and by photo results, and sends an update only when the number or
 * photo differs from what was loaded. A picked photo is also written to internal storage as
 * license_tmp.png, and its file path survives instance-state saving so the preview can be redrawn.
 */
package com.dramevia.android.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;
import com.dramevia.android.rest.entity.License;
import com.dramevia.android.utils.BitmapUtils;
import com.dramevia.android.utils.DialogUtils;
import com.dramevia.android.utils.ImagePicker;
import com.dramevia.android.utils.ValidationHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.taxionfly.android.R;

import java.io.File;

public class LicenseDataFragment extends BaseFragment {

    public static final String TAG = LicenseDataFragment.class.getSimpleName();

    /**
     * Holds the most recent result of checkChanging.
     */
    private boolean haveChange = true;
    /**
     * Set to true on any RESULT_OK activity result; checkChanging counts it as a change even if
     * the number is unchanged. In this class it is only ever set to true.
     */
    private boolean mLicenseChanged;
    /**
     * The license number as loaded from the server; checkChanging compares the field text against
     * it.
     */
    private String mLicenseId;
    private ValidationHelper mVl;
    private String mPhotoUrl;

    private boolean isInEditMode;
    private EditText mDriverLicenseText;
    public static final int SELECT_PICTURE_REQUEST_CODE_LICENSE = 134;
    private ImageView mLicensePhoto;
    /**
     * The bitmap sent by updateLicenseInfo, set either from a picked image or from the loaded
     * server photo.
     */
    private Bitmap mProfileImage;

    /**
     * Validation messages and flags for the two inputs; isFormValid requires both flags to be true
     * and joins both messages into its alert.
     */
    private String mLicenseIdMsg;
    private String mPhotoWarnMsg;
    private boolean isLicenseIdOk;
    private boolean isPhotoOk;

    private String filePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // This request starts before onCreateView has inflated the views, which is why its
        // response checks mDriverLicenseText for null; a response arriving before that is dropped.
        loadInfoLicense(false);
        mVl = new ValidationHelper(getActivity().getApplicationContext());
        // Until the watcher or a photo result runs, both messages hold the bare labels and both
        // flags are false.
        mPhotoWarnMsg = mVl.PROVIDE_PHOTO;
        mLicenseIdMsg = mVl.LICENSE_ID;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.personal_data);
    }


    public void loadInfoLicense(boolean repeatedRequest) {
        ProgressDialogActivity.startProgressDialog(getActivity(), TAG);
        getRestHelper().getProfileLicense(TAG, new Response.Listener<License>() {
            @Override
            public void onResponse(final License response) {
                // setText fires mLicenseIDWatcher, so a loaded number that passes the rules sets
                // isLicenseIdOk without user input.
                if (response != null && mDriverLicenseText != null) {
                    mLicenseId = response.getLicenseId();
                    mPhotoUrl = response.getPhotoUrl();
                    mDriverLicenseText.setText(mLicenseId);
                    // The target is a field because Picasso keeps only a weak reference to Target
                    // objects, and an unreferenced one could be collected before delivery.
                    Picasso.with(getActivity())
                            .load(mPhotoUrl)
                            .into(mLicenseTarget);
                }
                // The dialog is removed whether or not the response could be applied.
                ProgressDialogActivity.removeProgressDialog(getActivity());
            }
        },
        new ErrorListenerCF() {
            @Override
            public void onErrorResponse(CFRestError error) {
                ProgressDialogActivity.removeProgressDialog(getActivity());
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.activity_signup_driver_3, container, false);
        mLicensePhoto = (ImageView) v.findViewById(R.id.driver_license_photo_container);
        // After recreation only the preview is redrawn from the saved path; mProfileImage and
        // isPhotoOk are not set here.
        if(savedInstanceState != null) {
            filePath = savedInstanceState.getString("filepath");
            if (filePath != null) {
                BitmapUtils.machSquareBitmapToImage(mLicensePhoto,
                        BitmapUtils.decodeAndResizeFile(new File(filePath)));
            }
        }

        mDriverLicenseText = (EditText) v.findViewById(R.id.driver_license);
        mDriverLicenseText.setPadding((int) getResources().getDimension(R.dimen.edit_padding), 0, 0, 0);
        mDriverLicenseText.addTextChangedListener(mLicenseIDWatcher);

        // The inputs stay read-only until the edit action turns on edit mode.
        setImputsEnabled(false);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // ImagePicker handles taps on the photo with SELECT_PICTURE_REQUEST_CODE_LICENSE; the
        // chosen image comes back through onActivityResult.
        mLicensePhoto.setOnClickListener(new ImagePicker(
                SELECT_PICTURE_REQUEST_CODE_LICENSE, getActivity()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edit:
                isInEditMode = true;
                ((BaseActivity) getActivity()).supportInvalidateOptionsMenu();
                setImputsEnabled(isInEditMode);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    ///////////////////////////Validation Area///////////////////////////////
    private void save() {
        // If validation fails the fragment stays in edit mode and an alert lists the problems.
        if (isFormValid()) {
            isInEditMode = false;
            ((BaseActivity) getActivity()).supportInvalidateOptionsMenu();
            setImputsEnabled(isInEditMode);
            // Send the data to the server only if something changed
            if(checkChanging()) {
                updateLicenseInfo();
            }
        }
    }

    public void updateLicenseInfo() {
        ProgressDialogActivity.startProgressDialog(getActivity(), TAG);
        // The picked or loaded bitmap and the current field text are passed as the last two
        // arguments.
        getRestHelper().updateProfileLicense(TAG, new Response.Listener<License>() {
                    @Override
                    public void onResponse(License response) {
                        // The temporary copy is deleted only on success; after an error
                        // license_tmp.png stays in internal storage.
                        BitmapUtils.deleteFileFromInternal(getActivity(), "license_tmp.png");
                        ProgressDialogActivity.removeProgressDialog(getActivity());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressDialogActivity.removeProgressDialog(getActivity());
                    }
                }, mProfileImage, mDriverLicenseText.getText().toString());
    }


    /**
     * Example: a valid number with no photo gives isLicenseIdOk true and isPhotoOk false, so the
     * alert shows an empty license message plus the photo message.
     */
    private boolean isFormValid() {
        boolean valid = true;
        if (!isLicenseIdOk || !isPhotoOk) {
            valid = false;
        }
        if (!valid) {
            String msg = ValidationHelper.generateValidationMsg(mLicenseIdMsg, mPhotoWarnMsg);
            DialogUtils.showAlert(getActivity(),
                    getResources().getString(R.string.validation_error), msg);
        }
        return valid;
    }

    private TextWatcher mLicenseIDWatcher = new ValidationHelper.RegistrationFieldWatcher() {
        @Override
        public void afterTextChanged(final Editable s) {
            String fitstName = s.toString();
            // Valid means non-empty, at most 50 characters, and only Unicode letters, decimal
            // digits, whitespace, underscore or hyphen; "AB 12-3" passes, while "AB#12" fails the
            // pattern and gets the letters_and_digits message.
            if (TextUtils.isEmpty(fitstName)) {
                isLicenseIdOk = false;
                mLicenseIdMsg = mVl.LICENSE_ID + " " + mVl.SHOULD_NOT_BE_EMPTY;
            } else if (fitstName.length() > 50) {
                isLicenseIdOk = false;
                mLicenseIdMsg = mVl.LICENSE_ID
                        + " "
                        + getString(R.string.field_over_long_error)
                        + " 30 "
                        + getString(R.string.symbols);
            } else if (!fitstName.matches("^[\\p{L}\\p{Nd}\\s_-]*$")) {
                isLicenseIdOk = false;
                mLicenseIdMsg = getString(R.string.letters_and_digits) + " " + mVl.LICENSE_ID;
            } else {
                isLicenseIdOk = true;
                // An empty message leaves only the photo message in the joined alert text.
                mLicenseIdMsg = "";
            }
        }
    };

    /**
     * Disabling the ImageView also stops its click listener, so no image can be picked outside
     * edit mode.
     */
    private void setImputsEnabled(boolean flag) {
        mDriverLicenseText.setEnabled(flag);
        mLicensePhoto.setEnabled(flag);
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        if (Build.VERSION.SDK_INT >= 14) {
            getActivity().getMenuInflater().inflate(R.menu.personal_data, menu);
            MenuItem menuItem = menu.findItem(R.id.action_save).setVisible(isInEditMode);
            menuItem.setActionView(R.layout.layout_save_menu_item);
            LinearLayout logout = (LinearLayout) menuItem.getActionView();
            logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    save();
                }
            });
        } else {
            getActivity().getMenuInflater().inflate(R.menu.personal_data2, menu);
            MenuItem menuItem = menu.findItem(R.id.action_save).setVisible(isInEditMode);
            MenuItemCompat.setActionView(menuItem, R.layout.layout_save_menu_item);
            LinearLayout logout = (LinearLayout) MenuItemCompat.getActionView(menuItem);
            logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    save();
                }
            });
        }
        menu.findItem(R.id.action_edit).setVisible(!isInEditMode);
        super.onCreateOptionsMenu(menu, inflater);
    }


    ///////////////////////////Check Have Any Changes///////////////////////////////

    public boolean checkChanging() {
        // TextUtils.equals accepts nulls; if no license was loaded, mLicenseId is null, the field
        // text "" does not equal it, and a change is reported.
        if(TextUtils.equals(mLicenseId, mDriverLicenseText.getText().toString())
                && !mLicenseChanged) {
            haveChange = false;
        } else {
            haveChange = true;
        }
        return haveChange;
    }

    ///////////////////////////Get Image From Gallery or Camera///////////////////////////////
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK is the Activity constant, here reached through the activity instance.
        if (resultCode == getActivity().RESULT_OK) {
            // This is set before the request code is checked, so any successful activity result
            // counts as a photo change.
            mLicenseChanged = true;
            if (requestCode == SELECT_PICTURE_REQUEST_CODE_LICENSE) {
                Bitmap bitmap = null;
                // A "picture" extra is read as a file path and kept in filePath for instance
                // state; without it the returned URI is decoded and resized with 400 passed to
                // createResize.
                if (data.getStringExtra("picture") != null) {
                    filePath = data.getStringExtra("picture");
                    bitmap = BitmapUtils.decodeAndResizeFile(new File(data.getStringExtra("picture")));
                } else {
                    bitmap = BitmapUtils.createResize(BitmapUtils.decodeUri(getActivity(), data.getData()), 400);
                }
                if (bitmap != null) {
                    mProfileImage = bitmap;
                    if (requestCode == SELECT_PICTURE_REQUEST_CODE_LICENSE) {
                        // The temporary file written here is what updateLicenseInfo deletes after
                        // a successful upload.
                        BitmapUtils.saveImageInternal(getActivity().getApplicationContext(),
                                bitmap, "license_tmp.png");
                    }
                    if (requestCode == SELECT_PICTURE_REQUEST_CODE_LICENSE) {
                        BitmapUtils.machSquareBitmapToImage(mLicensePhoto, bitmap);
                    }
                    isPhotoOk = true;
                    mPhotoWarnMsg = null;
                }else {
                    // A bitmap that fails to decode marks the photo invalid and restores the
                    // warning message.
                    isPhotoOk = false;
                    mPhotoWarnMsg = mVl.PROVIDE_PHOTO;
                }
            }
        }
    }

    /**
     * Receives the server photo requested in loadInfoLicense; load failures are ignored, so
     * isPhotoOk stays as it was.
     */
    private Target mLicenseTarget = new Target() {
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // ignore
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            // ignore

        }

        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            if (getActivity() == null) {
                return;
            }
            // The loaded image is cut to a square with size argument 400 before use.
            Bitmap carBitmap = BitmapUtils.getSquareBitmap(bitmap, 400);
            if (carBitmap != null) {
                mProfileImage = carBitmap;
                mLicensePhoto.setImageBitmap(carBitmap);
                // A photo already on the server counts as valid, so an unchanged photo passes
                // isFormValid.
                isPhotoOk = true;
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the picked file's path is saved; filePath stays null when the image came from a URI
        // or from the server.
        outState.putString("filepath", filePath);
        super.onSaveInstanceState(outState);
    }
}
