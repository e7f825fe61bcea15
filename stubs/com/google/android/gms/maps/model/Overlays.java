// Part of the Google Play services maps stand-in, not an SDK class: the markers and polylines one
// GoogleMap keeps in memory, in the model package so that Marker and Polyline can reach it.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Overlays {

	/** Shows or hides a marker's info window; the map implements it. */
	public interface InfoWindows {
		void show(Marker marker);

		void hide(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private final InfoWindows infoWindows;
	private int nextId;

	public Overlays(InfoWindows infoWindows) {
		this.infoWindows = infoWindows;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, "m" + nextId++, options);
		markers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(this, "pl" + nextId++, options);
		polylines.add(polyline);
		return polyline;
	}

	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public List<Polyline> getPolylines() {
		return new ArrayList<Polyline>(polylines);
	}

	public void clear() {
		for (Marker marker : getMarkers()) {
			marker.remove();
		}
		polylines.clear();
	}

	void remove(Marker marker) {
		if (markers.remove(marker)) {
			infoWindows.hide(marker);
		}
	}

	void remove(Polyline polyline) {
		polylines.remove(polyline);
	}

	boolean contains(Marker marker) {
		return markers.contains(marker);
	}

	void showInfoWindow(Marker marker) {
		infoWindows.show(marker);
	}

	void hideInfoWindow(Marker marker) {
		infoWindows.hide(marker);
	}
}
