// Stand-in for Google Play services maps' UiSettings (com.google.android.gms.maps), which no registry serves here.
// The settings are kept; only scroll gestures change how the stand-in map answers touches.
package com.google.android.gms.maps;

public final class UiSettings {
	boolean myLocationButtonEnabled = true;
	boolean zoomControlsEnabled = true;
	boolean scrollGesturesEnabled = true;
	boolean rotateGesturesEnabled = true;
	boolean compassEnabled = true;

	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		scrollGesturesEnabled = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGesturesEnabled = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	@Override
	public String toString() {
		return "UiSettings{myLocationButton=" + myLocationButtonEnabled + ", zoomControls=" + zoomControlsEnabled
				+ ", scroll=" + scrollGesturesEnabled + ", rotate=" + rotateGesturesEnabled + ", compass=" + compassEnabled + "}";
	}
}
