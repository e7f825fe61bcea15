// Stand-in for Google Play services maps' LatLngBounds (com.google.android.gms.maps.model), which no registry serves here.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
	public final LatLng southwest;
	public final LatLng northeast;

	/**
	 * The SDK throws IllegalArgumentException when the northeast latitude is below the southwest
	 * latitude; this stub stores such bounds without checking.
	 */
	public LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public boolean contains(LatLng point) {
		if (point.latitude < southwest.latitude || point.latitude > northeast.latitude) {
			return false;
		}
		// A box whose west edge is east of its east edge crosses the 180th meridian.
		if (southwest.longitude <= northeast.longitude) {
			return point.longitude >= southwest.longitude && point.longitude <= northeast.longitude;
		}
		return point.longitude >= southwest.longitude || point.longitude <= northeast.longitude;
	}

	public LatLng getCenter() {
		double lat = (southwest.latitude + northeast.latitude) / 2;
		double east = northeast.longitude;
		if (east < southwest.longitude) {
			east += 360;
		}
		return new LatLng(lat, (southwest.longitude + east) / 2);
	}

	@Override
	public String toString() {
		return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
	}

	public static final class Builder {
		private double south = Double.POSITIVE_INFINITY;
		private double north = Double.NEGATIVE_INFINITY;
		private double west = Double.NaN;
		private double east = Double.NaN;

		public Builder include(LatLng point) {
			south = Math.min(south, point.latitude);
			north = Math.max(north, point.latitude);
			double lng = point.longitude;
			if (Double.isNaN(west)) {
				west = lng;
				east = lng;
			} else if (!inside(lng)) {
				// Grows the box on the side that needs the smaller stretch.
				if (((west - lng) + 360) % 360 < ((lng - east) + 360) % 360) {
					west = lng;
				} else {
					east = lng;
				}
			}
			return this;
		}

		private boolean inside(double lng) {
			return west <= east ? (lng >= west && lng <= east) : (lng >= west || lng <= east);
		}

		public LatLngBounds build() {
			if (Double.isNaN(west)) {
				throw new IllegalStateException("no included points");
			}
			return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
		}
	}
}
