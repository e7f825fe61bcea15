// Stand-in for Google Play services maps' Polyline (com.google.android.gms.maps.model), which no registry serves here.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the SDK's Polyline, it has no getId and no setters, so its points, width and colour stay
 * fixed.
 */
public final class Polyline {
	private final Overlays overlays;
	private final String id;
	private final List<LatLng> points;
	private final float width;
	private final int color;
	private final boolean geodesic;

	Polyline(Overlays overlays, String id, PolylineOptions options) {
		this.overlays = overlays;
		this.id = id;
		this.points = new ArrayList<LatLng>(options.points);
		this.width = options.width;
		this.color = options.color;
		this.geodesic = options.geodesic;
	}

	public List<LatLng> getPoints() {
		return new ArrayList<LatLng>(points);
	}

	public void remove() {
		overlays.remove(this);
	}

	@Override
	public String toString() {
		return "Polyline{" + id + ", " + points.size() + " points, width=" + width + ", color=#"
				+ Integer.toHexString(color) + ", geodesic=" + geodesic + "}";
	}
}
