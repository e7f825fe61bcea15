// Stand-in for Google Play services maps' MarkerOptions (com.google.android.gms.maps.model), which no registry serves here.
package com.google.android.gms.maps.model;

/**
 * Unlike the SDK's MarkerOptions, it has no anchor, rotation, visible or draggable settings.
 */
public final class MarkerOptions {
	LatLng position;
	BitmapDescriptor icon;
	String title;
	String snippet;
	float alpha = 1f;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions alpha(float alpha) {
		this.alpha = alpha;
		return this;
	}
}
