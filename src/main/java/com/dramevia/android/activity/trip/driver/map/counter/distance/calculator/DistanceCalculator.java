package com.dramevia.android.activity.trip.driver.map.counter.distance.calculator;

/**
 * Straight-line (great-circle) distance between two points on a spherical earth.
 */
public class DistanceCalculator {

	/**
	 * Mean earth radius in metres.
	 */
	private static final double EARTH_RADIUS = 6371008.8;

	/**
	 * Haversine distance in metres between two points given in degrees. For example, 0.001 degree
	 * of latitude is about 111 m.
	 */
	public static float computeDistanceAndBearing(double lat1, double lon1, double lat2, double lon2) {
		double phi1 = Math.toRadians(lat1);
		double phi2 = Math.toRadians(lat2);
		double deltaPhi = Math.toRadians(lat2 - lat1);
		double deltaLambda = Math.toRadians(lon2 - lon1);

		double sinHalfPhi = Math.sin(deltaPhi / 2);
		double sinHalfLambda = Math.sin(deltaLambda / 2);
		double a = sinHalfPhi * sinHalfPhi + Math.cos(phi1) * Math.cos(phi2) * sinHalfLambda * sinHalfLambda;
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

		return (float) (EARTH_RADIUS * c);
	}
}
