/*
 * Shows five fixed cancellation reasons in a list and returns the tapped one to the caller.
 * onCreate builds the reasons array from string resources and binds it to the list, and
 * onItemClick reads the same array by position, puts that text in the result intent with RESULT_OK
 * and closes the screen. Leaving without a tap sets no result here, so the caller gets the
 * platform default of RESULT_CANCELED.
 */
package com.dramevia.android.activity.trip.driver.map.stage.topassenger.cancel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taxionfly.android.R;

/**
 * Dialog listing why the driver cancels. The chosen text goes back as the "message" extra, which
 * SuccessListener matches against the same strings.
 */
public class CancelOrderReasonActivity extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Filled in onCreate and read in onItemClick, so a list row's position is an index into this
     * array.
     */
    private String[] reasons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_order_reason);

        // The texts come from resources, so they follow the device language; row order is the
        // order of this array.
        reasons = new String[]{
                getString(R.string.passenger_has_not_come),
                getString(R.string.incorrect_passenger_address),
                getString(R.string.passenger_incorrect_behavior),
                getString(R.string.troubles_with_vehicle),
                getString(R.string.running_late)};
        ListView list = (ListView) findViewById(R.id.cancel_reasons);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, reasons));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // position comes from the adapter built on this same array, so it is always a valid index.
        data.putExtra("message", reasons[position]);
        setResult(RESULT_OK, data);
        finish();
    }
}
