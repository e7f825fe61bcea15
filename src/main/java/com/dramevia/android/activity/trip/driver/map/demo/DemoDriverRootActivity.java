/*
 * Shows the first driver demo screen, marks it as shown when it starts, and closes on any tap on
 * the container. When it is destroyed while the driver-online cache reads true, it opens the
 * rate-driver demo, so the two demos run one after the other.
 */
package com.dramevia.android.activity.trip.driver.map.demo;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.activity.trip.driver.map.demo.cache.DriverDemoRateInTurnCache;
import com.dramevia.android.cache.text.driver.DriverDemoShownCache;
import com.dramevia.android.cache.text.driver.DriverOnlineCache;
import com.taxionfly.android.R;

/**
 * This activity shows demos which works together.
 *
 */
public class DemoDriverRootActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demo_driver_root);

		findViewById(R.id.container).setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The support action bar is hidden only below API 14.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getSupportActionBar().hide(); 
		}
		
		saveDemoAsShown();
	}

	private void saveDemoAsShown() {
		DriverDemoShownCache.save(true, this);
	}

	@Override
	public void onClick(View v) {
		// Clears the in-turn flag that OnMapLoadedListener sets when it launches this demo, then
		// closes.
		DriverDemoRateInTurnCache.getInstance(this).reset();
		finish();
	}

	@Override
	protected void onDestroy() {
		// This check runs on every destroy, not only after a tap.
		if (DriverOnlineCache.get(this)) {
			startRateDemo();
		}
		super.onDestroy();
	}

	private void startRateDemo() {
		Intent intent = new Intent(this, DemoRateDriverActivity.class);
		startActivityForResult(intent, 77);
	}

}
