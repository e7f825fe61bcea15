/*
 * Sign-up step where a passenger adds a payment card, either typed or scanned with card.io.
 * addCard validates the form in checkFormValid, then sendAddCard encrypts each field with
 * Braintree and posts it; success opens the promo-code dialog and locks the form, while failure
 * shows an alert and clears card. The card field is shared state: it is non-null from submission
 * until an error, and checkPaymentCardAndClose finishes only while it is set. Skip closes the
 * screen without a card, and onCardTypeChange keeps the CVV limit and card image matched to the
 * detected card type.
 */
package com.dramevia.android.activity.account.signup.passenger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.braintreegateway.encryption.Braintree;
import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.activity.account.signup.cache.CurrentRegistrationStageCache;
import com.dramevia.android.activity.account.signup.dialog.AddPromoCodeDialog;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.activity.payment.card.adder.fragment.callback.ExpiredDateTextCallback;
import com.dramevia.android.activity.payment.card.adder.fragment.callback.LoginCardNumberTextWatcher;
import com.dramevia.android.activity.payment.card.adder.util.CardType;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.order.dialog.PromoCodeErrorDialog;
import com.dramevia.android.exception.ValidateException;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;
import com.dramevia.android.rest.entity.CreditCardModel;
import com.dramevia.android.rest.entity.Message;
import com.dramevia.android.utils.CreditCardValidation;
import com.dramevia.android.utils.DialogUtils;
import com.dramevia.android.utils.ValidationHelper;
import com.taxionfly.android.R;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class AddPaymentCardPassengerActivity extends BaseActivity implements View.OnClickListener {

    private EditText cvv;
    private EditText cardNumber;
    private TextView scan;
    private EditText expireDate;
    /**
     * Model being submitted. It is set when sending starts and reset to null by the error
     * listener, so a non-null value tells checkPaymentCardAndClose that a card was sent without
     * failing.
     */
    private CreditCardModel card;
    private PromoCodeErrorDialog errorDialog;
    private List<CreditCardModel> cards;
    private AddPromoCodeDialog promoCodeDialog;
    private Button addCard;
    private ImageView cardTypeImage;
    /**
     * Last type passed to onCardTypeChange; it stays null until then, which skips the CVV length
     * check.
     */
    private CardType cardType;
    private ValidationHelper validationHelper;
    private SimpleDateFormat simpleDateFormat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        validationHelper = new ValidationHelper(getApplicationContext());

        // Locale.US keeps digit parsing independent of the device locale, and with lenient off an
        // out-of-range month such as 13 fails instead of rolling into the next year.
        simpleDateFormat = new SimpleDateFormat("MM/yy", Locale.US);
        simpleDateFormat.setLenient(false);

        setContentView(R.layout.activity_passenger_signup2);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.action_bar_scip_promo_code);

        initCustomView(getSupportActionBar().getCustomView());

        cvv = (EditText) findViewById(R.id.cvv);
        cvv.setPadding((int) getResources().getDimension(R.dimen.edit_padding), 0, 0, 0);

        expireDate = (EditText) findViewById(R.id.expire_date);
        expireDate.setPadding((int) getResources().getDimension(R.dimen.edit_padding), 0, 0, 0);
        // One callback object both watches typing and reacts to focus changes on the expiry field.
        ExpiredDateTextCallback expiredDateTextCallback = new ExpiredDateTextCallback(expireDate, this);
        expireDate.addTextChangedListener(expiredDateTextCallback);
        expireDate.setOnFocusChangeListener(expiredDateTextCallback);

        cardNumber = (EditText) findViewById(R.id.card_number);
        cardNumber.setPadding((int) getResources().getDimension(R.dimen.edit_padding), 0, 0, 0);
        RelativeLayout cardNumberContainer = (RelativeLayout) findViewById(R.id.card_number_container);
        cardTypeImage = (ImageView) findViewById(R.id.card_type_image);
        LoginCardNumberTextWatcher cardNumberTextWatcher = new LoginCardNumberTextWatcher(cardNumber,
                cardNumberContainer, this);
        cardNumber.addTextChangedListener(cardNumberTextWatcher);
        addCard = (Button) findViewById(R.id.add_card);
        addCard.setOnClickListener(this);
        scan = (TextView) findViewById(R.id.scan);
        scan.setOnClickListener(this);

        // When extras exist, cards takes the "card" parcelable list, which is itself null if that
        // key is absent.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            cards = Collections.emptyList();
            cards = args.getParcelableArrayList("card");
        }
    }

    private void initCustomView(View customView) {
        // Skip finishes the screen with no card added.
        LinearLayout skip = (LinearLayout) customView.findViewById(R.id.skip);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The promo-code button opens the same dialog that is shown after a successful add.
        FrameLayout addPromoCode = (FrameLayout) customView.findViewById(R.id.add_promo_code);
        addPromoCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddCode();
            }
        });

        // Clears the stored registration stage each time this screen is created, since
        // initCustomView runs from onCreate.
        CurrentRegistrationStageCache.getInstance(this).reset();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scan:
                showScan();
                break;
            case R.id.add_card:
                addCard();
                break;
            default:
                break;
        }
    }

    /**
     * Opens card.io to scan the card. Expiry scanning is on, but expiry, CVV and postal code are
     * not required, the confirmation and manual-entry screens are suppressed, and the app theme is
     * not kept.
     */
    private void showScan() {
        Intent scanIntent = new Intent(this, CardIOActivity.class);

        scanIntent.putExtra("io.card.payment.scanExpiry", true);
        scanIntent.putExtra("io.card.payment.requireExpiry", false);
        scanIntent.putExtra("io.card.payment.requireCVV", false);
        scanIntent.putExtra("io.card.payment.requirePostalCode", false);
        scanIntent.putExtra("io.card.payment.suppressConfirmation", true);
        scanIntent.putExtra("io.card.payment.hideLogo", false);
        scanIntent.putExtra("io.card.payment.suppressManual", true);
        scanIntent.putExtra("io.card.payment.keepApplicationTheme", false);

        startActivityForResult(scanIntent, PAYMENT_CARD_CODE_REQUEST);
    }

    private int PAYMENT_CARD_CODE_REQUEST = 100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without a scan result extra, nothing changes.
        if (data != null && data.hasExtra("io.card.payment.scanResult")) {
            CreditCard scanResult = (CreditCard) data.getParcelableExtra("io.card.payment.scanResult");

            // Only the number is copied, with the whitespace of card.io's formatted form removed
            // to match the digits-only text that checkFormValid parses.
            cardNumber.setText(scanResult.getFormattedCardNumber().replaceAll("\\s", ""));
        }
    }

    public void addCard() {
        // Validation throws before any network call, so an invalid form only shows an alert
        // carrying the message of the first failing rule.
        try {
            checkFormValid();
            sendAddCard();
        } catch (ValidateException e) {
            DialogUtils.showAlert(this, getResources().getString(R.string.validation_error), e.getErrorMessage());
        }

    }

    private void checkFormValid() throws ValidateException {
        // Checks run in a fixed order and stop at the first failure: number present, number passes
        // CreditCardValidation, CVV present, CVV within the card type's length, expiry present,
        // expiry length, then expiry parse and date.
        if (TextUtils.isEmpty(cardNumber.getText().toString())) {
            throw new ValidateException(validationHelper.CARD_NUMBER + " " + validationHelper.SHOULD_NOT_BE_EMPTY);
        }

        // Whitespace is stripped before the number is parsed to a long for the card check.
        if (!CreditCardValidation.isValid(Long.parseLong(cardNumber.getText().toString().replaceAll("\\s", "")))) {
            throw new ValidateException(getString(R.string.card_number_not_valid, 16));
        }

        if (TextUtils.isEmpty(cvv.getText().toString())) {
            throw new ValidateException(validationHelper.CVV + " " + validationHelper.SHOULD_NOT_BE_EMPTY);
        }

        // Skipped while no card type has been reported. Example: with a type whose security code
        // length is 3, a four-digit CVV fails here.
        if (cardType != null && cvv.getText().toString().length() > cardType.getSecurityCodeLength()) {
            throw new ValidateException(validationHelper.CVV + " "
                            + getString(R.string.field_over_long_error, cardType.getSecurityCodeLength()));
        }

        if (TextUtils.isEmpty(expireDate.getText().toString())) {
            throw new ValidateException(validationHelper.EXPIRE_DATE + " "
                            + validationHelper.SHOULD_NOT_BE_EMPTY);
        }

        if (expireDate.getText().toString().length() > 8) {
            throw new ValidateException(validationHelper.EXPIRE_DATE + " "
                            + getString(R.string.field_over_long_error, 7));
        }

        // parse returns true for an expired card, and it throws itself when the text does not
        // match MM/yy.
        if (parse(expireDate.getText().toString())) {
            throw new ValidateException(getString(R.string.card_expired));
        }
    }

    /**
     * The parsed value is midnight on the first of the given month, so a card counts as expired
     * once the following month begins.
     */
    private boolean parse(String expireDate) throws ValidateException {
        try {
            Date e = this.simpleDateFormat.parse(expireDate);
            return CreditCardValidation.isExpired(e);
        } catch (ParseException e) {
            throw new ValidateException(getString(R.string.card_expire_date_not_formated));
        }
    }

    private void sendAddCard() throws ValidateException {
        // A fresh model is assigned before the request, so card is non-null while the request is
        // in flight.
        card = new CreditCardModel();
        final Braintree braintree = new Braintree("YOUR_BRAINTREE_ENCRYPTION_KEY");

        String CVVEnc = braintree.encrypt(cvv.getText().toString());
        // Slicing relies on the validated MM/yy layout: characters 0-1 are the month and 3-4 the
        // two-digit year, each encrypted separately.
        String expYearEnc = braintree.encrypt(expireDate.getText().toString().substring(3, 5));
        String expMonthEnc = braintree.encrypt(expireDate.getText().toString().substring(0, 2));
        String numberEnc = braintree.encrypt(cardNumber.getText().toString());

        card.setCvv(CVVEnc);
        card.setNumber(numberEnc);
        card.setExpirationMonth(expMonthEnc);
        card.setExpirationYear(expYearEnc);

        // The progress dialog opened here is removed in both the success and error listeners.
        ProgressDialogActivity.startProgressDialog(this, TAG);
        getRestHelper().addCreditCard(TAG,
                        new Response.Listener<Message>() {
                            @Override
                            public void onResponse(Message response) {
                                ProgressDialogActivity.removeProgressDialog(AddPaymentCardPassengerActivity.this);
                                // Only the error listener nulls card, so after a success this
                                // check opens the promo-code dialog.
                                if (card != null) {
                                    showAddCode();
                                }
                                // Locking the form prevents a second submission of the same card.
                                disabledElements();
                            }
                        },
                        new ErrorListenerCF() {
                            @Override
                            public void onErrorResponse(CFRestError error) {
                                ProgressDialogActivity.removeProgressDialog(AddPaymentCardPassengerActivity.this);
                                DialogUtils.showAlert(AddPaymentCardPassengerActivity.this,
                                        getString(R.string.validation_error),
                                        getString(R.string.card_not_valid));
                                // Clearing card keeps checkPaymentCardAndClose from finishing
                                // after a failed add.
                                card = null;
                            }
                        },
                        card);
    }

    private void disabledElements() {
        addCard.setEnabled(false);
        scan.setEnabled(false);
        cvv.setEnabled(false);
        cardNumber.setEnabled(false);
        expireDate.setEnabled(false);
    }

    /**
     * Stores the reported type for the CVV length check, caps typed CVV length to that type's
     * security code length, and shows the type's front image.
     */
    public void onCardTypeChange(CardType type) {
        this.cardType = type;
        setCardTypeCvvFilter(type);
        cardTypeImage.setImageResource(cardType.getFrontResource());
    }

    private void setCardTypeCvvFilter(CardType type) {
        // Replaces every existing input filter on the CVV field with this single length filter.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(type.getSecurityCodeLength());
        cvv.setFilters(FilterArray);
        cvv.invalidate();
    }

    /**
     * Starts this screen with no extras, so cards stays null.
     */
    public static void startSignUp(Context context) {
        Intent i = new Intent(context, AddPaymentCardPassengerActivity.class);
        context.startActivity(i);
    }

    public void showError() {
        errorDialog = new PromoCodeErrorDialog();
        errorDialog.setActivity(this);
        errorDialog.show(getSupportFragmentManager());
    }

    public void showAddCode() {
        promoCodeDialog = new AddPromoCodeDialog();
        promoCodeDialog.setActivity(this);
        promoCodeDialog.show(getSupportFragmentManager());
    }

    /**
     * Closes only when a card was submitted and has not failed; otherwise the screen stays open.
     */
    public void checkPaymentCardAndClose() {
        if(card != null){
            finish();
        }
    }
}
