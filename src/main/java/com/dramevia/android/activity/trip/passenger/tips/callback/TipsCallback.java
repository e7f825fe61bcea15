/*
 * Handles tips after a trip. getTips answers arrive in onResponse, a list dialog offers each
 * amount, and a chosen tip is paid through payTips with the stored card token. The progress dialog
 * is removed on every answer and error. This same object is also the error listener of the payment
 * request.
 */
package com.dramevia.android.activity.trip.passenger.tips.callback;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.activity.trip.passenger.PassengerRootActivity;
import com.dramevia.android.activity.trip.passenger.tips.model.CardToken;
import com.dramevia.android.activity.trip.passenger.tips.model.Tip;
import com.dramevia.android.cache.text.CardTokenForTip;
import com.dramevia.android.utils.TextFormatter;
import com.taxionfly.android.R;

/**
 * Receives the tips offered for the finished order and lets the passenger pay one of them with
 * the card the trip was paid with. It is both the listener and the error listener of getTips.
 */
public class TipsCallback implements Response.Listener<Tip[]>, Response.ErrorListener {

    private final PassengerRootActivity activity;

    public TipsCallback(PassengerRootActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Tip[] tips) {
        // The spinner is removed before the checks, so it also closes when no dialog follows.
        ProgressDialogActivity.removeProgressDialog(activity);
        // No tips offered, or the screen is gone: nothing to ask.
        if (tips == null || tips.length == 0 || !activity.isActivityVisible()) {
            return;
        }
        showTips(tips);
    }

    private void showTips(final Tip[] tips) {
        // amounts[i] labels tips[i], so the index the dialog returns picks the same tip: which = 1
        // pays tips[1].
        String[] amounts = new String[tips.length];
        for (int i = 0; i < tips.length; i++) {
            amounts[i] = TextFormatter.formatPrice(tips[i].getAmount());
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.tips_title)
                .setItems(amounts, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        payTip(tips[which]);
                    }
                })
                .setNegativeButton(R.string.tips_no_thanks, null)
                .show();
    }

    private void payTip(Tip tip) {
        // A new spinner covers the payment. The success listener below or onErrorResponse removes
        // it.
        ProgressDialogActivity.startProgressDialog(activity);
        // The token is read from CardTokenForTip at payment time, not when the tips arrived.
        CardToken cardToken = new CardToken(CardTokenForTip.get(activity));
        activity.getRestHelper().payTips(activity.TAG, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ProgressDialogActivity.removeProgressDialog(activity);
                Toast.makeText(activity, R.string.tips_paid, Toast.LENGTH_LONG).show();
            }
        }, this, tip.getId(), cardToken);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ProgressDialogActivity.removeProgressDialog(activity);
        // A failed tip list and a failed payment show the same message.
        Toast.makeText(activity, R.string.msg_request_error, Toast.LENGTH_LONG).show();
    }
}
