/*
 * The screen reads a Rating from the intent and shows its figures through TextFormatter. A tap on
 * send checks that stars were picked, writes the stars and comment into that same Rating object
 * and posts it with orderFeedbak. The activity itself gets the success callback in onResponse,
 * while an anonymous listener takes the failure case.
 */
package com.dramevia.android.activity.trip.rating;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;
import com.dramevia.android.rest.entity.Message;
import com.dramevia.android.rest.entity.Rating;
import com.dramevia.android.utils.TextFormatter;
import com.squareup.picasso.Picasso;
import com.taxionfly.android.R;

/**
 * End of a trip for either role: shows the other side and the trip's distance, time and price,
 * and sends the stars and comment as order feedback. A sent feedback returns RESULT_OK.
 */
public class RatingActivity extends BaseActivity implements View.OnClickListener, Response.Listener<Message> {

    /**
     * The trip from the "extra_raiting" extra; onClick fills in its value and comment before it is
     * sent.
     */
    private Rating rating;
    private RatingBar ratingBar;
    private EditText comment;
    private Button send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);
        rating = getIntent().getParcelableExtra("extra_raiting");
        ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        comment = (EditText) findViewById(R.id.rating_comment);
        send = (Button) findViewById(R.id.send_rating);
        // The listener is set before the null check, so it is in place even on the path that
        // finishes at once.
        send.setOnClickListener(this);
        // Without a rating there is nothing to send; the screen closes.
        if (rating == null) {
            finish();
            return;
        }
        showTrip();
    }

    private void showTrip() {
        ((TextView) findViewById(R.id.rating_name)).setText(getString(R.string.rating_name, rating.getFirstName(), rating.getLastName()));
        ((TextView) findViewById(R.id.rating_distance)).setText(TextFormatter.formatKm(rating.getDistance()));
        ((TextView) findViewById(R.id.rating_time)).setText(TextFormatter.formatMinutes(rating.getTime()));
        ((TextView) findViewById(R.id.rating_price)).setText(TextFormatter.formatPrice(rating.getTotalPrice()) + " " + rating.getCurrency());
        TextView discount = (TextView) findViewById(R.id.rating_discount);
        // The discount line is made visible only for a non-zero promo discount, so a trip without
        // one keeps the layout's own visibility.
        if (rating.getPromoCodeDiscount() != 0) {
            discount.setText(getString(R.string.rating_discount, TextFormatter.formatPrice(rating.getPromoCodeDiscount())));
            discount.setVisibility(View.VISIBLE);
        }
        ImageView photo = (ImageView) findViewById(R.id.rating_photo);
        // Picasso is skipped for a null or empty URL, leaving the layout's own image in place.
        if (rating.getPhotoUrl() != null && !rating.getPhotoUrl().isEmpty()) {
            Picasso.with(this).load(rating.getPhotoUrl()).into(photo);
        }
    }

    @Override
    public void onClick(View v) {
        // RatingBar reports 0 when no star is chosen, so a feedback without a score is refused
        // here and nothing is sent.
        if (ratingBar.getRating() == 0) {
            Toast.makeText(this, R.string.rating_choose_stars, Toast.LENGTH_SHORT).show();
            return;
        }
        rating.setValue(ratingBar.getRating());
        rating.setComment(comment.getText().toString().trim());
        // Disabling send stops a second tap from posting the feedback twice while the request
        // runs. Only the error listener turns it back on.
        send.setEnabled(false);
        ProgressDialogActivity.startProgressDialog(this);
        getRestHelper().orderFeedbak(TAG, this, new ErrorListenerCF() {
            @Override
            public void onErrorResponse(CFRestError error) {
                ProgressDialogActivity.removeProgressDialog(RatingActivity.this);
                send.setEnabled(true);
                Toast.makeText(RatingActivity.this, R.string.msg_request_error, Toast.LENGTH_LONG).show();
            }
        }, rating);
    }

    /**
     * Success is passed to the caller as RESULT_OK and the screen closes, so send is left disabled
     * here.
     */
    @Override
    public void onResponse(Message response) {
        ProgressDialogActivity.removeProgressDialog(this);
        Toast.makeText(this, R.string.rating_thanks, Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }
}
