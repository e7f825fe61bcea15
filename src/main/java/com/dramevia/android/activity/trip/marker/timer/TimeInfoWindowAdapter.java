/*
 * Shows a marker's info window in one of two modes, picked by the marker title: with no title, a
 * progress circle that spins, and with a title, that title shown as the estimated time. One view
 * is inflated once in the constructor, and getInfoWindow returns that same view every time. While
 * the spinner runs, a Handler loop calls marker.showInfoWindow on each tick, so the map redraws
 * the window and getInfoWindow is called again. The inProgress flag stops those repeated calls
 * from starting a second loop.
 */
package com.dramevia.android.activity.trip.marker.timer;

import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramevia.android.activity.BaseActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.taxionfly.android.R;

@SuppressWarnings("UnusedDeclaration")
public class TimeInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

	private final View background;

	private ImageView progressCircle;

	private FrameLayout timeContainer;

	private TextView estimateTime;

	private boolean inProgress;

	public TimeInfoWindowAdapter(BaseActivity activity) {
		this.background = activity.getLayoutInflater().inflate(R.layout.layout_to_point_marker, null);
		this.progressCircle = (ImageView) background.findViewById(R.id.progress_update_time);
		this.timeContainer = (FrameLayout) background.findViewById(R.id.waiting_time_value);
		this.estimateTime = (TextView) background.findViewById(R.id.estimate_time);
	}

	@Override
	public View getInfoContents(Marker mk) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker mk) {
		// With no title there is no time to show yet, so the spinner is shown instead.
		if (mk.getTitle() == null) {
			startProgressAnimation(mk);
		} else {
			stopAnimationAndShowTime(mk);
		}
		return background;
	}

	private void startProgressAnimation(Marker mk) {
		// The guard matters because the animation's own showInfoWindow calls come back here;
		// without it, each tick would start another loop.
		if (!inProgress) {
			progressCircle.setVisibility(View.VISIBLE);
			timeContainer.setVisibility(View.GONE);
			inProgress = true;
			animateProgress(mk, progressCircle);
		}
	}

	/**
	 * Every 50 ms the circle turns to 360 times the share of 2000 ms that has passed. For example,
	 * at 500 ms it sits at 90 degrees. At 2000 ms the loop clears inProgress, so if the title is
	 * still null the next redraw starts a new turn. The Handler runs on the looper of the thread
	 * that made it.
	 */
	private void animateProgress(final Marker marker, final ImageView progressCircle) {
		final Handler handler = new Handler();
		final long start = SystemClock.uptimeMillis();
		final long duration = 2000;

		handler.post(new Runnable() {
			float elapsed, timePercent, currentAngle;

			@Override
			public void run() {
				elapsed = SystemClock.uptimeMillis() - start;
				timePercent = elapsed / duration;
				currentAngle = 360 * timePercent;
				// View.setRotation only exists above Gingerbread MR1, so older devices keep the
				// circle still but still redraw it.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
					progressCircle.setRotation(currentAngle);
				}
				if (timePercent < 1.0) {
					handler.postDelayed(this, 50);
					setProgressCircle(progressCircle);
				} else {
					setProgress(false);
				}
				// Info windows are drawn as still images, so the window is shown again on each
				// tick to make the new angle appear, and once more at the end.
				marker.showInfoWindow();
			}
		});
	}

	/**
	 * Does not clear inProgress, so a loop that is running goes on posting until its 2000 ms are
	 * up.
	 */
	private void stopAnimationAndShowTime(Marker mk) {
		progressCircle.setVisibility(View.GONE);
		timeContainer.setVisibility(View.VISIBLE);
		estimateTime.setText(mk.getTitle());
	}

	public void setProgress(boolean inProgress) {
		this.inProgress = inProgress;
	}

	public void setProgressCircle(ImageView progressCircle) {
		this.progressCircle = progressCircle;
	}
}
