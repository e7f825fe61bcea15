/*
 * Collects a card number, CVV and MM/yy expiry, validates them, encrypts each value with the
 * Braintree client library and sends the card to the server through the REST helper. The number
 * field's watcher calls onCardTypeChange, which records the detected type, limits the CVV length
 * and swaps the card image. A tap on the add button runs checkFormValid and then sendAddCard.
 * sendAddCard rejects a card that matches one in the intent's "card" extra before it shows
 * progress and starts the request. Any ValidateException raised on that path is shown to the user
 * as an alert.
 */
package com.dramevia.android.activity.payment.card.adder.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.braintreegateway.encryption.Braintree;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.activity.payment.card.adder.fragment.callback.AddCardCallback;
import com.dramevia.android.activity.payment.card.adder.fragment.callback.CardNumberTextWatcher;
import com.dramevia.android.activity.payment.card.adder.fragment.callback.ExpiredDateTextCallback;
import com.dramevia.android.activity.payment.card.adder.util.CardType;
import com.dramevia.android.exception.ValidateException;
import com.dramevia.android.fragment.BaseFragment;
import com.dramevia.android.rest.entity.CreditCardModel;
import com.dramevia.android.utils.CreditCardValidation;
import com.dramevia.android.utils.DialogUtils;
import com.dramevia.android.utils.ValidationHelper;
import com.taxionfly.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Fragment for add card to our service
 */
public class AddCardFragment extends BaseFragment implements View.OnClickListener {

    private EditText cvv;
    private EditText expireDate;
    private EditText cardNumber;
    private ImageView cardTypeImage;
    /**
     * Latest type reported by the number watcher; while it is still null, the CVV length check in
     * checkFormValid is skipped.
     */
    private CardType cardType;
    private ValidationHelper validationHelper;
    private SimpleDateFormat simpleDateFormat;
    /**
     * Saved cards from the intent's "card" extra, or an empty list; read only by the duplicate
     * check.
     */
    private List<CreditCardModel> cards;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        validationHelper = new ValidationHelper(getActivity().getApplicationContext());
        simpleDateFormat = new SimpleDateFormat("MM/yy", Locale.US);
        // Non-lenient parsing makes an out-of-range month such as "13/27" fail, instead of rolling
        // it into the next year.
        simpleDateFormat.setLenient(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_card, container, false);
        cvv = (EditText) view.findViewById(R.id.cvv);
        cvv.setPadding((int) getResources().getDimension(R.dimen.edit_padding), 0, 0, 0);
        expireDate = (EditText) view.findViewById(R.id.expire_date);
        expireDate.setPadding((int) getResources().getDimension(R.dimen.edit_padding), 0, 0, 0);
        ExpiredDateTextCallback expiredDateTextCallback
                = new ExpiredDateTextCallback(expireDate, getActivity());
        expireDate.addTextChangedListener(expiredDateTextCallback);
        expireDate.setOnFocusChangeListener(expiredDateTextCallback);
        cardNumber = (EditText) view.findViewById(R.id.card_number);
        cardNumber.setPadding((int) getResources().getDimension(R.dimen.edit_padding), 0, 0, 0);
        RelativeLayout cardNumberContainer = (RelativeLayout) view.
                findViewById(R.id.card_number_container);
        cardTypeImage = (ImageView) view.findViewById(R.id.card_type_image);
        CardNumberTextWatcher cardNumberTextWatcher
                = new CardNumberTextWatcher(cardNumber, cardNumberContainer, this);
        cardNumber.addTextChangedListener(cardNumberTextWatcher);
        view.findViewById(R.id.add_card).setOnClickListener(this);
        Bundle extras=getActivity().getIntent().getExtras();
        // Starting from an empty list means the duplicate check loops over nothing when the extra
        // is absent.
        cards = Collections.emptyList();
        if(extras!=null && extras.getParcelableArrayList("card")!=null) {
            cards = extras.getParcelableArrayList("card");
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        setActionBarTitle(R.string.add_card);
    }

    /**
     * On click override method
     * @param v - View onClick
     */
    @Override
    public void onClick(View v) {
        addCard();
    }

    /**
     * Method for add card to servise
     */
    public void addCard() {
        try {
            // Validation runs first. sendAddCard can also throw when the card is a duplicate, and
            // both failures reach the same alert below.
            checkFormValid();
            sendAddCard();
        } catch (ValidateException exp) {
            DialogUtils.showAlert(getActivity(),
                    getResources().getString(R.string.validation_error), exp.getErrorMessage());
        }
    }

    /**
     * Method validation form
     * @throws ValidateException exception if validation was failed
     */
    private void checkFormValid() throws ValidateException {
        if (TextUtils.isEmpty(cardNumber.getText().toString())) {
            throw new ValidateException(validationHelper.CARD_NUMBER + " "
                    + validationHelper.SHOULD_NOT_BE_EMPTY);
        } else if (cardNumber.getText().toString().replaceAll("\\s","").length() > 16) {
              throw new ValidateException(getString(R.string.card_number_not_valid,
                      16));
        } else if (!CreditCardValidation.isValid(Long.parseLong(cardNumber.getText().toString().
                replaceAll("\\s","")))){
            throw new ValidateException(getString(R.string.card_number_not_valid,
                    16));
        }else if (TextUtils.isEmpty(cvv.getText().toString())) {
            throw new ValidateException(validationHelper.CVV + " "
                    + validationHelper.SHOULD_NOT_BE_EMPTY);
        } else if (cardType != null
                && cvv.getText().toString().length() > cardType.getSecurityCodeLength()) {
            throw new ValidateException(validationHelper.CVV + " "
                    + getString(R.string.field_over_long_error,
                    cardType.getSecurityCodeLength()));
        } else if (TextUtils.isEmpty(expireDate.getText().toString())) {
            throw new ValidateException(validationHelper.EXPIRE_DATE + " "
                    + validationHelper.SHOULD_NOT_BE_EMPTY);
        } else if (expireDate.getText().toString().length() > 8) {
            throw new ValidateException(validationHelper.EXPIRE_DATE + " "
                    + getString(R.string.field_over_long_error,
                    7));
        }else if (parse(expireDate.getText().toString())) {
            throw new ValidateException(getString(R.string.card_expired));
        }
    }

    /**
     * Method for parse date and compare with today date
     * @param date
     * @return true if date before today, false if date after today
     */
    private boolean parse(String date) throws ValidateException {
        try {
            // With "MM/yy", the text "08/27" parses to midnight on the first day of that month.
            // The two-digit year is placed within 80 years before and 20 years after the current
            // date.
            Date expiredDate = simpleDateFormat.parse(date);
            return CreditCardValidation.isExpired(expiredDate);
        } catch (ParseException e) {
            throw new ValidateException(getString(R.string.card_expire_date_not_formated));
        }
    }

    /**
     * Method for send card to server
     * @throws ValidateException - if validate fails
     */
    private void sendAddCard() throws ValidateException {
        CreditCardModel card = new CreditCardModel();
        Braintree braintree = new Braintree("YOUR_BRAINTREE_ENCRYPTION_KEY");
        // Each field is encrypted separately with the client-side key, so the model sent to the
        // server holds only the encrypted strings.
        String CVVEnc=braintree.encrypt(cvv.getText().toString());
        // Month and year are cut by position on the assumption of an MM/yy layout: for "08/27",
        // characters 3–4 give "27" and characters 0–1 give "08".
        String expYearEnc=braintree.encrypt(expireDate.getText().toString().
                substring(3, 5));
        String expMonthEnc=braintree.encrypt(expireDate.getText().toString().
                substring(0, 2));
        // The number is encrypted as typed, including any spaces, unlike the space-stripped value
        // used in the checks.
        String numberEnc=braintree.encrypt(cardNumber.getText().toString());
        card.setCvv(CVVEnc);
        card.setNumber(numberEnc);
        card.setExpirationMonth(expMonthEnc);
        card.setExpirationYear(expYearEnc);
        // The duplicate check runs before the progress dialog, so a duplicate produces only the
        // alert and no request is sent.
        checkNoCopyCard();
        ProgressDialogActivity.startProgressDialog(getActivity(), TAG);
        AddCardCallback addCardCallback = new AddCardCallback(getActivity());
        // The same AddCardCallback instance fills both listener parameters of addCreditCard.
        getRestHelper().addCreditCard(TAG, addCardCallback, addCardCallback, card);
    }

    /**
     * Method that check no copy card
     * @throws ValidateException if card has copy
     */
    private void  checkNoCopyCard() throws ValidateException {
        for (CreditCardModel saveCard : cards) {
            // A saved card counts as a copy only when its expiry matches and its number and type
            // match too.
            if (isExpirationDatesEquals(saveCard)&& isCardNumbersEquals(saveCard)) {
                throw new ValidateException(getString(R.string.this_card_already_saved));
            }
        }
    }

    /**
     * Method to check card numbers
     * @param saveCard to compare card numbers
     * @return true if card numbers are equals
     */
    private boolean isCardNumbersEquals(CreditCardModel saveCard){
        String currentNumber = this.cardNumber.getText().toString();
        String cardNumber=saveCard.getNumber();
        // The typed number's last N characters are compared, where N is the length of the saved
        // number. For example, a saved "1111" checked against a typed "4111 1111 1111 1111"
        // compares "1111".
        String lastCardNumber=currentNumber.substring
                (currentNumber.length()-cardNumber.length(), currentNumber.length());
        // Besides the number suffix, the detected type must equal the type derived from the saved
        // card's image URL.
        return cardNumber.equals(lastCardNumber)&&cardType==getSavedCardType(saveCard);
    }

    /**
     * Method to check card expiration date
     * @param saveCard to compare expiration dates
     * @return true if expiration dates are equal
     */
    private boolean isExpirationDatesEquals(CreditCardModel saveCard){
        String expirationMonth=saveCard.getExpirationMonth();
        String expirationYear=saveCard.getExpirationYear();
        String newFullExpirationDateString = expireDate.getText().toString();
        // Rebuilds MM/yy from the saved month and the last two digits of the saved year, so month
        // "08" and year "2027" give "08/27". The result is compared with the typed expiry text
        // exactly as entered.
        String fullExpirationDateString = expirationMonth
                + "/"
                + expirationYear.substring(expirationYear.length() - 2);
        return fullExpirationDateString.equals(newFullExpirationDateString);
    }

    /**
     * Method to get card type of card
     * @param card to get card type
     * @return card type
     */
    private CardType getSavedCardType(CreditCardModel card){
        // The type comes from the image file name: take the last path segment, cut it at "png",
        // and drop the character before that. For ".../visa.png" this yields "visa".
        String[] typeImage=card.getImageUrl().split("/");
        String[] typeMas=typeImage[typeImage.length-1].split("png");
        String type;
        type=typeMas[0].substring(0,typeMas[0].length()-1);
        CardType cardType;
        // Any name not listed maps to CardType.UNKNOWN.
        switch (type){
            case "visa":
                cardType=CardType.VISA;
                break;
            case "mastercard":
                cardType=CardType.MASTERCARD;
                break;
            case "discover":
                cardType=CardType.DISCOVER;
                break;
            case "american_express":
                cardType=CardType.AMEX;
                break;
            case "bt_diners":
                cardType=CardType.DINERS_CLUB;
                break;
            case "jcb":
                cardType=CardType.JCB;
                break;
            case "bt_maestro":
                cardType=CardType.MAESTRO;
                break;
            case "bt_card_highlighted":
                cardType=CardType.UNION_PAY;
                break;
            default: cardType= CardType.UNKNOWN;
                break;
        }
        return cardType;
    }

    /**
     * Method onCardTypeChange
     * calls when user input string in card number
     * @param type current card type
     */
    public void onCardTypeChange(CardType type) {
        // Called by the number watcher with each detected type. The CVV filter and the front image
        // are then updated to match the new type.
        cardType = type;
        setCardTypeCvvFilter(cardType);
        cardTypeImage.setImageResource(cardType.getFrontResource());
    }

    /**
     * Method setCardTypeCvvFilter
     * set cvv field length filter
     * @param type current card type
     */
    private void setCardTypeCvvFilter(CardType type) {
        InputFilter[] filterArray = new InputFilter[1];
        // Replaces any existing CVV filters with a single length filter, so a type whose security
        // code has 4 digits allows at most 4 characters.
        filterArray[0] = new InputFilter.LengthFilter(type.getSecurityCodeLength());
        cvv.setFilters(filterArray);
        cvv.invalidate();
    }
}
