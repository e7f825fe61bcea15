/*
 * Opens the detail screen for a tapped card. It reads the clicked adapter item as a
 * CreditCardModel and puts it in a Bundle under "card". It then starts ChangeCardInfoActivity from
 * the activity it was built with.
 */
package com.dramevia.android.activity.payment.card.fragment.callback;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.dramevia.android.activity.payment.card.detail.ChangeCardInfoActivity;
import com.dramevia.android.rest.entity.CreditCardModel;

/**
 * Callback of control that return intent for explore of detail
 * of card record in {@link com.dramevia.android.activity.payment.card.detail.ChangeCardInfoActivity}.
 */
public class EditCardItemCallback implements AdapterView.OnItemClickListener {

    private FragmentActivity activity;

    public EditCardItemCallback(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast assumes the adapter holds CreditCardModel items; any other item type throws
        // ClassCastException here.
        CreditCardModel card = (CreditCardModel)parent.getItemAtPosition(position);

        Bundle args = new Bundle();
        args.putParcelable("card", card);
        Intent i = new Intent(activity, ChangeCardInfoActivity.class);
        i.putExtras(args);
        activity.startActivity(i);
    }
}
