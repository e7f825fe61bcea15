/*
 * Loads the user's car record from the server when created and fills a read-only form with seats,
 * model, registration number, a production-year spinner and a photo, which the edit menu action
 * unlocks. Three TextWatchers keep per-field validity flags and warning texts current. save()
 * checks those flags, leaves edit mode, and sends an update only when checkChanging() sees a
 * difference from the values last loaded. A picture returned to onActivityResult is kept as a
 * bitmap and as a temporary internal file, and is uploaded only after the field update succeeds,
 * after which the hosting activity is finished.
 */
package com.dramevia.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.dao.Car;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;
import com.dramevia.android.utils.BitmapUtils;
import com.dramevia.android.utils.DialogUtils;
import com.dramevia.android.utils.ImagePicker;
import com.dramevia.android.utils.ValidationHelper;
import com.squareup.picasso.Picasso;
import com.taxionfly.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CarDataFragment extends BaseFragment {
    public static final String TAG = CarDataFragment.class.getSimpleName();
    /**
     * Passed to the ImagePicker in onResume and matched in onActivityResult to recognise the
     * picture result.
     */
    public static final int SELECT_PICTURE_REQUEST_CODE = 133;
    private EditText vCarSeats;
    private EditText vCarModel;
    private Spinner vCarYear;
    private EditText vRegNumber;
    private ImageView mCarPhoto;
    /**
     * Decides which menu action is shown: false shows edit, true shows save. onOptionsItemSelected
     * sets it and save() clears it.
     */
    private boolean isInEditMode;
    /**
     * These flags start false and are set only by the TextWatchers below; loaded data still sets
     * them because loadData's setText calls fire those watchers.
     */
    private boolean isModelOk;
    private boolean isRegNumberOk;
    private boolean isNumberOfSeatsOk;
    /**
     * Set once a picture has been decoded in onActivityResult; it makes checkChanging report a
     * change and makes updateCarInfo go on to upload the photo.
     */
    private boolean mUpdatePhotoFlag;
    private String mPhotoUrl;
    /**
     * These fields hold the values as last loaded from the server; checkChanging compares the
     * current inputs against them to decide whether anything needs sending.
     */
    private String mCarModelString;
    private String mRegNumberString;
    private int mCarSeats;
    private int mCarSelectedYear;
    private ValidationHelper mVl;
    private String mModelWarnMsg;
    private String mRegNumberWarnMsg;
    private String mNumberOfSeatsWarnMsg;
    private String mPhotoWarnMsg;
    /**
     * Path of the picked picture file, saved under "filepath" so onCreateView can redraw the photo
     * after the fragment is recreated.
     */
    private String filePath;
    /**
     * Years offered by the spinner, 1990 through the current year in ascending order, so year y
     * sits at index y - 1990.
     */
    private ArrayList<Integer> mProductionDates;
    /**
     * Bitmap sent by uploadCarPhoto; it is set only when onActivityResult decoded a picture.
     */
    private Bitmap mCarPhotoBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The request starts before onCreateView has inflated the form, which is why the response
        // handler checks the views before filling them.
        loadInfoCar();

        mVl = new ValidationHelper(getActivity().getApplicationContext());

        // The photo message goes into the validation alert text, but isFormValid's result depends
        // only on the three field flags.
        mPhotoWarnMsg = mVl.PROVIDE_PHOTO;
        // Defaults used until a watcher first runs, so a field that is never filled reports that
        // it should not be empty.
        mModelWarnMsg = mVl.MODEL + " " + mVl.SHOULD_NOT_BE_EMPTY;
        mRegNumberWarnMsg = mVl.REG_NUMBER + " " + mVl.SHOULD_NOT_BE_EMPTY;
        mNumberOfSeatsWarnMsg = mVl.SEATS_NUMBER + " " + mVl.SHOULD_NOT_BE_EMPTY;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.personal_data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.activity_signup_driver_4, container, false);


        vCarSeats = (EditText) v.findViewById(R.id.number_of_seats);
        vCarSeats.setPadding((int) getResources().getDimension(R.dimen.edit_padding), 0, 0, 0);
        // Watchers are attached before loadData runs its setText calls, so loaded values are
        // validated at once and the flags reflect them.
        vCarSeats.addTextChangedListener(mSeatsWatcher);

        vCarModel = (EditText) v.findViewById(R.id.car_model);
        vCarModel.setPadding((int) getResources().getDimension(R.dimen.edit_padding), 0, 0, 0);
        vCarModel.addTextChangedListener(mModelWatcher);

        vRegNumber = (EditText) v.findViewById(R.id.registration_number);
        vRegNumber.setPadding((int) getResources().getDimension(R.dimen.edit_padding), 0, 0, 0);
        vRegNumber.addTextChangedListener(mRegNumberWatcher);

        mCarPhoto = (ImageView) v.findViewById(R.id.car_photo);

        // Only the picture is redrawn from the saved path; the field values come back through the
        // new loadInfoCar request that onCreate starts again.
        if (savedInstanceState != null) {
            filePath = savedInstanceState.getString("filepath");
            if (filePath != null) {
                BitmapUtils.machSquareBitmapToImage(
                        mCarPhoto, BitmapUtils.decodeAndResizeFile(new File(filePath)));
            }
        }

        vCarYear = (Spinner) v.findViewById(R.id.production_date);
        vCarYear.setPadding((int) getResources().getDimension(R.dimen.edit_padding), 0, 0, 0);

        mProductionDates = new ArrayList<Integer>();

        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(new Date());
        int curYear = cal.get(Calendar.YEAR);
        // Adds one entry per year from 1990 up to and including the current calendar year.
        for (int i = 1990; i <= curYear; i++) {
            mProductionDates.add(i);
        }

        ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(getActivity(),
                android.R.layout.simple_list_item_1, mProductionDates);
        vCarYear.setAdapter(adapter);

        // The form starts read-only; the edit menu action enables it and save() disables it again.
        setImputsEnabled(false);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume installs a new picker listener on the photo, giving it
        // SELECT_PICTURE_REQUEST_CODE, the code onActivityResult checks for.
        mCarPhoto.setOnClickListener(new ImagePicker(SELECT_PICTURE_REQUEST_CODE, getActivity()));
    }

    /**
     * Shows a progress dialog tagged with TAG and requests the car profile. Both the success and
     * the error callback remove the dialog, and only a non-null car is copied into the form.
     */
    public void loadInfoCar() {
        ProgressDialogActivity.startProgressDialog(getActivity(), TAG);

        getRestHelper().getProfileCar(TAG,
                new Response.Listener<Car>() {

                    @Override
                    public void onResponse(Car car) {
                        if (car != null) {
                            // Skips filling when the form views are not inflated yet, since
                            // loadData writes straight into them.
                            if (vCarSeats != null && vCarModel != null && vRegNumber != null) {
                                loadData(car);
                            }
                        }

                        ProgressDialogActivity.removeProgressDialog(getActivity());
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressDialogActivity.removeProgressDialog(getActivity());
                    }
                });
    }

    /**
     * Stores the loaded values as the baseline for checkChanging, then writes them into the views,
     * whose setText calls trigger the field watchers.
     */
    private void loadData(Car car) {
        mCarSelectedYear = car.getProductionYear();
        mCarSeats = car.getSeats();
        mCarModelString = car.getModel();
        mRegNumberString = car.getRegistrationNumber();
        mPhotoUrl = car.getPhotoUrl();

        // Linear search for the car's year; if the year is not in the list (before 1990 or after
        // the current year), the spinner keeps its current selection.
        for (int i = 0; i < mProductionDates.size(); i++) {
            if (mProductionDates.get(i).equals(mCarSelectedYear)) {
                vCarYear.setSelection(i);
                break;
            }
        }
        // Concatenating with the empty string turns the int into text, e.g. 4 becomes "4"; setText
        // with a bare int would be taken as a resource id.
        vCarSeats.setText("" + mCarSeats);
        vCarModel.setText(mCarModelString);
        // Picasso loads the remote photo asynchronously into the image view.
        Picasso.with(getActivity()).load(mPhotoUrl).into(mCarPhoto);
        vRegNumber.setText(mRegNumberString);
    }

    /**
     * Toggles all five inputs together, the photo view included, so editing is either fully on or
     * fully off.
     */
    private void setImputsEnabled(boolean flag) {
        vCarSeats.setEnabled(flag);
        vCarModel.setEnabled(flag);
        vRegNumber.setEnabled(flag);
        vCarYear.setEnabled(flag);
        mCarPhoto.setEnabled(flag);
    }

    /**
     * Tests only the three field flags. When any is false, one alert is built from all four
     * warning messages; passing fields hold an empty string, and a picked photo sets its message
     * to null.
     */
    private boolean isFormValid() {
        boolean flag = isModelOk && isRegNumberOk && isNumberOfSeatsOk;

        if (!flag) {
            String msg = ValidationHelper.generateValidationMsg(mModelWarnMsg, mRegNumberWarnMsg,
                    mNumberOfSeatsWarnMsg, mPhotoWarnMsg);
            DialogUtils.showAlert(getActivity(),
                    getResources().getString(R.string.validation_error), msg);
        }

        return flag;
    }

    /**
     * Sends model, selected year, seats and registration number. On success it either chains into
     * uploadCarPhoto, leaving the progress dialog open, or closes the dialog and finishes the
     * activity. On error only the dialog is removed, and the form stays read-only because save()
     * already left edit mode. Integer.valueOf gets a valid number here, since save() calls this
     * only after the seats watcher accepted a count from 1 to 10.
     */
    private void updateCarInfo() {

        ProgressDialogActivity.startProgressDialog(getActivity(), TAG);

        getRestHelper().updateCarProfile(TAG, new Response.Listener<Car>() {
            public void onResponse(Car car) {

                if (mUpdatePhotoFlag) {
                    uploadCarPhoto();
                } else {
                    ProgressDialogActivity.removeProgressDialog(getActivity());
                    getActivity().finish();
                }
            }
        }, new ErrorListenerCF() {
            public void onErrorResponse(CFRestError error) {
                ProgressDialogActivity.removeProgressDialog(getActivity());
            }
        }, vCarModel.getText().toString(),
                (Integer) vCarYear.getSelectedItem(),
                Integer.valueOf(vCarSeats.getText().toString()),
                vRegNumber.getText().toString());
    }

    /**
     * Second step of an update with a new photo. On success it closes the dialog opened by
     * updateCarInfo, deletes the temporary "car_tmp.png" written in onActivityResult and finishes
     * the activity; on error it only removes the dialog.
     */
    private void uploadCarPhoto() {
        getRestHelper().updateCarImage(TAG,
                new Response.Listener<Car>() {

                    @Override
                    public void onResponse(Car response) {
                        ProgressDialogActivity.removeProgressDialog(getActivity());
                        BitmapUtils.deleteFileFromInternal(getActivity(), "car_tmp.png");
                        getActivity().finish();
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressDialogActivity.removeProgressDialog(getActivity());
                    }
                },
                mCarPhotoBitmap);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are ignored unless they are OK and the fragment still has an activity, which the
        // decoding and saving below need as a context.
        if (resultCode == Activity.RESULT_OK && getActivity() != null) {

            if (requestCode == SELECT_PICTURE_REQUEST_CODE) {

                Bitmap bitmap = null;

                // A "picture" extra carries a file path; without it the image is read from the
                // returned URI and passed to createResize with 400.
                if (data.getStringExtra("picture") != null) {
                    filePath = data.getStringExtra("picture");
                    bitmap = BitmapUtils.decodeAndResizeFile(
                            new File((data.getStringExtra("picture"))));
                } else {
                    // When the picture cannot be opened the bitmap stays null and the photo warning
                    // below is restored.
                    bitmap = BitmapUtils.createResize(
                            BitmapUtils.decodeUri(getActivity(), data.getData()), 400);
                }

                // A decoded picture is saved internally as "car_tmp.png", kept for the upload and
                // drawn square into the view; this clears the photo warning and marks the photo as
                // changed.
                if (bitmap != null) {
                    BitmapUtils.saveImageInternal(getActivity().getApplicationContext(), bitmap,
                            "car_tmp.png");
                    mCarPhotoBitmap = bitmap;
                    BitmapUtils.machSquareBitmapToImage(mCarPhoto, bitmap);
                    mPhotoWarnMsg = null;
                    mUpdatePhotoFlag = true;
                } else {
                    mPhotoWarnMsg = mVl.PROVIDE_PHOTO;
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        MenuItem menuItem;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // From API 14 on, the framework action-view calls are used; older versions use a
            // separate menu resource and MenuItemCompat. Both branches wire the same save click.
            getActivity().getMenuInflater().inflate(R.menu.personal_data, menu);

            menuItem = menu.findItem(R.id.action_save)
                    .setVisible(isInEditMode);
            menuItem.setActionView(R.layout.layout_save_menu_item);

            LinearLayout logout = (LinearLayout) menuItem.getActionView();

            // Clicks on a custom action view do not reach onOptionsItemSelected, so save() is
            // attached directly to the inflated layout.
            logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    save();
                }
            });
        } else {
            getActivity().getMenuInflater().inflate(R.menu.personal_data2, menu);

            menuItem = menu.findItem(R.id.action_save)
                    .setVisible(isInEditMode);
            MenuItemCompat.setActionView(menuItem, R.layout.layout_save_menu_item);

            LinearLayout logout = (LinearLayout) MenuItemCompat.getActionView(menuItem);

            logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    save();
                }
            });
        }

        // Exactly one of the edit and save actions is visible, chosen by isInEditMode.
        menu.findItem(R.id.action_edit).setVisible(!isInEditMode);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edit:
                // Invalidating the menu makes onCreateOptionsMenu run again, which swaps the edit
                // action for save.
                isInEditMode = true;
                ((BaseActivity) getActivity()).supportInvalidateOptionsMenu();
                setImputsEnabled(true);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Leaves edit mode only for a valid form; an invalid form stays editable and shows the alert
     * from isFormValid. A valid but unchanged form goes back to read-only without sending a
     * request.
     */
    private void save() {
        if (isFormValid()) {
            isInEditMode = false;
            ((BaseActivity) getActivity()).supportInvalidateOptionsMenu();
            setImputsEnabled(false);

            if (checkChanging()) {
                updateCarInfo();
            }
        }
    }

    /**
     * Mirrors the last result of checkChanging.
     */
    private boolean haveChange = true;

    /**
     * Reports no change only when seats, model, registration number and year all equal the loaded
     * baseline and no new photo was picked. On the save path parseInt gets valid digits, because
     * isFormValid required a valid seat count first. The year check unboxes the list's Integer, so
     * it compares numbers, not object identity.
     */
    public boolean checkChanging() {

        if (mCarSeats == Integer.parseInt(vCarSeats.getText().toString()) &&
                mCarModelString.equals(vCarModel.getText().toString()) &&
                mRegNumberString.equals(vRegNumber.getText().toString()) &&
                mUpdatePhotoFlag == false &&
                mProductionDates.get(vCarYear.getSelectedItemPosition())
                        == mCarSelectedYear) {

            haveChange = false;
        } else {
            haveChange = true;
        }

        return haveChange;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets onCreateView redraw the picked photo after the fragment is recreated; null is
        // stored when nothing was picked.
        outState.putString("filepath", filePath);
        super.onSaveInstanceState(outState);
    }

    private TextWatcher mSeatsWatcher = new ValidationHelper.RegistrationFieldWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            String seatsText = s.toString();

            try {
                // Parsing runs first, so non-numeric text such as "abc", or an empty field, ends
                // in the catch branch. A parsed value passes from 1 to 10: "0" gets the "more than
                // 1" message, "11" gets the "less than 10" message and "4" passes.
                int seats = Integer.parseInt(seatsText);
                if (TextUtils.isEmpty(seatsText)) {
                    isNumberOfSeatsOk = false;
                    mNumberOfSeatsWarnMsg = mVl.SEATS_NUMBER + " " + mVl.SHOULD_NOT_BE_EMPTY;
                } else if (seats < 1) {
                    isNumberOfSeatsOk = false;
                    mNumberOfSeatsWarnMsg = mVl.SEATS_NUMBER + " " +
                            (getString(R.string.should_be_more) + " 1");
                } else if (seats > 10) {
                    isNumberOfSeatsOk = false;
                    mNumberOfSeatsWarnMsg = mVl.SEATS_NUMBER + " "
                            + (getString(R.string.should_be_less) + " 10");
                } else {
                    isNumberOfSeatsOk = true;
                    mNumberOfSeatsWarnMsg = "";
                }

            } catch (NumberFormatException e) {
                isNumberOfSeatsOk = false;
                mNumberOfSeatsWarnMsg = mVl.SEATS_NUMBER + " " + getString(R.string.should_be_number);
            }
        }
    };

    private TextWatcher mModelWatcher = new ValidationHelper.RegistrationFieldWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            String model = s.toString();
            // Model rules, checked in order: not empty, at most 100 characters, and only letters,
            // decimal digits, whitespace, underscore and hyphen. For example "Sedan 4" passes
            // while "Sedan/4" fails on the slash.
            if (TextUtils.isEmpty(model)) {
                isModelOk = false;
                mModelWarnMsg = mVl.MODEL + " " + mVl.SHOULD_NOT_BE_EMPTY;
            } else if (model.length() > 100) {
                isModelOk = false;
                mModelWarnMsg = mVl.MODEL + " " + getString(R.string.field_over_long_error)
                        + " 100 " + getString(R.string.symbols);
            } else if (!model.matches("^[\\p{L}\\p{Nd}\\s_-]*$")) {
                isModelOk = false;
                mModelWarnMsg = getString(R.string.letters_and_digits) + " " + mVl.MODEL;
            } else {
                isModelOk = true;
                mModelWarnMsg = "";
            }
        }
    };

    private TextWatcher mRegNumberWatcher = new ValidationHelper.RegistrationFieldWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            String model = s.toString();
            // Uses the same character rule as the model field with a 50 character limit. Here the
            // limit and the field name are passed as format arguments to the string resources
            // rather than appended. For example "AB 123 C" passes while "AB.123" fails on the dot.
            if (TextUtils.isEmpty(model)) {
                isRegNumberOk = false;
                mRegNumberWarnMsg = mVl.REG_NUMBER + " " + mVl.SHOULD_NOT_BE_EMPTY;
            } else if (model.length() > 50) {
                isRegNumberOk = false;
                mRegNumberWarnMsg = mVl.REG_NUMBER + " " + getString(
                        R.string.field_over_long_error, 50);
            } else if (!model.matches("^[\\p{L}\\p{Nd}\\s_-]*$")) {
                isRegNumberOk = false;
                mRegNumberWarnMsg = getString(R.string.letters_and_digits, mVl.REG_NUMBER);
            } else {
                isRegNumberOk = true;
                mRegNumberWarnMsg = "";
            }
        }
    };
}
