/*
 * Chooses which card-list fragment to show. When the launching intent's "requestCode" extra equals
 * SELECT_PAYMENT, the trip-payment card list starts; otherwise the card settings list starts.
 */
package com.dramevia.android.activity.payment.card;

import android.os.Bundle;

import com.dramevia.android.activity.BaseSection;
import com.dramevia.android.activity.payment.card.fragment.CreditCardsForTrip;
import com.dramevia.android.activity.payment.card.fragment.CreditCardsSettings;

/**
 * Activity for list of cards
 */
public class CardListActivity extends BaseSection {

    public static final int SELECT_PAYMENT = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as 0, which leads to the settings branch.
        if (SELECT_PAYMENT == getIntent().getIntExtra("requestCode", 0)) {
            start(new CreditCardsForTrip());
        } else {
            start(new CreditCardsSettings());
        }
    }
}
