/*
 * Returns the tapped card to whichever screen is waiting for this activity's result, under the
 * extra "selected_payment" with RESULT_OK, and then closes the activity.
 */
package com.dramevia.android.activity.payment.card.fragment.callback;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.dramevia.android.rest.entity.CreditCardModel;

public class SelectCardForTripCallback implements AdapterView.OnItemClickListener {
    private FragmentActivity activity;

    public SelectCardForTripCallback(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CreditCardModel card = (CreditCardModel)parent.getItemAtPosition(position);
        Intent intent = new Intent();
        intent.putExtra("selected_payment", card);
        // The result has to be set before finish(), so the caller receives the card when this
        // activity closes.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
