/*
 * Shows the rate-driver demo, which DemoDriverRootActivity opens when it is destroyed for an
 * online driver. Starting it marks this demo as shown, and a tap on the container closes it.
 */
package com.dramevia.android.activity.trip.driver.map.demo;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.cache.text.driver.DriverDemoRateShownCache;
import com.taxionfly.android.R;

/**
 * This activity shows demo for rate driver.
 *
 */
public class DemoRateDriverActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demo_rate_driver);

		findViewById(R.id.container).setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The action bar is hidden only below API 14.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getSupportActionBar().hide(); 
		}
		
		DriverDemoRateShownCache.save(true, this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

}
