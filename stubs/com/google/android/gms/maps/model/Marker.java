// Stand-in for Google Play services maps' Marker (com.google.android.gms.maps.model), which no registry serves here.
// The marker lives in its map's memory; nothing is drawn.
package com.google.android.gms.maps.model;

public final class Marker {
	private final Overlays overlays;
	private final String id;
	private LatLng position;
	private String title;
	private final String snippet;
	private final BitmapDescriptor icon;
	private final float alpha;
	private float rotation;
	private boolean visible = true;

	Marker(Overlays overlays, String id, MarkerOptions options) {
		if (options.position == null) {
			throw new IllegalArgumentException("no position in MarkerOptions");
		}
		this.overlays = overlays;
		this.id = id;
		this.position = options.position;
		this.title = options.title;
		this.snippet = options.snippet;
		this.icon = options.icon;
		this.alpha = options.alpha;
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		if (!visible) {
			overlays.hideInfoWindow(this);
		}
	}

	/** Asks the map's info window adapter for this marker's window; a removed or hidden marker shows none. */
	public void showInfoWindow() {
		if (visible && overlays.contains(this)) {
			overlays.showInfoWindow(this);
		}
	}

	public void hideInfoWindow() {
		overlays.hideInfoWindow(this);
	}

	public void remove() {
		overlays.remove(this);
	}

	@Override
	public String toString() {
		return "Marker{" + id + " at " + position + ", title=" + title + ", icon=" + icon + ", alpha=" + alpha
				+ ", rotation=" + rotation + ", visible=" + visible + "}";
	}
}
