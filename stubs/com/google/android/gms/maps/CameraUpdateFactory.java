// Stand-in for Google Play services maps' CameraUpdateFactory (com.google.android.gms.maps), which no registry serves here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Each method returns a CameraUpdate whose apply derives the next camera from the current one.
 */
public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, float density) {
				return cameraPosition;
			}
		};
	}

	/** Keeps zoom, tilt and bearing. */
	public static CameraUpdate newLatLng(final LatLng latLng) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, float density) {
				return new CameraPosition(latLng, current.zoom, current.tilt, current.bearing);
			}
		};
	}

	public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, float density) {
				return new CameraPosition(latLng, zoom, current.tilt, current.bearing);
			}
		};
	}

	/**
	 * The greatest zoom at which the bounds fit a width x height box less padding on each side,
	 * looking north without tilt.
	 */
	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height, final int padding) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, float density) {
				double west = Projection.unitX(bounds.southwest.longitude);
				double east = Projection.unitX(bounds.northeast.longitude);
				if (east < west) {
					east += 1;
				}
				double northY = Projection.unitY(bounds.northeast.latitude);
				double southY = Projection.unitY(bounds.southwest.latitude);
				LatLng center = Projection.fromUnit((west + east) / 2, (northY + southY) / 2);
				double tile = 256.0 * density;
				// Per axis, zoom is log2 of the free pixels over the span times the tile size; the
				// smaller zoom fits both axes.
				double zoomX = Math.log(Math.max(1, width - 2 * padding) / (tile * Math.max(east - west, 1e-9))) / Math.log(2);
				double zoomY = Math.log(Math.max(1, height - 2 * padding) / (tile * Math.max(southY - northY, 1e-9))) / Math.log(2);
				return new CameraPosition(center, (float) Math.min(zoomX, zoomY), 0, 0);
			}
		};
	}
}
