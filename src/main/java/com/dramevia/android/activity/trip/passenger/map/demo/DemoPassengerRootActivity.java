/*
 * Shows a demo layout that closes on a tap of its container and records in PassengerDemoShownCache
 * that the demo was seen. A static flag lets other code ask whether the demo is currently up.
 */
package com.dramevia.android.activity.trip.passenger.map.demo;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.cache.text.passenger.PassengerDemoShownCache;
import com.taxionfly.android.R;

public class DemoPassengerRootActivity extends BaseActivity implements View.OnClickListener {

    public static final int EMPTY_REQUEST = 77;
    /**
     * A static flag shared by all instances. It is set in onCreate and cleared in onClick and
     * onDestroy.
     */
    private static boolean isInFront;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_passenger_root);
        findViewById(R.id.container).setOnClickListener(this);
        isInFront=true;
    }

    @Override protected void onStart() {
        super.onStart();
        // The support action bar is hidden only on platform versions below API 14.
        if (Build.VERSION.SDK_INT < 14) {
            getSupportActionBar().hide();
        }
    }

    @Override protected void onDestroy() {
        isInFront=false;
        super.onDestroy();
    }

    @Override public void onClick(View v) {
        PassengerDemoShownCache.save(true, this);
        finish();
        // The flag is cleared as soon as finish() is requested, before onDestroy runs, so
        // isInFront() reads false right after the tap.
        isInFront=false;
    }

    public static boolean isInFront(){
        return isInFront;
    }
}
