// Stand-in for Google Play services maps' Projection (com.google.android.gms.maps), which no registry serves here.
// Web Mercator with 256 dp tiles: the camera target sits at the centre of the map view less its
// padding, turned by the camera bearing (tilt is not drawn, so it is left out).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
	private final CameraPosition camera;
	private final int left;
	private final int top;
	private final int right;
	private final int bottom;
	private final double worldSize;
	private final double centerX;
	private final double centerY;

	Projection(CameraPosition camera, int width, int height, int[] padding, float density) {
		this.camera = camera;
		this.left = padding[0];
		this.top = padding[1];
		this.right = width - padding[2];
		this.bottom = height - padding[3];
		this.worldSize = worldSize(camera.zoom, density);
		this.centerX = (left + right) / 2.0;
		this.centerY = (top + bottom) / 2.0;
	}

	static double worldSize(float zoom, float density) {
		return 256.0 * density * Math.pow(2, zoom);
	}

	/** x of a longitude on a world of size 1. */
	static double unitX(double longitude) {
		return (longitude + 180.0) / 360.0;
	}

	/** y of a latitude on a world of size 1 (0 at the top). */
	static double unitY(double latitude) {
		double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	static LatLng fromUnit(double x, double y) {
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
		return new LatLng(latitude, x * 360.0 - 180.0);
	}

	public Point toScreenLocation(LatLng location) {
		double dx = (unitX(location.longitude) - unitX(camera.target.longitude));
		dx = (dx - Math.floor(dx + 0.5)) * worldSize;
		double dy = (unitY(location.latitude) - unitY(camera.target.latitude)) * worldSize;
		double b = Math.toRadians(camera.bearing);
		double sx = dx * Math.cos(b) + dy * Math.sin(b);
		double sy = -dx * Math.sin(b) + dy * Math.cos(b);
		return new Point((int) Math.round(centerX + sx), (int) Math.round(centerY + sy));
	}

	public LatLng fromScreenLocation(Point point) {
		return fromScreen(point.x, point.y);
	}

	private LatLng fromScreen(double x, double y) {
		double sx = x - centerX;
		double sy = y - centerY;
		double b = Math.toRadians(camera.bearing);
		double dx = sx * Math.cos(b) - sy * Math.sin(b);
		double dy = sx * Math.sin(b) + sy * Math.cos(b);
		double uy = Math.max(0, Math.min(1, unitY(camera.target.latitude) + dy / worldSize));
		return fromUnit(unitX(camera.target.longitude) + dx / worldSize, uy);
	}

	/** The part of the map view left free by the padding. */
	public VisibleRegion getVisibleRegion() {
		LatLng nearLeft = fromScreen(left, bottom);
		LatLng nearRight = fromScreen(right, bottom);
		LatLng farLeft = fromScreen(left, top);
		LatLng farRight = fromScreen(right, top);
		LatLngBounds bounds = new LatLngBounds.Builder().include(nearLeft).include(nearRight).include(farLeft)
				.include(farRight).build();
		return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
	}
}
